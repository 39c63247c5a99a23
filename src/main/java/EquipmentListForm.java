/*
 * Keeps one shared picker list of every Equipment record of the equipment list store, with each row
 * showing its composite key. reload rebuilds the rows and the equipments array together so row i
 * matches equipments[i]. EquipmentGroupForm reads that array through the package-private field
 * using the list's selected index. The instance is created on the first getInstance call and loads
 * its records at once.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class EquipmentListForm extends List
{
	private static EquipmentListForm instance;

	private Command selectCommand = new Command(Strings.selectLabel, Command.OK, 1);
	private Command backCommand;
	Equipment[] equipments;

	public static EquipmentListForm getInstance()
	{
		if(instance == null)
		{
			instance = new EquipmentListForm();
		}
		return instance;
	}

	private EquipmentListForm()
	{
		super(Strings.equipmentListLabel, List.IMPLICIT);
		addCommand(selectCommand);
		// Back uses the EXIT type, and EquipmentGroupForm's picker branch matches it to return to
		// the group list.
		backCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(backCommand);
		reload();
	}
	
	public final void reload()
	{
		deleteAll();
		equipments = null;
		
		// Every record under this code must be an Equipment, or the cast below throws.
		final Record[] records = RecordStoreHelper.getRecords(FieldCodes.equipments);
		equipments = new Equipment[records.length];
		Strings.log("equipments.length=" + equipments.length);
		for(int i = 0; i < records.length; i++)
		{
			equipments[i] = (Equipment)records[i];
			append(equipments[i].getCompositeKey(), null);
		}
	}
	
	public final Equipment findByCode(String code)
	{
		// Compares codes case-insensitively and returns the first match or null. equipments must
		// be non-null, which holds after reload.
		for(int e = 0; e < equipments.length; e++)
		{
			if(equipments[e].getCode().toLowerCase().compareTo(code.toLowerCase()) == 0)
			{
				return equipments[e];
			}
		}
		return null;
	}
	
	public final Command getSelectCommand()
	{
		return selectCommand;
	}
	public final Command getBackCommand()
	{
		return backCommand;
	}

}
