/*
 * Checks that a database created on the local server keeps its table after its dictionary
 * directory is moved, and that dropping it removes it completely. ModelTestSupport.start runs
 * first so the server is up before the Server object is made. After the drop, the test expects the
 * database's directory to be gone from disk and its DSN to be gone from the server's list.
 */
package com.altevio.psql.utilities.core.v9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.ModelTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * Moving a database's dictionary and dropping it, through the management calls of the stand-in server.
 */
public class DatabaseMoveAndDropTest {

    @Test
    public void movedDatabaseKeepsItsTablesAndDroppedOneIsGoneWithItsFilesAndDsn() throws Exception {
        ModelTestSupport.start();
        Server server = new Server("localhost", "", "");
        ServerDatabase db = (ServerDatabase) server.createDatabase("MOVED", null, true, false, true, true, 0, false, 0, null, false);
        db.executeSQLCommand("CREATE TABLE Kept (Id INTEGER)").close();
        // The path is made canonical because getDictionaryDirectory's result is compared with it
        // as a string.
        String dir = Files.createTempDirectory("moved").toFile().getCanonicalPath();
        db.setDictionaryDirectory(dir);
        assertEquals(dir, db.getDictionaryDirectory());
        db.disconnect();
        // The table list is read after disconnect and is expected to hold just the table created
        // before the move.
        assertArrayEquals(new String[] { "Kept" }, db.getTables().getNames());

        // After a successful drop, reading the dictionary directory throws DBException, the moved
        // directory no longer exists, and "MOVED" is absent from the DSN list.
        assertTrue(server.dropDatabase(db, true));
        try {
            db.getDictionaryDirectory();
            fail();
        } catch (DBException expected) {
        }
        assertFalse(new File(dir).exists());
        assertFalse(Arrays.asList(server.getAllDSNs(1)).contains("MOVED"));
    }
}
