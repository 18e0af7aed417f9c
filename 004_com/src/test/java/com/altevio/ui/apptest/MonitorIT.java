/*
 * Exercises the Monitor window of the local server end to end. Tests open real client connections,
 * either JDBC sessions or a record-level cursor, then open the Monitor through LaunchHelper. They
 * show its views and check the table rows, the Delete actions, the preferences and the saved
 * window state. The static helpers do all widget work on the UI thread through UITestHelper.ui and
 * poll with waitFor until the views' own refreshes fill their tables. Actions that may open a
 * modal dialog run through asyncExec, so the test thread stays free to find and press that dialog.
 * Each test that opens a Monitor window closes it again with closeMonitor, and connect is also
 * used by NavigatorIT.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.press;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitFor;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

import pervasive.database.DBURI;
import pervasive.database.DBUtil;
import pervasive.database.Driver;
import pervasive.database.PsqlIOException;
import pervasive.database.SCursor;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.Server;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;
import com.altevio.psql.utilities.javadti.SettingID;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.MonitorPerspective;
import com.altevio.psql.utilities.ui.actions.LaunchHelper;
import com.altevio.psql.utilities.ui.actions.ToolsLaunchMonitorAction;
import com.altevio.psql.utilities.ui.monitor.actions.ColumnSelectionAction;
import com.altevio.psql.utilities.ui.monitor.actions.ExpandCollapseAction;
import com.altevio.psql.utilities.ui.monitor.actions.ResetDeltaAction;
import com.altevio.psql.utilities.ui.monitor.model.SQLSessionModel;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.views.CommStatsView;
import com.altevio.psql.utilities.ui.monitor.views.MkdeFilesView;
import com.altevio.psql.utilities.ui.monitor.views.MkdeResourceUsageView;
import com.altevio.psql.utilities.ui.monitor.views.MkdeSessionsView;
import com.altevio.psql.utilities.ui.monitor.views.SQLSessionsView;
import com.altevio.psql.utilities.ui.utils.FilePersistStore;
import com.altevio.ui.Advisor;

/**
 * The Monitor window of the local stand-in server (run-ui-tests.sh starts it).
 */
public class MonitorIT {

    /**
     * A JDBC session as monuser creates and reads MonitorRead. The session's row must then name
     * DEMODATA and the files view must list MonitorRead. Deleting the selected row and confirming
     * with OK must end the session, so that the same Statement afterwards throws.
     */
    @Test
    public void sqlSessionsAndActiveFilesShowAnOpenSessionWhichDeleteEnds() throws Exception {
        final IServer server = ServerManager.getManager().getLocalServer(false);
        Connection sql = connect(server, "monuser");
        Statement st = sql.createStatement();
        st.executeUpdate("CREATE TABLE MonitorRead (Id INTEGER)");
        st.executeQuery("SELECT * FROM MonitorRead").close();

        final IWorkbenchWindow window = openMonitor(server);
        final SQLSessionsView sessions = (SQLSessionsView)showView(window, SQLSessionsView.ID);
        // The row found here is kept and selected later, after the files view has been shown in
        // between.
        final TableItem row = waitForRow(sessions, "monuser");
        assertTrue(ui(new UITestHelper.Call<String>() {
            public String call() {
                return rowText(row);
            }
        }).contains("DEMODATA"));
        waitForRow(showView(window, MkdeFilesView.ID), "MonitorRead");

        // Showing the sessions view again brings it to the front before its row is selected and
        // its Delete handler runs.
        showView(window, SQLSessionsView.ID);
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                select(row);
                return null;
            }
        });
        // The Delete handler opens a confirmation dialog, so it runs asynchronously; waitForDialog
        // on this thread then picks up that dialog and press answers it with OK.
        runLater(sessions.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId()));
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        // The session list is read from the server through sqlUsers rather than from the view, so
        // this wait does not depend on the view's refresh timing.
        waitFor("the stand-in to drop the session", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(!sqlUsers(server).contains("monuser"));
            }
        }, false);
        // Only an SQLException lets the test pass; a query that still succeeds reaches fail.
        try {
            st.executeQuery("SELECT * FROM MonitorRead");
            fail("the deleted session still answers");
        }
        catch (SQLException ended) {
        }
        closeMonitor(window);
    }

    /**
     * The per-server state file under the FilePersistStore root is deleted first, so its presence
     * after closing proves that this close wrote it. MkdeSessionsView, shown last, must be the
     * active part when the next Monitor window of the same server opens.
     */
    @Test
    public void closingSavesTheWindowStateThatTheNextMonitorWindowRestores() throws Exception {
        final IServer server = ServerManager.getManager().getLocalServer(false);
        File state = new File(FilePersistStore.getStoreRoot(), "monitor/" + server.getName() + "/window_state_V1.xml");
        state.delete();
        IWorkbenchWindow window = openMonitor(server);
        showView(window, MkdeSessionsView.ID);
        closeMonitor(window);
        assertTrue(state.exists());
        // A closed workbench window returns a null shell, so this confirms that closeMonitor
        // really closed the window.
        assertNull(window.getShell());

        window = openMonitor(server);
        assertTrue(ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof MkdeSessionsView);
            }
        }));
        closeMonitor(window);
    }

    /**
     * Empty text matches any row, because every string contains "". The resource usage and
     * communication views therefore only have to show at least one row each. Reset Delta then runs
     * on the communication view, and the mkdeuser session is deleted as in the SQL test.
     */
    @Test
    public void recordEngineViewsShowTheStandInFiguresAndDeleteEndsASession() throws Exception {
        IServer server = ServerManager.getManager().getLocalServer(false);
        Statement st = connect(server, "mkdeuser").createStatement();
        st.executeQuery("SELECT * FROM X$File").close();
        IWorkbenchWindow window = openMonitor(server);
        waitForRow(showView(window, MkdeResourceUsageView.ID), "");
        IViewPart comm = showView(window, CommStatsView.ID);
        waitForRow(comm, "");
        runLater(toolAction(comm, ResetDeltaAction.class));
        final IViewPart sessions = showView(window, MkdeSessionsView.ID);
        final TableItem row = waitForRow(sessions, "mkdeuser");
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                select(row);
                return null;
            }
        });
        runLater(sessions.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId()));
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        // A final copy of server, so that the anonymous Call below can read it.
        final IServer local = server;
        waitFor("the stand-in to drop the session", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(!sqlUsers(local).contains("mkdeuser"));
            }
        }, false);
        try {
            st.executeQuery("SELECT * FROM X$File");
            fail("the deleted session still answers");
        }
        catch (SQLException ended) {
        }
        closeMonitor(window);
    }

    /**
     * MONITORREC is created through SQL and then opened by recuser through a record-level cursor
     * outside JDBC. The files view must list the table, and selecting recuser's row must list its
     * MONITORREC.MKD handle. Delete must end the client, so that the same cursor call afterwards
     * throws PsqlIOException.
     */
    @Test
    public void aRecordLevelClientIsListedWithItsFileAndHandleAndDeleteEndsIt() throws Exception {
        IServer server = ServerManager.getManager().getLocalServer(false);
        Connection sql = connect(server, "creator");
        sql.createStatement().executeUpdate("CREATE TABLE MONITORREC (Id INTEGER)");
        sql.close();
        final SCursor cursor = Driver.establishSession().connectToDatabase().createSCursor(1024);
        DBUtil.openDBResource(cursor, new DBURI("recuser", "localhost", "DEMODATA", null, "MONITORREC", null, null, null), "", 0);
        // The call must return 0 before the Monitor opens; the same call is repeated below to
        // probe whether the client still exists.
        assertEquals(0, cursor.BTRV(41, 128));
        IWorkbenchWindow window = openMonitor(server);
        waitForRow(showView(window, MkdeFilesView.ID), "MONITORREC");
        final IViewPart sessions = showView(window, MkdeSessionsView.ID);
        final TableItem row = waitForRow(sessions, "recuser");
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                select(row);
                return null;
            }
        });
        // The handle row only has to appear in some visible table of the window after the client
        // row is selected, because tables() scans the whole shell.
        waitForRow(sessions, "MONITORREC.MKD");
        runLater(sessions.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId()));
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        // The probe gives FALSE whenever the call returns at all, whatever its status, and TRUE
        // only once it throws PsqlIOException.
        waitFor("the stand-in to end the client", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                try {
                    cursor.BTRV(41, 128);
                    return Boolean.FALSE;
                }
                catch (PsqlIOException ended) {
                    return Boolean.TRUE;
                }
            }
        }, false);
        closeMonitor(window);
    }

    /**
     * Sets the refresh rate to 7 through the window's menu action and waits for the preference to
     * change. It then clears Host Name in the SQL sessions column dialog and checks the stored
     * visible columns. Finally it toggles expand/collapse on the files view and waits until
     * "monitor.files.view.expanded" becomes false.
     */
    @Test
    public void refreshRateColumnChoiceAndHiddenHandlesAreKept() throws Exception {
        final IPreferenceStore prefs = DBNavigatorPlugin.getDefault().getPreferenceStore();
        IWorkbenchWindow window = openMonitor(ServerManager.getManager().getLocalServer(false));
        runLater(windowAction(menu(window), "com.altevio.psql.utilities.ui.monitor.refreshRate"));
        final InputDialog rate = (InputDialog)waitForDialog();
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // The rate dialog's first Text widget is taken to be its input field.
                UITestHelper.find(rate.getShell(), Text.class, new ArrayList<Text>()).get(0).setText("7");
                return null;
            }
        });
        press(rate, IDialogConstants.OK_ID);
        waitFor("the new refresh rate", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(prefs.getInt("monitor.automatic.refresh.sec") == 7);
            }
        }, false);

        IViewPart sessions = showView(window, SQLSessionsView.ID);
        runLater(toolAction(sessions, ColumnSelectionAction.class));
        final Dialog columns = (Dialog)waitForDialog();
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // Only the check box labelled exactly "Host Name" is cleared; every other box
                // keeps its state.
                for (Button check : UITestHelper.find(columns.getShell(), Button.class, new ArrayList<Button>()))
                    if (check.getText().equals("Host Name"))
                        check.setSelection(false);
                return null;
            }
        });
        press(columns, IDialogConstants.OK_ID);
        IViewPart files = showView(window, MkdeFilesView.ID);
        // strToIntArray parses the stored list of visible column indexes; the test expects seven
        // of them, with 2 as the second.
        int[] visible = MonitorUtil.strToIntArray(prefs.getString("monitor.sql.session.view.table.visible.columns"));
        assertEquals(7, visible.length);
        assertEquals(2, visible[1]);
        runLater(toolAction(files, ExpandCollapseAction.class));
        showView(window, SQLSessionsView.ID);
        waitFor("the hidden handles saved", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(!prefs.getBoolean("monitor.files.view.expanded"));
            }
        }, false);
        closeMonitor(window);
    }

    /**
     * Runs the Tools action the way a menu click would and accepts its server dialog with OK. A
     * Monitor window for the local server must then exist, and the choice must be stored as
     * "monitor.default.server" under the server's full name.
     */
    @Test
    public void theMonitorToolOpensTheMonitorOfTheServerPicked() throws Exception {
        IServer server = ServerManager.getManager().getLocalServer(false);
        runLater(new ToolsLaunchMonitorAction());
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        closeMonitor(monitorWindow(server));
        assertEquals(server.getFullName(), DBNavigatorPlugin.getDefault().getPreferenceStore().getString("monitor.default.server"));
    }

    /**
     * The .invalid top-level domain never resolves, so launching must show an error dialog; after
     * OK, only the one main workbench window may remain.
     */
    @Test
    public void aServerThatCannotBeReachedShowsAnErrorAndNoMonitorWindow() throws Exception {
        final IServer server = new Server("nosuchhost.invalid", "", "");
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                LaunchHelper.createMonitorLaunchHelper(server).launchWindow();
                return null;
            }
        });
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        assertEquals(1, PlatformUI.getWorkbench().getWorkbenchWindowCount());
    }

    static Connection connect(IServer server, String user) throws Exception {
        // Reads the current value of setting 132 from the server's DTI connection and uses it as
        // the port of a JDBC connection to DEMODATA on localhost, with an empty password.
        String port = new SettingID(server.getDtiConnection(), "").getValue(132L, DTICONSTS.CURRENT)[0];
        // Loading the driver class registers it with DriverManager before getConnection is called.
        Class.forName("com.altevio.jdbc.v2.Driver");
        return DriverManager.getConnection("jdbc:pervasive://localhost:" + port + "/DEMODATA", user, "");
    }

    static IMenuManager menu(IWorkbenchWindow window) {
        // The menu manager comes from the Advisor's configurer for this window; windowAction then
        // searches it.
        return Advisor.getDefault().getConfigurer().getWindowConfigurer(window).getActionBarConfigurer().getMenuManager();
    }

    /** The action of the class on the view's tool bar. */
    static IAction toolAction(IViewPart view, Class<?> type) {
        // Only direct tool bar items that are ActionContributionItems are checked, and the first
        // action of the given type is returned.
        for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems())
            if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem)item).getAction()))
                return ((ActionContributionItem)item).getAction();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the action later on the UI thread: it may open a modal dialog. */
    static void runLater(final IAction action) {
        // asyncExec returns at once; running the action synchronously inside ui would block on a
        // modal dialog that the test could then never press.
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                action.run();
            }
        });
    }

    /** The users of the SQL sessions that the stand-in lists. */
    static List<String> sqlUsers(IServer server) throws Exception {
        // The info object is disposed once the user names have been copied into the list.
        SQLConnectionInfo info = SQLConnectionInfo.getObj(server.getDtiConnection(), "");
        List<String> users = new ArrayList<String>();
        for (SQLSessionModel session : MonitorUtil.getSQLSessionModels(info))
            users.add(session.getUserName());
        info.dispose();
        return users;
    }

    static IWorkbenchWindow openMonitor(final IServer server) throws Exception {
        // launchWindow runs on the UI thread, and the window is then located by polling in
        // monitorWindow.
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                LaunchHelper.createMonitorLaunchHelper(server).launchWindow();
                return null;
            }
        });
        return monitorWindow(server);
    }

    /** Waits for the Monitor window of the server. */
    static IWorkbenchWindow monitorWindow(final IServer server) throws Exception {
        // The one-element array lets the anonymous Call hand its result back; the loop keeps the
        // last matching window, not the first.
        final IWorkbenchWindow[] found = new IWorkbenchWindow[1];
        waitFor("the Monitor window", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                    IWorkbenchPage page = w.getActivePage();
                    // A window counts only when its active page shows the Monitor perspective and
                    // has an input, which is cast to the server below.
                    if (page != null && page.getPerspective().getId().equals(MonitorPerspective.ID_PERSPECTIVE)
                            && page.getInput() != null)
                        found[0] = w;
                }
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
        // The input's full name must equal the requested server's full name, so a Monitor window
        // of another server fails the test.
        assertEquals(server.getFullName(), ui(new UITestHelper.Call<String>() {
            public String call() {
                return ((IServer)found[0].getActivePage().getInput()).getFullName();
            }
        }));
        return found[0];
    }

    static void closeMonitor(IWorkbenchWindow window) throws Exception {
        close(window, "com.altevio.psql.utilities.ui.monitor.close");
    }

    /** Runs the window's File > Close. */
    static void close(final IWorkbenchWindow window, final String closeId) throws Exception {
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                windowAction(menu(window), closeId).run();
                return null;
            }
        });
    }

    /** The action of an action set in the menus or tool bars of a window. */
    static IAction windowAction(IContributionManager manager, String id) {
        // Searches depth first. Each SubContributionItem wrapper is unwrapped, and an
        // ActionContributionItem matches on its action's id. Any item that is itself a
        // contribution manager, such as a submenu, is searched recursively. The method returns
        // null when nothing matches.
        for (IContributionItem item : manager.getItems()) {
            if (item instanceof SubContributionItem)
                item = ((SubContributionItem)item).getInnerItem();
            if (item instanceof ActionContributionItem && id.equals(((ActionContributionItem)item).getAction().getId()))
                return ((ActionContributionItem)item).getAction();
            IAction found = item instanceof IContributionManager ? windowAction((IContributionManager)item, id) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    static IViewPart showView(final IWorkbenchWindow window, final String id) throws Exception {
        return ui(new UITestHelper.Call<IViewPart>() {
            public IViewPart call() throws Exception {
                // showView opens or activates the view on the window's active page and returns it.
                return window.getActivePage().showView(id);
            }
        });
    }

    /** Selects the row as a click would. */
    static void select(TableItem row) {
        // setSelection alone fires no event, so a Selection event carrying the item is sent to the
        // table's listeners, which is how the view learns of a click.
        row.getParent().setSelection(row);
        Event click = new Event();
        click.item = row;
        row.getParent().notifyListeners(SWT.Selection, click);
    }

    /** The visible tables of the window's active view. */
    static List<Table> tables(IViewPart view) {
        List<Table> tables = new ArrayList<Table>();
        // The whole shell of the view's window is scanned, so a visible table of any view in that
        // window can supply the row.
        for (Table table : UITestHelper.find(view.getSite().getShell(), Table.class, new ArrayList<Table>()))
            if (table.isVisible())
                tables.add(table);
        return tables;
    }

    /** Waits until a table of the view's window has a row containing the text. */
    static TableItem waitForRow(final IViewPart view, final String text) throws Exception {
        final TableItem[] found = new TableItem[1];
        // The found row is the last matching row of the last table searched; with empty text this
        // just waits for any visible table to have a row.
        waitFor("a row with " + text, new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                for (Table table : tables(view))
                    for (TableItem item : table.getItems())
                        if (rowText(item).contains(text))
                            found[0] = item;
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
        return found[0];
    }

    static String rowText(TableItem item) {
        StringBuilder text = new StringBuilder();
        // Appends every column's text followed by '|'. Columns "monuser" and "DEMODATA" therefore
        // give "monuser|DEMODATA|", and contains() in the checks matches text from any column.
        for (int i = 0; i < item.getParent().getColumnCount(); i++)
            text.append(item.getText(i)).append('|');
        return text.toString();
    }
}
