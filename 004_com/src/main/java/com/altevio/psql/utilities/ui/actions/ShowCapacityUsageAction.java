/*
 * Shows the capacity usage graph for the selected server. selectionChanged() enables the action
 * only for a server. run() logs in to a remote server if needed, opens a DTI connection, and then
 * shows either the graph or an insufficient-data message.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.graphs.CapacityUsageGraphDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;

/**
 * This class handles the ui for showing the database capacity usage.
 * 
 */
public class ShowCapacityUsageAction extends ViewBaseAction {  
		
	public void init(IViewPart view) {}

	public void run(IAction action) {   
		// The cast relies on selectionChanged() having enabled the action only when the first
		// element is an IServer.
		IServer server = (IServer)getStructuredSelection().getFirstElement();
		Connection connection = null;
		try {
			// first check if server is remote and not logged in
			if(!server.isLocal() && server.getUserName().equals("") && !server.login()) {
				return;
			}
			connection = server.getDtiConnection();
			CapacityUsageGraphDialog dialog = new CapacityUsageGraphDialog(shell, server.getName(), connection);			
			// The dialog is built before the check, so a server with no data gets the message and
			// the dialog is never opened.
			if(!dialog.hasDataToDisplay()) {
				DBNavigatorPlugin.getDefault().showDialog(null,
						Messages.USAGEGRAPH_INSUFFICIENT_DATA_DIALOG_TITLE.get(),
						Messages.USAGEGRAPH_INSUFFICIENT_DATA_DIALOG_MSG.get(),
						1);			
			} else {
				dialog.open();
			}
		} catch(Exception e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		} 	
	}  	

	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
		action.setEnabled(getStructuredSelection().getFirstElement() instanceof IServer);
	}

}
