/*
 * Opens a new SQL editor on an empty document named from a session-wide counter, bound to a
 * database given at construction or chosen in a dialog. The chosen database is kept in the
 * instance, so later runs of the same action reuse it without asking.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.dialogs.SelectDbDialog;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SqlEditorAction extends BaseAction {
   /**
    * Shared by all instances and incremented on every run, even one the user cancels: the first
    * run names SqlDoc1, the next SqlDoc2.
    */
   private static int docCount = 1;

   private IServerDatabase databaseObj;

   public SqlEditorAction() {
      URL baseURL = SqlEditorPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
      try
      {
         this.setImageDescriptor(ImageDescriptor.createFromURL(new URL(baseURL, "icons/etool16/newsqldoc.gif"))); //$NON-NLS-1$
      }
      catch (MalformedURLException ex) {}
      this.setToolTipText(Messages.SQLEDITOR_ACTION_TOOLTIP.get());
   }

   public SqlEditorAction(IServerDatabase db) {
      this();
      databaseObj = db;
   }

   /**
    * Does not chain to the no-argument constructor, so this instance gets no icon or tooltip.
    */
   public SqlEditorAction(SQLEditor sqlEditor) {
      super(sqlEditor);
   }

   @Override
   public void run() {
     SqlEditorDocumentProvider dp = new SqlEditorDocumentProvider("");
     String docName = "SqlDoc" + docCount++;
     SQLDMEditorInput input = null;

     if (databaseObj == null) {
       Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
       SelectDbDialog dbDlg = new SelectDbDialog(shell, true);

       // The dialog is shown when it has no preselected database or the pref.sql.show_db_dlg
       // preference is false; otherwise its preselected database is used without asking.
       if( (dbDlg.getDatabase() == null) || !DBNavigatorPlugin.getDefault().getPreferenceStore().getBoolean("pref.sql.show_db_dlg"))
       {
         if (dbDlg.open() == Window.CANCEL) 
           return;
       }
       databaseObj = (IServerDatabase)dbDlg.getDatabase();
     }
     input = new SQLDMEditorInput(docName, databaseObj, dp);
     // New documents start without grid data; the grid execute action sets it later.
     input.setHasGridData(false);

     IWorkbench workbench = SqlEditorPlugin.getDefault().getWorkbench();
     IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow(); 
     IWorkbenchPage page = activeWindow.getActivePage();
     try
     {
        page.openEditor(input, "com.altevio.psql.utilities.sqleditor", true);
     }
     catch (PartInitException ex)
     {
        // A failed open is only logged; the counter has still advanced.
        SqlEditorPlugin.getDefault().log(ex);
     }
 }
}
