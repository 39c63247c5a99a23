import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class RecordForm extends  Form
{
    /** Console buttons of the form. */
    private Command okCommand, backCommand;
    /** The currently selected record. */
    private Employee employee;
    private StringItem dateItem;
    private StringItem sourceItem;
    private StringItem noteItem;
    private StringItem titleItem;
    /** The record types that the user may choose from. */
    private javax.microedition.lcdui.ChoiceGroup typeGroup;
    /**
     * Creates a new instance of RecordForm
     */
    public RecordForm()
    {
        super("");
        this.buildItems();
    }

    /**
     * Initializes primary device interface elements.
     */
    private final void buildItems()
    {
        this.dateItem = new StringItem(null, null);
        this.append(this.dateItem);
        this.sourceItem = new StringItem(null, null);
        this.append(this.sourceItem);

        this.noteItem = new StringItem(null, null);
        this.append(this.noteItem);

        this.titleItem = new StringItem(null, null);
        this.append(this.titleItem);

        this.typeGroup = new ChoiceGroup("", javax.microedition.lcdui.ChoiceGroup.EXCLUSIVE,
                new String[]{
                    SettingsStore.getRecord1Description(),
                    SettingsStore.getRecord2Description(),
                    SettingsStore.getRecord3Description(),
                    SettingsStore.getRecord4Description(),
                    SettingsStore.getRecord5Description(),
                    SettingsStore.getRecord6Description()
                },
                (null));
        this.append(this.typeGroup);
        this.okCommand = new Command(Strings.okLabel, Command.OK, 1);
        this.addCommand(this.okCommand);

        this.backCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
        this.addCommand(this.backCommand);
    }

    /**
     * Resets display elements.
     */
    public final void reset()
    {
        this.deleteAll();
        this.removeCommand(okCommand);
        this.removeCommand(backCommand);
        this.buildItems();
    }

    /**
     * Get the currently edited record.
     * @return the record being edited
     */
    public final Employee getRecord()
    {
        return this.employee;
    }

    /**
     * Set the record to be edited.
     * @param record the record for editing
     */
    public final void setRecord(final Employee record)
    {
        this.employee = record;

        if (record == null)
        {
            this.titleItem.setText(Strings.employeeLabel + ":" + "---");
        } else
        {
            this.titleItem.setText(record.getDisplayName());
        }
    }

    /**
     * Choose one of the currently displayed record types.
     * @param type The record type, from 1 to 6; other values select the first type
     */
    public final void selectType(final int type)
    {
        switch (type)
        {
            case 1:
                this.typeGroup.setSelectedIndex(0, true);
                break;
            case 2:
                this.typeGroup.setSelectedIndex(1, true);
                break;
            case 3:
                this.typeGroup.setSelectedIndex(2, true);
                break;
            case 4:
                this.typeGroup.setSelectedIndex(3, true);
                break;
            case 5:
                this.typeGroup.setSelectedIndex(4, true);
                break;
            case 6:
                this.typeGroup.setSelectedIndex(5, true);
                break;
            default:
                this.typeGroup.setSelectedIndex(0, true);
        }
    }

    /**
     * Set the read-only field for the date that the
     * record applies to.
     * @param date the date
     */
    public final void setDate(final Date date)
    {
        this.dateItem.setText(Strings.formatDate(date));
    }

    /**
     * Get the record type that's currently selected in the form.
     * @return the selected record type, from 1 to 6, or 0 if none
     */
    public final int getSelectedType()
    {
        Strings.log("chgrpRecordType.getSelectedIndex()=" + typeGroup.getSelectedIndex());
        switch (typeGroup.getSelectedIndex())
        {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * The backCommand (console button).
     * @return the back button
     */
    public final Command getBackCommand()
    {
        return this.backCommand;
    }

    /**
     * The okCommand (console button).
     * @return the OK button
     */
    public final Command getOkCommand()
    {
        return this.okCommand;
    }
// end class RecordForm
}
