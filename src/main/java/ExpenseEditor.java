/*
 * Edits one fuel record. It shows the chosen equipment, counter, quantity and document, and holds
 * date, project, task and equipment values that the owning list sets before calling show().
 * setFuelRecord loads an existing record into the fields, or clears them for a new one when passed
 * null. buildFuelRecord then copies the field text and the held values into that same record
 * object. OK and Cancel button presses go to the listener with this form as the Displayable;
 * Cancel first drops the held record.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * 給油レコード編集フォーム
 */
public final class ExpenseEditor extends Form implements ItemCommandListener {
	// 大事な変数
	private FuelRecord fuelRecord;// 燃料エントリー
	/**
	 * These context values are written into the record by buildFuelRecord only when non-null. A
	 * null value leaves that record field as it was.
	 */
	private Date date;// 日にちだよ
	private JobRecord project;// 工事だよ
	private PersonRecord task;// オーナーだよ
	private Equipment equipment;// 機材だよ

	// グラフィカル上の変数
	private StringItem equipmentLabel;// 機材のラベルだよ
	private TextField counterField;// リットルだよ
	private TextField quantityField;// 金額だよ。
	private TextField documentField;// 備考。
	private StringItem okItem;// 確定ボタンよ
	private StringItem cancelItem;// 取消ボタンよ
	private Command okCommand;// 確定
	private Command cancelCommand;// 取消
	private CommandListener listener;// ほかのリスナーに通知するのよ
	private Display display;// ユーザーが操作するスクリーンだよ

	/**
	 * コンストラクター
	 * 
	 * @param listener
	 */
	public ExpenseEditor(CommandListener listener, Display display) {
		super("");
		this.display = display;
		this.listener = listener;
		// 見出しを作成中
		equipmentLabel = new StringItem(null, null);
		append(equipmentLabel);
		counterField = new TextField(Strings.counterLabel, "", 32, TextField.DECIMAL);
		append(counterField);
		quantityField = new TextField(Strings.filledQuantityLabel, "", 16, TextField.DECIMAL);
		append(quantityField);
		documentField = new TextField(Strings.documentLabel, "", 64, TextField.ANY);
		append(documentField);
		// 確定コマンド
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);
		// 取消コマンド
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(cancelCommand);

		// 確定ボタン
		okItem = new StringItem(null, Strings.okLabel, StringItem.BUTTON);
		okItem.setDefaultCommand(okCommand);
		okItem.setItemCommandListener(this);
		append(okItem);
		// 取消ボタン
		cancelItem = new StringItem(null, Strings.cancelLabel, StringItem.BUTTON);
		cancelItem.setDefaultCommand(cancelCommand);
		cancelItem.setItemCommandListener(this);
		append(cancelItem);

	}

	/**
	 * 画面を表示
	 */
	public final void show() {
		display.setCurrent(this);
		// Focus goes to the counter field so the user can type straight away.
		display.setCurrentItem(counterField);
	}

	/**
	 * 確定コマンド
	 */
	public final Command getOkCommand() {
		return okCommand;
	}

	/**
	 * 取消コマンド
	 */
	public final Command getCancelCommand() {
		return cancelCommand;
	}

	/**
	 * 工事を設定
	 * 
	 * @param project
	 */
	public final void setProject(JobRecord project) {
		this.project = project;
	}

	/**
	 * オーナーを設定
	 * 
	 * @param task
	 */
	public final void setTask(PersonRecord task) {
		this.task = task;
	}

	/**
	 * 日付を設定
	 * 
	 * @param date
	 */
	public final void setDate(Date date) {
		this.date = date;
	}

	/**
	 * 機材を設定
	 * 
	 * @param equipment
	 */
	public final void setEquipment(Equipment equipment) {
		this.equipment = equipment;
		// With null the label reads the equipment resource text followed by ":---". Otherwise it
		// shows the equipment's composite key.
		if (this.equipment == null) {
			this.equipmentLabel.setText(Strings.equipmentLabel + ":" + "---");
		} else {
			this.equipmentLabel.setText(equipment.getCompositeKey());
		}
	}

	/**
	 * 入力内容から給油レコードを作成して返す
	 */
	public final FuelRecord buildFuelRecord() {
		// Editing updates the record passed to setFuelRecord in place. A new object is created
		// only when none is held.
		if (fuelRecord == null) {
			fuelRecord = new FuelRecord();
		}
		if (project != null) {
			fuelRecord.setProjectCode(project.getCode());
		}
		if (task != null) {
			fuelRecord.setTaskCode(task.getCode());
		}
		if (equipment != null) {
			fuelRecord.setEquipmentCode(equipment.getCode());
		}
		if (date != null) {
			fuelRecord.setDate(date);
		}
		// Both fields are parsed as floats, e.g. "12.5" gives 12.5f. An empty field makes
		// parseFloat throw NumberFormatException, which goes out to the caller.
		fuelRecord.setCounter(Float.parseFloat(counterField.getString()));
		fuelRecord.setQuantity(Float.parseFloat(quantityField.getString()));
		fuelRecord.setDocument(documentField.getString());
		Strings.log("getFuelRecord.getEquipmentCode=" + fuelRecord.getEquipmentCode());
		return fuelRecord;
	}

	/**
	 * 給油エントリーを設定
	 * 
	 * @param fuelRecord
	 */
	public final void setFuelRecord(FuelRecord fuelRecord) {
		this.fuelRecord = fuelRecord;
		if (this.fuelRecord != null) {
			Strings.log("FuelRecordForm.setFuelRecord|fuelRecord.getEquipmentCode="
					+ fuelRecord.getEquipmentCode());
			String equipmentCode;
			equipmentCode = fuelRecord.getEquipmentCode();
			// The stored equipment code is used as a key into the equipment store. If exactly one record
			// matches, it becomes the held equipment and its key fills the label. If there are no
			// matches, or several, the raw code is shown and no equipment is held, so the label stays.
			setEquipment(null);
			if (equipmentCode.length() != 0) {
				Record[] records;
				records = RecordStoreHelper.getFilteredRecords(FieldCodes.equipments, new RecordKeyFilter(
						equipmentCode));
				if (records.length == 1) {
					setEquipment((Equipment) records[0]);
				} else {
					equipmentLabel.setText(Strings.equipmentLabel + ": "
							+ equipmentCode);
				}
			}
			// 給油リットル
			fuelRecord.getCounter();
			counterField.setString(Float.toString(this.fuelRecord.getCounter()));
			// 給油コスト
			fuelRecord.getQuantity();
			quantityField.setString(Float.toString(this.fuelRecord.getQuantity()));
			// 給油備考
			fuelRecord.getDocument();
			documentField.setString(this.fuelRecord.getDocument());
			return;
		}
		// The null path starts a fresh record and blanks the fields. It leaves the held equipment
		// alone, so equipment chosen just before this call stays attached to the new record.
		if (this.fuelRecord == null) {
			this.fuelRecord = new FuelRecord();
		}
		// 給油リットル
		counterField.setString("");
		// 給油コスト
		quantityField.setString("");
		// 給油備考
		documentField.setString("");
	}

	/**
	 * ほかのリスナーに通知
	 */
	public final void commandAction(Command command, Item item) {
		if (item == okItem) {
			if (command == okCommand) {
				listener.commandAction(command, this);
			}
		} else if (item == cancelItem) {
			if (command == cancelCommand) {
				// Dropping the record means a later buildFuelRecord without setFuelRecord creates
				// a new object instead of changing the cancelled one.
				fuelRecord = null;
				listener.commandAction(command, this);
			}
		}
	}

	/**
	 * 入力チェック
	 */
	public static String validate() {
		return "";
	}
}
