/*
 * Saves state for the monitor workbench. Whenever a part that is an AbstractMonitorView loses
 * activation, the listener calls its saveState. When a window is closing, the listener takes the
 * active page's input as the server and saves that window's layout through LaunchHelper.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.ui.actions.LaunchHelper;
import com.altevio.psql.utilities.ui.views.PartListener2Adapter;
import com.altevio.ui.Plugin;
import com.altevio.ui.WindowAndPartListener;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

public class MonitorWindowPartListener extends PartListener2Adapter implements WindowAndPartListener {

    public MonitorWindowPartListener() {
        super();
    }

    public void partDeactivated(IWorkbenchPartReference partRef) {
        // Passing false means a part that was never instantiated is not created here; the call
        // returns null and nothing is saved.
        IWorkbenchPart part = partRef.getPart(false);
        if (part == null) {
            return;
        }

        // General Monitor window.
        if (part instanceof AbstractMonitorView) {
            ((AbstractMonitorView)part).saveState();
        }
    }

    public void windowOpened(IWorkbenchWindow window) {
    }

    public void windowClosing(IWorkbenchWindow window) {
        try {
            IWorkbenchPage wbPage = window.getActivePage();
            // The page input must be an IServer. A null page, a wrong input type or a failed save
            // is caught and logged, so closing the window is not blocked.
            IServer server = (IServer)wbPage.getInput();
            LaunchHelper.createMonitorLaunchHelper(server).saveWindowState(window);
        } catch (Exception e) {
            Plugin.getDefault().log(e);
        }
    }
}
