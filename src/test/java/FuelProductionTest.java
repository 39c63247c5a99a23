/*
 * Drives the MIDlet through the emulator harness h to add, edit and delete fuel and production
 * records on an open sheet. It checks three things: the visible list rows, the counts on the
 * summary list and the raw bytes in stores i2C_012 and i2C_018. Every test starts from the sheet
 * of project P001 and task T001 that the @Before method opens. Each step issues a command or a
 * selection, then waitFor blocks until the expected screen is current. Stored records are read
 * back field by field with DataInputStream, in the order the store writes them.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.*;
import org.junit.Before;
import org.junit.Test;

/** Jobs 8 and 9: fuel and production records on an open sheet (summary rows 2 and 3, stores i2C_012, i2C_018). */
public class FuelProductionTest extends AppSupport {
    private static final String EQ01 = "EQ01-Escavadora CAT 320";

    @Before
    public void openSheetOfP001T001() throws Exception {
        // The app is started, configured with the stub's URL and given its lists, and the
        // resulting alert is dismissed before the sheet opens. After that the summary list is
        // current for each test.
        start();
        configure(startStub(null));
        updateLists();
        h.dismissAlert();
        openSheet("P001", "T001");
    }

    /** Selects the row reading row (lists follow the store's enumeration order). */
    private void choose(String row) throws Exception {
        List list = h.waitFor(List.class, null);
        // Matches the whole row text, not a prefix, so the caller must pass the code and name
        // together. The first equal row is selected, and the failure message gives the list's type
        // and title.
        for (int i = 0; i < list.size(); i++) if (list.getString(i).equals(row)) { h.select(i); return; }
        fail("no row " + row + " in " + MidletHarness.describe(list));
    }

    private String text(String label) throws Exception {
        return h.item(TextField.class, label).getString();
    }

    private String label() throws Exception {
        // The current Form must have an empty title and a StringItem at index 0; its text is the
        // equipment or production type that was chosen.
        return ((StringItem) h.waitFor(Form.class, "").get(0)).getText();
    }

    private DataInputStream record(String store, int count, int index) throws Exception {
        java.util.List<byte[]> records = h.records(store);
        // Asserts the store holds exactly count records. records() returns them in record-id
        // order, so index 1 is the second record still present.
        assertEquals(store, count, records.size());
        return new DataInputStream(new ByteArrayInputStream(records.get(index)));
    }

    private static int today() {
        // Seconds at the start of the current UTC day, which is how the records store their date.
        // For example, 90000000 ms is day 1, which gives 86400.
        return (int) (System.currentTimeMillis() / 86400000L * 86400L);
    }

    /** Summary row of the sheet, after leaving the current list with Exit. */
    private String exitTo(int row) throws Exception {
        // Leaves the record list, then reads a row of the summary list titled Select: row 2 is
        // Fuel and row 3 is Production, each with its count in parentheses.
        h.command("Exit");
        return h.waitFor(List.class, "Select").getString(row);
    }

    /** Job 8: New record → an equipment of the sheet's group → counter, quantity, document; edit; delete. */
    @Test
    public void fuelRecordIsAddedEditedAndDeleted() throws Exception {
        h.select(1); // Equipments: put EQ01 into the sheet's group
        h.waitFor(List.class, null);
        // Putting EQ01 into the sheet's group must come first, because New record later offers
        // only the group's equipments.
        h.command("Add by list");
        choose(EQ01);
        h.waitFor(List.class, null);
        h.command("Exit");

        h.select(2);
        h.waitFor(List.class, "Fuel");
        h.command("New record");
        assertEquals("only the sheet's group", 1, h.waitFor(List.class, "Equipments list").size());
        choose(EQ01);
        assertEquals(EQ01, label());
        set("Counter", "1234.5");
        set("Quant. filled", "60");
        set("Document", "GR-7");
        // OK saves and returns to the Fuel list. Its row joins the equipment code and the quantity
        // as a float, so 60 shows as 60.0.
        h.command("OK");
        List fuel = h.waitFor(List.class, "Fuel");
        assertEquals(1, fuel.size());
        assertEquals("EQ01|60.0", fuel.getString(0));
        DataInputStream in = record("i2C_012", 1, 0);
        // The fuel layout is: a leading int expected to be 9, equipment, project, task, the day in
        // seconds, then counter, quantity and document as strings.
        assertEquals(9, in.readInt());
        assertEquals("EQ01", in.readUTF());
        assertEquals("P001", in.readUTF());
        assertEquals("T001", in.readUTF());
        assertEquals(today(), in.readInt());
        assertEquals("1234.5", in.readUTF());
        assertEquals("60.0", in.readUTF());
        assertEquals("GR-7", in.readUTF());
        assertEquals("Fuel(1)", exitTo(2));

        // Reopens the Fuel list from the summary; row 0 is its only record.
        h.select(2);
        h.select(0); // edit: the form shows the stored record
        assertEquals(EQ01, label());
        assertEquals("1234.5", text("Counter"));
        assertEquals("60.0", text("Quant. filled"));
        assertEquals("GR-7", text("Document"));
        set("Quant. filled", "75");
        h.command("OK");
        // The edit rewrites the same record: the store still holds one record, now with 75.0.
        assertEquals("EQ01|75.0", h.waitFor(List.class, "Fuel").getString(0));
        in = record("i2C_012", 1, 0);
        // Skips the leading int, the three codes, the date and the counter to reach the quantity.
        in.readInt(); in.readUTF(); in.readUTF(); in.readUTF(); in.readInt(); in.readUTF();
        assertEquals("75.0", in.readUTF());

        // Delete empties both the list and the store, and the summary count drops back to 0.
        h.command("Delete");
        assertEquals(0, h.waitFor(List.class, "Fuel").size());
        assertEquals(0, h.records("i2C_012").size());
        assertEquals("Fuel(0)", exitTo(2));
    }

    /** Job 9: New record → production type → quantity; another sheet lists only its own, edits and deletes it. */
    @Test
    public void productionRecordIsAddedEditedAndDeleted() throws Exception {
        h.select(3);
        h.waitFor(List.class, "Production");
        h.command("New record");
        h.waitFor(List.class, "Production type");
        // After a type is chosen, the quantity form is labelled with the type's full row text.
        choose("PT2-Aterro");
        assertEquals("PT2-Aterro", label());
        set("Quant. produced", "12");
        h.command("OK");
        List production = h.waitFor(List.class, "Production");
        assertEquals(1, production.size());
        // Production rows join the type code and the quantity as an integer, unlike fuel's float.
        assertEquals("PT2|12", production.getString(0));
        DataInputStream in = record("i2C_018", 1, 0);
        // The production layout is: a leading int expected to be 10, project, task, the day in
        // seconds, the quantity as an int, then the type code.
        assertEquals(10, in.readInt());
        assertEquals("P001", in.readUTF());
        assertEquals("T001", in.readUTF());
        assertEquals(today(), in.readInt());
        assertEquals(12, in.readInt());
        assertEquals("PT2", in.readUTF());
        assertEquals("Production(1)", exitTo(3));

        h.command("Exit"); // sheet form, main menu, then task T002's sheet
        h.waitFor(Form.class, null);
        h.command("Cancel");
        // T002's sheet shows Production(0) although T001 keeps a record, so the counts and lists
        // are per project and task.
        assertEquals("Production(0)", openSheet("P001", "T002").getString(3));
        h.select(3);
        assertEquals(0, h.waitFor(List.class, "Production").size());
        h.command("New record");
        choose("PT1-Betão");
        set("Quant. produced", "5");
        h.command("OK");
        assertEquals("PT1|5", h.waitFor(List.class, "Production").getString(0));

        h.select(0); // edit: the form shows the stored record
        assertEquals("PT1-Betão", label());
        assertEquals("5", text("Quant. produced"));
        set("Quant. produced", "30");
        h.command("OK");
        production = h.waitFor(List.class, "Production");
        assertEquals(1, production.size());
        assertEquals("PT1|30", production.getString(0));
        in = record("i2C_018", 2, 1);
        // The T002 record is the second in id order. Its project and task are unchanged and its
        // quantity is replaced by 30.
        in.readInt();
        assertEquals("P001", in.readUTF());
        assertEquals("T002", in.readUTF());
        in.readInt();
        assertEquals(30, in.readInt());

        // Delete removes only the record shown on this sheet's list.
        h.command("Delete");
        assertEquals(0, h.waitFor(List.class, "Production").size());
        in = record("i2C_018", 1, 0); // T001's record stays
        // Skips the leading int and the project to reach the task.
        in.readInt(); in.readUTF();
        assertEquals("T001", in.readUTF());
        assertEquals("Production(0)", exitTo(3));
    }
}
