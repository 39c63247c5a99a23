/*
 * Shows a message above two buttons, OK and Cancel, and passes each button press to the
 * CommandListener given to the constructor, with the form itself as the Displayable. The listener
 * tells the two choices apart by comparing the command with getOkCommand() and getCancelCommand().
 * The previous and next screens are only stored here for the listener to read. setMessage can be
 * called at any time to change the text.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * メッセージと確定・取消ボタンを表示するフォーム
 */
public final class ErrorForm extends Form implements ItemCommandListener {
	private CommandListener listener;// ほかのリスナーに通知するリスナー
	private StringItem messageItem;// メッセージ
	private Command okCommand;
	private Command cancelCommand;
	private StringItem okItem;
	private StringItem cancelItem;
	/**
	 * Set and returned but never used inside the form, so the listener alone decides which screen
	 * comes next.
	 */
	private Displayable previousDisplayable;
	private Displayable nextDisplayable;

	/**
	 * リスナーを登録
	 * 
	 * @param listener
	 */
	public ErrorForm(CommandListener listener) {
		super("");
		this.listener = listener;

		// 画面を作成中
		messageItem = new StringItem(null, null);
		append(messageItem);
		// 空行
		append(new StringItem("\n", null));

		// 確定・取消コマンド
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		// The cancel command has type EXIT, so the platform may place it on the back or exit soft
		// key rather than with OK.
		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);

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
		// The same two commands also go in the form's menu, but those reach whatever listener is
		// set with setCommandListener. This constructor sets none, so the listener field only ever
		// hears about the two buttons.
		addCommand(okCommand);
		addCommand(cancelCommand);
	}

	/** 
	 * メッセージを設定
	 * 
	 * @param message
	 */
	public final void setMessage(String message) {
		messageItem.setText(message);
	}

	/**
	 * 前の画面を設定
	 * 
	 * @param previousDisplayable
	 */
	public final void setPreviousDisplayable(Displayable previousDisplayable) {
		this.previousDisplayable = previousDisplayable;
	}

	/**
	 * 前の画面
	 */
	public final Displayable getPreviousDisplayable() {
		return previousDisplayable;
	}

	/**
	 * 次の画面を設定
	 * 
	 * @param nextDisplayable
	 */
	public final void setNextDisplayable(Displayable nextDisplayable) {
		this.nextDisplayable = nextDisplayable;
	}

	/**
	 * 次の画面
	 */
	public final Displayable getNextDisplayable() {
		return nextDisplayable;
	}

	/**
	 * 取消コマンド
	 */
	public final Command getCancelCommand() {
		return cancelCommand;
	}

	/**
	 * OKコマンド
	 */
	public final Command getOkCommand() {
		return okCommand;
	}

	/**
	 * ほかのリスナーに通知
	 */
	public final void commandAction(Command command, Item item) {
		// A press is forwarded only when the command is that button's own default command. The
		// form is passed as the Displayable, so the listener can check it against the screen it
		// expects.
		if (item == okItem) {
			if (command == okCommand) {
				listener.commandAction(command, this);
			}
		} else if (item == cancelItem) {
			if (command == cancelCommand) {
				listener.commandAction(command, this);
			}
		}
	}
}
