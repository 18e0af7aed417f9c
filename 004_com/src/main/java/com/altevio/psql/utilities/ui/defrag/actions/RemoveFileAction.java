/*
 * Removes the selected files from the defrag watch list through the manager, skipping any file the
 * manager reports as being analyzed or defragged.
 */
package com.altevio.psql.utilities.ui.defrag.actions;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.views.DefragView;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;

import pervasive.database.PsqlException;

public class RemoveFileAction extends DefragFileModelAction
{
  public RemoveFileAction(DefragView view, AbstractMonitorTableViewer tableViewer)
  {
    super(Messages.DEFRAG_REMOVE_FILE_ACTION_TOOLTIP.get(), 
          Messages.DEFRAG_REMOVE_FILE_ACTION_MENU_TEXT.get(), 
          "defrag/remove.png",  //$NON-NLS-1$
          view, 
          tableViewer);
  }

  @Override
  protected boolean canDoAction(DefragFileModel model)
  {
    boolean result = false;

    // Both checks must pass. A file in either operation is counted as skipped in run and does not
    // by itself enable the action.
    if (!manager.isFileBeingDefragged(model) && 
        !manager.isFileBeingAnalyzed(model)) 
    {
      result = true;
    }

    return result;
  }

  @Override
  protected void doAction(DefragFileModel model) throws PsqlException
  {
    manager.removeFileModel(model);
  }
}
