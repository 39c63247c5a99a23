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
	private static final int EMAIL_INDEX = 3;
	private static final int HELP_INDEX = 4;
	private static final int FLAG_COUNT = 6;
	private static final int PRIVACY_INDEX = 5;
	private AttendanceRecord expenseRecord = null;
	private Date date;
	private JobRecord primaryEntry;
	private PersonRecord secondaryEntry;
	private Employee tertiaryEntry;
	private StringItem dateText;
	private StringItem entryText;
	private StringItem secondEntryText;
	private StringItem thirdEntryText;
	private DateField startDate;
	private DateField extraStartDate;
	private DateField extraEndDate;
	private DateField endDate;
	private DateField durationField;
	private ChoiceGroup flagChoices;
	private Spacer spacer;
	private StringItem saveLink;
	private StringItem cancelLink;
	private Command saveCommand;
	private Command cancelCommand;
	private StringItem recalcLink;
	private Command recalcCommand;
	private ActivityEditForm activityPicker;
	private StringItem activityLink;
	private Command activityCommand;
	private Command openRecordCommand;
	private List recordList;
	private Command selectCommand;
	private Command backCommand;
	private CommandListener listener;
	private TimeZone timeZone;
	private boolean[] selectedFlags = new boolean[FLAG_COUNT];
	private Display display;
	private DatedRecord selectedActivity;
	private String selectedKey;

	public ExpenseEditForm(final String label,
	                       final CommandListener listener,
	                       final Display display) {
		super(label);
		this.listener = listener;
		this.display = display;
		timeZone = TimeZone.getTimeZone("UTC");
		buildItems();
	}

	private void buildItems() {
		dateText = new StringItem(null, null);
		this.append(dateText);
		entryText = new StringItem(null, null);
		this.append(entryText);
		secondEntryText = new StringItem(null, null);
		this.append(secondEntryText);
		thirdEntryText = new StringItem(null, null);
		this.append(thirdEntryText);
		startDate = new DateField(Strings.startTimeLabel, DateField.TIME, timeZone);
		this.append(startDate);
		if (SettingsStore.isRecordLunchTime()) {
			extraStartDate
			= new DateField(Strings.lunchStartLabel, DateField.TIME, timeZone);
			this.append(extraStartDate);
			extraEndDate
			= new DateField(Strings.lunchEndLabel, DateField.TIME, timeZone);
			this.append(extraEndDate);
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
			final String syncUrl = SettingsStore.getExpense1Description();
			final String uploadUrl = SettingsStore.getExpense2Description();
			final String downloadUrl = SettingsStore.getExpense3Description();
			final String supportEmail = SettingsStore.getExpense4Description();
			final String helpUrl = SettingsStore.getExpense5Description();
			final String privacyUrl = SettingsStore.getExpense6Description();
			int validUrlCount = 0;
			if (syncUrl.length() > 0) {
				validUrlCount++;
				selectedFlags[0] = true;
			} else {
				selectedFlags[0] = false;
			}
			if (uploadUrl.length() > 0) {
				validUrlCount++;
				selectedFlags[1] = true;
			} else {
				selectedFlags[1] = false;
			}
			if (downloadUrl.length() > 0) {
				validUrlCount++;
				selectedFlags[2] = true;
			} else {
				selectedFlags[2] = false;
			}
			if (supportEmail.length() > 0) {
				validUrlCount++;
				selectedFlags[EMAIL_INDEX] = true;
			} else {
				selectedFlags[3] = false;
			}
			if (helpUrl.length() > 0) {
				validUrlCount++;
				selectedFlags[HELP_INDEX] = true;
			} else {
				selectedFlags[4] = false;
			}
			if (privacyUrl.length() > 0) {
				validUrlCount++;
				selectedFlags[PRIVACY_INDEX] = true;
			} else {
				selectedFlags[5] = false;
			}
			int arrayIndex = 0;
			final String[] validUrls = new String[validUrlCount];
			if (syncUrl.length() > 0) {
				validUrls[0] = syncUrl;
				arrayIndex++;
			}
			if (uploadUrl.length() > 0) {
				validUrls[arrayIndex++] = uploadUrl;
			}
			if (downloadUrl.length() > 0) {
				validUrls[arrayIndex++] = downloadUrl;
			}
			if (supportEmail.length() > 0) {
				validUrls[arrayIndex++] = supportEmail;
			}
			if (helpUrl.length() > 0) {
				validUrls[arrayIndex++] = helpUrl;
			}
			if (privacyUrl.length() > 0) {
				validUrls[arrayIndex] = privacyUrl;
			}
			flagChoices
			= new ChoiceGroup(Strings.expensesLabel, Choice.MULTIPLE, validUrls, null);
			this.append(flagChoices);
		}
		if (SettingsStore.isRecordActivities()) {
			activityPicker = new ActivityEditForm(this, display);
			activityCommand = new Command(Strings.activityLabel, Command.OK, 2);
			this.addCommand(activityCommand);
			openRecordCommand = new Command(Strings.editLabel, Command.OK, 2);
			activityLink = new StringItem(Strings.activityLabel, Strings.addLabel, Item.HYPERLINK);
			activityLink.setDefaultCommand(activityCommand);
			activityLink.setItemCommandListener(this);
			activityLink.setLayout(Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
			this.append(activityLink);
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
		saveCommand = new Command(Strings.okLabel, Command.OK, 1);
		this.addCommand(saveCommand);
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		this.addCommand(cancelCommand);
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

	public final void reset() {
		this.deleteAll();
		this.removeCommand(recalcCommand);
		this.removeCommand(activityCommand);
		this.removeCommand(cancelCommand);
		this.removeCommand(saveCommand);
		buildItems();
	}

	public final void show() {
		display.setCurrent(this);
		display.setCurrentItem(startDate);
	}

	public final void setTertiaryEntry(final Employee tertiaryEntry) {
		this.tertiaryEntry = tertiaryEntry;
		if (tertiaryEntry == null) {
			thirdEntryText.setText(new StringBuffer()
			                           .append(Strings.employeeLabel)
			                           .append(":---")
			                           .toString());
		} else {
			thirdEntryText.setText(tertiaryEntry.getDisplayName());
		}
	}

	public final void setPrimaryEntry(final JobRecord primaryEntry) {
		this.primaryEntry = primaryEntry;
		if (primaryEntry == null) {
			entryText.setText(new StringBuffer()
			                      .append(Strings.projectLabel)
			                      .append(":---\r\n")
			                      .toString());
		} else {
			entryText.setText(new StringBuffer()
			                      .append(primaryEntry.getSummary())
			                      .append("\r\n")
			                      .toString());
		}
	}

	public final void setSecondaryEntry(final PersonRecord secondaryEntry) {
		this.secondaryEntry = secondaryEntry;
		if (secondaryEntry == null) {
			secondEntryText.setText(new StringBuffer()
			                            .append(Strings.taskLabel)
			                            .append(":---\r\n")
			                            .toString());
		} else {
			secondEntryText.setText(new StringBuffer()
			                            .append(secondaryEntry.getFullName())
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

	public final AttendanceRecord buildRecord() {
		if (expenseRecord == null) {
			expenseRecord = new AttendanceRecord();
		}
		if (primaryEntry != null) {
			expenseRecord.setProjectCode(primaryEntry.getCode());
		}
		if (secondaryEntry != null) {
			expenseRecord.setTaskCode(secondaryEntry.getCode());
		}
		if (tertiaryEntry != null) {
			expenseRecord.setEmployeeCode(tertiaryEntry.getCode());
		}
		if (date != null) {
			expenseRecord.setDate(date);
		}
		expenseRecord.setType(1);
		expenseRecord.setStartDate(startDate.getDate());
		expenseRecord.setEndDate(endDate.getDate());
		if (SettingsStore.isRecordLunchTime()) {
			expenseRecord.setLunchStart(extraStartDate.getDate());
			expenseRecord.setLunchEnd(extraEndDate.getDate());
		} else {
			expenseRecord.setLunchStart(new Date(0));
			expenseRecord.setLunchEnd(new Date(0));
		}
		expenseRecord.setWorkTime(durationField.getDate());
		if (SettingsStore.isRecordExpenses()) {
			expenseRecord.setExpense1(isFlagSet(0));
			expenseRecord.setExpense2(isFlagSet(1));
			expenseRecord.setExpense3(isFlagSet(2));
			expenseRecord.setExpense4(isFlagSet(EMAIL_INDEX));
			expenseRecord.setExpense5(isFlagSet(4));
			expenseRecord.setExpense6(isFlagSet(PRIVACY_INDEX));
		}
		return expenseRecord;
	}

	public final void setRecord(final AttendanceRecord record) {
		for (int i = 0; i < this.size(); i++) {
			final Item item = this.get(i);
			if (item.getClass().equals(StringItem.class)) {
				final StringItem linkItem = (StringItem) item;
				if (linkItem.getText() != null && linkItem.getText()
				                                      .startsWith("[")) {
					this.delete(i);
					i--;
				}
			}
		}
		this.expenseRecord = record;
		if (record != null) {
			dateText.setText(new StringBuffer()
			                     .append(Strings.formatDate(record.getDate()))
			                     .append("\n")
			                     .toString());
			final String primaryKey = record.getProjectCode();
			if (primaryKey.length() != 0) {
				final Record[] items
				= RecordStoreHelper
				      .getFilteredRecords(FieldCodes.projects,
				                          new CaseInsensitiveKeyFilter(
				                          primaryKey));
				if (items.length == 1) {
					setPrimaryEntry((JobRecord) items[0]);
				} else {
					entryText.setText(new StringBuffer()
					                      .append(primaryKey)
					                      .append("\n")
					                      .toString());
				}
			}
			final String secondaryKey = record.getTaskCode();
			if (secondaryKey.length() != 0) {
				final Record[] items
				= RecordStoreHelper
				      .getFilteredRecords(FieldCodes.tasks,
				                          new ProjectTaskKeyFilter(primaryKey,
				                                                   secondaryKey));
				if (items.length == 1) {
					setSecondaryEntry((PersonRecord) items[0]);
				} else {
					secondEntryText.setText(new StringBuffer()
					                            .append(secondaryKey)
					                            .append("\n")
					                            .toString());
				}
			}
			final String tertiaryKey = record.getEmployeeCode();
			if (tertiaryKey.length() != 0) {
				final Record[] items
				= RecordStoreHelper
				      .getFilteredRecords(FieldCodes.employees,
				                          new FirstStringRecordFilter(
				                          tertiaryKey));
				if (items.length == 1) {
					setTertiaryEntry((Employee) items[0]);
				} else {
					thirdEntryText.setText(new StringBuffer()
					                           .append(Strings.employeeLabel)
					                           .append(": ")
					                           .append(tertiaryKey)
					                           .toString());
				}
			}
			setDate(record.getDate());
			startDate.setDate(record.getStartDate());
			endDate.setDate(record.getEndDate());
			if (SettingsStore.isRecordLunchTime()) {
				extraStartDate.setDate(record.getLunchStart());
				extraEndDate.setDate(record.getLunchEnd());
			}
			durationField.setDate(record.getWorkTime());
			if (SettingsStore.isRecordActivities()) {
				final DatedRecord[] activityRecords
				= record.getActivities();
				Strings.log("activityRecords="
				            + activityRecords.toString());
				Strings.log("activityRecords.length="
				            + activityRecords.length);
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
						this.insert(at - 2, openRecordItem);
						Strings.log("size after insert="
						            + this.size());
					}
				}
			}
			if (SettingsStore.isRecordExpenses()) {
				if (selectedFlags[0]) {
					flagChoices.setSelectedIndex(toChoiceIndex(0),
					                             record.getExpense1());
				}
				if (selectedFlags[1]) {
					flagChoices.setSelectedIndex(toChoiceIndex(1),
					                             record.getExpense2());
				}
				if (selectedFlags[2]) {
					flagChoices.setSelectedIndex(toChoiceIndex(2),
					                             record.getExpense3());
				}
				if (selectedFlags[EMAIL_INDEX]) {
					flagChoices
					.setSelectedIndex(toChoiceIndex(EMAIL_INDEX),
					                  record.getExpense4());
				}
				if (selectedFlags[HELP_INDEX]) {
					flagChoices
					.setSelectedIndex(toChoiceIndex(HELP_INDEX),
					                  record.getExpense5());
				}
				if (selectedFlags[PRIVACY_INDEX]) {
					flagChoices
					.setSelectedIndex(toChoiceIndex(PRIVACY_INDEX),
					                  record.getExpense6());
				}
			}
		} else {
			expenseRecord = new AttendanceRecord();
			final long baseDuration = SettingsStore.getEndTime().getTime()
			                          - SettingsStore.getStartTime().getTime();
			long duration;
			this.startDate
			.setDate(SettingsStore.getStartTime());
			this.endDate
			.setDate(SettingsStore.getEndTime());
			if (SettingsStore.isRecordLunchTime()) {
				extraStartDate.setDate(SettingsStore.getLunchStart());
				extraEndDate.setDate(SettingsStore.getLunchEnd());
				final long lunchTime = SettingsStore.getLunchEnd().getTime()
				                       - SettingsStore.getLunchStart()
				                                      .getTime();
				duration = baseDuration - lunchTime;
			} else {
				duration
				= baseDuration
				  - SettingsStore
				         .getLunchDurationMinutes() * 60 * 1000;
			}
			durationField.setDate(new Date(duration));
		}
	}

	public final void itemStateChanged(final Item item) {
		if (item == flagChoices) {
			if (isFlagSet(EMAIL_INDEX)) {
				clearFlag(0);
				clearFlag(1);
				clearFlag(2);
			}
			if (isFlagSet(0)
			    && isFlagSet(EMAIL_INDEX)) {
				clearFlag(EMAIL_INDEX);
			}
			if (isFlagSet(1)
			    && isFlagSet(EMAIL_INDEX)) {
				clearFlag(EMAIL_INDEX);
			}
			if (isFlagSet(2)
			    && isFlagSet(EMAIL_INDEX)) {
				clearFlag(EMAIL_INDEX);
			}
		} else if (item == endDate
		           || item == startDate
		           || item == extraStartDate
		           || item == extraEndDate) {
			recalculateDuration();
		}
	}

	public final String validate() {
		if (SettingsStore.isRecordLunchTime()) {
			if (this.startDate.getDate().getTime()
			    > this.extraStartDate.getDate().getTime()) {
				return Strings.workStartAfterLunchStartText;
			}
			if (this.extraStartDate.getDate().getTime()
			    > this.extraEndDate.getDate().getTime()) {
				return Strings.lunchStartAfterLunchEndText;
			}
			if (this.extraEndDate.getDate().getTime()
			    > this.endDate.getDate().getTime()) {
				return Strings.lunchEndAfterWorkEndText;
			}
		}
		if (this.startDate.getDate().getTime()
		    > this.endDate.getDate().getTime()) {
			return Strings.startAfterEndText;
		}
		long calculatedDuration = this.endDate.getDate().getTime()
		                          - this.startDate.getDate().getTime();
		if (SettingsStore.isRecordLunchTime()) {
			calculatedDuration
			-= extraEndDate.getDate().getTime()
			   - extraStartDate.getDate().getTime();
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
				if (this.flagChoices.isSelected(0)
				    || this.flagChoices.isSelected(1)
				    || this.flagChoices.isSelected(2)
				    || this.flagChoices.isSelected(EMAIL_INDEX)
				    || this.flagChoices.isSelected(4)
				    || this.flagChoices.isSelected(PRIVACY_INDEX)) {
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

	public final void refreshActivities() {
		if (SettingsStore.isRecordActivities()) {
			this.activityPicker.refreshActivities();
		}
	}

	private void recalculateDuration() {
		long calculatedDuration = this.endDate.getDate().getTime()
		                          - this.startDate.getDate().getTime();
		if (SettingsStore.isRecordLunchTime()) {
			calculatedDuration
			-= extraEndDate.getDate().getTime()
			   - extraStartDate.getDate().getTime();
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

	public final void commandAction(final Command command, final Item item) {
		if (item == this.saveLink) {
			if (command == this.saveCommand) {
				listener.commandAction(command, (Displayable) this);
			}
		} else if (item == this.cancelLink) {
			if (command == this.cancelCommand) {
				this.expenseRecord = null;
				dateText.setText("");
				setPrimaryEntry(null);
				setSecondaryEntry(null);
				setTertiaryEntry(null);
				this.startDate.setDate(SettingsStore.getStartTime());
				if (SettingsStore.isRecordLunchTime()) {
					extraStartDate.setDate(SettingsStore.getLunchStart());
					extraEndDate.setDate(SettingsStore.getLunchEnd());
				}
				this.endDate.setDate(SettingsStore.getEndTime());
				if (SettingsStore.isRecordExpenses() && selectedFlags[0]) {
					flagChoices.setSelectedIndex(0, true);
				}
				listener.commandAction(command, (Displayable) this);
			}
		} else if (item == activityLink) {
			if (command == activityCommand) {
				activityPicker.setActivity(null);
				display.setCurrent(activityPicker);
			}
		} else if (item == this.recalcLink) {
			if (command == this.recalcCommand) {
				recalculateDuration();
			}
		} else {
			if (command == openRecordCommand) {
				final StringItem selectedItem = (StringItem) item;
				final String label = selectedItem.getText();
				final String title
				= label.substring(1, label.indexOf(']', 1));
				selectedActivity = expenseRecord.findActivity(title);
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

	public final void onShow() {
	}

	private int toChoiceIndex(final int expenseIndex) {
		int choiceIndex = expenseIndex;
		for (int i = 0; i <= expenseIndex; i++) {
			if (!selectedFlags[i]) {
				choiceIndex--;
			}
		}
		Strings.log("expenseIndex="
		            + expenseIndex
		            + " -> "
		            + choiceIndex);
		return choiceIndex;
	}

	private boolean isFlagSet(final int bit) {
		final boolean enabled = selectedFlags[bit];
		if (!enabled) {
			return false;
		}
		final int choiceIndex = toChoiceIndex(bit);
		return flagChoices.isSelected(choiceIndex);
	}

	private void clearFlag(final int bit) {
		if (selectedFlags[bit]) {
			flagChoices.setSelectedIndex(toChoiceIndex(bit), false);
		}
	}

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
			if (command == activityPicker.getSelectItemCommand()) {
				final DatedRecord activityRecord
				= activityPicker.getActivity();
				Strings.log("activityRecord.getActivityCode()="
				            + activityRecord.getActivityCode());
				if (activityRecord != null) {
					if (expenseRecord
					    .hasActivity(activityRecord.getActivityCode())) {
						expenseRecord.updateActivity(activityRecord);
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
							final int at = this.size() - 2;
							this.insert(at, openRecordItem);
							expenseRecord.addActivity(activityRecord);
						}
					}
				}
				display.setCurrent(this);
			} else if (command == activityPicker.getClearCommand()) {
				display.setCurrent(this);
			}
		} else if (disp == recordList) {
			if (command == selectCommand
			    || command == List.SELECT_COMMAND) {
				final int selectedIndex = recordList.getSelectedIndex();
				switch (selectedIndex) {
				case 0:
					activityPicker.setActivity(selectedActivity);
					display.setCurrent(activityPicker);
					break;
				case 1:
					expenseRecord.removeActivity(selectedActivity);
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
				default:
					break;
				}
			} else if (command == backCommand) {
				display.setCurrent(this);
			}
		}
	}
}
