/*
 * An untitled form with a single 32-character text field labelled as a password. The owner handles
 * the OK and cancel commands and reads the trimmed value.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameForm extends Form 
{
	private TextField passwordField;
	private Command okCommand;
	private Command cancelCommand;
	
	public NameForm()
	{
		super(null);
		
		// The ANY constraint without PASSWORD leaves the text unmasked.
		passwordField = new TextField(Strings.passwordLabel, null, 32, TextField.ANY);
	
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);

		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(cancelCommand);
		
		append(passwordField);
	}
	
	public Command getOkCommand() { return okCommand; }
	public Command getCancelCommand() { return cancelCommand; }

	public String getPassword()
	{
		// Surrounding whitespace is trimmed.
		return passwordField.getString().trim();
	}
}
