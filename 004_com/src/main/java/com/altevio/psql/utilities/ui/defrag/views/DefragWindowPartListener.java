/*
 * Saves state for the defrag window: each monitor view saves its table layout when it is
 * deactivated, and closing the window saves the window state and shuts down the defrag manager for
 * the server shown in the window.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.psql.utilities.ui.PersistableServer;
import com.altevio.psql.utilities.ui.actions.LaunchHelper;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;
import com.altevio.psql.utilities.ui.monitor.views.AbstractMonitorView;
import com.altevio.psql.utilities.ui.views.PartListener2Adapter;
import com.altevio.ui.Plugin;
import com.altevio.ui.WindowAndPartListener;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

public class DefragWindowPartListener extends PartListener2Adapter implements WindowAndPartListener {
    /*
     * @see com.altevio.psql.utilities.ui.views.PartListener2Adapter#partDeactivated(
     *           org.eclipse.ui.IWorkbenchPartReference partRef)
     */
    public void partDeactivated(IWorkbenchPartReference partRef) {
        // Passing false avoids restoring a part that was never created; a null part has nothing to
        // save.
        IWorkbenchPart part = partRef.getPart(false);

        if (part == null) {
            return;
        } else if (part instanceof AbstractMonitorView) {
            ((AbstractMonitorView)part).saveState();
        }
    }

    /*
     * @see com.altevio.ui.WindowListener#windowClosing(IWorkbenchWindow iww)
     */
    public void windowClosing(IWorkbenchWindow window) {
        try {
            LaunchHelper.createDefragLaunchHelper().saveWindowState(window);

            // The active page's input is cast to PersistableServer; any failure here, including
            // the cast, is logged so the window can still close.
            PersistableServer server = (PersistableServer)window.getActivePage().getInput();
            String serverName = server.getName();

            ServerDefragManager.shutdown(serverName);
        } catch (Exception e) {
            Plugin.getDefault().log(e);
        }
    }

    /*
     * @see com.altevio.ui.WindowListener#windowOpened(org.eclipse.ui.IWorkbenchWindow window)
     */
    public void windowOpened(IWorkbenchWindow window) {} 
}
