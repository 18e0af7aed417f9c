/*
 * Opens the About dialog through its menu label and checks that the dialog's text includes the
 * core plug-in's version.
 */
package com.altevio.ui.apptest;

import static org.junit.Assert.assertTrue;

import org.eclipse.jface.window.Window;
import org.junit.Test;

import com.altevio.core.CorePlugin;
import com.altevio.ui.Messages;

/** Help > About shows the version of the core plug-in. */
public class AboutIT {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        UITestHelper.runAction(Messages.LABEL_ABOUT.toString());
        final Window dialog = UITestHelper.waitForDialog();
        // The labels are read and the dialog closed in one call on the UI thread, so the dialog is
        // gone before any assertion can fail.
        String text = UITestHelper.ui(new UITestHelper.Call<String>() {
            public String call() {
                String labels = UITestHelper.labels(dialog.getShell());
                dialog.close();
                return labels;
            }
        });
        String version = CorePlugin.getDefault().getVersion();
        // The version must be non-empty and appear after a space and before a dot; the whole text
        // is the failure message.
        assertTrue(text, version.length() > 0 && text.contains(" " + version + "."));
    }
}
