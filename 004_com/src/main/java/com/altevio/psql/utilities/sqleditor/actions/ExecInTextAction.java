/*
 * Executes the current SQL statements for text output, asking for confirmation first when a
 * background task is still running.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.ui.util.MessageDialogs;

public class ExecInTextAction extends BaseAction {

   public ExecInTextAction() {}
   public ExecInTextAction(SQLEditor sqlEditor) {
      super(sqlEditor);
   }
   public void run() {
      SQLEditor se = getSQLEditor();
      if (se != null)
      {
        if (se.isBackgroundTaskRunning())
        {
          if (!MessageDialogs.confirmEditorExecuteWhenBackgroundTaskRunning(se.getSite().getShell()))
            return;
        }
        String[] s = se.getCurrentSqlStrings();
        // Unlike the grid action, every current statement is passed, not just the first.
        SqlEditorPlugin.getExecutionController().executeSQLInText(se, s);
      }
   }
}
