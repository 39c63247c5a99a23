/*
 * Shows every job record from storage by its summary and returns the one at the selected row. No
 * command listener is set here, so the caller must attach one and compare commands with
 * getOkCommand() and getBackCommand().
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * 工事一覧
 */
public final class ContactPicker extends List {
	private Command okCommand;
	private Command backCommand;
	private JobRecord[] projects;

	/**
	 * コンストラクター
	 */
	public ContactPicker() {
		super(Strings.projectListLabel, List.IMPLICIT);
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);
		backCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(backCommand);
		// The list is filled once when it is built. Call refresh() again after jobs change.
		refresh();
	}

	/**
	 * リフレッシュ
	 */
	public final void refresh() {
		deleteAll();
		projects = null;
		Record[] list;
		list = RecordStoreHelper.getRecords(FieldCodes.projects);
		// projects is sized to the stored list, so row i shows projects[i].
		projects = new JobRecord[list.length];
		Strings.log("projects.length=" + projects.length);
		for (int i = 0; i < list.length; i++) {
			projects[i] = (JobRecord) list[i];
			append(projects[i].getSummary(), null);
		}
	}

	/**
	 * 選択した工事を返す
	 */
	public final JobRecord getSelected() {
		if (projects != null && projects.length > 0) {
			// This uses the selected row as an index into projects.
			return projects[this.getSelectedIndex()];
		}
		return null;
	}

	/**
	 * 確定コマンド
	 */
	public final Command getOkCommand() {
		return okCommand;
	}

	/**
	 * 戻るコマンド
	 */
	public final Command getBackCommand() {
		return backCommand;
	}
}
