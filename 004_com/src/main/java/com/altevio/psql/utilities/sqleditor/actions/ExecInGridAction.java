/*
 * Executes the current SQL statement with grid output, marking the editor input as holding grid
 * data, after the same background-task confirmation as the other execute actions.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.sqleditor.SQLEditor;
import com.altevio.psql.utilities.sqleditor.SqlEditorInput;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.ui.util.MessageDialogs;

public class ExecInGridAction extends BaseAction {

   public ExecInGridAction() {}
   public ExecInGridAction(SQLEditor sqlEditor) {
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
        SqlEditorInput input = (SqlEditorInput)se.getEditorInput();
        input.setHasGridData(true);
        // Only the first current statement goes to the grid, so s must hold at least one string.
        SqlEditorPlugin.getExecutionController().executeSQLInGrid(se, s[0]);
      }
   }
}
