package com.altevio.psql.utilities.core.v9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ModelTestSupport;

import java.util.Arrays;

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
    public void listsTheTablesOfADatabase() throws Exception {
        ServerDatabase db = (ServerDatabase) server.getDatabase("DEMODATA");
        db.executeSQLCommand("CREATE TABLE Billing (Id INTEGER NOT NULL PRIMARY KEY, Amount DECIMAL(9,2))").close();
        db.refreshTables();
        assertTrue(Arrays.asList(db.getTables().getNames()).contains("BILLING"));
        assertEquals("BILLING", db.getTableStat("BILLING").getValue(TableStatModel.ID_NAME));
    }

    @Test
    public void createdDatabaseIsListedWithItsDataSourceName() throws Exception {
        IServerDatabase db = server.createDatabase("SALES", null, true, false, true, true, 0, false, 1252, null, false);
        assertTrue(Arrays.asList(server.getDatabases().getNames()).contains("SALES"));
        assertEquals(1252, ((ServerDatabase) db).getDatabaseEncoding());
        assertArrayEquals(new String[] { "SALES" }, ((ServerDatabase) db).getReferencingDSNEntries());
    }
}
