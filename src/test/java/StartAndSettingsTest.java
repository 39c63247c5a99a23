import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.*;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.List;
import org.junit.Test;

/** Jobs 1 (start), 2 (supervisor credentials), 3 (configuration while in use), 13 (exit), 14 (language). */
public class StartAndSettingsTest extends AppSupport {
    private static final String URL = "http://127.0.0.1:9/sync";

    /** The Settings store as key → value (each record: UTF key, UTF value). */
    private Map<String, String> settings() throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        for (byte[] r : h.records("Settings")) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(r));
            m.put(in.readUTF(), in.readUTF());
        }
        return m;
    }

    /** The rows of a List, without a trailing count "(n)" (the Send records row shows one once refreshed). */
    private static java.util.List<String> rows(List l) {
        java.util.List<String> out = new ArrayList<String>();
        for (int i = 0; i < l.size(); i++) out.add(l.getString(i).replaceAll(" ?\\(\\d+\\)$", ""));
        return out;
    }

    /** Job 1 + 14 (pt-PT default) + 2 at start: settings form in Portuguese, OK stores, then credentials. */
    @Test
    public void firstRunAsksSettingsInPortugueseThenSupervisor() throws Exception {
        h = MidletHarness.start("i2Construction", "ServerUrl", URL); // no Language: pt-PT
        h.waitFor(Form.class, "Configurar");
        assertEquals(URL, h.item(TextField.class, "URL do servidor").getString());
        assertEquals("1234", h.item(TextField.class, "Password de config.").getString());
        set("Cód. org.", "ORG1");
        set("Password", "pw1");
        set("URL do servidor", URL + "x");
        h.command("OK");
        Map<String, String> s = settings();
        assertEquals("ORG1", s.get("001"));
        assertEquals("pw1", s.get("002"));
        assertEquals(URL + "x", s.get("009"));
        // the supervisor credentials are asked while unset; an empty field keeps the form
        h.item(TextField.class, "Cód. de utilizador");
        set("Cód. de utilizador", "boss");
        h.command("OK");
        h.item(TextField.class, "Cód. de utilizador");
        set("Password", "bosspw");
        h.command("OK");
        List menu = h.waitFor(List.class, "i2Construction");
        assertEquals(Arrays.asList("Registar", "Ver registos", "Env. registos", "Act. listas", "Encarregado", "Sair"),
                rows(menu));
        assertEquals("boss", settings().get("003"));
        assertEquals("bosspw", settings().get("004"));
    }

    /** Job 1 with JAD presets: the password form instead of the settings; its OK stores the password. */
    @Test
    public void presetsAskOnlyThePassword() throws Exception {
        start("OrganizationCode", "ORG1", "OrganizationPassword", "1234", "Username", "boss", "ServerUrl", URL);
        h.item(TextField.class, "Password");
        assertFalse("Config".equals(h.current().getTitle()));
        h.command("OK"); // empty: stays
        h.item(TextField.class, "Password");
        set("Password", "bosspw");
        h.command("OK");
        h.waitFor(List.class, "i2Construction");
        Map<String, String> s = settings();
        assertEquals(Arrays.asList("ORG1", "1234", "boss", "bosspw", URL),
                Arrays.asList(s.get("001"), s.get("002"), s.get("003"), s.get("004"), s.get("009")));
    }

    /** Job 1 with the organization preset but no Username: the supervisor credentials are asked. */
    @Test
    public void presetOrganizationWithoutUsernameAsksTheSupervisor() throws Exception {
        start("OrganizationCode", "ORG1", "OrganizationPassword", "1234", "ServerUrl", URL);
        set("Username", "boss");
        set("Password", "bosspw");
        h.command("OK");
        h.waitFor(List.class, "i2Construction");
        assertEquals("boss", settings().get("003"));
    }

    /** Job 2 from the main menu: an empty field keeps the form, both filled store them. */
    @Test
    public void supervisorMenuChangesCredentials() throws Exception {
        start();
        configure(URL);
        menu(4);
        assertEquals("boss", h.item(TextField.class, "Username").getString());
        set("Username", "");
        h.command("OK");
        h.item(TextField.class, "Username");
        set("Username", "chief");
        set("Password", "newpw");
        h.command("OK");
        h.waitFor(List.class, "i2Construction");
        assertEquals("chief", settings().get("003"));
        assertEquals("newpw", settings().get("004"));
    }

    /** Job 3: config password (wrong one alerts); an unchanged save keeps the lists, a changed org code empties them. */
    @Test
    public void configWhileInUse() throws Exception {
        String url = startStub(null);
        start();
        configure(url);
        fillLists();
        TextBox box = openConfig();
        enter(box, "9999");
        assertEquals("wrong password", h.dismissAlert().getString());
        assertSame(box, h.waitFor(TextBox.class, null));
        enter(box, "1234");
        assertEquals("ORG1", h.item(TextField.class, "Org. code").getString());
        h.command("OK"); // unchanged
        h.waitFor(List.class, "i2Construction");
        assertTrue(count("i2C_003") > 0 && count("i2C_001") > 0);

        enter(openConfig(), "1234");
        set("Org. code", "ORG2");
        h.command("OK");
        h.waitFor(List.class, "i2Construction");
        assertEquals("ORG2", settings().get("001"));
        assertEquals(0, count("i2C_003") + count("i2C_001"));
    }

    /** Job 3, the other branch: a changed server URL alone empties the lists too. */
    @Test
    public void changedUrlEmptiesLists() throws Exception {
        String url = startStub(null);
        start();
        configure(url);
        fillLists();
        enter(openConfig(), "1234");
        set("Server URL", url + "2");
        h.command("OK");
        h.waitFor(List.class, "i2Construction");
        assertEquals(url + "2", settings().get("009"));
        assertEquals(0, count("i2C_003") + count("i2C_001"));
    }

    private void fillLists() throws Exception {
        updateLists();
        h.dismissAlert();
        h.waitFor(List.class, "i2Construction");
        assertTrue(count("i2C_003") > 0 && count("i2C_001") > 0);
    }

    /** Jobs 13 + 14 (en-US): English menu; Exit asks to confirm, No returns, Yes destroys the MIDlet. */
    @Test
    public void exitWithConfirmation() throws Exception {
        start();
        configure(URL);
        List menu = h.waitFor(List.class, "i2Construction");
        assertEquals(Arrays.asList("Insert records", "View records", "Send records", "Update lists", "Supervisor", "Exit"),
                rows(menu));
        menu(5);
        assertEquals(Arrays.asList("Yes", "No"), rows(h.waitFor(List.class, "Confirm exit?")));
        h.select(1);
        h.waitFor(List.class, "i2Construction");
        assertFalse(h.isDestroyed());
        menu(5);
        h.waitFor(List.class, "Confirm exit?");
        h.select(0);
        assertTrue(h.isDestroyed());
    }

    /** Main menu Config command: the config password TextBox. */
    private TextBox openConfig() throws Exception {
        h.waitFor(List.class, "i2Construction");
        h.command("Config");
        return h.waitFor(TextBox.class, null);
    }

    private void enter(final TextBox box, final String text) throws Exception {
        h.runOnUi(new Runnable() { public void run() { box.setString(text); } });
        h.command("OK");
    }
}
