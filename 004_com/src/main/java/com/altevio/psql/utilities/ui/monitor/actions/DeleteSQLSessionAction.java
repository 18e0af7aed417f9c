/*
 * Context menu action that disconnects the SQL session selected in the SQL sessions view. As a
 * selection listener on the main viewer, it enables itself only for a selected session that is
 * neither marked deleted nor dying. run() asks for confirmation naming the session's user, then
 * marks the model deleted and refreshes the view at once. The disconnect itself runs in a
 * background task, where errors are logged and, unless the client is already gone, also shown in a
 * dialog.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.PVSQLCONNID;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.SQLSessionModel;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.views.SQLSessionsView;
import com.altevio.ui.util.PCCJobExecutor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Menu action to delete the selected SQL session.
 *
 */
public class DeleteSQLSessionAction extends Action implements ISelectionChangedListener
{
    private SQLSessionsView view;
    private AbstractMonitorTableViewer mainViewer;
    
    public DeleteSQLSessionAction(SQLSessionsView view, 
                                  AbstractMonitorTableViewer mainViewer)
	{
		this.view = view;
		this.mainViewer = mainViewer;

		setToolTipText(Messages.MONITOR_DELETE_SQL_SESSION_ACTION_TOOLTIP.get());
		setText(Messages.MONITOR_DELETE_SQL_SESSION_ACTION_MENU_TEXT.get());
		setImageDescriptor(DBNavigatorPlugin.getImageDescriptor("delete_selected_session.png"));
		mainViewer.addSelectionChangedListener(this);
	}
	
	public void run()
	{
		// The connection info and connection ID are read from the view here, before the task is
		// queued. The task uses these captured values and does not read the view again.
		SQLConnectionInfo sqlConInfoObj = view.getConnectionInfo();
        PVSQLCONNID connID = view.getSelectedConnID();
    	// run() relies on selectionChanged having disabled the action for an empty selection, so
    	// the first element exists and is cast to SQLSessionModel.
    	StructuredSelection sel = (StructuredSelection)mainViewer.getTableViewer().getSelection();
        SQLSessionModel m = (SQLSessionModel)sel.getFirstElement();
        
		Shell shell = view.getSite().getShell();
		
        String disconnectTitle = Messages.MONITOR_DELETE_SQL_SESSION_CONFIRM_TITLE.get();
        // The user name of the selected session fills the placeholder in the confirmation message.
        String disconnectMsg = Messages.MONITOR_DELETE_SQL_SESSION_CONFIRM_MSG.get(new String[]{m.getUserName()});
		
        boolean ok = MessageDialog.openConfirm(shell,
				                               disconnectTitle,
				                               disconnectMsg);
		
		if (!ok)
		   return;
		
		// Perceptual speedup
		m.setDeleted(true);
		// The model was marked deleted just above, so after this refresh the row shows as deleted
		// before the server has acted.
		view.refresh();
		
		PCCJobExecutor.INSTANCE.executeCommand(new DisconnectClientTask(sqlConInfoObj, connID));
	}
	
	public void selectionChanged(SelectionChangedEvent evt)
	{
		if (evt.getSelection().isEmpty())
		{
			setEnabled(false);
			return;
		}
		
		StructuredSelection sel = (StructuredSelection)evt.getSelection();
		// The model comes from the viewer's getObjectForSelection rather than directly from the
		// selection.
		SQLSessionModel m = (SQLSessionModel)mainViewer.getObjectForSelection(sel);
		// A session already marked deleted, or reported as dying, cannot be disconnected again, so
		// the action is disabled for it.
		setEnabled(!m.isDeleted() && !m.isDying());
	}
	
	public void dispose()
	{
	}
	
	//-----------------------------------------------------------------------
	// m e m b e r s
	//-----------------------------------------------------------------------
	
	class DisconnectClientTask implements Runnable
	{
		private SQLConnectionInfo sqlConInfoObj;
		private PVSQLCONNID connID;
		
		DisconnectClientTask(SQLConnectionInfo sqlConInfoObj, PVSQLCONNID connID)
		{
			this.sqlConInfoObj = sqlConInfoObj;
			this.connID = connID;
        }
		
		public void run() 
		{
		   try 
	       {
			   // This runs on the executor's thread, so errors reach the user only through the
			   // plugin's log and dialog helpers below.
			   MonitorUtil.disconnectSQLConnection(sqlConInfoObj, connID);
		   }
		   catch (DTIException e)
		   {
			   // Every DTIException is logged before the error code is checked, so even a
			   // P_E_INVALID_CLIENT failure leaves a log entry.
			   DBNavigatorPlugin.getDefault().log(e);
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
