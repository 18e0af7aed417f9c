package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.press;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitFor;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;
import com.altevio.psql.utilities.javadti.SettingID;
import com.altevio.psql.utilities.ui.MonitorPerspective;
import com.altevio.psql.utilities.ui.actions.LaunchHelper;
import com.altevio.psql.utilities.ui.monitor.model.SQLSessionModel;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.views.MkdeFilesView;
import com.altevio.psql.utilities.ui.monitor.views.MkdeSessionsView;
import com.altevio.psql.utilities.ui.monitor.views.SQLSessionsView;
import com.altevio.psql.utilities.ui.utils.FilePersistStore;
import com.altevio.ui.Advisor;

/**
 * A23, A59-A67: the Monitor window of the local stand-in server (run-ui-tests.sh starts it).
 */
public class MonitorIT {

    @Test
    public void sqlSessionsAndActiveFilesShowAnOpenSessionWhichDeleteEnds() throws Exception {
        final IServer server = ServerManager.getManager().getLocalServer(false);
        String port = new SettingID(server.getDtiConnection(), "").getValue(132L, DTICONSTS.CURRENT)[0];
        Class.forName("com.altevio.jdbc.v2.Driver");
        Connection sql = DriverManager.getConnection("jdbc:pervasive://localhost:" + port + "/DEMODATA", "monuser", "");
        Statement st = sql.createStatement();
        st.executeUpdate("CREATE TABLE MonitorRead (Id INTEGER)");
        st.executeQuery("SELECT * FROM MonitorRead").close();

        final IWorkbenchWindow window = openMonitor(server);
        final SQLSessionsView sessions = (SQLSessionsView)showView(window, SQLSessionsView.ID);
        final TableItem row = waitForRow(sessions, "monuser");
        assertTrue(ui(new UITestHelper.Call<String>() {
            public String call() {
                return rowText(row);
            }
        }).contains("DEMODATA"));
        waitForRow(showView(window, MkdeFilesView.ID), "MONITORREAD");

        showView(window, SQLSessionsView.ID);
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                select(row);
                return null;
            }
        });
        // the confirmation is modal: the action runs later on the UI thread
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                sessions.getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.DELETE.getId()).run();
            }
        });
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        waitFor("the stand-in to drop the session", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(!sqlUsers(server).contains("monuser"));
            }
        }, false);
        sql.close();
        closeMonitor(window);
    }

    @Test
    public void closingSavesTheWindowStateThatTheNextMonitorWindowRestores() throws Exception {
        final IServer server = ServerManager.getManager().getLocalServer(false);
        File state = new File(FilePersistStore.getStoreRoot(), "monitor/" + server.getName() + "/window_state_V1.xml");
        state.delete();
        IWorkbenchWindow window = openMonitor(server);
        showView(window, MkdeSessionsView.ID);
        closeMonitor(window);
        assertTrue(state.exists());
        assertNull(window.getShell());

        window = openMonitor(server);
        assertTrue(ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof MkdeSessionsView);
            }
        }));
        closeMonitor(window);
    }

    /** The users of the SQL sessions that the stand-in lists. */
    static List<String> sqlUsers(IServer server) throws Exception {
        SQLConnectionInfo info = SQLConnectionInfo.getObj(server.getDtiConnection(), "");
        List<String> users = new ArrayList<String>();
        for (SQLSessionModel session : MonitorUtil.getSQLSessionModels(info))
            users.add(session.getUserName());
        info.dispose();
        return users;
    }

    static IWorkbenchWindow openMonitor(final IServer server) throws Exception {
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                LaunchHelper.createMonitorLaunchHelper(server).launchWindow();
                return null;
            }
        });
        final IWorkbenchWindow[] found = new IWorkbenchWindow[1];
        waitFor("the Monitor window", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                    IWorkbenchPage page = w.getActivePage();
                    if (page != null && page.getPerspective().getId().equals(MonitorPerspective.ID_PERSPECTIVE)
                            && page.getInput() != null)
                        found[0] = w;
                }
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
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
                windowAction(Advisor.getDefault().getConfigurer().getWindowConfigurer(window)
                        .getActionBarConfigurer().getMenuManager(), closeId).run();
                return null;
            }
        });
    }

    /** The action of an action set in the menus or tool bars of a window. */
    static IAction windowAction(IContributionManager manager, String id) {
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
                return window.getActivePage().showView(id);
            }
        });
    }

    /** Selects the row as a click would. */
    static void select(TableItem row) {
        row.getParent().setSelection(row);
        Event click = new Event();
        click.item = row;
        row.getParent().notifyListeners(SWT.Selection, click);
    }

    /** The visible tables of the window's active view. */
    static List<Table> tables(IViewPart view) {
        List<Table> tables = new ArrayList<Table>();
        for (Table table : UITestHelper.find(view.getSite().getShell(), Table.class, new ArrayList<Table>()))
            if (table.isVisible())
                tables.add(table);
        return tables;
    }

    /** Waits until a table of the view's window has a row containing the text. */
    static TableItem waitForRow(final IViewPart view, final String text) throws Exception {
        final TableItem[] found = new TableItem[1];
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
        for (int i = 0; i < item.getParent().getColumnCount(); i++)
            text.append(item.getText(i)).append('|');
        return text.toString();
    }
}
