package com.altevio.stubs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The driver's calls, each through DriverManager against the stand-in started in-process. */
public class DriverJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static LnaServer server;
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        Class.forName("com.altevio.jdbc.v2.Driver");
        server = Main.start(0, tmp.newFolder("engine").toPath(), "DEMO,SECURE", false);
        url = "jdbc:pervasive://localhost:" + server.getPort() + "/";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static Connection connect(String db) throws SQLException {
        return DriverManager.getConnection(url + db, "u", "");
    }

    @Test
    public void d01ConnectCloseAndWrongPassword() throws Exception {
        try (Connection c = connect("SECURE"); Statement s = c.createStatement()) {
            s.execute("SET SECURITY = 'secret'");
        }
        try (Connection c = DriverManager.getConnection(url + "SECURE", "Master", "secret"); Statement s = c.createStatement()) {
            s.execute("CREATE USER semi WITH PASSWORD 'a;b}'");
        }
        DriverManager.getConnection(url + "SECURE", "semi", "a;b}").close();
        try {
            DriverManager.getConnection(url + "SECURE", "Master", "wrong");
            fail();
        } catch (SQLException e) {
            assertEquals("28000", e.getSQLState());
        }
        Connection c = connect("DEMO");
        assertFalse(c.isClosed());
        c.close();
        assertTrue(c.isClosed());
    }

    @Test
    public void d03StatementsCountsBatches() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            assertEquals(0, s.executeUpdate("CREATE TABLE d3 (id INT PRIMARY KEY, name VARCHAR(20))"));
            assertEquals(1, s.executeUpdate("INSERT INTO d3 VALUES (1, 'a')"));
            assertFalse(s.execute("INSERT INTO d3 VALUES (2, 'b')"));
            assertEquals(1, s.getUpdateCount());
            assertTrue(s.execute("SELECT name FROM d3 ORDER BY id"));
            ResultSet rs = s.getResultSet();
            assertTrue(rs.next());
            assertEquals("a", rs.getString(1));
            assertTrue(rs.next());
            assertFalse(rs.next());
            assertFalse(s.getMoreResults());
            s.addBatch("UPDATE d3 SET name = 'x'");
            s.addBatch("DELETE FROM d3 WHERE id = 1");
            int[] counts = s.executeBatch();
            assertEquals(2, counts[0]);
            assertEquals(1, counts[1]);
        }
    }
    @Test
    public void d02SessionModels() throws Exception {
        for (String model : new String[] { "multi", "single" }) {
            try (Connection c = DriverManager.getConnection(url + "DEMO;threadmodel=" + model + ";timeout=5000", "u", "");
                    Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT 6 * 7")) {
                assertTrue(rs.next());
                assertEquals(42, rs.getInt(1));
            }
        }
    }

    @Test
    public void d04EveryTypeAndNulls() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d4 (ti TINYINT, si SMALLINT, i INT, bi BIGINT, r REAL, d DOUBLE, dec DECIMAL(10,2),"
                    + " ch CHAR(3), vc VARCHAR(20), b BOOLEAN, dt DATE, tm TIME, ts TIMESTAMP, vb VARBINARY(4), cl CLOB, u UUID)");
            s.execute("INSERT INTO d4 VALUES (-1, -2, -3, -4, 1.5, 2.25, -1234.56, 'ab', 'text', TRUE, DATE '2024-02-29',"
                    + " TIME '13:14:15', TIMESTAMP '2024-02-29 13:14:15.123', X'0102', 'long text',"
                    + " '00112233-4455-6677-8899-aabbccddeeff')");
            s.execute("INSERT INTO d4 (i) VALUES (NULL)");
            ResultSet rs = s.executeQuery("SELECT * FROM d4 ORDER BY i NULLS LAST");
            assertTrue(rs.next());
            assertEquals(-1, rs.getByte(1));
            assertEquals(-2, rs.getShort(2));
            assertEquals(-3, rs.getInt(3));
            assertEquals(-4L, rs.getLong(4));
            assertEquals(1.5f, rs.getFloat(5), 0);
            assertEquals(2.25, rs.getDouble(6), 0);
            assertEquals(new java.math.BigDecimal("-1234.56"), rs.getBigDecimal(7));
            assertEquals("ab ", rs.getString(8));
            assertEquals("text", rs.getObject(9));
            assertTrue(rs.getBoolean(10));
            assertEquals(java.sql.Date.valueOf("2024-02-29"), rs.getDate(11));
            assertEquals(java.sql.Time.valueOf("13:14:15"), rs.getTime(12));
            assertEquals(java.sql.Timestamp.valueOf("2024-02-29 13:14:15.123"), rs.getTimestamp(13));
            assertEquals(2, rs.getBytes(14)[1]);
            assertEquals("long text", rs.getString(15));
            assertEquals("00112233-4455-6677-8899-AABBCCDDEEFF", rs.getString(16).toUpperCase());
            assertEquals("-3", rs.getString(3));
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(3));
            assertTrue(rs.wasNull());
            assertEquals(null, rs.getString(9));
            assertFalse(rs.next());
        }
    }

    @Test
    public void d05PreparedEveryTypeAndStream() throws Exception {
        try (Connection c = connect("DEMO")) {
            c.createStatement().execute("CREATE TABLE d5 (i INT, bi BIGINT, d DOUBLE, dec DECIMAL(8,3), vc VARCHAR(20),"
                    + " b BOOLEAN, dt DATE, tm TIME, ts TIMESTAMP, vb VARBINARY(8), cl CLOB, bl BLOB, c2 CLOB)");
            java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO d5 VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            StringBuilder big = new StringBuilder();
            for (int i = 0; i < 20000; i++) {
                big.append((char) ('a' + i % 26));
            }
            ps.setInt(1, 7);
            ps.setLong(2, 1L << 40);
            ps.setDouble(3, 0.5);
            ps.setBigDecimal(4, new java.math.BigDecimal("12.345"));
            ps.setString(5, "p");
            ps.setBoolean(6, true);
            ps.setDate(7, java.sql.Date.valueOf("2023-01-02"));
            ps.setTime(8, java.sql.Time.valueOf("03:04:05"));
            ps.setTimestamp(9, java.sql.Timestamp.valueOf("2023-01-02 03:04:05"));
            ps.setBytes(10, new byte[] { 9, 8 });
            ps.setAsciiStream(11, new java.io.ByteArrayInputStream(big.toString().getBytes()), big.length());
            ps.setBinaryStream(12, new java.io.ByteArrayInputStream(new byte[30000]), 30000);
            ps.setCharacterStream(13, new java.io.StringReader(big.toString().toUpperCase()), big.length());
            assertEquals(1, ps.executeUpdate());
            for (int i = 1; i <= 13; i++) {
                ps.setNull(i, java.sql.Types.VARCHAR);
            }
            ps.addBatch();
            ps.addBatch();
            assertEquals(2, ps.executeBatch().length);
            ResultSet rs = c.createStatement().executeQuery("SELECT i, bi, dec, cl, LENGTH(bl), ts, c2 FROM d5 ORDER BY i NULLS LAST");
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            assertEquals(1L << 40, rs.getLong(2));
            assertEquals(new java.math.BigDecimal("12.345"), rs.getBigDecimal(3));
            assertTrue(big.toString().equals(rs.getString(4)));
            assertTrue(big.toString().toUpperCase().equals(rs.getString(7)));
            assertEquals(30000, rs.getInt(5));
            assertEquals(java.sql.Timestamp.valueOf("2023-01-02 03:04:05"), rs.getTimestamp(6));
            assertTrue(rs.next());
            rs.getInt(1);
            assertTrue(rs.wasNull());
        }
    }

    @Test
    public void d05BytesAndNumbersIntoBinaryAndCharacterParameters() throws Exception {
        try (Connection c = connect("DEMO")) {
            c.createStatement().execute("CREATE TABLE d5b (vb VARBINARY(4), lb LONGVARBINARY, vc VARCHAR(20))");
            java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO d5b VALUES (?, ?, ?)");
            ps.setObject(1, new byte[] { 1, 2 });
            ps.setObject(2, new byte[] { 3 });
            ps.setInt(3, 4711);
            assertEquals(1, ps.executeUpdate());
            ResultSet rs = c.createStatement().executeQuery("SELECT vb, lb, vc FROM d5b");
            assertTrue(rs.next());
            assertTrue(java.util.Arrays.equals(new byte[] { 1, 2 }, rs.getBytes(1)));
            assertTrue(java.util.Arrays.equals(new byte[] { 3 }, rs.getBytes(2)));
            assertEquals("4711", rs.getString(3));
        }
    }

    @Test
    public void d05NullTextIntoLongAndBinaryParametersAndShortOutOfRange() throws Exception {
        try (Connection c = connect("DEMO")) {
            c.createStatement().execute("CREATE TABLE d5n (id INT, cl LONGVARCHAR, vb VARBINARY(8), sm SMALLINT)");
            java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO d5n (id, cl, vb) VALUES (1, ?, ?)");
            ps.setString(1, null);
            ps.setString(2, null);
            assertEquals(1, ps.executeUpdate());
            ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM d5n WHERE cl IS NULL AND vb IS NULL");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            ps = c.prepareStatement("INSERT INTO d5n (id, sm) VALUES (2, ?)");
            ps.setInt(1, -40000);
            try {
                ps.executeUpdate();
                fail();
            } catch (SQLException e) {
                // the server refuses the value rather than storing it wrapped
            }
        }
    }

    @Test
    public void d06CallableInOut() throws Exception {
        try (Connection c = connect("DEMO")) {
            c.createStatement().execute("CREATE ALIAS IF NOT EXISTS ABSVAL FOR 'java.lang.Math.abs(int)'");
            java.sql.CallableStatement cs = c.prepareCall("{call ABSVAL(?, ?)}");
            cs.setInt(1, -5);
            cs.registerOutParameter(2, java.sql.Types.INTEGER);
            cs.execute();
            assertEquals(5, cs.getInt(2));
        }
    }

    @Test
    public void d06NullOutParameterReadWithGetObjectSetsWasNull() throws Exception {
        try (Connection c = connect("DEMO")) {
            c.createStatement().execute("CREATE ALIAS IF NOT EXISTS GETPROP FOR 'java.lang.System.getProperty(java.lang.String)'");
            java.sql.CallableStatement cs = c.prepareCall("{call GETPROP(?, ?)}");
            cs.setString(1, "no.such.property");
            cs.registerOutParameter(2, java.sql.Types.VARCHAR);
            cs.execute();
            assertEquals("no.such.property", cs.getString(1));
            assertFalse(cs.wasNull());
            assertEquals(null, cs.getObject(2));
            assertTrue(cs.wasNull());
        }
    }

    @Test
    public void d07Transactions() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d7 (i INT)");
            c.setAutoCommit(false);
            assertFalse(c.getAutoCommit());
            s.execute("INSERT INTO d7 VALUES (1)");
            c.rollback();
            s.execute("INSERT INTO d7 VALUES (2)");
            c.commit();
            c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
            c.setAutoCommit(true);
            ResultSet rs = s.executeQuery("SELECT SUM(i) FROM d7");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            c.setReadOnly(true);
            assertTrue(c.isReadOnly());
        }
    }

    @Test
    public void d08DatabaseMetaData() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE dept (id INT PRIMARY KEY, name VARCHAR(20))");
            s.execute("CREATE TABLE emp (id INT PRIMARY KEY, dept INT REFERENCES dept(id))");
            java.sql.DatabaseMetaData md = c.getMetaData();
            ResultSet rs = md.getTables(null, null, "EMP", new String[] { "TABLE" });
            assertTrue(rs.next());
            assertEquals("DEMO", rs.getString("TABLE_CAT"));
            assertEquals("TABLE", rs.getString("TABLE_TYPE"));
            rs = md.getColumns(null, null, "dept", "%");
            assertTrue(rs.next());
            assertEquals("id", rs.getString("COLUMN_NAME"));
            assertEquals(java.sql.Types.INTEGER, rs.getInt("DATA_TYPE"));
            rs = md.getPrimaryKeys(null, null, "DEPT");
            assertTrue(rs.next());
            assertEquals("id", rs.getString("COLUMN_NAME"));
            rs = md.getImportedKeys(null, null, "EMP");
            assertTrue(rs.next());
            assertEquals("dept", rs.getString("PKTABLE_NAME"));
            assertTrue(md.getExportedKeys(null, null, "DEPT").next());
            assertTrue(md.getIndexInfo(null, null, "EMP", false, true).next());
            assertTrue(md.getBestRowIdentifier(null, null, "EMP", 2, false).next());
            assertFalse(md.getVersionColumns(null, null, "EMP").next());
            md.getProcedures(null, null, "%").close();
            md.getProcedureColumns(null, null, "%", "%").close();
            assertTrue(md.getTypeInfo().next());
            assertTrue(md.getTableTypes().next());
            rs = md.getCatalogs();
            assertTrue(rs.next());
            assertEquals("DEMO", rs.getString(1));
            rs = s.executeQuery("SELECT COUNT(*) FROM X$File f JOIN X$Field e ON e.Xe$File = f.Xf$Id"
                    + " JOIN X$Index i ON i.Xi$Field = e.Xe$Id WHERE f.Xf$Name = 'emp'");
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertTrue(md.getDatabaseProductName().contains("H2"));
            assertTrue(md.getDatabaseProductVersion().startsWith("11."));
            assertTrue(md.supportsTransactions());
        }
    }

    @Test
    public void d09ResultSetAndParameterMetaData() throws Exception {
        try (Connection c = connect("DEMO")) {
            c.createStatement().execute("CREATE TABLE d9 (id INT NOT NULL, name VARCHAR(30))");
            java.sql.PreparedStatement ps = c.prepareStatement("SELECT id, name AS n FROM d9 WHERE id = ?");
            java.sql.ParameterMetaData pmd = ps.getParameterMetaData();
            assertEquals(1, pmd.getParameterCount());
            assertEquals(java.sql.Types.INTEGER, pmd.getParameterType(1));
            java.sql.ResultSetMetaData md = ps.executeQuery().getMetaData();
            assertEquals(2, md.getColumnCount());
            assertEquals("n", md.getColumnLabel(2));
            assertEquals(java.sql.Types.VARCHAR, md.getColumnType(2));
            assertEquals(30, md.getPrecision(2));
            assertEquals(java.sql.ResultSetMetaData.columnNoNulls, md.isNullable(1));
            assertTrue(md.isSigned(1));
        }
    }

    @Test
    public void d10ScrollAndUpdate() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d10 (id INT PRIMARY KEY, name VARCHAR(20))");
            s.execute("INSERT INTO d10 VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd')");
            Statement u = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = u.executeQuery("SELECT id, name FROM d10 ORDER BY id");
            assertTrue(rs.last());
            assertEquals(4, rs.getInt(1));
            assertEquals(4, rs.getRow());
            assertTrue(rs.absolute(-2));
            assertEquals(3, rs.getRow());
            assertTrue(rs.absolute(2));
            assertEquals("b", rs.getString(2));
            assertTrue(rs.relative(1));
            assertEquals(3, rs.getInt(1));
            assertTrue(rs.previous());
            rs.updateString(2, "B");
            rs.updateRow();
            rs.close();
            rs = s.executeQuery("SELECT name FROM d10 WHERE id = 2");
            assertTrue(rs.next());
            assertEquals("B", rs.getString(1));
        }
    }

    @Test
    public void d10OneRowResultIsFirstAndLast() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d10one (id INT)");
            s.execute("INSERT INTO d10one VALUES (1)");
            ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
                    .executeQuery("SELECT id FROM d10one");
            assertTrue(rs.last());
            assertTrue(rs.isFirst());
            assertTrue(rs.first());
            assertTrue(rs.isLast());
        }
    }

    @Test
    public void d10UpdateStringIntoNumberAndDateColumns() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d10c (id INT PRIMARY KEY, qty INTEGER, price DECIMAL(8,2), sold DATE)");
            s.execute("INSERT INTO d10c VALUES (1, 20, 1.50, DATE '2024-01-05')");
            ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE)
                    .executeQuery("SELECT id, qty, price, sold FROM d10c");
            assertTrue(rs.next());
            rs.updateString(2, "25");
            rs.updateString(3, "2.75");
            rs.updateString(4, "2025-02-28");
            rs.updateRow();
            try {
                rs.updateString(2, "abc");
                fail();
            } catch (SQLException expected) {
            }
            rs = s.executeQuery("SELECT qty, price, sold FROM d10c");
            assertTrue(rs.next());
            assertEquals(25, rs.getInt(1));
            assertEquals(new BigDecimal("2.75"), rs.getBigDecimal(2));
            assertEquals("2025-02-28", rs.getDate(3).toString());
        }
    }

    @Test
    public void d10ScrollBackwardsOverTheFirstRowset() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d10b (id INT PRIMARY KEY)");
            s.execute("INSERT INTO d10b SELECT X FROM SYSTEM_RANGE(1, 12)");
            ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
                    .executeQuery("SELECT id FROM d10b ORDER BY id");
            rs.afterLast();
            int id = 12;
            while (rs.previous()) {
                assertEquals(id--, rs.getInt(1));
            }
            assertEquals(0, id);
            rs = c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT id FROM d10b ORDER BY id");
            assertTrue(rs.absolute(8) && rs.relative(-6));
            assertEquals(2, rs.getInt(1));
            assertTrue(rs.previous());
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    public void d10RowInsertedIntoEmptySetIsReachable() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            for (int type : new int[] { ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.TYPE_SCROLL_INSENSITIVE }) {
                s.execute("CREATE TABLE d10e" + type + " (id INT)");
                ResultSet rs = c.createStatement(type, ResultSet.CONCUR_UPDATABLE).executeQuery("SELECT * FROM d10e" + type);
                rs.moveToInsertRow();
                rs.updateNull(1);
                rs.insertRow();
                rs.moveToCurrentRow();
                assertTrue(rs.absolute(1));
                rs.updateInt(1, 555);
                rs.updateRow();
                rs = s.executeQuery("SELECT id FROM d10e" + type);
                assertTrue(rs.next());
                assertEquals(555, rs.getInt(1));
            }
        }
    }

    @Test
    public void d10UpdateAndDeleteOfOneOfTwoEqualRowsLeaveTheOther() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d10twin (id INT, name CHAR(5))");
            s.execute("INSERT INTO d10twin VALUES (5, 'pen'), (5, 'pen'), (6, 'ink')");
            ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE)
                .executeQuery("SELECT * FROM d10twin ORDER BY id");
            assertTrue(rs.absolute(2));
            rs.updateInt(1, 7);
            rs.updateRow();
            assertTrue(rs.absolute(1));
            rs.deleteRow();
            rs = s.executeQuery("SELECT id FROM d10twin ORDER BY id");
            assertTrue(rs.next() && rs.getInt(1) == 6 && rs.next() && rs.getInt(1) == 7 && !rs.next());
        }
    }

    @Test
    public void d11DataSources() throws Exception {
        com.altevio.jdbc.v2.DataSource ds = new com.altevio.jdbc.v2.DataSource();
        ds.setServerName("localhost");
        ds.setPortNumber(String.valueOf(server.getPort()));
        ds.setDatabaseName("DEMO");
        ds.setUser("u");
        ds.setPassword("");
        Object bound = javax.naming.spi.NamingManager.getObjectInstance(ds.getReference(), null, null, null);
        try (Connection c = ((javax.sql.DataSource) bound).getConnection()) {
            assertFalse(c.isClosed());
        }
        com.altevio.jdbc.v2.ConnectionPoolDataSource pds = new com.altevio.jdbc.v2.ConnectionPoolDataSource();
        pds.setServerName("localhost");
        pds.setPortNumber(String.valueOf(server.getPort()));
        pds.setDatabaseName("DEMO");
        javax.sql.PooledConnection pc = pds.getPooledConnection("u", "");
        final boolean[] closed = new boolean[1];
        pc.addConnectionEventListener(new javax.sql.ConnectionEventListener() {
            public void connectionClosed(javax.sql.ConnectionEvent e) {
                closed[0] = true;
            }

            public void connectionErrorOccurred(javax.sql.ConnectionEvent e) {
            }
        });
        pc.getConnection().close();
        assertTrue(closed[0]);
        pc.close();
    }

    @Test
    public void d12ErrorStateAndVendorCode() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.executeQuery("SELECT * FROM nosuch");
            fail();
        } catch (SQLException e) {
            assertEquals("42S02", e.getSQLState());
            assertEquals(42102, e.getErrorCode());
        }
    }

    @Test
    public void d13StatementOptions() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.setMaxRows(2);
            s.setFetchSize(3);
            s.setQueryTimeout(5);
            s.setCursorName("CUR1");
            ResultSet rs = s.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 5)");
            assertTrue(rs.next() && rs.next());
            assertFalse(rs.next());
            assertEquals(3, s.getFetchSize());
            assertEquals(5, s.getQueryTimeout());
            s.cancel();
        }
    }

    @Test
    public void d13CancelFromAnotherThread() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            Thread t = new Thread(() -> {
                try {
                    Thread.sleep(500);
                    s.cancel();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            t.start();
            try {
                s.executeQuery("SELECT COUNT(*) FROM SYSTEM_RANGE(1, 3000) a, SYSTEM_RANGE(1, 3000) b, SYSTEM_RANGE(1, 10) c");
                fail();
            } catch (SQLException e) {
                assertEquals("57014", e.getSQLState());
            }
            t.join(10000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void d13PositionedUpdateThroughCursorName() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE d13p (id INT PRIMARY KEY, name VARCHAR(20))");
            s.execute("INSERT INTO d13p VALUES (1, 'a'), (2, 'b')");
            Statement q = c.createStatement();
            q.setCursorName("C1");
            assertTrue(q.executeQuery("SELECT id, name FROM d13p ORDER BY id").next());
            assertEquals(1, s.executeUpdate("UPDATE d13p SET name = 'x' WHERE CURRENT OF C1"));
            ResultSet rs = s.executeQuery("SELECT name FROM d13p ORDER BY id");
            assertTrue(rs.next());
            assertEquals("x", rs.getString(1));
            assertTrue(rs.next());
            assertEquals("b", rs.getString(1));
        }
    }

    @Test
    public void d13FetchSizeChangedAfterFirstRowset() throws Exception {
        try (Connection c = connect("DEMO"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE fs1 (i INT)");
            s.execute("CREATE TABLE fs2 (i INT)");
            s.execute("INSERT INTO fs1 SELECT X FROM SYSTEM_RANGE(1, 5)");
            ResultSet rs = c.getMetaData().getTables(null, null, "FS%", new String[] { "TABLE" });
            rs.setFetchSize(200);
            int n = 0;
            while (rs.next()) {
                n++;
            }
            assertEquals(2, n);
            for (int type : new int[] { ResultSet.TYPE_FORWARD_ONLY, ResultSet.TYPE_SCROLL_INSENSITIVE }) {
                rs = c.createStatement(type, ResultSet.CONCUR_READ_ONLY).executeQuery("SELECT i FROM fs1 ORDER BY i");
                rs.setFetchSize(200);
                for (n = 0; rs.next(); n++) {
                    assertEquals(n + 1, rs.getInt(1));
                }
                assertEquals(5, n);
            }
        }
    }

    @Test
    public void d14WireEncryption() throws Exception {
        for (String opts : new String[] { ";encrypt=always;encryption=high", ";encrypt=never" }) {
            try (Connection c = DriverManager.getConnection(url + "DEMO" + opts, "u", "");
                    ResultSet rs = c.createStatement().executeQuery("SELECT 'secret'")) {
                assertTrue(rs.next());
                assertEquals("secret", rs.getString(1));
            }
        }
    }

    @Test
    public void d15TraceToLogfile() throws Exception {
        java.io.File log = tmp.newFile("trace.log");
        DriverManager.getConnection(url + "DEMO;logfile=" + log + ";loglevel=1", "u", "").close();
        assertTrue(log.length() > 0);
    }

    @Test
    public void d16Encoding() throws Exception {
        for (String opts : new String[] { ";encoding=UTF-8", ";pvtranslate=auto" }) {
            try (Connection c = DriverManager.getConnection(url + "DEMO" + opts, "u", "");
                    java.sql.PreparedStatement ps = c.prepareStatement("SELECT CAST(? AS VARCHAR(10)) || '\u00e9'")) {
                ps.setString(1, "Gr\u00fc\u00dfe");
                ResultSet rs = ps.executeQuery();
                assertTrue(rs.next());
                assertEquals("Gr\u00fc\u00dfe\u00e9", rs.getString(1));
            }
        }
    }

    @Test
    public void d17OtherTransportsFailAsSqlException() throws Exception {
        for (String opts : new String[] { ";transport=shm", ";transport=ipx", ";transport=shm", ";tunnel=localhost" }) {
            try {
                DriverManager.getConnection(url + "DEMO" + opts, "u", "");
                fail(opts);
            } catch (SQLException expected) {
            }
        }
    }
}
