/*
 * Drives the SQL editor of the running workbench through its own menus, dialogs and views, against
 * DEMODATA on the "localhost" server. Tests run in name order, and later ones reuse tables made by
 * earlier ones: SeText, created in a43CurrentStatementIntoTextOutput, is read by the tab test that
 * sorts after it. Most tests follow one path. open starts a document and fills its text, execute
 * runs an SQL menu action and waits for its jobs, and the outcome is read from the Text Output
 * view, from the Data Grid table or by querying the database directly with query. Widget access is
 * wrapped in ui(...) calls. Actions that raise modal dialogs are posted with asyncExec so the test
 * thread stays free to find and drive the dialog. Private fields and methods of the dialog, editor
 * and grid model are reached by reflection.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.IServerManager;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.components.SQLCompletionProcessor;
import com.altevio.psql.utilities.sqleditor.dm.model.ResultSetModel;
import com.altevio.psql.utilities.sqleditor.dm.model.ResultSetTableModel;
import com.altevio.psql.utilities.sqleditor.utils.ColorProvider;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;
import com.altevio.ui.PervasiveUI;
import com.altevio.ui.editors.FileEditorInput;
import com.altevio.ui.views.datagrid.DataGrid;
import com.altevio.ui.views.textoutput.TextOutput;

/** SQL documents on a database of the stand-in server, their execution and their results. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SqlEditorIT {
    /**
     * Command ids of the SQL menu actions. The tests show that EXEC_TEXT sends the statement at
     * the caret to Text Output, EXEC_ALL runs every statement of the document and EXEC_GRID shows
     * the result in the Data Grid.
     */
    static final String EXEC_TEXT = "com.altevio.psql.utilities.sqleditor.dm.execute.text";
    static final String EXEC_ALL = "com.altevio.psql.utilities.sqleditor.dm.execute.all";
    static final String EXEC_GRID = "com.altevio.psql.utilities.sqleditor.dm.execute.grid";
    /**
     * Set once in database() and shared by every test and by the query helper.
     */
    static IServer server;
    static IServerDatabase db;

    @BeforeClass
    public static void database() throws Exception {
        IServerManager manager = DbcorePlugin.getDefault().getServerManager();
        // The server is registered only when the manager lacks it, so the lookup below finds it on
        // a fresh workspace and repeated runs add no duplicate.
        if (manager.getServer("localhost") == null)
            manager.addServer("localhost");
        server = manager.getServer("localhost");
        db = server.getDatabase("DEMODATA");
    }

    /** Opens a document on the database as the navigator's popup action does; returns its editor. */
    static SQLEditor open(final IServerDatabase database, final String sql) throws Exception {
        // The action opens a new editor; the second ui call below relies on that editor having
        // become the active one.
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                new com.altevio.psql.utilities.sqleditor.actions.SqlEditorAction(database).run();
                return null;
            }
        });
        SQLEditor editor = ui(new UITestHelper.Call<SQLEditor>() {
            public SQLEditor call() throws Exception {
                SQLEditor editor = (SQLEditor)UITestHelper.window().getActivePage().getActiveEditor();
                // Replaces the whole document text. The caret goes to 0 so that "current
                // statement" actions pick the first statement unless a test moves the caret.
                editor.getTextControl().setText(sql);
                editor.getTextControl().setCaretOffset(0);
                return editor;
            }
        });
        settle();
        return editor;
    }

    /** Waits until the editor has parsed its text after the last change (750 ms after it). */
    static void settle() throws Exception {
        // 1200 ms leaves a margin over the 750 ms parse delay before waiting for the background
        // jobs that the parse may have started.
        Thread.sleep(1200);
        UITestHelper.waitForJobs();
    }

    /** Selects the database of that name in the dialog's tree, once the tree has loaded it, and presses OK. */
    static String seen;

    /**
     * Renders a tree recursively for failure messages: each item as text(data class)[children]
     * followed by a space, so a server holding one database reads like "A(X)[B(Y)[] ] ".
     */
    static String describe(org.eclipse.swt.widgets.TreeItem[] items) {
        StringBuilder b = new StringBuilder();
        for (org.eclipse.swt.widgets.TreeItem item : items)
            b.append(item.getText()).append('(').append(item.getData() == null ? "" : item.getData().getClass().getSimpleName())
                    .append(")[").append(describe(item.getItems())).append("] ");
        return b.toString();
    }

    /**
     * On a timeout, the last tree snapshot left in seen by choose0 is appended to the message,
     * showing what the dialog tree held when the wait gave up.
     */
    static void choose(final SelectDbDialog dialog, final String name) throws Exception {
        try {
            choose0(dialog, name);
        }
        catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + seen);
        }
    }

    /**
     * The condition is evaluated repeatedly by waitFor. It returns true only once the named
     * database sits under this test's server object and the selector reports it as chosen, so OK
     * is pressed only after the selection took effect.
     */
    static void choose0(final SelectDbDialog dialog, final String name) throws Exception {
        UITestHelper.waitFor("the database in the tree", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                // dbSelector and m_tv are private; m_tv is looked up on the selector's runtime
                // class, so it must be declared on that exact class.
                java.lang.reflect.Field f = SelectDbDialog.class.getDeclaredField("dbSelector");
                f.setAccessible(true);
                com.altevio.psql.utilities.ui.widgets.DbSelector selector = (com.altevio.psql.utilities.ui.widgets.DbSelector)f.get(dialog);
                f = selector.getClass().getDeclaredField("m_tv");
                f.setAccessible(true);
                org.eclipse.jface.viewers.TreeViewer tree = (org.eclipse.jface.viewers.TreeViewer)f.get(selector);
                // Expanding makes the tree create items for children it loads lazily; without
                // this, find would not see the databases under the server.
                tree.expandAll();
                Object found = null;
                // Servers are matched by identity with the one from database(), so a same-named
                // server object from elsewhere is not searched.
                for (org.eclipse.swt.widgets.TreeItem item : tree.getTree().getItems())
                    if (item.getData() == server)
                        found = find(item.getItems(), name);
                seen = describe(tree.getTree().getItems());
                if (found != null) {
                    // as a click does
                    tree.setSelection(new org.eclipse.jface.viewers.StructuredSelection(found));
                    // An SWT Selection event is sent by hand so that listeners hooked directly on
                    // the Tree widget react as they would to a click.
                    tree.getTree().notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
                }
                return Boolean.valueOf(found != null && selector.getDatabase() == found);
            }
        }, true);
        UITestHelper.press(dialog, IDialogConstants.OK_ID);
    }

    static void close(final SQLEditor editor) throws Exception {
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // false discards unsaved changes, so no save prompt blocks the test.
                editor.getSite().getPage().closeEditor(editor, false);
                return null;
            }
        });
    }

    /** The menu bar action with the id, action set contributions included. */
    static IAction action(IContributionManager manager, String id) {
        for (IContributionItem item : manager.getItems()) {
            if (item instanceof SubContributionItem)
                item = ((SubContributionItem)item).getInnerItem();
            if (item instanceof ActionContributionItem && id.equals(((ActionContributionItem)item).getAction().getId()))
                return ((ActionContributionItem)item).getAction();
            if (item instanceof IContributionManager) {
                IAction found = action((IContributionManager)item, id);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Runs the menu bar action later on the UI thread, as a click would. */
    static void run(String id) throws Exception {
        // Posting with asyncExec keeps the test thread free when the action opens a modal dialog,
        // as New SQL Document and Select Database do.
        final IAction action = action(UITestHelper.menuBar(), id);
        assertNotNull("no action " + id, action);
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                action.run();
            }
        });
    }

    /**
     * Depth-first over tree items: it returns the data object (not the item) of the first
     * IDatabase named name, and descends into the children of every non-matching item.
     */
    static Object find(org.eclipse.swt.widgets.TreeItem[] items, String name) throws Exception {
        for (org.eclipse.swt.widgets.TreeItem item : items) {
            if (item.getData() instanceof com.altevio.psql.utilities.core.IDatabase
                    && name.equals(((com.altevio.psql.utilities.core.IDatabase)item.getData()).getDatabaseName()))
                return item.getData();
            Object found = find(item.getItems(), name);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Runs the action of the SQL menu for the active editor and waits until its statements ran. */
    static void execute(String id) throws Exception {
        run(id);
        // The short pause lets the posted action run and schedule its job before waitForJobs looks
        // for running jobs.
        Thread.sleep(300);
        try {
            UITestHelper.waitForJobs();
        }
        catch (AssertionError e) {
            // On a timeout, the message lists every job the job manager still knows (find(null)),
            // naming the job that did not finish.
            throw new AssertionError(e.getMessage() + " " + java.util.Arrays.asList(org.eclipse.core.runtime.jobs.Job.getJobManager().find(null)));
        }
    }

    /** The text of the Text Output view. */
    static String textOutput() throws Exception {
        // Concatenates the text of every read-only StyledText in the window. The editor's own text
        // control is editable and so left out; any other read-only styled text in the window would
        // be included too.
        return ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                IWorkbenchWindow window = UITestHelper.window();
                TextOutput view = (TextOutput)window.getActivePage().findView(TextOutput.ID);
                assertNotNull("Text Output is not shown", view);
                StringBuilder all = new StringBuilder();
                for (StyledText text : UITestHelper.find(window.getShell(), StyledText.class, new ArrayList<StyledText>()))
                    if (!text.getEditable())
                        all.append(text.getText());
                return all.toString();
            }
        });
    }

    /**
     * Runs on the database's own connection, bypassing the editor, and renders each row as its
     * first two columns joined by "|". A table holding 7 and 'seven' gives "[7|seven]" through
     * List.toString; a result with fewer than two columns would fail at getString(2).
     */
    static List<String> query(String sql) throws Exception {
        Statement s = db.executeSQLCommand(sql);
        ResultSet rs = s.getResultSet();
        List<String> rows = new ArrayList<String>();
        while (rs.next())
            rows.add(rs.getString(1) + "|" + rs.getString(2));
        s.close();
        return rows;
    }

    @Test
    public void a40NewDocumentOnTheChosenDatabase() throws Exception {
        // New SQL Document asks for a database in SelectDbDialog; the chosen one must become the
        // editor's database.
        run("com.altevio.psql.utilities.sqleditor.actions.NewSqlDocAction");
        choose((SelectDbDialog)UITestHelper.waitForDialog(), "DEMODATA");
        UITestHelper.waitForJobs();
        SQLEditor editor = (SQLEditor)UITestHelper.findEditor(SQLEditor.EDITOR_ID);
        assertNotNull(editor);
        assertEquals("DEMODATA", editor.getDatabase().getDatabaseName());
        close(editor);
    }

    @Test
    public void a41KeywordsStringsAndCommentsAreColouredAssistHoverAndOutlineHelp() throws Exception {
        // Offsets in this text: 0 is in SELECT, 8 is inside 'x', 20 is the space after "--", and
        // 28 follows "DEL" on the second line (the newline is at 24). So completion there must
        // offer DELETE, and the hover at 2 lies on SELECT.
        final SQLEditor editor = open(db, "SELECT 'x' FROM t -- all\nDELETE FROM t");
        String[] seen = ui(new UITestHelper.Call<String[]>() {
            public String[] call() {
                StyledText text = editor.getTextControl();
                ColorProvider colors = SqlEditorPlugin.getDefault().getColorProvider();
                StyleRange keyword = text.getStyleRangeAtOffset(0);
                StyleRange string = text.getStyleRangeAtOffset(8);
                StyleRange comment = text.getStyleRangeAtOffset(20);
                ICompletionProposal[] proposals = new SQLCompletionProcessor().computeCompletionProposals(
                        sourceViewer(editor), 28);
                StringBuilder words = new StringBuilder();
                for (ICompletionProposal p : proposals)
                    words.append(p.getDisplayString()).append(' ');
                String hover = editor.getHoverManager().getHoverText(sourceViewer(editor), new Region(2, 0));
                IContentOutlinePage outline = (IContentOutlinePage)editor.getAdapter(IContentOutlinePage.class);
                // Results are gathered as strings on the UI thread and asserted afterwards, so a
                // failing assertion is raised on the test thread.
                return new String[] {
                        String.valueOf(keyword.foreground.getRGB().equals(ColorProvider.KEYWORD) && (keyword.fontStyle & SWT.BOLD) != 0),
                        String.valueOf(string.foreground.getRGB().equals(ColorProvider.STRING)),
                        String.valueOf(comment.foreground.getRGB().equals(ColorProvider.SINGLE_LINE_COMMENT)),
                        words.toString(), hover, String.valueOf(outline != null) };
            }
        });
        assertEquals("true", seen[0]);
        assertEquals("true", seen[1]);
        assertEquals("true", seen[2]);
        assertTrue(seen[3], seen[3].contains("DELETE "));
        assertTrue(seen[4], seen[4].startsWith("SELECT [DISTINCT]"));
        assertEquals("true", seen[5]);
        close(editor);
    }

    /**
     * getSourceViewer is protected on AbstractTextEditor, so it is looked up on that declaring
     * class and made accessible; checked reflection exceptions are rethrown unchecked.
     */
    static org.eclipse.jface.text.source.ISourceViewer sourceViewer(SQLEditor editor) {
        try {
            java.lang.reflect.Method m = org.eclipse.ui.texteditor.AbstractTextEditor.class.getDeclaredMethod("getSourceViewer");
            m.setAccessible(true);
            return (org.eclipse.jface.text.source.ISourceViewer)m.invoke(editor);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void a42ChangeTheDatabaseOfADocument() throws Exception {
        // SQLEDIT2 is created only when absent, so reruns on the same server reuse it.
        if (server.getDatabase("SQLEDIT2") == null)
            server.createDatabase("SQLEDIT2", null, true, false, true, true, 0, false, 1252, null, false);
        final SQLEditor editor = open(db, "SELECT 1");
        // Select Database on an open editor must switch that editor's database to the one chosen
        // in the dialog.
        run("com.altevio.psql.utilities.sqleditor.selectDbAction");
        choose((SelectDbDialog)UITestHelper.waitForDialog(), "SQLEDIT2");
        UITestHelper.waitForJobs();
        assertEquals("SQLEDIT2", editor.getDatabase().getDatabaseName());
        close(editor);
    }

    @Test
    public void a43CurrentStatementIntoTextOutput() throws Exception {
        // Creates SeText with one row; the tab test that sorts after this one reads the same
        // table.
        db.executeSQLCommand("CREATE TABLE SeText (Id INTEGER, Name VARCHAR(20))").close();
        db.executeSQLCommand("INSERT INTO SeText VALUES (1, 'first')").close();
        // The caret is left at 0, so only the first statement runs: its row "first" must appear
        // and the second statement's 'other' must not.
        SQLEditor editor = open(db, "SELECT Id, Name FROM SeText;\nSELECT 'other' FROM SeText;");
        execute(EXEC_TEXT);
        String out = textOutput();
        assertTrue(out, out.contains("first"));
        assertTrue(out, !out.contains("other"));
        close(editor);
    }

    @Test
    public void a43CurrentStatementOnALineWithTabs() throws Exception {
        final SQLEditor editor = open(db, "\t\t\t\tSELECT 'tabone' FROM SeText;SELECT 'tabtwo' FROM SeText;");
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // Offset 28 counts each of the four tabs as one character, so it lies inside the
                // first statement's "SeText" (4 tabs plus 24 characters), before the ';' at 31.
                editor.getTextControl().setCaretOffset(28);
                return null;
            }
        });
        execute(EXEC_TEXT);
        String out = textOutput();
        assertTrue(out, out.contains("tabone"));
        assertTrue(out, !out.contains("tabtwo"));
        close(editor);
    }

    @Test
    public void a43TextOutputShowsTheServerErrorOfABadStatement() throws Exception {
        SQLEditor editor = open(db, "SELEC Id FRM SeNowhere");
        execute(EXEC_TEXT);
        List<String> dialogs = ui(new UITestHelper.Call<List<String>>() {
            public List<String> call() {
                // Dialogs the failure raised are closed and their texts carried into the assertion
                // message, since the check is that the server's syntax error reaches Text Output.
                return UITestHelper.closeDialogs();
            }
        });
        String out = textOutput();
        assertTrue(out + dialogs, out.toLowerCase().contains("syntax"));
        close(editor);
    }

    @Test
    public void a44AllStatementsIntoTextOutput() throws Exception {
        SQLEditor editor = open(db, "CREATE TABLE SeAll (Id INTEGER, Name VARCHAR(20));\n"
                + "INSERT INTO SeAll VALUES (7, 'seven');\nSELECT Id, Name FROM SeAll;");
        // All three statements run in document order: the table is created, filled and then
        // selected. The direct query proves the insert reached the database.
        execute(EXEC_ALL);
        String out = textOutput();
        assertTrue(out, out.contains("seven"));
        assertEquals("[7|seven]", query("SELECT Id, Name FROM SeAll").toString());
        close(editor);
    }

    /** The grid's table (on the UI thread). */
    static Table gridTable(IWorkbenchWindow window) {
        List<Table> tables = UITestHelper.find(window.getShell(), Table.class, new ArrayList<Table>());
        for (Table t : tables)
            if (t.getColumnCount() > 0 && t.isVisible())
                return t;
        return null;
    }

    @Test
    public void a45GridShowsRowsAndACellEditReachesTheServer() throws Exception {
        db.executeSQLCommand("CREATE TABLE SeGrid (Id INTEGER NOT NULL PRIMARY KEY, Name VARCHAR(20))").close();
        db.executeSQLCommand("INSERT INTO SeGrid VALUES (1, 'one')").close();
        db.executeSQLCommand("INSERT INTO SeGrid VALUES (2, 'two')").close();
        SQLEditor editor = open(db, "SELECT Id, Name FROM SeGrid");
        execute(EXEC_GRID);
        final IWorkbenchWindow window = UITestHelper.window();
        String shown = ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                DataGrid grid = DataGrid.getPageInstance(window);
                assertNotNull("Data Grid is not shown", grid);
                Table table = gridTable(window);
                // Item 1 is the second row and column 1 its Name, so before the edit it reads
                // "two".
                String before = table.getItem(1).getText(1);
                Object row = table.getItem(1).getData();
                // The edit goes through the grid's content provider, as a cell editor would; the
                // query below proves it was written to SeGrid.
                grid.getModel().getContentProvider().setCellData(row, "zwei", 1, 1);
                return before;
            }
        });
        UITestHelper.waitForJobs();
        assertEquals("two", shown.trim());
        assertEquals("[1|one, 2|zwei]", query("SELECT Id, Name FROM SeGrid ORDER BY Id").toString());
        // run again in the same document: the first grid's statement is closed once (two closing jobs broke the session)
        final int[] closes = { 0 };
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                ResultSetModel first = ((ResultSetTableModel)DataGrid.getPageInstance(window).getModel()).getModel();
                java.lang.reflect.Field field = ResultSetModel.class.getDeclaredField("rs");
                field.setAccessible(true);
                final ResultSet rs = (ResultSet)field.get(first);
                // The first grid's private result set is swapped for a proxy that counts
                // getStatement calls and forwards every call. That count serves as the number of
                // times the first grid's statement is closed when the grid runs again.
                field.set(first, Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                        new InvocationHandler() {
                            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                                closes[0] += m.getName().equals("getStatement") ? 1 : 0;
                                try {
                                    return m.invoke(rs, args);
                                }
                                catch (InvocationTargetException e) {
                                    // The target's own exception is rethrown instead of the
                                    // reflection wrapper, so callers of the proxy see the same
                                    // exceptions as with the real result set.
                                    throw e.getCause();
                                }
                            }
                        }));
                return null;
            }
        });
        execute(EXEC_GRID);
        String again = ui(new UITestHelper.Call<String>() {
            public String call() {
                Table table = gridTable(window);
                return table.getItemCount() + " " + table.getItem(1).getText(1);
            }
        });
        // Exactly one close of the first statement is expected. The second run must still show
        // both rows, with the edited value.
        assertEquals(1, closes[0]);
        assertEquals("2 zwei", again.trim());
        close(editor);
    }

    @Test
    public void a45NewGridRowTakesTheDefaultsOfColumnsListedInAnotherOrder() throws Exception {
        db.executeSQLCommand("CREATE TABLE SeDef (Id INTEGER NOT NULL PRIMARY KEY, Name VARCHAR(20) DEFAULT 'dflt', Qty INTEGER DEFAULT 7)").close();
        // The columns are selected in an order other than the table's. A new row must hold each
        // default under its selected column: Qty 7, Name 'dflt', and null for Id, which has no
        // default.
        SQLEditor editor = open(db, "SELECT Qty, Name, Id FROM SeDef");
        execute(EXEC_GRID);
        final IWorkbenchWindow window = UITestHelper.window();
        String defaults = ui(new UITestHelper.Call<String>() {
            public String call() {
                return java.util.Arrays.asList(DataGrid.getPageInstance(window).getModel().getContentProvider().getDefaultNewRow()).toString();
            }
        });
        assertEquals("[7, dflt, null]", defaults);
        close(editor);
    }

    @Test
    public void a46TableDataOpensFromTheNavigator() throws Exception {
        db.executeSQLCommand("CREATE TABLE SeOpen (Id INTEGER, Name VARCHAR(20))").close();
        db.executeSQLCommand("INSERT INTO SeOpen VALUES (5, 'five')").close();
        // Refreshing makes the navigator model see the table just created outside it. The
        // assertion message lists the known table names when "SEOPEN" is not among them.
        db.refreshTables();
        final ITable table = (ITable)db.getTables().getItem("SEOPEN");
        assertNotNull(java.util.Arrays.asList(db.getTables().getNames()).toString(), table);
        final IWorkbenchWindow window = UITestHelper.window();
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                // Opens the table's data as the navigator's "open" does; the grid must then show
                // its single row.
                PervasiveUI.getObjectRegistry().open(window.getActivePage(), table, true, "open");
                return null;
            }
        });
        Thread.sleep(300);
        UITestHelper.waitForJobs();
        String shown = ui(new UITestHelper.Call<String>() {
            public String call() {
                Table t = gridTable(window);
                return t.getItemCount() + " " + t.getItem(0).getText(1);
            }
        });
        assertEquals("1 five", shown.trim());
        // Remove Rows right after its confirmation, when no shell is active yet
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                // Deleting the first grid row must remove it from SeOpen on the server, as the
                // empty query result checks.
                DataGrid.getPageInstance(window).getModel().getContentProvider().deleteRows(new int[] { 0 });
                return null;
            }
        });
        assertEquals("[]", query("SELECT Id, Name FROM SeOpen").toString());
        // Opening table data also opened an SQL editor, which is closed here.
        SQLEditor editor = (SQLEditor)UITestHelper.findEditor(SQLEditor.EDITOR_ID);
        close(editor);
    }

    @Test
    public void a47SaveAsWithAnEncodingAndOpenTheFile() throws Exception {
        final SQLEditor editor = open(db, "SELECT 'caf\u00e9' FROM SeText");
        // The temp file is deleted at once, so only its unique path is used and Save As creates
        // the file itself.
        final File file = File.createTempFile("sqleditor", ".sql");
        file.delete();
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                // Save As opens a modal dialog, so it is posted rather than run inside a ui call.
                editor.doSaveAs();
            }
        });
        final Dialog dialog = (Dialog)UITestHelper.waitForDialog();
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // The first Text of the dialog takes the file path and the first Combo the
                // encoding; this depends on the dialog's widget order.
                UITestHelper.find(dialog.getShell(), Text.class, new ArrayList<Text>()).get(0).setText(file.getPath());
                Combo encoding = UITestHelper.find(dialog.getShell(), Combo.class, new ArrayList<Combo>()).get(0);
                encoding.select(encoding.indexOf("UTF-8 with BOM"));
                return null;
            }
        });
        UITestHelper.press(dialog, IDialogConstants.OK_ID);
        UITestHelper.waitForJobs();
        close(editor);
        assertEquals("\ufeffSELECT 'caf\u00e9' FROM SeText", new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")).trim());

        final IWorkbenchPage page = UITestHelper.window().getActivePage();
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                try {
                    // Opening a file that has no database attached asks for one through
                    // SelectDbDialog, answered below with DEMODATA.
                    page.openEditor(new FileEditorInput(file), SQLEditor.EDITOR_ID);
                }
                catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        choose((SelectDbDialog)UITestHelper.waitForDialog(), "DEMODATA");
        settle();
        String text = ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                SQLEditor opened = (SQLEditor)page.getActiveEditor();
                String result = opened.getTextControl().getText() + "|" + opened.getDatabase().getDatabaseName();
                page.closeEditor(opened, false);
                return result;
            }
        });
        // The reopened editor must show the text without the byte order mark and must use the
        // chosen database. Carriage returns are dropped so the check holds for either line ending.
        assertEquals("SELECT 'caf\u00e9' FROM SeText\n|DEMODATA", text.replace("\r", ""));
        file.delete();
    }

    @Test
    public void a48SeparatorFontAndDatetimePreferencesTakeEffect() throws Exception {
        final IPreferenceStore store = SqlEditorPlugin.getDefault().getPreferenceStore();
        final SQLEditor editor = open(db, "SELECT 1 # SELECT 2");
        String[] seen = ui(new UITestHelper.Call<String[]>() {
            public String[] call() {
                // By default "#" separates statements, so this text holds two. With the separator
                // preference at 1, the same text becomes one statement.
                int both = editor.getAllSqlStrings().length;
                store.setValue("pref.sql.stmt.seperator", 1);
                int semi = editor.getAllSqlStrings().length;
                PreferenceConverter.setValue(store, "pref.editor.font", new FontData("Monospace", 19, 0));
                int height = editor.getTextControl().getFont().getFontData()[0].getHeight();
                java.sql.Timestamp ts = java.sql.Timestamp.valueOf("2024-03-05 10:20:30.5");
                // The timestamp has half a second, shown as ".500" by the default format; after
                // the pattern preference is set, the same value shows only up to minutes.
                String byDefault = com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter.checkForNullTimestamp(ts, null);
                store.setValue("pref.datetime.format", "dd.MM.yyyy HH:mm");
                String byPreference = com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter.checkForNullTimestamp(ts, null);
                // Defaults are restored inside the same call, before any assertion can fail, so
                // later tests see the standard separator, font and date format.
                store.setToDefault("pref.sql.stmt.seperator");
                store.setToDefault("pref.editor.font");
                store.setToDefault("pref.datetime.format");
                return new String[] { both + " " + semi, String.valueOf(height), byDefault + " " + byPreference };
            }
        });
        assertEquals("2 1", seen[0]);
        assertEquals("19", seen[1]);
        assertEquals("2024-03-05 10:20:30.500 05.03.2024 10:20", seen[2]);
        close(editor);
    }
}
