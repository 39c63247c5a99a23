import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.microedition.lcdui.*;
import org.junit.After;

/** Starts the MIDlet (English labels unless a test says otherwise) and the sync server's stand-in, and walks the common screens. */
public abstract class AppSupport {
    protected MidletHarness h;
    protected Process stub;
    protected File received;
    protected File data;

    @After
    public void stop() {
        if (h != null) h.close();
        if (stub != null) stub.destroy();
    }

    /** Starts stubs/SyncServer.java on a free port with stubs/server-data.txt (or the given data); returns its URL. */
    protected String startStub(String extraData) throws Exception {
        data = File.createTempFile("server-data", ".txt");
        received = File.createTempFile("received", ".txt");
        Files.write(data.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/server-data.txt")), StandardCharsets.UTF_8)
                + (extraData == null ? "" : extraData)).getBytes(StandardCharsets.UTF_8));
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SyncServer.java", "0",
                data.getPath(), received.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        String url = line.replaceAll(".*(http://127\\.0\\.0\\.1:[0-9]+/).*", "$1");
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } });
        drain.setDaemon(true);
        drain.start();
        return url + "sync";
    }

    protected void start(String... jad) throws Exception {
        String[] all = new String[jad.length + 2];
        all[0] = "Language";
        all[1] = "en-US";
        System.arraycopy(jad, 0, all, 2, jad.length);
        h = MidletHarness.start("i2Construction", all);
    }

    /** The number of records in a store of the running MIDlet; 0 when it doesn't exist. */
    protected int count(String store) throws Exception {
        java.util.List<byte[]> r = h.records(store);
        return r == null ? 0 : r.size();
    }

    protected void set(String label, String value) throws Exception {
        h.item(TextField.class, label).setString(value);
    }

    /** First run: the server settings form, then the supervisor credentials, then the main menu. */
    protected void configure(String url) throws Exception {
        h.waitFor(Form.class, "Config");
        set("Org. code", "ORG1");
        set("Password", "1234");
        set("Server URL", url);
        h.command("OK");
        h.waitFor(Form.class, null);
        set("Username", "boss");
        set("Password", "bosspw");
        h.command("OK");
        h.waitFor(List.class, "i2Construction");
    }

    protected void menu(int index) throws Exception {
        h.waitFor(List.class, "i2Construction");
        h.select(index);
    }

    /** Update lists, and the success alert that follows. */
    protected Alert updateLists() throws Exception {
        menu(3);
        return waitAlert();
    }

    protected Alert waitAlert() throws Exception {
        return h.waitFor(Alert.class, null);
    }

    /** Opens the sheet of today for project and task and confirms it: the summary menu shows. */
    protected List openSheet(String project, String task) throws Exception {
        menu(0);
        h.waitFor(Form.class, null);
        set("Project code", project);
        set("Task code", task);
        h.command("OK");
        h.waitFor(Form.class, "");
        h.command("OK");
        return h.waitFor(List.class, "Select");
    }
}
