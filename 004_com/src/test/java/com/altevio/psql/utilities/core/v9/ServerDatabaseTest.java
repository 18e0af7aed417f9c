/*
 * Tests a server, started once for the class, through the model objects, SQL, JDBC and the
 * engine's management statistics. Every test shares one Server. Most tests create a database under
 * their own name, while the index and statistics tests work in DEMODATA, which must already exist.
 * Objects are made with SQL and then read back through the model (names, table statistics, index
 * flags and generated DDL) or through engine counters and per-file and per-session information.
 */
package com.altevio.psql.utilities.core.v9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ModelTestSupport;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DBCatalogInfo;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVCOMMSTATEX;
import com.altevio.psql.utilities.javadti.PVFILEHDLINFOEX;
import com.altevio.psql.utilities.javadti.PVFILEINFO2;
import com.altevio.psql.utilities.javadti.PVSQLCONNINFO2;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;

import java.sql.DriverManager;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Driver;
import pervasive.database.SCursor;
import pervasive.database.Session;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server and its databases through the management calls and SQL of the stand-in server.
 */
public class ServerDatabaseTest {
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        ModelTestSupport.start();
        server = new Server("localhost", "", "");
    }

    @Test
    public void listsTablesViewsProceduresUsersAndGroups() throws Exception {
        // Most created databases use this argument list; the SALES test varies the sixth argument
        // and passes 1252 as the ninth, which it reads back as the encoding.
        ServerDatabase db = (ServerDatabase) server.createDatabase("CLUBS", null, true, false, true, false, 0, false, 0, null, false);
        db.executeSQLCommand("CREATE TABLE Member (Id INTEGER NOT NULL PRIMARY KEY, Name CHAR(20))").close();
        db.executeSQLCommand("CREATE VIEW Names AS SELECT Name FROM Member").close();
        db.executeSQLCommand("CREATE PROCEDURE Clear() AS BEGIN DELETE FROM Member; END").close();
        assertArrayEquals(new String[] { "Member" }, db.getTables().getNames());
        assertArrayEquals(new String[] { "Names" }, db.getViews().getNames());
        assertArrayEquals(new String[] { "Clear" }, db.getStoredProcedures().getNames());
        // The lookup name is upper case while the expected name keeps its created case, so the
        // statistics lookup must match names regardless of case.
        assertEquals("Member", db.getTableStat("MEMBER").getValue(TableStatModel.ID_NAME));

        db.setSecurity("secret", 1);
        db.createGroup("staff");
        db.createUser("bob", "pw", "staff");
        // After setSecurity with level 1 and one new group and user, security reports 1, and the
        // group list holds PUBLIC ahead of staff.
        assertEquals(1, db.isSecurityEnabled());
        assertArrayEquals(new String[] { "bob" }, db.getUsers().getNames());
        assertArrayEquals(new String[] { "PUBLIC", "staff" }, db.getGroups().getNames());
    }

    @Test
    public void tableMadeAfterTheDictionaryWasOpenedHasItsStatistics() throws Exception {
        ServerDatabase db = (ServerDatabase) server.createDatabase("FINCH", null, true, false, true, false, 0, false, 0, null, false);
        db.executeSQLCommand("CREATE TABLE Birds (Id INTEGER)").close();
        // This first lookup opens the dictionary; the second table is made afterwards, so its
        // statistics must not depend on what was read here.
        assertEquals("Birds", db.getTableStat("Birds").getValue(TableStatModel.ID_NAME));
        db.executeSQLCommand("CREATE TABLE Nests (Id INTEGER)").close();
        assertEquals("Nests", db.getTableStat("Nests").getValue(TableStatModel.ID_NAME));
    }

    @Test
    public void queryRowCountsForTheDataGrid() throws Exception {
        ServerDatabase db = (ServerDatabase) server.createDatabase("TALLY", null, true, false, true, false, 0, false, 0, null, false);
        db.executeSQLCommand("CREATE TABLE T (Name VARCHAR(10), \"Count\" INTEGER)").close();
        db.executeSQLCommand("INSERT INTO T VALUES ('b', 1), ('A', 2), ('c', 3)").close();
        // The helper counts result rows, not values: COUNT(*) over the three rows returns one row,
        // while the other two queries return one row per row of T.
        assertEquals(1, com.altevio.psql.utilities.core.util.QueryUtils.getQueryRowCount(db, "SELECT COUNT(*) FROM T"));
        assertEquals(3, com.altevio.psql.utilities.core.util.QueryUtils.getQueryRowCount(db, "SELECT Name FROM T ORDER BY LCASE(Name)"));
        assertEquals(3, com.altevio.psql.utilities.core.util.QueryUtils.getQueryRowCount(db, "SELECT \"Count\" FROM T"));
    }

    @Test
    public void createdDatabaseIsListedWithItsDataSourceName() throws Exception {
        IServerDatabase db = server.createDatabase("SALES", null, true, false, true, true, 0, false, 1252, null, false);
        assertTrue(Arrays.asList(server.getDatabases().getNames()).contains("SALES"));
        // The ninth argument, 1252, comes back as the encoding, and the one DSN that references
        // the new database carries its name.
        assertEquals(1252, ((ServerDatabase) db).getDatabaseEncoding());
        assertArrayEquals(new String[] { "SALES" }, ((ServerDatabase) db).getReferencingDSNEntries());
    }

    @Test
    public void loadedIndexesKeepTheirUniqueAndModifiableFlags() throws Exception {
        ServerDatabase db = (ServerDatabase) server.getDatabase("DEMODATA");
        db.executeSQLCommand("CREATE TABLE T24 (A INTEGER NOT NULL, B VARCHAR(10))").close();
        db.executeSQLCommand("CREATE INDEX IX_B ON T24(B)").close();
        db.executeSQLCommand("CREATE UNIQUE INDEX UX_A ON T24(A)").close();
        db.executeSQLCommand("CREATE NOT MODIFIABLE INDEX NM_BA ON T24(B DESC, A)").close();
        Table table = (Table) db.getTables().getTable("T24");
        TableModel model = table.getTableModel();
        assertFalse(((IndexModel) model.getIndex("IX_B")).getIsUnique());
        assertTrue(((IndexModel) model.getIndex("IX_B")).getIsModifyable());
        assertTrue(((IndexModel) model.getIndex("UX_A")).getIsUnique());
        assertTrue(((IndexModel) model.getIndex("UX_A")).getIsModifyable());
        IndexModel notModifiable = (IndexModel) model.getIndex("NM_BA");
        assertFalse(notModifiable.getIsModifyable());
        // Round trip: the generated CREATE statement is used to drop and recreate the index, and
        // after clearState the reloaded model must give exactly the same statement, so the DESC
        // segment, the column order and the NOT MODIFIABLE flag must all survive.
        String create = notModifiable.getCreateStatement();
        db.executeSQLCommand(notModifiable.getDropStatement()).close();
        db.executeSQLCommand(create).close();
        table.clearState();
        assertEquals(create, ((IndexModel) table.getTableModel().getIndex("NM_BA")).getCreateStatement());
    }

    @Test
    public void dataDirectoriesSetOnTheDatabaseAreReadBack() throws Exception {
        IServerDatabase db = server.createDatabase("PLACES", null, true, false, true, false, 0, false, 0, null, false);
        // Keeps the first directory the new database was given and adds a second; this needs at
        // least one directory after creation, or index 0 throws.
        String[] dirs = { db.getDataFileDirectories()[0], "/tmp/places2" };
        db.setDataFileDirectory(dirs);
        assertArrayEquals(dirs, db.getDataFileDirectories());
    }

    @Test
    public void communicationStatisticsCountTheRequestsServed() throws Exception {
        MkdeMisc misc = MkdeMisc.getObject(Connection.LOCAL_DB_CONNECTION, "");
        PVCOMMSTATEX before = new PVCOMMSTATEX();
        // Engine request counters are read before and after one SQL query on DEMODATA; the query
        // must raise the total, and every request is expected to be counted under protocol entry
        // 0.
        misc.getMkdeCommStatEx(before);
        server.getDatabase("DEMODATA").executeSQLCommand("SELECT * FROM X$File").close();
        PVCOMMSTATEX after = new PVCOMMSTATEX();
        misc.getMkdeCommStatEx(after);
        assertTrue(after.getTotalEngineRequestsProcessed() > before.getTotalEngineRequestsProcessed());
        assertEquals(after.getTotalEngineRequestsProcessed(), after.getNprotocolStat(0).getTotalRequestsProcessed());
    }

    @Test
    public void openFileFlagsAndStatusTimeFollowWhatTheClientsDo() throws Exception {
        String url = "jdbc:pervasive://localhost:" + ModelTestSupport.start() + "/DEMODATA";
        java.sql.Connection creator = DriverManager.getConnection(url, "creator", "");
        creator.createStatement().executeUpdate("CREATE TABLE RECFLAGS (A INTEGER)");
        creator.close();
        Session reader = Driver.establishSession();
        SCursor cursor = reader.connectToDatabase().createSCursor(1024);
        // After this open through the low-level cursor, the file flags below are expected to be
        // read-only, no locks, no transaction.
        DBUtil.openDBResource(cursor, new DBURI(null, "localhost", "DEMODATA", null, "RECFLAGS", null, null, null), "", -2);
        FileData files = FileData.getObj(Connection.LOCAL_DB_CONNECTION, "");
        String file = null;
        // Keeps the last file name ending in RECFLAGS.MKD; if none matches, file stays null and
        // the info calls receive null.
        for (int i = 0; i < files.getCount(); i++)
            if (files.getName(i).endsWith("RECFLAGS.MKD"))
                file = files.getName(i);
        PVFILEINFO2 info = new PVFILEINFO2();
        files.getFileInfo(file, info);
        // Each flag is a single character, compared as one string in the order read-only, locks,
        // transaction.
        assertEquals("YNN", "" + (char) info.getReadOnly() + (char) info.getLocksFlag() + (char) info.getTransFlag());

        java.sql.Connection writer = DriverManager.getConnection(url, "writer", "");
        // The pause of over a second separates this connection's start from its later activity,
        // which the status-time assertion below relies on.
        Thread.sleep(1100);
        // With auto-commit off, the insert leaves a transaction open, so the file is expected to
        // show writable, locked and in a transaction until the commit below.
        writer.setAutoCommit(false);
        writer.createStatement().executeUpdate("INSERT INTO RECFLAGS VALUES (1)");
        files.getFileInfo(file, info);
        assertEquals("NYY", "" + (char) info.getReadOnly() + (char) info.getLocksFlag() + (char) info.getTransFlag());
        PVFILEHDLINFOEX[] handles = { new PVFILEHDLINFOEX(), new PVFILEHDLINFOEX() };
        files.getHandleInfo(file, 0, handles[0]);
        files.getHandleInfo(file, 1, handles[1]);
        assertEquals("NM", "" + (char) handles[0].getLocksFlag() + (char) handles[1].getLocksFlag());
        SQLConnectionInfo sessions = SQLConnectionInfo.getObj(Connection.LOCAL_DB_CONNECTION, "");
        PVSQLCONNINFO2 session = new PVSQLCONNINFO2();
        // The loop leaves session holding the last connection listed, which the assertion expects
        // to be the writer.
        for (int i = 0; i < sessions.getCount(); i++)
            sessions.getInfo(i, session);
        assertEquals("writer", session.getSzUserName());
        assertTrue(session.getUi32CurStatusTime() < session.getUi32ConnectTime());
        // After the commit and a query on X$File, both files are expected to show no read-only,
        // lock or transaction flag.
        writer.commit();
        writer.createStatement().executeQuery("SELECT * FROM X$File").close();
        // The X$File name is derived from the RECFLAGS path, which assumes that both files sit in
        // the same directory with the same extension.
        for (String name : new String[] { file, file.replace("RECFLAGS", "X$File") }) {
            files.getFileInfo(name, info);
            assertEquals("NNN", "" + (char) info.getReadOnly() + (char) info.getLocksFlag() + (char) info.getTransFlag());
        }
        writer.close();
        reader.close();
    }

    @Test
    public void noDataSourceNameReferencesADatabaseOfAServerWithoutAny() throws Exception {
        ServerDatabase db = (ServerDatabase) server.createDatabase("PLAIN", null, true, false, true, false, 0, false, 0, null, false);
        String[] dsns = server.getAllDSNs(1);
        // An empty first entry is taken to mean the server has no DSNs; otherwise every DSN listed
        // is removed before the check.
        if (dsns[0].length() > 0)
            server.removeDSNEntries(dsns);
        assertEquals(0, db.getReferencingDSNEntries().length);
    }

    @Test
    public void databasesAreListedWhileAnotherConnectionUsesTheCatalogue() throws Exception {
        // A second thread reads the catalogue in a loop, ignoring its errors, while this thread
        // refreshes the database list 20 times.
        final AtomicBoolean done = new AtomicBoolean();
        Thread other = new Thread() {
            public void run() {
                while (!done.get())
                    try {
                        DBCatalogInfo.getObj(Connection.LOCAL_DB_CONNECTION);
                    } catch (Exception e) {
                    }
            }
        };
        other.start();
        try {
            for (int i = 0; i < 20; i++) {
                server.getDatabases().refresh();
                assertTrue(Arrays.asList(server.getDatabases().getNames()).contains("DEMODATA"));
            }
        } finally {
            // The flag is set and the thread joined in finally, so the background thread stops
            // even when an assertion fails.
            done.set(true);
            other.join();
        }
    }
}
