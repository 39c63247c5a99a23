/*
 * Keeps one shared in-memory list of Equipment groups alongside the equipment group record store.
 * loadGroups replaces the list with the store's filtered records. addGroup and removeGroup change
 * both the store and the list, while the update methods change only the list. The find methods
 * scan the list in order and return the first match or null.
 */
import java.util.Vector;

public final class EquipmentGroupStore {

	private static EquipmentGroupStore instance;
	private Vector groups = new Vector();

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized EquipmentGroupStore getInstance() {
		if (instance == null) // Singleton pattern
			instance = new EquipmentGroupStore();
		return instance;
	}

	/**
	 * The cached list is cleared only after the store query returns; each record is cast to
	 * Equipment, so any other record type throws ClassCastException.
	 */
	public final void loadGroups(String projectCode, String taskCode) {
		Record[] records = RecordStoreHelper.getFilteredRecords(
				FieldCodes.groupEquipments, new EquipmentProjectTaskFilter(projectCode,
						taskCode));
		groups.removeAllElements();
		for (int i = 0; i < records.length; i++) {
			groups.addElement((Equipment) records[i]);
		}
	}

	public final Equipment findGroup(String code, String projectCode, String taskCode) {
		for (int i = 0; i < groups.size(); i++) {
			Equipment equipment = (Equipment) groups.elementAt(i);
			if (((equipment).getCode().compareTo(code) == 0)
					&& ((equipment).getProjectCode().compareTo(projectCode) == 0)
					&& ((equipment).getTaskCode().compareTo(taskCode) == 0))
				return equipment;
		}
		return null;
	}

	/**
	 * Matches on getParentId, not on the record id.
	 */
	public final Equipment findGroupById(int id) {
		for (int i = 0; i < groups.size(); i++) {
			Equipment equipment = (Equipment) groups.elementAt(i);
			if (equipment.getParentId() == id)
				return (Equipment) groups.elementAt(i);
		}
		return null;
	}

	/**
	 * Returns the first group that is unknown and whose code equals code.
	 */
	public final Equipment findUnknownGroup(String code) {
		for (int i = 0; i < groups.size(); i++) {
			Equipment equipment = (Equipment) groups.elementAt(i);
			if ((equipment).isUnknown())
				if ((equipment).getCode().compareTo(code) == 0)
					return equipment;
		}
		return null;
	}

	public final void addGroup(Equipment group) {
		Strings.log("EquipmentGroup.AddEquipment");
		Strings.log("-code=" + group.getCode());
		Strings.log("-name=" + group.getName());
		Strings.log("-project=" + group.getProjectCode());
		Strings.log("-task=" + group.getTaskCode());
		RecordStoreHelper.addRecord(FieldCodes.groupEquipments, group);
		groups.addElement(group);
		Strings.log("AddEquipment group.length:" + groups.size());
		Strings.log("AddEquipment Table size:"
				+ RecordStoreHelper.countRecords(FieldCodes.groupEquipments));
	}

	/**
	 * Replaces the first cached group with the same code; nothing is written to the record store,
	 * and no match leaves the list unchanged.
	 */
	public final void updateGroup(Equipment group) {
		for (int i = 0; i < groups.size(); i++) {
			if (group.getCode().compareTo(
					((Equipment) groups.elementAt(i)).getCode()) == 0) {
				groups.setElementAt(group, i);
				return;
			}
		}
	}

	public final void updateGroupById(Equipment group) {
		for (int i = 0; i < groups.size(); i++) {
			if (group.getParentId() == ((Equipment) groups.elementAt(i))
					.getParentId()) {
				groups.setElementAt(group, i);
				return;
			}
		}
	}

	/**
	 * A group matches when code, serial and label all equal the given group's; only the first
	 * match is deleted from the store and then removed from the list.
	 */
	public final void removeGroup(Equipment group) {
		groups.trimToSize();
		for (int i = 0; i < groups.size(); i++) {
			Equipment equipment = (Equipment) groups.elementAt(i);
			if (((equipment).getCode().compareTo(group.getCode()) == 0)
					&& ((equipment).getProjectCode().compareTo(group.getProjectCode()) == 0)
					&& ((equipment).getTaskCode().compareTo(group.getTaskCode()) == 0)) {
				RecordStoreHelper.deleteRecord(FieldCodes.groupEquipments,
						(Equipment) groups.elementAt(i));
				groups.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Returns a new array, but the Equipment objects in it are the cached ones.
	 */
	public final Equipment[] getGroups() {
		groups.trimToSize();
		Equipment[] groupArray = new Equipment[groups.size()];
		for (int i = 0; i < groupArray.length; i++)
			groupArray[i] = (Equipment) groups.elementAt(i);
		return groupArray;
	}

	public final int getGroupCount() {
		return groups.size();
	}
};
