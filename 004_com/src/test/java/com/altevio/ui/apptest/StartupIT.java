/*
 * Checks what the app shows after startup and how its log trimming behaves. The first test reads
 * the window title and the active perspective id, accepting the initial perspective either as
 * active or as named in the messages recorded while startup dialogs were closed. The second test
 * writes a numbered log of over ten megabytes, invokes Advisor's private truncateLogIfNecessary by
 * reflection, and checks that only an unbroken tail of whole lines survives and that no temporary
 * file remains.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

import com.altevio.ui.Advisor;

/** The app starts its window and trims an oversized log. */
public class StartupIT {

    @Test
    public void windowHasTheAppTitleAndTheInitialPerspectiveIsRequested() throws Exception {
        final IWorkbenchWindow window = UITestHelper.window();
        String[] shown = ui(new UITestHelper.Call<String[]>() {
            public String[] call() {
                IWorkbenchPage page = window.getActivePage();
                return new String[] { window.getShell().getText(), page.getPerspective().getId() };
            }
        });
        assertEquals("Database Control Center", shown[0]);
        // the window shows it, or (until its bundle exists) the workbench reported that it could not open it
        String initial = "com.altevio.psql.utilities.ui.DBNavigatorPerspective";
        assertTrue(shown[1] + " " + UITestHelper.startupMessages,
                shown[1].equals(initial) || UITestHelper.startupMessages.toString().contains(initial));
    }

    @Test
    public void logOverTenMegabytesKeepsItsNewestLines() throws Exception {
        File log = Platform.getLogFileLocation().toFile();
        PrintWriter out = new PrintWriter(new FileWriter(log));
        // Each line is 79 zero-padded digits plus a one-character line end, so 80 bytes; its
        // number gives its position in the file.
        int lines = 140000; // 80 bytes a line: 11.2 MB
        for (int i = 0; i < lines; i++)
            out.printf("%079d%n", Integer.valueOf(i));
        out.close();

        Method truncate = Advisor.class.getDeclaredMethod("truncateLogIfNecessary", new Class[0]);
        truncate.setAccessible(true);
        truncate.invoke(Advisor.getDefault(), new Object[0]);

        long size = log.length();
        // The trimmed log must lie between a quarter of 10 MiB and 10 MiB.
        assertTrue("size " + size, size > 10485760L / 4 && size < 10485760L);
        BufferedReader in = new BufferedReader(new FileReader(log));
        String first = in.readLine(), last = first;
        for (String line = first; line != null; line = in.readLine())
            last = line;
        in.close();
        assertEquals(lines - size / 80, Long.parseLong(first));
        assertEquals(lines - 1, Long.parseLong(last));
        // No temporary file named "~temp" plus the log name may be left beside the log.
        assertFalse(new File(log.getParent(), "~temp" + log.getName()).exists());
    }
}
