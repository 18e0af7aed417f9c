package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.ui.wizards.newserver.CreateServerWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Launches the Add Server Wizard
 */
public class AddServerAction extends ViewBaseAction
{
   public AddServerAction()
   {
   }

   @Override
   public void run(IAction action) 
   {
	  //Open the dialog to prompt the user for another(new) server.
	  CreateServerWizard wizard = new CreateServerWizard();
	  ((INewWizard)wizard).init(PlatformUI.getWorkbench(), getStructuredSelection());
	  // The current structured selection is passed to init before the dialog opens.
	  WizardDialog dialog = new WizardDialog(getShell(), wizard);
	  dialog.open();

   }

}
