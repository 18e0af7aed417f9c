package com.altevio.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Base class of the non-UI plug-ins: logging into the plug-in's log under its bundle name.
 */
public class BasePlugin extends Plugin {

    public BasePlugin() {
        super();
    }

    /**
     * Logs an exception as an error; a CoreException is logged with its own status.
     */
    public void log(Throwable t) {
        if (t instanceof CoreException)
            log(((CoreException) t).getStatus());
        else
            log(new Status(IStatus.ERROR, getId(), 0, t.getLocalizedMessage() == null ? t.toString() : t.getLocalizedMessage(), t));
    }

    public void log(IStatus status) {
        getLog().log(status);
    }

    private String getId() {
        return getBundle().getSymbolicName();
    }
}
