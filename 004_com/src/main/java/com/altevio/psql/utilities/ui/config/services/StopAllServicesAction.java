/*
 * Stops every service of the selected service set in order under a busy cursor, ending at the
 * first one that does not reach the stopped state. selectionChanged builds the array from the set
 * and enables the action when any service is running. run then reports on the status line and has
 * ServicesDecorator refresh the views.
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

public class StopAllServicesAction extends AbstractObjectAction {
    private IService[] services;


    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Single-slot holder the runnable fills, since it can only capture final locals.
        final boolean[] success = new boolean[1];
        try {
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
            		new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    // Work total equals the service count, one unit per stop.
                    monitor.beginTask(Messages.SERVICES_STATUS_STOP_ALL_PROGRESS.get(), 
                    		services.length); 
                    for (int i = 0; i < services.length; i++) {
                        // Services already stopped pass without a call; the first one that fails
                        // to stop ends the task, leaving those before it stopped and success
                        // false.
                        if (! stopService(services[i])) {
                            monitor.setCanceled(true);
                            return;
                        }
                        monitor.worked(1);
                    }
                    monitor.done();
                    success[0] = true;
                }
            });
        } catch (Exception e) {
           DBNavigatorPlugin.getDefault().showDialogAndLog(e);
        }
        if (success[0]) {
            setStatusText(Messages.SERVICES_STATUS_STOP_ALL_OK.get()); 
        } else {
            setErrorStatusText(Messages.SERVICES_STATUS_STOP_ALL_ERR.get()); 
        }
        // Fired on any outcome so the running and stopped overlays are redrawn.
        ServicesDecorator.fireServicesChanged();
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection != null) {
            IServiceSet serviceSet = (IServiceSet) ((IStructuredSelection) selection).getFirstElement();
            if(serviceSet != null){
            	try {
            		services = (IService[]) serviceSet.toArray(new IService[serviceSet.getSize()]);

            		// enable the Stop All action if any of these are running
            		action.setEnabled(false);
            		for (int i = 0; i < services.length; i++) {
            			if (services[i].isServiceRunning()) {
            				action.setEnabled(true);
            				break;
            			}
            		}
            	} catch (Exception e) {
            		DBNavigatorPlugin.getDefault().showDialogAndLog(e);
            	}
            }
        }
    }

}
