/*
 * Opens the create-table wizard from a menu or toolbar, with or without a target database.
 * selectionChanged records the latest structured selection and its first element. run then passes
 * that element's database to the wizard when the element is a database member, and null otherwise.
 * The same selection goes to the wizard's init before the dialog opens on the active workbench
 * window's shell.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.actions;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.dbeditors.tableeditor.wizards.CreateTableWizard;
import com.altevio.psql.utilities.ui.wizards.DbCtxWizardDialog;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Create Table Action.
 * <br>
 * If we are not in a database sub-tree then we will launch the wizard without knowing a target database
 */
public class CreateTableAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private IStructuredSelection selection;
	/**
	 * First element of the last structured selection; it stays null until one arrives, which sends
	 * run down the no-database branch.
	 */
	private Object element = null;
	
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	@Override
	public void run(IAction action) {
		
		
		// The wizard's second argument is false here, where the context-menu variant passes true.
		if (element instanceof IDatabaseMember) {
			INewWizard wizard = 
					new CreateTableWizard((IServerDatabase)((IDatabaseMember)element).getDatabase(), false);
			wizard.init(PlatformUI.getWorkbench(), selection);            
			Dialog wizardDialog = new DbCtxWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			wizardDialog.open();
		} else {
			// Covers a null element as well as any element that is not a database member, so run
			// opens the wizard in both branches.
			INewWizard wizard = 
					new CreateTableWizard(null, false);
			wizard.init(PlatformUI.getWorkbench(), selection);            
			Dialog wizardDialog = new DbCtxWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			wizardDialog.open();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		logger.finer("Edit Table Editor Selection changed invoked");
		
		if (selection instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection)selection;
			this.element = this.selection.getFirstElement();
		}
		else if (selection instanceof IFacet) {
			// A facet selection clears the element so run falls back to no database; any other
			// selection type leaves both fields as they were.
			this.element = null;
		}
	}

	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

}
