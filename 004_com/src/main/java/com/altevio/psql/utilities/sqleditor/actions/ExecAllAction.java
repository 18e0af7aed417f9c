/*
 * Executes every SQL statement in the editor for text output, first asking for confirmation when a
 * background task is still running.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.ui.util.MessageDialogs;

public class ExecAllAction extends BaseAction {

   public ExecAllAction() {}
   public ExecAllAction(SQLEditor sqlEditor) {
      super(sqlEditor);
   }
   public void run() {
      SQLEditor se = getSQLEditor();
      if (se != null)
      {
         if (se.isBackgroundTaskRunning())
         {
           // Declining the confirmation returns without executing anything; with no editor for the
           // active window nothing happens at all.
           if (!MessageDialogs.confirmEditorExecuteWhenBackgroundTaskRunning(se.getSite().getShell()))
              return;
         }
         String[] s = se.getAllSqlStrings();
         SqlEditorPlugin.getExecutionController().executeSQLInText(se, s);
      }
   }
 
}
