/*
 * Checks how a table model built from a database of a server on localhost turns into SQL and
 * reports its changes. The setup creates a table named "Orders" with two columns; each test then
 * works on that model. setInitialState records the state that getAlterTableStatement and
 * getChanges compare against, so columns created before that call appear in the CREATE statement
 * and columns created after it appear in the ALTER statement or the difference.
 */
package com.altevio.psql.utilities.core.v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altevio.psql.utilities.core.ModelTestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * A new table's model, its SQL, and the differences between its states.
 */
public class TableModelTest {
    /**
     * Rebuilt before every test, so neither test sees the other's columns or recorded state.
     */
    private TableModel model;

    @Before
    public void newTable() throws Exception {
        // Runs before any model object is built.
        ModelTestSupport.start();
        // The server is reached by host name, with empty strings for the other two arguments.
        ServerDatabase db = (ServerDatabase) new Server("localhost", "", "").getDatabase("DEMODATA");
        model = db.getTables().create("Orders").getTableModel();
        model.createColumn("Num");
        model.createColumn("Note");
    }

    @Test
    public void buildsCreateAndAlterStatements() throws Exception {
        // A column created only by name comes out as CHAR(50), and the columns keep their creation
        // order.
        assertEquals("CREATE TABLE \"Orders\"(\n \"Num\" CHAR(50),\n \"Note\" CHAR(50));\n", model.getCreateTableStatement());
        // Columns created from here on count as changes, not as part of the starting table.
        model.setInitialState();
        model.createColumn("Qty");
        // Only "Qty" is listed, because "Num" and "Note" belong to the recorded state.
        assertEquals("ALTER TABLE \"Orders\"(\n ADD COLUMN \"Qty\" CHAR(50)\n);\n", model.getAlterTableStatement());
    }

    @Test
    public void findsAddedRemovedAndChangedColumns() throws Exception {
        model.setInitialState();
        // Taken before the drop so that the same object can be found later in the difference's
        // text.
        ColumnModel note = (ColumnModel) model.getColumn("Note");
        model.dropColumn("Num");
        // Looked up again by name, so the change reaches the model's own column object.
        model.getColumn("Note").setDefaultValue("none");
        ColumnModel qty = (ColumnModel) model.createColumn("Qty");

        Difference diff = model.getChanges();
        // "Qty" is the only addition; the changed "Note" and the dropped "Num" are reported
        // elsewhere.
        assertEquals(1, diff.getAdditons().length);
        assertSame(qty.getId(), diff.getAdditons()[0].getId());
        assertEquals("Num", ((ColumnModel) diff.getRemovals()[0]).getName());
        // The changed column is printed after "Changes:", with the name of its changed attribute
        // on the following line.
        assertTrue(diff.toString().contains("Changes:\n" + note + "\ndefaultValue"));
    }
}
