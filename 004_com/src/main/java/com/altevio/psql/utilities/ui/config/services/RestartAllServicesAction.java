/*
 * Restarts every service of the selected service set by stopping all of them in order and then
 * starting those it stopped, in a cancelable forked progress task. selectionChanged fills the
 * service array from the set and enables the action when any service runs. run reports the outcome
 * on the status line and tells ServicesDecorator to refresh the views.
 */
package com.altevio.psql.utilities.ui.config.services;

import com.altevio.core.products.IService;
import com.altevio.psql.utilities.core.IServiceSet;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

public class RestartAllServicesAction extends AbstractObjectAction {
    private IService[] services;


    public RestartAllServicesAction() {
        super();
    }

    /**
     * Lets a caller supply the services directly instead of through selectionChanged; run needs
     * the array set by one of the two.
     */
    public RestartAllServicesAction(IService[] services) {
        super();
        this.services = services;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // One-element array so the anonymous runnable, which can only capture final locals, can
        // hand its result back.
        final boolean[] success = new boolean[1];
        // With a null action the task runs without a cancel button.
        boolean cancelable = action != null;
        try {
            PlatformUI.getWorkbench().getProgressService().run(true, cancelable, 
            		new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    // Work total is twice the count, one unit per stop and one per start; for 3
                    // services the bar has 6 units.
                    monitor.beginTask(Messages.SERVICES_STATUS_RESTART_ALL_PROGRESS.get(), services.length * 2); 
                    int stopped = services.length;
                    for (int i = 0; i < services.length; i++) {
                        if (monitor.isCanceled()) {
                            // Cancelled: no further service is stopped, and the loop below starts
                            // again those already stopped, so a cancel leaves none of them down.
                            stopped = i;
                            break;
                        }
                        // A failed stop, like a failed start below, ends the task at once with
                        // success left false.
                        if (! stopService(services[i])) {
                            monitor.setCanceled(true);
                            return;
                        }
                        monitor.worked(1);
                    }
                    for (int i = 0; i < stopped; i++) {
                        if (! startService(services[i], monitor)) {
                            monitor.setCanceled(true);
                            return;
                        }
                        monitor.worked(1);
                    }
                    monitor.done();
                    // Success needs every service stopped; a cancel after 1 of 3 services gives
                    // stopped 1, so even with the first service started again the result is false.
                    success[0] = stopped == services.length;
                }
                
            });
        } catch (Exception e) {
        	// Covers the progress service's invocation and interruption errors; success stays
        	// false, so the error text follows.
        	DBNavigatorPlugin.getDefault().showDialogAndLog(e);
        }
        if (success[0]) {
            setStatusText(Messages.SERVICES_STATUS_RESTART_ALL_OK.get()); 
        } else {
            setErrorStatusText(Messages.SERVICES_STATUS_RESTART_ALL_ERR.get()); 
        }
        // Fired whatever the outcome so the decorated views redraw the running and stopped
        // overlays.
        ServicesDecorator.fireServicesChanged();
    }
    

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection != null) {
            IServiceSet serviceSet = (IServiceSet) ((IStructuredSelection) selection).getFirstElement();
            try {
                if(serviceSet != null){
                	services = (IService[]) serviceSet.toArray(new IService[serviceSet.getSize()]);

                	// enable the Restart All action if any of these are running
                	action.setEnabled(false);
                	for (int i = 0; i < services.length; i++) {
                		if (services[i].isServiceRunning()) {
                			action.setEnabled(true);
                			break;
                		}
                	}
                }
            } catch (Exception e) {
            	DBNavigatorPlugin.getDefault().showDialogAndLog(e);
            }
        }
    }

}
