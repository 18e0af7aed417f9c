/*
 * Drives the database navigator tree against the local server. Tests create databases, tables,
 * groups and users, run the tree's context-menu, menu-bar, tool-bar and global actions, and answer
 * the dialogs and wizards those actions open. They then check the tree, the server objects and the
 * stored preferences. Nodes are reached through child and find, which match a child's facet name
 * ignoring case under an expanded parent. waitFor polls until children that are read in the
 * background appear. Actions are looked up on the UI thread and run later through asyncExec, so
 * the test thread can wait for and press the dialog, and waitForJobs lets background jobs end
 * before the checks.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.display;
import static com.altevio.ui.apptest.UITestHelper.press;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitFor;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static com.altevio.ui.apptest.UITestHelper.waitForJobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.core.v9.TableStatModel;
import com.altevio.psql.utilities.ui.DBNavigatorTreeView;
import com.altevio.psql.utilities.ui.widgets.DbSelector;
import com.altevio.psql.utilities.ui.wizards.newgroup.CreateGroupWizard;
import com.altevio.psql.utilities.ui.wizards.newuser.CreateUserWizard;

/**
 * The database navigator on the stand-in server that run-ui-tests.sh starts (its local
 * installation, database DEMODATA).
 */
public class NavigatorIT {
    /**
     * The one context-menu entry whose text switches between "Login" and "Logout [user]", so the
     * tests look it up again after each run.
     */
    private static final String LOGIN = "com.altevio.psql.utilities.ui.navigator.login";

    @Test
    public void treeShowsTheLocalServerItsDatabasesAndTheirTables() throws Exception {
        // Invoice is created through the database object, so the tree shows it only after the
        // Tables node is refreshed.
        Object db = child(child(localServer(), "databases"), "DEMODATA");
        ((IServerDatabase)db).executeSQLCommand("CREATE TABLE Invoice (Id INTEGER)").close();

        Object tables = child(db, "tables");
        assertEquals("Tables", label(tables));
        refresh(tables);
        // child finds the node ignoring case, but the label check then requires the exact spelling
        // "Invoice".
        assertEquals("Invoice", label(child(tables, "Invoice")));
    }

    @Test
    public void loginAndLogoutOfASecuredDatabase() throws Exception {
        // SECURED is created with security on and password "secret". It is closed so that the
        // tree's node starts out disconnected, then logged into through the context menu and its
        // dialog, and later logged out again.
        IServer server = localServer();
        IServerDatabase created = server.createDatabase("SECURED", null, true, false, true, false, 0, false, 0, null, false);
        created.setSecurity("secret", 1);
        created.close();
        IServerDatabase db = (IServerDatabase)child(child(server, "databases"), "SECURED");
        // Closing the node's database object leaves Login with a closed database to open.
        db.close();

        run(popupAction(db, LOGIN));
        Dialog dialog = (Dialog)waitForDialog();
        // type fills the dialog's editable fields in their order: the user name first, then the
        // password.
        type(dialog, "Master", "secret");
        press(dialog, IDialogConstants.OK_ID);
        waitForJobs();
        // On failure, the message is the dialog's label text read on the UI thread; once the
        // dialog is closed, dialogText yields "".
        assertTrue(ui(dialogText(dialog)), db.isConnected());
        assertEquals("Logout [Master]", popupAction(db, LOGIN).getText());
        // the table statistics (Table Properties) are read with this login's credentials
        db.executeSQLCommand("CREATE TABLE Stat (Id INTEGER)").close();
        assertEquals("Stat", db.getTableStat("Stat").getValue(TableStatModel.ID_NAME));

        run(popupAction(db, LOGIN));
        waitForJobs();
        assertFalse(db.isConnected());
        assertEquals("Login", popupAction(db, LOGIN).getText());
    }

    @Test
    public void aWrongPasswordKeepsTheLoginDialogOpen() throws Exception {
        // Same setup as the login test, but with a wrong password the dialog must stay open with
        // its shell alive and the database unconnected; Cancel must not connect it either.
        IServer server = localServer();
        IServerDatabase created = server.createDatabase("LOCKED", null, true, false, true, false, 0, false, 0, null, false);
        created.setSecurity("secret", 1);
        created.close();
        IServerDatabase db = (IServerDatabase)child(child(server, "databases"), "LOCKED");
        db.close();

        run(popupAction(db, LOGIN));
        Dialog dialog = (Dialog)waitForDialog();
        type(dialog, "Master", "wrong");
        press(dialog, IDialogConstants.OK_ID);
        waitForJobs();
        assertNotNull(dialog.getShell());
        assertFalse(db.isConnected());
        press(dialog, IDialogConstants.CANCEL_ID);
        waitForJobs();
        assertFalse(db.isConnected());
    }

    @Test
    public void newServerWizardRefusesAKnownServerName() throws Exception {
        // The add-server wizard's page must be complete for a new host name and incomplete for the
        // name of a server that is already in the tree.
        IServer server = localServer();
        run(menuAction(UITestHelper.menuBar(), "com.altevio.psql.utilities.ui.addServerAction"));
        final WizardDialog dialog = (WizardDialog)waitForDialog();
        UITestHelper.Call<Boolean> complete = new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(dialog.getCurrentPage().isPageComplete());
            }
        };
        type(dialog, "otherhost");
        assertTrue(ui(complete).booleanValue());
        type(dialog, server.getName());
        assertFalse(ui(complete).booleanValue());
        press(dialog, IDialogConstants.CANCEL_ID);
    }

    @Test
    public void disconnectServer() throws Exception {
        IServer server = localServer();
        // Expanding Databases connects the server, which the next assertion relies on.
        child(server, "databases");
        assertTrue(server.isConnected());
        // Disconnecting through the context menu must leave the server unconnected; refreshing
        // Servers must then put a new server object of the same name in the tree.
        run(popupAction(server, "com.altevio.psql.utilities.ui.server.disconnect"));
        waitForJobs();
        assertFalse(server.isConnected());

        // the servers read again, so that the other tests find connectable ones
        final Object servers = server.getParent();
        final IServer old = server;
        refresh(servers);
        waitFor("the servers read again", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                Object now = find(servers, old.getName());
                // The identity check requires a newly read object, not the old node shown again.
                return Boolean.valueOf(now != null && now != old);
            }
        }, true);
    }

    @Test
    public void disconnectDatabase() throws Exception {
        // Opening Tables connects the database, and its label gains a bracketed user. Disconnect
        // must collapse the node and bring the label back to plain "DEMODATA".
        final IServerDatabase db = (IServerDatabase)child(child(localServer(), "databases"), "DEMODATA");
        child(db, "tables");
        assertTrue(db.isConnected());
        waitFor("the database's label with its user", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                // The node is relabelled on each poll, because the user may be known only some
                // time after the connection opens.
                view().getViewer().update(db, null);
                return Boolean.valueOf(item(db).getText().contains("["));
            }
        }, true);
        run(popupAction(db, "com.altevio.psql.utilities.ui.database.disconnect"));
        waitForJobs();
        assertFalse(db.isConnected());
        waitFor("the database shown closed, without its user", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(!view().getViewer().getExpandedState(db) && item(db).getText().equals("DEMODATA"));
            }
        }, true);
    }

    /** The label of a database opened in the tree names its user exactly when its menu offers Logout. */
    @Test
    public void anOpenedDatabaseShowsItsUserAsItsMenuDoes() throws Exception {
        // OPENED has no security; Login runs on it while it is open, and Tables is expanded again
        // at once. The menu must then offer "Logout [Master]" and the label must read exactly
        // "OPENED [Master]".
        IServer server = localServer();
        server.createDatabase("OPENED", null, true, false, true, false, 0, false, 0, null, false).close();
        final IServerDatabase db = (IServerDatabase)child(child(server, "databases"), "OPENED");
        child(db, "tables");
        run(popupAction(db, LOGIN));
        waitForJobs();
        child(db, "tables"); // opened again, quickly: no pending node refreshes it
        waitForJobs();
        assertEquals("Logout [Master]", popupAction(db, LOGIN).getText());
        waitFor("the database's label with its user", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(item(db).getText().equals("OPENED [Master]"));
            }
        }, true);
    }

    @Test
    public void newServerIsListedAndStoredInThePreferences() throws Exception {
        // Called so that the Servers node is expanded and read before the wizard adds another
        // server.
        localServer();
        IAction add = menuAction(UITestHelper.menuBar(), "com.altevio.psql.utilities.ui.addServerAction");
        assertNotNull(add);
        run(add);
        WizardDialog dialog = (WizardDialog)waitForDialog();
        type(dialog, "localhost");
        press(dialog, IDialogConstants.FINISH_ID);
        waitForJobs();

        // Adding "localhost" must create its node under Servers and add it to the core plugin's
        // comma-separated "engines" preference.
        assertNotNull(child(child(child(null, "pervasive.psql"), "servers"), "localhost"));
        Preferences prefs = DbcorePlugin.getDefault().getPluginPreferences();
        assertTrue(Arrays.asList(prefs.getString("engines").split(",")).contains("localhost"));
    }

    @Test
    public void newDatabaseFromTheServersMenu() throws Exception {
        IServer server = localServer();
        // The add-database wizard takes the name in its first editable field; after Finish, ORDERS
        // must appear under Databases.
        run(popupAction(server, "com.altevio.psql.utilities.ui.server.addDb"));
        WizardDialog dialog = (WizardDialog)waitForDialog();
        type(dialog, "ORDERS");
        press(dialog, IDialogConstants.FINISH_ID);
        waitForJobs();

        assertNotNull(child(child(server, "databases"), "ORDERS"));
    }

    @Test
    public void newGroupAndNewUserOfASecuredDatabase() throws Exception {
        IServer server = localServer();
        IServerDatabase created = server.createDatabase("STAFF", null, true, false, true, false, 0, false, 0, null, false);
        created.setSecurity("secret", 1);
        Object db = child(child(server, "databases"), "STAFF");
        ((IServerDatabase)db).setCredentials("Master", "secret");

        final Object groups = child(db, "groups");
        final Object users = child(db, "users");
        // Both nodes are expanded on the UI thread, and waitForJobs lets their children load
        // before the add actions run.
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                view().getViewer().setExpandedState(groups, true);
                view().getViewer().setExpandedState(users, true);
                return null;
            }
        });
        waitForJobs();
        run(popupAction(groups, "com.altevio.psql.utilities.ui.addGroupAction"));
        WizardDialog dialog = (WizardDialog)waitForDialog();
        type(dialog, "Clerks");
        press(dialog, IDialogConstants.FINISH_ID);
        waitForJobs();
        assertNotNull(child(groups, "Clerks"));

        run(popupAction(users, "com.altevio.psql.utilities.ui.addUserAction"));
        dialog = (WizardDialog)waitForDialog();
        // The new user gets a name and the same password twice; the wizard's first combo must
        // default to "(none)".
        type(dialog, "Ann", "pw1", "pw1");
        final WizardDialog userDialog = dialog;
        assertEquals("(none)", ui(new UITestHelper.Call<String>() {
            public String call() {
                return UITestHelper.find(userDialog.getShell(), Combo.class, new ArrayList<Combo>()).get(0).getText();
            }
        }));
        press(dialog, IDialogConstants.FINISH_ID);
        waitForJobs();
        assertNotNull(child(users, "Ann"));
    }

    /** Back on the context page and on to another database, the user and group pages keep only that database's checks. */
    @Test
    public void newUserAndGroupPagesDropTheChecksOfTheDatabasePickedBefore() throws Exception {
        // Each wizard is opened on CREW0 and its next page's listener counts are taken. It then
        // goes back and takes the counts again with CREW1 picked. Equal counts show that the
        // second pass left no listeners behind from the first database.
        IServer server = localServer();
        final IServerDatabase[] dbs = new IServerDatabase[2];
        for (int i = 0; i < 2; i++) {
            // Both databases are secured, given Master credentials and have Users expanded, so
            // either one can be picked in the wizards.
            server.createDatabase("CREW" + i, null, true, false, true, false, 0, false, 0, null, false).setSecurity("secret", 1);
            dbs[i] = (IServerDatabase)child(child(server, "databases"), "CREW" + i);
            dbs[i].setCredentials("Master", "secret");
            child(dbs[i], "users");
        }
        for (IWizard wizard : new IWizard[] { new CreateUserWizard(dbs[0], false), new CreateGroupWizard(dbs[0], false) }) {
            final WizardDialog dialog = UITestHelper.openWizard(wizard);
            String[] counts = new String[2];
            for (int i = 0; i < 2; i++) {
                // Only the second pass goes back, because the dialog opens on the context page.
                if (i > 0)
                    press(dialog, IDialogConstants.BACK_ID);
                final IServerDatabase picked = dbs[i];
                ui(new UITestHelper.Call<Object>() {
                    public Object call() {
                        UITestHelper.find(dialog.getShell(), DbSelector.class, new ArrayList<DbSelector>()).get(0).setDatabase(picked);
                        return null;
                    }
                });
                press(dialog, IDialogConstants.NEXT_ID);
                counts[i] = listeners(dialog);
            }
            press(dialog, IDialogConstants.CANCEL_ID);
            // The wizard's window title serves as the assertion message, so a failure names the
            // wizard involved.
            assertEquals(wizard.getWindowTitle(), counts[0], counts[1]);
        }
    }

    /** The modify and focus listeners of the page's first field, then the verify listeners of each field. */
    private static String listeners(final WizardDialog dialog) throws Exception {
        final UITestHelper.Call<List<Text>> fields = new UITestHelper.Call<List<Text>>() {
            public List<Text> call() {
                // Only the Text widgets of the current page's control are collected, looked up
                // afresh on each call.
                return UITestHelper.find(((WizardPage)dialog.getCurrentPage()).getControl(), Text.class, new ArrayList<Text>());
            }
        };
        // The page counts as ready once its first field is enabled.
        waitFor("the page's fields", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                return Boolean.valueOf(fields.call().get(0).isEnabled());
            }
        }, true);
        return ui(new UITestHelper.Call<String>() {
            public String call() throws Exception {
                // getListeners is called through reflection; each call returns an array whose
                // length is the count for that event type. A page with three fields gives a string
                // shaped like "2 1 0 0 0": the Modify and FocusIn counts first, then one Verify
                // count per field.
                Method get = Widget.class.getMethod("getListeners", int.class);
                Text name = fields.call().get(0);
                String counts = ((Object[])get.invoke(name, SWT.Modify)).length + " " + ((Object[])get.invoke(name, SWT.FocusIn)).length;
                for (Text field : fields.call())
                    counts += " " + ((Object[])get.invoke(field, SWT.Verify)).length;
                return counts;
            }
        });
    }

    @Test
    public void deleteATableFromTheTree() throws Exception {
        // Scratch is looked up as "SCRATCH" through the case-insensitive find. After Delete and OK
        // the node must leave the tree, and the refreshed table names must no longer contain
        // SCRATCH.
        IServerDatabase db = (IServerDatabase)child(child(localServer(), "databases"), "DEMODATA");
        db.executeSQLCommand("CREATE TABLE Scratch (Id INTEGER)").close();
        final Object tables = child(db, "tables");
        refresh(tables);
        select(child(tables, "SCRATCH"));
        run(globalAction(ActionFactory.DELETE.getId()));
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        waitForJobs();
        waitFor("the table to leave the tree", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(find(tables, "SCRATCH") == null);
            }
        }, true);
        db.getTables().refresh();
        assertFalse(Arrays.asList(db.getTables().getNames()).contains("SCRATCH"));
    }

    @Test
    public void deletingADatabaseRemovesItsDataSourceNames() throws Exception {
        IServer server = localServer();
        // Unlike the other createDatabase calls here, the sixth argument is true, and the server
        // then lists OLDDATA among its DSNs; deleting the database must remove that DSN.
        server.createDatabase("OLDDATA", null, true, false, true, true, 0, false, 0, null, false);
        assertTrue(Arrays.asList(server.getAllDSNs(0)).contains("OLDDATA"));
        final Object databases = child(server, "databases");
        refresh(databases);
        select(child(databases, "OLDDATA"));
        run(globalAction(ActionFactory.DELETE.getId()));
        press((Dialog)waitForDialog(), IDialogConstants.OK_ID);
        waitForJobs();
        waitFor("the database to leave the tree", new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(find(databases, "OLDDATA") == null);
            }
        }, true);
        assertFalse(Arrays.asList(server.getAllDSNs(0)).contains("OLDDATA"));
    }

    @Test
    public void theWindowsRefreshButtonRereadsTheActiveNavigator() throws Exception {
        // The window's Refresh tool bar button is found by its action id "refresh" among the tool
        // bar items of the navigator's shell. It must be enabled, and with Tables selected it must
        // reread them so that FRESH appears.
        IServerDatabase db = (IServerDatabase)child(child(localServer(), "databases"), "DEMODATA");
        Object tables = child(db, "tables");
        db.executeSQLCommand("CREATE TABLE Fresh (Id INTEGER)").close();
        select(tables);
        IAction refresh = ui(new UITestHelper.Call<IAction>() {
            public IAction call() {
                view().getSite().getPage().activate(view());
                for (ToolBar bar : UITestHelper.find(view().getSite().getShell(), ToolBar.class, new ArrayList<ToolBar>()))
                    for (ToolItem item : bar.getItems())
                        if (item.getData() instanceof ActionContributionItem
                                && "refresh".equals(((ActionContributionItem)item.getData()).getAction().getId()))
                            return ((ActionContributionItem)item.getData()).getAction();
                return null;
            }
        });
        assertTrue(refresh.isEnabled());
        run(refresh);
        waitForJobs();
        assertNotNull(child(tables, "FRESH"));
    }

    @Test
    public void f5OnTablesShowsATableMadeThroughTheDriver() throws Exception {
        // Outside is created over a separate JDBC connection after getNames has read the names, so
        // only the Refresh command run through the handler service can bring it into the tree.
        IServer server = localServer();
        IServerDatabase db = (IServerDatabase)child(child(server, "databases"), "DEMODATA");
        Object tables = child(db, "tables");
        db.getTables().getNames();
        Connection con = MonitorIT.connect(server, "Master");
        con.createStatement().execute("CREATE TABLE Outside (Id INTEGER)");
        con.close();
        select(tables);
        // NotHandledException means no handler is active yet, so each poll activates the view and
        // forces its shell active before trying the command again.
        waitFor("F5 (the Refresh command) run by the Explorer", new UITestHelper.Call<Boolean>() {
            public Boolean call() throws Exception {
                view().getSite().getPage().activate(view());
                view().getSite().getShell().forceActive();
                try {
                    ((IHandlerService)view().getSite().getService(IHandlerService.class)).executeCommand("org.eclipse.ui.file.refresh", null);
                    return Boolean.TRUE;
                }
                catch (NotHandledException e) {
                    return Boolean.FALSE;
                }
            }
        }, true);
        waitForJobs();
        assertNotNull(child(tables, "OUTSIDE"));
    }

    @Test
    public void theExplorerOfANewWindowShowsTheTree() throws Exception {
        // A new window is opened; its Explorer tree must have a nonzero height and at least one
        // item.
        final IWorkbenchWindow first = UITestHelper.window();
        final IWorkbenchWindow[] second = new IWorkbenchWindow[1];
        UITestHelper.runAction(ActionFactory.OPEN_NEW_WINDOW.getId());
        try {
            waitFor("the tree shown in the new window's Explorer", new UITestHelper.Call<Boolean>() {
                public Boolean call() {
                    second[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (second[0] == first)
                        return Boolean.FALSE;
                    Tree tree = ((DBNavigatorTreeView)second[0].getActivePage().findView(DBNavigatorTreeView.ID_VIEW)).getViewer().getTree();
                    return Boolean.valueOf(tree.getBounds().height > 0 && tree.getItemCount() > 0);
                }
            }, true);
        } finally {
            ui(new UITestHelper.Call<Boolean>() {
                public Boolean call() {
                    // The && guard means the first window is never closed here.
                    return Boolean.valueOf(second[0] != first && second[0].close());
                }
            });
        }
    }

    /** Selects the node and runs the navigator's Refresh on it. */
    private static void refresh(Object element) throws Exception {
        // Selects the node, runs the navigator's Refresh handler on it and waits for the
        // background jobs to end.
        select(element);
        run(globalAction(ActionFactory.REFRESH.getId()));
        waitForJobs();
    }

    /** The navigator's handler of the global action (Delete, Refresh). */
    private static IAction globalAction(final String id) throws Exception {
        return ui(new UITestHelper.Call<IAction>() {
            public IAction call() {
                // Returns the handler that the navigator view registered for the global action id.
                return view().getViewSite().getActionBars().getGlobalActionHandler(id);
            }
        });
    }

    /** The local server's node. */
    private static IServer localServer() throws Exception {
        // Expands the top-level "pervasive.psql" node and then Servers, and returns the tree's
        // element named like ServerManager's local server rather than the manager's own object.
        Object servers = child(child(null, "pervasive.psql"), "servers");
        IServer server = ServerManager.getManager().getLocalServer(false);
        assertNotNull("no local server", server);
        return (IServer)child(servers, server.getName());
    }

    /** The navigator view (on the UI thread). */
    private static DBNavigatorTreeView view() {
        // Always uses the first workbench window's navigator, so tests that open more windows
        // still act on the main one.
        return (DBNavigatorTreeView)PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
                .findView(DBNavigatorTreeView.ID_VIEW);
    }

    /**
     * Expands the parent's node (the top level for null) until it shows a child facet of the name;
     * returns that child's element.
     */
    static Object child(final Object parent, final String name) throws Exception {
        final Object[] found = new Object[1];
        // Each try expands the parent (the top level needs no expanding) and looks for the name
        // again, because children may still be loading.
        waitFor("tree node " + name, new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                if (parent != null)
                    view().getViewer().setExpandedState(parent, true);
                found[0] = find(parent, name);
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
        return found[0];
    }

    /** Expands the node and waits until its children are read. */
    static void expand(final Object element) throws Exception {
        // Expands the node on the UI thread, then waits for jobs rather than for a particular
        // child.
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                view().getViewer().setExpandedState(element, true);
                return null;
            }
        });
        waitForJobs();
    }

    /** The child of the parent's node with the facet name, or null (on the UI thread). */
    private static Object find(Object parent, String name) {
        // If the parent has no tree item yet, null is returned and the caller's poll tries again;
        // a null parent means the tree's root items are searched.
        TreeItem parentItem = parent == null ? null : item(parent);
        if (parent != null && parentItem == null)
            return null;
        TreeItem[] items = parent == null ? view().getViewer().getTree().getItems() : parentItem.getItems();
        // Only items whose data is an IFacet count; the first whose name matches, ignoring case,
        // is returned.
        for (int i = 0; i < items.length; i++)
            if (items[i].getData() instanceof IFacet && ((IFacet)items[i].getData()).getName().equalsIgnoreCase(name))
                return items[i].getData();
        return null;
    }

    private static String label(final Object element) throws Exception {
        return ui(new UITestHelper.Call<String>() {
            public String call() {
                return item(element).getText();
            }
        });
    }

    private static TreeItem item(Object element) {
        // The viewer's widget for the element, or null while its tree item has not been created.
        return (TreeItem)view().getViewer().testFindItem(element);
    }

    private static void select(final Object element) throws Exception {
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // The reveal flag scrolls to the node and expands its ancestors.
                view().getViewer().setSelection(new StructuredSelection(element), true);
                return null;
            }
        });
    }

    /** Selects the element and returns the action with the id from the navigator's context menu. */
    private static IAction popupAction(final Object element, final String id) throws Exception {
        select(element);
        return ui(new UITestHelper.Call<IAction>() {
            public IAction call() {
                // Sending Show lets the menu manager fill the context menu for the current
                // selection. The entry is matched by its contribution item's id, and Hide then
                // closes the menu again.
                Menu menu = view().getViewer().getControl().getMenu();
                menu.notifyListeners(SWT.Show, new Event());
                IAction found = null;
                MenuItem[] items = menu.getItems();
                for (int i = 0; i < items.length; i++)
                    if (items[i].getData() instanceof ActionContributionItem
                            && id.equals(((ActionContributionItem)items[i].getData()).getId()))
                        found = ((ActionContributionItem)items[i].getData()).getAction();
                menu.notifyListeners(SWT.Hide, new Event());
                assertNotNull("no menu entry " + id, found);
                return found;
            }
        });
    }

    /** The action with the id in the menus, action set entries included. */
    private static IAction menuAction(IContributionManager manager, String id) {
        // Works like MonitorIT.windowAction, but an item matches on the contribution item's id
        // instead of its action's id.
        IContributionItem[] items = manager.getItems();
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
            if (item instanceof SubContributionItem)
                item = ((SubContributionItem)item).getInnerItem();
            if (item instanceof ActionContributionItem && id.equals(item.getId()))
                return ((ActionContributionItem)item).getAction();
            if (item instanceof IContributionManager) {
                IAction action = menuAction((IContributionManager)item, id);
                if (action != null)
                    return action;
            }
        }
        return null;
    }

    /** Runs the action later on the UI thread, as a click would; it may open a modal dialog. */
    private static void run(final IAction action) {
        // Returns at once, leaving the test thread free to wait for any dialog the action opens.
        display.asyncExec(new Runnable() {
            public void run() {
                action.run();
            }
        });
    }

    /** Types the values into the dialog's editable text fields, in their order. */
    private static void type(final Dialog dialog, final String... values) throws Exception {
        ui(new UITestHelper.Call<Object>() {
            public Object call() throws Exception {
                List<Text> fields = texts(dialog).call();
                // Fields beyond the number of values are left as they are; more values than fields
                // throws IndexOutOfBoundsException.
                for (int i = 0; i < values.length; i++)
                    fields.get(i).setText(values[i]);
                return null;
            }
        });
    }

    private static UITestHelper.Call<String> dialogText(final Dialog dialog) {
        return new UITestHelper.Call<String>() {
            public String call() {
                // Returns "" once the dialog's shell is gone, which is the case after a dialog has
                // closed.
                return dialog.getShell() == null ? "" : UITestHelper.labels(dialog.getShell());
            }
        };
    }

    private static UITestHelper.Call<List<Text>> texts(final Dialog dialog) {
        return new UITestHelper.Call<List<Text>>() {
            public List<Text> call() {
                // Keeps only visible, enabled Text widgets without SWT.READ_ONLY, in the order
                // find returns them, so type skips display-only fields.
                List<Text> found = UITestHelper.find(dialog.getShell(), Text.class, new ArrayList<Text>());
                List<Text> enabled = new ArrayList<Text>();
                for (Text t : found)
                    if (t.isVisible() && t.isEnabled() && (t.getStyle() & SWT.READ_ONLY) == 0)
                        enabled.add(t);
                return enabled;
            }
        };
    }
}
