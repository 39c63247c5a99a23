/*
 * Keeps one shared in-memory list of the Employee group alongside the employee group record store,
 * as EquipmentGroupStore does for equipment. load replaces the list with the store's filtered
 * records. addEmployee and removeEmployee change both the store and the list, while the update
 * methods change only the list. The find methods scan the list in order and return the first
 * match or null.
 */
import java.util.Vector;

public final class EmployeeGroupStore {

	private static EmployeeGroupStore instance;
	private Vector employees = new Vector();

	public static synchronized EmployeeGroupStore getInstance() {
		if (instance == null) // Singleton pattern
			instance = new EmployeeGroupStore();
		return instance;
	}

	public final void load(String projectCode, String taskCode) {
		Record[] records = RecordStoreHelper.getFilteredRecords(
				FieldCodes.groupEmployees, new EmployeeProjectTaskFilter(projectCode,
						taskCode));
		employees.removeAllElements();
		for (int i = 0; i < records.length; i++) {
			employees.addElement((Employee) records[i]);
		}
	}

	public final Employee findEmployee(String code, String projectCode, String taskCode) {
		for (int i = 0; i < employees.size(); i++) {
			Employee employee = (Employee) employees.elementAt(i);
			if ((employee.getCode().compareTo(code) == 0)
					&& (employee.getProjectCode().compareTo(projectCode) == 0)
					&& (employee.getTaskCode().compareTo(taskCode) == 0))
				return employee;
		}
		return null;
	}

	/**
	 * Matches on getParentId, not on the record id.
	 */
	public final Employee findEmployeeById(int id) {
		for (int i = 0; i < employees.size(); i++) {
			Employee employee = (Employee) employees.elementAt(i);
			if (employee.getParentId() == id)
				return employee;
		}
		return null;
	}

	/**
	 * Returns the first employee that is unknown and whose code equals code.
	 */
	public final Employee findUnknownEmployee(String code) {
		for (int i = 0; i < employees.size(); i++) {
			Employee employee = (Employee) employees.elementAt(i);
			if (employee.isUnknown() && employee.getCode().compareTo(code) == 0)
				return employee;
		}
		return null;
	}

	public final void addEmployee(Employee employee) {
		RecordStoreHelper.addRecord(FieldCodes.groupEmployees, employee);
		employees.addElement(employee);
	}

	public final void updateEmployeeById(Employee employee) {
		for (int i = 0; i < employees.size(); i++) {
			if (employee.getParentId() == ((Employee) employees.elementAt(i)).getParentId()) {
				employees.setElementAt(employee, i);
				return;
			}
		}
	}

	public final void updateEmployee(Employee employee) {
		for (int i = 0; i < employees.size(); i++) {
			if (employee.getCode().compareTo(((Employee) employees.elementAt(i)).getCode()) == 0) {
				employees.setElementAt(employee, i);
				return;
			}
		}
	}

	/**
	 * Only the first employee with the same code, project and task is deleted from the store
	 * and then removed from the list.
	 */
	public final void removeEmployee(Employee employee) {
		for (int i = 0; i < employees.size(); i++) {
			Employee member = (Employee) employees.elementAt(i);
			if ((member.getCode().compareTo(employee.getCode()) == 0)
					&& (member.getProjectCode().compareTo(employee.getProjectCode()) == 0)
					&& (member.getTaskCode().compareTo(employee.getTaskCode()) == 0)) {
				RecordStoreHelper.deleteRecord(FieldCodes.groupEmployees, member);
				employees.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Returns a new array, in the order the employees were added; the objects are the cached ones.
	 */
	public final Employee[] getEmployees() {
		Employee[] employeeArray = new Employee[employees.size()];
		for (int i = 0; i < employeeArray.length; i++)
			employeeArray[i] = (Employee) employees.elementAt(i);
		return employeeArray;
	}

	public final int getCount() {
		return employees.size();
	}
}
