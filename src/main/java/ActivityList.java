/*
 * A selectable list of activities read from the record store. It keeps a CodeNameRecord array
 * whose indexes line up with the list rows, so a selected row maps back to its record.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class ActivityList extends List {
	private Command selectCommand;
	private Command backCommand;
	private CodeNameRecord[] activities;

	public ActivityList() {
		super(Strings.activitiesListLabel, List.IMPLICIT);
		selectCommand = new Command(Strings.okLabel,
				Command.OK, 1);
		addCommand(selectCommand);
		backCommand = new Command(Strings.cancelLabel,
				Command.EXIT, 2);
		addCommand(backCommand);

		// list items
		loadActivities();
	}

	public void loadActivities() {
		// Rows are cleared first so a reload replaces the list instead of appending to it.
		deleteAll();

		Record[] records = RecordStoreHelper
				.getRecords(FieldCodes.activities);

		activities = new CodeNameRecord[records.length];
		Strings.log("activities.length=" + activities.length);

		for (int i = 0; i < records.length; i++) {
			Strings.log(records[i].toString());
			// Each stored record is cast to CodeNameRecord; a record of any other type raises
			// ClassCastException.
			activities[i] = (CodeNameRecord) records[i];
			append(activities[i].getDisplayName(), null);
		}
	}

	public CodeNameRecord getSelectedActivity() {
		// Returns null when nothing was loaded, which callers treat as no choice.
		if (activities != null && activities.length > 0) {
			return activities[getSelectedIndex()];
		}
		return null;

	}

	public Command getSelectCommand() {
		return selectCommand;
	}

	public Command getBackCommand() {
		return backCommand;
	}

}
