package com.altevio.ui.apptest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.altevio.core.CorePlugin;

/** The application's preference page, with the text editor page moved under it. */
public class PreferencesIT {

    @Test
    public void textEditorPageMovesUnderTheRootPage() throws Exception {
        PreferenceManager manager = PlatformUI.getWorkbench().getPreferenceManager();
        assertNull(manager.find("org.eclipse.ui.preferencePages.Workbench"));
        assertNotNull(manager.find("com.altevio.ui.preferences/org.eclipse.ui.preferencePages.GeneralTextEditor"));
    }

    @Test
    public void rootPageShowsTheBuild() throws Exception {
        String text = UITestHelper.ui(new UITestHelper.Call<String>() {
            public String call() {
                PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(UITestHelper.display.getActiveShell(),
                    "com.altevio.ui.preferences", null, null);
                dialog.setBlockOnOpen(false);
                dialog.open();
                String labels = UITestHelper.labels(dialog.getShell());
                dialog.close();
                return labels;
            }
        });
        assertTrue(text, text.contains("Build: " + CorePlugin.getDefault().getVersion()));
    }
}
