/*
 * Tests the Defragmenter window by driving its views, actions and manager: adding tables and files
 * to the watch list, analysis, defragmentation, saved manager state and cancel-all. Each test
 * opens the window with openDefragmenter, which runs the launch action on the UI thread and then
 * polls the workbench windows for one whose active page shows the Defragmenter perspective. The
 * @After method closes every such window through its close menu action, so each test starts
 * without one. Widget work runs through ui on the UI thread. Results that arrive later, such as
 * analysis, defragmentation and tree loading, are awaited with waitFor polls. The tests work on
 * the local server's DEMODATA database.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.press;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static com.altevio.ui.apptest.UITestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import java.sql.Statement;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DefragPerspective;
import com.altevio.psql.utilities.ui.actions.AddDefragTablesAction;
import com.altevio.psql.utilities.ui.actions.ToolsLaunchDefragmenterAction;
import com.altevio.psql.utilities.ui.defrag.model.AnalyzeOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.DefragOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;
import com.altevio.psql.utilities.ui.defrag.actions.TreeAddDefragTablesAction;
import com.altevio.psql.utilities.ui.defrag.views.DefragServerTablesTreeView;
import com.altevio.psql.utilities.ui.defrag.views.DefragView;
import com.altevio.psql.utilities.ui.defrag.views.FilesInUseView;
import com.altevio.psql.utilities.ui.utils.FilePersistStore;

/**
 * The Defragmenter window of the local stand-in server (run-ui-tests.sh starts it).
 */
public class DefragIT {

    /** Closes the Defragmenter windows a test left open. */
    @After
    public void closeDefragmenter() throws Exception {
        // Runs on the UI thread because it reads workbench windows and runs menu actions. Windows
        // without an active page are skipped before getPerspective is called on the page.
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // Every open window is checked, so all Defragmenter windows a test left open are
                // closed, including the second one opened by the restore test.
                for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows())
                    if (w.getActivePage() != null && w.getActivePage().getPerspective().getId().equals(DefragPerspective.ID_PERSPECTIVE))
                        MonitorIT.windowAction(MonitorIT.menu(w), "com.altevio.psql.utilities.ui.defrag.close").run();
                return null;
            }
        });
    }

    @Test
    public void aTableAddedFromTheNavigatorIsAnalyzedAndDefragmented() throws Exception {
        IServer server = ServerManager.getManager().getLocalServer(false);
        IServerDatabase db = server.getDatabase("DEMODATA");
        // Creates a table and fills it with 200 rows with a 200-character column, so the analysis
        // has a nonzero file size to report and the defragmentation has records to copy. Each
        // command's result is closed at once.
        db.executeSQLCommand("CREATE TABLE DefragMe (Id INTEGER, Name CHAR(200))").close();
        for (int i = 0; i < 200; i++)
            db.executeSQLCommand("INSERT INTO DefragMe VALUES (" + i + ", 'row')").close();
        // The table list is refreshed before the lookup so that it includes the table just
        // created. The lookup uses the upper-case name "DEFRAGME", while the watch-list model
        // reports "DefragMe".
        db.refreshTables();
        final ITable table = (ITable)db.getTables().getItem("DEFRAGME");
        assertNotNull(table);

        IWorkbenchWindow window = openDefragmenter();
        final DefragView view = (DefragView)MonitorIT.showView(window, DefragView.ID);
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // Builds the navigator's add action directly and hands it a selection holding the
                // table. isEnabled is asserted before run, so a selection the action rejects fails
                // here instead of as a timeout later.
                AddDefragTablesAction add = new AddDefragTablesAction(UITestHelper.display);
                add.selectionChanged(add, new StructuredSelection(table));
                assertTrue(add.isEnabled());
                add.run(add);
                return null;
            }
        });
        final ServerDefragManager manager = view.getDefragManager();
        // The action does not add the table at once, so the manager's watch list is polled until
        // model finds the DefragMe entry, and then the view must show its row.
        waitFor("the table in the watch list", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(model(manager) != null);
            }
        }, false);
        MonitorIT.waitForRow(view, "DefragMe");
        final DefragFileModel model = model(manager);

        // analyzeFile returns before the analysis ends. The latest analyze record is polled until
        // isFinished, and then it must report success and a total file size above zero.
        manager.analyzeFile(model);
        waitFor("the analysis", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                AnalyzeOpRecord op = model.getLatestAnalyzeOp();
                return Boolean.valueOf(op != null && op.isFinished());
            }
        }, false);
        assertTrue(model.getLatestAnalyzeOp().isCompletedSuccessfully());
        assertTrue(model.getLatestAnalyzeOp().getDisorderInfo().getTotalFileSize() > 0);

        // Defragmentation is polled the same way. A successful run must have copied exactly as
        // many records as it counted.
        manager.defragFile(model);
        waitFor("the defragmentation to end", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                DefragOpRecord op = model.getLatestDefragOp();
                return Boolean.valueOf(op != null && op.isFinished());
            }
        }, false);
        DefragOpRecord defrag = model.getLatestDefragOp();
        assertTrue(defrag.isCompletedSuccessfully());
        assertEquals(defrag.getRecordCount(), defrag.getRecordsCopied());
    }

    @Test
    public void analyzingAFileThatIsNoDataFileShowsTheError() throws Exception {
        // A temporary text file holding plain text gives the analysis a file that is not a data
        // file.
        File file = File.createTempFile("notes", ".txt");
        FileWriter out = new FileWriter(file);
        out.write("not a data file");
        out.close();
        IWorkbenchWindow window = openDefragmenter();
        DefragView view = (DefragView)MonitorIT.showView(window, DefragView.ID);
        final ServerDefragManager manager = view.getDefragManager();
        // The file model is put into the watch list directly through the manager on the UI thread,
        // without going through an add action.
        final DefragFileModel model = new DefragFileModel(file);
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                manager.addFileModels(Arrays.asList(model));
                return null;
            }
        });
        manager.analyzeFile(model);
        waitFor("the analysis", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(model.getLatestAnalyzeOp() != null && model.getLatestAnalyzeOp().isFinished());
            }
        }, false);
        // The finished analysis must carry status code 30, and the view must show a row reading
        // "Error 30".
        assertEquals(30, model.getLatestAnalyzeOp().getStatusCode());
        MonitorIT.waitForRow(view, "Error 30");
        // Closing through the window's close action must dispose the window, so getShell is null.
        // It must also leave the manager's state file under the persist store root at
        // defrag/<server name>/manager_state_V1.dat.
        MonitorIT.close(window, "com.altevio.psql.utilities.ui.defrag.close");
        assertNull(window.getShell());

        String server = ServerManager.getManager().getLocalServer(false).getName();
        assertTrue(new File(FilePersistStore.getStoreRoot(), "defrag/" + server + "/manager_state_V1.dat").exists());
        // Reopening the Defragmenter gives a manager built from the saved state. The file model
        // must be in its list again, which contains checks through DefragFileModel.equals. It is
        // then removed so it does not stay in the saved list.
        ServerDefragManager restored = ((DefragView)MonitorIT.showView(openDefragmenter(), DefragView.ID)).getDefragManager();
        assertTrue(restored.getFileModelList().contains(model));
        restored.removeFileModel(model);
    }

    @Test
    public void aDatabasePickedInTheTablesViewAndAFileInUseAreListed() throws Exception {
        IServer server = ServerManager.getManager().getLocalServer(false);
        // Connects as defraguser, creates InUse and runs a query on it. The connection stays open
        // until the InUse.MKD row has shown, so the table's file can be listed as in use.
        Statement st = MonitorIT.connect(server, "defraguser").createStatement();
        st.executeUpdate("CREATE TABLE InUse (Id INTEGER)");
        st.executeQuery("SELECT * FROM InUse").close();
        server.getDatabase("DEMODATA").refreshTables();
        IWorkbenchWindow window = openDefragmenter();
        final IViewPart files = MonitorIT.showView(window, FilesInUseView.ID);
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // An F5 key-down is sent to each SWT table of the Files In Use view, and the test
                // then waits for the InUse.MKD row.
                for (Table table : MonitorIT.tables(files)) {
                    Event f5 = new Event();
                    f5.keyCode = SWT.F5;
                    table.notifyListeners(SWT.KeyDown, f5);
                }
                return null;
            }
        });
        MonitorIT.waitForRow(files, "InUse.MKD");
        st.getConnection().close();

        // The Tables view has servers at its root and databases one level below. The poll selects
        // the first item whose label starts with DEMODATA and then fires a Selection event itself,
        // because Tree.setSelection sends no event.
        final IViewPart tables = MonitorIT.showView(window, DefragServerTablesTreeView.ID);
        waitFor("the database in the Tables view", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                for (Tree tree : UITestHelper.find(tables.getSite().getShell(), Tree.class, new ArrayList<Tree>()))
                    for (TreeItem root : tree.getItems())
                        for (TreeItem db : root.getItems())
                            if (db.getText().startsWith("DEMODATA")) {
                                tree.setSelection(db);
                                Event click = new Event();
                                click.item = db;
                                tree.notifyListeners(SWT.Selection, click);
                                return Boolean.TRUE;
                            }
                return Boolean.FALSE;
            }
        }, true);
        // The view's TreeAddDefragTablesAction, found by toolAction, is run through runLater. The
        // test then waits until InUse, one of DEMODATA's tables, appears in the Defragmenter's
        // watch list.
        MonitorIT.runLater(MonitorIT.toolAction(tables, TreeAddDefragTablesAction.class));
        final ServerDefragManager manager = ((DefragView)MonitorIT.showView(window, DefragView.ID)).getDefragManager();
        waitFor("the database's tables in the watch list", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                // a copy: the watch list grows while the tables are added
                for (DefragFileModel model : manager.getFileModelList().toArray(new DefragFileModel[0]))
                    if ("InUse".equals(model.getTableName()))
                        return Boolean.TRUE;
                return Boolean.FALSE;
            }
        }, false);
    }

    @Test
    public void f5InTheTablesViewShowsATableMadeAfterTheTablesWereRead() throws Exception {
        // Opening DEMODATA > Tables and waiting for the jobs makes the view read the table list
        // first. Only then is LateComer created, so it can show only after F5 on the tree.
        IServerDatabase db = ServerManager.getManager().getLocalServer(false).getDatabase("DEMODATA");
        IViewPart tables = MonitorIT.showView(openDefragmenter(), DefragServerTablesTreeView.ID);
        final Tree tree = showPath(tables, "DEMODATA", "Tables");
        UITestHelper.waitForJobs();
        db.executeSQLCommand("CREATE TABLE LateComer (Id INTEGER)").close();
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                Event f5 = new Event();
                f5.keyCode = SWT.F5;
                tree.notifyListeners(SWT.KeyDown, f5);
                return null;
            }
        });
        showPath(tables, "DEMODATA", "Tables", "LateComer");
    }

    /**
     * Expands the Tables view's nodes below the databases along the path (names the labels start
     * with) until the last one shows; returns the view's tree.
     */
    private static Tree showPath(final IViewPart view, final String... path) throws Exception {
        // The one-element array lets the polling callback hand the tree back. Once set, it stays
        // set across later polls.
        final Tree[] shown = new Tree[1];
        waitFor(Arrays.toString(path), new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                for (Tree tree : UITestHelper.find(view.getSite().getShell(), Tree.class, new ArrayList<Tree>())) {
                    // The walk starts below the first root item, so path[0] is matched against
                    // that server's children. An empty tree gives no items, and the loop is
                    // skipped.
                    TreeItem[] items = tree.getItemCount() == 0 ? new TreeItem[0] : tree.getItem(0).getItems();
                    // For each name the last item whose label starts with it wins, and the walk
                    // stops for this tree when none matches. For ("DEMODATA", "Tables",
                    // "LateComer"), i=0 expands DEMODATA and i=1 expands Tables. If LateComer is
                    // not listed yet, i=2 breaks and the next poll tries again.
                    for (int i = 0; i < path.length && items.length > 0; i++) {
                        TreeItem found = null;
                        for (TreeItem item : items)
                            if (item.getText().startsWith(path[i]))
                                found = item;
                        if (found == null)
                            break;
                        // An Expand event is sent before setExpanded, because setExpanded alone
                        // fires no event. Collapsed items therefore get the same listener call a
                        // user's click would give.
                        if (!found.getExpanded()) {
                            Event expand = new Event();
                            expand.item = found;
                            tree.notifyListeners(SWT.Expand, expand);
                            found.setExpanded(true);
                        }
                        // The tree is recorded only when the last name matched, that is at i ==
                        // path.length - 1. For a 3-name path that is i == 2.
                        items = found.getItems();
                        if (i == path.length - 1)
                            shown[0] = tree;
                    }
                }
                return Boolean.valueOf(shown[0] != null);
            }
        }, true);
        return shown[0];
    }

    @Test
    public void cancelAllAsksFirstAndLeavesNoDefragmentationRunning() throws Exception {
        // The cancel-all menu action is run through runLater, and the confirmation dialog is then
        // found with waitForDialog and answered YES. After that, no defragmentation may be active
        // and none may be queued.
        IWorkbenchWindow window = openDefragmenter();
        MonitorIT.runLater(MonitorIT.windowAction(MonitorIT.menu(window), "com.altevio.psql.utilities.ui.defrag.cancelAll"));
        press((Dialog)waitForDialog(), IDialogConstants.YES_ID);
        waitFor("no defragmentation running", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(!ServerDefragManager.anyActiveDefragOps());
            }
        }, false);
        assertEquals(0, ServerDefragManager.getQueuedDefragmentersCnt());
    }

    /**
     * Returns the first watch-list model whose table name equals "DefragMe" exactly, or null when
     * there is none.
     */
    static DefragFileModel model(ServerDefragManager manager) {
        for (DefragFileModel model : manager.getFileModelList())
            if ("DefragMe".equals(model.getTableName()))
                return model;
        return null;
    }

    /**
     * Runs the launch action on the UI thread, then polls until a window shows the Defragmenter
     * perspective.
     */
    static IWorkbenchWindow openDefragmenter() throws Exception {
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                new ToolsLaunchDefragmenterAction().run();
                return null;
            }
        });
        // When several windows show the perspective, the last one in the workbench's window array
        // is returned.
        final IWorkbenchWindow[] found = new IWorkbenchWindow[1];
        waitFor("the Defragmenter window", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                    IWorkbenchPage page = w.getActivePage();
                    if (page != null && page.getPerspective().getId().equals(DefragPerspective.ID_PERSPECTIVE))
                        found[0] = w;
                }
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
        return found[0];
    }
}
