/*
 * Drives the running workbench's welcome page: the Help > Welcome action is found in the menu bar
 * and run on the UI thread, then two links on the page are activated and what each opens is
 * checked. Link activation is posted for later, so the test thread finds the resulting wizard with
 * waitForDialog, reads its title and closes it through ui before the next link. The help topic
 * opened by the second link is checked through HelpIT.waitForShellText.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.display;
import static com.altevio.ui.apptest.UITestHelper.find;
import static com.altevio.ui.apptest.UITestHelper.findEditor;
import static com.altevio.ui.apptest.UITestHelper.ui;
import static com.altevio.ui.apptest.UITestHelper.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.Test;

/** Help > Welcome opens the welcome page; its links run their actions and open their help topics. */
public class WelcomeIT {

    @Test
    public void welcomeLinksRunTheirActionAndOpenTheirHelpTopic() throws Exception {
        // menuItem is used rather than UITestHelper.findAction because findAction matches only
        // ActionContributionItem and IContributionManager entries, and the welcome entry may be
        // wrapped in a SubContributionItem.
        final IContributionItem item = menuItem(UITestHelper.menuBar(), "com.altevio.psql.utilities.ui.showWelcomeAction");
        assertNotNull("no Help > Welcome", item);
        // The action runs through ui, so it has returned before the editor is looked up.
        ui(new UITestHelper.Call<Object>() {
            public Object call() {
                ((ActionContributionItem)item).getAction().run();
                return null;
            }
        });
        assertNotNull(findEditor("com.altevio.psql.utilities.ui.welcome.WelcomeEditor"));

        // click returns before the link's action runs, so waitForDialog polls for the wizard it
        // opens.
        click("Register a new server");
        Window wizard = waitForDialog();
        // The shell's title is read through ui because SWT widgets may only be touched on the UI
        // thread.
        assertEquals("New Server", ui(new UITestHelper.Call<String>() {
            public String call() {
                return wizard.getShell().getText();
            }
        }));
        // The wizard is closed before the next link is clicked; a false result from close is not
        // checked here.
        ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(wizard.close());
            }
        });

        click("JDBC Guide");
        // The returned text is also the assertion's message, so a failure shows what the help
        // shell held.
        String shown = HelpIT.waitForShellText("the help topic", "JDBC driver");
        assertTrue(shown, shown.contains("How to connect Java programs to the database through the JDBC driver."));
    }

    /** Activates the welcome page's link with the text, as Enter on it would (later: it may open a modal dialog). */
    private static void click(final String text) throws Exception {
        // The active window's shell is searched depth first, and the first link whose text matches
        // exactly is taken; null means no such link.
        final ImageHyperlink link = ui(new UITestHelper.Call<ImageHyperlink>() {
            public ImageHyperlink call() {
                for (ImageHyperlink l : find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                        ImageHyperlink.class, new ArrayList<ImageHyperlink>()))
                    if (text.equals(l.getText()))
                        return l;
                return null;
            }
        });
        assertNotNull("no link " + text, link);
        // Posted with asyncExec rather than run through ui, because a modal dialog opened by the
        // link would keep a syncExec from returning until the dialog closed.
        display.asyncExec(new Runnable() {
            public void run() {
                // Only the character is set on the event; its key code stays 0.
                Event e = new Event();
                e.character = '\r';
                link.notifyListeners(SWT.KeyDown, e);
            }
        });
    }

    /** The menu entry with the id, action set entries included. */
    static IContributionItem menuItem(IContributionManager manager, String id) {
        IContributionItem[] items = manager.getItems();
        for (int i = 0; i < items.length; i++) {
            // Action set entries are unwrapped so their inner item's type and id are checked.
            IContributionItem item = items[i] instanceof SubContributionItem ? ((SubContributionItem)items[i]).getInnerItem() : items[i];
            if (item instanceof ActionContributionItem && id.equals(item.getId()))
                return item;
            // A submenu that holds the id is searched a second time to return the match; the first
            // match in menu order wins.
            if (item instanceof IContributionManager && menuItem((IContributionManager)item, id) != null)
                return menuItem((IContributionManager)item, id);
        }
        return null;
    }
}
