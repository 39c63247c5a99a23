/**
 * A screen that is told when the server's settings have changed.
 */
public interface RecordEditor {
	public void onSettingsChanged();
}
