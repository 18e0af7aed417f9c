/*
 * Action that closes every server held by the selected server manager, then tells the login
 * decorator to refresh its cached labels. Failures are shown to the user and logged.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServerManager;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.db.LoginDecorator;

import org.eclipse.jface.action.IAction;

/**
 * Disconnect from all servers.
 */
public class DisconnectAllServersAction extends ViewBaseAction
{

   /**
    * DisconnectAllServersAction constructor
    */
   public DisconnectAllServersAction() {
      super();
   }

   @Override
   public void run(IAction action) 
   {
      Object firstElement = getStructuredSelection().getFirstElement();
      // Acts only when the first selected element is a server manager; any other selection, or
      // none, does nothing.
      if (firstElement instanceof IServerManager)
      {
         try
         {
            ((IServerManager)firstElement).close();
            // the decorator caches the labels: they drop the user only when told
            LoginDecorator.fireLoginChanged();
         }
         catch (Exception ex)
         {
            // If close throws, the decorator refresh is skipped and the error is shown in a dialog
            // and logged.
            DBNavigatorPlugin.getDefault().showDialogAndLog(ex, Messages.DISCONNECT_ERR_TITLE.get(), Messages.DISCONNECT_ERR_MSG.get());
         }
      }
   }
}
