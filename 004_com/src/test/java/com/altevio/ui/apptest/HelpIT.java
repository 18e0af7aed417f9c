/*
 * Tests Help Contents, a help resource page and F1 context help by reading the text of the help
 * windows. waitForShellText finds help windows as visible shells with no data, which sets them
 * apart from JFace windows, whose shells carry their window as data. It flattens such a shell's
 * title, tree items, text fields, labels and links into newline-separated text, and returns once
 * the expected part appears. The @After method closes every visible shell without data, so a help
 * window from one test cannot match in the next.
 */
package com.altevio.ui.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;
import org.junit.After;
import org.junit.Test;

import com.altevio.psql.utilities.ui.DBNavigatorTreeView;

/** Help > Help Contents, the help topics and F1 context help, shown by the help UI of the platform. */
public class HelpIT {

    @After
    public void closeHelpWindows() throws Exception {
        // Uses the same test as waitForShellText, a visible shell with no data, so the workbench
        // window and open JFace dialogs stay open.
        UITestHelper.ui(new UITestHelper.Call<Object>() {
            public Object call() {
                Shell[] shells = UITestHelper.display.getShells();
                for (int i = 0; i < shells.length; i++)
                    if (shells[i].isVisible() && shells[i].getData() == null)
                        shells[i].close();
                return null;
            }
        });
    }

    @Test
    public void helpContentsShowsTheTableOfContents() throws Exception {
        UITestHelper.runAction(ActionFactory.HELP_CONTENTS.getId());
        // Tree items are indented one space per depth. So "Documentation Library" is a root item,
        // " General" is its child and "  What's New" is a grandchild, all after the title line
        // "Help".
        String contents = waitForShellText("the table of contents", "Developer");
        assertTrue(contents, contents.startsWith("Help\nDocumentation Library\n General\n  What's New\n"));
        assertTrue(contents, contents.contains("\n  JDBC Guide\n"));
    }

    @Test
    public void helpResourceShowsThePageText() throws Exception {
        UITestHelper.ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // Opens the page by its path inside the documentation plugin, and the test waits
                // for a help window containing "JDBC driver".
                PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.altevio.psql.doc/jdbc/jdbc_gd.htm");
                return null;
            }
        });
        String shown = waitForShellText("the page", "JDBC driver");
        assertTrue(shown, shown.contains("\nJDBC Guide\n\nHow to connect Java programs to the database through the JDBC driver.\n"));
    }

    @Test
    public void f1OnThePreferencePageShowsItsContextHelp() throws Exception {
        final PreferenceDialog dialog = UITestHelper.ui(new UITestHelper.Call<PreferenceDialog>() {
            public PreferenceDialog call() {
                // Opens the preference page without blocking. Then it sends SWT.Help to each
                // control whose registered help id is the page's context id, as pressing F1 there
                // would.
                PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(UITestHelper.display.getActiveShell(),
                    "com.altevio.ui.preferences.dataGrid", null, null);
                dialog.setBlockOnOpen(false);
                dialog.open();
                List<Control> controls = UITestHelper.find(dialog.getShell(), Control.class, new ArrayList<Control>());
                for (Control control : controls)
                    if ("com.altevio.ui.dataGridPrefPage".equals(control.getData(WorkbenchHelpSystem.HELP_KEY)))
                        control.notifyListeners(SWT.Help, new Event());
                return dialog;
            }
        });
        String shown = waitForShellText("the context help", "data grid");
        // isContextHelpDisplayed is read before the dialog closes, inside the same UI call.
        boolean displayed = UITestHelper.ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                boolean displayed = PlatformUI.getWorkbench().getHelpSystem().isContextHelpDisplayed();
                dialog.close();
                return Boolean.valueOf(displayed);
            }
        });
        // The expected text is the window title, the description label and the related topic link
        // with its anchor tags removed.
        assertEquals("Help\nSets how the data grid shows and trims values.\nUser's Guide\n", shown);
        assertTrue(displayed);
    }

    @Test
    public void f1OnTheNavigatorShowsItsContextHelp() throws Exception {
        final DBNavigatorTreeView view = (DBNavigatorTreeView)UITestHelper.findView(DBNavigatorTreeView.ID_VIEW);
        Object id = UITestHelper.ui(new UITestHelper.Call<Object>() {
            public Object call() {
                // Sends the Help event to the navigator's tree and returns the help id stored on
                // that control, so the test checks both the registration and the shown text.
                view.getViewer().getControl().notifyListeners(SWT.Help, new Event());
                return view.getViewer().getControl().getData(WorkbenchHelpSystem.HELP_KEY);
            }
        });
        assertEquals("com.altevio.psql.utilities.ui.databaseExplorer", id);
        assertEquals("Help\nLists the servers, their databases and the objects in them; the context menu acts on the selected object.\n"
            + "User's Guide\n", waitForShellText("the context help", "Lists the servers"));
    }

    /**
     * Waits for a window that is not a JFace window and shows the part, and returns its title and texts:
     * tree items (indented by depth), text fields, labels and links.
     */
    static String waitForShellText(String what, final String part) throws Exception {
        final String[] found = new String[1];
        UITestHelper.waitFor(what, new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                Shell[] shells = UITestHelper.display.getShells();
                for (int i = 0; i < shells.length; i++) {
                    // Invisible shells and shells with data are skipped. When several shells
                    // contain the part, the last one wins.
                    if (!shells[i].isVisible() || shells[i].getData() != null)
                        continue;
                    StringBuilder text = new StringBuilder(shells[i].getText()).append('\n');
                    for (Tree tree : UITestHelper.find(shells[i], Tree.class, new ArrayList<Tree>()))
                        items(tree.getItems(), "", text);
                    for (Text field : UITestHelper.find(shells[i], Text.class, new ArrayList<Text>()))
                        text.append(field.getText()).append('\n');
                    text.append(UITestHelper.labels(shells[i]));
                    for (Link link : UITestHelper.find(shells[i], Link.class, new ArrayList<Link>()))
                        text.append(link.getText().replaceAll("</?a>", "")).append('\n');
                    if (text.indexOf(part) >= 0)
                        found[0] = text.toString();
                }
                return Boolean.valueOf(found[0] != null);
            }
        }, true);
        return found[0];
    }

    /**
     * Appends each item and then its children depth first, adding one space of indent per level
     * below the roots.
     */
    private static void items(TreeItem[] items, String indent, StringBuilder text) {
        for (int i = 0; i < items.length; i++) {
            text.append(indent).append(items[i].getText()).append('\n');
            items(items[i].getItems(), indent + " ", text);
        }
    }
}
