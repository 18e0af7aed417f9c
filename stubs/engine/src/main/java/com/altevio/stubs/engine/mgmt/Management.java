/*
 * Stand-in for the database server (not the product): the management calls (what the server's
 * management library does), computed from the engine's state (EngineState: databases, security,
 * SQL and record-level sessions) and from this service's own state (DSNs, setting values, code
 * pages, data paths, domain security), kept in <data>/mgmt.properties. The configuration catalogue
 * is settings.txt.
 */
package com.altevio.stubs.engine.mgmt;

import com.altevio.stubs.engine.EngineState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

final class Management {

    // status codes of the management library
    static final int P_OK = 0;
    static final int P_E_FAIL = 7000;
    static final int P_E_INVALID_HANDLE = 7001;
    static final int P_E_SERVER_NOT_FOUND = 7004;
    static final int P_E_ACCESS_RIGHT = 7005;
    static final int P_E_INVALID_NAME = 7006;
    static final int P_E_DUPLICATE_NAME = 7007;
    static final int P_E_NOT_EXIST = 7008;
    static final int P_E_INVALID_SEQUENCE = 7009;
    static final int P_E_INVALID_CLIENT = 7010;
    static final int P_E_FILE_NOT_OPEN = 7011;
    static final int P_E_INVALID_SETTING_VALUE = 7012;

    static final long P_DBFLAG_NA = 0x80000000L;
    static final int DEFAULT = 1;
    static final int LOCAL = -1;

    /** One setting of the catalogue. */
    private record Setting(long id, long category, boolean server, String type, String name, String def,
                           String min, String max, String units, boolean restart, Map<Long, String> choices, String help) {
        int typeCode() {
            return switch (type) {
                case "bool" -> 0;
                case "long" -> 1;
                case "select" -> 3;
                case "multi" -> 4;
                default -> 2;
            };
        }
    }

    private final EngineState state;
    private final int sqlPort;
    private final long started = System.currentTimeMillis();
    private final Map<Long, String> categories = new TreeMap<>();
    private final Map<Long, Setting> settings = new TreeMap<>();
    private final Properties store = new Properties();
    private final Path storeFile;

    private int nextHandle = 1;
    private final Map<Integer, String> connections = new HashMap<>();
    private final Map<Integer, List<String>> dbNames = new HashMap<>();
    private final Map<Integer, EngineState.Database> dictionaries = new HashMap<>();
    private final Map<Integer, List<EngineState.Session>> clients = new HashMap<>();
    private final Map<Integer, List<EngineState.Session>> sqlSessions = new HashMap<>();
    private final Map<Integer, List<String>> openFiles = new HashMap<>();
    private int peakClients;
    private int peakFiles;
    private int peakHandles;

    Management(EngineState state, int sqlPort) throws IOException {
        this.state = state;
        this.sqlPort = sqlPort;
        this.storeFile = state.getDataDir().resolve("mgmt.properties");
        if (Files.exists(storeFile)) {
            try (InputStream in = Files.newInputStream(storeFile)) {
                store.load(in);
            }
        }
        // connection handles stay valid when the engine is started again, as the library's handles do
        for (String key : store.stringPropertyNames()) {
            if (key.startsWith("connection.")) {
                int h = Integer.parseInt(key.substring("connection.".length()));
                connections.put(h, store.getProperty(key));
                nextHandle = Math.max(nextHandle, h + 1);
            }
        }
        for (EngineState.Database db : state.getDatabases()) {
            String f = store.getProperty("flags." + db.name.toUpperCase());
            if (f != null) {
                db.flags = Integer.parseInt(f);
            }
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                Management.class.getResourceAsStream("settings.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("#") || line.isBlank()) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                if (f[0].equals("cat")) {
                    categories.put(Long.parseLong(f[1]), f[2]);
                    continue;
                }
                Map<Long, String> choices = new LinkedHashMap<>();
                for (String c : f[10].split(";")) {
                    if (!c.isEmpty()) {
                        choices.put(Long.parseLong(c.substring(0, c.indexOf('='))), c.substring(c.indexOf('=') + 1));
                    }
                }
                settings.put(Long.parseLong(f[0]), new Setting(Long.parseLong(f[0]), Long.parseLong(f[1]),
                        f[2].equals("server"), f[3], f[4], f[5].replace("${port}", Integer.toString(sqlPort)),
                        f[6], f[7], f[8], f[9].equals("1"), choices, f[11]));
            }
        }
    }

    /**
     * Runs one call. args are the request's arguments (null for "~"); outs receives the values
     * of the out-arguments at their positions. Returns the status.
     */
    synchronized int call(String fn, String[] a, Object[] o) {
        if (!fn.equals("JPvConnectServer") && !fn.equals("JPvStart") && !fn.equals("JPvStop")
                && !fn.startsWith("JPvGetSettingHelp") && !fn.equals("JPvGetSettingMap")
                && !fn.equals("JPvSettingRequiresRestart") && !fn.equals("JPvOpenDictionary")
                && !isDictionaryCall(fn) && !validHandle(a[0])) {
            return P_E_INVALID_HANDLE;
        }
        try {
            return switch (fn) {
                case "JPvStart", "JPvStop" -> P_OK;
                case "JPvConnectServer" -> connect(a, o);
                case "JPvDisconnect" -> {
                    store.remove("connection." + a[0]);
                    yield connections.remove(Integer.parseInt(a[0])) == null ? P_E_INVALID_HANDLE : save();
                }
                case "JPvGetServerName" -> text(o, 2, 1, serverName(a[0]));
                case "JPvGetEngineInformation" -> {
                    o[2] = new long[] {bytes(serverName(a[0]))};
                    o[3] = new long[] {11};
                    o[4] = new long[] {30};
                    o[5] = new long[] {4};
                    yield P_OK;
                }
                // databases and DSNs
                case "JPvGetDbNamesData" -> {
                    List<String> names = new ArrayList<>();
                    state.getDatabases().forEach(d -> names.add(d.name));
                    dbNames.put(Integer.parseInt(a[0]), names);
                    o[1] = new long[] {names.size()};
                    yield P_OK;
                }
                case "JPvGetDbName" -> {
                    List<String> names = dbNames.get(Integer.parseInt(a[0]));
                    int seq = Integer.parseInt(a[1]);
                    if (names == null || seq < 1 || seq > names.size()) {
                        yield P_E_INVALID_SEQUENCE;
                    }
                    yield text(o, 3, 2, names.get(seq - 1));
                }
                case "JPvFreeDbNamesData" -> dbNames.remove(Integer.parseInt(a[0])) == null ? P_E_FAIL : P_OK;
                case "JPvGetDbServerName" -> db(a[1]) == null ? P_E_NOT_EXIST : text(o, 3, 2, serverName(a[0]));
                case "JPvGetDbDictionaryPath" -> db(a[1]) == null ? P_E_NOT_EXIST : text(o, 3, 2, db(a[1]).path.toString());
                case "JPvGetDbDataPath" -> db(a[1]) == null ? P_E_NOT_EXIST
                        : text(o, 3, 2, store.getProperty("datapath." + db(a[1]).name.toUpperCase(), db(a[1]).path.toString()));
                case "JPvGetDbFlags" -> {
                    if (db(a[1]) == null) {
                        yield P_E_NOT_EXIST;
                    }
                    o[2] = new long[] {db(a[1]).flags};
                    yield P_OK;
                }
                case "JPvGetDbCodePage" -> {
                    if (db(a[1]) == null) {
                        yield P_E_NOT_EXIST;
                    }
                    o[2] = new long[] {Long.parseLong(store.getProperty("codepage." + a[1].toUpperCase(), "0"))};
                    yield P_OK;
                }
                case "JPvCreateDatabase", "JPvCreateDatabase2" -> createDatabase(a);
                case "JPvModifyDatabase", "JPvModifyDatabase2" -> modifyDatabase(a);
                case "JPvDropDatabase" -> dropDatabase(a);
                case "JPvIsDatabaseSecured" -> {
                    EngineState.Database db = db(a[1]);
                    if (db == null) {
                        yield P_E_NOT_EXIST;
                    }
                    o[2] = new long[] {!db.secured ? 0 : store.containsKey("domain." + db.name.toUpperCase()) ? 2 : 1};
                    yield P_OK;
                }
                case "JPvSecureDatabase" -> {
                    EngineState.Database db = db(a[1]);
                    if (db == null) {
                        yield P_E_NOT_EXIST;
                    }
                    if (db.secured && !state.checkLogin(db, a[2], a[3])) {
                        yield P_E_ACCESS_RIGHT;
                    }
                    state.setSecurity(db, a[3] == null ? "" : a[3]);
                    yield P_OK;
                }
                case "JPvUnSecureDatabase" -> {
                    EngineState.Database db = db(a[1]);
                    if (db == null) {
                        yield P_E_NOT_EXIST;
                    }
                    if (!state.checkLogin(db, a[2], a[3])) {
                        yield P_E_ACCESS_RIGHT;
                    }
                    state.setSecurity(db, null);
                    store.remove("domain." + db.name.toUpperCase());
                    yield save();
                }
                case "JPvCreateDSN", "JPvCreateDSN2" -> {
                    if (a[1] == null || a[1].isBlank()) {
                        yield P_E_INVALID_NAME;
                    }
                    if (db(a[3]) == null) {
                        yield P_E_NOT_EXIST;
                    }
                    String k = "dsn." + a[1].toUpperCase();
                    if (store.containsKey(k + ".name")) {
                        yield P_E_DUPLICATE_NAME;
                    }
                    store.setProperty(k + ".name", a[1]);
                    store.setProperty(k + ".desc", a[2] == null ? "" : a[2]);
                    store.setProperty(k + ".db", a[3]);
                    store.setProperty(k + ".mode", a[4]);
                    store.setProperty(k + ".translate", a.length > 5 ? a[5] : "0");
                    yield save();
                }
                case "JPvDeleteDSN" -> deleteDsn("dsn." + a[1].toUpperCase()) ? save() : P_E_NOT_EXIST;
                case "JPvListDSNs" -> {
                    StringBuilder sb = new StringBuilder();
                    for (String k : new TreeSet<>(store.stringPropertyNames())) {
                        if (k.startsWith("dsn.") && k.endsWith(".name")) {
                            sb.append(sb.length() == 0 ? "" : ";").append(store.getProperty(k));
                        }
                    }
                    yield text(o, 2, 1, sb.toString());
                }
                case "JPvGetDSN" -> {
                    String k = "dsn." + a[1].toUpperCase();
                    if (!store.containsKey(k + ".name")) {
                        yield P_E_NOT_EXIST;
                    }
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("dsnName", store.getProperty(k + ".name"));
                    s.put("dsnDesc", store.getProperty(k + ".desc"));
                    s.put("dsnDBQ", store.getProperty(k + ".db"));
                    s.put("openMode", store.getProperty(k + ".mode"));
                    o[2] = s;
                    yield P_OK;
                }
                // dictionaries and tables
                case "JPvOpenDatabase" -> openDictionary(db(a[1]), a[2], a[3], o, 4);
                case "JPvOpenDictionary" -> {
                    EngineState.Database found = null;
                    for (EngineState.Database d : state.getDatabases()) {
                        if (a[0] != null && d.path.equals(Paths.get(a[0]).toAbsolutePath().normalize())) {
                            found = d;
                        }
                    }
                    yield openDictionary(found, a[2], a[3], o, 1);
                }
                case "JPvCloseDatabase", "JPvCloseDictionary" -> {
                    yield dictionaries.remove(Integer.parseInt(a[0])) == null ? P_E_INVALID_HANDLE : P_OK;
                }
                case "JPvGetTableCount" -> {
                    o[1] = new long[] {tables(a[0]).size()};
                    yield P_OK;
                }
                case "JPvGetTableName" -> {
                    List<String[]> t = tables(a[0]);
                    int i = Integer.parseInt(a[1]);
                    if (i < 0 || i >= t.size()) {
                        yield P_E_INVALID_SEQUENCE;
                    }
                    o[2] = t.get(i)[0];
                    o[3] = new long[] {t.get(i)[0].length()};
                    yield P_OK;
                }
                case "JPvGetFileName" -> {
                    String[] t = table(a[0], a[1]);
                    if (t == null) {
                        yield P_E_NOT_EXIST;
                    }
                    o[2] = t[1];
                    o[3] = new long[] {t[1].length()};
                    yield P_OK;
                }
                case "JPvGetTableStat" -> tableStat(a, o);
                // This call returns success without filling any out-argument, whereas the server's
                // management library reports the file's information through them.
                case "JPvGetFileInfo" -> P_OK;
                case "JPvGetBtrieveFileList" -> {
                    StringBuilder sb = new StringBuilder();
                    Path dir = Paths.get(a[1]);
                    if (Files.isDirectory(dir)) {
                        try (Stream<Path> files = Files.list(dir)) {
                            files.filter(Files::isRegularFile).sorted().forEach(p ->
                                    sb.append(sb.length() == 0 ? "" : ";").append(p.getFileName()));
                        }
                    }
                    yield text(o, 3, 2, sb.toString());
                }
                // configuration
                case "JPvGetCategoryListCount" -> {
                    o[1] = new long[] {categories.size()};
                    yield P_OK;
                }
                case "JPvGetCategoryList" -> {
                    o[1] = new long[] {categories.size()};
                    o[2] = categories.keySet().stream().mapToLong(Long::longValue).toArray();
                    yield P_OK;
                }
                case "JPvGetCategoryInfo" -> {
                    long cat = Long.parseLong(a[1]);
                    if (!categories.containsKey(cat)) {
                        yield P_E_NOT_EXIST;
                    }
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("cName", categories.get(cat));
                    s.put("numOfSettings", settingsOf(cat).length);
                    o[2] = s;
                    yield P_OK;
                }
                case "JPvGetSettingListCount" -> {
                    o[2] = new long[] {settingsOf(Long.parseLong(a[1])).length};
                    yield P_OK;
                }
                case "JPvGetSettingList" -> {
                    long[] ids = settingsOf(Long.parseLong(a[1]));
                    o[2] = new long[] {ids.length};
                    o[3] = ids;
                    yield P_OK;
                }
                case "JPvIsSettingAvailable" -> settings.containsKey(Long.parseLong(a[1])) ? 1 : 0;
                case "JPvSettingRequiresRestart" -> setting(a[0]) != null && setting(a[0]).restart() ? 1 : 0;
                case "JPvGetSettingHelpSize" -> setting(a[0]) == null ? P_E_NOT_EXIST : size(o, 1, setting(a[0]).help());
                case "JPvGetSettingHelp" -> setting(a[0]) == null ? P_E_NOT_EXIST : text(o, 2, 1, setting(a[0]).help());
                case "JPvGetSettingMap" -> {
                    Setting s = setting(a[0]);
                    if (s == null) {
                        yield P_E_NOT_EXIST;
                    }
                    o[1] = new long[] {s.category()};
                    o[2] = new long[] {s.id()};
                    yield P_OK;
                }
                default -> monitorCall(fn, a, o);
            };
        } catch (IOException | SQLException e) {
            return P_E_FAIL;
        }
    }

    private static boolean isDictionaryCall(String fn) {
        return fn.equals("JPvCloseDatabase") || fn.equals("JPvCloseDictionary") || fn.equals("JPvGetTableCount")
                || fn.equals("JPvGetTableName") || fn.equals("JPvGetFileName") || fn.equals("JPvGetTableStat");
    }

    private boolean validHandle(String h) {
        int handle = Integer.parseInt(h);
        return handle == LOCAL || connections.containsKey(handle);
    }

    private int connect(String[] a, Object[] o) throws IOException {
        if (!isThisMachine(a[0])) {
            return P_E_SERVER_NOT_FOUND;
        }
        int h = nextHandle++;
        connections.put(h, a[0] == null ? "" : a[0]);
        o[3] = new long[] {h};
        store.setProperty("connection." + h, connections.get(h));
        return save();
    }

    /** The service answers for this machine only: a name that resolves to one of its addresses. */
    private static boolean isThisMachine(String name) {
        try {
            if (name == null || name.isEmpty()) {
                return true;
            }
            InetAddress addr = InetAddress.getByName(name);
            return addr.isLoopbackAddress() || addr.isAnyLocalAddress()
                    || java.net.NetworkInterface.getByInetAddress(addr) != null
                    || name.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            return false;
        }
    }

    private String serverName(String handle) {
        String name = connections.get(Integer.parseInt(handle));
        if (name == null || name.isEmpty()) {
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (IOException e) {
                return "localhost";
            }
        }
        return name;
    }

    private EngineState.Database db(String name) {
        return state.getDatabase(name);
    }

    private static int bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length + 1;
    }

    /** Puts text at out position buf and its size (with the terminating NUL) at position len. */
    private static int text(Object[] o, int buf, int len, String value) {
        o[buf] = value;
        o[len] = new long[] {bytes(value)};
        return P_OK;
    }

    private static int size(Object[] o, int len, String value) {
        o[len] = new long[] {bytes(value)};
        return P_OK;
    }

    /**
     * The capacity log: per day (yyyy-MM-dd) the highest session count and data size seen, kept in
     * the store so that it spans restarts. Returns the day's entry.
     */
    private long[] recordUsage(int sessions, long dataBytes) throws IOException {
        String k = "capacity." + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String[] v = store.getProperty(k, "0,0").split(",");
        long[] day = { Math.max(Long.parseLong(v[0]), sessions), Math.max(Long.parseLong(v[1]), dataBytes) };
        if (!store.getProperty(k, "").equals(day[0] + "," + day[1])) {
            store.setProperty(k, day[0] + "," + day[1]);
            save();
        }
        return day;
    }

    private int save() throws IOException {
        try (OutputStream out = Files.newOutputStream(storeFile)) {
            store.store(out, "stand-in management service state");
        }
        return P_OK;
    }

    private int createDatabase(String[] a) throws IOException {
        String name = a[1];
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,19}")) {
            return P_E_INVALID_NAME;
        }
        if (db(name) != null) {
            return P_E_DUPLICATE_NAME;
        }
        Path path = a[2] == null || a[2].isEmpty() ? null : Paths.get(a[2]).toAbsolutePath().normalize();
        EngineState.Database db = state.createDatabase(name, path, Integer.parseInt(a[4]));
        store.setProperty("flags." + db.name.toUpperCase(), Integer.toString(db.flags));
        if (a.length > 5) {
            store.setProperty("codepage." + db.name.toUpperCase(), a[5]);
        }
        return save();
    }

    private boolean deleteDsn(String k) {
        if (store.remove(k + ".name") == null) {
            return false;
        }
        for (String s : new String[] {".desc", ".db", ".mode", ".translate"}) {
            store.remove(k + s);
        }
        return true;
    }

    /** Drops a database and its own settings; flag 1 also deletes its files and the DSNs that name it. */
    private int dropDatabase(String[] a) throws IOException, SQLException {
        EngineState.Database db = db(a[1]);
        if (db == null) {
            return P_E_NOT_EXIST;
        }
        boolean all = !"0".equals(a[2]);
        state.dropDatabase(db, all);
        for (String k : new String[] {"flags.", "codepage.", "domain.", "datapath."}) {
            store.remove(k + db.name.toUpperCase());
        }
        for (String k : store.stringPropertyNames()) {
            if (all && k.startsWith("dsn.") && k.endsWith(".db") && db.name.equalsIgnoreCase(store.getProperty(k))) {
                deleteDsn(k.substring(0, k.length() - 3));
            }
        }
        return save();
    }

    private int modifyDatabase(String[] a) throws IOException, SQLException {
        EngineState.Database db = db(a[1]);
        if (db == null) {
            return P_E_NOT_EXIST;
        }
        String name = a[2] == null || a[2].isEmpty() || a[2].equalsIgnoreCase(db.name) ? null : a[2];
        if (name != null && !name.matches("[A-Za-z][A-Za-z0-9_]{0,19}")) {
            return P_E_INVALID_NAME;
        }
        if (name != null && db(name) != null) {
            return P_E_DUPLICATE_NAME;
        }
        Path path = a[3] == null || a[3].isEmpty() ? null : Paths.get(a[3]).toAbsolutePath().normalize();
        if (name != null || (path != null && !path.equals(db.path))) {
            String old = db.name.toUpperCase();
            state.modifyDatabase(db, name, path);
            for (String k : new String[] {"flags.", "codepage.", "domain.", "datapath."}) {
                String v = (String) store.remove(k + old);
                if (v != null) {
                    store.setProperty(k + db.name.toUpperCase(), v);
                }
            }
        }
        if (a[4] != null && !a[4].isEmpty()) {
            store.setProperty("datapath." + db.name.toUpperCase(), a[4]);
        } else if (a[4] != null) {
            store.remove("datapath." + db.name.toUpperCase());
        }
        long flags = Long.parseLong(a[5]);
        if (flags != P_DBFLAG_NA && (int) flags != (int) P_DBFLAG_NA) {
            db.flags = (int) flags;
            store.setProperty("flags." + db.name.toUpperCase(), Integer.toString(db.flags));
        }
        if (a.length > 6) {
            store.setProperty("codepage." + db.name.toUpperCase(), a[6]);
        }
        return save();
    }

    private int openDictionary(EngineState.Database db, String user, String pwd, Object[] o, int out) {
        if (db == null) {
            return P_E_NOT_EXIST;
        }
        if (!state.checkLogin(db, user, pwd)) {
            return P_E_ACCESS_RIGHT;
        }
        int h = nextHandle++;
        dictionaries.put(h, db);
        o[out] = new long[] {h};
        return P_OK;
    }

    /** The tables of an open dictionary as {name, file}, as X$File holds them when asked. */
    private List<String[]> tables(String handle) throws SQLException {
        EngineState.Database db = dictionaries.get(Integer.parseInt(handle));
        if (db == null) {
            throw new IllegalArgumentException("no dictionary " + handle);
        }
        List<String[]> list = new ArrayList<>();
        try (Connection c = state.open(db); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT Xf$Name, Xf$Loc FROM X$File ORDER BY Xf$Id")) {
            while (rs.next()) {
                list.add(new String[] {rs.getString(1).trim(), rs.getString(2).trim()});
            }
        }
        return list;
    }

    private String[] table(String handle, String name) throws SQLException {
        for (String[] t : tables(handle)) {
            if (t[0].equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    private int tableStat(String[] a, Object[] o) throws SQLException {
        String[] t = table(a[0], a[1]);
        if (t == null) {
            return P_E_NOT_EXIST;
        }
        EngineState.Database db = dictionaries.get(Integer.parseInt(a[0]));
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("tableName", t[0]);
        s.put("tableLocation", t[1]);
        s.put("dictionaryPath", db.path.toString());
        try (Connection c = state.open(db)) {
            try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(SUM(Xe$Size), 0), COUNT(*),"
                    + " SUM(CASE WHEN Xe$DataType IN (11, 21) THEN 1 ELSE 0 END) FROM X$Field e JOIN X$File f"
                    + " ON e.Xe$File = f.Xf$Id WHERE f.Xf$Name = ?")) {
                ps.setString(1, t[0]);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    s.put("recordLength", rs.getInt(1));
                    s.put("variableRecords", rs.getInt(3) > 0 ? 1 : 0);
                }
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(DISTINCT i.Xi$Number) FROM X$Index i JOIN X$File f"
                    + " ON i.Xi$File = f.Xf$Id WHERE f.Xf$Name = ?")) {
                ps.setString(1, t[0]);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    s.put("numberOfIndexes", rs.getInt(1));
                }
            }
            try (Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM \"" + t[0].replace("\"", "\"\"") + "\"")) {
                rs.next();
                s.put("numberOfRecords", rs.getLong(1));
            }
        }
        // File version, page size, duplicate pointers, free-space threshold and unused pages are
        // fixed values here, whereas the server's management library reads them from the data file
        // itself.
        s.put("fileVersion", 0x90);
        s.put("pageSize", 4096);
        s.put("numberOfDuplicatePtrs", 0);
        s.put("freespaceThreshold", 5);
        s.put("numberOfUnusedPages", 0);
        s.put("systemData", t[0].startsWith("X$") ? 1 : 0);
        o[2] = s;
        return P_OK;
    }

    private Setting setting(String id) {
        return settings.get(Long.parseLong(id));
    }

    private long[] settingsOf(long category) {
        return settings.values().stream().filter(s -> s.category() == category).mapToLong(Setting::id).toArray();
    }

    private String value(Setting s, int side) {
        return side == DEFAULT ? s.def() : store.getProperty("setting." + s.id(), s.def());
    }

    private int settingCall(String fn, String[] a, Object[] o) throws IOException {
        Setting s = a.length > 1 ? settings.get(Long.parseLong(a[1])) : null;
        if (s == null) {
            return P_E_NOT_EXIST;
        }
        switch (fn) {
            case "JPvGetSettingInfo" -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sName", s.name());
                m.put("sType", s.typeCode());
                m.put("sClientServer", s.server() ? 1 : 2);
                o[2] = m;
            }
            case "JPvGetBooleanValue" -> o[2] = new long[] {Long.parseLong(value(s, Integer.parseInt(a[3])))};
            case "JPvGetLongValue" -> o[2] = new long[] {Long.parseLong(value(s, Integer.parseInt(a[3])))};
            case "JPvGetBooleanStrings" -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("trueStr", "On");
                m.put("falseStr", "Off");
                o[2] = m;
            }
            case "JPvSetBooleanValue" -> {
                if (!a[2].equals("0") && !a[2].equals("1")) {
                    return P_E_INVALID_SETTING_VALUE;
                }
                return set(s, a[2], a[3]);
            }
            case "JPvSetLongValue" -> {
                long v = Long.parseLong(a[2]);
                if (!s.min().isEmpty() && v < Long.parseLong(s.min()) || !s.max().isEmpty() && v > Long.parseLong(s.max())) {
                    return P_E_INVALID_SETTING_VALUE;
                }
                return set(s, a[2], a[3]);
            }
            case "JPvGetValueLimit" -> {
                o[2] = new long[] {s.max().isEmpty() ? 0 : Long.parseLong(s.max())};
                o[3] = new long[] {s.min().isEmpty() ? 0 : Long.parseLong(s.min())};
            }
            case "JPvGetStringValueSize" -> size(o, 2, value(s, Integer.parseInt(a[3])));
            case "JPvGetStringValue" -> o[3] = value(s, Integer.parseInt(a[4]));
            case "JPvSetStringValue" -> {
                return set(s, a[2] == null ? "" : a[2], a[3]);
            }
            case "JPvGetStringType" -> o[2] = new long[] {s.type().equals("dir") ? 1 : s.type().equals("file") ? 2 : 0};
            case "JPvCountSelectionItems" -> o[2] = new long[] {s.choices().size()};
            case "JPvGetAllPossibleSelections" -> {
                o[2] = new long[] {s.choices().size()};
                o[3] = s.choices().keySet().stream().mapToLong(Long::longValue).toArray();
            }
            case "JPvGetSelectionStringSize", "JPvGetSelectionString" -> {
                String label = s.choices().get(Long.parseLong(a[2]));
                if (label == null) {
                    return P_E_INVALID_SEQUENCE;
                }
                if (fn.equals("JPvGetSelectionString")) {
                    o[4] = label;
                }
                o[3] = new long[] {bytes(label)};
            }
            case "JPvGetSelectionValue" -> {
                String[] v = value(s, Integer.parseInt(a[4])).split(",");
                o[2] = new long[] {v[0].isEmpty() ? 0 : v.length};
                o[3] = v[0].isEmpty() ? new long[0] : Stream.of(v).mapToLong(Long::parseLong).toArray();
            }
            case "JPvSetSelectionValue" -> {
                int n = Integer.parseInt(a[2]);
                String[] v = a[3].isEmpty() ? new String[0] : a[3].split(",");
                if (n > v.length || n == 0 || n > 1 && !s.type().equals("multi")) {
                    return P_E_INVALID_SETTING_VALUE;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < n; i++) {
                    if (!s.choices().containsKey(Long.parseLong(v[i]))) {
                        return P_E_INVALID_SETTING_VALUE;
                    }
                    sb.append(i == 0 ? "" : ",").append(v[i]);
                }
                return set(s, sb.toString(), a[4]);
            }
            case "JPvGetSettingUnitsSize" -> {
                size(o, 2, s.units());
                size(o, 3, s.units());
            }
            case "JPvGetSettingUnits" -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("value", s.units());
                o[2] = m;
            }
            default -> {
                return P_E_FAIL;
            }
        }
        return P_OK;
    }

    private int set(Setting s, String value, String side) throws IOException {
        if (Integer.parseInt(side) == DEFAULT) {
            return P_E_ACCESS_RIGHT;
        }
        store.setProperty("setting." + s.id(), value);
        return save();
    }

    // ---------------------------------------------------------------- monitor

    private int monitorCall(String fn, String[] a, Object[] o) throws IOException, SQLException {
        int h = Integer.parseInt(a[0]);
        switch (fn) {
            case "JPvGetMkdeClientsData", "JPvGetSQLConnectionsData" -> {
                List<EngineState.Session> snapshot = sessions();
                if (fn.equals("JPvGetSQLConnectionsData")) {
                    snapshot.removeIf(s -> s.database.isEmpty()); // record-level clients
                }
                (fn.equals("JPvGetSQLConnectionsData") ? sqlSessions : clients).put(h, snapshot);
                o[1] = new long[] {snapshot.size()};
            }
            case "JPvFreeMkdeClientsData" -> clients.remove(h);
            case "JPvFreeSQLConnectionsData" -> sqlSessions.remove(h);
            case "JPvGetMkdeClientId" -> {
                List<EngineState.Session> snapshot = clients.get(h);
                int i = Integer.parseInt(a[1]);
                if (snapshot == null || i < 0 || i >= snapshot.size()) {
                    return P_E_INVALID_SEQUENCE;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                // the 12-byte client id; its last two bytes carry the task number (low byte first)
                int id = snapshot.get(i).id;
                m.put("clientID", "\0".repeat(10) + (char)(id & 0xFF) + (char)((id >> 8) & 0xFF));
                m.put("serviceAgentID", 1);
                m.put("taskNumber", snapshot.get(i).id);
                o[2] = m;
            }
            case "JPvGetMkdeClientInfo" -> {
                EngineState.Session s = session(form(a[1]).get("taskNumber"));
                if (s == null) {
                    return P_E_INVALID_CLIENT;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userName", s.user);
                m.put("netAddress", s.clientAddress);
                m.put("connectionNumber", s.id);
                m.put("numCursors", files(s).size());
                m.put("clientSite", 1);
                o[2] = m;
            }
            case "JPvGetMkdeClientHandlesData" -> {
                EngineState.Session s = session(form(a[1]).get("taskNumber"));
                if (s == null) {
                    return P_E_INVALID_CLIENT;
                }
                o[2] = new long[] {files(s).size()};
            }
            case "JPvGetMkdeClientHandleInfo" -> {
                EngineState.Session s = session(form(a[1]).get("taskNumber"));
                if (s == null) {
                    return P_E_INVALID_CLIENT;
                }
                List<String> files = files(s);
                int i = Integer.parseInt(a[2]);
                if (i < 0 || i >= files.size()) {
                    return P_E_INVALID_SEQUENCE;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("fileName", files.get(i));
                m.put("locksFlag", flag(lockers(files.get(i)).contains(s.h2Session), 'M'));
                o[3] = m;
            }
            case "JPvDisconnectMkdeClient", "JPvDisconnectSQLConnection" -> {
                Map<String, String> id = form(a[1]);
                EngineState.Session s = session(id.containsKey("taskNumber") ? id.get("taskNumber") : id.get("ui32ProcessId"));
                if (s == null) {
                    return P_E_INVALID_CLIENT;
                }
                state.closeSession(s);
            }
            case "JPvGetSQLConnectionInfo" -> {
                List<EngineState.Session> snapshot = sqlSessions.get(h);
                int i = Integer.parseInt(a[1]);
                if (snapshot == null || i < 0 || i >= snapshot.size()) {
                    return P_E_INVALID_SEQUENCE;
                }
                EngineState.Session s = snapshot.get(i);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("szUserName", s.user);
                m.put("szHostName", s.clientHost);
                m.put("szIP", s.clientAddress);
                m.put("szAppDesc", "");
                m.put("szDSN", s.database);
                m.put("ui16Status", session(Integer.toString(s.id)) != null ? 0 : 2);
                m.put("ui32CurStatusTime", (System.currentTimeMillis() - s.last) / 1000);
                m.put("ui32ConnectTime", (System.currentTimeMillis() - s.started) / 1000);
                m.put("ui32ProcessId", s.id);
                m.put("ui32ThreadId", s.id);
                o[2] = m;
            }
            case "JPvGetMkdeUsageEx" -> {
                List<EngineState.Session> all = sessions();
                Map<String, List<EngineState.Session>> files = openFileMap();
                int handles = files.values().stream().mapToInt(List::size).sum();
                peakClients = Math.max(peakClients, all.size());
                peakFiles = Math.max(peakFiles, files.size());
                peakHandles = Math.max(peakHandles, handles);
                long dataBytes = dataBytes();
                long[] day = recordUsage(all.size(), dataBytes);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("curClients", all.size());
                m.put("peakClients", peakClients);
                m.put("curThreads", all.size());
                m.put("peakThreads", peakClients);
                m.put("curFilesInUse", files.size());
                m.put("peakFilesInUse", peakFiles);
                m.put("curHandlesInUse", handles);
                m.put("peakHandlesInUse", peakHandles);
                m.put("curSessionCountInUse", all.size());
                m.put("peakSessionCountInUse", peakClients);
                m.put("curLicDataInUseMB", dataBytes / 1000000);
                m.put("peakLicDataInUseMB", day[1] / 1000000);
                m.put("maxSessionCount", -1);
                m.put("maxLicDataMB", -1);
                m.put("engineUpTimeSecs", (System.currentTimeMillis() - started) / 1000);
                o[1] = m;
            }
            case "JPvGetMkdeCommStatEx" -> {
                int remote = sessions().size();
                long requests = state.getRequests();
                peakClients = Math.max(peakClients, remote);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("totalEngineRequestsProcessed", requests);
                m.put("numProtocols", 1);
                m.put("currentRemoteSessions", remote);
                m.put("peakRemoteSessions", peakClients);
                m.put("currentActiveThreads", remote);
                m.put("peakActiveThreads", peakClients);
                m.put("nprotocolStat[0].protocolId", 4);
                m.put("nprotocolStat[0].totalRequestsProcessed", requests);
                m.put("nprotocolStat[0].currentRemoteSessions", remote);
                m.put("nprotocolStat[0].peakRemoteSessions", peakClients);
                o[1] = m;
            }
            case "JPvGetMkdeVersion" -> {
                Map<String, Object> m = new LinkedHashMap<>();
                // The engine version is fixed at 11.30 with type 4 here, whereas the server's
                // management library reports the version of the engine that is running.
                m.put("major", 11);
                m.put("minor", 30);
                m.put("type", 4);
                o[1] = m;
            }
            case "JPvReadFileData" -> {
                if (!a[1].equals("1")) {
                    return P_E_NOT_EXIST;
                }
                recordUsage(sessions().size(), dataBytes());
                StringBuilder sb = new StringBuilder();
                for (String k : new TreeSet<>(store.stringPropertyNames())) {
                    if (k.startsWith("capacity.")) {
                        sb.append(k.substring(9)).append(" 00:00:00, 0, ").append(store.getProperty(k).replace(",", ", ")).append('\n');
                    }
                }
                return text(o, 3, 2, sb.toString());
            }
            case "JPvGetOpenFilesData" -> {
                List<String> names = new ArrayList<>(openFileMap().keySet());
                openFiles.put(h, names);
                o[1] = new long[] {names.size()};
            }
            case "JPvFreeOpenFilesData" -> openFiles.remove(h);
            case "JPvGetOpenFileName", "JPvGetFileUsage" -> {
                List<String> names = fn.equals("JPvGetFileUsage") ? new ArrayList<>(openFileMap().keySet()) : openFiles.get(h);
                int i = Integer.parseInt(a[1]);
                if (names == null || i < 0 || i >= names.size()) {
                    return P_E_INVALID_SEQUENCE;
                }
                if (fn.equals("JPvGetFileUsage")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("fileName", names.get(i));
                    m.put("numOperations", openFileMap().get(names.get(i)).size());
                    o[2] = m;
                } else {
                    return text(o, 3, 2, names.get(i));
                }
            }
            case "JPvGetFileUsageCount" -> o[1] = new long[] {openFileMap().size()};
            case "JPvGetOpenFileInfo" -> {
                List<EngineState.Session> users = openFileMap().get(a[1]);
                if (users == null) {
                    return P_E_FILE_NOT_OPEN;
                }
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(users.stream().mapToLong(s -> s.started).min().getAsLong());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pageSize", 4096);
                m.put("physFileSizeKB", Files.exists(Paths.get(a[1])) ? Files.size(Paths.get(a[1])) / 1024 : 0);
                // read-only when it is there but cannot be written, or every handle opened it read-only (-2); H2
                // keeps the locks of changed rows until their transaction ends, so the rows and the transaction lock it
                long readOnlyOpens = users.stream().distinct().flatMap(s -> s.handles.values().stream())
                        .filter(x -> x.file().toString().equals(a[1]) && x.mode() == -2).count();
                Path file = Paths.get(a[1]);
                boolean locked = !lockers(a[1]).isEmpty();
                m.put("readOnly", flag(Files.exists(file) && !Files.isWritable(file) || readOnlyOpens == users.size(), 'Y'));
                m.put("locksFlag", flag(locked, 'Y'));
                m.put("transFlag", flag(locked, 'Y'));
                m.put("openTimeStamp.year", c.get(Calendar.YEAR) - 1900);
                m.put("openTimeStamp.month", c.get(Calendar.MONTH));
                m.put("openTimeStamp.day", c.get(Calendar.DAY_OF_MONTH));
                m.put("openTimeStamp.hour", c.get(Calendar.HOUR_OF_DAY));
                m.put("openTimeStamp.minute", c.get(Calendar.MINUTE));
                m.put("openTimeStamp.second", c.get(Calendar.SECOND));
                o[2] = m;
            }
            case "JPvGetFileHandlesData" -> {
                List<EngineState.Session> users = openFileMap().get(a[1]);
                if (users == null) {
                    return P_E_FILE_NOT_OPEN;
                }
                o[2] = new long[] {users.size()};
            }
            case "JPvGetFileHandleInfo" -> {
                List<EngineState.Session> users = openFileMap().get(a[1]);
                if (users == null) {
                    return P_E_FILE_NOT_OPEN;
                }
                int i = Integer.parseInt(a[2]);
                if (i < 0 || i >= users.size()) {
                    return P_E_INVALID_SEQUENCE;
                }
                EngineState.Session s = users.get(i);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userName", s.user);
                m.put("netAddress", s.clientAddress);
                m.put("connectionNumber", s.id);
                m.put("clientIndex", i);
                m.put("taskNumber", s.id);
                m.put("clientSite", 1);
                m.put("locksFlag", flag(lockers(a[1]).contains(s.h2Session), 'M'));
                o[3] = m;
            }
            default -> {
                return settingCall(fn, a, o);
            }
        }
        return P_OK;
    }

    private List<EngineState.Session> sessions() {
        List<EngineState.Session> list = state.getSessions();
        list.sort((x, y) -> Integer.compare(x.id, y.id));
        return list;
    }

    private EngineState.Session session(String id) {
        for (EngineState.Session s : state.getSessions()) {
            if (Integer.toString(s.id).equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The data files a session has used: the files of the tables it touched. */
    private List<String> files(EngineState.Session s) {
        List<String> files = new ArrayList<>();
        EngineState.Database db = state.getDatabase(s.database);
        if (db != null) {
            synchronized (s.tables) {
                for (String t : s.tables) {
                    files.add(db.path.resolve(t + ".MKD").toString());
                }
            }
        }
        for (EngineState.Handle h : s.handles.values()) {
            files.add(h.file().toString());
        }
        return files;
    }

    /** The H2 sessions holding locks on the rows of the table whose data file this is (none for other files). */
    private List<Integer> lockers(String file) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        Path f = Paths.get(file).toAbsolutePath().normalize();
        String name = f.getFileName().toString();
        for (EngineState.Database db : state.getDatabases()) {
            if (db.path.toAbsolutePath().normalize().equals(f.getParent()) && name.toUpperCase().endsWith(".MKD")) {
                try (Connection c = state.open(db); PreparedStatement ps = c.prepareStatement(
                        "SELECT SESSION_ID FROM INFORMATION_SCHEMA.LOCKS WHERE UPPER(TABLE_NAME) = UPPER(?)")) {
                    ps.setString(1, name.substring(0, name.length() - 4));
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            ids.add(rs.getInt(1));
                        }
                    }
                }
            }
        }
        return ids;
    }

    /** A flag as the library gives it: its letter when set (Y, or M for multiple record locks), else N. */
    private static int flag(boolean on, char letter) {
        return on ? letter : 'N';
    }

    /** Every file in use, with the sessions using it. */
    private Map<String, List<EngineState.Session>> openFileMap() {
        Map<String, List<EngineState.Session>> map = new TreeMap<>();
        for (EngineState.Session s : sessions()) {
            for (String f : files(s)) {
                map.computeIfAbsent(f, k -> new ArrayList<>()).add(s);
            }
        }
        return map;
    }

    private long dataBytes() throws IOException {
        long total = 0;
        for (EngineState.Database db : state.getDatabases()) {
            if (Files.isDirectory(db.path)) {
                try (Stream<Path> files = Files.walk(db.path)) {
                    total += files.filter(Files::isRegularFile).mapToLong(p -> {
                        try {
                            return Files.size(p);
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    }).sum();
                }
            }
        }
        return total;
    }

    /** A structure sent by the client: name=value pairs joined by '&'. */
    private static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }
}
