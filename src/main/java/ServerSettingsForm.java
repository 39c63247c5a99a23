/*
 * A settings form for an organization code, an organization password, a server URL and a
 * configuration password. The owner preloads each field through a setter, handles the OK and
 * cancel commands itself, and reads the values back.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ServerSettingsForm extends Form
{
	private TextField organizationCodeField;
	private TextField organizationPasswordField;
	private TextField serverUrlField;
	private TextField configPasswordField;
	private Command okCommand;
	private Command cancelCommand;
	
	public ServerSettingsForm()
	{
		super(Strings.configLabel);
		
		// The maximum lengths are 16, 8, 255 and 4 characters. setString on these fields fails if
		// a preloaded value is longer than its limit.
		organizationCodeField = new TextField(Strings.orgCodeLabel, null, 16, TextField.ANY);
		organizationPasswordField = new TextField(Strings.passwordLabel, null, 8, TextField.PASSWORD);
		serverUrlField = new TextField(Strings.serverUrlLabel, null, 255, TextField.URL);
		configPasswordField = new TextField(Strings.configPasswordLabel, null, 4, TextField.ANY);
	
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);

		// This command uses type CANCEL, while the other forms use EXIT.
		cancelCommand = new Command(Strings.cancelLabel, Command.CANCEL, 2);
		addCommand(cancelCommand);
		
		append(organizationCodeField);
		append(organizationPasswordField);
		append(serverUrlField);
		append(configPasswordField);
	}
	
	public Command getOkCommand() { return okCommand; }
	public Command getCancelCommand() { return cancelCommand; }

	public void setOrganizationCode(String organizationCode)
	{
		organizationCodeField.setString(organizationCode);
	}
	
	public String getOrganizationCode()
	{
		// Only the organization code is trimmed. The other getters return the text exactly as
		// typed.
		return organizationCodeField.getString().trim();
	}

	public void setOrganizationPassword(String organizationPassword)
	{
		organizationPasswordField.setString(organizationPassword);
	}
	
	public String getOrganizationPassword()
	{
		return organizationPasswordField.getString();
	}

	public void setServerUrl(String serverUrl)
	{
		serverUrlField.setString(serverUrl);
	}
	
	public String getServerUrl()
	{
		return serverUrlField.getString();
	}

	public void setConfigPassword(String configPassword)
	{
		configPasswordField.setString(configPassword);
	}
	
	public String getConfigPassword()
	{
		// Returned untrimmed, up to the four characters allowed.
		return configPasswordField.getString();
	}
}
