/*
 * Walks whole sheet journeys through the emulated UI. These are: opening a sheet with header
 * checks and list picks; closing it once every employee and equipment is recorded; and viewing,
 * editing and deleting the pending records that closing leaves behind. Private helpers follow the
 * shortest UI paths that put one employee, one equipment, one fuel record and one production
 * record on the open sheet. These helpers leave the summary list titled Select, or the equipment
 * group list, showing. After closing, the tests read the single record of each pending store
 * through a layout string and compare the fields joined by spaces.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;
import javax.microedition.lcdui.*;
import org.junit.Test;

/** Jobs 5 (open a sheet), 10 (close it) and 11 (view pending records). */
public class SheetTest extends AppSupport {

    @Test
    public void openSheetChecksHeaderAndPicksFromLists() throws Exception {
        listsUpdated();
        // Menu row 0 opens the sheet header form, whose title is an empty string.
        menu(0);
        h.waitFor(Form.class, "");
        h.command("OK");
        // The empty project code is reported before the empty task code. Each alert must be
        // dismissed before the form can be edited again.
        assertEquals("Empty project code", h.dismissAlert().getString());
        set("Project code", "P001");
        h.command("OK");
        assertEquals("Empty task code", h.dismissAlert().getString());
        for (String[] c : new String[][] {{"PX", "T001", "Unknown project"}, {"P001", "TX", "Unknown task"}}) {
            set("Project code", c[0]);
            set("Task code", c[1]);
            h.command("OK");
            // An unknown code brings a confirmation form containing the message, not an alert;
            // Cancel goes back to the header form.
            assertTrue(confirmText(), confirmText().contains(c[2]));
            h.command("Cancel");
            h.waitFor(Form.class, "");
        }
        set("Project code", "");
        set("Task code", "");
        // With both fields cleared, picking from the Projects list and then the Tasks list fills
        // both codes.
        h.command("Projects");
        pick(h.waitFor(List.class, "Projects"), "P001 Escola Básica de Lagos");
        pick(h.waitFor(List.class, "Tasks"), "T002 Estrutura");
        assertEquals("P001", h.item(TextField.class, "Project code").getString());
        assertEquals("T002", h.item(TextField.class, "Task code").getString());
        h.command("OK");
        // The confirmation shows the project and task names. A second OK opens the sheet with
        // every count at zero.
        assertTrue(confirmText(), confirmText().contains("Escola Básica de Lagos") && confirmText().contains("Estrutura"));
        h.command("OK");
        assertRows(h.waitFor(List.class, "Select"), "Employees(0/0)", "Equipments(0/0)", "Fuel(0)", "Production(0)");
    }

    @Test
    public void closeSheetMovesRecordsToPendingAndRemembersIt() throws Exception {
        listsUpdated();
        openSheet("P001", "T001");
        addEmployee();
        // Closing is refused while any employee is unrecorded; closeRefused returns the alert's
        // text.
        assertEquals("There are still employees not recorded", closeRefused());
        recordAbsence();
        addEquipment();
        h.command("Exit");
        assertEquals("There are still equipments not recorded", closeRefused());
        // The equipment added by list stays unrecorded until row 0 of its group list is selected.
        h.select(1);
        h.select(0); // presence on
        h.command("Exit");
        addFuelAndProduction();
        assertRows(h.waitFor(List.class, "Select"), "Employees(1/1)", "Equipments(1/1)", "Fuel(1)", "Production(1)");
        // While the sheet is open, nothing is written to the pending stores.
        assertEquals(0, count("i2C_004") + count("i2C_010") + count("i2C_013") + count("i2C_017"));

        h.command("Exit"); // back to the sheet form: its date cannot change while the sheet has records
        DateField date = h.item(DateField.class, "Date");
        Date today = date.getDate();
        // Moves the date back one day on the event thread. OK must then refuse the change and show
        // the original date again.
        h.runOnUi(() -> date.setDate(new Date(today.getTime() - 86400000L)));
        h.command("OK");
        assertEquals("Cannot change while the sheet is open.", h.dismissAlert().getString());
        assertEquals(today, h.item(DateField.class, "Date").getDate());
        // Two OKs confirm the header and return to the summary list, which close() waits for.
        h.command("OK");
        h.command("OK");

        close();
        // Closing moves the four records to pending stores and empties the sheet stores, and the
        // main menu shows the pending count.
        assertEquals("Send records(4)", h.waitFor(List.class, "i2Construction").getString(2));
        for (String s : new String[] {"i2C_005", "i2C_009", "i2C_012", "i2C_018"}) assertEquals(s, 0, count(s));
        // Each pending record keeps its leading int and codes. The employee record also keeps
        // absence type 2, set by recordAbsence.
        assertEquals("7 E001 P001 T001 2", fields("i2C_004", "iUUUi"));
        assertEquals("8 EQ02 P001 T001", fields("i2C_010", "iUUU"));
        assertEquals("9 EQ02 P001 T001", fields("i2C_013", "iUUU"));
        assertEquals("10 P001 T001", fields("i2C_017", "iUU"));
        // The sent-sheet store holds the day in seconds. This is why opening the same date,
        // project and task again produces the warning below.
        assertEquals("100 " + today.getTime() / 1000 + " P001 T001", fields("i2C_008", "iiUU"));

        menu(0); // the same date, project and task again
        h.waitFor(Form.class, "");
        h.command("OK");
        assertTrue(confirmText(), confirmText().contains("already sent records for this date,project and task!"));
    }

    @Test
    public void viewRecordsEditsAndDeletesPendingRecords() throws Exception {
        listsUpdated();
        openSheet("P001", "T001");
        addEmployee();
        recordAbsence();
        addEquipment();
        h.select(0);
        h.command("Exit");
        addFuelAndProduction();
        close();
        menu(1);
        assertRows(h.waitFor(List.class, "View records"), "Employees(1)", "Equipments(1)", "Fuel(1)", "Production(1)");
        String day = today();

        h.select(0);
        // An Employees row joins the UTC day, the employee code and the name of the absence type.
        assertRows(h.waitFor(List.class, "Employees"), day + "|E001|Férias");
        h.select(0);
        ChoiceGroup type = h.item(ChoiceGroup.class, "");
        assertTrue(type.isSelected(1));
        // Picking choice 2 changes the stored type from 2 to 3.
        h.runOnUi(() -> type.setSelectedIndex(2, true));
        h.command("OK");
        assertRows(h.waitFor(List.class, "Employees"), day + "|E001|Falta justificada");
        assertEquals("7 E001 P001 T001 3", fields("i2C_004", "iUUUi"));
        h.select(0);
        ChoiceGroup work = h.item(ChoiceGroup.class, "");
        h.runOnUi(() -> work.setSelectedIndex(0, true)); // work: its editor opens, then saves
        h.command("OK");
        assertEquals("ExpenseEditForm", h.waitFor(Form.class, null).getClass().getName());
        h.command("OK");
        h.waitFor(List.class, "Employees");
        // After the work editor saves, the stored type is 1.
        assertEquals("7 E001 P001 T001 1", fields("i2C_004", "iUUUi"));
        h.command("Delete");
        assertEquals(0, h.waitFor(List.class, "Employees").size());
        assertEquals(0, count("i2C_004"));
        // On an empty list, Select and Delete must leave the Employees list showing without
        // failing.
        h.command("Select"); // nothing to open or delete on the empty list
        h.command("Delete");
        h.waitFor(List.class, "Employees");
        h.command("Exit");

        h.select(2);
        // A pending fuel row joins the day, project, task and equipment.
        assertRows(h.waitFor(List.class, "Fuel"), day + "|P001|T001|EQ02");
        h.select(0);
        assertEquals("50.0", h.item(TextField.class, "Quant. filled").getString());
        set("Quant. filled", "60");
        h.command("OK");
        h.waitFor(List.class, "Fuel");
        // The x skips the stored date. The counter stays 100.0 while the quantity becomes 60.0.
        assertEquals("9 EQ02 P001 T001 100.0 60.0", fields("i2C_013", "iUUUxUU"));
        h.command("Exit");
        // After the delete the Employees count is 0, and the other counts are unchanged.
        assertRows(h.waitFor(List.class, "View records"), "Employees(0)", "Equipments(1)", "Fuel(1)", "Production(1)");
    }

    // ---- the shortest real paths that put records on the open sheet (summary menu "Select" showing) ----

    private void addEmployee() throws Exception {
        h.select(0);
        h.command("Add by code");
        TextField code = h.item(TextField.class, "employee code");
        // notifyStateChanged runs the form's item listener, as typing would. The group list title
        // then joins project, task, day and the recorded/total counts.
        h.runOnUi(() -> { code.setString("E001"); code.notifyStateChanged(); });
        h.command("OK");
        h.waitFor(List.class, "P001|T001|" + today() + "(0/1)");
        h.command("Exit");
    }

    /** Records the employee's absence type 2 (second choice) through RecordForm. */
    private void recordAbsence() throws Exception {
        h.select(0);
        // The first select opens the Employees group list; the second opens the employee's record
        // form.
        h.select(0);
        ChoiceGroup type = h.item(ChoiceGroup.class, "");
        h.runOnUi(() -> type.setSelectedIndex(1, true));
        h.command("OK");
        h.command("Exit");
    }

    /** Adds EQ02 (kind 3, presence) by list; leaves the equipment group list showing. */
    private void addEquipment() throws Exception {
        h.select(1);
        h.command("Add by list");
        pick(h.waitFor(List.class, "Equipments list"), "EQ02-");
        h.waitFor(List.class, null);
    }

    private void addFuelAndProduction() throws Exception {
        h.select(2);
        h.command("New record");
        // Row 0 is EQ02, the only equipment in the sheet's group.
        h.select(0);
        set("Counter", "100");
        set("Quant. filled", "50");
        h.command("OK");
        h.command("Exit");
        h.select(3);
        h.command("New record");
        pick(h.waitFor(List.class, "Production type"), "PT1-");
        set("Quant. produced", "7");
        h.command("OK");
        h.command("Exit");
    }

    private String closeRefused() throws Exception {
        // Row 4 of the summary list is the close action. Here it must fail with an alert.
        h.select(4);
        return h.dismissAlert().getString();
    }

    private void close() throws Exception {
        h.waitFor(List.class, "Select");
        h.select(4);
        assertEquals("Sheet closed", h.waitFor(Alert.class, "Success").getString());
        h.dismissAlert();
    }

    // ---- helpers ----

    private void listsUpdated() throws Exception {
        String url = startStub(null);
        start();
        configure(url);
        updateLists();
        h.dismissAlert();
    }

    private String confirmText() throws Exception {
        return ((StringItem) h.waitFor(Form.class, "").get(0)).getText();
    }

    private void pick(List list, String prefix) throws Exception {
        // Selects the first row that starts with prefix, so a code followed by a dash is enough.
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(prefix)) {
                h.select(i);
                return;
            }
        }
        fail("No row " + prefix + " in " + MidletHarness.describe(list));
    }

    private static void assertRows(List list, String... rows) {
        // Only the first rows.length rows are compared; any further rows are ignored.
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i], list.getString(i));
    }

    /** The only record of store, read by layout (i int, U UTF, x int left out), fields joined by spaces. */
    private String fields(String store, String layout) throws Exception {
        java.util.List<byte[]> recs = h.records(store);
        assertEquals(store, 1, recs.size());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(recs.get(0)));
        StringBuilder b = new StringBuilder();
        for (char c : layout.toCharArray()) {
            // Any letter other than U reads an int, so x consumes an int that is then left out of
            // the result.
            String f = c == 'U' ? in.readUTF() : "" + in.readInt();
            if (c != 'x') b.append(b.length() > 0 ? " " : "").append(f);
        }
        return b.toString();
    }

    private static String today() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd/MM/yyyy");
        // Formats in UTC, matching the UTC day the app shows in its rows and titles.
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
