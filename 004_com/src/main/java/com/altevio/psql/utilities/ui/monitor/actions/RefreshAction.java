/*
 * Toolbar action that refreshes one or more monitor table viewers belonging to a view. A click
 * disables the action and asks MonitorRefreshScheduler.INSTANCE for an immediate refresh. The work
 * itself goes through doRefresh, which delegates to a RefreshViewerTask built from the view and
 * viewers. When asked to, doRefresh re-enables the action through Display.asyncExec, so the widget
 * state changes on the UI thread.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorViewer;
import com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView;
import com.altevio.psql.utilities.ui.monitor.views.MonitorRefreshScheduler;
import com.altevio.psql.utilities.ui.monitor.views.RefreshViewerTask;
import com.altevio.ui.Plugin;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

public class RefreshAction extends Action {
    private RefreshViewerTask refreshTask;
    private Display display;
    
    public RefreshAction(AbstractMonitorView view,
            AbstractMonitorTableViewer viewer) {
        // A single viewer is wrapped in a one-element array so both constructors share one path.
        this(view, new AbstractMonitorTableViewer[] { viewer });
    }
    
    public RefreshAction(AbstractMonitorView view,
            AbstractMonitorTableViewer[] viewers) {
        setImageDescriptor(
                Plugin.getDefault().getImageRegistry().getDescriptor("refresh"));
        setToolTipText(Messages.MONITOR_REFRESH_ACTION_TOOLTIP.get());
        setEnabled(true);
        // The display is kept so doRefresh can post the re-enable back to the UI thread whatever
        // thread it runs on.
        this.display = view.getSite().getShell().getDisplay();
        this.refreshTask = new RefreshViewerTask(view, viewers);
    }
    
    @Override
    public void run() {
        // Disabled to block repeat clicks; only a doRefresh(true) call turns it back on.
        setEnabled(false);
        MonitorRefreshScheduler.INSTANCE.refreshNow(this, true);
    }
    
    /**
     * Perform a synchronous refresh in the current thread.
     */
    public void doRefresh() {
        doRefresh(false);
    }
    
    /**
     * Perform a refresh on the current thread
     * @param enableWhenComplete Set this action enabled again when the refresh
     * completes.
     */
    public void doRefresh(boolean enableWhenComplete) {
        refreshTask.doRefresh();
        
        if (enableWhenComplete) {
            display.asyncExec(new Runnable() {
                public void run() {
                    // The queued runnable may run after the view is closed, so re-enabling is
                    // skipped for a disposed view.
                    if (!refreshTask.getView().isDisposed()) {
                        setEnabled(true);
                    }
                }
            });
        }
    }

    public AbstractMonitorView getView() {
        return refreshTask.getView();
    }

    public MonitorViewer[] getViewers() {
        return refreshTask.getViewers();
    }
    
    public long getLastRefreshTimeMillis() {
        return refreshTask.getLastRefreshTimeMillis();
    }

}
