/*
 * A pick list of all stored employees, with an Employee array whose indexes match the rows. The
 * array is package-visible so EmployeeGroupForm can read the selected employee and clear it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class EmployeeList extends List {

	Employee[] employees;
	private Command selectCommand;
	private Command backCommand;

	public EmployeeList() {
		super(Strings.employeeListLabel, List.IMPLICIT);
		selectCommand = new Command(Strings.okLabel,
				Command.OK, 1);
		addCommand(selectCommand);
		backCommand = new Command(Strings.cancelLabel,
				Command.EXIT, 2);
		addCommand(backCommand);

		// list items
		loadEmployees();
	}

	public void loadEmployees() {
		// Rows and the array are both reset so a reload never leaves stale entries.
		deleteAll();
		employees = null;

		Record[] records = RecordStoreHelper
				.getRecords(FieldCodes.employees);

		employees = new Employee[records.length];
		for (int i = 0; i < records.length; i++) {
			employees[i] = (Employee) records[i];
			append(employees[i].getDisplayName(), null);
		}
	}

	/**
	 * Compares codes case-insensitively, so ab matches AB, and returns the first match or null.
	 * The array must be loaded, not cleared to null.
	 */
	public Employee findEmployee(String code) {
		for (int i = 0; i < employees.length; i++) {
			if (employees[i].getCode().toLowerCase()
					.compareTo(code.toLowerCase()) == 0) {
				return employees[i];
			}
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
