import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This class implements a form for editing Activity quantities
 * that embeds an ActivityEditForm for selecting linked
 * activity records.
 */

public final class ActivityQuantityForm extends Form 
	implements RecordEditor, CommandListener, ItemCommandListener
{
	private StringItem statusItem;
	private Entry activity;
	private TextField valueField;
	private StringItem editItem;
	private StringItem deleteItem;
	private Command editCommand;
	private Command deleteCommand;
	private CommandListener listener;

	private Date date;
	private Equipment activityType;
	private JobRecord account;
	private PersonRecord category;
	
	// Fields for supporting linked records
	private StringItem addItem;
	private Command viewCommand;
	private List choiceList;
	private Command choiceOkCommand;
	private Command choiceBackCommand;
	private DatedRecord selectedRecord;
	private String selectedLabel;
	private Command selectCommand;
	private Display display;
	private ActivityEditForm selector;
	
	private EquipmentListForm typeRegistry;
	
	public ActivityQuantityForm(CommandListener listener, Display display)
	{
		super(Strings.recordQuantityLabel);
		this.listener = listener;
		this.display = display;
		typeRegistry = EquipmentListForm.getInstance();
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		
		// Activity type
		statusItem = new StringItem(null, null);
		append(statusItem);

		// Value
		valueField = new TextField(Strings.quantityLabel, "", 32, TextField.NUMERIC);
		append(valueField);
		
		// Linked records
		if (SettingsStore.isRecordActivities()) {
			// Selector sub-form
			selector = new ActivityEditForm(this, display);
	
			// Add linked record command/item
			selectCommand = new Command(Strings.activityLabel, Command.OK, 2);
			addCommand(selectCommand);
			viewCommand = new Command(Strings.editLabel, Command.OK, 2);
			addItem = new StringItem(Strings.activityLabel, "", StringItem.HYPERLINK);
			addItem.setDefaultCommand(selectCommand);
			addItem.setItemCommandListener(this);
			addItem.setLayout(Item.LAYOUT_NEWLINE_BEFORE+Item.LAYOUT_NEWLINE_AFTER);
			append(addItem);
			
			// A choice form used for selecting which operation to perform on a linked record
			choiceList = new List(Strings.editLabel, Choice.IMPLICIT, new String[] {Strings.editLabel, Strings.deleteLabel}, null);
			choiceOkCommand = new Command(Strings.okLabel, Command.OK, 2);
			choiceList.addCommand(choiceOkCommand);
			choiceBackCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
			choiceList.addCommand(choiceBackCommand);
			choiceList.setCommandListener(this);
		}
		
		// Edit command/item
		editCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(editCommand);
		deleteCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(deleteCommand);

		editItem = new StringItem(null, Strings.okLabel, StringItem.BUTTON);
		editItem.setDefaultCommand(editCommand);
		editItem.setItemCommandListener(this);
		append(editItem);
		deleteItem = new StringItem(null, Strings.cancelLabel, StringItem.BUTTON);
		deleteItem.setDefaultCommand(deleteCommand);
		deleteItem.setItemCommandListener(this);
		append(deleteItem);
		
		setCommandListener(this);
	}

	public void setActivityType(Equipment type)
	{
		activityType = type;
		if (type == null)
		{
			statusItem.setText(Strings.equipmentLabel + ":---");		
		}
		else
		{
			statusItem.setText(type.getDisplayName());
		}
		
	}
	
	public void setAccount(JobRecord record) {
		account = record;
	}

	public void setCategory(PersonRecord record) {
		category = record;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public Entry buildRecord()
	{
		if (activity == null) {
			activity = new Entry();
		}

		if (account != null) {
			activity.setProjectCode(account.getCode());
		}

		if (category != null) {
			activity.setTaskCode(category.getCode());
		}

		if (activityType != null) {
			activity.setEquipmentCode(activityType.getCode());
		}
		
		if (date != null)
			activity.setDate(date);
		
		activity.setCounter(-1);
		if (valueField.getString().trim().length() > 0) {
			activity.setQuantity(Integer.parseInt(valueField.getString().trim()));
		} else {
			activity.setQuantity(-1);
		}

		return activity;
	}

	public void showRecord(Entry activity)
	{
	    // Remove any linked records displayed in the form
		for (int i = 0; i < size(); i++) {
			Item item = get(i);
			if (item.getClass().equals(StringItem.class)) {
			    StringItem label = (StringItem) item;
				if (label.getText() != null) {
					if (label.getText().startsWith("[")) {
						delete(i);
						i--;
					}
				}
			}
		}
		
		this.activity = activity;
		if (activity != null) {		
			// Activity type
			String code = activity.getEquipmentCode();
			Equipment type = null;
			if (code.length() != 0) {
				type = typeRegistry.findByCode(code);
				if (type != null) {
					setActivityType(type);
					if (type.isMetered()) {
						activity.getCounter();	
					}
				} else {
					statusItem.setText(Strings.equipmentLabel + ": " + code);
					activity.getCounter();	
				}
			}	

			showValue(activity.getQuantity());
			
			// Linked records
			if (SettingsStore.isRecordActivities()) {
				DatedRecord[] records = activity.getActivities();
				for (int i = 0; i < records.length; i++) {
					Record[] linkedRecords 
						= RecordStoreHelper.getFilteredRecords(
								FieldCodes.activities, 
								new ExactStringRecordFilter(records[i].getActivityCode()));
					if (linkedRecords.length > 0) {
						CodeNameRecord record = (CodeNameRecord) linkedRecords[0];
						String itemText = "[" + record.getCode() + "]"
										+ record.getName() 
										+ "[" + Strings.formatTime(records[i].getDate()) + "]\n";
						StringItem item = new StringItem("", itemText, StringItem.HYPERLINK);
						item.setDefaultCommand(viewCommand);
						item.setItemCommandListener(this);
						insert(size() - 2, item);
					}
				}
			}
		} else {
			this.activity = new Entry();
			showValue(-1);
		}
	}

	public void commandAction(Command c, Item item)
	{
		if (item == editItem)
		{
			if (c == editCommand)
				listener.commandAction(c, this);			
		}
		else if (item == deleteItem)
		{
			if (c == deleteCommand)
			{
				activity = null;
				listener.commandAction(c, this);			
			}
		}
		else if (item == addItem)
		{
			if (c == selectCommand) {
				selector.setActivity(null);
				display.setCurrent(selector);						  
			}
		}
		else { // Assume it's a linked entry
			if (c == viewCommand) {
				StringItem linkItem = (StringItem) item;
				String text = linkItem.getText();
				selectedLabel = text.substring(1, text.indexOf(']', 1));
				selectedRecord = activity.findActivity(selectedLabel);
				display.setCurrent(choiceList);
			}
		}
	}
	
	public Command getDeleteCommand() { 
		return deleteCommand; 
	}
	
	public Command getEditCommand() {
		return editCommand;
	}

	public void onShow() {
	}
	
	private void showValue(int value) {
		if (value != -1) {
			valueField.setString(Integer.toString(value));
		} else {
			valueField.setString("");
		}
	}

	public static String update() {
		return "";
	}

	public void commandAction(Command c, Displayable d)
	{
		if (d == this)
		{
			if (c == selectCommand) {
				selector.setActivity(null);
				display.setCurrent(selector);				
			} else if (c ==	editCommand) {
				listener.commandAction(c, d);			
			} else if (c ==	deleteCommand) {
				listener.commandAction(c, d);			
			}			
		}
		else if (d == selector)
		{
			if (c == selector.getSelectItemCommand()) {
				DatedRecord activityRecord = selector.getActivity();
				Strings.log("activityRecord.getActivityCode()=" + activityRecord.getActivityCode());
				
				if (activityRecord != null) {
					if (activity.hasActivity(activityRecord.getActivityCode())) {
						// Update linked record
						activity.updateActivity(activityRecord);
						Record[] linkedRecords 
							= RecordStoreHelper.getFilteredRecords(
									FieldCodes.activities, 
									new ExactStringRecordFilter(activityRecord.getActivityCode()));
						if (linkedRecords.length > 0) {
							CodeNameRecord record = (CodeNameRecord) linkedRecords[0];
							for (int i = 0; i < size(); i++) {
								Item item = get(i);
								if (item.getClass().equals(StringItem.class)) {
								    StringItem label = (StringItem) item;
									if (label.getText() != null && label.getText().startsWith("[" + selectedLabel + "]")) {
										label.setText("[" + record.getCode() + "]"
												+ record.getName() 
												+ "[" + Strings.formatTime(activityRecord.getDate()) + "]\n");
										break;
									}
								}
							}			
						}
					} else {
						// Insert linked record
						Record[] linkedRecords 
							= RecordStoreHelper.getFilteredRecords(
									FieldCodes.activities, 
									new ExactStringRecordFilter(activityRecord.getActivityCode()));
						if (linkedRecords.length > 0) {
							CodeNameRecord record = (CodeNameRecord) linkedRecords[0];
							String itemText = "[" + record.getCode() + "]"
											+ record.getName() 
											+ "[" + Strings.formatTime(activityRecord.getDate()) + "]\n";
							StringItem item = new StringItem("", itemText, StringItem.HYPERLINK);
							item.setDefaultCommand(viewCommand);
							item.setItemCommandListener(this);
							insert(size() - 2, item);
							activity.addActivity(activityRecord);
						}
					}
				}
				Strings.log("B");

				display.setCurrent(this);
			} else if (c == selector.getClearCommand()) {
				display.setCurrent(this);
			}
		} else if (d == choiceList) {
			if ((c == choiceOkCommand) || (c == List.SELECT_COMMAND)) {
				switch (choiceList.getSelectedIndex()) {
					case 0:
						selector.setActivity(selectedRecord);
						display.setCurrent(selector);						  
						break;
					case 1:
						activity.removeActivity(selectedRecord);
						for (int i = 0; i < size(); i++) {
							Item item = get(i);
							if (item.getClass().equals(StringItem.class)) {
							    StringItem label = (StringItem) item;
								if (label.getText() != null && label.getText().startsWith("[" + selectedLabel + "]")) {
									delete(i);
									break;
								}
							}
						}
						display.setCurrent(this);
						break;
				}
			} else if (c == choiceBackCommand) {
				display.setCurrent(this);				
			}
		}
	}
}
