package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens sql-editor window and creates in-memory document.
 * Prompts user for database connection (if not set).
 *
 */
public class NewSqlDocAction implements IWorkbenchWindowActionDelegate {

    /**
     * Static, so all instances share one numbering that never resets while the class is loaded.
     */
    private static int docCount = 1;

    public NewSqlDocAction() {
        super();
    }

    public void dispose() {
    }

    /**
     * Creates an empty document in the sql-editor for im-memory (external)
     * code-blocks.
     *
     * @param action
     */
    public void run(IAction action) {
        SqlEditorDocumentProvider dp = new SqlEditorDocumentProvider("");
        // Post-increment: the first document is SqlDoc1, the next SqlDoc2, and the counter
        // advances even if the user then cancels, leaving a gap.
        String name = "SqlDoc" + docCount++;
        SQLDMEditorInput input = null;
        IServerDatabase dbToUse = null;

        //Prompt user for database - unless one is set and the preference allows skipping the dialog
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        SelectDbDialog dlg = new SelectDbDialog(shell, true);
        // The dialog opens when no database is preselected or when the preference is false; it is
        // skipped only when a database exists and the preference is true.
        if (dlg.getDatabase() == null || !DBNavigatorPlugin.getDefault().getPreferenceStore().getBoolean("pref.sql.show_db_dlg")) { //$NON-NLS-1$
            int retval = dlg.open();
            // Cancel opens no editor, but the name number is already used up.
            if (retval == SelectDbDialog.CANCEL) {
                return;
            }
            dbToUse = (IServerDatabase)dlg.getDatabase();
        } else {
            dbToUse = (IServerDatabase)dlg.getDatabase();
        }

        //create the input so that it gets an instance of the database bound to it
        input = new SQLDMEditorInput(name, dbToUse, dp);
        // A new document starts without grid results.
        input.setHasGridData(false);

        IWorkbenchPage activePage = SqlEditorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // A PartInitException is only logged, so no editor appears and the user sees no
            // dialog.
            activePage.openEditor(input, "com.altevio.psql.utilities.sqleditor", true); //$NON-NLS-1$
        } catch (PartInitException pie) {
            SqlEditorPlugin.getDefault().log(pie);
        }
    }

    /**
     *
     * @param action
     * @param selection
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /**
     *
     * @param window
     */
    public void init(IWorkbenchWindow window) {
    }
}
