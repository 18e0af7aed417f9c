/*
 * Drives the property dialogs, context-menu actions and navigator tree of the running workbench
 * against the local server and then checks the outcome in the server's settings, its system tables
 * or a registry file. Each test finds its element in the navigator with select, opens the
 * Properties action with properties, picks a page by its label and edits its widgets on the UI
 * thread. Anything that opens a modal dialog, such as OK, a login or a service action, is sent
 * with later or pressLater so that this thread stays free to wait for the next dialog. waitClosed
 * ends most steps and fails if any dialog is still open.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.display;
import static com.altevio.ui.apptest.UITestHelper.find;
import static com.altevio.ui.apptest.UITestHelper.labels;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitFor;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static com.altevio.ui.apptest.UITestHelper.waitForJobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.junit.Test;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.core.products.IService;
import com.altevio.core.products.ProductManager;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IConfigurationSetting;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ILocalClient;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorTreeView;

/**
 * Property pages, server and client configuration and services on the stand-in server
 * that run-ui-tests.sh starts.
 */
public class ConfigIT {

    /**
     * The page's text must include the engine version the server reports and its engine type.
     */
    @Test
    public void serverInformationShowsTheEnginesVersionAndType() throws Exception {
        PreferenceDialog dialog = properties(server());
        PreferencePage page = page(dialog, "Server Information");
        // Labels are read on the UI thread; the lambda is the Call that ui runs there.
        String text = ui(() -> labels(page.getControl()));
        assertTrue(text, text.contains(server().getEngineVersion()));
        assertTrue(text, text.contains("Unix server engine"));
    }

    /**
     * A value that is too large must make the page invalid, while an allowed one is saved, is
     * followed by a restart question and is shown again when the dialog is reopened.
     */
    @Test
    public void serverSettingIsCheckedSavedWithTheRestartNoticeAndShownAgain() throws Exception {
        PreferenceDialog dialog = properties(server());
        PreferencePage page = page(dialog, "Memory Usage");
        type(field(page, 0), "9999999");
        assertFalse(ui(() -> page.isValid()));
        // The error text must mention 4194304; the message is fetched once for the failure text
        // and once more for the check.
        assertTrue(ui(() -> page.getErrorMessage()), ui(() -> page.getErrorMessage()).contains("4194304"));

        type(field(page, 0), "524288");
        assertTrue(ui(() -> page.isValid()));
        // OK opens the restart message box, which is modal, so it is pressed later and this thread
        // goes on to wait for the box.
        pressLater(dialog, IDialogConstants.OK_ID);
        MessageDialog restart = (MessageDialog)waitForDialog();
        // Button index 1 of the message box is its No button.
        pressLater(restart, 1); // No
        waitClosed();
        // Read back through the server's configuration categories, not through the dialog.
        assertEquals("524288", setting(server().getServerConfigCategories(), "Memory Usage", "Cache Allocation Size"));

        PreferenceDialog again = properties(server());
        assertEquals("524288", ui(() -> field(page(again, "Memory Usage"), 0).getText()));
        // Cancel leaves the setting unchanged; nothing waits for this dialog to close.
        pressLater(again, IDialogConstants.CANCEL_ID);
    }

    @Test
    public void clientSettingIsSaved() throws Exception {
        // The first client of the "clientset" facet set, which is also an ILocalClient.
        IFacet client = ((IFacetSet)products().getItem("clientset")).toArray()[0];
        PreferenceDialog dialog = properties(client);
        type(field(page(dialog, "Application Characteristics"), 0), "Orders");
        pressLater(dialog, IDialogConstants.OK_ID);
        waitClosed();
        assertEquals("Orders", setting(((ILocalClient)client).getClientConfiguration(), "Application Characteristics",
                "Application Name"));
    }

    @Test
    public void databasePagesOpenAndSecuringTheDatabaseAsksForALogin() throws Exception {
        IServerDatabase db = newDatabase("GUARDED");
        PreferenceDialog dialog = properties(db);
        // Selecting each page makes the dialog build it, so a null control means the page could
        // not be built.
        for (String name : new String[] { "General", "Directories", "Code Page", "Constraints" })
            assertNotNull(name, page(dialog, name).getControl());
        PreferencePage security = page(dialog, "Security");
        // The radio button clears the other radios in its group, as click does for every radio.
        click(security, "Local database");
        // The same password goes into the first two editable fields.
        type(field(security, 0), "secret");
        type(field(security, 1), "secret");
        pressLater(dialog, IDialogConstants.OK_ID);
        waitClosed();
        // isSecurityEnabled answers with an int, 1 once security is on.
        assertEquals(1, db.isSecurityEnabled());

        // After close, login has to ask again; it opens a modal dialog, so it is started later.
        db.close();
        later(() -> db.login());
        Window login = waitForDialog();
        // Only the class name's ending is checked, and the name doubles as the failure message.
        assertTrue(login.getClass().getName(), login.getClass().getName().endsWith("LoginHandlerDialog"));
        pressLater((Dialog)login, IDialogConstants.CANCEL_ID);
    }

    @Test
    public void automaticTranslationOnTheCodePagePageKeepsTheDatabaseUsable() throws Exception {
        IServerDatabase db = newDatabase("TRANSLATED");
        // First round turns automatic translation on and the second sets a fixed encoding, so both
        // changes are saved in turn.
        for (String encoding : new String[] { "Automatic translation", "ISO8859_1" }) {
            PreferenceDialog dialog = properties(db);
            PreferencePage page = page(dialog, "Code Page");
            later(() -> {
                Event enter = new Event();
                enter.character = '\r'; // on the second link, the connection encoding's
                find(page.getControl(), Hyperlink.class, new ArrayList<Hyperlink>()).get(1).notifyListeners(SWT.KeyDown, enter);
            });
            // A one-element array lets the polling lambda pass the dialog it finds out.
            Dialog[] choose = new Dialog[1];
            // The encoding dialog is found as the visible shell whose data is a TitleAreaDialog;
            // the last such shell found wins.
            waitFor("the encoding dialog", () -> {
                for (Shell s : display.getShells())
                    if (s.isVisible() && s.getData() instanceof TitleAreaDialog)
                        choose[0] = (Dialog)s.getData();
                return choose[0] != null;
            }, true);
            ui(() -> {
                Combo combo = find(choose[0].getShell(), Combo.class, new ArrayList<Combo>()).get(0);
                // indexOf gives -1 for an entry the combo lacks, and selecting -1 changes nothing.
                combo.select(combo.indexOf(encoding));
                return null;
            });
            UITestHelper.press(choose[0], IDialogConstants.OK_ID);
            // The property dialog's OK may open further dialogs, so it goes through pressLater.
            pressLater(dialog, IDialogConstants.OK_ID);
            waitClosed();
            // Only the first round's encoding starts with "A", so auto translation must be true
            // then and false after the second round.
            assertEquals(encoding.startsWith("A"), db.getAutoTranslation());
            // A query that matches no rows still has to run and give a count of 0, which shows the
            // database can still be used after the change.
            assertEquals("0", query(db, "SELECT COUNT(*) FROM X$File WHERE 1 = 0"));
        }
    }

    @Test
    public void userJoinsAGroupGroupShowsItsMembersAndRightsAreGranted() throws Exception {
        IServerDatabase db = newDatabase("PAYROLL");
        // Security has to be on before groups and users can be made.
        db.setSecurity("secret", 1);
        db.createGroup("Clerks");
        db.createUser("Ann", "pw1");
        // Bob is created with "PUBLIC" as his group; Ann is given no group.
        db.createUser("Bob", "pw2", "PUBLIC");
        // Both lists are reloaded so that getItem finds the new users and the new group.
        db.getUsers().refresh();
        db.getGroups().refresh();

        PreferenceDialog publicMember = properties(db.getUsers().getItem("Bob"));
        PreferencePage tabs = page(publicMember, "Permissions");
        // A member of PUBLIC gets a permissions page with exactly one tab folder.
        assertEquals(1, (int)ui(() -> find(tabs.getControl(), TabFolder.class, new ArrayList<TabFolder>()).size()));
        pressLater(publicMember, IDialogConstants.CANCEL_ID);
        waitClosed();

        PreferenceDialog dialog = properties(db.getUsers().getItem("Ann"));
        PreferencePage general = page(dialog, "General");
        // The page turns valid once its group list has been filled.
        waitFor("the groups", () -> general.isValid(), true);
        ui(() -> {
            Combo groups = find(general.getControl(), Combo.class, new ArrayList<Combo>()).get(0);
            // The combo's entries serve as the failure message.
            assertTrue(java.util.Arrays.toString(groups.getItems()), groups.indexOf("Clerks") >= 0);
            groups.select(groups.indexOf("Clerks"));
            return null;
        });
        pressLater(dialog, IDialogConstants.OK_ID);
        waitClosed();
        // Group membership shows as Ann's row and the Clerks row in X$User sharing one Xu$Id, so
        // exactly one such pair is expected.
        assertEquals("1", query(db, "SELECT COUNT(*) FROM X$User u, X$User g WHERE u.Xu$Name = 'Ann'"
                + " AND g.Xu$Name = 'Clerks' AND u.Xu$Id = g.Xu$Id"));

        dialog = properties(db.getGroups().getItem("Clerks"));
        PreferencePage members = page(dialog, "General");
        waitFor("the members", () -> members.isValid(), true);
        // The group's General page lists its members, Ann included.
        assertTrue(ui(() -> find(members.getControl(), org.eclipse.swt.widgets.List.class,
                new ArrayList<org.eclipse.swt.widgets.List>()).get(0).indexOf("Ann") >= 0));
        PreferencePage rights = page(dialog, "Permissions");
        // Checking "Select" on the Permissions page is meant to grant the group a right that OK
        // then saves.
        click(rights, "Select");
        pressLater(dialog, IDialogConstants.OK_ID);
        waitClosed();
        // Every rights row of the group, listed as table:rights, is the failure message for the
        // check below.
        String rows = query(db, "SELECT LISTAGG(r.Xr$Table || ':' || r.Xr$Rights, ',') FROM X$Rights r, X$User u"
                + " WHERE u.Xu$Name = 'Clerks' AND r.Xr$User = u.Xu$Id");
        // Exactly one rights row must have table 0 and bit 64 set.
        assertEquals(rows, "1", query(db, "SELECT COUNT(*) FROM X$Rights r, X$User u WHERE u.Xu$Name = 'Clerks'"
                + " AND r.Xr$User = u.Xu$Id AND r.Xr$Table = 0 AND BITAND(r.Xr$Rights, 64) = 64"));
    }

    @Test
    public void stopAndStartTheServiceAndRestartAll() throws Exception {
        // The engine's port comes from a system property set before the tests start.
        int port = Integer.getInteger("altevio.mgmt.port").intValue();
        IFacetSet services = (IFacetSet)products().getItem("services");
        IService service = (IService)services.toArray()[0];

        // The engine must be up before it is stopped.
        assertTrue(listening(port));
        runAndWait(popupAction(service, "com.altevio.psql.utilities.ui.service.stop"));
        // Stopped means the registry file no longer has a Pid entry and nothing accepts
        // connections on the port.
        waitFor("the engine to stop", () -> registry("Pid") == null && !listening(port), false);
        // Fails if the stop left a dialog open.
        waitClosed();
        runAndWait(popupAction(service, "com.altevio.psql.utilities.ui.service.start"));
        waitFor("the engine to start", () -> registry("Pid") != null && listening(port), false);
        waitClosed();
        // After a restart the list of databases is reloaded before DEMODATA is looked up.
        server().getDatabases().refresh();
        assertTrue(server().getDatabases().getItem("DEMODATA") != null);

        // Restart All must produce an engine with a different Pid than this one.
        String pid = registry("Pid");
        runAndWait(popupAction(services, "com.altevio.psql.utilities.ui.services.restartAll"));
        waitFor("a new engine", () -> registry("Pid") != null && !registry("Pid").equals(pid) && listening(port), false);
        waitClosed();
    }

    @Test
    public void startupPolicyIsSaved() throws Exception {
        IService service = (IService)((IFacetSet)products().getItem("services")).toArray()[0];
        // The service's own property dialog, found under the "services" set like the menu actions
        // above.
        PreferenceDialog dialog = properties(service);
        PreferencePage page = page(dialog, "Startup");
        try {
            click(page, "Disabled");
            pressLater(dialog, IDialogConstants.OK_ID);
            waitClosed();
            // The registry file stores the policy under "Start".
            assertEquals("DISABLED", registry("Start"));
        }
        finally {
            // Runs even when the assertion fails, so later tests find the service set to MANUAL.
            service.setServiceStartupPolicy(com.altevio.core.os.StartupPolicyEnum.MANUAL);
        }
    }

    /**
     * The local server's node in the navigator: getLocalServer(true) (as an earlier test may call it) loads new
     * server objects into the manager while the tree keeps the ones it shows.
     */
    private static IServer server() throws Exception {
        // false only returns what the manager already holds, which may be null; true is used only
        // then.
        IServer local = ServerManager.getManager().getLocalServer(false);
        // Only the name is kept, since the manager's objects may differ from the ones the tree
        // shows.
        String name = (local != null ? local : ServerManager.getManager().getLocalServer(true)).getName();
        Object servers = ServerManager.getManager();
        select(servers);
        IServer[] node = new IServer[1];
        // The manager node is expanded again on each poll, and its children are matched by name;
        // the last child that matches wins.
        waitFor("the local server's node", () -> {
            view().getViewer().setExpandedState(servers, true);
            for (TreeItem item : ((TreeItem)view().getViewer().testFindItem(servers)).getItems())
                if (item.getData() instanceof IServer && ((IServer)item.getData()).getName().equals(name))
                    node[0] = (IServer)item.getData();
            return node[0] != null;
        }, true);
        // The object the tree shows, so later selections and actions work on the navigator's own
        // node.
        return node[0];
    }

    /** A new database of the local server, as its Databases node lists it. */
    private static IServerDatabase newDatabase(String name) throws Exception {
        // server() is called for each step, so the navigator is walked and the node selected each
        // time.
        server().createDatabase(name, null, true, false, true, false, 0, false, 0, null, false);
        // Reloaded so that getDatabase finds the database just made.
        server().getDatabases().refresh();
        return server().getDatabase(name);
    }

    /**
     * The product's set of server, client and service facets, looked up by product id and version.
     */
    private static IFacetSet products() {
        IFacetRoot root = ProductManager.getProduct("com.altevio.psql", "9.0.0").getFacetRoot();
        return (IFacetSet)root.getItem("pervasive.psql");
    }

    /** The value of the service's entry in the registry stand-in. */
    private static String registry(String name) throws Exception {
        // Lines are matched by key regardless of case, so "PID=123" matches "Pid" and gives "123";
        // the last matching line wins, and null means there was none.
        String value = null;
        // The file's path comes from a system property and is read again on each call, so each
        // poll sees the current contents.
        for (String line : Files.readAllLines(new File(System.getProperty("altevio.registry.file")).toPath()))
            if (line.toLowerCase().startsWith(name.toLowerCase() + "="))
                value = line.substring(name.length() + 1);
        return value;
    }

    private static boolean listening(int port) {
        try {
            new Socket("127.0.0.1", port).close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * The first column of the first row, trimmed; null when there is no row or the value is SQL
     * NULL.
     */
    private static String query(IDatabase db, String sql) throws Exception {
        Statement statement = db.executeSQLCommand(sql);
        ResultSet rows = statement.getResultSet();
        String value = rows.next() ? rows.getString(1) : null;
        // Closed before returning; the value has already been read.
        statement.close();
        return value == null ? null : value.trim();
    }

    /**
     * The first setting matching both the category and the setting name; String.valueOf turns a
     * null value into "null", and null is returned only when nothing matches.
     */
    private static String setting(IConfigurationCategory[] categories, String category, String name) {
        for (IConfigurationCategory c : categories)
            for (IConfigurationSetting s : c.getConfigurationSettings())
                if (c.getName().equals(category) && s.getName().equals(name))
                    return String.valueOf(s.getValue());
        return null;
    }

    /**
     * The navigator in the active page of the first workbench window.
     */
    private static DBNavigatorTreeView view() {
        return (DBNavigatorTreeView)PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
                .findView(DBNavigatorTreeView.ID_VIEW);
    }

    /** Shows and selects the element in the navigator, expanding the nodes above it. */
    private static void select(Object element) throws Exception {
        // Built from the element up to the facet root, root excluded, with each parent put in
        // front, so the list runs top-down.
        List<Object> path = new ArrayList<Object>();
        for (Object o = element; !(o instanceof IFacetRoot); o = ((IFacet)o).getParent())
            path.add(0, o);
        for (Object o : path) {
            // Each node is expanded and polled until the tree has an item for it; child nodes may
            // appear only after loading.
            waitFor("tree node " + o, () -> {
                view().getViewer().setExpandedState(o, true);
                return view().getViewer().testFindItem(o) != null;
            }, true);
            // Lets background loading started by the expansion finish before the next level.
            waitForJobs();
        }
        ui(() -> {
            // true reveals the selected item.
            view().getViewer().setSelection(new StructuredSelection(element), true);
            return null;
        });
    }

    /** Opens the element's property dialog with the navigator's Properties action. */
    private static PreferenceDialog properties(Object element) throws Exception {
        select(element);
        // The Properties handler is fetched on the UI thread, then run later because the dialog it
        // opens is modal.
        later(ui(() -> view().getViewSite().getActionBars().getGlobalActionHandler(ActionFactory.PROPERTIES.getId())));
        PreferenceDialog[] dialog = new PreferenceDialog[1];
        // The last visible shell holding a PreferenceDialog is taken.
        waitFor("the property dialog", () -> {
            for (Shell s : display.getShells())
                if (s.isVisible() && s.getData() instanceof PreferenceDialog)
                    dialog[0] = (PreferenceDialog)s.getData();
            return dialog[0] != null;
        }, true);
        return dialog[0];
    }

    /**
     * Pages are searched in pre-order, so nested pages are found too; selecting a node in the tree
     * shows it, and an unknown label fails the test.
     */
    private static PreferencePage page(PreferenceDialog dialog, String name) throws Exception {
        return ui(() -> {
            for (Object o : dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER))
                if (((IPreferenceNode)o).getLabelText().equals(name)) {
                    dialog.getTreeViewer().setSelection(new StructuredSelection(o), true);
                    return (PreferencePage)((IPreferenceNode)o).getPage();
                }
            throw new AssertionError("no page " + name);
        });
    }

    /** The page's editable text field with the index. */
    private static Text field(PreferencePage page, int index) throws Exception {
        // Read-only fields are skipped, so index 0 is the first field the user can edit; an index
        // past the end throws.
        return ui(() -> {
            List<Text> fields = new ArrayList<Text>();
            for (Text t : find(page.getControl(), Text.class, new ArrayList<Text>()))
                if ((t.getStyle() & SWT.READ_ONLY) == 0)
                    fields.add(t);
            return fields.get(index);
        });
    }

    /** Clicks the page's check box or radio button with the text (the other radios of its group go off). */
    private static void click(PreferencePage page, String text) throws Exception {
        ui(() -> {
            for (Button b : find(page.getControl(), Button.class, new ArrayList<Button>()))
                if (b.getText().equals(text)) {
                    // Every radio under the same parent is cleared first, since setSelection alone
                    // does not clear the others.
                    if ((b.getStyle() & SWT.RADIO) != 0)
                        for (Control c : b.getParent().getChildren())
                            if (c instanceof Button && (c.getStyle() & SWT.RADIO) != 0)
                                ((Button)c).setSelection(false);
                    // A radio is always turned on; a check box is toggled.
                    b.setSelection(!b.getSelection() || (b.getStyle() & SWT.RADIO) != 0);
                    // setSelection fires no event, so the Selection listeners are called by hand,
                    // as a real click would.
                    b.notifyListeners(SWT.Selection, new Event());
                    return null;
                }
            throw new AssertionError("no button " + text);
        });
    }

    /**
     * setText runs on the UI thread, where the field's Modify listeners run with it.
     */
    private static void type(Text field, String value) throws Exception {
        ui(() -> {
            field.setText(value);
            return null;
        });
    }

    /** Waits for the open dialogs to close; fails with the texts of the one left open. */
    private static void waitClosed() throws Exception {
        // Polls every 100 ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        String open;
        while ((open = ui(() -> {
            for (Shell s : display.getShells())
                if (s.isVisible() && s.getData() instanceof Window && !(s.getData() instanceof IWorkbenchWindow))
                    return s.getText() + ": " + labels(s);
            return null;
        })) != null && System.currentTimeMillis() < end)
            Thread.sleep(100);
        // On timeout the message holds the open dialog's title and its labels.
        assertEquals(null, open);
    }

    /** The action with the id from the navigator's context menu on the element. */
    private static IAction popupAction(Object element, String id) throws Exception {
        select(element);
        return ui(() -> {
            // The Show event lets the menu fill its items as it would before being shown, and Hide
            // ends that.
            Menu menu = view().getViewer().getControl().getMenu();
            menu.notifyListeners(SWT.Show, new Event());
            IAction found = null;
            // The last item whose contribution has the id wins.
            for (MenuItem item : menu.getItems())
                if (item.getData() instanceof ActionContributionItem && id.equals(((ActionContributionItem)item.getData()).getId()))
                    found = ((ActionContributionItem)item.getData()).getAction();
            menu.notifyListeners(SWT.Hide, new Event());
            // Asserted on the UI thread; ui is expected to pass the failure back to the caller.
            assertNotNull("no menu entry " + id, found);
            return found;
        });
    }

    /** Runs later on the UI thread, as a click would; it may open a modal dialog. */
    private static void later(final Object run) {
        // Any object that is neither an IAction nor a Runnable fails with ClassCastException on
        // the UI thread.
        display.asyncExec(() -> {
            if (run instanceof IAction)
                ((IAction)run).run();
            else
                ((Runnable)run).run();
        });
    }

    /**
     * Runs the action later on the UI thread and waits until it has returned: its progress dialog opens only
     * after a delay, and a service action polls on after the engine's state has changed.
     */
    private static void runAndWait(IAction action) throws Exception {
        // Set on the UI thread once run returns and polled from this thread.
        boolean[] done = new boolean[1];
        later(() -> {
            action.run();
            done[0] = true;
        });
        waitFor("the action to end", () -> done[0], true);
    }

    /**
     * A lambda can only match this overload, since Object is not a functional interface; the cast
     * sends it on to the Object version instead of to itself.
     */
    private static void later(Runnable run) {
        later((Object)run);
    }

    /**
     * The checked exceptions of press are wrapped, because a Runnable cannot throw them.
     */
    private static void pressLater(final Dialog dialog, final int id) {
        later(() -> {
            try {
                UITestHelper.press(dialog, id);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
