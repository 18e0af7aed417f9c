/*
 * Stand-in for the database server (not the product): the record-level operations that the
 * record API stand-in (pervasive.database) forwards, on a loopback TCP port. Requests are those
 * described in that library's Session class. A URI names a database and table (the table's data
 * file <database folder>/<TABLE>.MKD, fitted to the table on each open) or a file path.
 * Operations: 66 defragment (key 0 start, 1 progress, 2 cancel, 3 analyze, 4 cancel all) with
 * the URI in the key buffer; 41 on an open file (key 128 reads the bound database name into
 * data bytes 4..23, key 0 writes it from there). A client is a session of the engine from its
 * first open on, with the files it has open, until it goes or the session is deleted.
 */
package com.altevio.stubs.engine.record;

import com.altevio.stubs.engine.EngineState;
import com.altevio.stubs.engine.LnaServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RecordServer implements AutoCloseable {

    static final int OK = 0, INVALID_OP = 1, FILE_NOT_OPEN = 3, INVALID_KEY = 6, IO_ERROR = 2, FILE_NOT_FOUND = 12,
            BUFFER_TOO_SHORT = 22, NOT_A_DATA_FILE = 30, ALREADY_RUNNING = 59, CANCELLED = 75, NOT_CANCELLABLE = 88,
            LOGIN_REQUIRED = 170, LOGIN_FAILED = 171;

    private final EngineState state;
    private final ServerSocket server;
    private final Map<Path, DataFile.Progress> defrags = new ConcurrentHashMap<>();
    private final Map<Path, AtomicBoolean> analyzes = new ConcurrentHashMap<>();
    private final Map<Path, Object> locks = new ConcurrentHashMap<>();

    private RecordServer(EngineState state, int port) throws IOException {
        this.state = state;
        this.server = LnaServer.listen(port, "record", this::serve);
    }

    /** Listens on the port (0 picks a free one) of the loopback address. */
    public static RecordServer start(EngineState state, int port) throws IOException {
        return new RecordServer(state, port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }


    /** A located file: its path and, for a table's file, the database. */
    private static final class Target {
        final Path file;
        final EngineState.Database db;

        Target(Path file, EngineState.Database db) {
            this.file = file;
            this.db = db;
        }
    }

    private void serve(Socket sock) {
        Map<Integer, Target> open = new HashMap<>();
        EngineState.Session info = null;
        try (Socket s = sock) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            while (true) {
                int type;
                try {
                    type = in.readUnsignedByte();
                } catch (EOFException e) {
                    return;
                }
                int cursor = in.readInt();
                state.countRequest();
                if (info != null) {
                    if (!state.getSessions().contains(info)) {
                        return; // the management service deleted the session
                    }
                    info.last = System.currentTimeMillis();
                }
                if (type == 'O') {
                    String uri = in.readUTF();
                    in.readUTF();
                    int mode = in.readInt();
                    if (info == null) {
                        info = state.openSession(user(uri), "", s.getInetAddress().getHostAddress(), "");
                    }
                    int status = open(cursor, uri, open);
                    if (status == OK) {
                        info.handles.put(cursor, new EngineState.Handle(open.get(cursor).file, mode));
                    }
                    out.writeInt(status);
                } else if (type == 'B') {
                    int op = in.readInt();
                    int key = in.readInt();
                    byte[] keyBuf = new byte[in.readInt()];
                    in.readFully(keyBuf);
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    int status = call(op, key, keyBuf, data, open.get(cursor));
                    out.writeInt(status);
                    out.writeInt(data.length);
                    out.write(data);
                    out.writeInt(keyBuf.length);
                    out.write(keyBuf);
                } else {
                    open.remove(cursor);
                    if (info != null) {
                        info.handles.remove(cursor);
                    }
                    out.writeInt(OK);
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            state.closeSession(info);
        }
    }

    /** The user an open's URI names ("" if none); a client is listed under the user of its first open. */
    private static String user(String uri) {
        try {
            return parse(uri).getOrDefault("user", "");
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private int open(int cursor, String uri, Map<Integer, Target> open) {
        try {
            Map<String, String> u = parse(uri);
            Object t = locate(u, true);
            if (t instanceof Integer) {
                return (Integer) t;
            }
            Target target = (Target) t;
            if (target.db != null && target.db.secured) {
                String user = u.get("user");
                if (user == null) {
                    return LOGIN_REQUIRED;
                }
                if (!state.checkLogin(target.db, user, u.get("password"))) {
                    return LOGIN_FAILED;
                }
            }
            open.put(cursor, target);
            return OK;
        } catch (IllegalArgumentException e) {
            return FILE_NOT_FOUND;
        } catch (IOException | SQLException e) {
            return IO_ERROR;
        }
    }

    private int call(int op, int key, byte[] keyBuf, byte[] data, Target cursorFile) {
        try {
            if (op == 41) {
                return misc(key, data, cursorFile);
            }
            if (op == 66) {
                return defrag(key, keyBuf, data);
            }
            // Only operations 41 and 66 are handled in this stub. Any other code, such as insert
            // (2) or get equal (5), which the real engine carries out on records, gets status 1
            // here.
            return INVALID_OP;
        } catch (IllegalArgumentException e) {
            return FILE_NOT_FOUND;
        } catch (IOException | SQLException e) {
            return IO_ERROR;
        }
    }

    private int misc(int key, byte[] data, Target t) throws IOException {
        if (t == null) {
            return FILE_NOT_OPEN;
        }
        if (data.length < 4 + DataFile.NAME_LEN) {
            return BUFFER_TOO_SHORT;
        }
        synchronized (lock(t.file)) {
            if (key == 128) {
                byte[] name = Arrays.copyOf(DataFile.getBoundName(t.file).getBytes(StandardCharsets.UTF_8), DataFile.NAME_LEN);
                System.arraycopy(name, 0, data, 4, DataFile.NAME_LEN);
                return OK;
            }
            if (key == 0) {
                DataFile.setBoundName(t.file, Arrays.copyOfRange(data, 4, 4 + DataFile.NAME_LEN));
                return OK;
            }
        }
        return INVALID_KEY;
    }

    private int defrag(int key, byte[] keyBuf, byte[] data) throws IOException, SQLException {
        if (key == 4) {
            defrags.values().forEach(p -> p.cancel.set(true));
            analyzes.values().forEach(c -> c.set(true));
            return OK;
        }
        int n = 0;
        while (n < keyBuf.length && keyBuf[n] != 0) {
            n++;
        }
        Map<String, String> u = parse(new String(keyBuf, 0, n, StandardCharsets.UTF_8));
        Object t = locate(u, key == 0 || key == 3);
        if (t instanceof Integer) {
            return (Integer) t;
        }
        Path file = ((Target) t).file;
        switch (key) {
            case 0: {
                DataFile.Progress p = new DataFile.Progress();
                synchronized (defrags) {
                    DataFile.Progress running = defrags.get(file);
                    if (running != null && running.isRunning()) {
                        return ALREADY_RUNNING;
                    }
                    defrags.put(file, p);
                }
                Thread th = new Thread(() -> runDefrag(file, p), "defrag-" + file.getFileName());
                th.setDaemon(true);
                th.start();
                return OK;
            }
            case 1: {
                DataFile.Progress p = defrags.get(file);
                if (data.length < 40) {
                    return BUFFER_TOO_SHORT;
                }
                if (p == null) {
                    Arrays.fill(data, 0, 40, (byte) 0);
                } else {
                    p.write(data);
                }
                return OK;
            }
            case 2: {
                AtomicBoolean a = analyzes.get(file);
                if (a != null) {
                    a.set(true);
                    return OK;
                }
                DataFile.Progress p = defrags.get(file);
                if (p != null && (p.status == 1 || p.status == 2)) {
                    p.cancel.set(true);
                    return OK;
                }
                return NOT_CANCELLABLE;
            }
            case 3: {
                if (data.length < 72) {
                    return BUFFER_TOO_SHORT;
                }
                AtomicBoolean cancel = new AtomicBoolean();
                analyzes.put(file, cancel);
                long[] figures;
                try {
                    synchronized (lock(file)) {
                        figures = DataFile.analyze(file, cancel);
                    }
                } finally {
                    analyzes.remove(file, cancel);
                }
                if (figures == null) {
                    return CANCELLED;
                }
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < figures.length; i++) {
                    b.putInt(4 * i, (int) figures[i]);
                }
                return OK;
            }
            default:
                return INVALID_KEY;
        }
    }

    private void runDefrag(Path file, DataFile.Progress p) {
        synchronized (lock(file)) {
            try {
                if (p.cancel.get()) {
                    p.status = 50;
                } else {
                    DataFile.defragment(file, p);
                }
            } catch (IOException e) {
                p.engineStatus = IO_ERROR;
                p.status = 99;
            }
            if (p.endSecs == 0) {
                p.endSecs = Math.max(System.currentTimeMillis() / 1000, p.startSecs);
            }
        }
    }

    private Object lock(Path file) {
        return locks.computeIfAbsent(file, f -> new Object());
    }

    /**
     * The file a URI names, fitted to its table when sync is set and it is a table's file; or the
     * status 12 (not found) or 30 (not a data file).
     */
    private Object locate(Map<String, String> u, boolean sync) throws IOException, SQLException {
        EngineState.Database db = null;
        String table = null;
        Path file;
        if (u.get("table") != null) {
            db = state.getDatabase(u.get("db"));
            if (db == null) {
                return FILE_NOT_FOUND;
            }
            try (Connection c = state.open(db)) {
                table = tableName(c, u.get("table"));
            }
            if (table == null) {
                return FILE_NOT_FOUND;
            }
            file = db.path.toAbsolutePath().normalize().resolve(table + ".MKD");
        } else if (u.get("file") != null) {
            file = Path.of(u.get("file")).toAbsolutePath().normalize();
            for (EngineState.Database d : state.getDatabases()) {
                String name = file.getFileName().toString();
                if (d.path.toAbsolutePath().normalize().equals(file.getParent()) && name.toUpperCase().endsWith(".MKD")) {
                    try (Connection c = state.open(d)) {
                        table = tableName(c, name.substring(0, name.length() - 4));
                    }
                    if (table != null) {
                        db = d;
                    }
                }
            }
        } else {
            return FILE_NOT_FOUND;
        }
        if (table != null && sync) {
            synchronized (lock(file)) {
                try (Connection c = state.open(db)) {
                    fit(c, db, table, file);
                }
            }
        }
        if (!Files.exists(file)) {
            return FILE_NOT_FOUND;
        }
        return DataFile.isDataFile(file) ? new Target(file, db) : (Object) NOT_A_DATA_FILE;
    }

    /** Fits the data file to the table: its records, record length (from X$Field) and indexes. */
    private static void fit(Connection c, EngineState.Database db, String table, Path file) throws SQLException, IOException {
        long records;
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM \"" + table.replace("\"", "\"\"") + "\"")) {
            rs.next();
            records = rs.getLong(1);
        }
        int length;
        int keys;
        try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(SUM(e.Xe$Size), 0), (SELECT COUNT(DISTINCT i.Xi$Number)"
                + " FROM X$Index i WHERE i.Xi$File = f.Xf$Id) FROM X$File f LEFT JOIN X$Field e ON e.Xe$File = f.Xf$Id"
                + " WHERE f.Xf$Name = ? GROUP BY f.Xf$Id")) {
            ps.setString(1, table);
            try (ResultSet rs = ps.executeQuery()) {
                boolean found = rs.next();
                length = found ? rs.getInt(1) : 1;
                keys = found ? rs.getInt(2) : 0;
            }
        }
        DataFile.sync(file, records, length, keys, db.name);
    }

    /** The stored name of a table or dictionary view, found ignoring case; null if none. */
    private static String tableName(Connection c, String name) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"
                + " AND UPPER(TABLE_NAME) = UPPER(?) AND (TABLE_TYPE = 'BASE TABLE' OR TABLE_NAME LIKE 'X$%')")) {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** The parts of an escaped URI rec://[user[:password]@][host]/[db][?table=&dbfile=&file=&prompt=]. */
    static Map<String, String> parse(String uri) {
        if (!uri.startsWith("rec://") || uri.indexOf('/', 6) < 0) {
            throw new IllegalArgumentException(uri);
        }
        Map<String, String> m = new HashMap<>();
        int slash = uri.indexOf('/', 6);
        String authority = uri.substring(6, slash);
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            String[] cred = authority.substring(0, at).split(":", 2);
            put(m, "user", cred[0]);
            put(m, "password", cred.length > 1 ? cred[1] : null);
        }
        put(m, "host", authority.substring(at + 1));
        String rest = uri.substring(slash + 1);
        int q = rest.indexOf('?');
        put(m, "db", q < 0 ? rest : rest.substring(0, q));
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                put(m, eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? null : pair.substring(eq + 1));
            }
        }
        return m;
    }

    private static void put(Map<String, String> m, String name, String value) {
        if (value != null && !value.isEmpty()) {
            m.put(name, URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
