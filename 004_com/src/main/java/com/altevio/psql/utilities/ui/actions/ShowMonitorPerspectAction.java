package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.ui.Plugin;

import org.eclipse.jface.action.IAction;

/**
 * This action is used to bring up the monitor perspective for a given server.
* 
 */
public class ShowMonitorPerspectAction extends ViewBaseAction {

	public void run(IAction action) {		
		Object element = getStructuredSelection().getFirstElement();		
		if (element instanceof IServer) {
			IServer server = (IServer) element;
			try {
				// first check if server is remote and not logged in
				if(server.isLocal() || !server.getUserName().equals("") || server.login()) {		
					LaunchHelper.createMonitorLaunchHelper(server).launchWindow();
				}
			} catch(Exception e) {
				Plugin.getDefault().showDialogAndLog(e);
			}
		}
	}
}
