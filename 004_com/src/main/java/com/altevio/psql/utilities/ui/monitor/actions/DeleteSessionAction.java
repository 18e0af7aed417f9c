/*
 * Context menu action that disconnects the MKDE session selected in the MKDE sessions view. It
 * listens for selection changes on the given viewer and enables itself only when the first
 * selected session is not already marked deleted. After the user confirms, with the session's user
 * name in the message, run() marks the model deleted and refreshes the view at once. A background
 * task then disconnects the client by that model's client ID.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeClient;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientModel;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.views.MkdeSessionsView;
import com.altevio.ui.util.PCCJobExecutor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Menu action to delete selected MKDE session.
 * 
 *
 */
public class DeleteSessionAction extends Action implements ISelectionChangedListener
{
	/**
	 * Only the view is kept; the viewer passed to the constructor is used just to register the
	 * selection listener.
	 */
	private MkdeSessionsView view;
	
	public DeleteSessionAction(MkdeSessionsView view, AbstractMonitorTableViewer viewer)
	{
		this.view = view;

		setToolTipText(Messages.MONITOR_DELETE_MKDE_SESSION_ACTION_TOOLTIP.get());
		setText(Messages.MONITOR_DELETE_MKDE_SESSION_ACTION_MENU_TEXT.get());
		setImageDescriptor(DBNavigatorPlugin.getImageDescriptor("delete_selected_session.png"));
		viewer.addSelectionChangedListener(this);
	}
	
	public void run()
	{
		MkdeClientModel m = view.getSelectedModel();
		Shell shell = view.getSite().getShell();
		
        String disconnectTitle = Messages.MONITOR_DELETE_MDKE_SESSION_CONFIRM_TITLE.get();
        // The selected model's user name fills the placeholder in the confirmation message.
        String disconnectMsg = Messages.MONITOR_DELETE_MKDE_SESSION_CONFIRM_MSG.get(new String[]{m.getUserName()});
		
        boolean ok = MessageDialog.openConfirm(shell,
				                               disconnectTitle,
				                               disconnectMsg);
		
		if (!ok)
			return;
		
	    // Perceptual speedup
		m.setDeleted(true);
		// Marking the model deleted before the server call makes the row show as deleted right
		// away.
		view.refresh();
		
		// The client and the selected model are read from the view when the task is built. The
		// task later takes the client ID from that model.
		DisconnectClientTask task = new DisconnectClientTask(view.getClient(),
		                                                     view.getSelectedModel());
		PCCJobExecutor.INSTANCE.executeCommand(task);
	}
	
	public void selectionChanged(SelectionChangedEvent evt)
	{
		IStructuredSelection sel = (IStructuredSelection)evt.getSelection();
		
		if (sel.isEmpty())
			setEnabled(false);
		else
		{
		   // Only the first element decides the enabled state, so a multi-selection is judged by
		   // its first session alone.
		   MkdeClientModel m = (MkdeClientModel)sel.getFirstElement();
		   setEnabled(!m.isDeleted());
		}
	}
	
	public void dispose()
	{
	}
	
	//-----------------------------------------------------------------------
	// m e m b e r s
	//-----------------------------------------------------------------------
	
	class DisconnectClientTask implements Runnable
	{
		private MkdeClient client;
		private MkdeClientModel model;
		
		DisconnectClientTask(MkdeClient client, MkdeClientModel model)
		{
			this.client = client;
			this.model = model;
        }
		
		public void run() 
		{
		   try 
	       {
			    MonitorUtil.disconnectMkdeClient(client, model.getClientID());
		   }
		   catch (DTIException e)
		   {
               // Every DTIException is logged first; a dialog follows unless the code is
               // P_E_INVALID_CLIENT.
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
