import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * Presents the tasks for a given project, and returns the one the user selects.
 */
public final class TaskList extends List
{
    private Command okCommand, backCommand;
    private PersonRecord[] items;

    /**
     * Creates the list with its ok and back commands.
     */
    public TaskList()
    {
        super(Strings.taskListLabel, Choice.IMPLICIT);

        this.okCommand = new Command(Strings.okLabel, Command.OK, 1);
        this.addCommand(this.okCommand);

        this.backCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
        this.addCommand(this.backCommand);
    }

    /**
     * Loads and lists the tasks of a project.
     *
     * @param contactName the project whose tasks are listed
     */
    public final void load(final String projectCode)
    {
        this.deleteAll();
        this.items = null;
        final Record[] table =
                RecordStoreHelper.getFilteredRecords(
                FieldCodes.tasks,
                new RecordKeyFilter(projectCode));
        this.items = new PersonRecord[table.length];
        Strings.log("tasks.length=" + this.items.length);
        for (int i = 0; i < table.length; i++)
        {
            this.items[i] = (PersonRecord) table[i];
            this.append(this.items[i].getFullName(), null);
        }
    }

    /**
     * @return the selected task, or null if the list is empty
     */
    public final PersonRecord getSelected()
    {
        if (this.items != null
                && this.items.length > 0)
        {
            return this.items[this.getSelectedIndex()];
        } else
        {
            return null;
        }
    }

    /**
     * Finds a loaded task by its last name, ignoring case.
     *
     * @param name the last name to look for
     * @return the matching task, or null if none matches
     */
    public final PersonRecord findByCode(final String code)
    {
        if (this.items != null)
        {
            for (int i = 0; i < this.items.length; i++)
            {
                if (this.items[i].getCode().toLowerCase().compareTo(code.toLowerCase()) == 0)
                {
                    return this.items[i];
                }
            }
        }
        return null;
    }

    /**
     * @return the ok command of the list
     */
    public final Command getOkCommand()
    {
        return this.okCommand;
    }

    /**
     * @return the back command of the list
     */
    public final Command getBackCommand()
    {
        return this.backCommand;
    }
// end class
}
