/*
 * Checks File > Open File... end to end: opening a .sql file in the editor registered for its
 * name, and keeping the Open File command handled while other workbench windows open and close.
 * The first test finds the OpenFileAction in the File menu and opens the file through the
 * workbench page, as the action does once the native dialog returns. It then picks the DEMODATA
 * database in the dialog that follows, using helpers from SqlEditorIT. The two Ctrl+O tests read
 * whether the command with id com.altevio.pvsw.ui.fileOpen has a handler.
 */
package com.altevio.ui.apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.Test;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;
import com.altevio.ui.actions.OpenFileAction;
import com.altevio.ui.editors.FileEditorInput;

/**
 * File > Open File... The file dialog is native, so the test opens the file as the action does once
 * the dialog returns: in the default editor registered for its name, on a FileEditorInput.
 */
public class OpenFileIT {

    @Test
    public void aSqlFileOpensInTheSqlEditor() throws Exception {
        SqlEditorIT.database();
        final File file = new File(System.getProperty("java.io.tmpdir"), "openfileit.sql");
        // The content is plain ASCII, so the expected editor text further down is exactly "select
        // 1".
        Files.write(file.toPath(), "select 1".getBytes("ISO-8859-1"));
        // If no menu item carries an OpenFileAction, action stays null and the hasEditors call
        // below throws a NullPointerException instead of failing the assertion.
        OpenFileAction action = null;
        IMenuManager menu = (IMenuManager)UITestHelper.menuBar().find("file");
        for (IContributionItem item : menu.getItems())
            if (item instanceof ActionContributionItem && ((ActionContributionItem)item).getAction() instanceof OpenFileAction)
                action = (OpenFileAction)((ActionContributionItem)item).getAction();
        assertTrue(action.hasEditors());
        final IWorkbenchPage page = UITestHelper.window().getActivePage();
        // SWT's asyncExec queues the open and returns, leaving the test thread free. Opening the
        // editor brings up a database dialog, and the test must be free to wait for it and answer
        // it in the next step.
        UITestHelper.display.asyncExec(new Runnable() {
            public void run() {
                try {
                    String id = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName()).getId();
                    page.openEditor(new FileEditorInput(file), id);
                }
                catch (Exception e) {
                    // A checked exception cannot leave run(), so it is rethrown unchecked on the
                    // UI thread.
                    throw new RuntimeException(e);
                }
            }
        });
        SqlEditorIT.choose((SelectDbDialog)UITestHelper.waitForDialog(), "DEMODATA");
        SqlEditorIT.settle();
        final SQLEditor editor = (SQLEditor)UITestHelper.findEditor(SQLEditor.EDITOR_ID);
        // Title and trimmed text are joined with "|" so one assertion checks both, for example
        // "openfileit.sql|select 1".
        String shown = UITestHelper.ui(new UITestHelper.Call<String>() {
            public String call() {
                return editor.getTitle() + "|" + editor.getTextControl().getText().trim();
            }
        });
        // The editor is closed and the temp file deleted before the assertion, so a failing
        // comparison still leaves neither behind.
        SqlEditorIT.close(editor);
        file.delete();
        assertEquals("openfileit.sql|select 1", shown);
    }

    /** While a second workbench window is open, Ctrl+O (the command of Open File...) keeps its handler. */
    @Test
    public void ctrlOIsHandledWithASecondWindowOpen() throws Exception {
        final IWorkbenchWindow window = UITestHelper.window();
        final IWorkbenchWindow second = UITestHelper.ui(new UITestHelper.Call<IWorkbenchWindow>() {
            public IWorkbenchWindow call() throws Exception {
                // The new window uses the same perspective as the active page of the current
                // window.
                return PlatformUI.getWorkbench().openWorkbenchWindow(window.getActivePage().getPerspective().getId(), null);
            }
        });
        // Waits a second so the new window can settle before the handler is read.
        Thread.sleep(1000);
        boolean handled = UITestHelper.ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                boolean handled = ((ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class))
                        .getCommand("com.altevio.pvsw.ui.fileOpen").isHandled();
                // The second window is closed inside the same UI call, after the state is read, so
                // the assertion below cannot leave it open.
                second.close();
                return Boolean.valueOf(handled);
            }
        });
        assertTrue(handled);
    }

    /** With the Monitor window brought forward again, Ctrl+O keeps one handler there and in the main window. */
    @Test
    public void ctrlOIsHandledAfterTheMonitorWindowIsBroughtForward() throws Exception {
        IServer server = ServerManager.getManager().getLocalServer(false);
        // The second call, per the test's name, brings the Monitor window forward again. Only the
        // window it returns is checked and then closed.
        MonitorIT.openMonitor(server);
        IWorkbenchWindow monitor = MonitorIT.openMonitor(server);
        Thread.sleep(1000);
        boolean inMonitor = handled();
        MonitorIT.closeMonitor(monitor);
        Thread.sleep(1000);
        // Both assertions come after closeMonitor, so a failure still closes the Monitor window.
        // The second checks the main window once the Monitor is gone.
        assertTrue(inMonitor);
        assertTrue(handled());
    }

    /**
     * Reads on the UI helper whether the Open File command currently has a handler.
     */
    private static boolean handled() throws Exception {
        return UITestHelper.ui(new UITestHelper.Call<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(((ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class))
                        .getCommand("com.altevio.pvsw.ui.fileOpen").isHandled());
            }
        });
    }
}
