/*
 * Opens the SQL schema export dialog for the current selection from a view or object menu. init
 * stores the view whose shell parents the dialog, and selectionChanged stores the latest
 * structured selection. Both must have been called before run opens the dialog.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.actions;

import com.altevio.psql.utilities.dbeditors.dialogs.ExportSQLSchemaDlg;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Export SQL Schema Action. Opens the export dialog for the current selection.
 */
public class ExportSQLSchemaAction implements IObjectActionDelegate, IViewActionDelegate {
	private IStructuredSelection facetSelection;
	private IViewPart viewPart;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		ExportSQLSchemaDlg dlg = new ExportSQLSchemaDlg(viewPart.getViewSite().getShell(), facetSelection);
		dlg.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// A selection that is not structured is ignored, so the previous one is kept.
			facetSelection = (IStructuredSelection)selection;
		}
	}

	public void init(IViewPart view) {
		viewPart = view;
	}
}
