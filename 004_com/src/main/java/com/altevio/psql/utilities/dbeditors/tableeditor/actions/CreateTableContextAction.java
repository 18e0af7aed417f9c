/*
 * Context-menu action that opens the create-table wizard only for an element inside a database.
 * selectionChanged keeps the latest structured selection and its first element, and run reads
 * them. When the element is a database member, its database and the selection go to the wizard,
 * which opens in a dialog on the active window's shell. Otherwise run does nothing.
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
 * Create Table context action.
 * <br>
 * The wizard is only launched when the selection is inside a database sub-tree.
 */
public class CreateTableContextAction implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private IStructuredSelection selection;
	/**
	 * Stays null until a structured selection arrives, and while it is null run opens nothing.
	 */
	private Object element = null;
	
	private Logger logger = 
		Logger.getLogger("com.altevio.psql.utilities.tableeditor.actions");

	@Override
	public void run(IAction action) {
		
		
		if (element instanceof IDatabaseMember) {
			INewWizard wizard = 
					new CreateTableWizard((IServerDatabase)((IDatabaseMember)element).getDatabase(), true);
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
			// A facet selection clears the element so a later run is ignored; other selection
			// types keep the previous values.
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
