import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import javax.microedition.lcdui.*;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs one MIDlet in-process in MicroEmulator 2.0.4 as {@code Headless --rms memory --propertiesjad JAD Class} does:
 * a new emulator, memory RMS and MIDlet class loader (so fresh MIDlet statics) per start. One at a time; close() it.
 */
public final class MidletHarness implements AutoCloseable {
    /** Timeout (ms) of every wait: -Dmidlet.timeout. Extra emulator arguments: -Dmidlet.args="...". */
    public static long timeoutMs = Long.getLong("midlet.timeout", 10000);
    private final Common emulator;
    private final EmulatorContext context;
    private final MIDlet midlet;
    private final MIDletAccess access;
    private final Display display;

    private MidletHarness(Common emulator, EmulatorContext context, MIDlet midlet) {
        this.emulator = emulator;
        this.context = context;
        this.midlet = midlet;
        this.access = MIDletBridge.getMIDletAccess(midlet);
        this.display = access.getDisplayAccess().getDisplay();
    }

    /** Starts the MIDlet with JAD properties given as key, value, key, value, ... */
    public static MidletHarness start(String midletClass, String... jadKeyValues) throws Exception {
        Map<String, String> jad = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < jadKeyValues.length; i += 2) jad.put(jadKeyValues[i], jadKeyValues[i + 1]);
        return start(midletClass, jad, null);
    }

    /** Starts with these JAD properties; beforeStartApp (may be null) runs once RMS is up, e.g. to seed stores. */
    public static MidletHarness start(String midletClass, Map<String, String> jad, Callable<?> beforeStartApp)
            throws Exception {
        File file = File.createTempFile("midlet", ".jad");
        try {
            java.util.List<String> lines = new ArrayList<String>();
            for (Map.Entry<String, String> e : jad.entrySet()) lines.add(e.getKey() + ": " + e.getValue());
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
            return startWithJad(midletClass, file, beforeStartApp);
        } finally {
            file.delete(); // the emulator reads it during start
        }
    }

    /** Starts with a JAD file; the emulator creates the MIDlet and calls startApp() on this thread. */
    public static MidletHarness startWithJad(String midletClass, File jad, Callable<?> beforeStartApp) throws Exception {
        System.setProperty("java.awt.headless", "true");
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        Headless headless = new Headless();
        Common emulator = (Common) field(Headless.class, "emulator").get(headless);
        EmulatorContext context = (EmulatorContext) field(Headless.class, "context").get(headless);
        java.util.List<String> args = new ArrayList<String>(Arrays.asList("--logCallLocation", "false",
                "--rms", "memory", "--propertiesjad", jad.getAbsolutePath()));
        String extra = System.getProperty("midlet.args", "").trim();
        if (extra.length() > 0) args.addAll(Arrays.asList(extra.split("\\s+")));
        args.add(midletClass);
        emulator.initParams(args, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        try {
            if (beforeStartApp != null) beforeStartApp.call();
            emulator.initMIDlet(true); // on failure it only logs, then shows its launcher
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet == null || midlet == previous || !midlet.getClass().getName().equals(midletClass)) {
                throw new IllegalStateException("MIDlet " + midletClass + " did not start (see emulator log above)");
            }
            MidletHarness h = new MidletHarness(emulator, context, midlet);
            h.sync();
            return h;
        } catch (Exception e) {
            MIDlet other = MIDletBridge.getCurrentMIDlet();
            if (other != null && other != previous) destroy(MIDletBridge.getMIDletAccess(other));
            stopInputMethod(emulator, context);
            MIDletBridge.clear();
            throw e;
        }
    }

    public MIDlet midlet() { return midlet; }

    public Display display() { return display; }

    /** The MIDlet's Display.getCurrent(). */
    public Displayable current() { return display.getCurrent(); }

    /** Polls until current() is a type (null: any) titled title (null: any); returns it, fails after timeoutMs. */
    public <T extends Displayable> T waitFor(Class<T> type, String title) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (Displayable d = current();; d = current()) {
            if (d != null && (type == null || type.isInstance(d)) && (title == null || title.equals(d.getTitle()))) {
                @SuppressWarnings("unchecked") T t = (T) d;
                return t;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for "
                    + (type == null ? "any" : type.getSimpleName()) + " '" + title + "', current is " + describe(d));
            Thread.sleep(10);
        }
    }

    /** Runs r on the MIDlet's event thread (Display.callSerially), waits for it, rethrows what it threw. */
    public void runOnUi(final Runnable r) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        display.callSerially(new Runnable() {
            public void run() {
                try { r.run(); } catch (Throwable t) { failure.set(t); } finally { done.countDown(); }
            }
        });
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.await(10, TimeUnit.MILLISECONDS)) {
            if (isDestroyed()) return; // notifyDestroyed() stopped the event thread
            if (System.currentTimeMillis() > end) throw new AssertionError("MIDlet event thread busy or stuck");
        }
        Throwable t = failure.get();
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        if (t != null) throw new RuntimeException(t);
    }

    /** Waits until the events queued so far (e.g. from setCurrent()) have been processed. */
    public void sync() throws InterruptedException {
        runOnUi(new Runnable() { public void run() { } });
    }

    /** The commands on d (an Alert without own commands has Alert.DISMISS_COMMAND, labelled "OK"). */
    @SuppressWarnings("unchecked")
    public static java.util.List<Command> commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return new ArrayList<Command>((Vector<Command>) m.invoke(d));
    }

    /** Presses the command with this label (or long label) on the current Displayable. */
    public void command(String label) throws Exception {
        Displayable d = current();
        for (Command c : commands(d)) {
            if (label.equals(c.getLabel()) || label.equals(c.getLongLabel())) {
                fire(c, d);
                return;
            }
        }
        throw new AssertionError("No command '" + label + "' on " + describe(d));
    }

    /** Fires c on d as a key press does (DisplayAccess.commandAction), on the event thread; then sync()s. */
    public void fire(final Command c, final Displayable d) throws InterruptedException {
        runOnUi(new Runnable() { public void run() { access.getDisplayAccess().commandAction(c, d); } });
        sync(); // let the listener's setCurrent() take effect
    }

    /** Selects index in the current List and fires List.SELECT_COMMAND. */
    public void select(final int index) throws InterruptedException {
        final List list = waitFor(List.class, null);
        runOnUi(new Runnable() { public void run() { list.setSelectedIndex(index, true); } });
        fire(List.SELECT_COMMAND, list);
    }

    /** Waits for an Alert and dismisses it with its first command, as its timeout would; returns it. */
    public Alert dismissAlert() throws Exception {
        Alert a = waitFor(Alert.class, null);
        fire(commands(a).get(0), a);
        return a;
    }

    /** The item of this type and label on the current Form. */
    public <T extends Item> T item(Class<T> type, String label) throws Exception {
        Form f = waitFor(Form.class, null);
        for (int i = 0; i < f.size(); i++) {
            if (type.isInstance(f.get(i)) && label.equals(labelOf(f.get(i)))) return type.cast(f.get(i));
        }
        throw new AssertionError("No " + type.getSimpleName() + " '" + label + "' on " + describe(f));
    }

    /** Item.getLabel(); MicroEmulator 2.0.4's DateField.getLabel() is always null, so its own field is read. */
    public static String labelOf(Item item) throws Exception {
        return item.getLabel() != null || !(item instanceof DateField) ? item.getLabel()
                : (String) field(DateField.class, "label").get(item);
    }

    /** Names of the record stores in the MIDlet's memory RMS. */
    public String[] storeNames() {
        String[] names = RecordStore.listRecordStores();
        return names == null ? new String[0] : names;
    }

    /** The records of a store in record-id order (deleted ids skipped), or null if there is no such store. */
    public java.util.List<byte[]> records(String store) throws Exception {
        if (!Arrays.asList(storeNames()).contains(store)) return null;
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            java.util.List<byte[]> out = new ArrayList<byte[]>();
            for (int id = 1; id < rs.getNextRecordID(); id++) {
                try { out.add(rs.getRecord(id)); } catch (InvalidRecordIDException deleted) { }
            }
            return out;
        } finally {
            rs.closeRecordStore();
        }
    }

    /** True once the MIDlet called notifyDestroyed() (the emulator then shows its launcher), or after close(). */
    public boolean isDestroyed() { return MIDletBridge.getCurrentMIDlet() != midlet; }

    /** Destroys the MIDlet (destroyApp(true) unless already destroyed) and the launcher, stops their threads. */
    public void close() {
        MIDlet launcher = MIDletBridge.getCurrentMIDlet();
        destroy(access); // also stops the Display's event thread and timer
        if (launcher != null && launcher != midlet && MIDletBridge.getMIDletContext(launcher) != null) {
            destroy(MIDletBridge.getMIDletAccess(launcher));
        }
        stopInputMethod(emulator, context);
        emulator.getRecordStoreManager().deleteStores();
        MIDletBridge.clear();
    }

    public static String describe(Displayable d) {
        return d == null ? "null" : d.getClass().getSimpleName() + " '" + d.getTitle() + "'";
    }

    private static void stopInputMethod(Common emulator, EmulatorContext context) {
        InputMethod im = context.getDeviceInputMethod(); // each Headless makes one; the device keeps the first
        if (im == emulator.getDevice().getInputMethod()) return;
        im.dispose();
        try { ((Timer) field(J2SEInputMethod.class, "keyReleasedDelayTimer").get(im)).cancel(); } catch (Exception e) { }
    }

    private static void destroy(MIDletAccess a) {
        try { a.destroyApp(true); } catch (Throwable ignored) { }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
