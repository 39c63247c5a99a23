/*
 * A form for entering an activity code and a time, bound to a DatedRecord that callers pass in
 * with setActivity and read back with getActivity. OK and Cancel exist both as screen commands and
 * as button items, and both routes forward to the listener given at construction. A third command
 * swaps to a pick list of activities. The chosen activity's code is written into the code field
 * before the form returns.
 */
import java.util.Date;
import java.util.TimeZone;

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

public final class ActivityEditForm extends Form implements
		RecordEditor, CommandListener, ItemCommandListener {

	private TextField activityCodeField;
	private DateField dateField;
	private StringItem okLink;
	private StringItem cancelLink;
	private Command cancelCommand;
	private Display display;
	private TimeZone timeZone;

	private Command okCommand;
	private CommandListener listener;
	private DatedRecord activity;
	private ActivityList activityList;
	private Command pickCommand;

	public ActivityEditForm(CommandListener listener, Display display) {
		super(Strings.recordActivityLabel);
		this.listener = listener;
		this.display = display;
		// With the time field in UTC, a Date of 0 shows as 00:00 whatever the device's own time
		// zone is.
		this.timeZone = TimeZone.getTimeZone("UTC");

		activityCodeField = new TextField(Strings.activityLabel, "",
				32, TextField.ANY);
		append(activityCodeField);

		dateField = new DateField(Strings.hoursLabel, DateField.TIME,
				this.timeZone);
		append(dateField);

		// The pick list is built once here and reloaded only through refreshActivities; its
		// commands come back to this form's commandAction.
		activityList = new ActivityList();
		activityList.setCommandListener(this);

		pickCommand = new Command(Strings.activitiesLabel, Command.OK,
				2);
		addCommand(pickCommand);

		okCommand = new Command(Strings.okLabel,
				Command.OK, 1);
		addCommand(okCommand);
		cancelCommand = new Command(Strings.cancelLabel,
				Command.EXIT, 2);
		addCommand(cancelCommand);

		okLink = new StringItem(null, Strings.okLabel,
				Item.BUTTON);
		okLink.setDefaultCommand(okCommand);
		okLink.setItemCommandListener(this);
		append(okLink);

		cancelLink = new StringItem(null, Strings.cancelLabel,
				Item.BUTTON);
		cancelLink.setDefaultCommand(cancelCommand);
		cancelLink.setItemCommandListener(this);
		append(cancelLink);

		setCommandListener(this);
	}

	/**
	 * Copies the current field values into the bound record, creating one when none is bound, and
	 * returns that same instance updated in place.
	 */
	public DatedRecord getActivity() {
		if (activity == null) {
			activity = new DatedRecord();
		}
		Strings.log("txtActivityCode.getString()="
				+ activityCodeField.getString());
		activity.setActivityCode(activityCodeField.getString());
		activity.setDate(dateField.getDate());
		return activity;
	}

	/**
	 * The code field is filled only when exactly one stored activity matches the record's code
	 * exactly; zero or several matches blank the code and reset the time. An empty code leaves
	 * both fields as they were, and null binds a fresh record with a blank code and 00:00.
	 */
	public void setActivity(DatedRecord activity) {
		this.activity = activity;
		if (this.activity != null) {
			String activityName = this.activity.getActivityCode();
			if (activityName.length() != 0) {
				Record[] records = RecordStoreHelper
						.getFilteredRecords(FieldCodes.activities,
								new ExactStringRecordFilter(
										activityName));
				if (records.length == 1) {
					CodeNameRecord activityRecord = (CodeNameRecord) records[0];
					if (activityRecord == null) {
						activityCodeField.setString("");
					} else {
						activityCodeField.setString(activityRecord
								.getCode());
					}
					dateField.setDate(activity.getDate());
					return;
				}
				activityCodeField.setString("");
				dateField.setDate(Strings.decodeDate(0));
			}
		} else {
			this.activity = new DatedRecord();
			activityCodeField.setString("");
			dateField.setDate(new Date(0));
		}
	}

	public void commandAction(Command c, Item item) {
		if (item == okLink) {
			if (c == okCommand) {
				listener.commandAction(c, this);
			}
		} else if (item == cancelLink) {
			if (c == cancelCommand) {
				// Dropping the bound record makes the next getActivity build a new one instead of
				// updating the cancelled record.
				activity = null;
				listener.commandAction(c, this);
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

	public void commandAction(Command c, Displayable d) {
		Strings.log(d.toString());
		if (d == this) {
			if (c == okCommand) {
				listener.commandAction(c, d);
			} else if (c == cancelCommand) {
				listener.commandAction(c, d);
			} else if (c == pickCommand) {
				// Control comes back through the d == activityList branch below.
				display.setCurrent(activityList);
			}
		}
		if (d == activityList) {
			// The list is IMPLICIT, so a tap arrives as List.SELECT_COMMAND while the softkey
			// arrives as the list's own select command; both are handled alike.
			if (c == activityList.getSelectCommand()
					|| c == List.SELECT_COMMAND) {
				CodeNameRecord activity = activityList
						.getSelectedActivity();
				// An empty list yields null, which leaves the typed code unchanged.
				if (activity != null) {
					activityCodeField.setString(activity.getCode());
				}
				display.setCurrent(this);
			} else if (c == activityList.getBackCommand()) {
				display.setCurrent(this);
			}
		}
	}

	public void refreshActivities() {
		activityList.loadActivities();
	}
}
