package com.altevio.psql.utilities.sqleditor.dm.util;

import com.altevio.core.StatusException;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.sqleditor.dm.model.SQLRuntimeException;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.text.ParseException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;

/**
 * Contains utilties to perform common Exception manipulation
 */
public class ExceptionUtil
{
    // Pervasive error codes that should be treated as user errors.
    private static final int[] userInputErrors =
    {
        -1305,
        -4994,
    };
    
    /**
     * Prevent instanciation
     */
    private ExceptionUtil()
    {}
    
    /**
     * Only a SQLException held in the status is examined. Any other or null cause counts as not a
     * user error.
     */
    public static boolean isUserError(DBException e)
    {
        Throwable exception = e.getStatus().getException();
        if (exception instanceof SQLException) { return isUserError( (SQLException)exception); }
        return false;
    }
    
    /**
     * @param exception
     * @return True if the error specified by the exception is not
     *         severe (the user has entered the query incorrectly), False otherwise.
     */
    public static boolean isUserError(SQLException exception)
    {
        // A listed Pervasive error code marks the failure as user input rather than a severe
        // error.
        for (int i = 0; i < userInputErrors.length; i++)
        {
            if (exception.getErrorCode() == userInputErrors[i]) { return true; }
        }

        // Errors not coming from the database (e.g. syntax check or parameter query failure)
        // will have a SQL state but not the database specific error code set
        if (exception.getErrorCode() == 0 && exception.getSQLState() != null) { return true; }

        return false;
    }
    

    /**
     * Picks the createFrom overload by the exception's runtime class. getMethod needs an
     * exact, public parameter match, so for a subclass (for example SQLWarning) the superclasses
     * are tried in turn; if none matches, the plain constructor is used.
     */
    public static StatusException createStatusException(Plugin plugin, Exception exception)
    {
    	StatusException statEx = null;

    	try {
    		Class type = exception.getClass();
    		Method method = null;
    		while (method == null) {
    			try {
    				method = ExceptionUtil.class.getMethod("createFrom", new Class[] { Plugin.class, type } );
    			} catch (NoSuchMethodException nsme) {
    				type = type.getSuperclass();
    				if (type == null) { throw nsme; }
    			}
    		}
    		statEx = (StatusException)method.invoke(null, new Object[] { plugin, exception });
    	} catch (Exception ex) {
    		statEx = new StatusException(plugin, exception);
    	}
    	return statEx;
    }

    public static StatusException createFrom(Plugin plugin, SQLException exception)
    {
    	return new StatusException(isUserError(exception) ? IStatus.INFO : IStatus.ERROR, plugin, "", exception);  //$NON-NLS-1$
    }

    public static StatusException createFrom(Plugin plugin, ParseException exception)
    {
    	return new StatusException(IStatus.INFO, plugin, "", exception); //$NON-NLS-1$
    }
   
    public static StatusException createFrom(Plugin plugin, NumberFormatException exception)
    {
    	return new StatusException(IStatus.INFO, plugin, "", exception); //$NON-NLS-1$
    }

    public static StatusException createFrom(Plugin plugin, SQLRuntimeException exception)
    {
    	// Expects the cause to be a SQLException. When called through createStatusException, a
    	// null or other cause fails and is replaced by the fallback.
    	return createFrom(plugin, (SQLException)exception.getCause());	
    }
    
    public static StatusException createFrom(Plugin plugin, StatusException exception)
    {
    	IStatus status = exception.getStatus();
    	// Re-wraps under the given plugin, keeping the original severity, message and wrapped
    	// exception.
    	return new StatusException(status.getSeverity(), plugin, status.getMessage(), (Exception)status.getException());	
    }
}
