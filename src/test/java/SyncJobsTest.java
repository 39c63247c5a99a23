import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.*;
import org.junit.Test;

/** Jobs 4 (Update lists) and 12 (Send records), against the stand-in server over HTTP. */
public class SyncJobsTest extends AppSupport {

    private void edit(String from, String to) throws Exception {
        String s = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), s.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** The n-th UTF (0-based) after the int type id and int server id of each record of a list store. */
    private java.util.List<String> col(String store, int n) throws Exception {
        java.util.List<String> out = new ArrayList<String>();
        if (h.records(store) == null) return out;
        for (byte[] r : h.records(store)) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(r));
            in.readInt();
            in.readInt();
            for (int i = 0; i < n; i++) in.readUTF();
            out.add(in.readUTF());
        }
        return out;
    }

    private String setting(String key) throws Exception {
        for (byte[] r : h.records("Settings")) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(r));
            if (in.readUTF().equals(key)) return in.readUTF();
        }
        return null;
    }

    private String lists() throws Exception {
        return col("i2C_003", 0) + " " + col("i2C_001", 0) + " " + col("i2C_002", 1) + " " + col("i2C_014", 0)
                + " " + col("i2C_015", 0) + " " + col("i2C_016", 0);
    }

    private void assertAlert(String title, String text) throws Exception {
        Alert a = h.dismissAlert();
        assertEquals(title, a.getTitle());
        assertEquals(text, a.getString());
    }

    private String sendRow() throws Exception {
        return h.waitFor(List.class, "i2Construction").getString(2);
    }

    @Test
    public void updateListsFillsEveryListThenOnlyNewItems() throws Exception {
        start();
        configure(startStub(null));
        menu(3);
        assertAlert("Success", "All lists updated.");
        String all = "[E001, E002, E003] [P001, P002] [T001, T002, T003] [EQ01, EQ02, EQ03] [A01, A02, A03] [PT1, PT2]";
        assertEquals(all, lists());
        assertEquals("Trabalho", setting("027"));
        assertEquals("28800", setting("012"));
        String ids = "";
        for (String key : new String[] {"020", "008", "016", "017", "035", "036", "037"}) ids += setting(key) + " ";
        assertEquals("last ids of the 7 sections", "22 3 2 3 3 3 2 ", ids);

        // The last ids are echoed: a second update adds nothing (projects and tasks are appended without de-dup).
        menu(3);
        assertAlert("Success", "All lists updated.");
        assertEquals(all, lists());

        // Items added to the server later arrive. PT3's id (3) is not past the activities' last id (3),
        // so it arrives only if the production-types last id is kept apart from the activities one.
        Files.write(data.toPath(), ("project|3|P003|Novo\ntask|4|P003|T004|Novo\nemployee|4|E004|Rui\n"
                + "production|3|PT3|Areia|Areia (m3)\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        menu(3);
        assertAlert("Success", "All lists updated.");
        assertEquals("[E001, E002, E003, E004] [P001, P002, P003] [T001, T002, T003, T004] [EQ01, EQ02, EQ03]"
                + " [A01, A02, A03] [PT1, PT2, PT3]", lists());
    }

    /** A request submitted before the new upload thread first waits is still sent (to a closed port: an error). */
    @Test
    public void uploaderHearsARequestSubmittedAtOnce() throws Exception {
        start();
        CountDownLatch answered = new CountDownLatch(1);
        TransferListener listener = new TransferListener() {
            public void receiveHttpResponse(String response) { answered.countDown(); }
            public void handleHttpError(String message) { answered.countDown(); }
            public void setProgress(int current) { }
            public void setMax(int max) { }
            public void setText(String s) { }
        };
        PrintStream out = System.out, held = new PrintStream(out, true) { };
        System.setOut(held);
        synchronized (held) { // the thread prints before it waits, so it waits only after this submit
            new HttpUploader("http://127.0.0.1:9/sync", listener, "en-US").submit(new SyncRecord((byte) 2) {
                public void writeData(DataOutputStream output, TransferListener l) { }
            });
        }
        System.setOut(out);
        assertTrue(answered.await(MidletHarness.timeoutMs, TimeUnit.MILLISECONDS));
    }

    @Test
    public void updateListsAlertsWhenRefusedOrUnreachable() throws Exception {
        start();
        configure(startStub(null));
        edit("org|ORG1|1234", "org|ORG1|other"); // the server no longer accepts this organization password
        menu(3);
        assertAlert("Error", "Communication error");
        assertEquals("[] [] [] [] [] []", lists());

        stub.destroy(); // its port is now closed
        stub.waitFor();
        menu(3);
        assertAlert("Error", "Communication error");
        assertEquals("[] [] [] [] [] []", lists());
    }

    /** A server URL typed without its scheme fails as an error, not as a success, and the next try runs too. */
    @Test
    public void updateListsAlertsOnAUrlWithoutScheme() throws Exception {
        start();
        configure("127.0.0.1/sync");
        menu(3);
        assertAlert("Error", "Communication error");
        menu(3);
        assertAlert("Error", "Communication error");
    }

    @Test
    public void sendRecordsPostsPendingAndClearsThemOnlyOnSuccess() throws Exception {
        start();
        configure(startStub(null));
        menu(2);
        assertAlert("Error", "no records to send");
        menu(3);
        h.dismissAlert();

        // One pending record: a vacation day for E001 on a closed sheet.
        openSheet("P001", "T001");
        h.select(0);
        h.command("Add by list");
        List people = h.waitFor(List.class, null);
        int row = 0;
        while (!people.getString(row).contains("E001")) row++;
        h.select(row);
        h.select(0);
        final ChoiceGroup type = h.item(ChoiceGroup.class, "");
        h.runOnUi(() -> type.setSelectedIndex(1, true));
        h.command("OK");
        h.command("Exit");
        h.select(4);
        assertAlert("Success", "Sheet closed");
        assertEquals("Send records(1)", sendRow());

        edit("org|ORG1|1234", "org|ORG1|other");
        menu(2);
        assertAlert("Error", "Communication error");
        assertEquals("Send records(1)", sendRow());
        assertEquals(1, count("i2C_004"));
        assertEquals(0, Files.size(received.toPath()));

        edit("org|ORG1|other", "org|ORG1|1234");
        menu(2);
        assertAlert("Success", "All lists updated.");
        assertEquals("Send records(0)", sendRow());
        java.util.List<String> got = Files.readAllLines(received.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).contains("employee-record employee=\"E001\" project=\"P001\" task=\"T001\" type=2"));
        for (String store : new String[] {"i2C_004", "i2C_010", "i2C_013", "i2C_017"}) assertEquals(store, 0, count(store));
    }
}
