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
	private Command editCommand;
	private Command addCommand;
	private Command settingsCommand;
	private Command absenceCommand;
	private EmployeeList employeeList;
	private RecordForm absenceForm;
	private ExpenseEditForm recordForm;
	private EmployeeSearchForm addForm;
	private ErrorForm retryForm;
	private Strings repository;
	private Employee[] employees;
	private boolean groupMode;

	public EmployeeGroupForm(Display display, Displayable parentForm) {
		super("", List.IMPLICIT);

		setFitPolicy(TEXT_WRAP_ON);
		dataStore = DataStore.getInstance();
		this.display = display;
		this.parentForm = parentForm;
		this.groupMode = false;

		openCommand = new Command(Strings.open,
				Command.OK, 1);
		addCommand(openCommand);

		backCommand = new Command(Strings.back,
				Command.EXIT, 2);
		addCommand(backCommand);

		editCommand = new Command(Strings.remove,
				Command.OK, 2);
		addCommand(editCommand);

		addCommand = new Command(Strings.add,
				Command.OK, 2);
		addCommand(addCommand);

		settingsCommand = new Command(Strings.chooseEmployee,
				Command.OK, 2);
		addCommand(settingsCommand);

		absenceCommand = new Command(Strings.groupRecord,
				Command.OK, 2);
		addCommand(absenceCommand);

		employeeList = new EmployeeList();
		employeeList.setCommandListener(this);

		absenceForm = new RecordForm();
		absenceForm.setCommandListener(this);

		recordForm = new ExpenseEditForm("", this, display);

		addForm = new EmployeeSearchForm(employeeList);
		addForm.setCommandListener(this);

		retryForm = new ErrorForm(this);
		retryForm.setCommandListener(this);

		repository = Strings.getInstance();

		setCommandListener(this);
	}

	public void refreshEmployeeList() {
		employeeList.loadEmployees();
	}

	public void clearEmployeeList() {
		employeeList.deleteAll();
		employeeList.employees = null;
	}

	public void refresh() {
		updateTitle();
		Strings.log("Refresh start");

		Strings.log("Project:"
				+ dataStore.getCompanyCode());

		Strings.log("Task:"
				+ dataStore.getLanguage());

		repository.load(dataStore.getCompanyCode(),
				dataStore.getLanguage());

		employees = repository.getEmployees();
		Strings.log("Group count:" + employees.length);

		recordForm.refreshActivities();
		Strings.log("Refresh end");
		refreshRecords();
	}

	private void refreshRecords() {
		Strings.log("EmployeeGroupForm.RefreshRecords");

		deleteAll();
		dataStore.loadTrips();
		for (int i = 0; i < employees.length; i++) {
			AttendanceRecord record = dataStore
					.findTrip(employees[i]);
			if (record == null) {
				Strings.log("record:null");
				String text = employees[i].getDisplayName();
				text = text + "\r\n" + Strings.noRecord;
				append(text, null);
			} else {
				String text = employees[i].getDisplayName();
				Strings.log("record.getRecordType():"
						+ record.getRecordType());
				switch (record.getRecordType()) {
				case 1:
					text += "\r\n"
							+ dataStore.getRegion()
							+ " "
							+ Strings
									.formatTime(record.getTime());
					break;
				case 2:
					text += "\r\n"
							+ dataStore.getCurrency();
					break;
				case 3:
					text += "\r\n"
							+ dataStore.getLocale();
					break;
				case 4:
					text += "\r\n"
							+ dataStore.getTimeZone();
					break;
				case 5:
					text += "\r\n"
							+ dataStore.getDateFormat();
					break;
				case 6:
					text += "\r\n"
							+ dataStore
									.getNumberFormat();
					break;
				}
				append(text, null);
			}

		}
	}

	public void commandAction(Command c, Displayable d) {
		if (d == this) {
			if (c == editCommand) {
				if (getSelectedIndex() >= 0) {
					Employee employee = employees[getSelectedIndex()];
					Strings.log("employee.code="
							+ employee.getCode());
					repository.removeEmployee(employee);
					employees = repository.getEmployees();
					delete(getSelectedIndex());
					dataStore.removeTrip(employee);
					updateTitle();
				}
			} else if (c == settingsCommand) {
				display.setCurrent(employeeList);
			} else if (c == addCommand) {
				addForm.setSearchText("");
				display.setCurrent(addForm);
			} else if (c == absenceCommand) {
				groupMode = true;
				recordForm.setRecord((AttendanceRecord) null);
				recordForm
						.setDate(dataStore
								.getInstallDate());
				recordForm.setPrimaryEntry(dataStore
						.getJob());
				recordForm.setSecondaryEntry(dataStore
						.getPerson());
				Employee all = new Employee();
				all.setCode("0");
				all.setName("<" + Strings.all + ">");
				recordForm.setTertiaryEntry(all);
				recordForm.show();
			} else if (c == backCommand) {
				List form = (List) parentForm;
				form
						.set(
								0,
								Strings.employeesItem
										+ "("
										+ dataStore
												.countTrips()
										+ "/"
										+ RecordStoreHelper
												.countFilteredRecords(
														FieldCodes.code007,
														new EmployeeProjectTaskFilter(
																dataStore
																		.getCompanyCode(),
																dataStore
																		.getLanguage()))
										+ ")", null);
				display.setCurrent(parentForm);
			} else if ((c == List.SELECT_COMMAND)
					|| (c == openCommand)) {
				if (getSelectedIndex() >= 0) {
					absenceForm
							.setDate(dataStore
									.getInstallDate());
					absenceForm
							.setRecord(employees[getSelectedIndex()]);
					display.setCurrent(absenceForm);
				}
			}
		} else if (d == employeeList) {
			if (c == employeeList.getSelectCommand()
					|| c == List.SELECT_COMMAND) {
				Employee e = employeeList.employees != null ? employeeList.employees[employeeList
						.getSelectedIndex()]
						: null;
				if (e != null) {
					try {
						addEmployee(e, false);
					} catch (SyncException se) {
						Alert msg = new Alert(
								Strings.error, se
										.getMessage(),
								null, AlertType.ERROR);
						msg.setTimeout(2000);
						display.setCurrent(msg);
						return;
					} catch (SaveException se) {
						Alert msg = new Alert(
								Strings.error, se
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
		} else if (d == absenceForm) {
			if (c == absenceForm.getOkCommand()) {
				switch (absenceForm.getSelectedType()) {
				case 1:
					AttendanceRecord record = dataStore
							.findTrip(employees[getSelectedIndex()]);
					recordForm
							.setDate(dataStore
									.getInstallDate());
					recordForm
							.setPrimaryEntry(dataStore
									.getJob());
					recordForm
							.setSecondaryEntry(dataStore
									.getPerson());
					recordForm
							.setTertiaryEntry(employees[getSelectedIndex()]);

					groupMode = false;
					recordForm.setRecord(record);
					recordForm.show();
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// Add Absence
					AttendanceRecord absenceRecord = new AttendanceRecord();
					absenceRecord
							.setEmployeeCode(absenceForm
									.getRecord()
									.getCode());
					absenceRecord
							.setProjectCode(dataStore
									.getCompanyCode());
					absenceRecord
							.setTaskCode(dataStore
									.getLanguage());
					absenceRecord
							.setRecordDate(dataStore
									.getInstallDate());
					absenceRecord
							.setRecordType(absenceForm
									.getSelectedType());

					Strings
							.log("absenceRecord.getRecordDate():"
									+ absenceRecord
											.getRecordDate());
					dataStore
							.addOrUpdateTrip(
									employees[getSelectedIndex()],
									absenceRecord);
					refreshRecords();
					updateTitle();
					display.setCurrent(this);
					break;
				}

			} else if (c == absenceForm.getBackCommand()) {
				display.setCurrent(this);
			}
		} else if (d == recordForm) {
			if (c == recordForm.getSaveCommand()) {
				String mesg = recordForm.validate();
				if (mesg.length() > 0) {
					Alert alert = new Alert(Strings.error, mesg,
							null, AlertType.ERROR);
					alert.setTimeout(2000);
					display.setCurrent(alert);
					return;
				}
				if (groupMode) {
					Strings.log("isRecordGroup");
					AttendanceRecord record = recordForm
							.buildRecord();
					for (int i = 0; i < employees.length; i++) {
						AttendanceRecord currentRecord = dataStore
								.findTrip(employees[i]);
						if (currentRecord == null) {
							AttendanceRecord existentRecord = new AttendanceRecord();
							existentRecord
									.copyFrom(record);
							existentRecord
									.setEmployeeCode(employees[i]
											.getCode());

							dataStore
									.addOrUpdateTrip(
											employees[i],
											existentRecord);
						}
					}

				} else {
					dataStore
							.addOrUpdateTrip(
									employees[getSelectedIndex()],
									recordForm
											.buildRecord());
				}

				refreshRecords();
				updateTitle();
				display.setCurrent(this);
			} else if (c == recordForm.getCancelCommand()) {
				display.setCurrent(this);
			}
		} else if (d == addForm) {
			if (c == addForm.getAddCommand()) {
				Employee e = addForm.getFoundEmployee();
				if (e == null) {
					Alert msg = new Alert(Strings.error,
							Strings.employeeNotFound, null,
							AlertType.ERROR);
					msg.setTimeout(2000);
					display.setCurrent(msg);
					return;
				}
				try {
					addEmployee(e, false);
				} catch (SyncException se) {
					Alert msg = new Alert(Strings.error, se
							.getMessage(), null,
							AlertType.ERROR);
					msg.setTimeout(2000);
					display.setCurrent(msg);
					return;
				} catch (SaveException se) {
					retryForm.setPreviousScreen(addForm);
					retryForm.setNextScreen(this);
					retryForm.setMessage(se.getMessage());
					display.setCurrent(retryForm);
					return;
				}
				updateTitle();
				display.setCurrent(this);
			} else if (c == addForm.getBackCommand()) {
				display.setCurrent(this);
			}
		} else if (d == retryForm) {
			if (c == retryForm.getRetryCommand()) {
				if (retryForm.getPreviousScreen() == addForm) {
					try {
						addEmployee(addForm.getFoundEmployee(), true);
					} catch (SyncException se) {
						se.printStackTrace();
					} catch (SaveException se) {
						se.printStackTrace();
					}
				}
				display.setCurrent(retryForm.getNextScreen());
			} else if (c == retryForm.getBackCommand()) {
				display.setCurrent(retryForm.getPreviousScreen());
			}
		}
	}

	private String addEmployee(Employee e, boolean retry)
			throws SyncException, SaveException {
		Strings.log("AddEmployee");
		Employee existEmployee = repository.findEmployee(
				e.getCode(), dataStore.getCompanyCode(),
				dataStore.getLanguage());
		if (existEmployee != null) {
			throw new SyncException(
					Strings.employeeExists);
		}

		if ((!retry)
				&& (e.isActive() == true)) {
			throw new SaveException(
					Strings.employeeActive);
		}

		Employee employee = new Employee();
		employee.setProjectCode(dataStore.getJob()
				.getCode());
		employee.setTaskCode(dataStore.getPerson().getName());
		employee.setCode(e.getCode());
		employee.setName(e.getName());
		employee.setDetails(e.getDetails());
		employee.setActive(e.isActive());
		Strings.log("-code=" + employee.getCode());
		Strings.log("-name=" + employee.getName());
		Strings.log("-project="
				+ employee.getProjectCode());
		Strings.log("-task=" + employee.getTaskCode());
		repository.addEmployee(employee);
		employees = repository.getEmployees();
		String text = employee.getDisplayName();
		text = text + "\r\n" + Strings.noRecord + "\r\n";
		append(text, null);
		return "";
	}

	public Command getBackCommand() {
		return backCommand;
	}

	public Command getOpenCommand() {
		return openCommand;
	}

	public int getRecordCount() {
		return repository.getCount();
	}

	public void updateTitle() {
		setTitle(dataStore.getCompanyCode() + "|"
				+ dataStore.getLanguage() + "|"
				+ Strings.formatDate(dataStore.getInstallDate())
				+ "(" + dataStore.countTrips() + "/"
				+ repository.getCount() + ")");
	}

	public void applySettings() {
		Strings.log("EmployeeGroupForm.ApplyNewSettings");
		recordForm.reset();
		absenceForm.reset();
	}
}
