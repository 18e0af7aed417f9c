/*
 * Tests the Tools pulldown: user tools added and removed in the preference page, a tool
 * contributed through the extension point, the Defragmenter entry, and three launchers with fixed
 * program paths. User tools are stored under the listPreference key as name and path, each
 * followed by a comma. storedTools reads that key straight from the workspace's preference file.
 * The pulldown action is found in the menu bar by findAction, which unwraps action set wrappers.
 * pulldownMenu builds the action's menu and sends Show, and item then looks entries up by label.
 * Clicks that open modal dialogs are posted with asyncExec, so the test thread stays free to wait
 * for the dialog and press its buttons.
 */
package com.altevio.ui.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.altevio.psql.utilities.external.IToolContributor;
import com.altevio.psql.utilities.external.dialogs.NewExternalToolDialog;

/** The Tools pulldown, the fixed-path launchers and the user tools of the preference page. */
public class ExternalToolsIT {
    /**
     * PAGE is the id of the preference page that openPreferences opens. PULLDOWN is the action id
     * that pulldownMenu looks up in the menu bar.
     */
    private static final String PAGE = "com.altevio.psql.utilities.external.preferences";
    private static final String PULLDOWN = "com.altevio.psql.utilities.external.toolsPulldown";

    /** Contributes one tool through the extension point (test bundle's plugin.xml). */
    public static class Contributor implements IToolContributor {
        /**
         * Returns one Action with the label "Contributed Tool" and an empty body. The test only
         * checks that the label appears in the pulldown.
         */
        public List getContributedTools() {
            return Collections.singletonList(new Action("Contributed Tool") {});
        }
    }

    /**
     * A tool added in the preference page is stored, is listed in the pulldown with the
     * contributed tool, runs from there and can be removed.
     */
    @Test
    public void userToolAddedInPreferencesRunsFromThePulldown() throws Exception {
        // createTempFile reserves a unique name, and delete followed by mkdir turns that name into
        // a directory. The script inside it creates the marker file, which shows whether the tool
        // ran.
        File dir = File.createTempFile("tool", "");
        dir.delete();
        dir.mkdir();
        File marker = new File(dir, "ran");
        final File script = new File(dir, "tool.sh");
        FileWriter out = new FileWriter(script);
        out.write("#!/bin/sh\ntouch '" + marker + "'\n");
        out.close();
        // The script is made executable so the tool's path can be started directly as a program.
        script.setExecutable(true);

        PreferenceDialog prefs = openPreferences();
        click(buttons(prefs).get(0)); // Add: opens the new tool dialog
        final NewExternalToolDialog dialog = (NewExternalToolDialog)waitForDialog(NewExternalToolDialog.class);
        UITestHelper.ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // Only editable Text fields are taken. The first gets the tool's name and the
                // second the program path.
                List<Text> texts = UITestHelper.find(dialog.getShell(), Text.class, new ArrayList<Text>());
                List<Text> fields = new ArrayList<Text>();
                for (Text text : texts)
                    if (text.getEditable())
                        fields.add(text);
                fields.get(0).setText("Marker Tool");
                fields.get(1).setText(script.getPath());
                return null;
            }
        });
        // OK on the tool dialog and then on the preference dialog stores the list. The stored
        // value must be exactly "Marker Tool," followed by the script path and a comma.
        UITestHelper.press(dialog, IDialogConstants.OK_ID);
        UITestHelper.press(prefs, IDialogConstants.OK_ID);
        assertEquals("Marker Tool," + script.getPath() + ",", storedTools());

        // item throws AssertionError when a label is missing, so calling it for "Contributed Tool"
        // asserts that entry is present. The Selection event on "Marker Tool" runs the user tool.
        final Menu menu = pulldownMenu();
        UITestHelper.ui(new UITestHelper.Call<Object>() {
            public Object call() {
                item(menu, "Contributed Tool");
                item(menu, "Marker Tool").notifyListeners(SWT.Selection, new Event());
                return null;
            }
        });
        // The script runs outside the test thread, so the marker file is checked every 100 ms
        // until UITestHelper.TIMEOUT milliseconds have passed.
        for (long end = System.currentTimeMillis() + UITestHelper.TIMEOUT; !marker.exists() && System.currentTimeMillis() < end;)
            Thread.sleep(100);
        assertTrue("the tool did not run", marker.exists());

        // the page lists the stored tool again; Remove and OK drop it
        prefs = openPreferences();
        final PreferenceDialog open = prefs;
        UITestHelper.ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // The SWT List is written with its full name because java.util.List is imported.
                // The reopened page must list Marker Tool first, and selecting index 0 gives
                // Remove an item to act on.
                org.eclipse.swt.widgets.List list = UITestHelper.find(open.getShell(), org.eclipse.swt.widgets.List.class,
                    new ArrayList<org.eclipse.swt.widgets.List>()).get(0);
                assertEquals("Marker Tool", list.getItem(0));
                list.setSelection(0);
                return null;
            }
        });
        // Button 1 is Remove. After Remove and OK, storedTools must return "", which it also
        // returns when the key is missing.
        click(buttons(prefs).get(1));
        UITestHelper.press(prefs, IDialogConstants.OK_ID);
        assertEquals("", storedTools());
        UITestHelper.ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // The menu is disposed on the UI thread, then the marker, script and directory are
                // deleted, files before the directory that holds them.
                menu.dispose();
                return null;
            }
        });
        marker.delete();
        script.delete();
        dir.delete();
    }

    /** A user tool whose program does not exist shows the error naming the program. */
    @Test
    public void toolThatCannotStartShowsItsPath() throws Exception {
        // Sets the tool list in the preference store directly, skipping the page, with one tool
        // whose program path does not exist.
        com.altevio.psql.utilities.external.Plugin.getDefault().getPreferenceStore()
            .setValue("listPreference", "Missing Tool,/nonexistent/tool,");
        final Menu menu = pulldownMenu();
        // Posted with asyncExec because selecting the item opens a modal error dialog, which the
        // test thread then waits for.
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                item(menu, "Missing Tool").notifyListeners(SWT.Selection, new Event());
            }
        });
        final Window error = UITestHelper.waitForDialog();
        String text = UITestHelper.ui(new UITestHelper.Call<String>() {
            public String call() {
                // Reads the title and labels, closes the dialog and disposes the menu in one UI
                // call. The preference is reset to its default before the assertion, so a failing
                // assertion still leaves the default list in place.
                String labels = error.getShell().getText() + "\n" + UITestHelper.labels(error.getShell());
                error.close();
                menu.dispose();
                return labels;
            }
        });
        com.altevio.psql.utilities.external.Plugin.getDefault().getPreferenceStore().setToDefault("listPreference");
        assertTrue(text, text.contains("Tool Not Started") && text.contains("/nonexistent/tool"));
    }

    /** The stand-in is a server installation, so the Defragmenter runs from the pulldown. */
    @Test
    public void defragmenterIsEnabledInThePulldown() throws Exception {
        // The menu is disposed inside the same UI call that reads the Defragmenter item's enabled
        // state.
        final Menu menu = pulldownMenu();
        assertTrue(UITestHelper.ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                boolean enabled = item(menu, "Defragmenter").getEnabled();
                menu.dispose();
                return Boolean.valueOf(enabled);
            }
        }).booleanValue());
    }

    /** Each fixed-path launcher hands its program to Runtime.exec, which reports it missing. */
    @Test
    public void fixedPathLaunchersTryTheirPrograms() throws Exception {
        // Each launcher's failure trace goes to System.err, so err is redirected into a buffer for
        // the runs. The finally block restores it even when a lookup assertion fails partway.
        String[] ids = { "openFunctionExecutor", "openLicenseAdmin", "openODBCAdmin" };
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            for (int i = 0; i < ids.length; i++) {
                final IAction action = findAction(UITestHelper.menuBar(), "com.altevio.psql.utilities.external." + ids[i]);
                assertNotNull(ids[i], action);
                UITestHelper.ui(new UITestHelper.Call<Object>() {
                    public Object call() {
                        action.run();
                        return null;
                    }
                });
            }
        }
        finally {
            System.setErr(err);
        }
        String text = trace.toString();
        // Each expected message names the program path its launcher tries to start, so one missing
        // path points to its launcher.
        assertTrue(text, text.contains("java.io.IOException: Cannot run program \"c:\\pvsw\\bin\\WBEXEC32.exe\""));
        assertTrue(text, text.contains("Cannot run program \"c:\\pvsw\\bin\\guilcadm.exe\""));
        assertTrue(text, text.contains("Cannot run program \"c:\\windows\\system32\\odbcad32.exe\""));
    }

    private static PreferenceDialog openPreferences() throws Exception {
        return UITestHelper.ui(new UITestHelper.Call<PreferenceDialog>() {
            public PreferenceDialog call() throws Exception {
                // setBlockOnOpen(false) makes open return at once, so the dialog can be handed
                // back to the test thread while it stays open.
                PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(UITestHelper.window().getShell(), PAGE, null, null);
                dialog.setBlockOnOpen(false);
                dialog.open();
                return dialog;
            }
        });
    }

    /** The buttons of the open page: Add, Remove, Up, Down of the tool list first. */
    private static List<Button> buttons(final PreferenceDialog dialog) throws Exception {
        return UITestHelper.ui(new UITestHelper.Call<List<Button>>() {
            public List<Button> call() {
                // Only the selected page's control is searched, so the dialog's own OK and Cancel
                // buttons are not in the list and index 0 is Add.
                return UITestHelper.find(((PreferencePage)dialog.getSelectedPage()).getControl(), Button.class, new ArrayList<Button>());
            }
        });
    }

    /** Clicks later on the UI thread: the button may open a modal dialog. */
    private static void click(final Button button) {
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                button.notifyListeners(SWT.Selection, new Event());
            }
        });
    }

    /**
     * Polls the display's visible shells for one whose data, the JFace window that owns the shell,
     * is an instance of type. When several match, the last one wins.
     */
    private static Window waitForDialog(final Class<?> type) throws Exception {
        final Window[] found = new Window[1];
        UITestHelper.waitFor(type.getName(), new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                Shell[] shells = UITestHelper.display.getShells();
                for (int i = 0; i < shells.length; i++)
                    if (shells[i].isVisible() && type.isInstance(shells[i].getData()))
                        found[0] = (Window)shells[i].getData();
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
        return found[0];
    }

    /** The user tools as the workspace's preference file holds them. */
    private static String storedTools() throws Exception {
        // The path is the workspace's instance-scope preference file for the external tools
        // plugin. Properties.load reads the escaped characters the file may hold, and a missing
        // file gives the default "".
        File file = new File(Platform.getInstanceLocation().getURL().getFile(),
            ".metadata/.plugins/org.eclipse.core.runtime/.settings/com.altevio.psql.utilities.external.prefs");
        Properties props = new Properties();
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            props.load(in);
            in.close();
        }
        return props.getProperty("listPreference", "");
    }

    /** The Tools pulldown's menu as the action set's pulldown action builds it, shown. */
    private static Menu pulldownMenu() throws Exception {
        final IAction action = findAction(UITestHelper.menuBar(), PULLDOWN);
        assertNotNull("no tools pulldown", action);
        return UITestHelper.ui(new UITestHelper.Call<Menu>() {
            public Menu call() throws Exception {
                // The menu creator builds the menu into a new pop-up menu on the window's shell.
                // The Show event runs the listeners that fill the menu when it opens, so the items
                // exist afterwards.
                Menu menu = action.getMenuCreator().getMenu(new Menu(UITestHelper.window().getShell(), SWT.POP_UP));
                menu.notifyListeners(SWT.Show, new Event());
                return menu;
            }
        });
    }

    /**
     * Matches the label exactly and throws AssertionError when no item has it, failing the test
     * with the missing label named.
     */
    private static MenuItem item(Menu menu, String text) {
        MenuItem[] items = menu.getItems();
        for (int i = 0; i < items.length; i++)
            if (text.equals(items[i].getText()))
                return items[i];
        throw new AssertionError("no " + text + " in the pulldown");
    }

    /** Like UITestHelper.findAction, through the wrappers of action set contributions. */
    private static IAction findAction(IContributionManager manager, String id) {
        IContributionItem[] items = manager.getItems();
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
            while (item instanceof SubContributionItem)
                item = ((SubContributionItem)item).getInnerItem();
            if (item instanceof ActionContributionItem && id.equals(((ActionContributionItem)item).getAction().getId()))
                return ((ActionContributionItem)item).getAction();
            if (item instanceof IContributionManager) {
                IAction action = findAction((IContributionManager)item, id);
                if (action != null)
                    return action;
            }
        }
        return null;
    }
}
