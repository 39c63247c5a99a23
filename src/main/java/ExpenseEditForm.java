/*
 * Builds and runs a form for entering or editing one attendance record: the date, project, task
 * and employee shown as text, start and end times, optional lunch times, a work-time field,
 * optional expense check boxes and optional activity links. Which optional items exist depends on
 * SettingsStore flags read in buildItems. The same flags are read again in buildRecord, setRecord,
 * validate and the handlers, so they should not change between a build and later calls unless
 * reset runs. setRecord fills the form, validate checks it, and buildRecord writes it back into
 * the held record. Two commandAction overloads forward save and cancel to the outer listener and
 * manage activity links through a picker form and an edit/delete list.
 */
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final
	class ExpenseEditForm
		extends Form
		implements RecordEditor, CommandListener,
		ItemCommandListener, ItemStateListener {
	/**
	 * Fixed slot numbers for the six expense settings. Slot 3 is the one that itemStateChanged
	 * treats as exclusive with slots 0 to 2.
	 */
	private static final int EXPENSE4_INDEX = 3;
	private static final int EXPENSE5_INDEX = 4;
	/**
	 * One entry per expense description setting. This is the size of shownExpenses and the range
	 * of slot numbers passed to toChoiceIndex, isFlagSet and clearFlag.
	 */
	private static final int EXPENSE_COUNT = 6;
	private static final int EXPENSE6_INDEX = 5;
	/**
	 * The record being edited. setRecord replaces it. buildRecord fills it in place and creates
	 * one only when it is null. The activity handlers add, update and remove activities on it
	 * directly, so it must be non-null before any activity link is used.
	 */
	private AttendanceRecord workRecord = null;
	/**
	 * Values selected by the setters. buildRecord copies codes from them only when they are
	 * non-null, so a null value leaves the record's existing code unchanged.
	 */
	private Date date;
	private JobRecord project;
	private PersonRecord task;
	private Employee employee;
	private StringItem dateText;
	private StringItem projectText;
	private StringItem taskText;
	private StringItem employeeText;
	private DateField startDate;
	private DateField lunchStartDate;
	private DateField lunchEndDate;
	private DateField endDate;
	private DateField durationField;
	private ChoiceGroup expenseChoices;
	private Spacer spacer;
	private StringItem saveLink;
	private StringItem cancelLink;
	private Command saveCommand;
	private Command cancelCommand;
	private StringItem recalcLink;
	private Command recalcCommand;
	/**
	 * The activity fields below are created only when activity recording is on; otherwise they
	 * stay null.
	 */
	private ActivityEditForm activityPicker;
	private StringItem activityLink;
	private Command activityCommand;
	private Command openRecordCommand;
	/**
	 * Second screen for an opened activity link. Entry 0 is edit and entry 1 is delete, matching
	 * the switch in the displayable commandAction.
	 */
	private List recordList;
	private Command selectCommand;
	private Command backCommand;
	/**
	 * Outer listener that receives the save and cancel commands, with this form as the
	 * displayable.
	 */
	private CommandListener listener;
	/**
	 * With UTC, each TIME-mode DateField holds a time on the zero-epoch day, so getTime() is
	 * milliseconds since midnight. Subtracting two of them gives a duration, and the duration
	 * field can show a duration as a time of day.
	 */
	private TimeZone timeZone;
	/**
	 * True for each slot whose description is non-empty. The pattern of hidden slots decides how
	 * slot numbers map to positions in expenseChoices.
	 */
	private boolean[] shownExpenses = new boolean[EXPENSE_COUNT];
	private Display display;
	/**
	 * Set when an activity link is opened: the activity found in workRecord and the code parsed
	 * from the link text. recordList handling and the picker's OK branch use these to find the
	 * right link again.
	 */
	private DatedRecord selectedActivity;
	private String selectedKey;

	/**
	 * Builds all items at once, so the current SettingsStore flags fix the layout until reset is
	 * called.
	 */
	public ExpenseEditForm(final String label,
	                       final CommandListener listener,
	                       final Display display) {
		super(label);
		this.listener = listener;
		this.display = display;
		timeZone = TimeZone.getTimeZone("UTC");
		buildItems();
	}

	/**
	 * Appends items in display order. The last three items are always spacer, saveLink and
	 * cancelLink. Activity links are inserted at size() - 2, which puts them after the spacer and
	 * any earlier links and before the save button.
	 */
	private void buildItems() {
		dateText = new StringItem(null, null);
		this.append(dateText);
		projectText = new StringItem(null, null);
		this.append(projectText);
		taskText = new StringItem(null, null);
		this.append(taskText);
		employeeText = new StringItem(null, null);
		this.append(employeeText);
		startDate = new DateField(Strings.startTimeLabel, DateField.TIME, timeZone);
		this.append(startDate);
		// The lunch fields exist only under this flag. Every later access to them checks the same
		// flag first, because otherwise they are null.
		if (SettingsStore.isRecordLunchTime()) {
			lunchStartDate
			= new DateField(Strings.lunchStartLabel, DateField.TIME, timeZone);
			this.append(lunchStartDate);
			lunchEndDate
			= new DateField(Strings.lunchEndLabel, DateField.TIME, timeZone);
			this.append(lunchEndDate);
		}
		endDate = new DateField(Strings.endTimeLabel, DateField.TIME, timeZone);
		this.append(endDate);
		durationField = new DateField(Strings.workTimeLabel, DateField.TIME, timeZone);
		this.append(durationField);
		recalcCommand = new Command(Strings.calcTimeLabel, Command.OK, 3);
		this.addCommand(recalcCommand);
		recalcLink = new StringItem(null, Strings.calcTimeLabel, Item.BUTTON);
		recalcLink.setDefaultCommand(recalcCommand);
		recalcLink.setItemCommandListener(this);
		this.append(recalcLink);
		if (SettingsStore.isRecordExpenses()) {
			final String expense1 = SettingsStore.getExpense1Description();
			final String expense2 = SettingsStore.getExpense2Description();
			final String expense3 = SettingsStore.getExpense3Description();
			final String expense4 = SettingsStore.getExpense4Description();
			final String expense5 = SettingsStore.getExpense5Description();
			final String expense6 = SettingsStore.getExpense6Description();
			// The first pass counts non-empty descriptions and marks their slots. The second pass
			// fills labels in slot order, so choice i is the i-th shown slot. For example, with
			// descriptions 1 and 3 empty, shownExpenses becomes F,T,F,T,T,T and the labels are
			// descriptions 2, 4, 5 and 6.
			int expenseCount = 0;
			if (expense1.length() > 0) {
				expenseCount++;
				shownExpenses[0] = true;
			} else {
				shownExpenses[0] = false;
			}
			if (expense2.length() > 0) {
				expenseCount++;
				shownExpenses[1] = true;
			} else {
				shownExpenses[1] = false;
			}
			if (expense3.length() > 0) {
				expenseCount++;
				shownExpenses[2] = true;
			} else {
				shownExpenses[2] = false;
			}
			if (expense4.length() > 0) {
				expenseCount++;
				shownExpenses[EXPENSE4_INDEX] = true;
			} else {
				shownExpenses[EXPENSE4_INDEX] = false;
			}
			if (expense5.length() > 0) {
				expenseCount++;
				shownExpenses[EXPENSE5_INDEX] = true;
			} else {
				shownExpenses[EXPENSE5_INDEX] = false;
			}
			if (expense6.length() > 0) {
				expenseCount++;
				shownExpenses[EXPENSE6_INDEX] = true;
			} else {
				shownExpenses[EXPENSE6_INDEX] = false;
			}
			int arrayIndex = 0;
			// The array is sized exactly to the count. arrayIndex ends at the last free position,
			// so the sixth label needs no increment.
			final String[] expenseLabels = new String[expenseCount];
			if (expense1.length() > 0) {
				expenseLabels[0] = expense1;
				arrayIndex++;
			}
			if (expense2.length() > 0) {
				expenseLabels[arrayIndex++] = expense2;
			}
			if (expense3.length() > 0) {
				expenseLabels[arrayIndex++] = expense3;
			}
			if (expense4.length() > 0) {
				expenseLabels[arrayIndex++] = expense4;
			}
			if (expense5.length() > 0) {
				expenseLabels[arrayIndex++] = expense5;
			}
			if (expense6.length() > 0) {
				expenseLabels[arrayIndex] = expense6;
			}
			// MULTIPLE mode makes each expense an independent check box. There are no images.
			expenseChoices
			= new ChoiceGroup(Strings.expensesLabel, Choice.MULTIPLE, expenseLabels, null);
			this.append(expenseChoices);
		}
		if (SettingsStore.isRecordActivities()) {
			// The picker reports back to this form through the displayable commandAction, which
			// checks for disp == activityPicker.
			activityPicker = new ActivityEditForm(this, display);
			activityCommand = new Command(Strings.activityLabel, Command.OK, 2);
			this.addCommand(activityCommand);
			openRecordCommand = new Command(Strings.editLabel, Command.OK, 2);
			// The add link keeps its own line through the newline-before and newline-after layout,
			// so inserted activity links do not wrap onto it.
			activityLink = new StringItem(Strings.activityLabel, Strings.addLabel, Item.HYPERLINK);
			activityLink.setDefaultCommand(activityCommand);
			activityLink.setItemCommandListener(this);
			activityLink.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
			this.append(activityLink);
			// An IMPLICIT list fires List.SELECT_COMMAND when an entry is chosen, so the handler
			// accepts that as well as selectCommand.
			recordList = new List(Strings.editLabel,
			                      Choice.IMPLICIT,
			                      new String[] {Strings.editLabel, Strings.deleteLabel},
			                      null);
			selectCommand = new Command(Strings.okLabel, Command.OK, 2);
			recordList.addCommand(selectCommand);
			backCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
			recordList.addCommand(backCommand);
			recordList.setCommandListener(this);
		}
		// Save has the lowest priority value, 1, among this form's commands. The recalc command
		// uses 3 and the others use 2.
		saveCommand = new Command(Strings.okLabel, Command.OK, 1);
		this.addCommand(saveCommand);
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		this.addCommand(cancelCommand);
		// A zero-size spacer with newline-after starts the save and cancel buttons on a fresh
		// line. It also marks where inserted activity links begin.
		spacer = new Spacer(0, 0);
		spacer.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		this.append(spacer);
		saveLink = new StringItem(null, Strings.okLabel, Item.BUTTON);
		saveLink.setDefaultCommand(saveCommand);
		saveLink.setItemCommandListener(this);
		this.append(saveLink);
		cancelLink = new StringItem(null, Strings.cancelLabel, Item.BUTTON);
		cancelLink.setDefaultCommand(cancelCommand);
		cancelLink.setItemCommandListener(this);
		this.append(cancelLink);
		this.setItemStateListener(this);
		this.setCommandListener(this);
	}

	/**
	 * Removes every item and the form-level commands before rebuilding. buildItems creates new
	 * Command objects, and without the removal the old ones would stay on the form beside the new
	 * ones. workRecord and the selected date, project, task and employee are kept, but the rebuilt
	 * text items start empty until the setters or setRecord run again.
	 */
	public final void reset() {
		this.deleteAll();
		this.removeCommand(recalcCommand);
		this.removeCommand(activityCommand);
		this.removeCommand(cancelCommand);
		this.removeCommand(saveCommand);
		buildItems();
	}

	/**
	 * Moves focus to the start time, the first editable field.
	 */
	public final void show() {
		display.setCurrent(this);
		display.setCurrentItem(startDate);
	}

	/**
	 * A null employee shows the label with a ":---" placeholder. In that case buildRecord leaves
	 * the record's employee code as it was.
	 */
	public final void setEmployee(final Employee employee) {
		this.employee = employee;
		if (employee == null) {
			employeeText.setText(new StringBuffer()
			                           .append(Strings.employeeLabel)
			                           .append(":---")
			                           .toString());
		} else {
			employeeText.setText(employee.getDisplayName());
		}
	}

	/**
	 * The trailing CRLF keeps the next text item on its own line.
	 */
	public final void setProject(final JobRecord project) {
		this.project = project;
		if (project == null) {
			projectText.setText(new StringBuffer()
			                      .append(Strings.projectLabel)
			                      .append(":---\r\n")
			                      .toString());
		} else {
			projectText.setText(new StringBuffer()
			                      .append(project.getSummary())
			                      .append("\r\n")
			                      .toString());
		}
	}

	public final void setTask(final PersonRecord task) {
		this.task = task;
		if (task == null) {
			taskText.setText(new StringBuffer()
			                            .append(Strings.taskLabel)
			                            .append(":---\r\n")
			                            .toString());
		} else {
			taskText.setText(new StringBuffer()
			                            .append(task.getFullName())
			                            .append("\r\n")
			                            .toString());
		}
	}

	public final void setDate(final Date date) {
		this.date = date;
		dateText.setText(new StringBuffer()
		                     .append(Strings.formatDate(date))
		                     .append("\r\n")
		                     .toString());
	}

	/**
	 * Reuses the held record, so activities added through the picker are kept in the result. Lunch
	 * times, work time and type are always overwritten. Expense flags are written only when
	 * expenses are recorded, and hidden slots read as false through isFlagSet.
	 */
	public final AttendanceRecord buildRecord() {
		if (workRecord == null) {
			workRecord = new AttendanceRecord();
		}
		if (project != null) {
			workRecord.setProjectCode(project.getCode());
		}
		if (task != null) {
			workRecord.setTaskCode(task.getCode());
		}
		if (employee != null) {
			workRecord.setEmployeeCode(employee.getCode());
		}
		if (date != null) {
			workRecord.setDate(date);
		}
		// Every record built here gets type 1.
		workRecord.setType(1);
		workRecord.setStartDate(startDate.getDate());
		workRecord.setEndDate(endDate.getDate());
		if (SettingsStore.isRecordLunchTime()) {
			workRecord.setLunchStart(lunchStartDate.getDate());
			workRecord.setLunchEnd(lunchEndDate.getDate());
		} else {
			// Without lunch recording, both lunch times are stored as the zero epoch, which is
			// midnight in these UTC time fields.
			workRecord.setLunchStart(new Date(0));
			workRecord.setLunchEnd(new Date(0));
		}
		// The work time is stored as a time whose millisecond value is the duration. For example,
		// 8 hours is stored as 28,800,000.
		workRecord.setWorkTime(durationField.getDate());
		if (SettingsStore.isRecordExpenses()) {
			workRecord.setExpense1(isFlagSet(0));
			workRecord.setExpense2(isFlagSet(1));
			workRecord.setExpense3(isFlagSet(2));
			workRecord.setExpense4(isFlagSet(EXPENSE4_INDEX));
			workRecord.setExpense5(isFlagSet(EXPENSE5_INDEX));
			workRecord.setExpense6(isFlagSet(EXPENSE6_INDEX));
		}
		return workRecord;
	}

	/**
	 * First removes activity links left from a previous record. These are plain StringItems,
	 * matched by exact class, whose text starts with "[". Then the method either loads the given
	 * record or fills defaults for a new one.
	 */
	public final void setRecord(final AttendanceRecord record) {
		for (int i = 0; i < this.size(); i++) {
			final Item item = this.get(i);
			if (item.getClass().equals(StringItem.class)) {
				final StringItem linkItem = (StringItem) item;
				if (linkItem.getText() != null && linkItem.getText()
				                                      .startsWith("[")) {
					this.delete(i);
					// Stepping back lets the loop check the item that shifted into slot i after
					// the delete.
					i--;
				}
			}
		}
		this.workRecord = record;
		if (record != null) {
			dateText.setText(new StringBuffer()
			                     .append(Strings.formatDate(record.getDate()))
			                     .append("\n")
			                     .toString());
			final String projectCode = record.getProjectCode();
			// A project is shown and stored through setProject only when exactly one stored
			// project matches the code. Otherwise the raw code is displayed, and the project field
			// keeps its previous value.
			if (projectCode.length() != 0) {
				final Record[] items
				= RecordStoreHelper
				      .getFilteredRecords(FieldCodes.projects,
				                          new CaseInsensitiveKeyFilter(
				                          projectCode));
				if (items.length == 1) {
					setProject((JobRecord) items[0]);
				} else {
					projectText.setText(new StringBuffer()
					                      .append(projectCode)
					                      .append("\n")
					                      .toString());
				}
			}
			final String taskCode = record.getTaskCode();
			if (taskCode.length() != 0) {
				// The task is looked up by the project code and the task code together, so the
				// same task code under another project does not match.
				final Record[] items
				= RecordStoreHelper
				      .getFilteredRecords(FieldCodes.tasks,
				                          new ProjectTaskKeyFilter(projectCode,
				                                                   taskCode));
				if (items.length == 1) {
					setTask((PersonRecord) items[0]);
				} else {
					taskText.setText(new StringBuffer()
					                            .append(taskCode)
					                            .append("\n")
					                            .toString());
				}
			}
			final String employeeCode = record.getEmployeeCode();
			if (employeeCode.length() != 0) {
				final Record[] items
				= RecordStoreHelper
				      .getFilteredRecords(FieldCodes.employees,
				                          new FirstStringRecordFilter(
				                          employeeCode));
				if (items.length == 1) {
					setEmployee((Employee) items[0]);
				} else {
					employeeText.setText(new StringBuffer()
					                           .append(Strings.employeeLabel)
					                           .append(": ")
					                           .append(employeeCode)
					                           .toString());
				}
			}
			// setDate stores the date for buildRecord and replaces the date text set above.
			setDate(record.getDate());
			startDate.setDate(record.getStartDate());
			endDate.setDate(record.getEndDate());
			if (SettingsStore.isRecordLunchTime()) {
				lunchStartDate.setDate(record.getLunchStart());
				lunchEndDate.setDate(record.getLunchEnd());
			}
			durationField.setDate(record.getWorkTime());
			if (SettingsStore.isRecordActivities()) {
				final DatedRecord[] activityRecords
				= record.getActivities();
				Strings.log("activityRecords="
				            + activityRecords.toString());
				Strings.log("activityRecords.length="
				            + activityRecords.length);
				// Activities whose code is not found in the activity store get no link, but they
				// stay in the record. For example, code A1 named Drive gives a link whose text
				// begins "[A1]Drive[", followed by the formatted time and a closing bracket.
				for (int i = 0; i < activityRecords.length; i++) {
					final Record[] activityCodes
					= RecordStoreHelper
					      .getFilteredRecords(FieldCodes.activities,
					                          new ExactStringRecordFilter(
					                          activityRecords[i].getActivityCode()));
					if (activityCodes.length > 0) {
						final CodeNameRecord activityCode
						= (CodeNameRecord) activityCodes[0];
						final String text = new StringBuffer()
						                        .append("[")
						                        .append(activityCode.getCode())
						                        .append("]")
						                        .append(activityCode.getName())
						                        .append("[")
						                        .append(Strings.formatTime(
						                        activityRecords[i].getDate()))
						                        .append("]\n")
						                        .toString();
						final StringItem openRecordItem
						= new StringItem("", text, Item.HYPERLINK);
						openRecordItem.setDefaultCommand(openRecordCommand);
						openRecordItem.setItemCommandListener(this);
						final int at = this.size();
						Strings.log("insert at=" + at);
						// Inserting before saveLink, at size() - 2, keeps links in record order
						// after earlier links.
						this.insert(at - 2, openRecordItem);
						Strings.log("size after insert="
						            + this.size());
					}
				}
			}
			if (SettingsStore.isRecordExpenses()) {
				// Only shown slots have a check box, and toChoiceIndex converts each slot to its
				// position in the choice group.
				if (shownExpenses[0]) {
					expenseChoices.setSelectedIndex(toChoiceIndex(0),
					                             record.getExpense1());
				}
				if (shownExpenses[1]) {
					expenseChoices.setSelectedIndex(toChoiceIndex(1),
					                             record.getExpense2());
				}
				if (shownExpenses[2]) {
					expenseChoices.setSelectedIndex(toChoiceIndex(2),
					                             record.getExpense3());
				}
				if (shownExpenses[EXPENSE4_INDEX]) {
					expenseChoices
					.setSelectedIndex(toChoiceIndex(EXPENSE4_INDEX),
					                  record.getExpense4());
				}
				if (shownExpenses[EXPENSE5_INDEX]) {
					expenseChoices
					.setSelectedIndex(toChoiceIndex(EXPENSE5_INDEX),
					                  record.getExpense5());
				}
				if (shownExpenses[EXPENSE6_INDEX]) {
					expenseChoices
					.setSelectedIndex(toChoiceIndex(EXPENSE6_INDEX),
					                  record.getExpense6());
				}
			}
		} else {
			// A new record gets the settings' default times, and the work time is derived from
			// them. For example, start 08:00, end 16:30 and lunch 12:00-12:30 give 8.5 h - 0.5 h =
			// 28,800,000 ms. Expense choices and the text items are not touched on this path.
			workRecord = new AttendanceRecord();
			final long baseDuration = SettingsStore.getEndTime().getTime()
			                          - SettingsStore.getStartTime().getTime();
			long duration;
			this.startDate
			.setDate(SettingsStore.getStartTime());
			this.endDate
			.setDate(SettingsStore.getEndTime());
			if (SettingsStore.isRecordLunchTime()) {
				lunchStartDate.setDate(SettingsStore.getLunchStart());
				lunchEndDate.setDate(SettingsStore.getLunchEnd());
				final long lunchTime = SettingsStore.getLunchEnd().getTime()
				                       - SettingsStore.getLunchStart()
				                                      .getTime();
				duration = baseDuration - lunchTime;
			} else {
				// Without lunch recording, the lunch duration setting is in minutes. 30 minutes
				// subtracts 30 × 60 × 1000 = 1,800,000 ms.
				duration
				= baseDuration
				  - SettingsStore
				         .getLunchDurationMinutes() * 60 * 1000;
			}
			durationField.setDate(new Date(duration));
		}
	}

	/**
	 * For expense changes, while slot 3 is ticked the first block clears slots 0 to 2 on every
	 * change. Ticking one of them therefore has no lasting effect until slot 3 is unticked. Edits
	 * to any time field refresh the work time straight away.
	 */
	public final void itemStateChanged(final Item item) {
		if (item == expenseChoices) {
			if (isFlagSet(EXPENSE4_INDEX)) {
				clearFlag(0);
				clearFlag(1);
				clearFlag(2);
			}
			if (isFlagSet(0)
			    && isFlagSet(EXPENSE4_INDEX)) {
				clearFlag(EXPENSE4_INDEX);
			}
			if (isFlagSet(1)
			    && isFlagSet(EXPENSE4_INDEX)) {
				clearFlag(EXPENSE4_INDEX);
			}
			if (isFlagSet(2)
			    && isFlagSet(EXPENSE4_INDEX)) {
				clearFlag(EXPENSE4_INDEX);
			}
		} else if (item == endDate
		           || item == startDate
		           || item == lunchStartDate
		           || item == lunchEndDate) {
			recalculateDuration();
		}
	}

	/**
	 * Returns an empty string when the form is valid; otherwise it returns the message for the
	 * first check that fails. Lunch order is checked before the overall start and end, and all
	 * comparisons use milliseconds since midnight.
	 */
	public final String validate() {
		if (SettingsStore.isRecordLunchTime()) {
			if (this.startDate.getDate().getTime()
			    > this.lunchStartDate.getDate().getTime()) {
				return Strings.workStartAfterLunchStartText;
			}
			if (this.lunchStartDate.getDate().getTime()
			    > this.lunchEndDate.getDate().getTime()) {
				return Strings.lunchStartAfterLunchEndText;
			}
			if (this.lunchEndDate.getDate().getTime()
			    > this.endDate.getDate().getTime()) {
				return Strings.lunchEndAfterWorkEndText;
			}
		}
		if (this.startDate.getDate().getTime()
		    > this.endDate.getDate().getTime()) {
			return Strings.startAfterEndText;
		}
		// Unless free work time is allowed, the entered work time must equal end minus start minus
		// lunch to the millisecond. This is the same formula that recalculateDuration uses.
		long calculatedDuration = this.endDate.getDate().getTime()
		                          - this.startDate.getDate().getTime();
		if (SettingsStore.isRecordLunchTime()) {
			calculatedDuration
			-= lunchEndDate.getDate().getTime()
			   - lunchStartDate.getDate().getTime();
		} else {
			calculatedDuration -= SettingsStore.getLunchDurationMinutes() * 60 * 1000;
		}
		if (!SettingsStore.isAllowFreeWorkTime()
		    && this.durationField.getDate().getTime()
		       != calculatedDuration) {
			return Strings.invalidWorkTimeText;
		}
		if (SettingsStore.isExpensesMandatory() && SettingsStore.isRecordExpenses()) {
			try {
				// These are choice positions, not slots. When fewer than six expenses are shown, a
				// position past the end throws, and the catch returns the same message as when
				// nothing is selected.
				if (this.expenseChoices.isSelected(0)
				    || this.expenseChoices.isSelected(1)
				    || this.expenseChoices.isSelected(2)
				    || this.expenseChoices.isSelected(EXPENSE4_INDEX)
				    || this.expenseChoices.isSelected(EXPENSE5_INDEX)
				    || this.expenseChoices.isSelected(EXPENSE6_INDEX)) {
					return "";
				} else {
					return Strings.mustSelectExpensesText;
				}
			} catch (final Exception ex) {
				return Strings.mustSelectExpensesText;
			}
		}
		return "";
	}

	/**
	 * Passes the call on only when the picker exists.
	 */
	public final void refreshActivities() {
		if (SettingsStore.isRecordActivities()) {
			this.activityPicker.refreshActivities();
		}
	}

	/**
	 * Sets the work time from the current times. A result that is zero or negative is replaced by
	 * Strings.decodeDate(0). For example, 09:00 to 17:00 with a 45-minute lunch setting gives 8 h
	 * - 45 min = 26,100,000 ms.
	 */
	private void recalculateDuration() {
		long calculatedDuration = this.endDate.getDate().getTime()
		                          - this.startDate.getDate().getTime();
		if (SettingsStore.isRecordLunchTime()) {
			calculatedDuration
			-= lunchEndDate.getDate().getTime()
			   - lunchStartDate.getDate().getTime();
		} else {
			calculatedDuration
			-= SettingsStore.getLunchDurationMinutes() * 60
			   * 1000;
		}
		if (calculatedDuration > 0) {
			this.durationField.setDate(new Date(calculatedDuration));
		} else {
			this.durationField.setDate(Strings.decodeDate(0));
		}
	}

	/**
	 * Handles commands from the button and link items. Only the cancel button resets the form to
	 * defaults; the cancel soft command in the other overload forwards without resetting.
	 */
	public final void commandAction(final Command command, final Item item) {
		if (item == this.saveLink) {
			if (command == this.saveCommand) {
				listener.commandAction(command, this);
			}
		} else if (item == this.cancelLink) {
			if (command == this.cancelCommand) {
				// Clearing workRecord means buildRecord creates a new one next time. The time
				// fields go back to the settings' defaults, but the work-time field is not
				// recalculated.
				this.workRecord = null;
				dateText.setText("");
				setProject(null);
				setTask(null);
				setEmployee(null);
				this.startDate.setDate(SettingsStore.getStartTime());
				if (SettingsStore.isRecordLunchTime()) {
					lunchStartDate.setDate(SettingsStore.getLunchStart());
					lunchEndDate.setDate(SettingsStore.getLunchEnd());
				}
				this.endDate.setDate(SettingsStore.getEndTime());
				if (SettingsStore.isRecordExpenses() && shownExpenses[0]) {
					// Ticks the first choice, which belongs to slot 0 when that slot is shown. The
					// other choices keep their state.
					expenseChoices.setSelectedIndex(0, true);
				}
				listener.commandAction(command, this);
			}
		} else if (item == activityLink) {
			if (command == activityCommand) {
				// Opening the picker with a null activity sets it up for a new entry.
				activityPicker.setActivity(null);
				display.setCurrent(activityPicker);
			}
		} else if (item == this.recalcLink) {
			if (command == this.recalcCommand) {
				recalculateDuration();
			}
		} else {
			// Any other item is an activity link. The code is the text between the first "[" and
			// the next "]", so "[A1]Drive[...]" gives A1. That code is kept in selectedKey so the
			// link can be found again.
			if (command == openRecordCommand) {
				final StringItem selectedItem = (StringItem) item;
				final String label = selectedItem.getText();
				final String title
				= label.substring(1, label.indexOf(']', 1));
				selectedActivity = workRecord.findActivity(title);
				selectedKey = title;
				display.setCurrent(recordList);
			}
		}
	}

	public final Command getCancelCommand() {
		return cancelCommand;
	}

	public final Command getSaveCommand() {
		return saveCommand;
	}

	public final void onSettingsChanged() {
	}

	/**
	 * Subtracts the number of hidden slots up to and including the given slot. With shownExpenses
	 * F,T,F,T,T,T, slot 3 gives 3 - 2 = 1, the second choice. The result is meaningful only for
	 * shown slots, so callers check shownExpenses first.
	 */
	private int toChoiceIndex(final int expenseIndex) {
		int choiceIndex = expenseIndex;
		for (int i = 0; i <= expenseIndex; i++) {
			if (!shownExpenses[i]) {
				choiceIndex--;
			}
		}
		Strings.log("expenseIndex="
		            + expenseIndex
		            + " -> "
		            + choiceIndex);
		return choiceIndex;
	}

	/**
	 * Hidden slots report false without touching the choice group.
	 */
	private boolean isFlagSet(final int bit) {
		final boolean enabled = shownExpenses[bit];
		if (!enabled) {
			return false;
		}
		final int choiceIndex = toChoiceIndex(bit);
		return expenseChoices.isSelected(choiceIndex);
	}

	private void clearFlag(final int bit) {
		if (shownExpenses[bit]) {
			expenseChoices.setSelectedIndex(toChoiceIndex(bit), false);
		}
	}

	/**
	 * Handles soft commands from three screens: this form, the activity picker and the edit/delete
	 * list.
	 */
	public final void commandAction(final Command command,
	                                final Displayable disp) {
		if (disp == this) {
			if (command == activityCommand) {
				activityPicker.setActivity(null);
				display.setCurrent(activityPicker);
			} else if (command == this.saveCommand) {
				listener.commandAction(command, disp);
			} else if (command == this.cancelCommand) {
				listener.commandAction(command, disp);
			} else if (command == this.recalcCommand) {
				recalculateDuration();
			}
		} else if (disp == activityPicker) {
			if (command == activityPicker.getOkCommand()) {
				// On OK, if the record already has this activity code, the activity is updated and
				// the link text rebuilt. Otherwise a new link is inserted and the activity is
				// added.
				final DatedRecord activityRecord
				= activityPicker.getActivity();
				Strings.log("activityRecord.getActivityCode()="
				            + activityRecord.getActivityCode());
				if (activityRecord != null) {
					if (workRecord
					    .hasActivity(activityRecord.getActivityCode())) {
						workRecord.updateActivity(activityRecord);
						final Record[] activityCodes
						= RecordStoreHelper
						      .getFilteredRecords(FieldCodes.activities,
						                          new ExactStringRecordFilter(
						                          activityRecord.getActivityCode()));
						if (activityCodes.length > 0) {
							final CodeNameRecord activityCode
							= (CodeNameRecord) activityCodes[0];
							for (int i = 0; i < this.size(); i++) {
								final Item item = this.get(i);
								if (item.getClass()
								        .equals(StringItem.class)) {
									final StringItem linkItem
									= (StringItem) item;
									// The link matched is the one whose code equals selectedKey,
									// the code of the link last opened from this form.
									if (linkItem.getText() != null && linkItem.getText().startsWith(
									            new StringBuffer()
									                .append("[")
									                .append(selectedKey)
									                .append("]")
									                .toString())) {
										linkItem
										.setText(
												new StringBuffer()
												.append(
										                "[")
												.append(
										                activityCode
										                .getCode())
										.append(
				                "]")
										.append(
				                activityCode
				                .getName())
										.append(
				                "[")
										.append(
												Strings.formatTime(
									                activityRecord.getDate()))
										.append(
				                "]\n")
										.toString());
										break;
									}
								}
							}
						}
					} else {
						final Record[] activityCodes
						= RecordStoreHelper
						      .getFilteredRecords(FieldCodes.activities,
						                          new ExactStringRecordFilter(
						                          activityRecord.getActivityCode()));
						// The activity is added to the record only when its code exists in the
						// store, so every added activity also has a link.
						if (activityCodes.length > 0) {
							final CodeNameRecord activityCode
							= (CodeNameRecord) activityCodes[0];
							final String text = new StringBuffer()
							                        .append("[")
							                        .append(activityCode.getCode())
							                        .append("]")
							                        .append(activityCode.getName())
							                        .append("[")
							                        .append(Strings.formatTime(
							                        activityRecord.getDate()))
							                        .append("]\n")
							                        .toString();
							final StringItem openRecordItem
							= new StringItem("", text, Item.HYPERLINK);
							openRecordItem.setDefaultCommand(openRecordCommand);
							openRecordItem.setItemCommandListener(this);
							// The same position as in setRecord: after existing links and before
							// the save button.
							final int at = this.size() - 2;
							this.insert(at, openRecordItem);
							workRecord.addActivity(activityRecord);
						}
					}
				}
				// After OK, control returns to this form whether or not anything changed.
				display.setCurrent(this);
			} else if (command == activityPicker.getCancelCommand()) {
				display.setCurrent(this);
			}
		} else if (disp == recordList) {
			if (command == selectCommand
			    || command == List.SELECT_COMMAND) {
				final int selectedIndex = recordList.getSelectedIndex();
				switch (selectedIndex) {
				// Edit reopens the picker with the activity found when the link was opened.
				case 0:
					activityPicker.setActivity(selectedActivity);
					display.setCurrent(activityPicker);
					break;
				case 1:
					// Delete removes the activity from the record, then deletes the first link
					// whose code matches selectedKey.
					workRecord.removeActivity(selectedActivity);
					for (int i = 0; i < this.size(); i++) {
						final Item item = this.get(i);
						if (item.getClass()
						        .equals(StringItem.class)) {
							final StringItem linkItem
							= (StringItem) item;
							if (linkItem.getText() != null && linkItem.getText().startsWith(
							            new StringBuffer()
							                .append("[")
							                .append(selectedKey)
							                .append("]")
							                .toString())) {
								this.delete(i);
								break;
							}
						}
					}
					display.setCurrent(this);
				// Case 1 continues into default, which only breaks.
				default:
					break;
				}
			} else if (command == backCommand) {
				display.setCurrent(this);
			}
		}
	}
}
