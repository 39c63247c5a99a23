/*
 * Looks up an employee from the code typed into the field, on every change, and shows the name or
 * an "unknown" text below it. getResult() returns the found employee marked known, or a new
 * employee with the typed code marked unknown. It returns null when the field is empty.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// コード入力で社員を検索するフォーム
public final class EmployeeSearchForm extends Form implements ItemStateListener {
	/*
	 * 構造フィールド
	 */
	private volatile boolean searching = false;
	private volatile boolean locked;
	private TextField codeField;
	private StringItem resultItem;
	private Command okCommand;
	private Command cancelCommand;
	private Employee result;
	private EmployeeList employeeList;

	/*
	 * コンストラクター
	 */
	public EmployeeSearchForm(EmployeeList employeeList) {
		super(Strings.addByCodeLabel);
		locked = false;
		codeField = new TextField(Strings.employeeCodeLabel, "", 32,
				TextField.ANY);
		append(codeField);
		resultItem = new StringItem("", "");
		append(resultItem);
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(cancelCommand);
		result = new Employee();
		setItemStateListener(this);
		this.employeeList = employeeList;
	}

	/*
	 * コード入力のたびに検索し、見つからなければ新規社員を作る
	 */
	public final void itemStateChanged(Item item) {
			 // The lookup runs on each user edit. A blank code clears the result to null.
			 if(item == codeField) {
			if (codeField.getString().length() == 0) {
				result = null;
				resultItem.setText("");
				return;
			}
			Strings.log("1");
			try {
				result = employeeList
						.findEmployee(codeField.getString());
				Strings.log("2");
				if (result != null) {
					Strings.log("3");
					resultItem.setText(result.getName());
					// A found employee is marked known. The unknown flag is set to true only on
					// the new employees built below.
					result.setUnknown(false);
				} else {
					Strings.log("4");
					resultItem.setText(Strings.unknownEmployeeText);
					result = new Employee();
					result.setCode(codeField.getString());
					result.setName(Strings.unknownEmployeeText);
					result.setUnknown(true);
				}
			} catch (Exception e) {
				// A failed lookup is handled the same way as a missing employee.
				Strings.log("5");
				resultItem.setText(Strings.unknownEmployeeText);
				result = new Employee();
				result.setCode(codeField.getString());
				result.setName(Strings.unknownEmployeeText);
				result.setUnknown(true);
			}
		}
	}

	public final Command getBackCommand() {
		return cancelCommand;
	}

	public final Command getAddCommand() {
		return okCommand;
	}

	public final Employee getFoundEmployee() {
		return result;
	}

	/**
	 * Setting the field in code does not fire itemStateChanged, so the result stays null until the
	 * user edits the code.
	 */
	public final void setSearchText(String code) {
		result = null;
		resultItem.setText("");
		codeField.setString(code);
	}
}
