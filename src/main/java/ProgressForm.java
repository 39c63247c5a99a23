/*
 * An untitled screen with a non-interactive gauge and a message line for reporting progress.
 * Callers set the range, then advance or set the value.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

public final class ProgressForm extends Form {

	private Gauge progressGauge;
	private StringItem messageItem;
	private Command closeCommand;

	public ProgressForm() {
		super(null);

		// The gauge starts at 0 of 1000 until setMaxProgress changes the range.
		progressGauge = new Gauge(null, false, 1000, 0);
		messageItem = new StringItem(null, null);
		closeCommand = new Command(Strings.cancelLabel,
				Command.CANCEL, 1);

		append(progressGauge);
		append(messageItem);

		addCommand(closeCommand);
	}

	public void setMessage(String message) {
		messageItem.setText(message);
	}

	public void increment() {
		progressGauge.setValue(progressGauge.getValue() + 1);
	}

	public void setProgress(int value) {
		// Only the upper end is clamped: with a maximum of 1000, a value of 1200 becomes 1000.
		if (value > progressGauge.getMaxValue()) {
			value = progressGauge.getMaxValue();
		}
		progressGauge.setValue(value);
	}

	public void setMaxProgress(int max) {
		// A zero or negative maximum becomes 1, so the range always has at least one step.
		if (max > 0) {
			progressGauge.setMaxValue(max);
		} else {
			progressGauge.setMaxValue(1);
		}
	}
}
