import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ServerSettingsForm extends Form
{
	private TextField hostField;
	private TextField portField;
	private TextField pathField;
	private TextField timeoutField;
	private Command okCommand;
	private Command cancelCommand;
	
	public ServerSettingsForm()
	{
		super(Strings.configLabel);
		
		hostField = new TextField(Strings.orgCodeLabel, null, 16, TextField.ANY);
		portField = new TextField(Strings.passwordLabel, null, 8, TextField.PASSWORD);
		pathField = new TextField(Strings.serverUrlLabel, null, 255, TextField.URL);
		timeoutField = new TextField(Strings.configPasswordLabel, null, 4, TextField.ANY);
	
		okCommand = new Command(Strings.okLabel, Command.OK, 1);
		addCommand(okCommand);

		cancelCommand = new Command(Strings.cancelLabel, Command.CANCEL, 2);
		addCommand(cancelCommand);
		
		append(hostField);
		append(portField);
		append(pathField);
		append(timeoutField);
	}
	
	public Command getOkCommand() { return okCommand; }
	public Command getCancelCommand() { return cancelCommand; }

	public void setHost(String host)
	{
		hostField.setString(host);
	}
	
	public String getHost()
	{
		return hostField.getString().trim();
	}

	public void setPort(String port)
	{
		portField.setString(port);
	}
	
	public String getPort()
	{
		return portField.getString();
	}

	public void setPath(String path)
	{
		pathField.setString(path);
	}
	
	public String getPath()
	{
		return pathField.getString();
	}

	public void setTimeout(String time)
	{
		timeoutField.setString(time);
	}
	
	public String getTimeout()
	{
		return timeoutField.getString();
	}
}
