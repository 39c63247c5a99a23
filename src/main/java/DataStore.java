import java.util.Vector;

public final class DataStore
{
    private JobRecord job;
    private PersonRecord person;
    private static DataStore instance;
    private Vector trips;
    private Vector entries;
    private Vector fuelRecords;
    private Vector expenses;

    private DataStore()
    {
        this.trips = new Vector();
        this.entries = new Vector();
        this.fuelRecords = new Vector();
        this.expenses = new Vector();
        this.job = new JobRecord();
        this.person = new PersonRecord();
    }

    public static synchronized DataStore getInstance()
    {
        if (DataStore.instance == null)
        {
            DataStore.instance = new DataStore();
        }
        return DataStore.instance;
    }

    public final void loadTrips()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.sheetEmployees);
        this.trips.removeAllElements();
        for (int i = 0; i < records.length; ++i)
        {
            this.trips.addElement((AttendanceRecord) records[i]);
        }
    }

    public final void loadEntries()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.sheetEquipments);
        this.entries.removeAllElements();
        for (int i = 0; i < records.length; ++i)
        {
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

    public final void loadExpenses()
    {
        final Record[] records = RecordStoreHelper.getRecords(FieldCodes.sheetProduction);
        this.expenses.removeAllElements();
        for (int i = 0; i < records.length; ++i)
        {
            this.expenses.addElement(records[i]);
        }
    }

    public final void saveTrips()
    {
        RecordStoreHelper.deleteRecordStore(FieldCodes.sheetEmployees);
        for (int i = 0; i < this.trips.size(); ++i)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetEmployees, (AttendanceRecord) this.trips.elementAt(i));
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
        return RecordStoreHelper.countRecords(FieldCodes.sheetEmployees) + RecordStoreHelper.countRecords(FieldCodes.sheetEquipments) + RecordStoreHelper.countRecords(FieldCodes.sheetFuel) + RecordStoreHelper.countRecords(FieldCodes.sheetProduction) == 0;
    }

    public final void addTrip(final AttendanceRecord attendanceRecord)
    {
        this.trips.addElement(attendanceRecord);
    }

    public final void addEntry(final Entry entry)
    {
        this.entries.addElement(entry);
    }

    public final void addOrUpdateTrip(final Employee employee, final AttendanceRecord attendanceRecord)
    {
        final AttendanceRecord existing;
        if ((existing = this.findTrip(employee)) == null)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetEmployees, attendanceRecord);
            this.trips.addElement(attendanceRecord);
        }
        else
        {
            for (int i = 0; i < this.trips.size(); ++i)
            {
                final AttendanceRecord attendanceRecord2;
                if ((attendanceRecord2 = (AttendanceRecord) this.trips.elementAt(i)).getEmployeeCode().compareTo(employee.getCode()) == 0 && attendanceRecord2.getProjectCode().compareTo(attendanceRecord.getProjectCode()) == 0 && attendanceRecord2.getTaskCode().compareTo(attendanceRecord.getTaskCode()) == 0)
                {
                    existing.copyFrom(attendanceRecord);
                    RecordStoreHelper.updateRecord(FieldCodes.sheetEmployees, existing);
                    this.trips.setElementAt(existing, i);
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

    public final void addOrUpdateExpense(final ExpenseRecord expenseRecord)
    {
        if (expenseRecord.getId() == -1)
        {
            RecordStoreHelper.addRecord(FieldCodes.sheetProduction, expenseRecord);
            this.expenses.addElement(expenseRecord);
        }
        else
        {
            for (int i = 0; i < this.expenses.size(); ++i)
            {
                if (((ExpenseRecord) this.expenses.elementAt(i)).getId() == expenseRecord.getId())
                {
                    RecordStoreHelper.updateRecord(FieldCodes.sheetProduction, expenseRecord);
                    this.expenses.setElementAt(expenseRecord, i);
                    break;
                }
            }
        }
    }

    public final AttendanceRecord findTrip(final Employee employee)
    {
        for (int i = 0; i < this.trips.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.trips.elementAt(i)).getEmployeeCode().compareTo(employee.getCode()) == 0 && attendanceRecord.getProjectCode().compareTo(this.job.getCode()) == 0 && attendanceRecord.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                return (AttendanceRecord) this.trips.elementAt(i);
            }
        }
        return null;
    }

    public final Entry findEntry(final Equipment equipment)
    {
        for (int i = 0; i < this.entries.size(); ++i)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(i)).getEquipmentCode().compareTo(equipment.getCode()) == 0 && entry.getProjectCode().compareTo(this.job.getCode()) == 0 && entry.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                return entry;
            }
        }
        return null;
    }

    public final FuelRecord[] getFuelRecords()
    {
        return this.filterFuelRecords(this.job.getCode(), this.person.getCode());
    }

    private FuelRecord[] filterFuelRecords(final String s, final String s2)
    {
        int n = 0;
        final FuelRecord[] array = new FuelRecord[this.fuelRecords.size()];
        Strings.log(new StringBuffer().append("GetFuelRecords.fr.length:").append(array.length).toString());
        for (int i = 0; i < this.fuelRecords.size(); ++i)
        {
            final FuelRecord fuelRecord;
            if ((fuelRecord = (FuelRecord) this.fuelRecords.elementAt(i)).getProjectCode().compareTo(s) == 0 && fuelRecord.getTaskCode().compareTo(s2) == 0)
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

    public final ExpenseRecord[] getExpenses()
    {
        return this.filterExpenses(this.job.getCode(), this.person.getCode());
    }

    private ExpenseRecord[] filterExpenses(final String s, final String s2)
    {
        int n = 0;
        final ExpenseRecord[] array = new ExpenseRecord[this.expenses.size()];
        for (int i = 0; i < this.expenses.size(); ++i)
        {
            final ExpenseRecord expenseRecord;
            if ((expenseRecord = (ExpenseRecord) this.expenses.elementAt(i)).getProjectCode().compareTo(s) == 0 && expenseRecord.getTaskCode().compareTo(s2) == 0)
            {
                array[n++] = expenseRecord;
            }
        }
        final ExpenseRecord[] array2 = new ExpenseRecord[n];
        System.arraycopy(array, 0, array2, 0, array2.length);
        return array2;
    }

    public final void removeTrip(final Employee employee)
    {
        for (int i = 0; i < this.trips.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.trips.elementAt(i)).getEmployeeCode().compareTo(employee.getCode()) == 0 && attendanceRecord.getProjectCode().compareTo(this.job.getCode()) == 0 && attendanceRecord.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                RecordStoreHelper.deleteRecord(FieldCodes.sheetEmployees, (AttendanceRecord) this.trips.elementAt(i));
                this.trips.removeElementAt(i);
                break;
            }
        }
    }

    public final void removeEntry(final Equipment equipment)
    {
        for (int i = 0; i < this.entries.size(); ++i)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(i)).getEquipmentCode().compareTo(equipment.getCode()) == 0 && entry.getProjectCode().compareTo(this.job.getCode()) == 0 && entry.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                RecordStoreHelper.deleteRecord(FieldCodes.sheetEquipments, entry);
                this.entries.removeElementAt(i);
                break;
            }
        }
    }

    public final JobRecord getJob()
    {
        return this.job;
    }

    public final void setJob(final JobRecord value)
    {
        this.job = value;
    }

    public final PersonRecord getPerson()
    {
        return this.person;
    }

    public final void setPerson(final PersonRecord value)
    {
        this.person = value;
    }

    public final int countTrips()
    {
        final String title = this.job.getCode();
        final String lastName = this.person.getCode();
        int n = 0;
        for (int i = 0; i < this.trips.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.trips.elementAt(i)).getProjectCode().compareTo(title) == 0 && attendanceRecord.getTaskCode().compareTo(lastName) == 0)
            {
                ++n;
            }
        }
        return n;
    }

    public final int countEntries()
    {
        final String title = this.job.getCode();
        final String lastName = this.person.getCode();
        int n = 0;
        for (int i = 0; i < this.entries.size(); ++i)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(i)).getProjectCode().compareTo(title) == 0 && entry.getTaskCode().compareTo(lastName) == 0)
            {
                ++n;
            }
        }
        return n;
    }

    public final int countFuelRecords()
    {
        return this.filterFuelRecords(this.job.getCode(), this.person.getCode()).length;
    }

    public final int countExpenses()
    {
        return this.filterExpenses(this.job.getCode(), this.person.getCode()).length;
    }

    public final void clearAll()
    {
        RecordStoreHelper.deleteRecords(FieldCodes.sheetEmployees, new ProjectTaskRecordFilter(this.job.getCode(), this.person.getCode()));
        this.loadTrips();
        RecordStoreHelper.deleteRecords(FieldCodes.sheetEquipments, new ProjectTaskRecordFilter(this.job.getCode(), this.person.getCode()));
        this.loadEntries();
        RecordStoreHelper.deleteRecords(FieldCodes.sheetFuel, new ProjectTaskRecordFilter(this.job.getCode(), this.person.getCode()));
        this.loadFuelRecords();
        RecordStoreHelper.deleteRecords(FieldCodes.sheetProduction, new ProjectTaskShortFilter(this.job.getCode(), this.person.getCode()));
        this.loadExpenses();
    }

    // Copies the current job's records into the closed stores, then records the closing entry.
    public final void closeSheet(final ProgressForm progressForm)
    {
        for (int i = 0; i < this.trips.size(); ++i)
        {
            final AttendanceRecord attendanceRecord;
            if ((attendanceRecord = (AttendanceRecord) this.trips.elementAt(i)).getProjectCode().compareTo(this.job.getCode()) == 0 && attendanceRecord.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                Strings.log(new StringBuffer().append("Timesheet.Close record.rdis:").append(attendanceRecord.getId()).toString());
                RecordStoreHelper.addRecord(FieldCodes.pendingEmployees, attendanceRecord);
                progressForm.increment();
            }
        }
        for (int j = 0; j < this.entries.size(); ++j)
        {
            final Entry entry;
            if ((entry = (Entry) this.entries.elementAt(j)).getProjectCode().compareTo(this.job.getCode()) == 0 && entry.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                Strings.log(new StringBuffer().append("Timesheet.Close record.rdis:").append(entry.getId()).toString());
                RecordStoreHelper.addRecord(FieldCodes.pendingEquipments, entry);
                progressForm.increment();
            }
        }
        for (int k = 0; k < this.fuelRecords.size(); ++k)
        {
            final FuelRecord fuelRecord;
            if ((fuelRecord = (FuelRecord) this.fuelRecords.elementAt(k)).getProjectCode().compareTo(this.job.getCode()) == 0 && fuelRecord.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                RecordStoreHelper.addRecord(FieldCodes.pendingFuel, fuelRecord);
                progressForm.increment();
            }
        }
        for (int l = 0; l < this.expenses.size(); ++l)
        {
            final ExpenseRecord expenseRecord;
            if ((expenseRecord = (ExpenseRecord) this.expenses.elementAt(l)).getProjectCode().compareTo(this.job.getCode()) == 0 && expenseRecord.getTaskCode().compareTo(this.person.getCode()) == 0)
            {
                RecordStoreHelper.addRecord(FieldCodes.pendingProduction, expenseRecord);
                progressForm.increment();
            }
        }
        final TimeEntry timeEntry;
        (timeEntry = new TimeEntry()).setDate(Strings.toDate(SettingsStore.getSheetDate().getTime()));
        timeEntry.setProjectCode(SettingsStore.getProjectCode());
        timeEntry.setTaskCode(SettingsStore.getTaskCode());
        TimeEntry.pruneOldest(timeEntry);
    }
}
