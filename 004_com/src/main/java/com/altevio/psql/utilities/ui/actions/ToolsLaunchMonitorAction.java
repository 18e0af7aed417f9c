/*
 * Workbench action that asks the user to pick a server and then opens the monitor window for it.
 * run reads the last used server from the plugin preference store and preselects it in a
 * server-selection dialog. Nothing else happens unless that dialog returns OK. The chosen server
 * must be local, already have a user name, or log in successfully. Only then is its full name
 * saved back as the new default and the launch helper asked to open the window. Any exception goes
 * to the shared plugin dialog-and-log call.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.dialogs.SelectServerDialog;
import com.altevio.ui.Plugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 *  Action to start the PSQL Monitor Tool from the desktop.
*/
public class ToolsLaunchMonitorAction extends Action
{
    /**
     * One static descriptor serves as the action's icon and as the source of the dialog's title
     * image.
     */
    private static ImageDescriptor imageDescriptor = DBNavigatorPlugin.getImageDescriptor("monitor_16x16.png");

	public ToolsLaunchMonitorAction() {
		super(Messages.MONITOR_TOOL_NAME.get(), imageDescriptor);
	}

    public void dispose(){
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#isEnabled()
	 */   
    public boolean isEnabled(){
        return true;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
    public void run(){
        IPreferenceStore store = DBNavigatorPlugin.getDefault().getPreferenceStore();
        String selUri = store.getString("monitor.default.server");

        IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        Shell shell = win.getShell();

        SelectServerDialog dlg = new SelectServerDialog(shell,
                Messages.MONITOR_SELECT_SERVER_MSG.get(), selUri, imageDescriptor.createImage());

        int ret = dlg.open();
        // Cancel or closing the dialog returns here, so the stored default server is left
        // unchanged.
        if (ret != Window.OK) {
            return;
        }

        IServer server = dlg.getSelectedServer();
        try {
            // The checks short-circuit, so login() is only tried for a remote server with an empty
            // user name. If it returns false, neither the preference nor the window is touched.
            if (server.isLocal() || !server.getUserName().equals("") || server.login())
            {
                // update prefs with the last known "good" selected server.
                store.setValue("monitor.default.server", server.getFullName());

                LaunchHelper.createMonitorLaunchHelper(server).launchWindow();
            }
        }
        catch(Exception e)
        {
            // Exceptions from the login or the launch end up here. If launchWindow is the call
            // that failed, the preference already holds the new server.
            Plugin.getDefault().showDialogAndLog(e);
        }
    }
}
