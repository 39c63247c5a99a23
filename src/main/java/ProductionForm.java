/*
 * Lists stored production records as "type|quantity" rows and manages the screens around them.
 * Choosing a row, or the new command, opens the edit form on that record. The type command opens a
 * list of activity types, and picking one opens the form on a new record of that type. The form's
 * OK saves through DataStore and then reloads both lists. Rows and arrays are rebuilt together by
 * the refresh methods, which must run before first use.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 作業レコード一覧
 */
public final class ProductionForm extends List implements CommandListener {
	private Display display;// 操作するスクリーンだよ
	private Displayable previousDisplayable;// 前のスクリーンだよ
	private DataStore dataStore;// レコードストア
	/**
	 * Index i here matches row i of this list, and productionTypes matches productionTypeList in
	 * the same way.
	 */
	private ExpenseRecord[] records;// アレイだよ
	private ActivityRecord[] productionTypes;// アレイだよ
	private Command editCommand;// 選択したエントリーを編集
	private Command newCommand;// 種類の選択
	private Command deleteCommand;// 削除
	private Command backCommand;// 戻る
	private List productionTypeList;// 種類リスト
	private Command selectCommand;// 種類選択
	private Command cancelCommand;// キャンセル
	private ReimbursementEditor productionEditor;// 編集フォーム

	/**
	 * コンストラクター
	 */
	public ProductionForm(Display display, Displayable previousDisplayable) {
		// IMPLICIT makes row selection fire List.SELECT_COMMAND, which is handled like the new
		// command.
		super(Strings.productionLabel, List.IMPLICIT);
		this.display = display;
		this.previousDisplayable = previousDisplayable;
		// 種類コマンドを登録
		newCommand = new Command(Strings.newRecordLabel, Command.OK, 2);
		addCommand(newCommand);
		// 新規コマンドを登録
		editCommand = new Command(Strings.editLabel, Command.OK, 2);
		addCommand(editCommand);
		// 削除コマンドを登録
		deleteCommand = new Command(Strings.deleteLabel, Command.OK, 2);
		addCommand(deleteCommand);
		// 戻るコマンドを登録
		backCommand = new Command(Strings.exitLabel, Command.EXIT, 1);
		addCommand(backCommand);
		setCommandListener(this);
		// 種類リストの作成
		productionTypeList = new List(Strings.productionTypeLabel, List.IMPLICIT);
		// 確定コマンドの登録
		selectCommand = new Command(Strings.okLabel, Command.OK, 1);
		productionTypeList.addCommand(selectCommand);
		// 取消コマンドを登録
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		productionTypeList.addCommand(cancelCommand);
		productionTypeList.setCommandListener(this);
		dataStore = DataStore.getInstance();
		// 編集フォーム
		productionEditor = new ReimbursementEditor(this, display);
		// Menu commands and button presses from the form both arrive here, with the form as the
		// Displayable.
		productionEditor.setCommandListener(this);
	}

	/**
	 * エントリーを更新
	 */
	private void refreshRecords() {
		deleteAll();
		// 作業項目
		dataStore.loadProductionRecords();
		records = dataStore.getProductionRecords();
		for (int i = 0; i < records.length; i++) {
			// For example, type "DIG" and quantity 5 give the row "DIG|5".
			append(records[i].getProductionTypeCode() + "|"
					+ records[i].getQuantity(), null);
		}

	}

	/**
	 * 種類を更新
	 */
	private void refreshProductionTypes() {
		productionTypes = ActivityRecord.loadAll();
		productionTypeList.deleteAll();
		for (int i = 0; i < productionTypes.length; i++) {
			productionTypeList.append(productionTypes[i].getDisplayName(), null);
		}
	}

	/**
	 * 一覧を更新
	 */
	public final void refresh() {
		refreshRecords();
		refreshProductionTypes();
	}

	/**
	 * コマンド処理
	 * 
	 * @param command
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (displayable == this) {
			// With no selection (index -1), nothing happens.
			if (command == editCommand || command == List.SELECT_COMMAND) {
				if (getSelectedIndex() == -1) {
					return;
				}
				// 選択したエントリーを編集
				ExpenseRecord record = records[getSelectedIndex()];
				productionEditor.setDate(Strings.toDate(System.currentTimeMillis()));
				productionEditor.setProject(dataStore.getProject());
				productionEditor.setTask(dataStore.getTask());
				productionEditor.setRecord(record);
				// The form is made current directly, not through show(), so focus is not moved to
				// the quantity field on this path.
				display.setCurrent(productionEditor);
			} else if (command == newCommand) {
				// 種類リストへ
				refreshProductionTypes();
				display.setCurrent(productionTypeList);
			} else if (command == deleteCommand) {
				// 削除
				if (getSelectedIndex() == -1) {
					return;
				}
				ExpenseRecord record;
				record = records[getSelectedIndex()];
				if (record == null) {
					return;
				}
				// The list is rebuilt after the delete so rows and records stay aligned.
				RecordStoreHelper.deleteRecord(FieldCodes.sheetProduction, record);
				refreshRecords();
			} else if (command == backCommand) {
				// 戻る
				((List) previousDisplayable).set(3, Strings.productionLabel + "("
						+ dataStore.countProductionRecords() + ")", null);
				// Item 3 of previousDisplayable has already been set to the title plus the count,
				// e.g. "<title>(4)". So that screen must be a List with at least four items.
				display.setCurrent(previousDisplayable);
			}
		} else if (displayable == productionTypeList) {
			// 種類リスト
			if (command == selectCommand || command == List.SELECT_COMMAND) {
				if (productionTypeList.getSelectedIndex() == -1) {
					return;
				}
				// The chosen type is attached first. setRecord(null) then clears the quantity and
				// starts a new record while keeping that type.
				Strings.log("ProductionRecordsList.productionTypes["
						+ productionTypeList.getSelectedIndex()
						+ "]="
						+ productionTypes[productionTypeList.getSelectedIndex()]);
				// 作業項目作成
				productionEditor
						.setProductionType(productionTypes[productionTypeList
								.getSelectedIndex()]);
				productionEditor.setDate(Strings.toDate(System.currentTimeMillis()));
				productionEditor.setProject(dataStore.getProject());
				productionEditor.setTask(dataStore.getTask());
				productionEditor.setRecord(null);
				productionEditor.show();
			} else if (command == cancelCommand) {
				// 戻る
				display.setCurrent(this);
			}
		} else if (displayable == productionEditor) {
			// 編集フォーム
			if (command == productionEditor.getOkCommand()) {
				String errorMessage = productionEditor.validate();
				// An alert lasting 2000 ms is shown for a non-empty message. The form stays
				// current and nothing is saved.
				if (errorMessage.length() > 0) {
					Alert alert = new Alert(Strings.errorTitle, errorMessage, null,
							AlertType.ERROR);
					alert.setTimeout(2000);
					display.setCurrent(alert);
					return;
				}
				// An empty or out-of-range quantity makes buildRecord throw, so nothing is saved
				// and the screen does not change.
				dataStore
						.addOrUpdateProductionRecord(productionEditor.buildRecord());
				refresh();
				display.setCurrent(this);
			} else if (command == productionEditor.getCancelCommand()) {
				display.setCurrent(this);
			}
		}
	}
}
