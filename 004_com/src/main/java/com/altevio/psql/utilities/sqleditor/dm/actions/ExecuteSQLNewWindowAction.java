/*
 * Lets the user open a SQL editor for a table in a new workbench window, using the table most
 * recently picked in a structured selection. selectionChanged stores that table, and run later
 * reads it. run builds a document provider that holds default SQL for the table name, opens a
 * window with the SQL editor perspective, opens the SQL editor on an input that carries the table
 * name and database, and binds the database to the editor. Any failure along the way is shown in a
 * dialog and logged.
 */
package com.altevio.psql.utilities.sqleditor.dm.actions;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.sqleditor.dm.controller.ControllerSupport;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ExecuteSQLNewWindowAction implements IObjectActionDelegate {
	/**
	 * Only selectionChanged assigns this, and only when the first selected element is an ITable.
	 * It stays null until then, and run then fails at getDatabase, which is reported through the
	 * catch.
	 */
	private ITable table;

	public void run(IAction action) {
		try {
			IDatabase db = table.getDatabase();
			String tableName = table.getName();

			SqlEditorDocumentProvider provider = new SqlEditorDocumentProvider();
			provider.setSqlString(ControllerSupport.createDefaultSQL(tableName));
			
			// The window opens with the given perspective id and a null input. The editor below is
			// opened in that window's active page.
			IWorkbenchWindow win = PlatformUI.getWorkbench().openWorkbenchWindow("com.altevio.psql.utlitites.sqleditor.dm.SQLEditorPerspective", null);
			IWorkbenchPage page = win.getActivePage();
			SQLDMEditorInput input = new SQLDMEditorInput(tableName, db, provider);
			page.openEditor(input, "com.altevio.psql.utilities.sqleditor");
			((SQLEditor)page.getActiveEditor()).setDatabase(db);

		}
		catch (Exception ex) {
			// Every exception ends here, including a failed editor open and a failed cast of the
			// active editor.
			SqlEditorPlugin.getDefault().showDialogAndLog(ex);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// A selection whose first element is not a table leaves the stored table unchanged, so run
		// still targets the last table picked.
		if (selection instanceof IStructuredSelection) {
			Object firstElement = ((IStructuredSelection) selection).getFirstElement();
			if (firstElement instanceof ITable) {
				this.table = (ITable) firstElement;
			}
		}
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}
}
