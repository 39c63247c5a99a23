/**
 * A screen that can be notified when it is shown.
 */
public interface RecordEditor {
	public void onShow();
}
