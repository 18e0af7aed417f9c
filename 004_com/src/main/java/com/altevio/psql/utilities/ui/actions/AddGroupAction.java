/*
 * Action that opens the create-group wizard. It inherits the user action's context handling: the
 * useContext flag, the facet listener and checkEnabled, which for any action id other than the
 * add-user one enables on any non-zero security value. Only run differs. With exactly one database
 * member selected, the wizard is seeded with that member's database; otherwise an unseeded wizard
 * is opened.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.wizards.DbCtxWizardDialog;
import com.altevio.psql.utilities.ui.wizards.newgroup.CreateGroupWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Adds a new group from the selected database.
 */
public class AddGroupAction extends AddUserAction
{
   /**
	 * AddGroupAction constructor
	 */
	public AddGroupAction()
	{
		// do nothing.
	}

	@Override
	public void run(IAction action) 
   {
	  boolean wizardShown = false;
      IStructuredSelection structuredSelection = getStructuredSelection();
      // Seeding needs exactly one element, so empty and multiple selections fall back to the
      // unseeded wizard.
      int numItemsSelected = structuredSelection.size();

      if (1 == numItemsSelected )
      {
         Object firstElement = structuredSelection.getFirstElement();

         if (firstElement != null && firstElement instanceof IDatabaseMember)
         {
			wizardShown = true;
            // The cast requires getDatabase to return an IServerDatabase; useContext comes from
            // the extension's initialization data.
            CreateGroupWizard wizard = new CreateGroupWizard((IServerDatabase)((IDatabaseMember)firstElement).getDatabase(), useContext);
			((INewWizard)wizard).init(PlatformUI.getWorkbench(), getStructuredSelection());
			WizardDialog dialog = new DbCtxWizardDialog(getShell(), wizard);
			dialog.open();
         }
         
	  }
	  
	  // Covers empty selections, multiple selections and single elements that are not database
	  // members.
	  if (!wizardShown)
      {
		 // Opens with no database and with context forced off, regardless of useContext.
		 CreateGroupWizard wizard = new CreateGroupWizard(null, false);
		 ((INewWizard)wizard).init(PlatformUI.getWorkbench(), null);
		 WizardDialog dialog = new DbCtxWizardDialog(getShell(), wizard);
		 dialog.open();
      }
   }      
}
