package pervasive.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altevio.stubs.engine.EngineState;
import com.altevio.stubs.engine.LnaServer;
import com.altevio.stubs.engine.Main;
import com.altevio.stubs.engine.record.RecordServer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Defragment, analyze, bound database name and secured open, called as the app's defrag and repair classes call them. */
public class RecordApiTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static LnaServer server;
    private static RecordServer records;
    private static EngineState state;

    @BeforeClass
    public static void start() throws Exception {
        server = Main.start(0, tmp.newFolder("engine").toPath(), "DEMO,SECURE", false);
        state = server.getState();
        records = RecordServer.start(state, 0);
        System.setProperty("altevio.record.port", Integer.toString(records.getPort()));
        sql("DEMO", "CREATE TABLE T(ID INT PRIMARY KEY, NAME VARCHAR(200))", "INSERT INTO T SELECT X, 'n' || X FROM SYSTEM_RANGE(1, 400)");
    }

    @AfterClass
    public static void stop() throws Exception {
        records.close();
        server.close();
    }

    private static void sql(String db, String... statements) throws Exception {
        try (Connection c = state.open(state.getDatabase(db)); Statement s = c.createStatement()) {
            for (String q : statements) {
                s.execute(q);
            }
        }
    }

    /** FileAnalyzer: key = escaped URI in the database's charset, key size one more. */
    private static SCursor cursorFor(Database db, DBURI uri, int len) throws Exception {
        SCursor c = db.createSCursor(len);
        byte[] key = uri.toEscapedString().getBytes(db.getCharsetName());
        c.setKBytes(0, key.length, key);
        c.setKeySize(key.length + 1);
        return c;
    }

    private static long[] analyze(Database db, DBURI uri) throws Exception {
        SCursor c = cursorFor(db, uri, 1024);
        assertEquals(0, c.BTRV(66, 3));
        long[] v = new long[18];
        for (int i = 0; i < v.length; i++) {
            v[i] = c.getDUnsigned4(4 * i);
        }
        c.close();
        return v;
    }

    @Test
    public void defragmentRemovesHolesAndDisorderOfATablesFile() throws Exception {
        Session session = Driver.establishSession();
        Database db = session.connectToDatabase();
        DBURI uri = new DBURI(new DBURI(null, null, "DEMO", null, "T", null, null, null).toEscapedString());
        analyze(db, uri);
        sql("DEMO", "DELETE FROM T WHERE MOD(ID, 2) = 0");
        long[] shrunk = analyze(db, uri);
        assertTrue(shrunk[9] > 0 && shrunk[11] > 0);
        sql("DEMO", "INSERT INTO T SELECT X, 'm' || X FROM SYSTEM_RANGE(1000, 1100)");
        long[] before = analyze(db, uri);
        assertTrue(before[7] > 0);

        SCursor progress = cursorFor(db, uri, 40);
        assertEquals(0, progress.BTRV(66, 0));
        long deadline = System.currentTimeMillis() + 10000;
        do {
            assertEquals(0, progress.BTRV(66, 1));
        } while (progress.getDUnsigned2(0) != 5 && System.currentTimeMillis() < deadline);
        assertEquals(5, progress.getDUnsigned2(0));
        assertEquals(301, progress.getDInt8(8));
        assertEquals(301, progress.getDInt8(16));
        assertTrue(progress.getDInt8(32) >= progress.getDInt8(24) && progress.getDInt8(24) > 0);
        progress.close();

        long[] after = analyze(db, uri);
        assertEquals(0, after[7]);
        assertEquals(0, after[9]);
        assertEquals(after[16], after[2]);
        assertEquals(before[0], after[0]);
        session.close();
    }

    @Test
    public void analyzeOfAFileThatIsNoDataFileGivesStatus30() throws Exception {
        File f = tmp.newFile("notes.txt");
        Files.write(f.toPath(), new byte[8192]);
        Session session = Driver.establishSession();
        SCursor c = cursorFor(session.connectToDatabase(), new DBURI(null, null, null, null, null, null, f.getPath(), null), 1024);
        assertEquals(30, c.BTRV(66, 3));
        session.close();
        try {
            c.BTRV(66, 3);
            fail();
        } catch (PsqlInvalidObjectException e) {
            // a closed session's cursor is no longer valid
        }
    }

    /** BoundDBNameRepairer: open with force, clear, read with key 128, write with key 0. */
    @Test
    public void boundDatabaseNameIsReadAndWritten() throws Exception {
        Session session = Driver.establishSession();
        Database db = session.connectToDatabase();
        DBURI uri = new DBURI("", "localhost", "DEMO", "", "t", null, null, null);
        SCursor c = db.createSCursor(1024);
        DBUtil.openDBResource(c, uri, "..SC....", -5);
        c.setDString(4, 20, "");
        assertEquals(0, c.BTRV(41, 128));
        assertEquals("DEMO", c.getDString(4, 20).trim());
        c.setDString(4, 20, "RENAMED");
        assertEquals(0, c.BTRV(41, 0));
        c.close();

        SCursor again = db.createSCursor(1024);
        DBUtil.openDBResource(again, uri, null, -5);
        assertEquals(0, again.BTRV(41, 128));
        assertEquals("RENAMED", again.getDString(4, 20));
        session.close();
    }

    /** The app's credential check: 170 and 171 mean the login is needed or wrong. */
    @Test
    public void securedDatabaseRefusesMissingOrWrongLogin() throws Exception {
        sql("SECURE", "CREATE TABLE S(ID INT)");
        state.setSecurity(state.getDatabase("SECURE"), "secret");
        Session session = Driver.establishSession();
        Database db = session.connectToDatabase();
        assertEquals(170, openStatus(db, new DBURI(null, "localhost", "SECURE", null, "S", null, null, null)));
        assertEquals(171, openStatus(db, new DBURI("Master", "localhost", "SECURE", "wrong", "S", null, null, null)));
        assertEquals(0, openStatus(db, new DBURI("Master", "localhost", "SECURE", "secret", "S", null, null, null)));
        assertEquals(12, openStatus(db, new DBURI("Master", "localhost", "SECURE", "secret", "MISSING", null, null, null)));
        session.close();
    }

    private static int openStatus(Database db, DBURI uri) throws PsqlException {
        try {
            DBUtil.openDBResource(db.createSCursor(1024), uri, null);
            return 0;
        } catch (PsqlOperationException e) {
            return e.getErrorCode();
        }
    }
}
