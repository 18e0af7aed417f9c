package com.altevio.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * A CoreException whose status names the plug-in that reports it.
 */
public class StatusException extends CoreException {
    private static final long serialVersionUID = 1L;

    public StatusException(IStatus status) {
        super(status);
    }

    public StatusException(Plugin plugin) {
        this(IStatus.ERROR, plugin, "", null);
    }

    public StatusException(Plugin plugin, String message) {
        this(IStatus.ERROR, plugin, message, null);
    }

    public StatusException(Plugin plugin, Throwable t) {
        this(IStatus.ERROR, plugin, null, t);
    }

    /**
     * Without a message (null or empty), the status carries the exception's message.
     */
    public StatusException(int severity, Plugin plugin, String message, Throwable t) {
        super(new Status(severity, plugin.getBundle().getSymbolicName(), 0,
                (message == null || message.length() == 0) && t != null ? String.valueOf(t.getLocalizedMessage()) : message, t));
    }

    /**
     * The cause is the exception that the status carries.
     */
    @Override
    public Throwable getCause() {
        return getStatus().getException();
    }
}
