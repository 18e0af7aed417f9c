/*
 * Action that opens the create-user wizard and, when configured with the data "context", keeps its
 * enabled state in step with the selected database's security settings. setInitializationData sets
 * useContext, and init captures the navigator view's facet root. selectionChanged then checks the
 * first selected element and attaches a facet change listener to it, so later changes re-run
 * checkEnabled. run seeds the wizard with the single selected database, or opens an unseeded one.
 * currentAction is recorded on every selection change, so the listener updates the action seen
 * last.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.DBNavigatorTreeView;
import com.altevio.psql.utilities.ui.wizards.DbCtxWizardDialog;
import com.altevio.psql.utilities.ui.wizards.newuser.CreateUserWizard;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * Adds a new user from the selected database.
 */
public class AddUserAction extends ViewBaseAction implements IExecutableExtension
{

   /**
    * True only when the extension data equals "context", ignoring case; it is also passed to the
    * wizard in run.
    */
   protected boolean useContext = false;
   /**
    * Facet root of the navigator view; null when init got any other view, in which case no
    * listener is ever attached.
    */
   private IFacetRoot root;
   /**
    * The single listener currently attached to root; it is replaced when the selection moves to
    * another database member.
    */
   private IFacetChangeListener currentListener;
   /**
    * Element that the current listener watches; compared by identity so that reselecting it does
    * not register again.
    */
   private Object currentElement;
   /**
    * Action last passed to selectionChanged; checkEnabled does nothing while it is null.
    */
   private IAction currentAction;

   /**
	 * AddUserAction constructor
	 */
	public AddUserAction()
	{
		// do nothing.
	}

	@Override
	public void run(IAction action) 
   {
	  boolean wizardShown = false;
      IStructuredSelection structuredSelection = getStructuredSelection();
      int numItemsSelected = structuredSelection.size();

      // Exactly one selected element is needed to seed the wizard with a database.
      if (1 == numItemsSelected )
      {
         Object firstElement = structuredSelection.getFirstElement();

         if (firstElement != null && firstElement instanceof IDatabaseMember)
         {
			wizardShown = true;
            // The cast requires the member's database to be an IServerDatabase.
            CreateUserWizard wizard = new CreateUserWizard((IServerDatabase)((IDatabaseMember)firstElement).getDatabase(), useContext);
			((INewWizard)wizard).init(PlatformUI.getWorkbench(), getStructuredSelection());
			WizardDialog dialog = new DbCtxWizardDialog(getShell(), wizard);
			dialog.open();
         }
         
	  }
	  
	  // Fallback for empty, multiple or non-database selections: no database, and context off.
	  if (!wizardShown)
      {
		 CreateUserWizard wizard = new CreateUserWizard(null, false);
		 ((INewWizard)wizard).init(PlatformUI.getWorkbench(), null);
		 WizardDialog dialog = new DbCtxWizardDialog(getShell(), wizard);
		 dialog.open();
      }
   }


   @Override
   public void selectionChanged(IAction action, ISelection selection) 
   {
      // Stored first so that both checkEnabled and the listener act on this action.
      currentAction = action;
      super.selectionChanged(action, selection);
      
      Object firstElement = getStructuredSelection().getFirstElement();
      
      // Without the context setting, enablement is left to the base class and no listener is
      // attached.
      if (!useContext)
      {
          return;
      }
      
      // Runs on every selection change, including reselecting the same element, so the state
      // follows the current selection.
      checkEnabled(firstElement);
      
      // A listener is attached only for a newly selected database member. Selecting a non-database
      // element keeps the old listener attached.
      if (root != null && firstElement != null && firstElement instanceof IDatabaseMember && currentElement != firstElement)
      {
          if (currentListener != null)
          {
              // Removes the previous listener so that at most one is attached at a time.
              root.removeFacetChangeListener(currentListener);
          }
          currentElement = firstElement;
          
          currentListener = new IFacetChangeListener()  {
              public void facetChanged(IFacetChangeEvent event)
              {
                  // Re-evaluates the enabled state from the event's source whenever the watched
                  // facet reports a change.
                  checkEnabled(event.getSource());
              }
          };
          
          // The cast assumes database members are facets; the listener is tied to that facet.
          root.addFacetChangeListener((IFacet)firstElement, currentListener);
      }
   }
   
   /**
    * Check to see if security is enabled and the current user is Master.
    * @param element the object to be checked
    */
   private void checkEnabled(Object element)
   {
       // Null elements, an unknown action and elements that are not database members all leave the
       // enabled state unchanged.
       if(element == null)
       {
           return;
       }
       
       if(currentAction==null)
       {
           return;
       }
       
       if (element instanceof IDatabaseMember)
       {
           IDatabase database = ((IDatabaseMember)element).getDatabase();
           try
           {
               // The add-user id needs isSecurityEnabled to be exactly 1, while other ids accept
               // any non-zero value; a value of 2 enables those but not add-user. Both also need
               // the user name Master, ignoring case, and any exception disables the action.
               if (currentAction.getId().equals("com.altevio.psql.utilities.ui.addUserAction"))
               {
                   currentAction.setEnabled(database.isSecurityEnabled() == 1L && database.getUserName().equalsIgnoreCase("Master"));
               }
               else
               {
                   currentAction.setEnabled(database.isSecurityEnabled() != 0L && database.getUserName().equalsIgnoreCase("Master"));
               }
           }
           catch (Exception e)
           {
               //If an exception occurs we can assume that the action should be disabled.
               currentAction.setEnabled(false);            
           }
       }
   }

   /** (non-Javadoc)
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    @Override
    public void init(IViewPart view)
    {
        // Only the navigator tree view supplies a facet root; for any other view, root stays null.
        if (view instanceof DBNavigatorTreeView)
        {
            root = ((DBNavigatorTreeView)view).getFacetRoot();
        }
    }


    /** (non-Javadoc)
     * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
     */
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException
    {
        // With no initialization data, useContext stays false.
        if (data==null)
        {
            return;
        }
        
        // The cast requires the data to be a String; any value other than "context" leaves the
        // flag off.
        if (((String)data).equalsIgnoreCase("context"))
        {
            useContext = true;
        }
        
    }

}
