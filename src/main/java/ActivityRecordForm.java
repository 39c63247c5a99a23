/*
 * A J2ME form for editing an Entry's meter reading and hours, plus linked activity records when
 * settings enable them. setEquipment decides whether the counter field can be edited: metered
 * equipment gets an empty DECIMAL field, and anything else gets a read-only field showing the
 * no-meter label. After the owner sets equipment, project, task and date and loads an entry with
 * showRecord, buildRecord writes the counter only for metered equipment, sets the quantity to 0
 * and takes the hours from a time-only DateField in UTC. Linked records work as in
 * ActivityQuantityForm: bracket-prefixed hyperlink items, an ActivityEditForm selector and an
 * Edit/Delete List, all routed through commandAction.
 */
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This class implements a form for editing Activity entries
 * that embeds an ActivityEditForm for selecting linked
 * activity records.
 */

public final class ActivityRecordForm extends Form 
	implements RecordEditor, CommandListener, ItemCommandListener
{
	private StringItem equipmentItem;
	/**
	 * Entry being edited. showRecord replaces it, buildRecord creates one if it is null, and the
	 * cancel button clears it.
	 */
	private Entry entry;
	/**
	 * Counter field. Its constraints change with the equipment type in setEquipment.
	 */
	private TextField valueField;
	private StringItem okItem;
	private StringItem cancelItem;
	private Command okCommand;
	private Command cancelCommand;
	private CommandListener listener;

	private Date date;
	private Equipment equipment;
	private JobRecord project;
	private PersonRecord task;
	
	// Fields for supporting linked records
	private StringItem addItem;
	private Command viewCommand;
	private List choiceList;
	private Command choiceOkCommand;
	private Command choiceBackCommand;
	/**
	 * Set when a link is chosen. selectedLabel is the bracketed code used to find that item again.
	 */
	private DatedRecord selectedRecord;
	private String selectedLabel;
	private Command selectCommand;
	private Display display;
	/**
	 * Exists only when activity recording is enabled and is null otherwise.
	 */
	private ActivityEditForm selector;
	
	private EquipmentListForm equipmentList;
	/**
	 * UTC is used so the time-only field shows and returns times without a device-zone shift.
	 */
	private TimeZone timeZone;
	private DateField dateField;
	
	public ActivityRecordForm(CommandListener listener, Display display)
	{
		super(Strings.recordHoursLabel);
		this.listener = listener;
		this.display = display;
		equipmentList = EquipmentListForm.getInstance();
		timeZone = TimeZone.getTimeZone("UTC");
		
		// Activity type
		equipmentItem = new StringItem(null, null);
		append(equipmentItem);

		// Value
		valueField = new TextField(Strings.counterLabel, "", 32, TextField.DECIMAL);
		append(valueField);

		// Time
		dateField = new DateField(Strings.hoursLabel, DateField.TIME, timeZone);
		append(dateField);
		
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
			// The two layout flags are separate bits, so their sum sets both and keeps the link on
			// its own row.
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
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(cancelCommand);

		okItem = new StringItem(null, Strings.okLabel, StringItem.BUTTON);
		okItem.setDefaultCommand(okCommand);
		okItem.setItemCommandListener(this);
		append(okItem);
		cancelItem = new StringItem(null, Strings.cancelLabel, StringItem.BUTTON);
		cancelItem.setDefaultCommand(cancelCommand);
		cancelItem.setItemCommandListener(this);
		append(cancelItem);
		
		setCommandListener(this);
	}

	/**
	 * Guarded by the setting because selector is null when activity recording is off.
	 */
	public void refreshSelector() {
		if (SettingsStore.isRecordActivities())
			selector.refreshActivities();
	}
	
	/**
	 * Shows this form and moves focus straight to the counter field.
	 */
	public void focusValue()
	{
		display.setCurrent(this);
		display.setCurrentItem(valueField);	
	}
	
	public void setEquipment(Equipment type)
	{
		equipment = type;
		if (type == null)
		{
			equipmentItem.setText(Strings.equipmentLabel + ":---");		
		}
		else
		{
			equipmentItem.setText(type.getDisplayName());
		}

		// The field is cleared before DECIMAL is applied, because setConstraints clears contents
		// that do not fit the new constraint, such as the no-meter text. For non-metered
		// equipment, UNEDITABLE is set first and the label written afterwards, so the label is
		// kept.
		if (equipment != null && equipment.isMetered() == true) {
			valueField.setString("");
			valueField.setConstraints(TextField.DECIMAL);
		} else {
			valueField.setConstraints(TextField.UNEDITABLE);
			valueField.setString(Strings.noMeterLabel);			
		}
	}
	
	public void setProject(JobRecord record) {
		project = record;
	}

	public void setTask(PersonRecord record) {
		task = record;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Reuses the current entry so activities added through the selector are kept.
	 */
	public Entry buildRecord()
	{
		if (entry == null) {
			entry = new Entry();
		}

		if (project != null) {
			entry.setProjectCode(project.getCode());
		}

		if (task != null) {
			entry.setTaskCode(task.getCode());
		}

		if (equipment != null) {
			entry.setEquipmentCode(equipment.getCode());
		}
		
		if (date != null)
			entry.setDate(date);
		
		// For non-metered or null equipment the entry keeps whatever counter it had. An empty or
		// unparsable reading becomes -1.
		if (equipment != null && equipment.isMetered()) {
			if (valueField.getString().trim().length() > 0) {
				try {
					entry.setCounter(Float.parseFloat(valueField.getString().trim()));
				} catch (NumberFormatException e) {
					entry.setCounter(-1);
				}
			} else {
				entry.setCounter(-1);
			}
		}

		// This form always records a quantity of 0.
		entry.setQuantity(0);
		// Hours come from the time field. DateField.getDate returns null when the field has no
		// date.
		entry.setHours(dateField.getDate());

		return entry;
	}

	public void showRecord(Entry entry)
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
		
		this.entry = entry;
		if (entry != null) {		
			// Activity type
			String code = entry.getEquipmentCode();
			Equipment type = null;
			if (code.length() != 0) {
				type = equipmentList.findByCode(code);
				if (type != null) {
					setEquipment(type);
					if (type.isMetered()) {
						// A reading is shown only for metered equipment. For an unknown code it is
						// shown anyway.
						showValue(entry.getCounter());	
					}
				} else {
					equipmentItem.setText(Strings.equipmentLabel + ": " + code);
					showValue(entry.getCounter());
				}
			}	

			// Shows the entry's hours in the UTC time field.
			showDate(entry.getHours());

			if (SettingsStore.isRecordActivities()) {
				// Linked records
				DatedRecord[] records = entry.getActivities();
				// Each activity is looked up by exact code, and only the first match is used.
				// Activities without a match are not shown.
				for (int i = 0; i < records.length; i++) {
					Record[] linkedRecords 
						= RecordStoreHelper.getFilteredRecords(
								FieldCodes.activities, 
								new ExactStringRecordFilter(records[i].getActivityCode()));
					if (linkedRecords.length > 0) {
						CodeNameRecord record = (CodeNameRecord) linkedRecords[0];
						// Link text is "[code]name[time]". For example, "A1" named "Drill" gives
						// "[A1]Drill[...]".
						String itemText = "[" + record.getCode() + "]"
										+ record.getName() 
										+ "[" + Strings.formatTime(records[i].getDate()) + "]\n";
						StringItem item = new StringItem("", itemText, StringItem.HYPERLINK);
						item.setDefaultCommand(viewCommand);
						item.setItemCommandListener(this);
						// size()-2 inserts just before the OK and cancel buttons, which stay last.
						insert(size() - 2, item);
					}
				}
			}	
		} else {
			this.entry = new Entry();
		
			// In a UTC TIME field, epoch zero shows as 00:00.
			showDate(new Date(0));
		}
	}

	public void commandAction(Command c, Item item)
	{
		if (item == okItem)
		{
			if (c == okCommand)
				listener.commandAction(c, this);			
		}
		else if (item == cancelItem)
		{
			if (c == cancelCommand)
			{
				// Dropping the entry means the next buildRecord starts from a new Entry.
				entry = null;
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
				// Takes the code between the leading "[" and the first "]". For example,
				// "[A1]Drill[...]" gives "A1".
				selectedLabel = text.substring(1, text.indexOf(']', 1));
				selectedRecord = entry.findActivity(selectedLabel);
				display.setCurrent(choiceList);
			}
		}
	}
	
	public Command getCancelCommand() { 
		return cancelCommand; 
	}
	
	public Command getOkCommand() {
		return okCommand;
	}

	public void onSettingsChanged() {
	}
	
	/**
	 * Formats the current entry's counter with Float.toString, so 12.5 shows as "12.5". A value of
	 * -1 shows an empty field.
	 */
	private void showValue(float value) {
		if (value != -1) {
			valueField.setString(Float.toString(entry.getCounter()));
		} else {
			valueField.setString("");
		}
	}

	private void showDate(Date date) {
		dateField.setDate(date);
	}
	
	/**
	 * Always returns an empty string, for any form state.
	 */
	public static String validate() {
		return "";
	}

	public void commandAction(Command c, Displayable d)
	{
		if (d == this)
		{
			if (c == selectCommand) {
				selector.setActivity(null);
				display.setCurrent(selector);				
			} else if (c ==	okCommand) {
				listener.commandAction(c, d);			
			} else if (c ==	cancelCommand) {
				listener.commandAction(c, d);			
			}			
		}
		else if (d == selector)
		{
			if (c == selector.getOkCommand()) {
				DatedRecord activityRecord = selector.getActivity();
				Strings.log("activityRecord.getActivityCode()=" + activityRecord.getActivityCode());
				
				if (activityRecord != null) {
					// An existing code is updated, and the link matching the last chosen
					// selectedLabel is rewritten.
					if (entry.hasActivity(activityRecord.getActivityCode())) {
						// Update linked record
						entry.updateActivity(activityRecord);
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
						// Only a code found in the store is both shown and added to the entry,
						// keeping the two in step.
						if (linkedRecords.length > 0) {
							CodeNameRecord record = (CodeNameRecord) linkedRecords[0];
							String itemText = "[" + record.getCode() + "]"
											+ record.getName() 
											+ "[" + Strings.formatTime(activityRecord.getDate()) + "]\n";
							StringItem item = new StringItem("", itemText, StringItem.HYPERLINK);
							item.setDefaultCommand(viewCommand);
							item.setItemCommandListener(this);
							insert(size() - 2, item);
							entry.addActivity(activityRecord);
						}
					}
				}
				Strings.log("B");

				display.setCurrent(this);
			} else if (c == selector.getCancelCommand()) {
				display.setCurrent(this);
			}
		} else if (d == choiceList) {
			// An IMPLICIT List sends SELECT_COMMAND when an element is chosen directly, so it is
			// treated like choiceOkCommand.
			if ((c == choiceOkCommand) || (c == List.SELECT_COMMAND)) {
				switch (choiceList.getSelectedIndex()) {
					case 0:
						selector.setActivity(selectedRecord);
						display.setCurrent(selector);						  
						break;
					case 1:
						// Removes the activity from the entry and then deletes the first item with
						// the same "[code]" prefix.
						entry.removeActivity(selectedRecord);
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
