/*
 * Action that closes every database in the selected database set, then tells the login decorator
 * to refresh its cached labels. Failures are shown to the user and logged.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IDatabaseSet;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.config.db.LoginDecorator;

import org.eclipse.jface.action.IAction;

/**
 * Disconnect from all databases.
 */
public class DisconnectAllDBsAction extends ViewBaseAction
{

   /**
    * DisconnectAllDBsAction constructor
    */
   public DisconnectAllDBsAction() {
      super();
   }

   @Override
   public void run(IAction action) 
   {
      Object firstElement = getStructuredSelection().getFirstElement();
      // Acts only when the first selected element is a database set; any other selection, or none,
      // does nothing.
      if (firstElement instanceof IDatabaseSet)
      {
         try
         {
            ((IDatabaseSet)firstElement).close();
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
