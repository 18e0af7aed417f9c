/*
 * Action that opens the export data wizard in a dialog on the base class's shell, initialised with
 * the workbench and the current structured selection.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.ui.wizards.exportdata.ExportWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Launches the Export Data Wizard
 */
public class ExportSQLDataAction extends ViewBaseAction
{

   @Override
   public void run(IAction action) 
   {
	  ExportWizard wizard = new ExportWizard();
	  ((INewWizard)wizard).init(PlatformUI.getWorkbench(), getStructuredSelection());
	  WizardDialog dialog = new WizardDialog(getShell(), wizard);
	  // The dialog opens the wizard on the selection passed to init above.
	  dialog.open();

   }

}
