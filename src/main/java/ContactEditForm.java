import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Accepts user input for creating a record that identifies a project task and also a person who
 * is working on the task or is otherwise responsible for that task.
 */
public final class ContactEditForm extends Form implements CommandListener, ItemCommandListener, ItemStateListener {
    /**
     * The field for entering the project name a record pertains to.
     */
    private TextField nameField;
    /**
     * The field for entering the person the record pertains to.
     */
    private TextField detailField;
    /**
     * The date selector.
     */
    private DateField dateField;
    /** While set, changes to the date field are not reverted. */
    private boolean initializing;
    /** The UTC time zone used by the date field. */
    private TimeZone timeZone;
    /**
     * If an existing record was located for the project name, its client will
     * be found here.
     */
    private StringItem nameStatus;
    /**
     * If an existing record was located for the person name, the name will
     * be found here.
     */
    private StringItem detailStatus;
    /**
     * Status indicator at the top of the form.
     */
    private StringItem statusItem;
    /**
     * Indicates that data entry is complete.
     */
    private Command okCommand;
    /**
     * Return to the previous screen.
     */
    private Command backCommand;
    private Command taskCommand;
    /** Indicates data entry is complete. */
    private StringItem okItem;
    /** Return to the previous screen. */
    private StringItem backItem;
    /** The job record being created or edited. */
    private JobRecord contact;
    /** The person record being created or edited. */
    private PersonRecord detail;
    /** Provides for controlled synchronization as the system waits for responses from listeners. */
    private Object lock;
    /** Completion flags; done is set by signal(). */
    private volatile boolean done, closed;
    /** Receives the ok and back commands of this form. */
    private CommandListener listener;
    /** Handles system interactions with the display. */
    private Display display;
    /** Remembers the previously entered text on this screen (if any) for comparison. */
    private String lastName, lastDetail;
    /** Used to pick a project from the known records. */
    private ContactPicker contactPicker;
    /**
     * Provides the list of tasks of the picked project, from which the user
     * selects one.
     */
    private TaskList taskList;
    /** The date set on this form. */
    private Date date;

    /**
     * Initializes the form.
     *
     * @param listener receives the ok and back commands of this form
     * @param display the display used to switch screens
     */
    public ContactEditForm(final CommandListener listener, final Display display) {
        super("");
        initializing = true;
        done = false;
        closed = false;
        this.lock = new Object();
        this.listener = listener;
        this.lastName = "";
        this.lastDetail = "";
        this.display = display;
        // status indicator
        statusItem = new StringItem("", "");
        append(statusItem);
        // date selector
        timeZone = TimeZone.getTimeZone("UTC");
        dateField = new DateField(Strings.dateLabel, DateField.DATE, timeZone);
        append(dateField);
        // user enter first few characters of a known project
        nameField = new TextField(Strings.projectCodeLabel, "", 32, TextField.ANY);
        append(nameField);
        nameStatus = new StringItem("", "");
        append(nameStatus);
        // user enter first few characters of a known person's family name
        detailField = new TextField(Strings.taskCodeLabel, "", 32, TextField.ANY);
        append(detailField);
        detailStatus = new StringItem("", "");
        append(detailStatus);
        append(new StringItem("\n", ""));
        // indicate user is done entering text
        okCommand = new Command(Strings.okLabel, Command.OK, 1);
        addCommand(okCommand);
        // Back returns to the previous screen
        backCommand = new Command(Strings.cancelLabel, Command.EXIT, 2);
        addCommand(backCommand);
        // ok label, command. It's an item so that the user can tap it directly
        okItem = new StringItem(null, Strings.okLabel, StringItem.BUTTON);
        okItem.setDefaultCommand(okCommand);
        okItem.setItemCommandListener(this);
        append(okItem);
        // back label, command. Item so that it can be tapped directly
        backItem = new StringItem(null, Strings.cancelLabel, StringItem.BUTTON);
        backItem.setDefaultCommand(backCommand);
        backItem.setItemCommandListener(this);
        append(backItem);
        taskCommand = new Command(Strings.projectListLabel, Command.OK, 2);
        addCommand(taskCommand);
        contactPicker = new ContactPicker();
        contactPicker.setCommandListener(this);
        taskList = new TaskList();
        taskList.setCommandListener(this);
        contact = new JobRecord();
        detail = new PersonRecord();
        // as an item state listener, this form supports auto-complete
        setItemStateListener(this);
    }

    /**
     * Supports activating action buttons.
     *
     * @param command the button the user activated.
     * @param item the visual element for the activated button.
     */
    public final void commandAction(final Command command, final Item item) {
        // as a command listener, this form supports ok and back functionality
        // ok
        if (item == this.okItem) {
            if (command == this.okCommand) {
                this.listener.commandAction(command, this);
            }
        } else // back
        {
            if (item == this.backItem) {
                if (command == this.backCommand) {
                    this.listener.commandAction(command, this);
                }
            }
        }
    }

    /**
     * Get the form's backCommand.
     *
     * @return the back command on the form
     */
    public final Command getBackCommand() {
        return backCommand;
    }

    /**
     * Get the form's ok command.
     *
     * @return the ok command on the form
     */
    public final Command getOkCommand() {
        return okCommand;
    }

    /**
     * Handles keyboard input events. Causes auto-complete-like behaviour.
     *
     * @param item The TextField that's currently in focus.
     */
    public final void itemStateChanged(final Item item) {

        // auto-complete project name
        if (item == this.nameField) {
            if (nameField.getString().length() == 0) {
                nameStatus.setText("");
                contact.setCode("");
                contact.setUnknown(true);
                this.detailField.setString("");
                detailStatus.setText("");
                this.detail.setCode("");
                this.detail.setUnknown(true);
                this.lastName = "";
                this.lastDetail = "";
                return;
            }
            // ignore the event when the text did not change
            if (this.lastName.compareTo(this.nameField.getString()) == 0) {
                return;
            }
            this.lastName = this.nameField.getString();
            try {
                // Filter the records by the entered project name
                final Record[] contacts =
                        RecordStoreHelper.getFilteredRecords(
                        FieldCodes.projects,
                        new CaseInsensitiveKeyFilter(this.nameField.getString()));
                Strings.log("length=" + contacts.length);
                if (contacts.length > 0) {
                    nameStatus.setText(((JobRecord) contacts[0]).getName());
                    this.contact = (JobRecord) contacts[0];
                    this.detailField.setString("");
                    // load the project's tasks
                    this.taskList.load(contact.getCode());
                    // if the task is not yet known
                    final PersonRecord found = taskList.findByName(this.detailField.getString());
                    if (found == null) {
                        detailStatus.setText(Strings.unknownLabel);
                        this.detail.setCode(this.detailField.getString());
                        this.detail.setUnknown(true);
                    } else {
                        detailStatus.setText(found.getName());
                        this.detail.setCode(found.getCode());
                        this.detail.setUnknown(false);
                    }
                } else {
                    nameStatus.setText(Strings.unknownLabel);
                    contact.setCode(this.nameField.getString());
                    // tentatively mark it as a new record
                    contact.setUnknown(true);
                    detailStatus.setText(Strings.unknownLabel);
                    this.detail.setCode(this.detailField.getString());
                    this.detail.setUnknown(true);
                }
            } catch (final Exception ex) {
                nameStatus.setText(Strings.unknownLabel);
                contact.setCode(this.nameField.getString());
                // tentatively mark it as a new record
                contact.setUnknown(true);
                this.detailField.setString("");
                detailStatus.setText("");
                this.detail.setCode("");
                this.detail.setUnknown(true);
            }
        } // auto-complete person name
        else if (item == this.detailField) {
            // ignore the event when the text did not change
            if (this.lastDetail.compareTo(this.detailField.getString()) == 0) {
                return;
            }
            this.lastDetail = this.detailField.getString();
            // if the user cleared out the name
            if (detailField.getString().length() == 0) {
                detailStatus.setText("");
                this.detail.setUnknown(true);
                this.lastDetail = "";
                return;
            }
            // there must be a project record
            if (this.contact == null) {
                // no autocomplete
                detailStatus.setText(Strings.unknownLabel);
                this.detail.setUnknown(true);
                return;
            }
            // using the project name, auto-complete the last name (detail)
            try {
                // detail is at field code 002
                final Record[] records =
                        RecordStoreHelper.getFilteredRecords(
                        FieldCodes.tasks,
                        new ProjectTaskKeyFilter(
                        this.nameField.getString(), this.detailField.getString()));
                if (records.length > 0) {
                    detailStatus.setText(((PersonRecord) records[0]).getName());
                    this.detail = (PersonRecord) records[0];
                } else {
                    detailStatus.setText(Strings.unknownLabel);
                    this.detail.setCode(this.detailField.getString());
                    this.detail.setUnknown(true);
                }
            } catch (final Exception ex) {
                detailStatus.setText(Strings.unknownLabel);
                this.detail.setCode(this.detailField.getString());
                this.detail.setUnknown(true);
            }
        // revert date changes and warn the user
        } else if (item == this.dateField) {
            if (this.initializing) {
                return;
            }
            if (this.dateField.getDate().getTime() != this.date.getTime()) {
                this.dateField.setDate(this.date);
                final Alert alert =
                        new Alert(
                        Strings.warningTitle,
                        Strings.cannotChangeText, null, AlertType.WARNING);
                alert.setTimeout(2000);
                this.display.setCurrent(alert);
            }
        }
    }

    /**
     * Signal that the waiting thread may continue.
     */
    public final void signal() {
        done = true;
        // wake up a waiting thread
        synchronized (this.lock) {
            lock.notify();
        }
    }

    /**
     * @return the current full entry in the project name field.
     */
    public final String getProjectCode() {
        return this.nameField.getString();
    }

    /**
     * Looks up the entered project name again and returns the matching record.
     *
     * @return The job / contact being edited.
     */
    public final JobRecord getProject() {
        this.setName(this.nameField.getString());
        return this.contact;
    }

    /**
     * @return the task / detail of the current record.
     */
    public final PersonRecord getTask() {
        this.setDetail(this.detailField.getString());
        return this.detail;
    }

    /**
     * @param name Project name we'd like to set the record to.
     */
    public final void setName(final String name) {
        if (name.length() == 0) {
            this.nameStatus.setText("");
            contact.setCode("");
            contact.setUnknown(true);
            lastName = "";
            lastDetail = "";
            return;
        }
        try {
            // Filter the records by the project name
            final Record[] contacts =
                    RecordStoreHelper.getFilteredRecords(
                    FieldCodes.projects,
                    new CaseInsensitiveKeyFilter(name));
            if (contacts.length > 0) {
                this.nameStatus.setText(((JobRecord) contacts[0]).getName());
                this.nameField.setString(((JobRecord) contacts[0]).getCode());
                this.contact = (JobRecord) contacts[0];
                this.lastName = this.nameField.getString();
            } else {
                this.nameStatus.setText(Strings.unknownLabel);
                this.nameField.setString(name);
                this.contact.setCode(name);
                this.contact.setUnknown(true);
                this.lastName = this.nameField.getString();
            }
        } catch (final Exception ex) {
            Strings.log("boom");
            ex.printStackTrace();
            this.nameStatus.setText(Strings.unknownLabel);
            this.contact.setCode(name);
            this.contact.setUnknown(true);
            this.lastName = this.nameField.getString();
        }
    }

    /**
     * @return the currently entered task / person name.
     */
    public final String getTaskCode() {
        return this.detailField.getString();
    }

    /**
     * @param detail The task / person name we'd like to set the record to.
     */
    public final void setDetail(final String detail) {
        // if the user cleared out the name
        if (detail.length() == 0) {
            detailStatus.setText("");
            this.detail.setUnknown(true);
            this.lastDetail = "";
            return;
        }
        // using the project name, auto-complete the last name (detail)
        try {
            // detail is at field code 002
            final Record[] records =
                    RecordStoreHelper.getFilteredRecords(
                    FieldCodes.tasks,
                    new ProjectTaskKeyFilter(
                    this.nameField.getString(),
                    detail));
            if (records.length > 0) {
                detailStatus.setText(((PersonRecord) records[0]).getName());
                this.detailField.setString(((PersonRecord) records[0]).getCode());
                this.detail = (PersonRecord) records[0];
                this.lastDetail = detailField.getString();
            } else {
                detailStatus.setText(Strings.unknownLabel);
                this.detailField.setString(detail);
                this.detail.setCode(detail);
                this.detail.setUnknown(true);
                this.lastDetail = detailField.getString();
            }
        } catch (final Exception ex) {
            this.detailStatus.setText(Strings.unknownLabel);
            this.detail.setCode(detail);
            this.detail.setUnknown(true);
            this.lastDetail = detailField.getString();
        }
    }

    /**
     * @return the date associated with this record.
     */
    public final Date getDate() {
        return this.dateField.getDate();
    }

    /**
     * @param date the date for this record.
     */
    public final void setDate(final Date date) {
        this.date = date;
        this.dateField.setDate(date);
    }

    /**
     * Responds to commands on the project picker and the task list.
     * Selecting a project shows its tasks; selecting a task copies the
     * project and task into this form.
     *
     * @param command the button pressed
     * @param displayable the visual item selected
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (displayable == this.contactPicker) {
            if (command == this.contactPicker.getOkCommand()
                    || command == ContactPicker.SELECT_COMMAND) {
                JobRecord found;
                found = contactPicker.getSelected();
                if (found != null) {
                    this.taskList.load(found.getCode());
                    this.display.setCurrent(this.taskList);
                }
            } else if (command == this.contactPicker.getBackCommand()) {
                this.display.setCurrent(this);
            }
        } else if (displayable == this.taskList) {
            if (command == this.taskList.getOkCommand()
                    || command == TaskList.SELECT_COMMAND) {
                JobRecord found;
                found = contactPicker.getSelected();
                if (found != null) {
                    setName(contactPicker.getSelected().getCode());
                    final PersonRecord found2 = this.taskList.getSelected();
                    if (found2 != null) {
                        setDetail(this.taskList.getSelected().getCode());
                    } else {
                        setDetail("");
                    }
                } else {
                    setName("");
                }
                this.display.setCurrent(this);
            } else if (command == this.taskList.getBackCommand()) {
                this.display.setCurrent(this);
            }
        }
    }

    /**
     * @return the command that opens the project and task lists.
     */
    public final Command getTasksCommand() {
        return this.taskCommand;
    }

    /**
     * Resets and displays the project picker.
     */
    public final void showTasks() {
        this.contactPicker.refresh();
        this.display.setCurrent(this.contactPicker);
    }
// end class
}
