package com.altevio.ui.apptest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

import com.altevio.ui.Advisor;

/**
 * Test application: runs the real workbench with the app's Advisor and, from a background thread once
 * the window is open, the JUnit tests of this bundle (classes named *IT). Writes a surefire-style report
 * to the directory of the system property apptest.reports, prints the summary line "App tests: ..." and
 * returns 1 on a failure (java -jar drops that code: src/test/run-ui-tests.sh reads the summary line).
 */
public class TestApplication implements IPlatformRunnable {

    /** The perspective the tests open a window on when the app's own initial perspective fails. */
    public static class Perspective implements IPerspectiveFactory {
        public void createInitialLayout(IPageLayout layout) {
        }
    }

    private volatile int exitCode = 1;

    public Object run(Object args) throws Exception {
        final Display display = PlatformUI.createDisplay();
        UITestHelper.display = display;
        final long end = System.currentTimeMillis() + UITestHelper.TIMEOUT;
        // A display timer also fires inside the modal loops of startup dialogs.
        display.timerExec(200, new Runnable() {
            public void run() {
                if (!windowOpen() && System.currentTimeMillis() < end) {
                    display.timerExec(200, this);
                    return;
                }
                Thread tests = new Thread("app tests") {
                    public void run() {
                        exitCode = runTests();
                    }
                };
                tests.setDaemon(true);
                tests.start();
            }
        });
        PlatformUI.createAndRunWorkbench(display, new Advisor());
        return new Integer(exitCode);
    }

    /**
     * Dialogs shown while the workbench starts (e.g. "Problems Opening Page" while the initial
     * perspective does not exist) are recorded and closed; if the started workbench has no window, one is
     * opened on the tests' perspective.
     * @return true once the workbench has started with a window
     */
    private boolean windowOpen() {
        if (!PlatformUI.isWorkbenchRunning())
            return false;
        UITestHelper.startupMessages.addAll(UITestHelper.closeDialogs());
        Workbench workbench = (Workbench)PlatformUI.getWorkbench();
        if (workbench.isStarting())
            return false;
        try {
            if (workbench.getWorkbenchWindowCount() == 0)
                workbench.openWorkbenchWindow("com.altevio.ui.apptest.perspective", null);
        }
        catch (WorkbenchException e) {
            e.printStackTrace();
        }
        return true;
    }

    private int runTests() {
        try {
            JUnitCore junit = new JUnitCore();
            Report report = new Report();
            junit.addListener(report);
            Result result = junit.run(testClasses());
            report.write(result);
            System.out.println("App tests: " + result.getRunCount() + " run, " + result.getFailureCount() + " failed, "
                    + result.getIgnoreCount() + " skipped");
            return result.wasSuccessful() ? 0 : 1;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return 1;
        }
        finally {
            UITestHelper.display.asyncExec(new Runnable() {
                public void run() {
                    UITestHelper.closeDialogs();
                    PlatformUI.getWorkbench().close();
                }
            });
        }
    }

    private Class<?>[] testClasses() throws ClassNotFoundException {
        List<String> names = new ArrayList<String>();
        Enumeration<?> entries = Platform.getBundle("com.altevio.ui.apptest").findEntries("/", "*IT.class", true);
        while (entries != null && entries.hasMoreElements()) {
            String path = ((URL)entries.nextElement()).getPath();
            names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.'));
        }
        Collections.sort(names);
        Class<?>[] classes = new Class<?>[names.size()];
        for (int i = 0; i < classes.length; i++)
            classes[i] = Class.forName(names.get(i));
        return classes;
    }

    /** Collects the test cases and writes them as TEST-com.altevio.ui.apptest.xml. */
    private static class Report extends RunListener {
        private final StringBuilder cases = new StringBuilder();
        private long start;
        private Failure failure;
        private int errors;

        public void testStarted(Description d) {
            start = System.currentTimeMillis();
            failure = null;
        }

        public void testFailure(Failure f) {
            failure = f;
            System.out.println("FAILED " + f.getTestHeader() + ": " + f.getException());
        }

        public void testFinished(Description d) {
            // a dialog a test left open would block the next ones
            UITestHelper.display.syncExec(new Runnable() {
                public void run() {
                    UITestHelper.closeDialogs();
                }
            });
            cases.append("  <testcase classname=\"").append(d.getClassName()).append("\" name=\"")
                    .append(esc(d.getMethodName())).append("\" time=\"")
                    .append((System.currentTimeMillis() - start) / 1000.0).append("\"");
            if (failure == null) {
                cases.append("/>\n");
                return;
            }
            boolean assertion = failure.getException() instanceof AssertionError;
            if (!assertion)
                errors++;
            String tag = assertion ? "failure" : "error";
            cases.append(">\n    <").append(tag).append(" message=\"").append(esc(failure.getMessage())).append("\" type=\"")
                    .append(failure.getException().getClass().getName()).append("\">").append(esc(failure.getTrace()))
                    .append("</").append(tag).append(">\n  </testcase>\n");
        }

        public void testIgnored(Description d) {
            cases.append("  <testcase classname=\"").append(d.getClassName()).append("\" name=\"")
                    .append(esc(d.getMethodName())).append("\"><skipped/></testcase>\n");
        }

        void write(Result r) throws Exception {
            File dir = new File(System.getProperty("apptest.reports", "target/app-test-reports"));
            dir.mkdirs();
            Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "TEST-com.altevio.ui.apptest.xml")), "UTF-8");
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testsuite name=\"com.altevio.ui.apptest\" tests=\""
                    + r.getRunCount() + "\" failures=\"" + (r.getFailureCount() - errors) + "\" errors=\"" + errors
                    + "\" skipped=\"" + r.getIgnoreCount() + "\" time=\"" + r.getRunTime() / 1000.0 + "\">\n" + cases
                    + "</testsuite>\n");
            out.close();
        }

        private static String esc(String s) {
            return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
