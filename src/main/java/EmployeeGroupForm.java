/*
 * Shows the employees grouped under the current project and task, one row each with their
 * attendance status for the sheet date, and drives every edit of that group. Rows and the
 * employees array share indexes, so each command reads the selected row's index into employees. A
 * single commandAction handles this list and its child screens: the employee pick list, a search
 * form, a record-type chooser, a work entry form and a retry form. It switches the display between
 * them and back. Saved changes go to the attendance data store and the group store, and then the
 * rows and the title are rebuilt.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class EmployeeGroupForm extends List implements
		RecordEditor, CommandListener {

	private DataStore dataStore;
	private Display display;
	private Displayable parentForm;
	private Command openCommand;
	private Command backCommand;
	private Command removeCommand;
	private Command addByCodeCommand;
	private Command addByListCommand;
	private Command groupWorkCommand;
	private EmployeeList employeeList;
	private RecordForm typeForm;
	private ExpenseEditForm workForm;
	private EmployeeSearchForm searchForm;
	private ErrorForm retryForm;
	private EmployeeGroupStore groupStore;
	/**
	 * Cached copy of the group store's members, refetched after every add or remove; its order is
	 * the row order.
	 */
	private Employee[] employees;
	/**
	 * True when the work form was opened for the whole group rather than for one employee; it is
	 * read on save.
	 */
	private boolean groupMode;

	public EmployeeGroupForm(Display display, Displayable parentForm) {
		// The title starts empty; updateTitle sets it on refresh and after edits.
		super("", List.IMPLICIT);

		// Wrapping lets the two-line rows, name then status, show in full.
		setFitPolicy(TEXT_WRAP_ON);
		dataStore = DataStore.getInstance();
		this.display = display;
		this.parentForm = parentForm;
		this.groupMode = false;

		openCommand = new Command(Strings.selectLabel,
				Command.OK, 1);
		addCommand(openCommand);

		backCommand = new Command(Strings.exitLabel,
				Command.EXIT, 2);
		addCommand(backCommand);

		removeCommand = new Command(Strings.removeFromGroupLabel,
				Command.OK, 2);
		addCommand(removeCommand);

		addByCodeCommand = new Command(Strings.addByCodeLabel,
				Command.OK, 2);
		addCommand(addByCodeCommand);

		addByListCommand = new Command(Strings.addByListLabel,
				Command.OK, 2);
		addCommand(addByListCommand);

		groupWorkCommand = new Command(Strings.recordGroupWorkLabel,
				Command.OK, 2);
		addCommand(groupWorkCommand);

		employeeList = new EmployeeList();
		employeeList.setCommandListener(this);

		typeForm = new RecordForm();
		typeForm.setCommandListener(this);

		// The work form gets this form as its listener, so its save and cancel arrive in the d ==
		// workForm branch.
		workForm = new ExpenseEditForm("", this, display);

		searchForm = new EmployeeSearchForm(employeeList);
		searchForm.setCommandListener(this);

		retryForm = new ErrorForm(this);
		retryForm.setCommandListener(this);

		groupStore = EmployeeGroupStore.getInstance();

		setCommandListener(this);
	}

	public void refreshEmployeeList() {
		employeeList.loadEmployees();
	}

	/**
	 * Leaves the pick list's employees null, so its select handling finds no employee until
	 * refreshEmployeeList runs.
	 */
	public void clearEmployeeList() {
		employeeList.deleteAll();
		employeeList.employees = null;
	}

	/**
	 * The group must be loaded before refreshRecords, which indexes employees. Activities are
	 * reloaded so the work form's choices match the store.
	 */
	public void refresh() {
		updateTitle();
		Strings.log("Refresh start");

		Strings.log("Project:"
				+ SettingsStore.getProjectCode());

		Strings.log("Task:"
				+ SettingsStore.getTaskCode());

		groupStore.load(SettingsStore.getProjectCode(),
				SettingsStore.getTaskCode());

		employees = groupStore.getEmployees();
		Strings.log("Group count:" + employees.length);

		workForm.refreshActivities();
		Strings.log("Refresh end");
		refreshRecords();
	}

	/**
	 * Attendance records are reloaded before matching, and each employee gets exactly one row,
	 * which keeps the rows aligned with employees.
	 */
	private void refreshRecords() {
		Strings.log("EmployeeGroupForm.RefreshRecords");

		deleteAll();
		dataStore.loadAttendanceRecords();
		for (int i = 0; i < employees.length; i++) {
			AttendanceRecord record = dataStore
					.findAttendanceRecord(employees[i]);
			if (record == null) {
				Strings.log("record:null");
				String text = employees[i].getDisplayName();
				text = text + "\r\n" + Strings.notRecordedLabel;
				append(text, null);
			} else {
				String text = employees[i].getDisplayName();
				Strings.log("record.getRecordType():"
						+ record.getType());
				// Type 1 adds its description and the formatted work time; types 2 to 6 add only
				// their configured description; any other type leaves just the name.
				switch (record.getType()) {
				case 1:
					text += "\r\n"
							+ SettingsStore.getRecord1Description()
							+ " "
							+ Strings
									.formatTime(record.getWorkTime());
					break;
				case 2:
					text += "\r\n"
							+ SettingsStore.getRecord2Description();
					break;
				case 3:
					text += "\r\n"
							+ SettingsStore.getRecord3Description();
					break;
				case 4:
					text += "\r\n"
							+ SettingsStore.getRecord4Description();
					break;
				case 5:
					text += "\r\n"
							+ SettingsStore.getRecord5Description();
					break;
				case 6:
					text += "\r\n"
							+ SettingsStore
									.getRecord6Description();
					break;
				}
				append(text, null);
			}

		}
	}

	public void commandAction(Command c, Displayable d) {
		if (d == this) {
			// The store, the cached array and the row are updated together so the indexes stay
			// aligned, and the employee's attendance record is dropped with them.
			if (c == removeCommand) {
				if (getSelectedIndex() >= 0) {
					Employee employee = employees[getSelectedIndex()];
					Strings.log("employee.code="
							+ employee.getCode());
					groupStore.removeEmployee(employee);
					employees = groupStore.getEmployees();
					delete(getSelectedIndex());
					dataStore.removeAttendanceRecord(employee);
					updateTitle();
				}
			} else if (c == addByListCommand) {
				display.setCurrent(employeeList);
			} else if (c == addByCodeCommand) {
				searchForm.setSearchText("");
				display.setCurrent(searchForm);
			} else if (c == groupWorkCommand) {
				groupMode = true;
				workForm.setRecord(null);
				workForm
						.setDate(SettingsStore
								.getSheetDate());
				workForm.setProject(dataStore
						.getProject());
				workForm.setTask(dataStore
						.getTask());
				// A placeholder employee with code 0 stands for the whole group in the work form;
				// on save, groupMode sends the record to each member instead.
				Employee all = new Employee();
				all.setCode("0");
				all.setName("<" + Strings.groupLabel + ">");
				workForm.setEmployee(all);
				workForm.show();
			} else if (c == backCommand) {
				// Row 0 of the parent list is rewritten as recorded employees over group members
				// for the current project and task, for example Employees(3/5).
				List form = (List) parentForm;
				form
						.set(
								0,
								Strings.employeesLabel
										+ "("
										+ dataStore
												.countAttendanceRecords()
										+ "/"
										+ RecordStoreHelper
												.countFilteredRecords(
														FieldCodes.groupEmployees,
														new EmployeeProjectTaskFilter(
																SettingsStore
																		.getProjectCode(),
																SettingsStore
																		.getTaskCode()))
										+ ")", null);
				display.setCurrent(parentForm);
			} else if ((c == List.SELECT_COMMAND)
					|| (c == openCommand)) {
				if (getSelectedIndex() >= 0) {
					typeForm
							.setDate(SettingsStore
									.getSheetDate());
					typeForm
							.setRecord(employees[getSelectedIndex()]);
					display.setCurrent(typeForm);
				}
			}
		} else if (d == employeeList) {
			if (c == employeeList.getSelectCommand()
					|| c == List.SELECT_COMMAND) {
				// No employee is taken when the pick list was cleared or nothing is selected; the
				// list then just returns to this screen.
				Employee e = employeeList.employees != null
						&& employeeList.getSelectedIndex() >= 0 ? employeeList.employees[employeeList
						.getSelectedIndex()]
						: null;
				if (e != null) {
					try {
						addEmployee(e, false);
					} catch (SyncException se) {
						// An Alert shown on its own returns after two seconds to the screen that
						// was current before it, here the pick list.
						Alert msg = new Alert(
								Strings.errorTitle, se
										.getMessage(),
								null, AlertType.ERROR);
						msg.setTimeout(2000);
						display.setCurrent(msg);
						return;
					} catch (SaveException se) {
						Alert msg = new Alert(
								Strings.errorTitle, se
										.getMessage(),
								null, AlertType.ERROR);
						msg.setTimeout(2000);
						display.setCurrent(msg);
						return;
					}
				}
				updateTitle();
				display.setCurrent(this);
			} else if (c == employeeList.getBackCommand()) {
				display.setCurrent(this);
			}
		} else if (d == typeForm) {
			if (c == typeForm.getOkCommand()) {
				// Type 1 opens the work form for the selected employee with any existing record.
				// Types 2 to 6 save an absence at once, carrying only the employee, project, task,
				// sheet date and type.
				switch (typeForm.getSelectedType()) {
				case 1:
					AttendanceRecord record = dataStore
							.findAttendanceRecord(employees[getSelectedIndex()]);
					workForm
							.setDate(SettingsStore
									.getSheetDate());
					workForm
							.setProject(dataStore
									.getProject());
					workForm
							.setTask(dataStore
									.getTask());
					workForm
							.setEmployee(employees[getSelectedIndex()]);

					groupMode = false;
					workForm.setRecord(record);
					workForm.show();
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// Add Absence
					AttendanceRecord absenceRecord = new AttendanceRecord();
					absenceRecord
							.setEmployeeCode(typeForm
									.getRecord()
									.getCode());
					absenceRecord
							.setProjectCode(SettingsStore
									.getProjectCode());
					absenceRecord
							.setTaskCode(SettingsStore
									.getTaskCode());
					absenceRecord
							.setDate(SettingsStore
									.getSheetDate());
					absenceRecord
							.setType(typeForm
									.getSelectedType());

					Strings
							.log("absenceRecord.getRecordDate():"
									+ absenceRecord
											.getDate());
					dataStore
							.addOrUpdateAttendanceRecord(
									employees[getSelectedIndex()],
									absenceRecord);
					refreshRecords();
					updateTitle();
					display.setCurrent(this);
					break;
				}

			} else if (c == typeForm.getBackCommand()) {
				display.setCurrent(this);
			}
		} else if (d == workForm) {
			if (c == workForm.getSaveCommand()) {
				String mesg = workForm.validate();
				// An empty message means the input is valid; anything else is shown for two
				// seconds and the work form stays open.
				if (mesg.length() > 0) {
					Alert alert = new Alert(Strings.errorTitle, mesg,
							null, AlertType.ERROR);
					alert.setTimeout(2000);
					display.setCurrent(alert);
					return;
				}
				if (groupMode) {
					Strings.log("isRecordGroup");
					AttendanceRecord record = workForm
							.buildRecord();
					// Only members with no attendance record get a copy of the group record, under
					// their own employee code, and existing records are kept. With five members of
					// whom two are recorded, three records are added.
					for (int i = 0; i < employees.length; i++) {
						AttendanceRecord currentRecord = dataStore
								.findAttendanceRecord(employees[i]);
						if (currentRecord == null) {
							AttendanceRecord existentRecord = new AttendanceRecord();
							existentRecord
									.copyFrom(record);
							existentRecord
									.setEmployeeCode(employees[i]
											.getCode());

							dataStore
									.addOrUpdateAttendanceRecord(
											employees[i],
											existentRecord);
						}
					}

				} else {
					dataStore
							.addOrUpdateAttendanceRecord(
									employees[getSelectedIndex()],
									workForm
											.buildRecord());
				}

				refreshRecords();
				updateTitle();
				display.setCurrent(this);
			} else if (c == workForm.getCancelCommand()) {
				display.setCurrent(this);
			}
		} else if (d == searchForm) {
			if (c == searchForm.getAddCommand()) {
				Employee e = searchForm.getFoundEmployee();
				if (e == null) {
					Alert msg = new Alert(Strings.errorTitle,
							Strings.employeeCodeMissingText, null,
							AlertType.ERROR);
					msg.setTimeout(2000);
					display.setCurrent(msg);
					return;
				}
				try {
					addEmployee(e, false);
				} catch (SyncException se) {
					Alert msg = new Alert(Strings.errorTitle, se
							.getMessage(), null,
							AlertType.ERROR);
					msg.setTimeout(2000);
					display.setCurrent(msg);
					return;
				} catch (SaveException se) {
					// An unknown employee found by code is not rejected outright: the retry form
					// lets the user confirm, and its OK re-adds with retry set.
					retryForm.setPreviousDisplayable(searchForm);
					retryForm.setNextDisplayable(this);
					retryForm.setMessage(se.getMessage());
					display.setCurrent(retryForm);
					return;
				}
				updateTitle();
				display.setCurrent(this);
			} else if (c == searchForm.getBackCommand()) {
				display.setCurrent(this);
			}
		} else if (d == retryForm) {
			if (c == retryForm.getOkCommand()) {
				// Only a retry that came from the search form re-adds; either way the display
				// moves on to the next screen, this list.
				if (retryForm.getPreviousDisplayable() == searchForm) {
					try {
						addEmployee(searchForm.getFoundEmployee(), true);
					} catch (SyncException se) {
						se.printStackTrace();
					} catch (SaveException se) {
						se.printStackTrace();
					}
				}
				display.setCurrent(retryForm.getNextDisplayable());
			} else if (c == retryForm.getCancelCommand()) {
				display.setCurrent(retryForm.getPreviousDisplayable());
			}
		}
	}

	/**
	 * A code already in the group for this project and task raises SyncException, and an unknown
	 * employee raises SaveException unless retry is true. Otherwise a copy bound to the current
	 * project and task is stored and a not-recorded row is appended. Returns an empty string.
	 */
	private String addEmployee(Employee e, boolean retry)
			throws SyncException, SaveException {
		Strings.log("AddEmployee");
		Employee existEmployee = groupStore.findEmployee(
				e.getCode(), SettingsStore.getProjectCode(),
				SettingsStore.getTaskCode());
		if (existEmployee != null) {
			throw new SyncException(
					Strings.employeeInGroupText);
		}

		if ((!retry)
				&& (e.isUnknown() == true)) {
			throw new SaveException(
					Strings.unknownEmployeeText);
		}

		Employee employee = new Employee();
		employee.setProjectCode(dataStore.getProject()
				.getCode());
		employee.setTaskCode(dataStore.getTask().getCode());
		employee.setCode(e.getCode());
		employee.setName(e.getName());
		employee.setName(e.getName());
		employee.setUnknown(e.isUnknown());
		Strings.log("-code=" + employee.getCode());
		Strings.log("-name=" + employee.getName());
		Strings.log("-project="
				+ employee.getProjectCode());
		Strings.log("-task=" + employee.getTaskCode());
		groupStore.addEmployee(employee);
		// The rows line up with employees only if the store lists the new member last, matching
		// the row appended below.
		employees = groupStore.getEmployees();
		String text = employee.getDisplayName();
		text = text + "\r\n" + Strings.notRecordedLabel + "\r\n";
		append(text, null);
		return "";
	}

	public Command getBackCommand() {
		return backCommand;
	}

	public Command getOpenCommand() {
		return openCommand;
	}

	public int getGroupCount() {
		return groupStore.getCount();
	}

	/**
	 * The title reads project|task|date(recorded/group size), for example P1|T2|date(3/5).
	 */
	public void updateTitle() {
		setTitle(SettingsStore.getProjectCode() + "|"
				+ SettingsStore.getTaskCode() + "|"
				+ Strings.formatDate(SettingsStore.getSheetDate())
				+ "(" + dataStore.countAttendanceRecords() + "/"
				+ groupStore.getCount() + ")");
	}

	/**
	 * Resets the child forms so they pick up the new settings on their next use.
	 */
	public void onSettingsChanged() {
		Strings.log("EmployeeGroupForm.ApplyNewSettings");
		workForm.reset();
		typeForm.reset();
	}
}
