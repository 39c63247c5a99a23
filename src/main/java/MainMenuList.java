/*
 * Shows four categories of pending records and, for the chosen category, a list of its records.
 * The user can open a record in an editor, save it back, or delete it. A single commandAction
 * handles every screen here and picks its branch by which displayable raised the command. loadList
 * fills the shared subList and the records array side by side, so row i of subList shows
 * records[i], and currentType tells the open and delete branches which store and record class
 * apply. After each save, the list is reloaded from its store before it is shown again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenuList extends List implements CommandListener
{
    /**
     * Used for every screen switch made here.
     */
    private Display display;
    /**
     * Receives the exit command from the main list, so the caller decides what leaving means.
     */
    private CommandListener listener;
    
    private Command openCommand;
    private Command backCommand;
    
    /**
     * One list is reused for all four categories; loadList clears it and sets its title and rows
     * each time.
     */
    private List subList;
    private Command openItemCommand;
    private Command refreshCommand;
    private Command deleteCommand;
    
    /**
     * Chooses an attendance type for an employee record: type 1 opens workEditor, and types 2 to 6
     * are saved at once.
     */
    private RecordForm typePicker;
    private ExpenseEditForm workEditor;
    private ActivityQuantityForm quantityEditor;
    private ActivityRecordForm hoursEditor;
    private ExpenseEditor fuelEditor;
    private ReimbursementEditor productionEditor;
    
    /**
     * Records shown in subList, in the same order as its rows. Open and delete use the subList
     * index directly into this array, so the array and the list must always change together.
     */
    private Record[] records;
    /**
     * Category of the loaded list, from 1 to 4. It stays 0 until the first loadList, so open and
     * delete match no case before then.
     */
    private int currentType = 0;
    
    public MainMenuList(Display display, CommandListener listener)
    {
        // An IMPLICIT list fires List.SELECT_COMMAND when a row is chosen, and commandAction
        // treats that the same as openCommand.
        super(Strings.viewRecordsLabel, List.IMPLICIT);
        
        this.display = display;
        this.listener = listener;
        
        openCommand = new Command(Strings.selectLabel, Command.OK, 1);
        backCommand = new Command(Strings.exitLabel, Command.EXIT, 2);
        
        addCommand(openCommand);
        addCommand(backCommand);
        setCommandListener(this);
        
        subList = new List("", List.IMPLICIT);
        openItemCommand = new Command(Strings.selectLabel, Command.OK, 2);
        // Handled by calling refresh, which recounts the stores and returns to the main list.
        refreshCommand = new Command(Strings.exitLabel, Command.EXIT, 1);
        deleteCommand = new Command(Strings.deleteLabel, Command.OK, 3);
        
        subList.addCommand(openItemCommand);
        subList.addCommand(refreshCommand);
        subList.addCommand(deleteCommand);
        subList.setCommandListener(this);
        
        typePicker = new RecordForm();
        // Commands from the picker come back to commandAction, which tells screens apart by object
        // identity.
        typePicker.setCommandListener(this);
        
        workEditor = new ExpenseEditForm("", this, display);
        quantityEditor = new ActivityQuantityForm(this, display);
        hoursEditor = new ActivityRecordForm(this, display);
        fuelEditor = new ExpenseEditor(this, display);
        fuelEditor.setCommandListener(this);
        productionEditor = new ReimbursementEditor(this, display);
        productionEditor.setCommandListener(this);
        
        // This row order fixes the mapping used elsewhere: rows 0 to 3 open types 1 to 4 and are
        // relabelled by refresh at the same index.
        append(Strings.employeesLabel, null);
        append(Strings.equipmentsLabel, null);
        append(Strings.fuelLabel, null);
        append(Strings.productionLabel, null);
    }
    
    /**
     * Dispatches first by the displayable that raised the command, then by the command itself; a
     * command that matches nothing in its branch is ignored.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if(displayable == this)
        {
            if(command == openCommand || command == List.SELECT_COMMAND)
            {
                // The row index plus one is the record type, e.g. row 2 loads type 3 from the
                // pending fuel store. With no row selected, the index is -1 and matches no case.
                switch(getSelectedIndex())
                {
                    case 0:
                        loadList(1);
                        display.setCurrent(subList);
                        break;
                    case 1:
                        loadList(2);
                        display.setCurrent(subList);
                        break;
                    case 2:
                        loadList(3);
                        display.setCurrent(subList);
                        break;
                    case 3:
                        loadList(4);
                        display.setCurrent(subList);
                        break;
                } 
            }
            else if(command == backCommand)
                listener.commandAction(command, displayable);
        }
        
        else if(displayable == subList)
        {
            if(command == openItemCommand || command == List.SELECT_COMMAND)
            {
                int index = subList.getSelectedIndex();
                // An empty list reports -1, so there is nothing to open.
                if(index == -1)
                    return;
                
                switch(currentType)
                {
                    case 1:
                        AttendanceRecord record = (AttendanceRecord)this.records[index];
                        // Employee records first go through the picker with their current type
                        // preselected; the edit continues in the typePicker branch.
                        typePicker.selectType(record.getType());
                        display.setCurrent(typePicker);
                        break;
                    
                    case 2:
                        // Equipment entries open by kind, e.g. quantity 5 with hours time 0 opens
                        // quantityEditor, and quantity 0 with hours above 0 opens hoursEditor. An
                        // entry with both values set, or neither, opens nothing.
                        Entry entry;
                        //quantity record, edit quantity
                        if((entry = (Entry)this.records[index]).getQuantity() > 0 && entry.getHours().getTime() == 0)
                        {
                            quantityEditor.showRecord(entry);
                            display.setCurrent(quantityEditor);
                        }
                        //hours record, edit record
                        else if(entry.getQuantity() == 0 && entry.getHours().getTime() > 0)
                        {
                            hoursEditor.showRecord(entry);
                            display.setCurrent(hoursEditor);
                        }
                        break;
                    
                    case 3:
                        FuelRecord fuel = (FuelRecord)this.records[index];
                        fuelEditor.setFuelRecord(fuel);
                        display.setCurrent(fuelEditor);
                        break;
                    
                    case 4:
                        ExpenseRecord expense = (ExpenseRecord)this.records[index];
                        productionEditor.setRecord(expense);
                        display.setCurrent(productionEditor);
                        break;
                }
            }
            else if(command == refreshCommand)
            {
                refresh();
            }
            
            else if(command == deleteCommand)
            {
                // Deletes from the store, then the list row, then the array entry, which keeps
                // subList and records aligned. For example, deleting row 1 of three leaves the
                // former rows 0 and 2.
                int index = subList.getSelectedIndex();
                if(index == -1)
                    return;
                switch(currentType)
                {
                    case 1:
                        // Each category deletes from its own pending store and casts to its own
                        // record class, matching what loadList read for that type.
                        RecordStoreHelper.deleteRecord(FieldCodes.pendingEmployees, (AttendanceRecord)records[index]);
                        subList.delete(index);
                        removeRecordAt(index);
                        break;
                    
                    case 2:
                        RecordStoreHelper.deleteRecord(FieldCodes.pendingEquipments, (Entry)records[index]);
                        subList.delete(index);
                        removeRecordAt(index);
                        break;
                    
                    case 3:
                        RecordStoreHelper.deleteRecord(FieldCodes.pendingFuel, (FuelRecord)records[index]);
                        subList.delete(index);
                        removeRecordAt(index);
                        break;
                    
                    case 4:
                        RecordStoreHelper.deleteRecord(FieldCodes.pendingProduction, (ExpenseRecord)records[index]);
                        subList.delete(index);
                        removeRecordAt(index);
                        break;
                }
            }
        }
        
        else if(displayable == typePicker)
        {
            if(command == typePicker.getOkCommand())
            {
                // Type 1 needs the full work editor; types 2 to 6 only need the type changed and
                // saved, so they skip any form.
                switch(typePicker.getSelectedType())
                {
                    case 1:
                        // The subList selection is still the row that was opened before the picker
                        // appeared, so it picks the same record.
                        AttendanceRecord record = (AttendanceRecord)this.records[subList.getSelectedIndex()];
                        workEditor.setRecord(record);
                        display.setCurrent(workEditor);
                        break;
                    
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        record = (AttendanceRecord)this.records[subList.getSelectedIndex()];
                        record.setType(typePicker.getSelectedType());
                        RecordStoreHelper.updateRecord(FieldCodes.pendingEmployees, record);
                        // Reloading rebuilds the row text so that it shows the description of the
                        // new type.
                        loadList(1);
                        display.setCurrent(subList);
                        break;
                }
            }
            else if(command == typePicker.getBackCommand())
            {
                display.setCurrent(subList);
            }
        }
        
        else if(displayable == workEditor)
        {
            if(command == workEditor.getSaveCommand())
            {
                // The record built by the form is written to the pending employees store. The list
                // is then rebuilt from the store so its rows match what was saved.
                RecordStoreHelper.updateRecord(FieldCodes.pendingEmployees, workEditor.buildRecord());
                loadList(1);
                display.setCurrent(subList);
            }
            else if(command == workEditor.getCancelCommand())
            {
                display.setCurrent(subList);
            }
        }
        
        else if(displayable == quantityEditor)
        {
            if(command == quantityEditor.getOkCommand())
            {
                //save the edited record
                RecordStoreHelper.updateRecord(FieldCodes.pendingEquipments, quantityEditor.buildRecord());
                //return to sub menu
                loadList(2);
                display.setCurrent(subList);
                
            }
            else if(command == quantityEditor.getCancelCommand())
            {
                //go back to sub menu
                display.setCurrent(subList);
            }
        }
        
        else if(displayable == hoursEditor)
        {
            if(command == hoursEditor.getOkCommand())
            {
                // Hours entries share the pending equipment store with quantity entries, since
                // both come from category 2.
                RecordStoreHelper.updateRecord(FieldCodes.pendingEquipments, hoursEditor.buildRecord());
                //return to sub menu
                loadList(2);
                display.setCurrent(subList);
            }
            else if(command == hoursEditor.getCancelCommand())
            {
                //go back to sub menu
                display.setCurrent(subList);
            }
        }
        
        else if(displayable == fuelEditor)
        {
            if(command == fuelEditor.getOkCommand())
            {
                // Fuel and production saves follow the same save, reload and show pattern as the
                // other editors, each with its own store and type number.
                RecordStoreHelper.updateRecord(FieldCodes.pendingFuel, fuelEditor.buildFuelRecord());
                loadList(3);
                display.setCurrent(subList);
            }
            else if(command == fuelEditor.getCancelCommand())
            {
                display.setCurrent(subList);
            }
        }
        
        else if(displayable == productionEditor)
        {
            if(command == productionEditor.getOkCommand())
            {
                RecordStoreHelper.updateRecord(FieldCodes.pendingProduction, productionEditor.buildRecord());
                loadList(4);
                display.setCurrent(subList);
            }
            else if(command == productionEditor.getCancelCommand())
            {
                display.setCurrent(subList);
            }
        }
    }
    
    /**
     * Lets the listener given to the constructor recognise the exit command it is passed.
     */
    public final Command getBackCommand()
    {
        return backCommand;
    }
    
    /**
     * Relabels the four main rows in place with their pending counts, e.g. a label L whose store
     * holds 3 records becomes "L(3)". The counts are read from the stores on each call, so they
     * change only when refresh runs.
     */
    public final void refresh()
    {
        set(0, new StringBuffer().append(Strings.employeesLabel).append("(").append(RecordStoreHelper.countRecords(FieldCodes.pendingEmployees)).append(")").toString(), null);
        set(1, new StringBuffer().append(Strings.equipmentsLabel).append("(").append(RecordStoreHelper.countRecords(FieldCodes.pendingEquipments)).append(")").toString(), null);
        set(2, new StringBuffer().append(Strings.fuelLabel).append("(").append(RecordStoreHelper.countRecords(FieldCodes.pendingFuel)).append(")").toString(), null);
        set(3, new StringBuffer().append(Strings.productionLabel).append("(").append(RecordStoreHelper.countRecords(FieldCodes.pendingProduction)).append(")").toString(), null);
        // Showing the main list here is why the refresh command also serves as a way back.
        display.setCurrent(this);
    }
    
    /**
     * Builds an array one entry shorter that holds every entry except the one at index, in order;
     * e.g. length 3 and index 1 give the old entries 0 and 2. The array must hold at least one
     * entry, and index must be in range.
     */
    private void removeRecordAt(int index)
    {
        Record[] temp = new Record[records.length - 1];
        int tempCount = 0;
        for(int i = 0; i < records.length; i++)
        {
            if(i != index)
            {
                temp[tempCount] = records[i];
                tempCount++;
            }
        }
        records = new Record[temp.length];
        System.arraycopy(temp, 0, records, 0, temp.length);
    }
    /**
     * Sets currentType, then replaces subList's title and rows and the records array with one
     * category read from its pending store, one row per record in store order.
     */
    private void loadList(int recordType)
    {
        this.currentType = recordType;
        AttendanceRecord attendanceRecord;
        Entry entry;
        FuelRecord fuelRecord;
        ExpenseRecord expenseRecord;
        
        // Clearing first keeps the rows of the previously shown category from staying in the list.
        subList.deleteAll();
        
        switch(recordType)
        {
            case 1:     //attendance records
                subList.setTitle(Strings.employeesLabel);
                records = RecordStoreHelper.getRecords(FieldCodes.pendingEmployees);
                for(int i = 0; i < records.length; i++)
                {
                    attendanceRecord = (AttendanceRecord)records[i];
                    // Rows read date|employee code|type description; a type outside 1 to 6 leaves
                    // just date|code.
                    String line = new StringBuffer().append(Strings.formatDate(attendanceRecord.getDate())).append("|").append(attendanceRecord.getEmployeeCode()).toString();
                    switch(attendanceRecord.getType())
                    {
                        case 1:
                            line = new StringBuffer().append(line).append("|").append(SettingsStore.getRecord1Description()).toString();
                            break;
                        
                        case 2:
                            line = new StringBuffer().append(line).append("|").append(SettingsStore.getRecord2Description()).toString();
                            break;
                        
                        case 3:
                            line = new StringBuffer().append(line).append("|").append(SettingsStore.getRecord3Description()).toString();
                            break;
                        
                        case 4:
                            line = new StringBuffer().append(line).append("|").append(SettingsStore.getRecord4Description()).toString();
                            break;
                        
                        case 5:
                            line = new StringBuffer().append(line).append("|").append(SettingsStore.getRecord5Description()).toString();
                            break;
                        
                        case 6:
                            line = new StringBuffer().append(line).append("|").append(SettingsStore.getRecord6Description()).toString();
                            break;
                    }
                    
                    subList.append(line, null);
                }
                break;
            
            case 2:     //equipment records
                subList.setTitle(Strings.equipmentsLabel);
                records = RecordStoreHelper.getRecords(FieldCodes.pendingEquipments);
                for(int i = 0; i < records.length; i++)
                {
                    entry = (Entry)records[i];
                    String text = new StringBuffer().append(Strings.formatDate(entry.getDate())).append("|").append(entry.getEquipmentCode()).toString();
                    
                    // Row labels use the same quantity and hours tests as the open branch, so a
                    // row marked presence is one that opening will not edit.
                    if(entry.getQuantity() > 0 && entry.getHours().getTime() == 0)
                    {
                        //open entry
                        text = new StringBuffer().append(text).append("|").append(Strings.quantityLabel).toString();
                    }
                    
                    else if(entry.getQuantity() == 0 && entry.getHours().getTime() > 0)
                    {
                        //closed entry
                        text = new StringBuffer().append(text).append("|").append(Strings.hoursLabel).toString();
                    }
                    
                    else
                    {
                        //any other state
                        text = new StringBuffer().append(text).append("|").append(Strings.presenceLabel).toString();
                    }
                    
                    subList.append(text, null);
                }
                break;
            
            case 3:     //fuel expenses
                subList.setTitle(Strings.fuelLabel);
                records = RecordStoreHelper.getRecords(FieldCodes.pendingFuel);
                for(int i = 0; i < records.length; i++)
                {
                    fuelRecord = (FuelRecord)records[i];
                    // Fuel rows read date|project|task|equipment code.
                    subList.append(new StringBuffer().append(Strings.formatDate(fuelRecord.getDate())).append("|").append(fuelRecord.getProjectCode()).append("|").append(fuelRecord.getTaskCode()).append("|").append(fuelRecord.getEquipmentCode()).toString(), null);
                }
                break;
            
            case 4:     //production records
                subList.setTitle(Strings.productionLabel);
                records = RecordStoreHelper.getRecords(FieldCodes.pendingProduction);
                for(int i = 0; i < records.length; i++)
                {
                    expenseRecord = (ExpenseRecord)records[i];
                    // Production rows read date|project|task|production type code.
                    subList.append(new StringBuffer().append(Strings.formatDate(expenseRecord.getDate())).append("|").append(expenseRecord.getProjectCode()).append("|").append(expenseRecord.getTaskCode()).append("|").append(expenseRecord.getProductionTypeCode()).toString(), null);
                }
                break;
        }
    }
}
