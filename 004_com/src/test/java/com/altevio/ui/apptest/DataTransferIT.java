/*
 * Runs the export and import wizards against tables made in DEMODATA and compares the rows before
 * and after, plus the helper that imports a text file directly. The wizards are opened as their
 * table menu entries would open them, filled in on the UI thread and finished asynchronously,
 * since their result appears in a native message box that blocks the UI thread until Enter is
 * posted. rows turns a table into tab-separated lines ordered by the first column, so two tables
 * with the same data give the same string and the assertions can compare text.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.display;
import static com.altevio.ui.apptest.UITestHelper.find;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.actions.ExportSQLDataAction;
import com.altevio.psql.utilities.ui.actions.ImportSQLDataAction;
import com.altevio.psql.utilities.ui.actions.ViewBaseAction;
import com.altevio.psql.utilities.ui.wizards.ImportExportHelper;

/** Export a table's rows to a delimited file and import them into an empty copy, on the stand-in server. */
public class DataTransferIT {

    @Test
    public void exportedRowsImportIntoAnEmptyCopy() throws Exception {
        IServerDatabase db = demodata();
        // The names hold a comma, double quotes and a non-ASCII letter, so the export has to quote
        // and encode them.
        sql(db, "CREATE TABLE Part13 (Id INTEGER, Name CHAR(20), Price DECIMAL(8,2), Ok BIT)");
        sql(db, "INSERT INTO Part13 VALUES (1, 'Bolt, small', 0.25, 1), (2, 'Nut \"M4\"', 10.50, 0), (3, 'Gr\u00fcn', 3.00, 1)");
        sql(db, "CREATE TABLE Part13Copy (Id INTEGER, Name CHAR(20), Price DECIMAL(8,2), Ok BIT)");
        // Reloaded so that getTable finds the new tables; they are looked up by their upper-case
        // names.
        db.refreshTables();
        File file = File.createTempFile("parts", ".txt");

        // Delimiter index 1 gives tab-separated output, as the check below shows, written in
        // UTF-16LE.
        runWizard(ExportSQLDataAction.class, db.getTables().getTable("PART13"), file, 1, "UTF-16LE");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-16LE");
        // Every field is quoted, numbers included, and the decimal keeps two places.
        assertTrue(text, text.startsWith("\"1\"\t\"Bolt, small\"\t\"0.25\"\t\"1\""));
        // The same file, delimiter and encoding are read back into the empty copy.
        runWizard(ImportSQLDataAction.class, db.getTables().getTable("PART13COPY"), file, 1, "UTF-16LE");

        assertEquals(rows(db, "Part13"), rows(db, "Part13Copy"));
        // Three rows: none were lost or split by the comma or quotes in the names.
        assertEquals(3, rows(db, "Part13Copy").split("\n").length);
    }

    @Test
    public void aRowWithTooFewFieldsFailsOnTheNotNullColumn() throws Exception {
        IServerDatabase db = demodata();
        sql(db, "CREATE TABLE Short13 (Id INTEGER NOT NULL, Name CHAR(10) NOT NULL)");
        try {
            // The second line has only an Id, so inserting it must fail on the NOT NULL Name
            // column.
            importText(db, "SHORT13", "1,a\n2\n");
            fail("imported a row without a name");
        }
        catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Name"));
        }
        // The first line stays imported; the failure on the second does not undo it.
        assertEquals("1\ta\n", rows(db, "Short13"));
    }

    @Test
    public void aMissingBitValueIsImportedAsNull() throws Exception {
        IServerDatabase db = demodata();
        sql(db, "CREATE TABLE Bit13 (Id INTEGER, Flag BIT)");
        // The first line has no flag, so its BIT column must be imported as NULL, which rows shows
        // as "null".
        importText(db, "BIT13", "1\n2,0\n");
        assertEquals("1\tnull\n2\t0\n", rows(db, "Bit13"));
    }

    @Test
    public void anExportQueryWithANewLineAfterSelectCompletesThePage() throws Exception {
        IServerDatabase db = demodata();
        sql(db, "CREATE TABLE Line13 (Id INTEGER)");
        db.refreshTables();
        final WizardDialog dialog = openWizard(ExportSQLDataAction.class, db.getTables().getTable("LINE13"));
        boolean complete = ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                // The first Text gets the output path and the first StyledText gets the query,
                // with a line break right after SELECT.
                find(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText(new File("line13.txt").getAbsolutePath());
                find(dialog.getShell(), StyledText.class, new ArrayList<StyledText>()).get(0).setText("SELECT\n* FROM Line13");
                // Read before close, since the page cannot be asked once the dialog is gone.
                boolean complete = dialog.getCurrentPage().isPageComplete();
                dialog.close();
                return complete;
            }
        });
        assertTrue(complete);
    }

    static IServerDatabase demodata() throws Exception {
        // true lets the manager load the local server if it does not hold one yet.
        return ServerManager.getManager().getLocalServer(true).getDatabase("DEMODATA");
    }

    static void sql(IServerDatabase db, String sql) throws Exception {
        // The statement is closed at once; any result is ignored.
        db.executeSQLCommand(sql).close();
    }

    /** Imports the comma-separated UTF-8 text into all the columns of the table. */
    static void importText(IServerDatabase db, String tableName, String text) throws Exception {
        // Reloaded so that a table just made is found by its upper-case name.
        db.refreshTables();
        ITable table = db.getTables().getTable(tableName);
        File file = File.createTempFile("import", ".txt");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        // Comma-separated, UTF-8, into all the table's columns; exceptions such as SQLException
        // reach the caller.
        ImportExportHelper.importDelimitedTextSQLColumns(db, table, table.getAllColumns(), file.getPath(), ',', false,
            "UTF-8", new NullProgressMonitor());
    }

    static String rows(IServerDatabase db, String table) throws Exception {
        // Ordered by the first column so the output does not depend on insertion order.
        Statement st = db.executeSQLCommand("SELECT * FROM " + table + " ORDER BY 1");
        ResultSet rs = st.getResultSet();
        StringBuilder rows = new StringBuilder();
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                rows.append(i > 1 ? "\t" : "").append(String.valueOf(rs.getObject(i)).trim());
            rows.append('\n');
        }
        st.close();
        return rows.toString();
    }

    /** Runs the table's action as its menu entry would and returns its wizard. */
    static WizardDialog openWizard(final Class<? extends ViewBaseAction> type, final ITable table) throws Exception {
        display.asyncExec(new Runnable() {
            public void run() {
                try {
                    // newInstance needs a public constructor without arguments; any failure is
                    // rethrown on the UI thread.
                    ViewBaseAction delegate = type.newInstance();
                    Action action = new Action() {};
                    delegate.selectionChanged(action, new StructuredSelection(table));
                    delegate.run(action);
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The action opens the wizard as a modal dialog, which is why it runs asynchronously.
        return (WizardDialog)waitForDialog();
    }

    /** Runs the table's action as its menu entry would, fills the wizard's file, delimiter and encoding, and finishes. */
    static void runWizard(final Class<? extends ViewBaseAction> type, final ITable table, final File file, final int delimiter,
            final String encoding) throws Exception {
        final WizardDialog dialog = openWizard(type, table);
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // The first Text of the wizard holds the file path.
                find(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText(file.getPath());
                for (Button button : find(dialog.getShell(), Button.class, new ArrayList<Button>()))
                    if ((button.getStyle() & SWT.CHECK) != 0)
                        button.setSelection(false);
                Combo[] combos = find(dialog.getShell(), Combo.class, new ArrayList<Combo>()).toArray(new Combo[0]);
                // The first combo's index picks the delimiter; select fires no event, so Selection
                // is sent by hand.
                combos[0].select(delimiter);
                combos[0].notifyListeners(SWT.Selection, new Event());
                // The second combo takes the encoding as text, so any name, not only a listed one,
                // can be given.
                combos[1].setText(encoding);
                return null;
            }
        });
        display.asyncExec(new Runnable() {
            public void run() {
                try {
                    UITestHelper.press(dialog, IDialogConstants.FINISH_ID);
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // the wizard shows the result in a message box (a native dialog): Enter closes it. The check
        // runs later on the UI thread, so that this thread never waits for a UI thread held by the box.
        final AtomicBoolean closed = new AtomicBoolean();
        // The 60-second limit is counted from before the 4.5-second start-up wait.
        long end = System.currentTimeMillis() + 60000;
        Thread.sleep(4500);
        // Each round asks the UI thread whether the wizard has closed, waits half a second for the
        // answer, and posts Enter if it is still open.
        while (!closed.get()) {
            if (System.currentTimeMillis() > end)
                fail("the wizard did not close");
            display.asyncExec(new Runnable() {
                public void run() {
                    closed.set(dialog.getShell() == null || dialog.getShell().isDisposed());
                }
            });
            Thread.sleep(500);
            if (!closed.get())
                key(SWT.CR);
        }
    }

    /**
     * The same event object is posted twice, first as KeyDown and then as KeyUp, with the key code
     * also used as the character.
     */
    static void key(int code) {
        Event event = new Event();
        event.type = SWT.KeyDown;
        event.keyCode = code;
        event.character = (char)code;
        // post puts the event in the operating system's queue, so a native message box receives it
        // as a real key press.
        display.post(event);
        event.type = SWT.KeyUp;
        display.post(event);
    }
}
