/*
 * Drives the running MIDlet through the harness against a stub sync server and checks both the
 * screens and the raw bytes of its record stores. Each test starts the MIDlet, runs the first-run
 * configuration, updates the lists and opens sheet P001/T001 through sheet, except the test of
 * empty lists, which skips the update. Tests without extra server data share one stub process kept
 * in static fields, while tests that pass extra setting lines start their own. type and time
 * change fields on the UI thread and fire notifyStateChanged so the forms react as they would to
 * the user, and store decodes each record by a layout string.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import static java.util.Arrays.asList;
import java.util.Date;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.List;
import org.junit.AfterClass;
import org.junit.Test;

/** Jobs 6 and 7: the employee and equipment groups of an open sheet, and their records. */
public class EmployeesEquipmentTest extends AppSupport {

    /**
     * Static so that one stub process, started lazily by sheet, serves every test that uses the
     * default data.
     */
    private static String sharedUrl;
    private static Process sharedStub;

    /**
     * AppSupport.stop destroys only the per-test stub, so the shared stub is stopped here once all
     * tests have run.
     */
    @AfterClass
    public static void stopSharedStub() {
        if (sharedStub != null) sharedStub.destroy();
    }

    /** Lists updated from the stand-in (one shared by the tests with the default data), sheet P001/T001 open. */
    private void sheet(String extraData) throws Exception {
        // Extra data always gets a fresh stub serving the default data plus those lines, and null
        // reuses the shared URL.
        String url = extraData != null ? startStub(extraData) : sharedUrl;
        if (url == null) {
            // The first null call starts the shared stub and moves it out of the per-test field.
            url = sharedUrl = startStub(null);
            sharedStub = stub;
            stub = null; // not stopped after each test
        }
        start();
        configure(url);
        updateLists();
        // The success alert is dismissed so openSheet's menu(0) finds the main list again.
        h.dismissAlert();
        openSheet("P001", "T001");
    }

    /** E001 added by list to the sheet of sheet(extraData), and its record form opened with the type Work. */
    private void workForm(String extraData) throws Exception {
        sheet(extraData);
        // Row 0 of the summary is the employee group, as summaryRow(0) shows in the assertions.
        h.select(0);
        h.command("Add by list");
        pick("E001");
        h.select(0);
        h.command("OK");
    }

    /** Types into a text field as the user does (the form's ItemStateListener hears it). */
    private void type(String label, String value) throws Exception {
        TextField f = h.item(TextField.class, label);
        // setString alone does not notify the form's listener, and notifyStateChanged does, so the
        // form's lookups and recalculations run; both happen on the UI thread.
        h.runOnUi(() -> { f.setString(value); f.notifyStateChanged(); });
    }

    private void time(String label, int seconds) throws Exception {
        DateField f = h.item(DateField.class, label);
        // Times are given as seconds from the epoch, so 8 * 3600 is 08:00 UTC, which the saved
        // records show as 28800.
        h.runOnUi(() -> { f.setDate(new Date(seconds * 1000L)); f.notifyStateChanged(); });
    }

    /** Selects the row of the current List that contains text. */
    private void pick(String text) throws Exception {
        List l = h.waitFor(List.class, null);
        // The first row containing text is chosen, so a test that needs one row among similar ones
        // passes a longer text such as "ZZ|".
        for (int i = 0; i < l.size(); i++) if (l.getString(i).contains(text)) { h.select(i); return; }
        fail("No row '" + text + "' in " + rows());
    }

    private java.util.List<String> rows() throws Exception {
        List l = h.waitFor(List.class, null);
        java.util.List<String> r = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) r.add(l.getString(i));
        return r;
    }

    /** The texts of the StringItems on the current Form. */
    private java.util.List<String> texts() throws Exception {
        Form f = h.waitFor(Form.class, null);
        java.util.List<String> t = new ArrayList<>();
        // Only StringItems count; text fields and other items are left out, so names and warnings
        // shown on a form can be checked with contains.
        for (int i = 0; i < f.size(); i++) if (f.get(i) instanceof StringItem) t.add(((StringItem) f.get(i)).getText());
        return t;
    }

    private String alert() throws Exception {
        return h.dismissAlert().getString();
    }

    private String summaryRow(int i) throws Exception {
        // Exit leaves the group list for the summary list titled "Select", whose rows read like
        // "Employees(1/1)".
        h.command("Exit");
        return h.waitFor(List.class, "Select").getString(i);
    }

    /** A store's records as '|'-joined fields in layout order: u UTF, i int, b boolean (no '|' after), d sheet date
     *  (shown as D), a activities (UTF@int...); - _ ~ skip a UTF, an int, a boolean. */
    private java.util.List<String> store(String name, String layout) throws Exception {
        java.util.List<String> out = new ArrayList<>();
        // Whole days since the epoch times 86400 gives the seconds of today's UTC midnight.
        long today = System.currentTimeMillis() / 86400000 * 86400;
        for (byte[] b : h.records(name)) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            StringBuilder s = new StringBuilder();
            for (char c : layout.toCharArray()) {
                if (c == 'u') s.append(in.readUTF()).append('|');
                if (c == 'i') s.append(in.readInt()).append('|');
                // No separator follows a boolean, so a run of six flags prints as one field such
                // as 100000.
                if (c == 'b') s.append(in.readBoolean() ? 1 : 0);
                // A date at a UTC midnight within one day of today prints as D, so a run that
                // crosses midnight still matches.
                if (c == 'd') { long d = in.readInt(); s.append(Math.abs(d - today) <= 86400 && d % 86400 == 0 ? "D" : d).append('|'); }
                // A count comes first, then that many name and int pairs, e.g. A01@7200 for two
                // hours.
                if (c == 'a') { for (int n = in.readInt(); n > 0; n--) s.append(in.readUTF()).append('@').append(in.readInt()); s.append('|'); }
                // Skipped fields are still read, so the fields after them stay aligned.
                if (c == '-') in.readUTF();
                if (c == '_') in.readInt();
                if (c == '~') in.readBoolean();
                if (c == '|') s.append('|');
            }
            out.add(s.toString());
        }
        return out;
    }

    /**
     * In ATTENDANCE the six b flags are the expense choices, followed by the activities list;
     * ENTRY has a sheet date, two text fields (counter and quantity), an int of hours and the
     * activities.
     */
    private static final String ATTENDANCE = "iuuuiiidiiibbbbbb|a", ENTRY = "iuuuduuia";

    @Test
    public void employeesAddByCodeByListAndRemove() throws Exception {
        sheet(null);
        h.select(0);
        h.command("Add by code");
        type("employee code", "e001");
        // The code typed in lower case still finds E001, and its name appears on the form.
        assertTrue(texts().contains("António Silva"));
        h.command("OK");
        h.command("Add by code");
        h.command("OK");
        assertEquals("employee code missing", alert());
        type("employee code", "E001");
        h.command("OK");
        assertEquals("Employee already in group", alert());
        type("employee code", "X9");
        h.command("OK");
        assertTrue(texts().contains("Unknown employee"));
        h.command("Cancel"); // back to the code, to retry
        h.command("OK");
        h.command("OK"); // record the unknown code anyway
        h.command("Add by list");
        pick("E002");
        assertEquals(asList("E001 António Silva\r\nNot recorded\r\n", "X9 Unknown employee\r\nNot recorded\r\n",
                "E002 Maria Santos\r\nNot recorded\r\n"), rows());
        List group = h.waitFor(List.class, null);
        h.runOnUi(() -> group.setSelectedIndex(1, true));
        h.command("Remove from group");
        assertEquals(2, rows().size());
        // The group store skips two leading ints and keeps code, name, project and task; X9, the
        // removed row, is gone.
        assertEquals(asList("E001|António Silva|P001|T001|", "E002|Maria Santos|P001|T001|"),
                store("i2C_007", "__uuuu"));
        // The counts read recorded/total: two members, none recorded.
        assertEquals("Employees(0/2)", summaryRow(0));
    }

    @Test
    public void employeeWorkRecordValidationAndSave() throws Exception {
        workForm(null);
        time("Start time", 13 * 3600);
        h.command("OK");
        // The checks report one conflict at a time, each cleared before the next one shows.
        assertEquals("Work start after lunch start", alert());
        time("Start time", 8 * 3600);
        time("Lunch start", 14 * 3600);
        h.command("OK");
        assertEquals("Lunch start after lunch end", alert());
        time("Lunch start", 12 * 3600);
        time("End time", 12 * 3600 + 1800);
        h.command("OK");
        assertEquals("Lunch end after work end", alert());
        time("End time", 18 * 3600);
        // 08:00 to 18:00 minus the 12:00 to 13:00 lunch gives 9 h = 32,400,000 ms.
        assertEquals(9 * 3600000L, h.item(DateField.class, "Work time").getDate().getTime()); // recalculated
        time("Work time", 8 * 3600);
        h.command("OK");
        // 8 h no longer matches the 9 h the times give, so the form refuses it.
        assertEquals("Invalid work time value", alert());
        time("Work time", 9 * 3600);
        ChoiceGroup expenses = h.item(ChoiceGroup.class, "Expenses");
        h.runOnUi(() -> expenses.setSelectedIndex(0, true));
        h.command("Activity");
        h.command("Activities");
        pick("A01");
        time("Hours", 2 * 3600);
        h.command("OK");
        assertTrue(texts().contains("[A01]Escavação[02:00]\n"));
        h.command("OK");
        assertEquals("E001 António Silva\r\nTrabalho 09:00", rows().get(0));
        // The trace: start 28800, end 64800, lunch 43200 to 46800, work 32400, only the first
        // expense set (100000), and A01 for 7200 s.
        assertEquals(asList("7|E001|P001|T001|1|28800|64800|D|43200|46800|32400|100000|A01@7200|"),
                store("i2C_005", ATTENDANCE));
        assertEquals("Employees(1/1)", summaryRow(0));
    }

    @Test
    public void expenseFlagsWithoutTheFirstDescription() throws Exception {
        workForm("setting|23|Expense1Description|\n");
        ChoiceGroup expenses = h.item(ChoiceGroup.class, "Expenses"); // Jantar, Alojamento, Transporte, Deslocação, Outros
        h.runOnUi(() -> { expenses.setSelectedIndex(0, true); expenses.setSelectedIndex(3, true); expenses.notifyStateChanged(); });
        h.command("OK");
        // Choice indexes 0 and 3 set flags 1 and 4 (010010): with the first description blank,
        // each choice maps to the next flag. Default times 08:00 to 17:00 less the one-hour lunch
        // give 28800.
        assertEquals(asList("7|E001|P001|T001|1|28800|61200|D|43200|46800|28800|010010||"),
                store("i2C_005", ATTENDANCE));
    }

    @Test
    public void mandatoryExpensesWhileExpensesAreNotRecorded() throws Exception {
        workForm("setting|23|RecordExpenses|FALSE\nsetting|24|RecordExpensesMandatory|TRUE\n");
        h.command("OK"); // no expenses to select: saved
        // With expenses off, the mandatory setting blocks nothing and the default 08:00 of work is
        // saved.
        assertEquals("E001 António Silva\r\nTrabalho 08:00", rows().get(0));
    }

    @Test
    public void fuelRecordOfAnUnknownEquipmentKeepsItsCode() throws Exception {
        sheet(null);
        h.select(1);
        h.command("Add by code");
        type("Equipment code", "ZZ");
        h.command("OK");
        h.command("OK");
        // An unknown equipment is asked for its unit, and Record quantity lets it take a fuel
        // record.
        pick("Record quantity");
        h.command("Add by list");
        pick("EQ01");
        h.command("Exit");
        // Row 2 of the summary opens the fuel records.
        h.select(2);
        for (String code : new String[] {"ZZ", "EQ01"}) {
            h.command("New record");
            pick(code);
            set("Counter", "1");
            set("Quant. filled", "2");
            h.command("OK");
        }
        pick("ZZ|"); // edit it after EQ01's record: EQ01 must not stay held
        h.command("OK");
        // Both records keep quantity 2.0, and ZZ keeps its code although it matches no known
        // equipment.
        assertEquals(asList("EQ01|2.0", "ZZ|2.0"), rows());
    }

    @Test
    public void absenceThenWorkForTheRestOfTheGroup() throws Exception {
        sheet(null);
        h.select(0);
        for (String code : new String[] {"E001", "E002", "E003"}) {
            h.command("Add by list");
            pick(code);
        }
        pick("E002");
        ChoiceGroup types = h.item(ChoiceGroup.class, "");
        // Type index 1 is the absence shown as Férias.
        h.runOnUi(() -> types.setSelectedIndex(1, true));
        h.command("OK");
        assertEquals("E002 Maria Santos\r\nFérias", rows().get(1));
        h.command("Record work to group");
        // The group confirmation counts 0, and E002, which already has an absence, is left out of
        // the work records that follow.
        assertTrue(texts().contains("0 <group>"));
        h.command("OK");
        assertEquals(asList("E001 António Silva\r\nTrabalho 08:00", "E002 Maria Santos\r\nFérias",
                "E003 João Costa\r\nTrabalho 08:00"), rows());
        // E002's absence was saved first, then work (type 1) for E001 and E003.
        assertEquals(asList("7|E002|P001|T001|2|", "7|E001|P001|T001|1|", "7|E003|P001|T001|1|"),
                store("i2C_005", "iuuui"));
        List group = h.waitFor(List.class, null);
        h.runOnUi(() -> group.setSelectedIndex(1, true));
        h.command("Remove from group"); // and its record
        // Removing E002 also deletes its attendance record.
        assertEquals(asList("E001|", "E003|"), store("i2C_005", "_u"));
        // Both remaining members are recorded, so the count is 2/2.
        assertEquals("Employees(2/2)", summaryRow(0));
    }

    @Test
    public void workRecordWithoutLunchTime() throws Exception {
        workForm("setting|23|RecordLunchTime|FALSE\n");
        time("Start time", 18 * 3600);
        h.command("OK");
        // Without lunch fields the only order check is start against end; a start of 18:00 is
        // after the default end of 17:00.
        assertEquals("Start time after end time", alert());
        time("Start time", 8 * 3600); // work time 17:00 - 08:00 - 60 min lunch
        h.command("OK");
        assertEquals("E001 António Silva\r\nTrabalho 08:00", rows().get(0));
        // Both lunch fields are stored as 0 and no expense flag is set.
        assertEquals(asList("7|E001|P001|T001|1|28800|61200|D|0|0|28800|000000||"),
                store("i2C_005", ATTENDANCE));
    }

    @Test
    public void equipmentAddByCodeByListAndRemove() throws Exception {
        sheet(null);
        h.select(1);
        h.command("Add by list");
        pick("EQ01");
        h.command("Add by code");
        type("Equipment code", "eq02");
        // The lower-case code finds EQ02 and shows its description.
        assertTrue(texts().contains("Gerador 50 kVA\r\n"));
        h.command("OK");
        h.command("Add by code");
        type("Equipment code", "EQ01");
        h.command("OK");
        assertEquals("Equipment already in group", alert());
        type("Equipment code", "ZZ");
        h.command("OK");
        assertTrue(texts().contains("Unknown equipment"));
        h.command("OK");
        // An unknown code leads to the unit list, where the test picks Record quantity.
        h.waitFor(List.class, "Record unit");
        pick("Record quantity");
        // Each row shows a recorded mark, the unit letter, the code and the description, with
        // "(unknown)" for ZZ.
        assertEquals(asList("[ ](H)EQ01|Escavadora CAT 320", "[ ](P)EQ02|Gerador 50 kVA", "[ ](Q)ZZ|(unknown)"), rows());
        List group = h.waitFor(List.class, null);
        h.runOnUi(() -> group.setSelectedIndex(1, true));
        h.command("Remove from group");
        // After the code, the unit int is 1 for EQ01 (H) and 4 for ZZ, which was given Record
        // quantity; EQ02 was removed.
        assertEquals(asList("EQ01|1|P001|T001|", "ZZ|4|P001|T001|"),
                store("i2C_011", "__u--i----_~_uu"));
        assertEquals("Equipments(0/2)", summaryRow(1));
    }

    @Test
    public void equipmentHoursPresenceAndQuantity() throws Exception {
        sheet(null);
        h.select(1);
        for (String code : new String[] {"EQ01", "EQ02", "EQ03"}) {
            h.command("Add by list");
            pick(code);
        }
        pick("EQ01");
        h.waitFor(Form.class, "Record hours");
        type("Counter", "1234.5");
        time("Hours", 7 * 3600);
        h.command("Activity");
        h.command("Activities");
        pick("A02");
        time("Hours", 3600);
        h.command("OK");
        h.command("OK");
        pick("EQ02"); // presence on, off, on
        pick("EQ02");
        assertEquals("[ ](P)EQ02|Gerador 50 kVA", rows().get(1));
        // Turning presence off again deletes EQ02's entry, leaving only EQ01's.
        assertEquals(1, h.records("i2C_009").size()); // EQ01's only
        pick("EQ02");
        pick("EQ03");
        h.waitFor(Form.class, "Record quantity");
        type("Quantity", "12");
        h.command("OK");
        assertEquals(asList("[x](H)EQ01|Escavadora CAT 320", "[x](P)EQ02|Gerador 50 kVA",
                "[x](Q)EQ03|Camião basculante"), rows());
        // The presence entry stores counter 0.0 and no hours; EQ03, with no counter typed, stores
        // -1.0 and quantity 12.
        assertEquals(asList("8|EQ01|P001|T001|D|1234.5|0|25200|A02@3600|", "8|EQ02|P001|T001|D|0.0|0|0||",
                "8|EQ03|P001|T001|D|-1.0|12|0||"), store("i2C_009", ENTRY));
        assertEquals("Equipments(3/3)", summaryRow(1));
    }

    /** Lists never updated: OK on an empty pick list (projects, employees, fuel equipment, production types,
     *  activities) keeps its screen and adds nothing; a counter of only "-" saves no counter. */
    @Test
    public void emptyPickListsAndCounterOfOnlyASign() throws Exception {
        // No list update happens, so every pick list stays empty.
        start();
        configure(startStub(null));
        menu(0);
        h.command("Projects");
        h.command("OK");
        // OK on the empty project list kept that screen, so two Cancels are needed to reach the
        // menu again.
        h.command("Cancel");
        h.command("Cancel");
        openSheet("P001", "T001");
        h.select(0);
        h.command("Add by list");
        h.command("OK");
        assertEquals(0, rows().size());
        assertEquals("Employees(0/0)", summaryRow(0));
        h.select(2);
        h.command("New record");
        h.command("OK");
        // The empty equipment list stays on screen after OK.
        assertEquals(0, h.waitFor(List.class, "Equipments list").size());
        h.command("Cancel");
        h.command("Exit");
        h.select(3);
        h.command("New record");
        h.command("OK");
        assertEquals(0, h.waitFor(List.class, "Production type").size());
        h.command("Cancel");
        h.command("Exit");
        h.select(1);
        h.command("Add by code");
        type("Equipment code", "ZZ");
        h.command("OK");
        h.command("OK");
        pick("Record hours");
        pick("ZZ");
        h.command("Activity");
        h.command("Activities");
        h.command("OK");
        h.command("Cancel");
        type("Counter", "-");
        h.command("OK");
        assertEquals(asList("[x](H)ZZ|(unknown)"), rows());
        // A counter of "-" is stored as -1.0, the same value as when no counter is typed.
        assertEquals(asList("8|ZZ|P001|T001|D|-1.0|0|0||"), store("i2C_009", ENTRY));
    }
}
