package com.altevio.psql.utilities.core.v9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ModelTestSupport;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DBCatalogInfo;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVCOMMSTATEX;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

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
        ServerDatabase db = (ServerDatabase) server.createDatabase("CLUBS", null, true, false, true, false, 0, false, 0, null, false);
        db.executeSQLCommand("CREATE TABLE Member (Id INTEGER NOT NULL PRIMARY KEY, Name CHAR(20))").close();
        db.executeSQLCommand("CREATE VIEW Names AS SELECT Name FROM Member").close();
        db.executeSQLCommand("CREATE PROCEDURE Clear() AS BEGIN DELETE FROM Member; END").close();
        assertArrayEquals(new String[] { "Member" }, db.getTables().getNames());
        assertArrayEquals(new String[] { "Names" }, db.getViews().getNames());
        assertArrayEquals(new String[] { "Clear" }, db.getStoredProcedures().getNames());
        assertEquals("Member", db.getTableStat("MEMBER").getValue(TableStatModel.ID_NAME));

        db.setSecurity("secret", 1);
        db.createGroup("staff");
        db.createUser("bob", "pw", "staff");
        assertEquals(1, db.isSecurityEnabled());
        assertArrayEquals(new String[] { "bob" }, db.getUsers().getNames());
        assertArrayEquals(new String[] { "staff" }, db.getGroups().getNames());
    }

    @Test
    public void createdDatabaseIsListedWithItsDataSourceName() throws Exception {
        IServerDatabase db = server.createDatabase("SALES", null, true, false, true, true, 0, false, 1252, null, false);
        assertTrue(Arrays.asList(server.getDatabases().getNames()).contains("SALES"));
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
        String create = notModifiable.getCreateStatement();
        db.executeSQLCommand(notModifiable.getDropStatement()).close();
        db.executeSQLCommand(create).close();
        table.clearState();
        assertEquals(create, ((IndexModel) table.getTableModel().getIndex("NM_BA")).getCreateStatement());
    }

    @Test
    public void dataDirectoriesSetOnTheDatabaseAreReadBack() throws Exception {
        IServerDatabase db = server.createDatabase("PLACES", null, true, false, true, false, 0, false, 0, null, false);
        String[] dirs = { db.getDataFileDirectories()[0], "/tmp/places2" };
        db.setDataFileDirectory(dirs);
        assertArrayEquals(dirs, db.getDataFileDirectories());
    }

    @Test
    public void communicationStatisticsCountTheRequestsServed() throws Exception {
        MkdeMisc misc = MkdeMisc.getObject(Connection.LOCAL_DB_CONNECTION, "");
        PVCOMMSTATEX before = new PVCOMMSTATEX();
        misc.getMkdeCommStatEx(before);
        server.getDatabase("DEMODATA").executeSQLCommand("SELECT * FROM X$File").close();
        PVCOMMSTATEX after = new PVCOMMSTATEX();
        misc.getMkdeCommStatEx(after);
        assertTrue(after.getTotalEngineRequestsProcessed() > before.getTotalEngineRequestsProcessed());
        assertEquals(after.getTotalEngineRequestsProcessed(), after.getNprotocolStat(0).getTotalRequestsProcessed());
    }

    @Test
    public void noDataSourceNameReferencesADatabaseOfAServerWithoutAny() throws Exception {
        ServerDatabase db = (ServerDatabase) server.createDatabase("PLAIN", null, true, false, true, false, 0, false, 0, null, false);
        String[] dsns = server.getAllDSNs(1);
        if (dsns[0].length() > 0)
            server.removeDSNEntries(dsns);
        assertEquals(0, db.getReferencingDSNEntries().length);
    }

    @Test
    public void databasesAreListedWhileAnotherConnectionUsesTheCatalogue() throws Exception {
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
            done.set(true);
            other.join();
        }
    }
}
