/*
 * Lets the user rebind the active window's SQL editor to another database through a dialog that
 * starts on the editor's current database.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SelectDBAction extends BaseAction {

   public SelectDBAction() {}
   public SelectDBAction(SQLEditor sqlEditor) {
      super(sqlEditor);
   }
   public void run() {
      SQLEditor se = getSQLEditor();
      if (se != null)
      {
        // The dialog is parented to the active window's shell.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        
        SelectDbDialog dbDlg = new SelectDbDialog(shell, true);
        dbDlg.setDatabase(se.getDatabase());
        // Cancelling keeps the editor's current database unchanged.
        if (dbDlg.open() == Window.CANCEL) 
           return;
        se.setDatabase(dbDlg.getDatabase());
      }
   }
}
