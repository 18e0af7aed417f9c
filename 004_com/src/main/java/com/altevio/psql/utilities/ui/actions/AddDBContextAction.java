/*
 * Menu action that opens the create-database wizard seeded with the server owning the first
 * selected tree element. selectionChanged refreshes the inherited selection and sets the enabled
 * state, which run relies on later. The action is disabled for servers where isBtrieveEngine or
 * isReportingEngine reports true. When the selected element belongs to no server, run shows
 * nothing.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerMember;
import com.altevio.psql.utilities.core.v9.Server;
import com.altevio.psql.utilities.ui.wizards.newdb.CreateDBWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Adds a database using a selected server as the default starting point.
 */
public class AddDBContextAction extends ViewBaseAction
{

   /**
	 * AddDBContextAction constructor
	 */
	public AddDBContextAction()
	{
		// do nothing.
	}

	@Override
	public void run(IAction action) 
   {
      Object firstElement = selection.getFirstElement();
      
      IServer server = null;
      if (firstElement instanceof IServerMember)
      {
    	  server = ((IServerMember)firstElement).getServer();
      }
      

      // Unlike AddDBAction, there is no fallback to an unseeded wizard when no server member is
      // selected.
      if(server != null)
      {
			// Uses the single-argument constructor, whereas AddDBAction passes false as a second
			// argument.
			CreateDBWizard wizard = new CreateDBWizard(server);
			((INewWizard)wizard).init(PlatformUI.getWorkbench(), getStructuredSelection());
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.open();
      }
   }
	
   @Override
   public void selectionChanged(IAction action, ISelection selection) 
   {
      super.selectionChanged( action, selection );
      // The cast requires a structured selection; any other kind throws ClassCastException.
      IStructuredSelection structuredSelection = (IStructuredSelection)selection;
      Object firstElement = structuredSelection.getFirstElement();

      if (firstElement instanceof IServerMember)
      {
    	  // Precondition: the member's server must be the concrete Server class, or this cast
    	  // throws ClassCastException.
    	  Server server = (Server)((IServerMember)firstElement).getServer();
  	      // For example, a reporting engine gives !false && !true, which is false, so the action
  	      // is greyed out. A first element that is not a server member leaves the enabled state as
  	      // it was.
  	      action.setEnabled(!server.isBtrieveEngine() && !server.isReportingEngine());
      }
      
   }
}
