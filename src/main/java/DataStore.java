/*
 * A single shared object keeps four in-memory sheet lists (attendance, equipment entries, fuel and
 * production) alongside the record stores named by FieldCodes. The current project (a JobRecord)
 * and task (a PersonRecord) decide which records the find, count, filter, remove, clear and close
 * methods touch. The load methods replace each list with the stored contents, and the save methods
 * rewrite a whole store from its list. The add-or-update and remove methods change the store and
 * the list in one step. Lookups only see what is already in a list, so the matching load must run
 * before them.
 */
import java.util.Vector;

public final class DataStore
{
    /**
     * Both start as freshly built records whose codes are "". Until setProject and setTask are
     * called, filtering matches only records with empty project and task codes.
     */
    private JobRecord project;
    private PersonRecord task;
    private static DataStore instance;
    private Vector attendanceRecords;
    private Vector entries;
    private Vector fuelRecords;
    private Vector productionRecords;

    private DataStore()
    {
        this.attendanceRecords = new Vector();
        this.entries = new Vector();
        this.fuelRecords = new Vector();
        this.productionRecords = new Vector();
        this.project = new JobRecord();
        this.task = new PersonRecord();
    }

    /**
     * Synchronized, so two threads calling at the same moment on first use still get one shared
     * instance.
     */
    public static synchronized DataStore getInstance()
    {
        if (DataStore.instance == null)
        {
            DataStore.instance = new DataStore();
        }
        return DataStore.instance;
    }

    public final void loadAttendanceRecords()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.sheetEmployees);
        // The list is cleared before it is filled, so calling this twice does not duplicate
        // records.
        this.attendanceRecords.removeAllElements();
        for (int i = 0; i < records.length; ++i)
        {
            this.attendanceRecords.addElement((AttendanceRecord) records[i]);
        }
    }

    public final void loadEntries()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.sheetEquipments);
        this.entries.removeAllElements();
        for (int i = 0; i < records.length; ++i)
        {
            // Elements are stored without a cast here, and are cast to Entry later when they are
            // read.
            this.entries.addElement(records[i]);
        }
    }

    public final void loadFuelRecords()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.sheetFuel);
        this.fuelRecords.removeAllElements();
        for (int i = 0; i < records.length; ++i)
        {
            this.fuelRecords.addElement(records[i]);
        }
    }

    public final void loadProductionRecords()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.sheetProduction);
        this.productionRecords.removeAllElements();
        for (int i = 0; i < records.length; ++i)
        {
            this.productionRecords.addElement(records[i]);
        }
    }

    public final void saveAttendanceRecords()
    {
        // Removes the whole store and then re-adds each listed record in list order. Anything
        // persisted but missing from the list is gone after this runs.
        RecordStoreHelper.deleteRecordStore(FieldCodes.sheetEmployees);
        for (int i = 0; i < this.attendanceRecords.size(); ++i)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetEmployees, (AttendanceRecord) this.attendanceRecords.elementAt(i));
        }
    }

    public final void saveEntries()
    {
        RecordStoreHelper.deleteRecordStore(FieldCodes.sheetEquipments);
        for (int i = 0; i < this.entries.size(); ++i)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetEquipments, (Entry) this.entries.elementAt(i));
        }
    }

    public static boolean isEmpty()
    {
        // Counts persisted records rather than the in-memory lists. It returns true only when all
        // four sheet stores hold zero records.
        return RecordStoreHelper.countRecords(FieldCodes.sheetEmployees) + RecordStoreHelper.countRecords(FieldCodes.sheetEquipments) + RecordStoreHelper.countRecords(FieldCodes.sheetFuel) + RecordStoreHelper.countRecords(FieldCodes.sheetProduction) == 0;
    }

    public final void addAttendanceRecord(final AttendanceRecord attendanceRecord)
    {
        // Changes memory only. The record reaches the store on the next saveAttendanceRecords.
        this.attendanceRecords.addElement(attendanceRecord);
    }

    public final void addEntry(final Entry entry)
    {
        this.entries.addElement(entry);
    }

    /**
     * Finds an existing record using the current project and task. The update loop then matches on
     * the employee code plus the incoming record's project and task codes. For example, employee
     * "E1" on project "P1" and task "T1" with an existing match gets its fields copied in and
     * rewritten in place. With no match, the record is added to both the store and the list.
     */
    public final void addOrUpdateAttendanceRecord(final Employee employee, final AttendanceRecord attendanceRecord)
    {
        final AttendanceRecord existing;
        if ((existing = this.findAttendanceRecord(employee)) == null)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetEmployees, attendanceRecord);
            this.attendanceRecords.addElement(attendanceRecord);
        }
        else
        {
            for (int i = 0; i < this.attendanceRecords.size(); ++i)
            {
                final AttendanceRecord attendanceRecord2;
                if ((attendanceRecord2 = (AttendanceRecord) this.attendanceRecords.elementAt(i)).getEmployeeCode().compareTo(employee.getCode()) == 0 && attendanceRecord2.getProjectCode().compareTo(attendanceRecord.getProjectCode()) == 0 && attendanceRecord2.getTaskCode().compareTo(attendanceRecord.getTaskCode()) == 0)
                {
                    // The existing object is reused and its fields are overwritten through
                    // copyFrom. The object already in the list keeps its store id for
                    // updateRecord.
                    existing.copyFrom(attendanceRecord);
                    RecordStoreHelper.updateRecord(FieldCodes.sheetEmployees, existing);
                    this.attendanceRecords.setElementAt(existing, i);
                    break;
                }
            }
        }
    }

    public final void addOrUpdateEntry(final Equipment equipment, final Entry entry)
    {
        final Entry existing;
        if ((existing = this.findEntry(equipment)) == null)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetEquipments, entry);
            this.entries.addElement(entry);
        }
        else
        {
            for (int i = 0; i < this.entries.size(); ++i)
            {
                final Entry entry2;
                if ((entry2 = (Entry) this.entries.elementAt(i)).getEquipmentCode().compareTo(equipment.getCode()) == 0 && entry2.getProjectCode().compareTo(entry.getProjectCode()) == 0 && entry2.getTaskCode().compareTo(entry.getTaskCode()) == 0)
                {
                    existing.copyFrom(entry);
                    RecordStoreHelper.updateRecord(FieldCodes.sheetEquipments, existing);
                    this.entries.setElementAt(existing, i);
                    break;
                }
            }
        }
    }

    /**
     * An id of -1 means the record is new, so it is appended to both the store and the list. Any
     * other id replaces the list element that has the same id, in the store and the list together.
     * If no element has that id, nothing is written.
     */
    public final void addOrUpdateFuelRecord(final FuelRecord fuelRecord)
    {
        Strings.log("AddOrUpdateFuelRecord start");
        if (fuelRecord.getId() == -1)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetFuel, fuelRecord);
            this.fuelRecords.addElement(fuelRecord);
        }
        else
        {
            for (int i = 0; i < this.fuelRecords.size(); ++i)
            {
                if (((FuelRecord) this.fuelRecords.elementAt(i)).getId() == fuelRecord.getId())
                {
                    RecordStoreHelper.updateRecord(FieldCodes.sheetFuel, fuelRecord);
                    this.fuelRecords.setElementAt(fuelRecord, i);
                    return;
                }
            }
        }
        Strings.log("AddOrUpdateFuelRecord end");
    }

    public final void addOrUpdateProductionRecord(final ExpenseRecord productionRecord)
    {
        if (productionRecord.getId() == -1)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetProduction, productionRecord);
            this.productionRecords.addElement(productionRecord);
        }
        else
        {
            for (int i = 0; i < this.productionRecords.size(); ++i)
            {
                if (((ExpenseRecord) this.productionRecords.elementAt(i)).getId() == productionRecord.getId())
                {
                    RecordStoreHelper.updateRecord(FieldCodes.sheetProduction, productionRecord);
                    this.productionRecords.setElementAt(productionRecord, i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first record whose employee, project and task codes all equal the given
     * employee's code and the current project and task codes. Returns null when none match.
     * compareTo == 0 is an exact, case-sensitive string match.
     */
    public final AttendanceRecord findAttendanceRecord(final Employee employee)
    {
        for (int i = 0; i < this.attendanceRecords.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.attendanceRecords.elementAt(i)).getEmployeeCode().compareTo(employee.getCode()) == 0 && attendanceRecord.getProjectCode().compareTo(this.project.getCode()) == 0 && attendanceRecord.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                return (AttendanceRecord) this.attendanceRecords.elementAt(i);
            }
        }
        return null;
    }

    public final Entry findEntry(final Equipment equipment)
    {
        for (int i = 0; i < this.entries.size(); ++i)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(i)).getEquipmentCode().compareTo(equipment.getCode()) == 0 && entry.getProjectCode().compareTo(this.project.getCode()) == 0 && entry.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                return entry;
            }
        }
        return null;
    }

    public final FuelRecord[] getFuelRecords()
    {
        return this.filterFuelRecords(this.project.getCode(), this.task.getCode());
    }

    /**
     * Works in two passes. It first fills an array sized to the whole list with the matching
     * records in list order. It then copies the first n into an array of exactly n. For example, 5
     * stored fuel records with 2 matching give a 5-slot array with 2 filled and a result of length
     * 2. An empty list gives an empty array.
     */
    private FuelRecord[] filterFuelRecords(final String projectCode, final String taskCode)
    {
        int n = 0;
        final FuelRecord[] array = new FuelRecord[this.fuelRecords.size()];
        Strings.log(new StringBuffer().append("GetFuelRecords.fr.length:").append(array.length).toString());
        for (int i = 0; i < this.fuelRecords.size(); ++i)
        {
            final FuelRecord fuelRecord;
            if ((fuelRecord = (FuelRecord) this.fuelRecords.elementAt(i)).getProjectCode().compareTo(projectCode) == 0 && fuelRecord.getTaskCode().compareTo(taskCode) == 0)
            {
                array[n++] = fuelRecord;
                Strings.log(new StringBuffer().append("GetFuelRecords.count:").append(n).toString());
                Strings.log(new StringBuffer().append("GetFuelRecords.record:").append(fuelRecord).toString());
                Strings.log(new StringBuffer().append("GetFuelRecords.fr[i]:").append(array[i]).toString());
            }
        }
        final FuelRecord[] array2 = new FuelRecord[n];
        System.arraycopy(array, 0, array2, 0, array2.length);
        Strings.log(new StringBuffer().append("GetFuelRecords.filteredRecords.length:").append(array2.length).toString());
        return array2;
    }

    public final ExpenseRecord[] getProductionRecords()
    {
        return this.filterProductionRecords(this.project.getCode(), this.task.getCode());
    }

    /**
     * Uses the same two-pass filtering as filterFuelRecords, applied to production records and
     * matched on project and task codes.
     */
    private ExpenseRecord[] filterProductionRecords(final String projectCode, final String taskCode)
    {
        int n = 0;
        final ExpenseRecord[] array = new ExpenseRecord[this.productionRecords.size()];
        for (int i = 0; i < this.productionRecords.size(); ++i)
        {
            final ExpenseRecord productionRecord;
            if ((productionRecord = (ExpenseRecord) this.productionRecords.elementAt(i)).getProjectCode().compareTo(projectCode) == 0 && productionRecord.getTaskCode().compareTo(taskCode) == 0)
            {
                array[n++] = productionRecord;
            }
        }
        final ExpenseRecord[] array2 = new ExpenseRecord[n];
        System.arraycopy(array, 0, array2, 0, array2.length);
        return array2;
    }

    /**
     * Deletes only the first matching record, from both the store and the list. The break stops
     * the loop before removeElementAt shifts the later elements under the index.
     */
    public final void removeAttendanceRecord(final Employee employee)
    {
        for (int i = 0; i < this.attendanceRecords.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.attendanceRecords.elementAt(i)).getEmployeeCode().compareTo(employee.getCode()) == 0 && attendanceRecord.getProjectCode().compareTo(this.project.getCode()) == 0 && attendanceRecord.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                RecordStoreHelper.deleteRecord(FieldCodes.sheetEmployees, (AttendanceRecord) this.attendanceRecords.elementAt(i));
                this.attendanceRecords.removeElementAt(i);
                break;
            }
        }
    }

    public final void removeEntry(final Equipment equipment)
    {
        for (int i = 0; i < this.entries.size(); ++i)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(i)).getEquipmentCode().compareTo(equipment.getCode()) == 0 && entry.getProjectCode().compareTo(this.project.getCode()) == 0 && entry.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                RecordStoreHelper.deleteRecord(FieldCodes.sheetEquipments, entry);
                this.entries.removeElementAt(i);
                break;
            }
        }
    }

    public final JobRecord getProject()
    {
        return this.project;
    }

    public final void setProject(final JobRecord value)
    {
        this.project = value;
    }

    public final PersonRecord getTask()
    {
        return this.task;
    }

    public final void setTask(final PersonRecord value)
    {
        this.task = value;
    }

    /**
     * Counts by project and task only, whatever the employee, so it gives the number of attendance
     * rows in the current sheet.
     */
    public final int countAttendanceRecords()
    {
        final String projectCode = this.project.getCode();
        final String taskCode = this.task.getCode();
        int n = 0;
        for (int i = 0; i < this.attendanceRecords.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.attendanceRecords.elementAt(i)).getProjectCode().compareTo(projectCode) == 0 && attendanceRecord.getTaskCode().compareTo(taskCode) == 0)
            {
                ++n;
            }
        }
        return n;
    }

    public final int countEntries()
    {
        final String projectCode = this.project.getCode();
        final String taskCode = this.task.getCode();
        int n = 0;
        for (int i = 0; i < this.entries.size(); ++i)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(i)).getProjectCode().compareTo(projectCode) == 0 && entry.getTaskCode().compareTo(taskCode) == 0)
            {
                ++n;
            }
        }
        return n;
    }

    /**
     * Builds the filtered array only to read its length.
     */
    public final int countFuelRecords()
    {
        return this.filterFuelRecords(this.project.getCode(), this.task.getCode()).length;
    }

    public final int countProductionRecords()
    {
        return this.filterProductionRecords(this.project.getCode(), this.task.getCode()).length;
    }

    /**
     * Each delete removes the stored records of the current project and task, and the reload that
     * follows makes the list match the store again. Records for other projects or tasks stay in
     * both. Production records use ProjectTaskShortFilter instead of ProjectTaskRecordFilter.
     */
    public final void clearSheet()
    {
        RecordStoreHelper.deleteRecords(FieldCodes.sheetEmployees, new ProjectTaskRecordFilter(this.project.getCode(), this.task.getCode()));
        this.loadAttendanceRecords();
        RecordStoreHelper.deleteRecords(FieldCodes.sheetEquipments, new ProjectTaskRecordFilter(this.project.getCode(), this.task.getCode()));
        this.loadEntries();
        RecordStoreHelper.deleteRecords(FieldCodes.sheetFuel, new ProjectTaskRecordFilter(this.project.getCode(), this.task.getCode()));
        this.loadFuelRecords();
        RecordStoreHelper.deleteRecords(FieldCodes.sheetProduction, new ProjectTaskShortFilter(this.project.getCode(), this.task.getCode()));
        this.loadProductionRecords();
    }

    // Copies the current sheet's records into the pending stores, then records the sheet as sent.
    public final void closeSheet(final ProgressForm progressForm)
    {
        // Only records matching the current project and task are copied. They also stay in their
        // sheet stores and lists. progressForm advances once per copied record, which is the same
        // set the four count methods count.
        for (int i = 0; i < this.attendanceRecords.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.attendanceRecords.elementAt(i)).getProjectCode().compareTo(this.project.getCode()) == 0 && attendanceRecord.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                Strings.log(new StringBuffer().append("Timesheet.Close record.rdis:").append(attendanceRecord.getId()).toString());
                RecordStoreHelper.addRecord(FieldCodes.pendingEmployees, attendanceRecord);
                progressForm.increment();
            }
        }
        for (int j = 0; j < this.entries.size(); ++j)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(j)).getProjectCode().compareTo(this.project.getCode()) == 0 && entry.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                Strings.log(new StringBuffer().append("Timesheet.Close record.rdis:").append(entry.getId()).toString());
                RecordStoreHelper.addRecord(FieldCodes.pendingEquipments, entry);
                progressForm.increment();
            }
        }
        for (int k = 0; k < this.fuelRecords.size(); ++k)
        {
            final FuelRecord fuelRecord;
            if ((fuelRecord = (FuelRecord) this.fuelRecords.elementAt(k)).getProjectCode().compareTo(this.project.getCode()) == 0 && fuelRecord.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                RecordStoreHelper.addRecord(FieldCodes.pendingFuel, fuelRecord);
                progressForm.increment();
            }
        }
        for (int l = 0; l < this.productionRecords.size(); ++l)
        {
            final ExpenseRecord productionRecord;
            if ((productionRecord = (ExpenseRecord) this.productionRecords.elementAt(l)).getProjectCode().compareTo(this.project.getCode()) == 0 && productionRecord.getTaskCode().compareTo(this.task.getCode()) == 0)
            {
                RecordStoreHelper.addRecord(FieldCodes.pendingProduction, productionRecord);
                progressForm.increment();
            }
        }
        // The project and task codes here come from SettingsStore, not from the project and task
        // fields used to pick the records above. The date is the sheet date from SettingsStore.
        final TimeEntry timeEntry;
        (timeEntry = new TimeEntry()).setDate(Strings.toDate(SettingsStore.getSheetDate().getTime()));
        timeEntry.setProjectCode(SettingsStore.getProjectCode());
        timeEntry.setTaskCode(SettingsStore.getTaskCode());
        TimeEntry.pruneOldest(timeEntry);
    }
}
