package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServerMember;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.db.LoginDecorator;

import org.eclipse.jface.action.IAction;

/**
 * Class used to disconnect from a server.
 */
public class DisconnectServerAction extends ViewBaseAction
{

   /**
    * DisconnectServerAction constructor
    */
   public DisconnectServerAction() {
      super();
   }

   @Override
   public void run(IAction action) 
   {
      Object firstElement = getStructuredSelection().getFirstElement();
      // Closes the whole server owning the first selected member. Other selected elements are
      // ignored.
      if (firstElement instanceof IServerMember)
      {
         try
         {
            ((IServerMember)firstElement).getServer().close();
            // the decorator caches the labels: they drop the user only when told
            LoginDecorator.fireLoginChanged();
         }
         catch (Exception ex)
         {
            // Failures are shown and logged rather than thrown out of the action.
            DBNavigatorPlugin.getDefault().showDialogAndLog(ex, Messages.DISCONNECT_ERR_TITLE.get(), Messages.DISCONNECT_ERR_MSG.get());
         }
      }
   }
}
