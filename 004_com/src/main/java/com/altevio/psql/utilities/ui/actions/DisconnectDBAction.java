/*
 * Action that closes the database owning the first selected element, then tells the login
 * decorator to refresh its cached labels. Close failures are reported through the plugin's error
 * dialog and log. Its init override is empty, so the view passed in is ignored.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.db.LoginDecorator;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Class used to disconnect from a database.
 */
public class DisconnectDBAction extends ViewBaseAction implements IViewActionDelegate
{

   /**
    * DisconnectDBAction constructor
    */
   public DisconnectDBAction() {
      super();
   }


   /** (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
   @Override
   public void run(IAction action) 
   {
         // Only the first element matters; with several selected, the rest are left connected.
         Object firstElement = getStructuredSelection().getFirstElement();
         // An empty selection gives a null first element and fails this check, as does any element
         // that is not a database member.
         if (firstElement instanceof IDatabaseMember)
         {
            try
            {
               ((IDatabaseMember)firstElement).getDatabase().close();
               // the decorator caches the labels: they drop the user only when told
               LoginDecorator.fireLoginChanged();
            }
            catch (Exception ex)
            {
               // Reached when getDatabase or close throws; the decorator refresh is skipped and
               // the error is shown and logged.
               DBNavigatorPlugin.getDefault().showDialogAndLog(ex, Messages.DISCONNECT_ERR_TITLE.get(), Messages.DISCONNECT_ERR_MSG.get());
            }
         }

   }
   
   /** (non-Javadoc)
    * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
    */
   @Override
   public void init(IViewPart view) 
   {
   }



}
