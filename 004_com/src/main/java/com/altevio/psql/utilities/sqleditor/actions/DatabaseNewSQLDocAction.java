/*
 * Opens a new SQL document for the database of the first selected navigator item by handing it to
 * SqlEditorAction.
 */
package com.altevio.psql.utilities.sqleditor.actions;

import com.altevio.psql.utilities.core.IDatabaseMember;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.actions.ViewBaseAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;

public class DatabaseNewSQLDocAction extends ViewBaseAction {
  public void run(IAction action) {
    IStructuredSelection structuredSelection = getStructuredSelection();
    Object obj = structuredSelection.getFirstElement();
    // Any other first element, including null from an empty selection, does nothing.
    if (obj instanceof IDatabaseMember) {
      new SqlEditorAction((IServerDatabase)((IDatabaseMember)obj).getDatabase()).run();
    }
  }
}
