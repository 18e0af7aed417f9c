/*
 * Stand-in for the database server (not the product): the server's state in one place, for the
 * SQL service and the services that later read it (management calls, record-level operations).
 * Databases (name, path, flags, security and users) are kept in <data>/engine.properties; open
 * sessions and the count of requests served live in memory. Each named database is an embedded
 * H2 database under its path.
 */
package com.altevio.stubs.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

public final class EngineState {

    /** A named database: its files lie under path; secured databases check users and passwords. */
    public static final class Database {
        public String name;
        public Path path;
        public int flags;
        public boolean secured;
        /** User name (upper case) to password. */
        public final Map<String, String> users = new LinkedHashMap<>();

        Database(String name, Path path, int flags) {
            this.name = name;
            this.path = path;
            this.flags = flags;
        }
    }

    /**
     * An open session: who, on which database (none, "", for a record-level client), from where,
     * the tables it touched and the files it opened (a record-level client's, by cursor).
     */
    public static final class Session {
        public final int id;
        public final String user;
        public final String database;
        public final String clientAddress;
        public final String clientHost;
        public final long started = System.currentTimeMillis();
        public final Set<String> tables = Collections.synchronizedSet(new TreeSet<>());
        public final Map<Integer, Handle> handles = new ConcurrentHashMap<>();
        /** When its last request came. */
        public volatile long last = started;
        /** The id of an SQL session's H2 session, which H2 lists with the locks it holds. */
        public volatile int h2Session;

        Session(int id, String user, String database, String clientAddress, String clientHost) {
            this.id = id;
            this.user = user;
            this.database = database;
            this.clientAddress = clientAddress;
            this.clientHost = clientHost;
        }
    }

    /** A file a record-level client opened, and the open mode it gave (-2 read-only). */
    public record Handle(Path file, int mode) {
    }

    public static final String MASTER = "MASTER";

    private final Path dataDir;
    private final Map<String, Database> databases = new LinkedHashMap<>();
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final Set<String> prepared = new HashSet<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicLong requests = new AtomicLong();
    private volatile boolean encrypt;

    public EngineState(Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath();
        Files.createDirectories(this.dataDir);
        load();
    }

    public Path getDataDir() {
        return dataDir;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public synchronized List<Database> getDatabases() {
        return new ArrayList<>(databases.values());
    }

    public synchronized Database getDatabase(String name) {
        return name == null ? null : databases.get(name.toUpperCase());
    }

    /** Creates a database (its folder defaults to <data>/<name>); an existing one is returned as it is. */
    public synchronized Database createDatabase(String name, Path path, int flags) throws IOException {
        Database db = getDatabase(name);
        if (db == null) {
            db = new Database(name, path != null ? path : dataDir.resolve(name), flags);
            Files.createDirectories(db.path);
            databases.put(name.toUpperCase(), db);
            save();
        }
        return db;
    }

    /**
     * Drops a database: its H2 store is shut (its sessions end) and it leaves the catalogue; with
     * deleteFiles its store and table data files are deleted too, and its folder if that is then empty.
     */
    public synchronized void dropDatabase(Database db, boolean deleteFiles) throws IOException, SQLException {
        close(db);
        databases.remove(db.name.toUpperCase());
        save();
        if (deleteFiles && Files.isDirectory(db.path)) {
            try (Stream<Path> files = Files.list(db.path)) {
                for (Path f : files.toList()) {
                    String n = f.getFileName().toString().toUpperCase();
                    if (n.startsWith(db.name.toUpperCase() + ".") || n.endsWith(".MKD")) {
                        Files.delete(f);
                    }
                }
            }
            try (Stream<Path> rest = Files.list(db.path)) {
                if (rest.findAny().isEmpty()) {
                    Files.delete(db.path);
                }
            }
        }
    }

    /** Renames a database and/or moves it to another folder (null keeps either); its H2 store is shut and follows. */
    public synchronized void modifyDatabase(Database db, String name, Path path) throws IOException, SQLException {
        String n = name != null ? name : db.name;
        Path dir = path != null ? path : db.path;
        close(db);
        Files.createDirectories(dir);
        for (String ext : new String[] { ".mv.db", ".trace.db" }) {
            Path f = db.path.resolve(db.name + ext);
            if (Files.exists(f)) {
                Files.move(f, dir.resolve(n + ext));
            }
        }
        databases.remove(db.name.toUpperCase());
        db.name = n;
        db.path = dir;
        databases.put(n.toUpperCase(), db);
        save();
    }

    /** Shuts the database's H2 store, which closes every connection to it, and ends its sessions. */
    private void close(Database db) throws SQLException {
        sessions.values().removeIf(s -> s.database.equalsIgnoreCase(db.name));
        synchronized (prepared) {
            prepared.remove(db.name.toUpperCase());
        }
        try (Connection c = DriverManager.getConnection(url(db) + ";IFEXISTS=TRUE", "sa", ""); Statement s = c.createStatement()) {
            s.execute("SHUTDOWN");
        } catch (SQLException e) {
            if (e.getErrorCode() != org.h2.api.ErrorCode.DATABASE_NOT_FOUND_WITH_IF_EXISTS_1) {
                throw e;
            }
        }
    }

    private static String url(Database db) {
        return "jdbc:h2:file:" + db.path.resolve(db.name).toAbsolutePath() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    }

    /** True if the user may log in: always on an unsecured database, else by name and password. */
    public synchronized boolean checkLogin(Database db, String user, String password) {
        if (!db.secured) {
            return true;
        }
        String pw = user == null ? null : db.users.get(user.toUpperCase());
        return pw != null && pw.equals(password == null ? "" : password);
    }

    /** Turns security on with the master user's password, or off when the password is null. */
    public synchronized void setSecurity(Database db, String masterPassword) throws IOException {
        db.secured = masterPassword != null;
        if (masterPassword != null) {
            db.users.put(MASTER, masterPassword);
        } else {
            db.users.clear();
        }
        save();
    }

    public synchronized void setUser(Database db, String user, String password) throws IOException {
        if (password == null) {
            db.users.remove(user.toUpperCase());
        } else {
            db.users.put(user.toUpperCase(), password);
        }
        save();
    }

    /** Opens a connection to the database's H2 store, creating the system tables on first use. */
    public Connection open(Database db) throws SQLException {
        Connection c = DriverManager.getConnection(url(db), "sa", "");
        synchronized (prepared) {
            if (prepared.add(db.name.toUpperCase())) {
                try (Statement s = c.createStatement()) {
                    for (String sql : SYSTEM_TABLES) {
                        s.execute(sql);
                    }
                    for (String sql : Dictionary.TABLES) {
                        s.execute(sql);
                    }
                }
            }
        }
        return c;
    }

    public Session openSession(String user, String database, String clientAddress, String clientHost) {
        Session s = new Session(ids.incrementAndGet(), user, database, clientAddress, clientHost);
        sessions.put(s.id, s);
        return s;
    }

    public void closeSession(Session s) {
        if (s != null) {
            sessions.remove(s.id);
        }
    }

    public List<Session> getSessions() {
        return new ArrayList<>(sessions.values());
    }

    /** Counts a request served to a client (SQL or record-level; all come over TCP). */
    public void countRequest() {
        requests.incrementAndGet();
    }

    /** The requests served since the engine started. */
    public long getRequests() {
        return requests.get();
    }

    private void load() throws IOException {
        Path f = dataDir.resolve("engine.properties");
        if (!Files.exists(f)) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(f)) {
            p.load(in);
        }
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            if (key.startsWith("database.") && key.endsWith(".name")) {
                String k = key.substring(0, key.length() - 5);
                Database db = new Database(p.getProperty(key), Path.of(p.getProperty(k + ".path")),
                        Integer.parseInt(p.getProperty(k + ".flags", "0")));
                db.secured = Boolean.parseBoolean(p.getProperty(k + ".secured"));
                for (String u : p.stringPropertyNames()) {
                    if (u.startsWith(k + ".user.")) {
                        db.users.put(u.substring(k.length() + 6), p.getProperty(u));
                    }
                }
                databases.put(db.name.toUpperCase(), db);
            }
        }
    }

    private void save() throws IOException {
        Properties p = new Properties();
        for (Database db : databases.values()) {
            String k = "database." + db.name.toUpperCase();
            p.setProperty(k + ".name", db.name);
            p.setProperty(k + ".path", db.path.toString());
            p.setProperty(k + ".flags", Integer.toString(db.flags));
            p.setProperty(k + ".secured", Boolean.toString(db.secured));
            for (Map.Entry<String, String> u : db.users.entrySet()) {
                p.setProperty(k + ".user." + u.getKey(), u.getValue());
            }
        }
        try (OutputStream out = Files.newOutputStream(dataDir.resolve("engine.properties"))) {
            p.store(out, "stand-in database server state");
        }
    }

    private static final String SIZE = "CASE c.DATA_TYPE WHEN 'TINYINT' THEN 1 WHEN 'BOOLEAN' THEN 1 WHEN 'SMALLINT' THEN 2"
            + " WHEN 'INTEGER' THEN 4 WHEN 'REAL' THEN 4 WHEN 'DATE' THEN 4 WHEN 'TIME' THEN 4 WHEN 'BIGINT' THEN 8"
            + " WHEN 'DOUBLE PRECISION' THEN 8 WHEN 'TIMESTAMP' THEN 8 WHEN 'UUID' THEN 16"
            + " WHEN 'NUMERIC' THEN c.NUMERIC_PRECISION / 2 + 1 WHEN 'DECIMAL' THEN c.NUMERIC_PRECISION / 2 + 1"
            + " ELSE LEAST(COALESCE(c.CHARACTER_OCTET_LENGTH, 8), 32767) END";

    /**
     * The dictionary tables X$File, X$Field and X$Index, as views over H2's catalogue. X$Field has,
     * after the columns, a row per index (Xe$DataType 255, Xe$Offset its number); Xi$Flags have the
     * modifiable bit (2) unless Dictionary made the index NOT MODIFIABLE, and 512 when it made it PARTIAL.
     */
    private static final String[] SYSTEM_TABLES = {
        "CREATE OR REPLACE VIEW X$File AS SELECT CAST(ROW_NUMBER() OVER (ORDER BY TABLE_NAME) AS SMALLINT) AS Xf$Id,"
            + " CAST(TABLE_NAME AS VARCHAR(20)) AS Xf$Name, CAST(TABLE_NAME || '.MKD' AS VARCHAR(64)) AS Xf$Loc,"
            + " CAST(CASE WHEN TABLE_NAME LIKE 'X$%' THEN 16 ELSE 0 END AS SMALLINT) AS Xf$Flags,"
            + " CAST(NULL AS CHAR(10)) AS Xf$Reserved FROM INFORMATION_SCHEMA.TABLES"
            + " WHERE TABLE_SCHEMA = 'PUBLIC' AND (TABLE_TYPE = 'BASE TABLE' OR TABLE_NAME LIKE 'X$%')",
        "CREATE OR REPLACE VIEW X$Field AS SELECT CAST(ROW_NUMBER() OVER (ORDER BY Xe$DataType = 255, Xe$File, POS) AS SMALLINT) AS Xe$Id,"
            + " Xe$File, Xe$Name, Xe$DataType, CAST(CASE WHEN Xe$DataType = 255 THEN POS"
            + " ELSE SUM(Xe$Size) OVER (PARTITION BY Xe$File ORDER BY POS) - Xe$Size END AS INTEGER) AS Xe$Offset,"
            + " Xe$Size, Xe$Dec, Xe$Flags FROM (SELECT f.Xf$Id AS Xe$File, c.ORDINAL_POSITION AS POS,"
            + " CAST(c.COLUMN_NAME AS VARCHAR(20)) AS Xe$Name,"
            + " CAST(CASE c.DATA_TYPE WHEN 'CHARACTER' THEN 0 WHEN 'CHARACTER VARYING' THEN 11 WHEN 'TINYINT' THEN 1"
            + " WHEN 'SMALLINT' THEN 1 WHEN 'INTEGER' THEN 1 WHEN 'BIGINT' THEN 1 WHEN 'REAL' THEN 2"
            + " WHEN 'DOUBLE PRECISION' THEN 2 WHEN 'DATE' THEN 3 WHEN 'TIME' THEN 4 WHEN 'DECIMAL' THEN 5"
            + " WHEN 'NUMERIC' THEN 5 WHEN 'BOOLEAN' THEN 7 WHEN 'BINARY' THEN 14 WHEN 'BINARY VARYING' THEN 14"
            + " WHEN 'TIMESTAMP' THEN 20 WHEN 'CHARACTER LARGE OBJECT' THEN 21 WHEN 'BINARY LARGE OBJECT' THEN 21"
            + " WHEN 'UUID' THEN 27 ELSE 0 END AS TINYINT) AS Xe$DataType,"
            + " CAST(" + SIZE + " AS SMALLINT) AS Xe$Size, CAST(COALESCE(c.NUMERIC_SCALE, 0) AS TINYINT) AS Xe$Dec,"
            + " CAST(CASE WHEN c.IS_NULLABLE = 'YES' THEN 4 ELSE 0 END AS SMALLINT) AS Xe$Flags"
            + " FROM INFORMATION_SCHEMA.COLUMNS c JOIN X$File f ON f.Xf$Name = c.TABLE_NAME"
            + " WHERE c.TABLE_SCHEMA = 'PUBLIC' UNION ALL SELECT f.Xf$Id, ROW_NUMBER() OVER (PARTITION BY f.Xf$Id ORDER BY x.INDEX_NAME) - 1,"
            + " CAST(x.INDEX_NAME AS VARCHAR(20)), CAST(255 AS SMALLINT), CAST(0 AS SMALLINT), CAST(0 AS TINYINT),"
            + " CAST(0 AS SMALLINT) FROM INFORMATION_SCHEMA.INDEXES x"
            + " JOIN X$File f ON f.Xf$Name = x.TABLE_NAME WHERE x.TABLE_SCHEMA = 'PUBLIC')",
        "CREATE OR REPLACE VIEW X$Index AS SELECT f.Xf$Id AS Xi$File, e.Xe$Id AS Xi$Field,"
            + " CAST(DENSE_RANK() OVER (PARTITION BY f.Xf$Id ORDER BY i.INDEX_NAME) - 1 AS SMALLINT) AS Xi$Number,"
            + " CAST(i.ORDINAL_POSITION - 1 AS SMALLINT) AS Xi$Part,"
            + " CAST(CASE WHEN i.IS_UNIQUE THEN 0 ELSE 1 END"
            + " + CASE WHEN i.ORDERING_SPECIFICATION = 'DESC' THEN 64 ELSE 0 END"
            + " + CASE WHEN i.ORDINAL_POSITION < COUNT(*) OVER (PARTITION BY i.TABLE_NAME, i.INDEX_NAME) THEN 16 ELSE 0 END"
            + " + CASE WHEN x.REMARKS LIKE '%NOT MODIFIABLE' THEN 0 ELSE 2 END + CASE WHEN x.REMARKS LIKE 'PARTIAL%' THEN 512 ELSE 0 END"
            + " AS SMALLINT) AS Xi$Flags"
            + " FROM INFORMATION_SCHEMA.INDEX_COLUMNS i JOIN X$File f ON f.Xf$Name = i.TABLE_NAME"
            + " JOIN INFORMATION_SCHEMA.INDEXES x ON x.INDEX_SCHEMA = i.INDEX_SCHEMA AND x.INDEX_NAME = i.INDEX_NAME"
            + " JOIN X$Field e ON e.Xe$File = f.Xf$Id AND e.Xe$Name = i.COLUMN_NAME AND e.Xe$DataType <> 255 WHERE i.TABLE_SCHEMA = 'PUBLIC'",
    };
}
