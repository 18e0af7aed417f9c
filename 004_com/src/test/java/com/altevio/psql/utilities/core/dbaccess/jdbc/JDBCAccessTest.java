/*
 * Checks JDBCAccess against the SQL server that ModelTestSupport.start launches. The first call
 * starts it, and later calls return the same port. Each test builds an access object for DEMODATA
 * on localhost, sets the port, connects, runs DDL through executeDDLCommands and reads the
 * metadata back as arrays of string arrays. Tables persist on that server from one test to the
 * next.
 */
package com.altevio.psql.utilities.core.dbaccess.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altevio.psql.utilities.core.ModelTestSupport;

import java.util.Arrays;

import org.junit.Test;

/**
 * The database access through the driver, on a table of the stand-in server.
 */
public class JDBCAccessTest {

    @Test
    public void returnsTablesColumnsAndIndexesOfATable() throws Exception {
        JDBCAccess access = new JDBCAccess("localhost", "DEMODATA");
        access.setPort(String.valueOf(ModelTestSupport.start()));
        access.setUserName("Master");
        access.connect();
        // Two statements in one string, separated by a semicolon: a table with a primary key, a
        // column without a default and a column with DEFAULT NOW(), plus an index on Guest.
        access.executeDDLCommands("CREATE TABLE Visit (Id INTEGER NOT NULL PRIMARY KEY, Guest CHAR(20), At TIMESTAMP DEFAULT NOW());"
                + "CREATE INDEX ByGuest ON Visit(Guest)");

        // The name comes back in the case it was created with, "Visit", when filtered by the type
        // "TABLE".
        assertTrue(Arrays.asList(access.getAllTableNames(new String[] { "TABLE" })).contains("Visit"));

        // Asked for in upper case, the table is still found; each column row has 10 fields with
        // the name at 0.
        String[][] columns = access.getColumns("VISIT");
        assertEquals(3, columns.length);
        assertEquals(10, columns[0].length);
        assertEquals("Guest", columns[1][0]);
        // Field 9 is null for Guest, which has no default, and non-null for At, whose default is
        // NOW().
        assertNull(columns[1][9]);
        assertNotNull(columns[2][9]);

        // Two indexes are expected: the one from the primary key and ByGuest; in each 8-field row,
        // the name is at 0 and the kind ("INDEX" or "PRIMARY") is at 6.
        String[][] indexes = access.getIndicies("VISIT");
        assertEquals(2, indexes.length);
        for (String[] index : indexes) {
            assertEquals(8, index.length);
            assertEquals(index[0].equals("ByGuest") ? "INDEX" : "PRIMARY", index[6]);
        }
        access.disconnect();
    }

    @Test
    public void listsEachForeignKeyOnceWithItsColumns() throws Exception {
        JDBCAccess access = new JDBCAccess("localhost", "DEMODATA");
        access.setPort(String.valueOf(ModelTestSupport.start()));
        access.setUserName("Master");
        access.connect();
        access.executeDDLCommands("CREATE TABLE Room (No INTEGER NOT NULL PRIMARY KEY);"
                + "CREATE TABLE Stay (Id INTEGER NOT NULL PRIMARY KEY, Booked INTEGER, Used INTEGER,"
                + " CONSTRAINT FkBooked FOREIGN KEY (Booked) REFERENCES Room(No), CONSTRAINT FkUsed FOREIGN KEY (Used) REFERENCES Room(No))");
        // getConstraints takes no table name; Stay has two foreign keys to the same Room column,
        // and each must appear once.
        String[][] keys = access.getConstraints();
        StringBuilder sb = new StringBuilder();
        for (String[] k : keys)
            sb.append(Arrays.toString(k)).append('\n');
        // The message lists every row returned, so a failure shows the duplicates or gaps; field 6
        // holds the referencing column, Booked before Used.
        assertEquals(sb.toString(), 2, keys.length);
        assertEquals("Booked", keys[0][6]);
        assertEquals("Used", keys[1][6]);
        access.disconnect();
    }

    @Test
    public void connectsWithTheEmptyEncodingOfANewDatabaseWithAutomaticTranslation() throws Exception {
        // The encoding argument is the empty string and no user name is set; the test expects
        // connect to succeed anyway.
        JDBCAccess access = new JDBCAccess("localhost", "DEMODATA", "", false, true);
        access.setPort(String.valueOf(ModelTestSupport.start()));
        access.connect();
        assertTrue(access.isConnected());
        access.disconnect();
    }
}
