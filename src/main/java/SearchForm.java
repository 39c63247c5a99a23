import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Searches for an equipment item by its code while the user types, and shows the details of
 * the item found:
 * <br/> (1) user enters characters into a search text field;
 * <br/> (2) the form immediately performs a search based on what the user has entered so far;
 * <br/> (3) the user can then stop or continue entering characters; and finally
 * <br/> (4) user triggers the ok or back command.
 */
public final class SearchForm extends Form implements ItemStateListener {
    /**
     * Primary command for the search result.
     */
    private Command okCommand;
    /**
     * Triggers return to previous screen after search.
     */
    private Command backCommand;
    /**
     * String items for display of item details.
     */
    private StringItem nameItem, makerItem, modelItem, serialItem, plateItem;
    /**
     * Where to enter search text.
     */
    private TextField searchField;
    /**
     * The item corresponding to entered text, if any.
     */
    private Equipment result;
    /**
     * Looks up items by their code.
     */
    private EquipmentListForm equipmentList;
    /**
     * Set when the search process is finished.
     */
    private volatile boolean done;
    /**
     * Object for thread lock.
     */
    private Object lock;
    private volatile boolean ready;

    /**
     * Initializes the code entry form with the search field and the detail items.
     * @param service used to look up items by code.
     */
    public SearchForm(final EquipmentListForm equipmentList) {
        super(Strings.addByCodeLabel);
        done = false;
        lock = new Object();
        ready = false;
        searchField = new TextField(Strings.equipmentCodeLabel, "", 32, TextField.NON_PREDICTIVE);
        append(this.searchField);
        // default search results
        this.nameItem = new StringItem("", "\r\n");
        append(this.nameItem);
        this.makerItem = new StringItem(Strings.makerLabel + ":", "\r\n");
        append(this.makerItem);
        this.modelItem = new StringItem(Strings.modelLabel + ":", "\r\n");
        append(this.modelItem);
        this.serialItem = new StringItem(Strings.serialLabel + ":", "\r\n");
        append(this.serialItem);
        this.plateItem = new StringItem(Strings.plateLabel + ":", "\r\n");
        append(this.plateItem);
        // ok - performs an action on the found item
        this.okCommand = new Command(Strings.okLabel, 4, 1);
        addCommand(okCommand);
        // back
        this.backCommand = new Command(Strings.cancelLabel, 7, 2);
        addCommand(backCommand);
        // the result of the user's search
        this.result = new Equipment();
        // keep track of events on the form
        setItemStateListener(this);
        // used when performing searches
        this.equipmentList = equipmentList;
    }

    /**
     * When the textual item field changes (when the user types), look for matches, and update
     * the display with the result.
     *
     * @param item The form input field that changed.
     */
    public final void itemStateChanged(final Item item) {
        // we only care about the search field
        if (item == searchField) {
            // by clearing the screen when there is no text
            if (searchField.getString().length() == 0) {
                nameItem.setText("\r\n");
                makerItem.setText("\r\n");
                modelItem.setText("\r\n");
                serialItem.setText("\r\n");
                plateItem.setText("\r\n");
                // take no further action
                return;
            }
            try {
                // get the found item, if any
                result = equipmentList.findByCode(searchField.getString());
                // if the entered text corresponds to a known item
                if (result != null) {
                    // display the item's key attributes
                    nameItem.setText(result.getName() + "\r\n");
                    makerItem.setText(result.getProject() + "\r\n");
                    modelItem.setText(result.getKind() + "\r\n");
                    serialItem.setText(result.getTask() + "\r\n");
                    plateItem.setText(result.getNotes() + "\r\n");
                    // it's now an existing record
                    result.setUnknown(false);
                } else {
                    // report when an item can't be located
                    nameItem.setText(Strings.unknownLabel + "\r\n");
                    makerItem.setText("---\r\n");
                    modelItem.setText("---\r\n");
                    serialItem.setText("---\r\n");
                    plateItem.setText("---\r\n");
                    // placeholder item for the entered code
                    result = new Equipment();
                    // copy the code as entered by the user
                    result.setCode(searchField.getString());
                    // default name is Not found
                    result.setName(Strings.unknownLabel);
                    // signal that this is not a real item
                    result.setUnknown(true);
                    result.setMetered(true);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
                // reset to null search results
                nameItem.setText(Strings.unknownLabel + "\r\n");
                makerItem.setText("---\r\n");
                modelItem.setText("---\r\n");
                serialItem.setText("---\r\n");
                plateItem.setText("---\r\n");
                // placeholder item for the entered code
                result = new Equipment();
                // copy the code as entered by the user
                result.setCode(searchField.getString());
                // default name is Not found
                result.setName(Strings.unknownLabel);
                // signal that this is not a real item
                result.setUnknown(true);
            }
        }
    }

    /**
     * @return the command that returns to the previous screen.
     */
    public final Command getBackCommand() {
        return this.backCommand;
    }

    /**
     * @return the command that performs an action on the searched item.
     */
    public final Command getOkCommand() {
        return this.okCommand;
    }

    /**
     * @return the search result.
     */
    public final Equipment getResult() {
        return result;
    }

    /**
     * Set what to begin searching on.
     *
     * @param query The key we'll search for.
     */
    public final void setQuery(final String query) {
        this.searchField.setString(query);
    }

    /**
     * Signal that the search process is done.
     */
    public final void finish() {
        this.done = true;
        // wake up a waiting thread
        synchronized (lock) {
            lock.notify();
        }
    }
// end class SearchForm
}
