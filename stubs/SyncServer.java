/*
 * SyncServer: a small STAND-IN for the outside i2Construction sync server. It is NOT the real server;
 * it only speaks the wire protocol the MIDlet implements (shared/gaps/core.md section 13), so that
 * "Update lists" and "Send records" can be run and tested on this machine.
 *
 * What it does, for a POST on any path (bound to 127.0.0.1 only):
 *  - parses the request: byte 1, the sync header (organization code and password, time, supervisor user
 *    and password, version, client type, 7 last ids) and, for client type 1 ("Send records"), the
 *    pending records (type ids 7 employee record, 8 equipment record, 9 fuel, 10 production);
 *  - answers 403 with a plain-text body when the organization code/password is not in its data file;
 *  - for "Send records", prints one readable line per received record and appends the same lines to the
 *    received-records file;
 *  - answers 200 (application/octet-stream) with the seven sections (settings, employees, projects, tasks,
 *    equipment, activities, production types) built from its data file, sending only the items whose id
 *    is greater than the last id the client echoed for that section.
 * The data file is re-read on every request, so it can be edited while the server runs.
 *
 * Start (JDK 17, no build step), from the project folder:
 *     java stubs/SyncServer.java 8080 stubs/server-data.txt [received-records-file]
 * The received-records file defaults to received-records.txt next to the data file. Port 0 picks a free
 * port; the "listening on" line printed at start shows the port in use.
 * Data file: UTF-8 text, one item per line, fields separated by '|', '#' starts a comment line:
 *     org|CODE|PASSWORD
 *     setting|id|Name|Value
 *     employee|id|code|name
 *     project|id|code|name
 *     task|id|projectCode|taskCode|name
 *     equipment|id|code|name|kind(1,3,4)|notes|project|task|area|zone|sortOrder|active(true/false)|level
 *     activity|id|code|name
 *     production|id|code|name|description
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

public class SyncServer {
    /** Sections 1-6 in wire order, and the wire layout of each item after its int id:
     *  u = UTF from the next field, i = int from the next field, b = boolean from the next field, e = empty UTF. */
    static final String[] SECTIONS = {"employee", "project", "task", "equipment", "activity", "production"};
    static final String[] LAYOUTS = {"ueeu", "uu", "uuu", "uuiuuuuuibi", "uu", "uuu"};

    static Path dataFile, receivedFile;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs/SyncServer.java PORT DATA_FILE [RECEIVED_RECORDS_FILE]");
            System.exit(2);
        }
        dataFile = Paths.get(args[1]);
        receivedFile = args.length > 2 ? Paths.get(args[2]) : dataFile.resolveSibling("received-records.txt");
        Map<String, List<String[]>> data;
        try {
            data = load(dataFile);                       // fail fast on a bad data file
        } catch (IOException e) {
            System.err.println("SyncServer: cannot use data file: " + e.getMessage());
            System.exit(1);
            return;
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", SyncServer::handle);
        server.start();
        System.out.println("SyncServer (stand-in) listening on http://127.0.0.1:" + server.getAddress().getPort() + "/ data="
                + dataFile + " " + data.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue().size()).collect(Collectors.toList())
                + " received-records=" + receivedFile);
    }

    /** Reads the data file into kind -> lines (each line split into trimmed fields), checking every line. */
    static Map<String, List<String[]>> load(Path file) throws IOException {
        Map<String, List<String[]>> data = new TreeMap<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            int section = Arrays.asList(SECTIONS).indexOf(f[0]);
            int expected = f[0].equals("org") ? 3 : f[0].equals("setting") ? 4
                    : section < 0 ? -1 : 2 + LAYOUTS[section].replace("e", "").length();
            try {
                if (expected < 0) throw new IOException("unknown kind '" + f[0] + "'");
                if (f.length != expected) throw new IOException("expected " + expected + " fields, found " + f.length);
                if (!f[0].equals("org")) Integer.parseInt(f[1]);
                if (section >= 0) writeItem(new DataOutputStream(OutputStream.nullOutputStream()), f, LAYOUTS[section]);
            } catch (IOException | IllegalArgumentException e) {
                throw new IOException(file + ":" + (n + 1) + ": " + e.getMessage() + ": " + line);
            }
            data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        return data;
    }

    static void writeItem(DataOutputStream out, String[] f, String layout) throws IOException {
        out.writeInt(Integer.parseInt(f[1]));
        int k = 2;
        for (char c : layout.toCharArray()) {
            if (c == 'e') out.writeUTF("");
            else if (c == 'u') out.writeUTF(f[k++]);
            else if (c == 'i') out.writeInt(Integer.parseInt(f[k++]));
            else if (f[k].equalsIgnoreCase("true") || f[k].equals("1")) { out.writeBoolean(true); k++; }
            else if (f[k].equalsIgnoreCase("false") || f[k].equals("0")) { out.writeBoolean(false); k++; }
            else throw new IllegalArgumentException("not a boolean: '" + f[k] + "'");
        }
    }

    /** The parsed request: header fields, the 7 echoed last ids, and one readable line per record. */
    static final class Request {
        String org, password, user, userPassword, version;
        int time, clientType;
        int[] lastIds = new int[7];                       // settings, then sections 1-6
        List<String> records = new ArrayList<>();
    }

    static Request parse(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (in.readByte() != 1) throw new IOException("body does not start with byte 1");
        Request r = new Request();
        r.org = in.readUTF(); r.password = in.readUTF(); r.time = in.readInt();
        r.user = in.readUTF(); r.userPassword = in.readUTF(); r.version = in.readUTF();
        r.clientType = in.readByte();
        for (int i = 0; i < 7; i++) r.lastIds[i] = in.readInt();
        if (r.clientType == 1) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) r.records.add(readRecord(in));
        } else if (r.clientType != 2) {
            throw new IOException("unknown client type " + r.clientType);
        }
        if (in.available() > 0) System.out.println("warning: " + in.available() + " unread bytes at the end of the request");
        return r;
    }

    static String readRecord(DataInputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        int type = in.readInt();
        switch (type) {
            case 7 -> {                                   // AttendanceRecord
                s.append("employee-record");
                utf(s, in, "employee", "project", "task");
                s.append(" type=").append(in.readInt());
                time(s, in, "start", "end", "date", "lunchStart", "lunchEnd", "duration");
                s.append(" expenses=");                  // the 6 expense flags, 1 = ticked
                for (int i = 0; i < 6; i++) s.append(in.readBoolean() ? '1' : '0');
                activities(s, in);
            }
            case 8 -> {                                   // Entry
                s.append("equipment-record");
                utf(s, in, "equipment", "project", "task");
                time(s, in, "date");
                utf(s, in, "value", "quantity");
                time(s, in, "end");
                activities(s, in);
            }
            case 9 -> {                                   // FuelRecord: litres, cost, notes on the wire
                s.append("fuel");
                utf(s, in, "equipment", "project", "task");
                time(s, in, "date");
                utf(s, in, "counter", "quantity", "document");
            }
            case 10 -> {                                  // ExpenseRecord: label, place, date, amount, note
                s.append("production");
                utf(s, in, "project", "task");
                time(s, in, "date");
                s.append(" quantity=").append(in.readInt());
                utf(s, in, "type");
            }
            default -> throw new IOException("unknown record type id " + type);
        }
        return s.toString();
    }

    static void utf(StringBuilder s, DataInputStream in, String... names) throws IOException {
        for (String n : names) {
            s.append(' ').append(n).append("=\"");
            for (char c : in.readUTF().toCharArray()) {       // quoted, so that a record stays on one line
                if (c == '"' || c == '\\') s.append('\\').append(c);
                else if (c < ' ') s.append(String.format("\\u%04x", (int) c));
                else s.append(c);
            }
            s.append('"');
        }
    }

    /** Ints that are seconds since the epoch (UTC), shown as ISO instants; times of day are 1970-01-01T... */
    static void time(StringBuilder s, DataInputStream in, String... names) throws IOException {
        for (String n : names) s.append(' ').append(n).append('=').append(Instant.ofEpochSecond(in.readInt()));
    }

    static void activities(StringBuilder s, DataInputStream in) throws IOException {
        int n = in.readInt();
        s.append(" activities=[");
        for (int i = 0; i < n; i++) s.append(i > 0 ? "," : "").append(in.readUTF()).append('@').append(Instant.ofEpochSecond(in.readInt()));
        s.append(']');
    }

    /** Builds the seven response sections (core.md 13.2) from the data file and the echoed last ids. */
    static byte[] answer(Map<String, List<String[]>> data, int[] lastIds) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        List<String[]> settings = data.getOrDefault("setting", List.of());
        List<String[]> newSettings = newer(settings, lastIds[0]);
        out.writeInt(newSettings.size());
        if (!newSettings.isEmpty()) {
            out.writeInt(maxId(settings, lastIds[0]));
            for (String[] f : newSettings) { out.writeUTF(f[2]); out.writeUTF(f[3]); }
        }
        for (int i = 0; i < SECTIONS.length; i++) {
            List<String[]> all = data.getOrDefault(SECTIONS[i], List.of());
            List<String[]> fresh = newer(all, lastIds[i + 1]);
            out.writeInt(maxId(all, lastIds[i + 1]));
            if (fresh.isEmpty()) { out.writeInt(0); out.writeInt(0); continue; }  // nothing new: action 0, twice
            out.writeInt(1);                              // action 1: the new items
            out.writeInt(fresh.size());
            for (String[] f : fresh) writeItem(out, f, LAYOUTS[i]);
            out.writeInt(2);                              // action 2: no deletes
            out.writeInt(0);
        }
        return buffer.toByteArray();
    }

    static List<String[]> newer(List<String[]> items, int lastId) {
        return items.stream().filter(f -> Integer.parseInt(f[1]) > lastId).collect(Collectors.toList());
    }

    static int maxId(List<String[]> items, int lastId) {
        return items.stream().mapToInt(f -> Integer.parseInt(f[1])).reduce(lastId, Math::max);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!"POST".equals(ex.getRequestMethod())) { text(ex, 405, "POST only"); return; }
            Request r;
            try {
                r = parse(ex.getRequestBody().readAllBytes());
            } catch (IOException e) {
                System.out.println(ex.getRequestURI() + " -> 400 malformed request: " + e);
                text(ex, 400, "Malformed request: " + e);
                return;
            }
            String who = r.org + "/" + r.user + " version " + r.version + " sent " + Instant.ofEpochSecond(r.time)
                    + (r.clientType == 1 ? " Send records (" + r.records.size() + ")" : " Update lists")
                    + " lastIds=" + Arrays.toString(r.lastIds);
            Map<String, List<String[]>> data;
            try {
                data = load(dataFile);
            } catch (IOException e) {
                System.out.println(who + " -> 500 " + e.getMessage());
                text(ex, 500, "Server data file error: " + e.getMessage());
                return;
            }
            List<String[]> orgs = data.getOrDefault("org", List.of());
            if (orgs.stream().noneMatch(f -> f[1].equals(r.org) && f[2].equals(r.password))) {
                System.out.println(who + " -> 403 unknown organization or wrong password");
                boolean pt = !String.valueOf(ex.getRequestHeaders().getFirst("Accept-Language")).startsWith("en");
                text(ex, 403, pt ? "Organização desconhecida ou palavra-passe errada." : "Unknown organization or wrong password.");
                return;
            }
            byte[] body = answer(data, r.lastIds);
            if (!r.records.isEmpty()) {
                String prefix = Instant.now().truncatedTo(ChronoUnit.SECONDS) + " " + r.org + " " + r.user + " ";
                List<String> lines = r.records.stream().map(record -> prefix + record).collect(Collectors.toList());
                lines.forEach(System.out::println);
                Files.write(receivedFile, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            System.out.println(who + " -> 200, " + body.length + " bytes");
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();                          // HttpServer would drop it silently
            throw e;
        }
    }

    static void text(HttpExchange ex, int status, String message) throws IOException {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
