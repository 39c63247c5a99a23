/*
 * Checks the app's record classes directly, without the emulator. It covers serialisation round
 * trips, the store filters that select a sheet's records by project and task, and the date helpers
 * in Strings. Records are built with setters, turned into bytes with toBytes, then either read
 * back with fromBytes or tested with a RecordFilter. Round trips compare whole byte arrays rather
 * than single fields. Any field that toBytes writes but fromBytes does not restore therefore shows
 * up as a mismatch.
 */
import static org.junit.Assert.*;

import java.util.Date;
import java.util.TimeZone;
import java.util.function.BiFunction;
import javax.microedition.rms.RecordFilter;
import org.junit.Test;

/** The record bytes, store filters and date rules the jobs rest on; plain JUnit on the app classes, no emulator. */
public class RecordRulesTest {
    /**
     * A fixed instant in whole seconds with a non-zero time of day, so truncating to a day and
     * changing the time zone both alter the result.
     */
    private static final Date T = new Date(1709622480000L); // 2024-03-05 07:08:00 UTC

    private static DatedRecord activity(String name, long time) {
        // Builds an activity entry with only a code and a date; attendance records and entries
        // nest these.
        DatedRecord d = new DatedRecord();
        d.setActivityCode(name);
        d.setDate(new Date(time));
        return d;
    }

    /** toBytes → fromBytes on a fresh object → toBytes gives the same bytes. */
    private static <R extends Record> R roundTrip(R record, R fresh) {
        byte[] bytes = record.toBytes();
        // Id 5 is passed in so the test can confirm that getId returns the argument given to
        // fromBytes.
        fresh.fromBytes(5, bytes);
        assertArrayEquals(record.getClass().getName(), bytes, fresh.toBytes());
        assertEquals(5, fresh.getId());
        return fresh;
    }

    @Test
    public void recordBytesSurviveARoundTrip() {
        AttendanceRecord a = new AttendanceRecord();
        a.setEmployeeCode("E001"); a.setProjectCode("P001"); a.setTaskCode("T001"); a.setType(2);
        a.setStartDate(T); a.setEndDate(new Date(T.getTime() + 3600000)); a.setExpense6(true);
        a.addActivity(activity("A01", 7200000));
        a.addActivity(activity("A02", 1800000));
        // Activities come back in insertion order, each with its own date, as the checks on the
        // second one show.
        AttendanceRecord a2 = roundTrip(a, new AttendanceRecord());
        assertEquals(2, a2.getActivities().length);
        assertEquals("A02", a2.getActivities()[1].getActivityCode());
        assertEquals(1800000, a2.getActivities()[1].getDate().getTime());

        Entry e = new Entry();
        e.setEquipmentCode("EQ01"); e.setProjectCode("P001"); e.setTaskCode("T001"); e.setDate(T);
        e.setCounter(2.5f); e.setQuantity(3);
        e.addActivity(activity("A03", 5400000));
        assertEquals("A03", roundTrip(e, new Entry()).getActivities()[0].getActivityCode());

        FuelRecord f = new FuelRecord();
        f.setEquipmentCode("EQ01"); f.setProjectCode("P001"); f.setTaskCode("T001"); f.setDate(T);
        f.setCounter(1234.5f); f.setQuantity(60f); f.setDocument("GR-7");
        // A delta of 0 requires the exact float, so 1234.5 must come back unchanged.
        assertEquals(1234.5f, roundTrip(f, new FuelRecord()).getCounter(), 0f);

        ExpenseRecord x = new ExpenseRecord();
        x.setProjectCode("P001"); x.setTaskCode("T001"); x.setDate(T); x.setQuantity(12); x.setProductionTypeCode("PT2");
        assertEquals("PT2", roundTrip(x, new ExpenseRecord()).getProductionTypeCode());

        // Each store write resets the record's buffer first; its activities must write the same bytes again.
        DatedRecord d = activity("A01", 60000);
        assertArrayEquals(d.toBytes(), d.toBytes());
        // Resetting the buffer mimics a store write. Two toBytes calls, each after a reset, must
        // give equal bytes, so the nested activities are written out again every time.
        a.buffer.reset();
        byte[] first = a.toBytes();
        a.buffer.reset();
        assertArrayEquals(first, a.toBytes());
    }

    /** The filter matches the record of its own project and task, not another project's or task's. */
    private static void assertFilter(BiFunction<String, String, RecordFilter> filter, Record record) {
        // Each record is checked three ways: its own project and task match, while a different
        // task alone or a different project alone is rejected.
        byte[] bytes = record.toBytes();
        String name = record.getClass().getName();
        assertTrue(name, filter.apply("P001", "T001").matches(bytes));
        assertFalse(name, filter.apply("P001", "T002").matches(bytes));
        assertFalse(name, filter.apply("P002", "T001").matches(bytes));
    }

    @Test
    public void storeFiltersMatchOwnProjectAndTask() {
        Employee em = new Employee();
        em.setCode("E001"); em.setName("Ana"); em.setProjectCode("P001"); em.setTaskCode("T001");
        assertFilter(EmployeeProjectTaskFilter::new, em);
        Equipment eq = new Equipment();
        eq.setCode("EQ01"); eq.setProject("P002"); eq.setTask("T002"); // assigned elsewhere; in the group of:
        eq.setProjectCode("P001"); eq.setTaskCode("T001");
        // The equipment filter must follow the group codes set by setProjectCode and setTaskCode,
        // not the project and task set by setProject and setTask.
        assertFilter(EquipmentProjectTaskFilter::new, eq);
        AttendanceRecord a = new AttendanceRecord();
        a.setEmployeeCode("E001"); a.setProjectCode("P001"); a.setTaskCode("T001");
        assertFilter(ProjectTaskRecordFilter::new, a);
        Entry e = new Entry();
        e.setEquipmentCode("EQ01"); e.setProjectCode("P001"); e.setTaskCode("T001");
        assertFilter(ProjectTaskRecordFilter::new, e);
        FuelRecord f = new FuelRecord();
        f.setEquipmentCode("EQ01"); f.setProjectCode("P001"); f.setTaskCode("T001");
        assertFilter(ProjectTaskRecordFilter::new, f);
        ExpenseRecord x = new ExpenseRecord();
        x.setProjectCode("P001"); x.setTaskCode("T001"); x.setProductionTypeCode("PT1");
        // Production records, whose project and task follow the leading int directly, are checked
        // with ProjectTaskShortFilter.
        assertFilter(ProjectTaskShortFilter::new, x);
    }

    @Test
    public void datesAreWholeSecondsAndUtcDays() {
        // Encoding drops milliseconds: T plus 999 ms decodes back to T.
        assertEquals(T.getTime(), Strings.decodeDate(Strings.encodeDate(new Date(T.getTime() + 999))).getTime());
        Date day = Strings.toDate(T.getTime());
        // toDate truncates to UTC midnight: 1709622480000 minus 1709596800000 leaves 25680000 ms,
        // which is 7 h 08 min.
        assertEquals(1709596800000L, day.getTime()); // 2024-03-05 00:00 UTC

        // A sheet is remembered as sent by a TimeEntry of its UTC day, project and task.
        TimeEntry sent = new TimeEntry();
        sent.setDate(day); sent.setProjectCode("P001"); sent.setTaskCode("T001");
        byte[] bytes = sent.toBytes();
        // One hour later falls on the same UTC day and matches. A day later does not match, and
        // neither does another task.
        assertTrue(new DateAndCodeRecordFilter(Strings.toDate(T.getTime() + 3600000), "P001", "T001").matches(bytes));
        assertFalse(new DateAndCodeRecordFilter(Strings.toDate(T.getTime() + 86400000), "P001", "T001").matches(bytes));
        assertFalse(new DateAndCodeRecordFilter(day, "P001", "T002").matches(bytes));

        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago")); // UTC-11: 04/03 20:08
            // The local day here is the day before, yet the output shows the UTC day and time, so
            // formatting does not follow the default zone.
            assertEquals("05/03/2024", Strings.formatDate(T));
            assertEquals("07:08", Strings.formatTime(T));
        } finally {
            // Restores the zone so that other tests run with the default.
            TimeZone.setDefault(zone);
        }
    }

    /** copyFrom and fromBytes leave the source's activities only, however many the record held before. */
    @Test
    public void copyAndLoadReplaceEveryActivity() {
        AttendanceRecord a = new AttendanceRecord(), a1 = new AttendanceRecord();
        a.addActivity(activity("A01", 60000));
        a.addActivity(activity("A02", 60000));
        a1.addActivity(activity("A03", 60000));
        // copyFrom replaces the activities rather than appending to them: two become one.
        a.copyFrom(a1);
        assertEquals(1, a.getActivities().length);
        a.addActivity(activity("A02", 60000));
        // fromBytes also replaces the activity that was added again after the copy.
        a.fromBytes(1, a1.toBytes());
        assertEquals(1, a.getActivities().length);

        Entry e = new Entry(), e1 = new Entry();
        e.addActivity(activity("A01", 60000));
        e.addActivity(activity("A02", 60000));
        e1.addActivity(activity("A03", 60000));
        e.copyFrom(e1);
        assertEquals(1, e.getActivities().length);
        e.addActivity(activity("A02", 60000));
        e.fromBytes(1, e1.toBytes());
        assertEquals(1, e.getActivities().length);
    }

    /** A new fuel record saves before its equipment is set; a sent-sheet record cut short matches nothing. */
    @Test
    public void newFuelRecordSavesAndShortRecordMatchesNothing() {
        // A record with no setters called still serialises, and its equipment code reads back as
        // an empty string.
        assertEquals("", roundTrip(new FuelRecord(), new FuelRecord()).getEquipmentCode());

        Date day = Strings.toDate(T.getTime());
        TimeEntry sent = new TimeEntry();
        sent.setDate(day); sent.setProjectCode("P001"); sent.setTaskCode("T001");
        byte[] bytes = sent.toBytes();
        DateAndCodeRecordFilter filter = new DateAndCodeRecordFilter(day, "P001", "T001");
        assertTrue(filter.matches(bytes));
        // Cut to its first 8 bytes, the record must make the filter return false rather than
        // throw.
        assertFalse(filter.matches(java.util.Arrays.copyOf(bytes, 8)));
    }
}
