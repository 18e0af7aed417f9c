package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerMember;
import com.altevio.psql.utilities.ui.wizards.newdb.CreateDBWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;

/**
  * Action to add a database to a server.
  */
public class AddDBAction extends ViewBaseAction
{
   /**
	 * AddDBAction constructor
	 */
	public AddDBAction()
	{
		// do nothing.
	}

	@Override
	public void run(IAction action) 
   {
      Object firstElement = null;
      IServer server = null;
      if (selection != null)
      {
	      // Use the first selected element to find the server.
	      firstElement = selection.getFirstElement();
      }
      
      // instanceof is false for null, so no selection, or a first element that is not a server
      // member, leaves server null and takes the prompting branch below.
      if (firstElement instanceof IServerMember)
	  {
		  server = ((IServerMember)firstElement).getServer();
	  }

	  if(server != null)  
	  {
		 // server and/or database name was selected.  Raise dialog.
		CreateDBWizard wizard = new CreateDBWizard(server, false);
		((INewWizard)wizard).init(PlatformUI.getWorkbench(), getStructuredSelection());
		// Both branches parent the dialog on the active workbench window's shell.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.open();
		  
	  }
	  else
	  {
		 // no selection raise dialog and prompt as needed.
		CreateDBWizard wizard = new CreateDBWizard(null, false);
		((INewWizard)wizard).init(PlatformUI.getWorkbench(), null);
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.open();
		  
	  }
   }
}
