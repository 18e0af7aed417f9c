/*
 * Starts the one service selected in a view under a busy cursor, then writes a success or error
 * message to the status line and has ServicesDecorator refresh the views. The action is enabled
 * only while the selected service is not running.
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

public class StartServiceAction extends AbstractObjectAction {
    protected IService currentService = null;


    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Set by the runnable; stays false if the start fails or the progress service throws.
        final boolean[] success = new boolean[1];
        try {
            PlatformUI.getWorkbench().getProgressService().busyCursorWhile(
            		new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) {
                    monitor.beginTask(Messages.SERVICES_STATUS_START_PROGRESS.get(), 1); 
                    // True only when the service reports running after the wait in the base class,
                    // which can last about two minutes.
                    if (startService(currentService, monitor)) {
                        monitor.worked(1);
                        monitor.done();
                        success[0] = true;
                    } else {
                        monitor.setCanceled(true);
                    }
                }
            });
        } catch (Exception e) {
           // Errors from the progress service are shown and logged; the error status text then
           // follows.
           DBNavigatorPlugin.getDefault().showDialogAndLog(e);
        }
        if (success[0]) {
            setStatusText(Messages.SERVICES_STATUS_START_OK.get()); 
        } else {
            setErrorStatusText(Messages.SERVICES_STATUS_START_ERR.get());
        }
        ServicesDecorator.fireServicesChanged();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (selection != null) {
            // Null from an empty selection keeps the previous service and enabled state.
            currentService = (IService) ((IStructuredSelection) selection).getFirstElement();
            if (currentService != null) {
                action.setEnabled(! currentService.isServiceRunning());
            }
        }
    }

}
