/*
 * Lists stored fuel records as "equipment|quantity" rows and drives the screens around them. Choosing a
 * row, or the new command, opens the edit form on that record. The equipment command shows a
 * second list, and picking an item there opens the form on a new record for that equipment. The
 * form's OK saves through DataStore, then reloads both lists. The row arrays are filled only by
 * refresh methods, so refresh() must run before the list is first used. Every row index is also an
 * index into the matching array.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 給油レコード一覧
 */
public final class FuelForm extends List implements CommandListener {
	private Display display;// 操作するスクリーンだよ
	private Displayable previousDisplayable;// 前のスクリーンだよ
	private DataStore dataStore;// レコードストア
	private EquipmentGroupStore groupStore;// 機材グループ
	/**
	 * Both arrays are rebuilt together with their lists, so a selected index i always refers to
	 * element i.
	 */
	private FuelRecord[] fuelRecords;// アレイだよ
	private Equipment[] equipments;// アレイだよ
	private Command editCommand;
	private Command newCommand;
	private Command deleteCommand;
	private Command backCommand;
	private List equipmentList;
	private Command selectCommand;
	private Command cancelCommand;
	private ExpenseEditor fuelEditor;

	/**
	 * コンストラクター
	 */
	public FuelForm(Display display, Displayable previousDisplayable) {
		// IMPLICIT means selecting a row fires List.SELECT_COMMAND, which commandAction handles
		// like the new command.
		super(Strings.fuelLabel, List.IMPLICIT);
		this.display = display;
		this.previousDisplayable = previousDisplayable;
		// 機材コマンドを登録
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
		// 機材リストを作成中
		equipmentList = new List(Strings.equipmentListLabel, List.IMPLICIT);
		// 確定コマンドを登録
		selectCommand = new Command(Strings.okLabel, Command.OK, 1);
		equipmentList.addCommand(selectCommand);
		// 取消コマンドを登録
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		equipmentList.addCommand(cancelCommand);
		equipmentList.setCommandListener(this);
		// 機材グループ
		groupStore = EquipmentGroupStore.getInstance();
		dataStore = DataStore.getInstance();
		// 編集フォーム
		fuelEditor = new ExpenseEditor(this, display);
		// The form was also given this list as its button listener, so menu commands and button
		// presses both arrive in commandAction with the form as the Displayable.
		fuelEditor.setCommandListener(this);
	}

	/**
	 * 給油エントリーを更新
	 */
	private void refreshRecords() {
		Strings.log("FuelRecordsList.RefreshRecords");
		deleteAll();
		// 給油項目
		dataStore.loadFuelRecords();
		fuelRecords = dataStore.getFuelRecords();
		Strings.log("FuelRecordList.RefreshRecords.fuelRecords.length:"
				+ fuelRecords.length);
		for (int i = 0; i < fuelRecords.length; i++) {
			Strings.log("FuelRecordList.RefreshRecords.i:" + i);
			Strings.log("FuelRecordList.RefreshRecords.fuelRecords[i]:"
					+ fuelRecords[i]);
			Strings.log("FuelRecordList.RefreshRecords.fuelRecords[i].getEquipmentCode:"
					+ fuelRecords[i].getEquipmentCode());
			Strings.log("FuelRecordList.RefreshRecords.fuelRecords[i].getFuelLitres:"
					+ fuelRecords[i].getQuantity());
			// For example, equipment "A1" with quantity 25.0 gives the row "A1|25.0".
			append(fuelRecords[i].getEquipmentCode() + "|"
					+ fuelRecords[i].getQuantity(), null);
		}

	}

	/**
	 * 機材を更新
	 */
	private void refreshEquipments() {
		Strings.log("FuelRecordsList.RefreshEquipmentGroup");
		equipments = groupStore.getGroups();
		equipmentList.deleteAll();
		for (int i = 0; i < equipments.length; i++) {
			equipmentList.append(equipments[i].getCompositeKey(), null);
		}
	}

	/**
	 * 一覧を更新
	 */
	public final void refresh() {
		Strings.log("FuelRecordsList.Refresh");
		refreshRecords();
		refreshEquipments();
	}

	/**
	 * コマンド処理
	 * 
	 * @param command
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (displayable == this) {
			// Both commands edit the selected row. With no selection (index -1, e.g. an empty
			// list), nothing happens.
			if (command == editCommand || command == List.SELECT_COMMAND) {
				// 選択した給油レコードを編集
				if (getSelectedIndex() == -1) {
					return;
				}
				// Date, project and task are set fresh on every open, so an edited record gets
				// today's date and the current project and task when saved.
				FuelRecord record = fuelRecords[getSelectedIndex()];
				fuelEditor.setDate(Strings.toDate(System.currentTimeMillis()));
				fuelEditor.setProject(dataStore.getProject());
				fuelEditor.setTask(dataStore.getTask());
				fuelEditor.setFuelRecord(record);
				fuelEditor.show();
			} else if (command == newCommand) {
				// 機材リストへ
				refreshEquipments();
				display.setCurrent(equipmentList);
			} else if (command == deleteCommand) {
				// 削除
				if (getSelectedIndex() == -1) {
					return;
				}
				FuelRecord record;
				record = fuelRecords[getSelectedIndex()];
				if (record == null) {
					return;
				}
				// The record is deleted from storage, then the list is rebuilt so rows and
				// fuelRecords stay aligned.
				RecordStoreHelper.deleteRecord(FieldCodes.sheetFuel, record);
				refreshRecords();
			} else if (command == backCommand) {
				// 戻る
				((List) previousDisplayable).set(2, Strings.fuelLabel + "("
						+ dataStore.countFuelRecords() + ")", null);
				// Just before returning, item 2 of previousDisplayable is replaced with the title
				// plus the current count, e.g. "<title>(3)". So the previous screen must be a List
				// with at least three items, or the cast or set call throws.
				display.setCurrent(previousDisplayable);
			}
		} else if (displayable == equipmentList) {
			// 機材リスト
			if (command == selectCommand || command == List.SELECT_COMMAND) {
				if (equipmentList.getSelectedIndex() == -1) {
					return;
				}
				// The selected equipment is attached first. setFuelRecord(null) then starts an
				// empty record without touching it.
				Strings.log("FuelRecordsList.equipments["
						+ equipmentList.getSelectedIndex()
						+ "]="
						+ equipments[equipmentList.getSelectedIndex()]);
				// 給油項目作成
				fuelEditor
						.setEquipment(equipments[equipmentList.getSelectedIndex()]);
				fuelEditor.setDate(Strings.toDate(System.currentTimeMillis()));
				fuelEditor.setProject(dataStore.getProject());
				fuelEditor.setTask(dataStore.getTask());
				fuelEditor.setFuelRecord(null);
				fuelEditor.show();
			} else if (command == cancelCommand) {
				// 戻る
				display.setCurrent(this);
			}
		} else if (displayable == fuelEditor) {
			// 編集フォーム
			if (command == fuelEditor.getOkCommand()) {
				String errorMessage = fuelEditor.validate();
				// A non-empty message means invalid input. The alert shows for 2000 ms and then
				// returns to the form, which is still current, and nothing is saved.
				if (errorMessage.length() > 0) {
					Alert alert = new Alert(Strings.errorTitle, errorMessage, null,
							AlertType.ERROR);
					alert.setTimeout(2000);
					display.setCurrent(alert);
					return;
				}
				// buildFuelRecord can throw NumberFormatException on empty number fields. In that
				// case nothing is saved and the screen does not change.
				dataStore
						.addOrUpdateFuelRecord(fuelEditor.buildFuelRecord());
				refresh();
				display.setCurrent(this);
			} else if (command == fuelEditor.getCancelCommand()) {
				display.setCurrent(this);
			}
		}

	}
}
