/*
 * Base for the service actions: it keeps the workbench part the action runs in, writes outcome
 * text to that part's status line, and offers blocking start, restart and stop helpers. Each
 * helper asks the service to change state, then polls its state every 500 ms until it reaches the
 * target or the retry cap runs out, and returns the state it finds last. Subclasses call the
 * helpers from a progress runnable and set the status text once the runnable returns.
 */
package com.altevio.psql.utilities.ui.config.services;

import com.altevio.core.products.IService;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

public abstract class AbstractObjectAction implements IObjectActionDelegate{

    protected IWorkbenchPart targetPart = null;

    /**
     * Cap on polls after a state change; at 500 ms each, 240 polls wait about two minutes before
     * giving up.
     */
    private static final int MAX_RETRY = 240;

    protected static final String ALL_SERVICES = "PSQL.ALL";

    /**
     * Stored so the status setters can reach the part's site; until this is called they do
     * nothing.
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        this.targetPart = targetPart;
    }

    public void setStatusText(String text) {
    	if(targetPart == null){
    		return;
    	}
        IWorkbenchPartSite site = targetPart.getSite();
        // Only view sites have action bars with a status line, so in any other site the text is
        // dropped; the error is cleared first because the status line shows an error in place of
        // the normal message.
        if (site instanceof IViewSite) {
            ((IViewSite) site).getActionBars().getStatusLineManager().setErrorMessage(null);
            ((IViewSite) site).getActionBars().getStatusLineManager().setMessage(text);
        }
    }

    public void setErrorStatusText(String text) {
    	if(targetPart == null){
    		return;
    	}
        IWorkbenchPartSite site = targetPart.getSite();
        if (site instanceof IViewSite) {
            ((IViewSite) site).getActionBars().getStatusLineManager().setMessage(null);
            ((IViewSite) site).getActionBars().getStatusLineManager().setErrorMessage(text);
        }
    }

    /**
     * Returns true only if the service is running when the wait ends; a service not reported
     * stopped gets no start call, and its current running state is returned.
     */
    protected boolean startService(IService service, IProgressMonitor monitor) {
        if (service.isServiceStopped()) {
            if (! service.startService()) {
                return false;
            }
            int i = 0;
            // The do-while polls at least once, so even a quick start costs one 500 ms sleep.
            do {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // ignore
                }
                i++;
            } while (! service.isServiceRunning() && i < MAX_RETRY);
        }
        return service.isServiceRunning();
    }

    /**
     * A stopped service is started instead; a running one is restarted and polled until running;
     * either way the result is whether it runs at the end.
     */
    protected boolean restartService(IService service, IProgressMonitor monitor) {
        if (service.isServiceStopped()) {
            startService(service, monitor);
        } else if (service.isServiceRunning()) {
            if (! service.restartService()) {
                return false;
            }
            int i = 0;
            do {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // ignore
                }
                i++;
            } while (! service.isServiceRunning() && i < MAX_RETRY);
        }
        return service.isServiceRunning();
    }

    protected boolean stopService(IService service) {
        if (service.isServiceRunning()) {
            if (! service.stopService()) {
                return false;
            }
            int i = 0;
            do {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // ignore
                }
                i++;
            } while (! service.isServiceStopped() && i < MAX_RETRY);
        }
        return service.isServiceStopped();
    }
}
