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
 * Accepts the date, project and task of the sheet to open.
 */
public final class ContactEditForm extends Form implements CommandListener, ItemCommandListener, ItemStateListener {
    /**
     * The field for entering the project code.
     */
    private TextField projectField;
    /**
     * The field for entering the task code.
     */
    private TextField taskField;
    /**
     * The date selector.
     */
    private DateField dateField;
    /** While set, changes to the date field are not reverted. */
    private boolean initializing;
    /** The UTC time zone used by the date field. */
    private TimeZone timeZone;
    /**
     * If an existing record was located for the project code, its name will
     * be found here.
     */
    private StringItem projectStatus;
    /**
     * If an existing record was located for the task code, its name will
     * be found here.
     */
    private StringItem taskStatus;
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
    /** The project of the entered code. */
    private JobRecord project;
    /** The task of the entered code. */
    private PersonRecord task;
    /** Provides for controlled synchronization as the system waits for responses from listeners. */
    private Object lock;
    /** Completion flags; done is set by signal(). */
    private volatile boolean done, closed;
    /** Receives the ok and back commands of this form. */
    private CommandListener listener;
    /** Handles system interactions with the display. */
    private Display display;
    /** Remembers the previously entered text on this screen (if any) for comparison. */
    private String lastProject, lastTask;
    /** Used to pick a project from the known records. */
    private ContactPicker projectPicker;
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
        this.lastProject = "";
        this.lastTask = "";
        this.display = display;
        // status indicator
        statusItem = new StringItem("", "");
        append(statusItem);
        // date selector
        timeZone = TimeZone.getTimeZone("UTC");
        dateField = new DateField(Strings.dateLabel, DateField.DATE, timeZone);
        append(dateField);
        // user enter first few characters of a known project
        projectField = new TextField(Strings.projectCodeLabel, "", 32, TextField.ANY);
        append(projectField);
        projectStatus = new StringItem("", "");
        append(projectStatus);
        // user enter the code of a task of that project
        taskField = new TextField(Strings.taskCodeLabel, "", 32, TextField.ANY);
        append(taskField);
        taskStatus = new StringItem("", "");
        append(taskStatus);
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
        projectPicker = new ContactPicker();
        projectPicker.setCommandListener(this);
        taskList = new TaskList();
        taskList.setCommandListener(this);
        project = new JobRecord();
        task = new PersonRecord();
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
        if (item == this.projectField) {
            if (projectField.getString().length() == 0) {
                projectStatus.setText("");
                project.setCode("");
                project.setUnknown(true);
                this.taskField.setString("");
                taskStatus.setText("");
                this.task.setCode("");
                this.task.setUnknown(true);
                this.lastProject = "";
                this.lastTask = "";
                return;
            }
            // ignore the event when the text did not change
            if (this.lastProject.compareTo(this.projectField.getString()) == 0) {
                return;
            }
            this.lastProject = this.projectField.getString();
            try {
                // Filter the records by the entered project name
                final Record[] projects =
                        RecordStoreHelper.getFilteredRecords(
                        FieldCodes.projects,
                        new CaseInsensitiveKeyFilter(this.projectField.getString()));
                Strings.log("length=" + projects.length);
                if (projects.length > 0) {
                    projectStatus.setText(((JobRecord) projects[0]).getName());
                    this.project = (JobRecord) projects[0];
                    this.taskField.setString("");
                    // load the project's tasks
                    this.taskList.load(project.getCode());
                    // if the task is not yet known
                    final PersonRecord found = taskList.findByCode(this.taskField.getString());
                    if (found == null) {
                        taskStatus.setText(Strings.unknownLabel);
                        this.task.setCode(this.taskField.getString());
                        this.task.setUnknown(true);
                    } else {
                        taskStatus.setText(found.getName());
                        this.task.setCode(found.getCode());
                        this.task.setUnknown(false);
                    }
                } else {
                    projectStatus.setText(Strings.unknownLabel);
                    project.setCode(this.projectField.getString());
                    // tentatively mark it as a new record
                    project.setUnknown(true);
                    taskStatus.setText(Strings.unknownLabel);
                    this.task.setCode(this.taskField.getString());
                    this.task.setUnknown(true);
                }
            } catch (final Exception ex) {
                projectStatus.setText(Strings.unknownLabel);
                project.setCode(this.projectField.getString());
                // tentatively mark it as a new record
                project.setUnknown(true);
                this.taskField.setString("");
                taskStatus.setText("");
                this.task.setCode("");
                this.task.setUnknown(true);
            }
        } // auto-complete task code
        else if (item == this.taskField) {
            // ignore the event when the text did not change
            if (this.lastTask.compareTo(this.taskField.getString()) == 0) {
                return;
            }
            this.lastTask = this.taskField.getString();
            // if the user cleared out the name
            if (taskField.getString().length() == 0) {
                taskStatus.setText("");
                this.task.setUnknown(true);
                this.lastTask = "";
                return;
            }
            // there must be a project record
            if (this.project == null) {
                // no autocomplete
                taskStatus.setText(Strings.unknownLabel);
                this.task.setUnknown(true);
                return;
            }
            // using the project code, auto-complete the task code
            try {
                // tasks are in the tasks store
                final Record[] records =
                        RecordStoreHelper.getFilteredRecords(
                        FieldCodes.tasks,
                        new ProjectTaskKeyFilter(
                        this.projectField.getString(), this.taskField.getString()));
                if (records.length > 0) {
                    taskStatus.setText(((PersonRecord) records[0]).getName());
                    this.task = (PersonRecord) records[0];
                } else {
                    taskStatus.setText(Strings.unknownLabel);
                    this.task.setCode(this.taskField.getString());
                    this.task.setUnknown(true);
                }
            } catch (final Exception ex) {
                taskStatus.setText(Strings.unknownLabel);
                this.task.setCode(this.taskField.getString());
                this.task.setUnknown(true);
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
        return this.projectField.getString();
    }

    /**
     * Looks up the entered project name again and returns the matching record.
     *
     * @return The project of the entered code.
     */
    public final JobRecord getProject() {
        this.setProjectCode(this.projectField.getString());
        return this.project;
    }

    /**
     * @return the task of the entered codes.
     */
    public final PersonRecord getTask() {
        this.setTaskCode(this.taskField.getString());
        return this.task;
    }

    /**
     * @param projectCode Project code we'd like to set the form to.
     */
    public final void setProjectCode(final String projectCode) {
        if (projectCode.length() == 0) {
            this.projectStatus.setText("");
            project.setCode("");
            project.setUnknown(true);
            lastProject = "";
            lastTask = "";
            return;
        }
        try {
            // Filter the records by the project name
            final Record[] projects =
                    RecordStoreHelper.getFilteredRecords(
                    FieldCodes.projects,
                    new CaseInsensitiveKeyFilter(projectCode));
            if (projects.length > 0) {
                this.projectStatus.setText(((JobRecord) projects[0]).getName());
                this.projectField.setString(((JobRecord) projects[0]).getCode());
                this.project = (JobRecord) projects[0];
                this.lastProject = this.projectField.getString();
            } else {
                this.projectStatus.setText(Strings.unknownLabel);
                this.projectField.setString(projectCode);
                this.project.setCode(projectCode);
                this.project.setUnknown(true);
                this.lastProject = this.projectField.getString();
            }
        } catch (final Exception ex) {
            Strings.log("boom");
            ex.printStackTrace();
            this.projectStatus.setText(Strings.unknownLabel);
            this.project.setCode(projectCode);
            this.project.setUnknown(true);
            this.lastProject = this.projectField.getString();
        }
    }

    /**
     * @return the currently entered task code.
     */
    public final String getTaskCode() {
        return this.taskField.getString();
    }

    /**
     * @param taskCode The task code we'd like to set the form to.
     */
    public final void setTaskCode(final String taskCode) {
        // if the user cleared out the name
        if (taskCode.length() == 0) {
            taskStatus.setText("");
            this.task.setUnknown(true);
            this.lastTask = "";
            return;
        }
        // using the project code, auto-complete the task code
        try {
            // tasks are in the tasks store
            final Record[] records =
                    RecordStoreHelper.getFilteredRecords(
                    FieldCodes.tasks,
                    new ProjectTaskKeyFilter(
                    this.projectField.getString(),
                    taskCode));
            if (records.length > 0) {
                taskStatus.setText(((PersonRecord) records[0]).getName());
                this.taskField.setString(((PersonRecord) records[0]).getCode());
                this.task = (PersonRecord) records[0];
                this.lastTask = taskField.getString();
            } else {
                taskStatus.setText(Strings.unknownLabel);
                this.taskField.setString(taskCode);
                this.task.setCode(taskCode);
                this.task.setUnknown(true);
                this.lastTask = taskField.getString();
            }
        } catch (final Exception ex) {
            this.taskStatus.setText(Strings.unknownLabel);
            this.task.setCode(taskCode);
            this.task.setUnknown(true);
            this.lastTask = taskField.getString();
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
        if (displayable == this.projectPicker) {
            if (command == this.projectPicker.getOkCommand()
                    || command == ContactPicker.SELECT_COMMAND) {
                JobRecord found;
                found = projectPicker.getSelected();
                if (found != null) {
                    this.taskList.load(found.getCode());
                    this.display.setCurrent(this.taskList);
                }
            } else if (command == this.projectPicker.getBackCommand()) {
                this.display.setCurrent(this);
            }
        } else if (displayable == this.taskList) {
            if (command == this.taskList.getOkCommand()
                    || command == TaskList.SELECT_COMMAND) {
                JobRecord found;
                found = projectPicker.getSelected();
                if (found != null) {
                    setProjectCode(projectPicker.getSelected().getCode());
                    final PersonRecord found2 = this.taskList.getSelected();
                    if (found2 != null) {
                        setTaskCode(this.taskList.getSelected().getCode());
                    } else {
                        setTaskCode("");
                    }
                } else {
                    setProjectCode("");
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
        this.projectPicker.refresh();
        this.display.setCurrent(this.projectPicker);
    }
// end class
}
