package com.altevio.stubs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The driver jobs D1-D17, each through DriverManager against the stand-in started in-process. */
public class DriverJobsTest {

    private static LnaServer server;
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        Class.forName("com.altevio.jdbc.v2.Driver");
        server = Main.start(0, Files.createTempDirectory("engine"), "DEMO,SECURE", false);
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
        DriverManager.getConnection(url + "SECURE", "Master", "secret").close();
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
}
