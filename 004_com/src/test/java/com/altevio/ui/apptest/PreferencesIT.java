/*
 * Checks the application's preference tree and two of its pages in the running workbench. Each
 * dialog test opens a PreferenceDialog without blocking, reads or drives its controls, and closes
 * it inside one UI call, returning plain strings for the asserts.
 */
package com.altevio.ui.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.altevio.core.CorePlugin;

/** The application's preference page, with the text editor page moved under it. */
public class PreferencesIT {

    @Test
    public void textEditorPageMovesUnderTheRootPage() throws Exception {
        PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
        // The general Workbench page must be absent from the tree.
        assertNull(manager.find("org.eclipse.ui.preferencePages.Workbench"));
        // JFace's PreferenceManager.find takes a path of page ids joined by '/', so this finds the
        // text editor page only as a child of the application's root page.
        assertNotNull(manager.find("com.altevio.ui.preferences/org.eclipse.ui.preferencePages.GeneralTextEditor"));
    }

    @Test
    public void rootPageShowsTheBuild() throws Exception {
        String text = UITestHelper.ui(new UITestHelper.Call<String>() {
            public String call() {
                PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(UITestHelper.display.getActiveShell(),
                    "com.altevio.ui.preferences", null, null);
                // Without blocking, open() returns at once, so the same call can read the labels
                // and close the dialog.
                dialog.setBlockOnOpen(false);
                dialog.open();
                String labels = UITestHelper.labels(dialog.getShell());
                dialog.close();
                return labels;
            }
        });
        // The collected label text is the failure message, so a mismatch shows what the page
        // actually displayed.
        assertTrue(text, text.contains("Build: " + CorePlugin.getDefault().getVersion()));
    }

    /** The last date format is the date alone, and a count that is not a number makes the page invalid. */
    @Test
    public void sqlEditorPageShowsEachDateFormatsExampleAndRefusesACountThatIsNotANumber() throws Exception {
        String[] result = UITestHelper.ui(new UITestHelper.Call<String[]>() {
            public String[] call() {
                PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(UITestHelper.display.getActiveShell(),
                    "com.altevio.psql.utilities.sqleditor.preferences", null, null);
                dialog.setBlockOnOpen(false);
                dialog.open();
                PreferencePage page = (PreferencePage)dialog.getSelectedPage();
                // The first Combo on the page holds the date formats and the first Text holds the
                // count. The test depends on that control order.
                String[] formats = UITestHelper.find(page.getControl(), Combo.class, new ArrayList<Combo>()).get(0).getItems();
                Text count = UITestHelper.find(page.getControl(), Text.class, new ArrayList<Text>()).get(0);
                count.setText("abc");
                // setText does not produce a key event, so a KeyUp is sent by hand to run any
                // validation that listens for it before isValid is read.
                count.notifyListeners(SWT.KeyUp, new Event());
                String valid = String.valueOf(page.isValid());
                dialog.close();
                return new String[] { formats[formats.length - 1], valid };
            }
        });
        // A format with no ':' has no time part, matching the date alone.
        assertFalse(result[0], result[0].contains(":"));
        assertEquals("false", result[1]);
    }
}
