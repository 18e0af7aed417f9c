/*
 * Toolbar action that deletes every MKDE session on the monitored server. As a refresh listener on
 * the main viewer, it enables itself only while the viewer holds at least one session not yet
 * marked deleted. After the user confirms, run() marks all rows deleted in the MKDE sessions view
 * and, if one is found, the SQL sessions view, so both views show the result at once. The server
 * call then runs in a background task.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientModel;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.views.ContentRefreshedListener;
import com.altevio.psql.utilities.ui.monitor.views.MkdeSessionsView;
import com.altevio.psql.utilities.ui.monitor.views.SQLSessionsView;
import com.altevio.ui.util.PCCJobExecutor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Toolbar action to delete all MKDE sessions.
 * 
 *
 */
public class DeleteAllSessionsAction extends Action implements ContentRefreshedListener
{
    private MkdeSessionsView view;
    private AbstractMonitorTableViewer mainViewer;
    
    public DeleteAllSessionsAction(MkdeSessionsView view, 
                                   AbstractMonitorTableViewer mainViewer)
	{
		this.view = view;
		this.mainViewer = mainViewer;

		setToolTipText(Messages.MONITOR_DELETE_ALL_MKDE_SESSIONS_ACTION_TOOLTIP.get());
		setImageDescriptor(DBNavigatorPlugin.getImageDescriptor("delete_all_sessions.png"));
		// Starts disabled; contentRefreshed() sets the real state once the viewer's contents are
		// refreshed.
		setEnabled(false);

        mainViewer.addRefreshListener(this);
	}
	
	public void contentRefreshed()
	{
       // Enabled only if some element is an MkdeClientModel not marked deleted. An empty viewer,
       // or one holding only deleted rows or other element types, disables the action. The loop
       // stops at the first match.
       boolean foundSelectable = false;
       Object[] elements = mainViewer.getElements();
       for (Object o : elements)
       {
       	   if (o instanceof MkdeClientModel)
       	   {
           	   MkdeClientModel m = (MkdeClientModel)o;
	           if (!m.isDeleted())
	           {
                   foundSelectable = true;
                   break;
	           }
       	   }
       }
	   setEnabled(foundSelectable);
	}
	
	public void run()
	{
		Shell shell = view.getSite().getShell();
		
        String shutdownConfirmTitle = Messages.MONITOR_DELETE_ALL_MDKE_SESSIONS_CONFIRM_TITLE.get();
        String shutdownConfirmMsg = Messages.MONITOR_DELETE_ALL_MKDE_SESSIONS_CONFIRM_MSG.get();
		
        boolean ok = MessageDialog.openConfirm(shell,
				                               shutdownConfirmTitle,
				                               shutdownConfirmMsg);
		
        if (!ok)
		   return;

		// Perceptual speedup
	    view.markAllDeleted();
	    // Rows are marked deleted and redrawn before the server call is even queued, so the user
	    // sees the change without waiting for the deletion.
	    view.refresh();
	    // The SQL sessions view is found through this view by its ID and updated the same way.
	    // When the lookup gives null, only the MKDE view changes.
	    SQLSessionsView sqlSessionsView = 
		  (SQLSessionsView)MonitorUtil.findViewFromOtherView(view,
		      "com.altevio.psql.utilities.ui.monitor.views.SQLSessionsView"); //$NON-NLS-1$
		if (sqlSessionsView != null)
		{
		    sqlSessionsView.markAllDeleted();
		    sqlSessionsView.refresh();
		}
		
		// The deletion is handed to PCCJobExecutor instead of running here; errors are reported
		// from inside the task.
		PCCJobExecutor.INSTANCE.executeCommand(new DeleteSessionsTask());
	}
	
	public void dispose()
	{
	}
	
	//-----------------------------------------------------------------------
	// m e m b e r s
	//-----------------------------------------------------------------------
	
	class DeleteSessionsTask implements Runnable
	{
		DeleteSessionsTask()
		{
        }
		
		public void run() 
		{
		   try 
	       {
			   // view.getConnection() is read when the task runs, not when run() queued it.
			   MonitorUtil.deleteAllSessions(view.getConnection());
		   }
		   catch (DTIException e)
		   {
			   // Suppress dialogs if client already deleted, e.g., shutdown
	           if (e.getErrorCode() != DTICONSTS.P_E_INVALID_CLIENT) 
	           {
                   DBNavigatorPlugin.getDefault().showDialogAndLog(e);
	           }
	       }
	       catch (Exception e)
	       {
	    	   // Any other exception is shown in a dialog and logged.
	    	   DBNavigatorPlugin.getDefault().showDialogAndLog(e);
	       }
		}
	}	
}
