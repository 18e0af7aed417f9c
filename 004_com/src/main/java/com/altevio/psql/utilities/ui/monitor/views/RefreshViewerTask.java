package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorViewer;
import com.altevio.psql.utilities.ui.utils.DelayedInfoMessage;

import org.eclipse.ui.PlatformUI;

/**
 * A task that refreshes the data model and the viewers
 */
public class RefreshViewerTask
{
	/** the view being refreshed */
	private AbstractMonitorView					view;
	
	/** the viewers whose model and view are being refreshed */
	private AbstractMonitorTableViewer[]	viewers;

    /** The last time the refresh occurred */
    private long                                 lastRefreshTimeMillis;
    
	/**
	 * Constructor
	 * @param view the view containing the viewers being refreshed
	 * @param viewer the viewer being refreshed
	 */
	public RefreshViewerTask(AbstractMonitorView view, AbstractMonitorTableViewer viewer)
	{
		this(view, new AbstractMonitorTableViewer[]{viewer});
	}
	
	/**
	 * Constructor
	 * @param view the view containing the viewers being refreshed
	 * @param viewers the viewers being refreshed
	 */
	public RefreshViewerTask(AbstractMonitorView view, AbstractMonitorTableViewer[] viewers)
	{
		this.view = view;
		this.viewers = viewers;
	}
	
	/**
	 * @return the view being refreshed
	 */
	public AbstractMonitorView getView()
	{
		return this.view;
	}
	
	public MonitorViewer[] getViewers()
	{
		return this.viewers;
	}
	
	/**
	 * Refreshes the models of the viewers, then refreshes the viewers
	 * through an asyncExec call to the display
	 */
	public void doRefresh()
	{
	    // Stamped before the dispose check, so the time advances even when nothing ends up being
	    // refreshed.
	    this.lastRefreshTimeMillis = System.currentTimeMillis();
        
        if (this.view.isDisposed())
        {
            // The view has already been disposed
            return;
        }
        
		for (AbstractMonitorTableViewer viewer : this.viewers)
		{
			if (viewer.isDisposed())
			{
				// This skips the disposed viewer. Models of the viewers after it are still
				// refreshed, and the UI pass below runs for every viewer that is not
				// disposed.
				continue;
			}
			
			DelayedInfoMessage delayMsg = new DelayedInfoMessage(view, Messages.MONITOR_RETRIEVING_INFO_STATUS_TEXT.get(), 3000);
			delayMsg.show();
			
			try
			{
				// Model refresh runs on the calling thread. A failure is shown in that viewer and
				// the loop goes on to the next viewer.
				viewer.refreshModel();
				delayMsg.cancel();
				viewer.clearMessage();
			}
			catch (Exception e)
			{
				viewer.showExceptionMessage(e);
			}
		}

		// SWT widgets may only be touched on the display thread, so the viewer refresh is queued
		// there after all models are loaded.
		PlatformUI.getWorkbench().getDisplay().asyncExec(
				new Runnable()
				{
					public void run()
					{
						for (MonitorViewer viewer : viewers)
						{
                            // A viewer can be disposed between queuing and running, so it is
                            // checked again here.
                            if (!viewer.isDisposed())
                            {
                                viewer.refresh();
                            }
						}
						view.updateRefreshTimeStatus();
					}
				});
	}
	
    public long getLastRefreshTimeMillis()
    {
        return lastRefreshTimeMillis;
    }
}
