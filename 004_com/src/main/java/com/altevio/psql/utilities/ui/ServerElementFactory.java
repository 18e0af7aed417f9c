package com.altevio.psql.utilities.ui;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTIException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class ServerElementFactory implements IElementFactory
{
    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.IElementFactory#createElement(org.eclipse.ui.IMemento)
     */
    
    public IAdaptable createElement (IMemento memento)
    {
        // If "isLocal" is missing or is not "true", it parses as false and the server is treated
        // as remote.
        boolean isLocal = Boolean.parseBoolean (memento.getString ("isLocal")); //$NON-NLS-1$
        String serverName = memento.getString ("server"); //$NON-NLS-1$
        PersistableServer wrapper = null;
        
        try
        {
            // The DTI connection layer is started before any Server is built.
            Connection.start ();
            // The credentials are empty because saveState never stored any.
            wrapper = new PersistableServer (isLocal, serverName, "", ""); //$NON-NLS-1$ //$NON-NLS-2$

            if (!wrapper.isLocal ())
            {
                // For remote servers prefer the server already known to the
                // server manager

                IServer serverFromMgr = ServerManager.getManager ().
                	getServer (serverName);

                if (serverFromMgr != null)
                {
                    wrapper = new PersistableServer (serverFromMgr);
                }

                // Not connected, so we need to log into the server.
                // If the login fails or the user chooses to cancel the login,
                // use the local server
                if (!wrapper.isConnected () && !wrapper.login ())
                {
                    // Falls back to the local server when the login fails or is cancelled.
                    wrapper = new PersistableServer (true, "localhost", "", ""); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } catch (DBException e)
        {
            // Any DB or DTI failure returns null, which tells Eclipse the element could not be
            // recreated.
            wrapper = null;
        } catch (DTIException e)
        {
            wrapper = null;
        }
        return wrapper;
    }

}
