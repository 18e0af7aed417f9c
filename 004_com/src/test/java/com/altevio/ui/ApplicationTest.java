/*
 * Calls two private startup methods of the application through reflection, each time with a system
 * property set to a test value and restored afterwards. The first test gives the JRE check four
 * version strings and compares all four answers in one string, so a single failure shows every
 * result. The second test points the home directory at a new temporary folder and checks that the
 * suggested workspace is a "workspace" folder inside it.
 */
package com.altevio.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/** The JRE version check at startup (1.4.2 or later) and the default workspace. */
public class ApplicationTest {

    @Test
    public void jreVersionCheck() throws Exception {
        // The method is private and takes no arguments, so it is looked up by name and made
        // accessible.
        Method check = Application.class.getDeclaredMethod("isJRECompatible", new Class[0]);
        check.setAccessible(true);
        String saved = System.getProperty("java.version");
        // One version just below 1.4.2, the limit itself, and two later ones, the last with a
        // two-digit major number.
        String[] versions = { "1.4.1_07", "1.4.2", "1.5.0", "17.0.1" };
        String results = "";
        try {
            for (int i = 0; i < versions.length; i++) {
                System.setProperty("java.version", versions[i]);
                // A new Application is made for each call; the method reads the version property
                // while it runs.
                results += versions[i] + "=" + check.invoke(new Application(), new Object[0]) + " ";
            }
        }
        finally {
            // Restored even when a call throws, so later tests in the same JVM see the real
            // version.
            System.setProperty("java.version", saved);
        }
        assertEquals("1.4.1_07=false 1.4.2=true 1.5.0=true 17.0.1=true ", results);
    }

    @Test
    public void defaultWorkspaceInTheHomeDirectory() throws Exception {
        // The method takes a Shell; null is passed, since the test has no window to give it.
        Method tryHome = Application.class.getDeclaredMethod("tryUserDirectory", new Class[] { org.eclipse.swt.widgets.Shell.class });
        tryHome.setAccessible(true);
        // A fresh subfolder of a temporary directory, so no workspace exists in it yet.
        File home = new File(Files.createTempDirectory("apptest").toFile(), "home");
        home.mkdir();
        String saved = System.getProperty("user.home");
        URL workspace;
        try {
            System.setProperty("user.home", home.getPath());
            workspace = (URL) tryHome.invoke(new Application(), new Object[] { null });
        }
        finally {
            // Restored before the assertion so that a failure cannot leave the test home in place.
            System.setProperty("user.home", saved);
        }
        // The returned URL's file part must be the path of "workspace" directly under the home
        // folder.
        assertEquals(new File(home, "workspace").getPath(), workspace.getFile());
    }
}
