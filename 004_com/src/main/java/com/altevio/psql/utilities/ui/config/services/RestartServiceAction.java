/*
 * Restarts the one service selected in a view by stopping it and then starting it again, under a
 * busy cursor while the work runs. The action is enabled only while the selected service is
 * running. After the task it writes a success or error message to the status line and asks
 * ServicesDecorator to refresh the views.
 */
package com.altevio.psql.utilities.ui.config.services;

import com.altevio.core.products.IService;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

public class RestartServiceAction extends AbstractObjectAction {
    private IService currentService = null;


    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Holder the runnable sets; it stays false on any failed step or exception.
        final boolean[] success = new boolean[1];
        try {
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
            		new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    monitor.beginTask(Messages.SERVICES_STATUS_RESTART_PROGRESS.get(), 2); 
                    // Stop then start, rather than the base restart helper; startService acts only
                    // on a stopped service, so the stop must succeed first.
                    if (stopService(currentService)) {
                        monitor.worked(1);
                        if (startService(currentService, monitor)) {
                            monitor.worked(1);
                            monitor.done();
                            success[0] = true;
                        } else {
                            monitor.setCanceled(true);
                        }
                    } else {
                        monitor.setCanceled(true);
                    }
                }
            });
        } catch (Exception e) {
        	// Errors from the progress service are shown and logged, and the error status text
        	// then follows.
        	DBNavigatorPlugin.getDefault().showDialogAndLog(e);
        }
        if (success[0]) {
            setStatusText(Messages.SERVICES_STATUS_RESTART_OK.get()); 
        } else {
            setErrorStatusText(Messages.SERVICES_STATUS_RESTART_ERR.get()); 
        }
        ServicesDecorator.fireServicesChanged();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection != null) {
            // An empty selection gives null, which leaves the service and the enabled state as
            // they were.
            currentService = (IService) ((IStructuredSelection) selection).getFirstElement();
            if (currentService != null) {
                action.setEnabled(currentService.isServiceRunning());
            }
        }
    }
    
}
