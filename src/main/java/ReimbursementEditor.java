/*
 * Edits one production record. It shows the chosen type's label and a quantity field, and holds
 * date, project, task and type values that the owning list sets before showing it. setRecord loads
 * an existing record, or clears the field when passed null. buildRecord copies the quantity and
 * the held values into that record. OK and Cancel button presses go to the listener with this form
 * as the Displayable; Cancel first drops the record.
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
 * 作業レコード編集フォーム
 */
public final class ReimbursementEditor extends Form implements
		ItemCommandListener {
	// 大事な変数
	private ExpenseRecord record;// エントリー
	private Date date;// 日にち
	private JobRecord project;// 工事案件だよ
	private PersonRecord task;// オーナーだよ
	/**
	 * Its code is stored in the record's production type code by buildRecord. setRecord reads it back as a
	 * key to find the type again.
	 */
	private ActivityRecord productionType;// 案件仕事の種類だよ

	// グラフィカル上の変数
	private StringItem typeLabel;// 種類のラベルだよ
	private TextField quantityField;// 作業数量だよ
	private StringItem okItem;// 確定ボタンよ
	private StringItem cancelItem;// 取消ボタンよ
	private Command okCommand;// 確定
	private Command cancelCommand;// 取消
	private CommandListener listener;// 通知先のリスナー
	private Display display;// ユーザーが操作するスクリーンだよ

	/**
	 * 初期画面を作る
	 */
	public ReimbursementEditor(CommandListener listener, Display display) {
		super("");
		this.display = display;
		this.listener = listener;
		// 種類のラベルを設定
		typeLabel = new StringItem(null, null);
		append(typeLabel);
		// 作業数量の設定
		quantityField = new TextField(Strings.producedQuantityLabel, "", 16, TextField.NUMERIC);
		// NUMERIC lets the user type up to 16 digit characters. buildRecord parses them with
		// Integer.parseInt, which throws for values outside int range, e.g. "9999999999".
		append(quantityField);
		// 確定コマンドのカスタマイズ
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);
		// 取消コマンドのカスタマイズ
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(cancelCommand);
		// 確定コマンドの登録
		okItem = new StringItem(null, Strings.okLabel, StringItem.BUTTON);
		okItem.setDefaultCommand(okCommand);
		okItem.setItemCommandListener(this);
		append(okItem);
		// 取消コマンドの登録
		cancelItem = new StringItem(null, Strings.cancelLabel, StringItem.BUTTON);
		cancelItem.setDefaultCommand(cancelCommand);
		cancelItem.setItemCommandListener(this);
		append(cancelItem);
	}

	/**
	 * エントリー入力画面を表示
	 */
	public final void show() {
		display.setCurrent(this);
		display.setCurrentItem(quantityField);
	}

	/**
	 * 確定コマンドを返す
	 */
	public final Command getOkCommand() {
		return okCommand;
	}

	/**
	 * 取消コマンドを返す
	 */
	public final Command getCancelCommand() {
		return cancelCommand;
	}

	/**
	 * 工事案件を設定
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
	 * 仕事の種類を設定
	 * 
	 * @param productionType
	 */
	public final void setProductionType(ActivityRecord productionType) {
		this.productionType = productionType;
		// With null the label reads the production type resource text followed by ":---".
		// Otherwise it shows the display name.
		if (this.productionType == null) {
			this.typeLabel.setText(Strings.productionTypeLabel + ":"
					+ "---");
		} else {
			this.typeLabel.setText(productionType.getDisplayName());
		}
	}

	/**
	 * 入力内容からエントリーを構築
	 */
	public final ExpenseRecord buildRecord() {
		// An existing record is changed in place. A new one is created only when none is held.
		if (record == null) {
			record = new ExpenseRecord();
		}
		if (project != null) {
			record.setProjectCode(project.getCode());
		}
		if (task != null) {
			record.setTaskCode(task.getCode());
		}
		if (productionType != null) {
			record.setProductionTypeCode(productionType.getCode());
		}
		if (date != null) {
			record.setDate(date);
		}

		// An empty quantity makes parseInt throw NumberFormatException, which goes out to the
		// caller. For example, "12" gives 12.
		record.setQuantity(Integer.parseInt(quantityField.getString()));
		Strings.log("getProductionRecord.getProductionTypeCode="
				+ record.getProductionTypeCode());
		return record;
	}

	/**
	 * エントリーを設定
	 * 
	 * @param record
	 */
	public final void setRecord(ExpenseRecord record) {
		this.record = record;
		if (this.record != null) {
			Strings.log("ProductionRecordForm.setProductionRecord|productionRecord.getProductionTypeCode="
					+ record.getProductionTypeCode());
			String productionTypeCode;
			productionTypeCode = record.getProductionTypeCode();
			// The code is matched in the production types store with RecordKeyFilter. If exactly
			// one record matches, it becomes the held type. Otherwise the raw code is shown and
			// the held type is left as it was.
			if (productionTypeCode.length() != 0) {
				Record[] records;
				records = RecordStoreHelper
						.getFilteredRecords(FieldCodes.productionTypes,
								new RecordKeyFilter(productionTypeCode));
				if (records.length == 1) {
					setProductionType((ActivityRecord) records[0]);
				} else {
					typeLabel
							.setText(Strings.productionTypeLabel + ": "
									+ productionTypeCode);
				}
			}
			// 作業数量
			record.getQuantity();
			quantityField.setString(Integer.toString(this.record.getQuantity()));
			return;
		}
		// Passing null starts a fresh record and clears the quantity. The type chosen just before
		// this call stays set, so the new record gets that type.
		if (this.record == null) {
			this.record = new ExpenseRecord();
		}
		// 作業数量
		quantityField.setString("");
	}

	/**
	 * リスナーに通知
	 */
	public final void commandAction(Command command, Item item) {
		if (item == okItem) {
			if (command == okCommand) {
				listener.commandAction(command, this);
			}
		} else if (item == cancelItem) {
			if (command == cancelCommand) {
				// Clearing the record here means the next buildRecord without setRecord creates a
				// new object.
				record = null;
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
