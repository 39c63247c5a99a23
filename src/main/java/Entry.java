/*
 * Holds an entry's equipment, project and task codes, its date and hours, a counter, a quantity
 * and up to 64 coded, dated activities, and converts them to and from a flat byte record. toBytes and fromBytes walk the
 * fields in one fixed order, so they must change together. Activities fill the array from index 0
 * with no gaps, and the first null slot ends the list. Add, remove, count and lookup all depend on
 * that packing.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class Entry extends Record {
	/**
	 * Passed to Record and written as the first int of each byte record; fromBytes reads and
	 * discards it.
	 */
	public static final Integer TYPE_ID = new Integer(8);
	private String equipmentCode;
	private String projectCode;
	private String taskCode;
	private Date date;
	private Date hours;
	private float counter;
	private int quantity;
	private DatedRecord[] activities;

	/**
	 * A new entry has id -1, empty strings, both dates at the epoch, counter and quantity zero, and
	 * no activities.
	 */
	public Entry() {
		super(TYPE_ID);
		this.activities = new DatedRecord[64];
		this.setId(-1);
		this.projectCode = "";
		this.taskCode = "";
		this.equipmentCode = "";
		this.date = new Date(0);
		this.counter = 0;
		this.quantity = 0;
		this.hours = new Date(0);
	}

	/**
	 * Layout: type id, equipment code, project code, task code, date, counter and quantity as UTF
	 * text, hours, then the activity count and each activity's bytes. Returns null if a write throws
	 * IOException.
	 */
	public final byte[] toBytes() {
		try {
			output.writeInt(TYPE_ID.intValue());
			output.writeUTF(equipmentCode);
			output.writeUTF(projectCode);
			output.writeUTF(taskCode);
			output.writeInt(Strings.encodeDate(date));
			// Stored as text and parsed back by Float.parseFloat and Integer.parseInt; counter 2.5
			// is written as "2.5" and quantity 3 as "3".
			output.writeUTF("" + counter);
			output.writeUTF("" + quantity);
			output.writeInt(Strings.encodeDate(hours));

			int activityRecordsCount = countActivities();
			Strings.log("toByteArray().activityRecordsCount=" + activityRecordsCount);
			output.writeInt(activityRecordsCount);
			for (int i = 0; i < activityRecordsCount; i++) {
				output.write(activities[i].toBytes());
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void fromBytes(int id, byte[] data) {
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		DataInputStream input = new DataInputStream(byteInput);
		try {
			this.setId(id);
			input.readInt();
			this.equipmentCode = input.readUTF();
			this.projectCode = input.readUTF();
			this.taskCode = input.readUTF();
			this.date = Strings.decodeDate(input.readInt());
			// The counter text must be read before the quantity text to match the order toBytes
			// writes them.
			this.counter = Float.parseFloat(input.readUTF());
			this.quantity = Integer.parseInt(input.readUTF());
			this.hours = Strings.decodeDate(input.readInt());

			int activitiesCount = input.readInt();
			Strings.log("fromRecordStore.activitiesCount=" + activitiesCount);
			this.activities = new DatedRecord[activities.length];

			// Each activity is read as a UTF name followed by an int date, and the activities are
			// placed from slot 0 upward.
			for (int i = 0; i < activitiesCount; i++) {
				DatedRecord entryWorkRecord = new DatedRecord();
				entryWorkRecord.setActivityCode(input.readUTF());
				entryWorkRecord.setDate(Strings.decodeDate(input.readInt()));
				activities[i] = entryWorkRecord;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final String getEquipmentCode() {
		return equipmentCode;
	}

	public final void setEquipmentCode(String equipmentCode) {
		this.equipmentCode = equipmentCode;
	}

	public final String getProjectCode() {
		return projectCode;
	}

	public final void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public final Date getDate() {
		return date;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	public final String getTaskCode() {
		return taskCode;
	}

	public final void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public final Date getHours() {
		return hours;
	}

	public final void setHours(Date hours) {
		this.hours = hours;
	}

	/**
	 * Copies every field but the id. Date and String objects are shared by reference, while
	 * activities are rebuilt as new DatedRecord objects.
	 */
	public final void copyFrom(Entry source) {
		this.equipmentCode = source.equipmentCode;
		this.projectCode = source.projectCode;
		this.taskCode = source.taskCode;
		this.date = source.date;
		this.counter = source.counter;
		this.quantity = source.quantity;
		this.hours = source.hours;
		// Copy all the entries array
		DatedRecord[] actvRecords = source.getActivities();
		Strings.log("actvRecords.length=" + actvRecords.length);
		this.activities = new DatedRecord[activities.length];
		for (int i = 0; i < actvRecords.length; i++) {
			DatedRecord actvRec = new DatedRecord();
			actvRec.setActivityCode(actvRecords[i].getActivityCode());
			actvRec.setDate(actvRecords[i].getDate());
			this.activities[i] = actvRec;
		}
	}

	public final float getCounter() {
		return counter;
	}

	public final void setCounter(float counter) {
		this.counter = counter;
	}

	public final int getQuantity() {
		return quantity;
	}

	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Fills the first null slot; when all 64 slots are taken the call adds nothing.
	 */
	public final void addActivity(DatedRecord activity) {
		for (int i = 0; i < activities.length; i++) {
			if (this.activities[i] == null) {
				activities[i] = activity;
				return;
			}
		}
	}

	/**
	 * Removes the first entry with an equal name and shifts later entries left; removing A from
	 * [A, B, null] gives [B, null, null].
	 */
	public final void removeActivity(DatedRecord activity) {
		if (activity == null)
			return;
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] != null
					&& activities[i].getActivityCode().compareTo(activity.getActivityCode()) == 0) {
				int j = i + 1;
				while (j < activities.length && activities[j] != null) {
					activities[j - 1] = activities[j];
					j++;
				}
				activities[j - 1] = null;
				return;
			}
		}
	}

	/**
	 * Returns the stored object, skipping null slots, or null when no name matches.
	 */
	public final DatedRecord findActivity(String activityName) {
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] != null
					&& (activities[i].getActivityCode()).compareTo(activityName) == 0) {
				return activities[i];
			}
		}
		return null;
	}

	/**
	 * Index of the first null slot, or 64 when the array is full.
	 */
	private int countActivities() {
		int count = 0;
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] == null)
				return count;
			count++;
		}
		return count;
	}

	public final DatedRecord[] getActivities() {
		DatedRecord[] actvArray = new DatedRecord[countActivities()];
		for (int i = 0; i < actvArray.length; i++)
			actvArray[i] = activities[i];
		return actvArray;
	}

	/**
	 * Copies name and date into the matching stored object in place; a null argument or an unknown
	 * name changes nothing.
	 */
	public final void updateActivity(DatedRecord activity) {
		if (activity == null)
			return;
		int count = countActivities();
		for (int i = 0; i < count; i++) {
			if (activities[i].getActivityCode().compareTo(activity.getActivityCode()) == 0) {
				activities[i].setActivityCode(activity.getActivityCode());
				activities[i].setDate(activity.getDate());
				return;
			}
		}
	}

	/**
	 * Returns false as soon as it reaches the first null slot.
	 */
	public final boolean hasActivity(String activityName) {
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] == null) {
				return false;
			} else if (activities[i].getActivityCode().compareTo(activityName) == 0) {
				return true;
			}
		}
		return false;
	}
}
