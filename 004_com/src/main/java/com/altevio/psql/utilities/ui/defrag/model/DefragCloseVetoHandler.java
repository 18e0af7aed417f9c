package com.altevio.psql.utilities.ui.defrag.model;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.CloseVetoer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * <code>DefragCloseVetoHandler</code> implements the CloseVetoer interface
 * to intercept attempts to close DBNav when there are queued 
 * defragmenters.  The user is then asked to confirm the close; if
 * the user declines, the close is vetoed.  If no defrags are
 * queued then it will always allow the DBNav workbench to close.
 */
public class DefragCloseVetoHandler implements CloseVetoer
{
  public DefragCloseVetoHandler()
  {
    
  }

  /**
   * Returning true blocks the close. The dialog appears only when at least one defragmenter is
   * queued. Cancelling vetoes the close; OK allows it.
   */
  public boolean vetoClose()
  {
    boolean result = false;
    int cnt = ServerDefragManager.getQueuedDefragmentersCnt();
    
    if (cnt > 0) {
      result = !confirmCloseWhenQueuedDefragmenters(getShell());
    }
    
    return result;
  }

  private Shell getShell()
  {
    // Assumes an active workbench window exists when the close is attempted.
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
  }
  
  private boolean confirmCloseWhenQueuedDefragmenters(Shell shell)
  {
    return MessageDialog.openConfirm(
        shell, 
        Messages.DEFRAG_CLOSE_QUEUED_DEFRAGS_DIALOG_TITLE.get(), 
        Messages.DEFRAG_CLOSE_QUEUED_DEFRAGS_DIALOG_MSG.get());
  }
}
