/*
 * An untitled form with a username field and a masked password field, each limited to 32
 * characters. The owner attaches its own listener, compares commands against the two getters, and
 * preloads or reads the fields through the setters and getters.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * This class implements a form for editing an account
 * names and logins
 */

public final class CredentialsForm extends Form 
{
	private TextField userField;
	private TextField passwordField;
	private Command okCommand;
	private Command cancelCommand;
	
	public CredentialsForm()
	{
		super(null);
		
		userField = new TextField(Strings.usernameLabel, null, 32, TextField.ANY);
		// PASSWORD masks the typed characters.
		passwordField = new TextField(Strings.passwordLabel, null, 32, TextField.PASSWORD);
	
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);

		cancelCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
		addCommand(cancelCommand);
		
		append(userField);
		append(passwordField);
	}
	
	public Command getOkCommand() { return okCommand; }
	public Command getCancelCommand() { return cancelCommand; }

	public void setUser(String name) {
		userField.setString(name);
	}
	
	public String getUser() {
		// Leading and trailing spaces are trimmed before the name is returned.
		return userField.getString().trim();
	}

	public void setPassword(String name) {
		passwordField.setString(name);
	}
	
	public String getPassword() {
		// Trimmed the same way as the user name.
		return passwordField.getString().trim();
	}
}
