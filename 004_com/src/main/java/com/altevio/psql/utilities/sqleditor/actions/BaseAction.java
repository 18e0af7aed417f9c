/*
 * Base for SQL editor actions that remembers one SQLEditor per workbench window, keyed by the
 * window active when the editor is given, and looks it up by the currently active window at run
 * time.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.sqleditor.SQLEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class BaseAction extends Action {

   Map<IWorkbenchWindow,SQLEditor> windowSQLEditorMap = new HashMap<IWorkbenchWindow,SQLEditor>();

   public BaseAction() {}

   public BaseAction(SQLEditor sqlEditor) {
      windowSQLEditorMap.put(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), sqlEditor);
   }

   public void setEditor(SQLEditor se) {
      windowSQLEditorMap.put(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), se);
   }

   public SQLEditor getSQLEditor() {
      // Null when no editor was given while this window was active.
      return windowSQLEditorMap.get(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
   }

   public void run() {
   }
}
