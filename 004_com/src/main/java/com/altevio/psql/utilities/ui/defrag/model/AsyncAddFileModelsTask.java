package com.altevio.psql.utilities.ui.defrag.model;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.util.PCCJobExecutor;
import com.altevio.ui.util.ToastNotification;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Create a background task to create new defrag file models
 * ({@link DefragFileModel}s) and add them to the defrag watch list.
 * If the task doesn't finish quickly then a message notifying the
 * user that the defrag view will update in the background is
 * displayed.  The message is displayed using {@link ToastNotification}.
 */
public class AsyncAddFileModelsTask implements Runnable
{
  private ServerDefragManager  manager;
  private Object[]             facets;
  private Display              display;
  private List<DefragFileModel> fileModels;
  private AtomicBoolean         completed = new AtomicBoolean();

  /**
   * Schedule a task to create {@link DefragFileModel}s for the facets
   * parameter argument in the background.  If the task doesn't finish
   * within the given {@code timeout} then a message notifying the user
   * that the defrag view will update in the background is displayed.
   * The message is displayed using {@link ToastNotification}.
   * 
   * @param manager  A reference to defrag's ServerDefragManager.  The
   *                  new file models are added to it once they have
   *                  been created.
   * @param facets   References to the objects that will be used to create
   *                  defrag file models.
   * @param display   A reference to the Eclipse Display object used
   *                   to add the models on the UI thread.
   * @param timeout  The time to wait for the background process to
   *                  complete.  If a task takes longer the toast
   *                  notification is displayed and then the processing
   *                  continues in the background.
   */
  public static void addFileModelsAsync(ServerDefragManager manager, Object[] facets, Display display, long timeout)
  {
    AsyncAddFileModelsTask task = new AsyncAddFileModelsTask(manager, facets, display);
    PCCJobExecutor.INSTANCE.executeCommand(task);
    
    // The completion check is made inside the monitor. run sets completed before it locks to
    // notify, so a task that has already finished skips the wait, and one that finishes during the
    // wait wakes it. No notification is lost.
    synchronized (task) {
      try {
        if (!task.hasCompleted()) {
          // Object.wait timeout in milliseconds. A timeout of 0 waits until notified. An interrupt
          // just ends the wait early and is not rethrown.
          task.wait(timeout);
        }
      } catch (InterruptedException e) {
      }
    }
    
    // The job keeps running either way. The toast only tells the user that the view will update
    // later.
    if (!task.hasCompleted()) {
      // The task is not executing quickly so tell the user that the 
      // defrag view will update in the background.
      ToastNotification toast = new WaitingToAddToast(Messages.DEFRAG_ADD_FILES_WAITING_TOAST.get());
      toast.open();
    }
  }
  
  public AsyncAddFileModelsTask(ServerDefragManager manager, Object[] facets, Display display)
  {
    this.manager = manager;
    this.facets = facets;
    this.display = display;
  }
  
  public void run()
  {
    DefragFileModelFactory modelFactory = new DefragFileModelFactory();
    
    try {
      fileModels = modelFactory.createFileModelsFromFacets(facets);
  
      // An empty result schedules no UI work at all.
      if (fileModels.size() > 0) {
        // The manager is updated on the UI thread via the Display, not on the job's thread.
        display.asyncExec(new Runnable() {
          public void run()
          {
            manager.addFileModels(fileModels);
          }
        });
      }
    } catch (CoreException e) {
      DBNavigatorPlugin.getDefault().showDialogAndLog(e);
    } finally {
      // Set in finally so that completion is still recorded after a CoreException.
      completed.set(true);
    }

    synchronized (this) {
      notifyAll();
    }
  }
  
  public boolean hasCompleted()
  {
    return completed.get();
  }

  // Tell the user that the defrag view is updating in the background.
  static class WaitingToAddToast extends ToastNotification
  {
    public WaitingToAddToast(String msg)
    {
      // Requires an active workbench window at the time the toast is created.
      super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
          msg, 
          Messages.DEFRAG_TOAST_HEADING.get(), 
          5 * 1000);
    }

    protected boolean useDefaultLocation()
    {
      return true;
    }
  }
}
