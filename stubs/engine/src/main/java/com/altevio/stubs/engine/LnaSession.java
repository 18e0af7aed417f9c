/*
 * Stand-in for the database server (not the product): one driver session on one socket. It
 * answers every request code the driver sends (see the LNA protocol notes) and runs the SQL in
 * the named database's H2 store. Requests are answered in arrival order (a cancel: see LnaServer).
 */
package com.altevio.stubs.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Connect (65) descrambles the connect string, checks the login, opens the named database's H2
 * connection and registers the session, and later requests go by code to a connection handler or,
 * by the handle in their first four bytes, to a statement. Handles come from one counter shared by
 * all sessions. A failing request answers -19 with a minimal body and keeps its diagnostics on the
 * socket, connection or statement list that the next error request (12 or 87) reads and clears.
 * Data-at-exec parameters make execute answer -15; each parameter data request (24) then asks for
 * the next value, sent by put-data requests (32), until a last 24 runs the statement.
 */
final class LnaSession {

    /** Version the connect reply announces; 12 and above switch the driver to its UTF-8 codes. */
    static final String DBMS_VERSION = System.getProperty("engine.dbmsVersion", "11.30.000");
    /** Whether scrolling cursors are announced (the driver then uses extended fetch). */
    static final boolean SCROLL = !"false".equals(System.getProperty("engine.scroll"));
    /** Statement option defaults, ODBC options 0..12; index 9 is the rowset size. */
    static final int[] STMT_DEFAULTS = { 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0 };

    private static final Pattern CALL = Pattern.compile(
            "\\s*\\{?\\s*(\\?\\s*=\\s*)?call\\s+([\\w$.\"]+)\\s*(?:\\((.*)\\))?\\s*\\}?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SET_SECURITY = Pattern.compile(
            "\\s*SET\\s+SECURITY\\s*=\\s*(NULL|'((?:[^']|'')*)'|\"((?:[^\"]|\"\")*)\"|\\S+)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern USER = Pattern.compile(
            "\\s*(CREATE|ALTER)\\s+USER\\s+\"?([\\w$]+)\"?\\s+WITH\\s+PASSWORD\\s+'?((?:[^']|'')*?)'?\\s*;?\\s*|\\s*(DROP)\\s+USER\\s+\"?([\\w$]+)\"?\\s*;?\\s*",
            Pattern.CASE_INSENSITIVE);
    /** The server's 64-bit COUNT_BIG is H2's COUNT, which counts in BIGINT; the cast keeps it apart from COUNT (Cursor.describe). */
    private static final Pattern COUNT_BIG = Pattern.compile("(?i)\\bCOUNT_BIG\\s*\\(((?:[^()]|\\([^()]*\\))*)\\)");
    /** A positioned UPDATE or DELETE: the statement before WHERE CURRENT OF, and the cursor name. */
    private static final Pattern CURRENT_OF = Pattern.compile("(?is)\\s*((?:UPDATE|DELETE)\\s.*?)\\s+WHERE\\s+CURRENT\\s+OF\\s+\"?([\\w$]+)\"?\\s*;?\\s*");
    /** A connect string pair: key=value; a value in braces may hold ';', with '}' doubled. */
    private static final Pattern CONNECT_PAIR = Pattern.compile("([^;=]+)=(\\{(?:[^}]|\\}\\})*\\}|[^;]*)");
    private static final Pattern TOUCH = Pattern.compile("(?i)\\b(?:FROM|JOIN|INTO|UPDATE|TABLE)\\s+\"?([A-Za-z_][\\w$]*)");

    private static int nextHandle = 1000;

    static synchronized int newHandle() {
        return ++nextHandle;
    }

    record Diag(String state, int code, String text) {
    }

    /** A statement handle: its prepared plan, cursor, options, data-at-exec state and diagnostics. */
    final class Stmt {
        final int id = newHandle();
        final int[] opts = STMT_DEFAULTS.clone();
        final List<Diag> diags = new ArrayList<>();
        String sql;
        PreparedStatement ps;
        Matcher call;
        int paramCount;
        Cursor cur;
        volatile Statement running;
        String cursorName;
        /** Parameter values by number; DATA_AT_EXEC until their data arrives. */
        Map<Integer, Object> values;
        Map<Integer, Short> paramTypes;
        List<Integer> dae;
        int daeNext;
        Integer daeParam;
        ByteArrayOutputStream daeBuf;
        short daeType;
        Wire.Out outParams;
    }

    private final EngineState state;
    private final InetAddress peer;
    private Charset cs = StandardCharsets.UTF_8;
    private Connection h2;
    private int connHandle;
    private EngineState.Database db;
    private EngineState.Session info;
    private final Map<Integer, Stmt> stmts = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<Integer, Integer> connOpts = new HashMap<>();
    private final List<Diag> connDiags = new ArrayList<>();
    private final List<Diag> sockDiags = new ArrayList<>();
    private List<Diag> lastDiags = sockDiags;

    LnaSession(EngineState state, InetAddress peer) {
        this.state = state;
        this.peer = peer;
    }

    /** True once the management service deleted this logged-in session: its connection ends. */
    boolean dropped() {
        return info != null && !state.getSessions().contains(info);
    }

    /** Cancels the statement a cancel request (4) names if it runs; called as the request arrives. */
    void cancel(byte[] payload) throws IOException {
        Stmt s = stmts.get(new Wire.In(payload).i32());
        Statement r = s == null ? null : s.running;
        if (r != null) {
            try {
                r.cancel();
            } catch (SQLException e) {
                // it has ended
            }
        }
    }

    /** Handles one request; writes the reply body into out and returns the return code. */
    short handle(int fn, byte[] payload, Wire.Out out) throws IOException {
        Wire.In in = new Wire.In(payload);
        List<Diag> target = sockDiags;
        if (info != null) {
            info.last = System.currentTimeMillis();
        }
        try {
            if (fn == 12 || fn == 87) {
                return errors(in, out, fn == 87 ? StandardCharsets.UTF_8 : cs);
            }
            if (fn == 65) {
                return connect(in, out);
            }
            if (isConnFn(fn)) {
                in.i32();
                target = connDiags;
                connDiags.clear();
                return connFn(fn, in, out);
            }
            Stmt s = stmts.get(in.i32());
            if (s != null) {
                target = s.diags;
                s.diags.clear();
            }
            return stmtFn(fn, s, in, out);
        } catch (RuntimeException e) {
            return handleError(new SQLException(e.toString(), "S1000", 0, e), target, fn, out);
        } catch (SQLException e) {
            return handleError(e, target, fn, out);
        }
    }

    /** Keeps the error's diagnostics for the next error request and answers the body's minimal shape. */
    private short handleError(SQLException e, List<Diag> target, int fn, Wire.Out out) throws IOException {
        target.clear();
        for (SQLException x = e; x != null; x = x.getNextException()) {
            String st = x.getSQLState();
            target.add(new Diag(st == null || st.length() != 5 ? "S1000" : st, x.getErrorCode(), x.getMessage()));
        }
        lastDiags = target;
        minimalBody(fn, out);
        return -19;
    }

    private static boolean isConnFn(int fn) {
        switch (fn) {
            case 10: case 19: case 33: case 46: case 1: case 44: case 7: case 37: case 30: case 28: case 40: case 26: case 16:
                return true;
            default:
                return false;
        }
    }

    /** Replaces a partly written body with the shape the client still reads after an error. */
    private static void minimalBody(int fn, Wire.Out out) throws IOException {
        out.buf.reset();
        switch (fn) {
            case 1: case 14: case 15: case 19: case 24: case 67:
                out.i32(0);
                if (fn == 14 || fn == 15 || fn == 67) out.i32(0);
                break;
            case 7: case 16: case 26: case 28: case 30: case 37: case 40: case 44:
                out.i32(0).i32(0).i16(0);
                break;
            case 25: case 77: case 85: case 88:
                out.i32(0).i16(0);
                paramDescs(out, List.of(), fn);
                break;
            case 13: case 84: case 49: case 86:
                out.i32(0).i16(0);
                paramDescs(out, List.of(), fn);
                out.i32(0).i32(0);
                if (fn == 49 || fn == 86) out.i16(-16).i16(0).i32(0).i32(0);
                break;
            case 2:
                out.i16(-16).i16(0).i32(0).i32(0);
                break;
            case 66:
                out.i32(0).i32(0).i32(0);
                break;
            case 21:
                out.i16(1).i32(-1);
                break;
            default:
                break;
        }
    }

    private short errors(Wire.In in, Wire.Out out, Charset ecs) throws IOException {
        int c = in.i32();
        int s = in.i32();
        Stmt st = stmts.get(s);
        List<Diag> l = st != null ? st.diags : c != 0 && c == connHandle ? connDiags : c == 0 && s == 0 ? lastDiags : List.of();
        out.i32(l.size());
        for (Diag d : l) {
            out.str(d.state, ecs).i32(d.code).str(d.text, ecs);
        }
        out.i16(0);
        if (!l.isEmpty()) {
            l.clear();
        }
        return 0;
    }

    // ---------------------------------------------------------------- connect

    private short connect(Wire.In in, Wire.Out out) throws IOException {
        byte[] b = in.bytes(in.i32());
        descramble(b);
        Map<String, String> props = new HashMap<>();
        Matcher pair = CONNECT_PAIR.matcher(new String(b, 2, Math.max(b.length - 2, 0), StandardCharsets.UTF_8));
        while (pair.find()) {
            String value = pair.group(2);
            props.put(pair.group(1).toUpperCase(),
                    value.startsWith("{") ? value.substring(1, value.length() - 1).replace("}}", "}") : value);
        }
        String enc = props.get("PVCLIENTENCODING");
        try {
            cs = enc != null ? Charset.forName(enc) : StandardCharsets.UTF_8;
        } catch (RuntimeException e) {
            cs = StandardCharsets.UTF_8;
        }
        String dbName = props.getOrDefault("DBQ", props.get("SERVERDSN"));
        String user = props.get("UID");
        EngineState.Database d = state.getDatabase(dbName);
        Diag fail = null;
        if (d == null) {
            fail = new Diag("08001", 90146, "Database " + dbName + " not found");
        } else if (!state.checkLogin(d, user, props.get("PWD"))) {
            fail = new Diag("28000", 28000, "Invalid user name or password");
        } else if (h2 == null) {
            try {
                h2 = state.open(d);
            } catch (SQLException e) {
                fail = new Diag(e.getSQLState(), e.getErrorCode(), e.getMessage());
            }
        }
        if (fail == null) {
            db = d;
            connHandle = newHandle();
            if (info == null) {
                String ip = props.getOrDefault("CLNTIP", peer.getHostAddress());
                info = state.openSession(user == null ? "" : user, d.name, ip, props.getOrDefault("CLNTHOSTNAME", ""));
                try (Statement st = h2.createStatement(); ResultSet rs = st.executeQuery("CALL SESSION_ID()")) {
                    rs.next();
                    info.h2Session = rs.getInt(1);
                } catch (SQLException e) {
                    // its locks are then not told apart from others'
                }
            }
        } else {
            sockDiags.clear();
            sockDiags.add(fail);
            lastDiags = sockDiags;
        }
        out.i32(fail == null ? connHandle : 0);
        connectionInfo(out, d != null ? d.name : String.valueOf(dbName), user);
        typeInfo(out);
        out.i32(3);
        for (String t : new String[] { "SYSTEM TABLE", "TABLE", "VIEW" }) {
            out.str(t, cs);
        }
        out.raw(new byte[200]);
        out.i32(0).i32(1).str(d != null ? d.name : "", cs).i32(0).i32(0).i32(2);
        for (int v : STMT_DEFAULTS) {
            out.i32(v);
        }
        return (short) (fail == null ? 0 : -19);
    }

    private void connectionInfo(Wire.Out out, String dbName, String user) throws IOException {
        out.i16((int) (ProcessHandle.current().pid() & 0x7FFF));
        byte[] ocs = ("xxDBQ=" + dbName + ";UID=" + (user == null ? "" : user) + ";CODEPAGE=UTF-8;").getBytes(StandardCharsets.UTF_8);
        long now = System.currentTimeMillis();
        ocs[0] = (byte) now;
        ocs[1] = (byte) (now >>> 8);
        scramble(ocs);
        out.i32(ocs.length).raw(ocs);
        out.i32(0);
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            host = "localhost";
        }
        String[] s = { "Y", "Y", "Y", "Stand-in SQL engine (H2)", DBMS_VERSION, "N", "\\", "Y", "Y", "\"", "", "Y", "N", "Y",
            "N", "N", "N", "Y", "", "Y", "procedure", ".", "database", SCROLL ? "Y" : "N", host, "", "table" };
        for (String v : s) {
            out.str(v, cs);
        }
        int[] ints = { 0x3, 0, 2, 1, 0xF, 1, 0, 0, 0, 0, 0, 0, 0x7F, 0, 0, 0, 0, SCROLL ? 0x0F : 1, SCROLL ? 0x17 : 0x11,
            0, 0x1F, 0, 0, 0xF, 0x3 };
        for (int v : ints) {
            out.i32(v);
        }
        int[] shorts = { 1, 0, 2, 2, 2, 2, 4, 128, 0, 0, 0, 0, 0, 0, 128, 128, 128, 128, 1, 1, 0, 0, 1, 3, 1, 1, 2 };
        for (int v : shorts) {
            out.i16(v);
        }
        out.i32(1).i32(0x00FFFFFF).i32(0x0007FFFF).i32(0x7).i32(0x0001FFFF);
        for (int i = 0; i < 19; i++) {
            out.i32(0x0007FFFF);
        }
    }

    private void typeInfo(Wire.Out out) throws IOException {
        Object[][] types = {
            { "BIT", -7, 1, "", "", "" }, { "TINYINT", -6, 3, "", "", "" }, { "BIGINT", -5, 19, "", "", "" },
            { "LONGVARBINARY", -4, Cursor.MAX_PREC, "X'", "'", "" }, { "VARBINARY", -3, Cursor.MAX_PREC, "X'", "'", "length" },
            { "BINARY", -2, Cursor.MAX_PREC, "X'", "'", "length" }, { "LONGVARCHAR", -1, Cursor.MAX_PREC, "'", "'", "" },
            { "CHAR", 1, Cursor.MAX_PREC, "'", "'", "length" }, { "NUMERIC", 2, 100000, "", "", "precision,scale" },
            { "DECIMAL", 3, 100000, "", "", "precision,scale" }, { "INTEGER", 4, 10, "", "", "" }, { "SMALLINT", 5, 5, "", "", "" },
            { "FLOAT", 6, 15, "", "", "" }, { "REAL", 7, 7, "", "", "" }, { "DOUBLE", 8, 15, "", "", "" },
            { "VARCHAR", 12, Cursor.MAX_PREC, "'", "'", "length" }, { "DATE", 91, 10, "'", "'", "" },
            { "TIME", 92, 8, "'", "'", "" }, { "TIMESTAMP", 93, 26, "'", "'", "" }, { "UNIQUEIDENTIFIER", -11, 36, "'", "'", "" },
        };
        out.i32(types.length);
        for (Object[] t : types) {
            int code = (Integer) t[1];
            boolean chars = code == 1 || code == 12 || code == -1;
            out.str((String) t[0], cs).i16(code).i32((Integer) t[2]).str((String) t[3], cs).str((String) t[4], cs).str((String) t[5], cs);
            out.i16(1).i16(chars ? 1 : 0).i16(3).i16(Cursor.signed(code) ? 0 : 1).i16(0).i16(0).str((String) t[0], cs);
            out.i16(0).i16(code == 2 || code == 3 ? 100000 : 0);
        }
    }

    static int gcd(int p, int q) {
        return 0 == p ? q : (0 == q ? p : (p > q ? gcd(p % q, q) : gcd(p, q % p)));
    }

    static byte munge(byte v, int pos) {
        return (byte) (v << (v + pos & 0x07) | v >> (~(v + pos) & 0x07));
    }

    static void scramble(byte[] s) {
        int n = s.length;
        for (int j = 1; j < n; j++) {
            if (gcd(j, n) > 1) continue;
            for (int k1 = 0, k2 = 0; (k2 = (k2 + j) % n) != 0; k1 = k2) s[k2] = (byte) (s[k2] ^ munge(s[k1], k2));
        }
        for (int l = 1; l < n; l++) s[0] = (byte) (s[0] ^ s[l]);
    }

    static void descramble(byte[] s) {
        int n = s.length;
        for (int k = 1; k < n; k++) s[0] = (byte) (s[0] ^ s[k]);
        for (int i = n - 1; i > 0; i--) {
            if (gcd(i, n) > 1) continue;
            for (int k1 = n - i, k2; k1 != 0; k1 = k2) {
                k2 = (k1 - i + n) % n;
                s[k1] = (byte) (s[k1] ^ munge(s[k2], k1));
            }
        }
    }

    // ---------------------------------------------------------------- connection requests

    private short connFn(int fn, Wire.In in, Wire.Out out) throws IOException, SQLException {
        if (h2 == null) {
            throw new SQLException("Connection is not open", "08003", 90067);
        }
        switch (fn) {
            case 10:
                close();
                return 0;
            case 1: {
                Stmt s = new Stmt();
                stmts.put(s.id, s);
                out.i32(s.id);
                return 0;
            }
            case 19:
                out.i32(connOpts.getOrDefault((int) in.i16(), 2));
                return 0;
            case 33: {
                short opt = in.i16();
                Object v = in.varData(cs);
                setConnOpt(opt, v);
                return 0;
            }
            case 46:
                if (in.i16() == 0) h2.commit(); else h2.rollback();
                return 0;
            default: {
                Stmt s = new Stmt();
                s.cur = Catalog.run(fn, in, cs, h2, db.name);
                stmts.put(s.id, s);
                out.i32(s.id);
                s.cur.writeColumns(out, cs);
                return 0;
            }
        }
    }

    private void setConnOpt(short opt, Object v) throws SQLException {
        int n = v instanceof Number ? ((Number) v).intValue() : 0;
        switch (opt) {
            case 101: h2.setReadOnly(n == 1); break;
            case 102: h2.setAutoCommit(n == 1); break;
            case 108:
                h2.setTransactionIsolation(n == 1 ? Connection.TRANSACTION_READ_UNCOMMITTED : n == 4 ? Connection.TRANSACTION_REPEATABLE_READ
                        : n == 8 ? Connection.TRANSACTION_SERIALIZABLE : Connection.TRANSACTION_READ_COMMITTED);
                break;
            case 109:
                if (v != null && !db.name.equalsIgnoreCase(v.toString())) {
                    throw new SQLException("Database " + v + " is not the database of this connection", "S1009", 90146);
                }
                break;
            default:
                break;
        }
        connOpts.put((int) opt, n);
    }

    void close() {
        for (Stmt s : stmts.values()) {
            closeStmt(s);
        }
        stmts.clear();
        if (h2 != null) {
            try {
                h2.close();
            } catch (SQLException e) {
                // the store closes with the last connection
            }
            h2 = null;
        }
        connHandle = 0;
        state.closeSession(info);
        info = null;
    }

    private static void closeStmt(Stmt s) {
        s.cur = null;
        if (s.ps != null) {
            try {
                s.ps.close();
            } catch (SQLException e) {
                // already closed
            }
            s.ps = null;
        }
    }

    // ---------------------------------------------------------------- statement requests

    private short stmtFn(int fn, Stmt s, Wire.In in, Wire.Out out) throws IOException, SQLException {
        if (s == null) {
            if (fn == 18 || fn == 4 || fn == 23) {
                return (short) (fn == 23 ? -16 : 0);
            }
            minimalBody(fn, out);
            return (short) (knownFn(fn) ? -17 : -18);
        }
        switch (fn) {
            case 18: {
                short opt = in.i16();
                if (opt == 1) {
                    closeStmt(s);
                    stmts.remove(s.id);
                } else if (opt == 0) {
                    s.cur = null;
                }
                return 0;
            }
            case 4: {
                Statement r = s.running;
                if (r != null) {
                    r.cancel();
                }
                s.dae = null;
                return 0;
            }
            case 34:
                s.cursorName = in.str(cs);
                return 0;
            case 35: {
                short opt = in.i16();
                Object v = in.varData(cs);
                if (opt >= 0 && opt < s.opts.length && v instanceof Number) {
                    s.opts[opt] = ((Number) v).intValue();
                }
                return 0;
            }
            case 22: {
                short opt = in.i16();
                out.i32(opt >= 0 && opt < s.opts.length ? s.opts[opt] : 0);
                return 0;
            }
            case 23:
                return -16;
            case 25: case 77: case 85: case 88:
                return prepare(fn, s, COUNT_BIG.matcher(in.str(fn == 88 || fn == 85 ? StandardCharsets.UTF_8 : cs)).replaceAll("CAST(COUNT($1) AS BIGINT)"), out);
            case 14:
                return execute(s, in, out);
            case 13: case 84: case 49: case 86:
                return execDirect(fn, s, COUNT_BIG.matcher(in.str(fn == 84 || fn == 86 ? StandardCharsets.UTF_8 : cs)).replaceAll("CAST(COUNT($1) AS BIGINT)"), in, out);
            case 24:
                return paramData(s, out);
            case 32: {
                short type = in.i16();
                int len = in.i32();
                if (s.daeParam != null && len >= 0) {
                    if (s.daeBuf == null) s.daeBuf = new ByteArrayOutputStream();
                    s.daeBuf.write(in.bytes(len > 0 ? in.i32() : 0));
                    s.daeType = type;
                }
                return 0;
            }
            case 15:
                return Fetch.single(s.cur, in, out, cs);
            case 2:
                in.bool();
                return Fetch.array(s.cur, in.bindings(), out, cs);
            case 66:
                return Fetch.extended(s.cur, s.opts[9], in, out, cs);
            case 67:
                return Fetch.setPos(s.cur, in, out, cs, h2);
            case 21:
                return Fetch.longData(s.cur, in, out, cs);
            default:
                sockDiags.clear();
                sockDiags.add(new Diag("IM001", 0, "Function " + fn + " is not supported"));
                s.diags.add(sockDiags.get(0));
                lastDiags = s.diags;
                return -18;
        }
    }

    private static boolean knownFn(int fn) {
        return fn == 2 || fn == 13 || fn == 14 || fn == 15 || fn == 21 || fn == 22 || fn == 24 || fn == 25 || fn == 32 || fn == 34
                || fn == 35 || fn == 49 || fn == 66 || fn == 67 || fn == 77 || fn == 84 || fn == 86 || fn == 88;
    }

    /** The server's own SQL forms (security, users, groups, rights, kept objects: Dictionary). Null if not one. */
    private Integer serverForm(String sql) throws SQLException {
        try {
            Matcher m = SET_SECURITY.matcher(sql);
            if (m.matches()) {
                state.setSecurity(db, "NULL".equalsIgnoreCase(m.group(1)) ? null : m.group(2) != null ? m.group(2).replace("''", "'")
                        : m.group(3) != null ? m.group(3).replace("\"\"", "\"") : m.group(1));
                Dictionary.security(h2, db.secured);
                return 0;
            }
            m = USER.matcher(sql);
            if (m.matches()) {
                if (m.group(4) != null) {
                    state.setUser(db, m.group(5), null);
                    Dictionary.user(h2, m.group(5), null, false);
                } else {
                    state.setUser(db, m.group(2), m.group(3).replace("''", "'"));
                    Dictionary.user(h2, m.group(2), null, true);
                }
                return 0;
            }
            m = CURRENT_OF.matcher(sql);
            if (m.matches()) {
                return positioned(m.group(1), m.group(2));
            }
            return Dictionary.run(state, db, h2, sql);
        } catch (IOException e) {
            throw new SQLException(e.getMessage(), "S1000", 0, e);
        }
    }

    /** Runs a positioned UPDATE or DELETE on the row the statement with that cursor name is on. */
    private int positioned(String sql, String name) throws SQLException {
        for (Stmt t : stmts.values()) {
            Cursor c = t.cur;
            if (name.equalsIgnoreCase(t.cursorName) && c != null && c.current >= 1 && c.current <= c.rows.size()) {
                StringBuilder where = new StringBuilder(sql);
                List<Object> args = new ArrayList<>();
                Fetch.where(c, h2, c.cols.get(0).schema, c.cols.get(0).table, c.rows.get(c.current - 1), where, args);
                try (PreparedStatement ps = h2.prepareStatement(where.toString())) {
                    for (int i = 0; i < args.size(); i++) {
                        ps.setObject(i + 1, args.get(i));
                    }
                    return ps.executeUpdate();
                }
            }
        }
        throw new SQLException("Invalid cursor state: cursor " + name + " is not on a row", "24000", 0);
    }

    private void touch(String sql) throws SQLException {
        if (info != null) {
            Matcher m = TOUCH.matcher(sql);
            while (m.find()) {
                // the table's name as created, which names its data file
                String t = Catalog.resolve(h2.getMetaData(), m.group(1));
                info.tables.add(t != null ? t : m.group(1));
            }
        }
    }

    private short prepare(int fn, Stmt s, String sql, Wire.Out out) throws IOException, SQLException {
        closeStmt(s);
        s.sql = sql;
        s.call = CALL.matcher(sql);
        List<Cursor.Col> params = new ArrayList<>();
        List<Cursor.Col> cols = new ArrayList<>();
        if (s.call.matches()) {
            String args = s.call.group(3) == null ? "" : s.call.group(3);
            s.paramCount = (int) (args + (s.call.group(1) == null ? "" : "?")).chars().filter(ch -> ch == '?').count();
            List<Cursor.Col> ins = new ArrayList<>();
            Cursor.Col ret = new Cursor.Col("", (short) 12, 255);
            String specific = null;
            try (ResultSet rs = h2.getMetaData().getProcedureColumns(null, "PUBLIC", null, null)) {
                while (rs.next()) {
                    String name = s.call.group(2).replace("\"", "");
                    if (rs.getString("PROCEDURE_NAME").equalsIgnoreCase(name.substring(name.lastIndexOf('.') + 1))
                            && (specific == null || specific.equals(rs.getString("SPECIFIC_NAME")))) {
                        specific = rs.getString("SPECIFIC_NAME");
                        Cursor.Col c = new Cursor.Col("", Cursor.sqlType(rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME")),
                                (int) Math.min(Math.max(rs.getLong("PRECISION"), 0), Cursor.MAX_PREC));
                        c.scale = rs.getShort("SCALE");
                        int mode = rs.getInt("COLUMN_TYPE");
                        if (mode == DatabaseMetaData.procedureColumnReturn || mode == DatabaseMetaData.procedureColumnResult) {
                            c.mode = 4;
                            ret = c;
                        } else {
                            ins.add(c);
                        }
                    }
                }
            }
            if (s.call.group(2).equalsIgnoreCase("psp_verifyDumpTables")) {
                cols.addAll(Dump.verifyColumns());
            }
            if (Dump.verifies(s.call.group(2))) {
                // the source database, then the kind: a number for the columns, a letter for the others
                cols.addAll(Dump.verifyColumns(s.call.group(2)));
                ins.add(new Cursor.Col("", (short) 12, 255));
                ins.add(s.call.group(2).equalsIgnoreCase("psp_verifyDumpColumnsEtc") ? new Cursor.Col("", (short) 4, 10) : new Cursor.Col("", (short) 12, 255));
            }
            if (Dump.fills(s.call.group(2))) {
                ins.add(new Cursor.Col("", (short) 4, 10));
                ins.add(new Cursor.Col("", (short) 4, 10));
            }
            if (Dump.is(s.call.group(2))) {
                // the table dump procedures take the table name and an integer flag
                ins.add(new Cursor.Col("", (short) 12, 255));
                ins.add(new Cursor.Col("", (short) 4, 10));
            }
            int first = s.call.group(1) != null ? 1 : 0;
            for (int i = 0; i < s.paramCount; i++) {
                params.add(i < first || i - first >= ins.size() ? ret : ins.get(i - first));
            }
        } else {
            s.call = null;
            if (SET_SECURITY.matcher(sql).matches() || USER.matcher(sql).matches() || Dictionary.matches(sql) || CURRENT_OF.matcher(sql).matches()) {
                s.paramCount = 0;
            } else {
                s.ps = h2.prepareStatement(sql, SCROLL ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                ResultSetMetaData md = s.ps.getMetaData();
                for (int i = 1; md != null && i <= md.getColumnCount(); i++) {
                    cols.add(Cursor.describe(md, i, db.name));
                }
                ParameterMetaData pmd = s.ps.getParameterMetaData();
                s.paramCount = pmd.getParameterCount();
                for (int i = 1; i <= s.paramCount; i++) {
                    int t = pmd.getParameterType(i);
                    Cursor.Col c = t == 0 || t == java.sql.Types.NULL || t == java.sql.Types.OTHER
                            ? new Cursor.Col("", (short) 12, 255)
                            : new Cursor.Col("", Cursor.sqlType(t, pmd.getParameterTypeName(i)),
                                    (int) Math.min(Math.max(pmd.getPrecision(i), 0), Cursor.MAX_PREC));
                    c.scale = (short) Math.max(pmd.getScale(i), 0);
                    c.nullable = (short) (pmd.isNullable(i) == ParameterMetaData.parameterNoNulls ? 0 : 1);
                    c.mode = (short) pmd.getParameterMode(i);
                    params.add(c);
                }
            }
        }
        new Cursor(cols).writeColumns(out, cs);
        paramDescs(out, params, fn);
        return 0;
    }

    /** ParamDescSet: i32 count, the descriptors (10 bytes for 25, else 14), i16 trailer. */
    private static void paramDescs(Wire.Out out, List<Cursor.Col> params, int fn) throws IOException {
        out.i32(params.size());
        for (Cursor.Col c : params) {
            out.i16(c.sqlType).i32(c.prec).i16(c.scale);
            if (fn == 25) {
                out.i16(c.nullable == 0 ? 0 : 1);
            } else {
                out.i32(c.nullable == 0 ? 0 : 1).i16(c.mode);
            }
        }
        out.i16(0);
    }

    /** Reads the two parameter blocks: values from the first, the types of both. */
    private void readParams(Stmt s, Wire.In in) throws IOException {
        s.values = new TreeMap<>();
        s.paramTypes = new HashMap<>();
        for (int block = 0; block < 2; block++) {
            int n = in.i16();
            in.i32();
            for (int i = 0; i < n; i++) {
                int num = in.i16();
                short type = in.i16();
                in.i16();
                in.i32();
                in.i16();
                in.i32();
                Object v = in.varData(cs);
                s.paramTypes.put(num, type);
                if (block == 0) {
                    s.values.put(num, v);
                }
            }
        }
        s.dae = new ArrayList<>();
        for (Map.Entry<Integer, Object> e : s.values.entrySet()) {
            if (e.getValue() == Wire.DATA_AT_EXEC) {
                s.dae.add(e.getKey());
            }
        }
        s.daeNext = 0;
        s.daeParam = null;
    }

    private short execute(Stmt s, Wire.In in, Wire.Out out) throws IOException, SQLException {
        readParams(s, in);
        in.bool();
        if (!s.dae.isEmpty()) {
            out.i32(0).i32(0);
            return -15;
        }
        int rows = run(s);
        writeOutParams(s, out);
        out.i32(rows);
        return 0;
    }

    private short paramData(Stmt s, Wire.Out out) throws IOException, SQLException {
        if (s.dae == null) {
            out.i32(0);
            return -19;
        }
        if (s.daeParam != null) {
            byte[] b = s.daeBuf == null ? new byte[0] : s.daeBuf.toByteArray();
            s.values.put(s.daeParam, s.daeType == -2 ? b : new String(b, s.daeType == -8 ? StandardCharsets.UTF_16LE : cs));
        }
        if (s.daeNext < s.dae.size()) {
            s.daeParam = s.dae.get(s.daeNext++);
            s.daeBuf = null;
            s.daeType = 1;
            out.i32(0);
            return -15;
        }
        s.dae = null;
        s.daeParam = null;
        int rows = run(s);
        out.i32(rows);
        return 0;
    }

    private void writeOutParams(Stmt s, Wire.Out out) throws IOException {
        if (s.outParams == null) {
            out.i32(0);
        } else {
            out.raw(s.outParams.toBytes());
            s.outParams = null;
        }
    }

    /** Runs a prepared statement with its parameter values; returns the rows affected, -1 for a result. */
    private int run(Stmt s) throws SQLException, IOException {
        s.cur = null;
        touch(s.sql);
        if (s.call != null) {
            return runCall(s);
        }
        if (s.ps == null) {
            Integer n = serverForm(s.sql);
            return n == null ? 0 : n;
        }
        for (int i = 1; i <= s.paramCount; i++) {
            s.ps.setObject(i, s.values.get(i));
        }
        applyOptions(s, s.ps);
        s.running = s.ps;
        try {
            if (s.ps.execute()) {
                s.cur = Cursor.of(s.ps.getResultSet(), db.name);
                return -1;
            }
            return (int) Math.max(s.ps.getLargeUpdateCount(), 0);
        } finally {
            s.running = null;
        }
    }

    /** {call p(?, ?)}: OUT parameters are left out of the call; the result's columns fill them in order. */
    private int runCall(Stmt s) throws SQLException, IOException {
        List<Integer> ins = new ArrayList<>();
        List<Integer> outs = new ArrayList<>();
        int first = s.call.group(1) != null ? 2 : 1;
        if (first == 2) {
            outs.add(1);
        }
        for (int i = first; i <= s.paramCount; i++) {
            short t = s.paramTypes.getOrDefault(i, (short) 1);
            if (t != 4) ins.add(i);
            if (t == 4 || t == 2) outs.add(i);
        }
        StringBuilder sql = new StringBuilder("CALL ").append(s.call.group(2)).append('(');
        for (int i = 0; i < ins.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        if (s.call.group(2).equalsIgnoreCase("psp_verifyDumpTables") && ins.size() == 1) {
            s.cur = Dump.verifyTables(state, h2, String.valueOf(s.values.get(ins.get(0))));
            return -1;
        }
        if (Dump.verifies(s.call.group(2)) && !ins.isEmpty()) {
            s.cur = Dump.verify(state, h2, s.call.group(2), String.valueOf(s.values.get(ins.get(0))),
                    ins.size() > 1 ? String.valueOf(s.values.get(ins.get(1))) : null);
            return -1;
        }
        if (Dump.fills(s.call.group(2)) && !ins.isEmpty()) {
            Dump.fill(h2, s.call.group(2), "1".equals(String.valueOf(s.values.get(ins.get(0)))));
            return 0;
        }
        // the server's table dump procedures answer from the stand-in (Dump), the others from H2
        boolean dump = Dump.is(s.call.group(2)) && ins.size() == 2;
        try (PreparedStatement ps = h2.prepareStatement(dump ? "SELECT CAST(? AS VARCHAR) AS TEXT" : sql.append(')').toString())) {
            if (dump) {
                ps.setString(1, Dump.text(h2, s.call.group(2), String.valueOf(s.values.get(ins.get(0))),
                        "1".equals(String.valueOf(s.values.get(ins.get(1))))));
            }
            for (int i = 0; i < ins.size() && !dump; i++) {
                ps.setObject(i + 1, s.values.get(ins.get(i)));
            }
            applyOptions(s, ps);
            if (!ps.execute()) {
                return (int) Math.max(ps.getLargeUpdateCount(), 0);
            }
            Cursor c = Cursor.of(ps.getResultSet(), db.name);
            if (outs.isEmpty()) {
                s.cur = c;
                return -1;
            }
            Wire.Out o = new Wire.Out();
            o.i32(1).i16(4).i32(Math.min(outs.size(), c.cols.size()));
            for (int k = 0; k < outs.size() && k < c.cols.size(); k++) {
                Cursor.Col col = c.cols.get(k);
                Object v = c.rows.isEmpty() ? null : c.rows.get(0)[k];
                short cType = col.binding()[0];
                o.i16(outs.get(k)).i16(s.paramTypes.getOrDefault(outs.get(k), (short) 4)).i16(col.sqlType).i32(col.prec).i16(col.scale).i32(col.length);
                byte[] b = Wire.encode(v, cType, cs);
                if (b == null) {
                    o.i16(1).i32(-1);
                } else if (cType == 1 || cType == -2 || cType == -8) {
                    o.i16(cType).i32(b.length).i32(b.length).raw(b);
                } else {
                    o.i16(cType).i32(b.length).raw(b);
                }
            }
            s.outParams = o;
            return 0;
        }
    }

    private static void applyOptions(Stmt s, Statement st) throws SQLException {
        st.setQueryTimeout(Math.max(s.opts[0], 0));
        st.setMaxRows(Math.max(s.opts[1], 0));
    }

    private short execDirect(int fn, Stmt s, String sql, Wire.In in, Wire.Out out) throws IOException, SQLException {
        readParams(s, in);
        in.bool();
        closeStmt(s);
        s.sql = sql;
        touch(sql);
        int rows;
        Integer n = serverForm(sql);
        if (n != null) {
            rows = n;
        } else {
            Statement st = h2.createStatement();
            applyOptions(s, st);
            s.running = st;
            try {
                if (st.execute(sql)) {
                    s.cur = Cursor.of(st.getResultSet(), db.name);
                    rows = -1;
                } else {
                    rows = (int) Math.max(st.getLargeUpdateCount(), 0);
                }
            } finally {
                s.running = null;
                st.close();
            }
        }
        if (s.cur != null) {
            s.cur.writeColumns(out, cs);
        } else {
            Cursor.writeNoColumns(out);
        }
        paramDescs(out, List.of(), fn);
        out.i32(0).i32(rows);
        if (fn == 49 || fn == 86) {
            if (s.cur == null) {
                out.i16(-16).i16(0).i32(0).i32(0);
            } else {
                return Fetch.array(s.cur, s.cur.defaultBindings(), out, cs);
            }
        }
        return 0;
    }
}
