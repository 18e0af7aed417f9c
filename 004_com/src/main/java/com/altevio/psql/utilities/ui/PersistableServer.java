/*
 * Wraps an IServer and forwards every server, facet-set and facet call to it unchanged. The only
 * behavior it adds is workbench persistence. getFactoryId names the element factory that rebuilds
 * the object, and saveState writes the local flag and the server's full name to a memento. The
 * constructors either wrap an existing server or build a new one from connection details.
 */
package com.altevio.psql.utilities.ui;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IConfigurationCategory;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.IDatabaseSet;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.ServerTypeEnum;
import com.altevio.psql.utilities.core.v9.Server;
import com.altevio.psql.utilities.javadti.Connection;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * getAdapter is forwarded as well, so the wrapper offers the same adapters as the server it wraps.
 */
public class PersistableServer implements IServer, IPersistableElement, IAdaptable
{
    /**
     * All state lives in this delegate. Two wrappers around the same server see the same
     * connection, properties and usage count.
     */
    private IServer server;
    
    /**
     * Stores the given server itself rather than a copy.
     */
    public PersistableServer (IServer server) throws DBException
    {
        this.server = server;
    }
    
    /**
     * Builds a new server from these connection details. Any DBException from its constructor
     * passes straight to the caller.
     */
    public PersistableServer (boolean isLocal, String serverName, String username, String password)
    	throws DBException
    {
        this.server = new Server (isLocal, serverName, username, password);
    }
    
    /**
     * Takes the local flag as a string and builds the server without a password.
     */
    public PersistableServer (String isLocal, String serverName, String username)
    {
        this.server = new Server (isLocal, serverName, username);
    }
    
    /**
     * Returns the wrapped instance itself, so callers can reach it directly and bypass the
     * wrapper.
     */
    public IServer getDelegateServer ()
    {
        return this.server;
    }
    
    /*
     *  (non-Javadoc)
     * @see org.eclipse.ui.IPersistableElement#getFactoryId()
     */
    
    public String getFactoryId ()
    {
        // This id must match a registered element factory that reads back the "isLocal" and
        // "server" keys written by saveState.
        return "com.altevio.psql.utilities.ui.serverElementFactory"; //$NON-NLS-1$
    }
    
    /**
     * Writes only two string keys. For a local server, "isLocal" is stored as "true" via
     * Boolean.toString, and the name comes from getFullName.
     */
    public void saveState (IMemento memento)
    {
        // Persist information about the server
        memento.putString ("isLocal", Boolean.toString (isLocal ())); //$NON-NLS-1$
        // Username and password are not persisted
        memento.putString ("server", getFullName ()); //$NON-NLS-1$
    }
    
    /*
     * (non-java doc)
     * Delegate all methods to the real server.
     */
    public IServerDatabase createDatabase (String host, String dbname, boolean transEnabled, boolean encoded,
            boolean decoded, boolean isBtr, int pagesize, boolean compressed, int codepage, String description,
            boolean safetyLock) throws DBException
    {
        // Passes all eleven arguments to the delegate in the same order.
        return server.createDatabase (host, dbname, transEnabled, encoded, decoded, isBtr, pagesize, compressed,
                codepage, description, safetyLock);
    }

    public Connection getDtiConnection () throws DBException
    {
        return server.getDtiConnection ();
    }

    public IServerDatabase[] getAllDatabases () throws DBException
    {
        return server.getAllDatabases ();
    }
    
    public String[] getAllDSNs (int dbType) throws DBException
    {
        return server.getAllDSNs (dbType);
    }

    public IServerDatabase getDatabase (String dsName) throws DBException, NotFoundException
    {
        return server.getDatabase (dsName);
    }

    /**
     * Whether the files are deleted is left to the delegate, based on the fileDelete flag.
     */
    public boolean dropDatabase (IDatabase database, boolean fileDelete) throws DBException
    {
        return server.dropDatabase (database, fileDelete);
    }

    public IConfigurationCategory[] getServerConfigCategories () throws DBException
    {
        return server.getServerConfigCategories ();
    }

    public IConfigurationCategory getConfigurationCategory (String categoryPath)
    {
        return server.getConfigurationCategory (categoryPath);
    }
    
    public String getUserName ()
    {   
        return server.getUserName ();
    }
    
    public String getPassWord ()
    {
        return server.getPassWord ();
    }
    
    public boolean isLocal ()
    {
        return server.isLocal ();
    }
    
    public void disconnect ()
    {
        server.disconnect ();
    }

    public boolean isConnected ()
    {
        return server.isConnected ();
    }

    public void checkRunning () throws DBException
    {
        server.checkRunning ();
    }

    public String getName ()
    {
        return server.getName ();
    }

    public IDatabaseSet getDatabases ()
    {
        return server.getDatabases ();
    }

    public ServerTypeEnum getEngineType () throws DBException
    {
        return server.getEngineType ();
    }

    public String getEngineVersion () throws DBException
    {
        return server.getEngineVersion ();
    }

    public void removeDSNEntries (String[] names) throws DBException
    {
        server.removeDSNEntries (names);
    }

    /**
     * The login result comes straight from the delegate; a false result is returned as is.
     */
    public boolean login () throws DBException
    {
        return server.login ();
    }

    /////////////////////////////////////////////////////////////////////////
    
    public int getSize () throws CoreException
    {
        // The facet-set calls below let the wrapper stand in for the server in the facet tree. A
        // CoreException from the delegate passes through unchanged.
        return server.getSize ();
    }

    public IFacet getItem (String id)
    {
        return server.getItem (id);
    }

    public Iterator getIterator () throws CoreException
    {
        return server.getIterator ();
    }

    public void insert (IFacet value)
    {
        server.insert (value);
    }

    public IFacet[] toArray () throws CoreException
    {
        return server.toArray ();
    }

    public IFacet[] toArray(IFacet[] faceets) throws CoreException
    {
        // The caller's array is passed through, so it is filled and sized by the delegate's
        // toArray.
        return server.toArray (faceets);
    }
    
    public boolean isEmpty () throws CoreException
    {
        return server.isEmpty ();
    }

    public void refresh () throws CoreException
    {
        server.refresh ();
    }

    public String[] getNames () throws CoreException
    {
       return server.getNames ();
    }

    public void close () throws CoreException
    {
        server.close ();
    }

    /////////////////////////////////////////////////////
    

    public String getFullName ()
    {
        return server.getFullName ();
    }

    public IFacetSet getParent ()
    {
        // Returns the delegate's parent set, so moving up from the wrapper reaches the set that
        // holds the wrapped server.
        return server.getParent ();
    }

    public void delete (boolean headLess) throws CoreException
    {
       // The headLess flag is forwarded as is; only the delegate uses it.
       server.delete (headLess);
    }

    public void delete () throws CoreException
    {
        server.delete ();
    }

    public boolean isPermanent ()
    {
        return server.isPermanent ();
    }

    public IFacetRoot getFacetRoot ()
    {
        return server.getFacetRoot ();
    }

    public void rename (String name) throws CoreException
    {
        server.rename (name);
    }

    public void update (Object object) throws CoreException
    {
        server.update (object);
    }

    public String setProperty (String id, String property)
    {
       // Properties are stored on the delegate, so values set through the wrapper and directly
       // share one store.
       return server.setProperty (id, property);
    }

    public String getProperty (String id)
    {
       return server.getProperty (id);
    }

    public String getProperty (String id, String property)
    {
       return server.getProperty (id, property);
    }

    public String[] propertyNames ()
    {
       return server.propertyNames ();
    }
 
    public String removeProperty (String id)
    {
        return server.removeProperty (id);
    }

    public boolean isInUse ()
    {
        return server.isInUse ();
    }

    public void incrementUsageCount ()
    {
        // The usage count lives on the delegate, so increments and decrements through any wrapper
        // change the same count that isInUse reads.
        server.incrementUsageCount ();
    }

    public void decrementUsageCount ()
    {
        server.decrementUsageCount ();
    }

    public Object getAdapter (Class cls)
    {
        return server.getAdapter (cls);
    }

    public void setOperationPending (IFacet.PendingOp op)
    {
        // The pending operation is also recorded on the delegate, so hasOperationPending reflects
        // changes made by any wrapper.
        server.setOperationPending (op);
    }

    public boolean hasOperationPending ()
    {
        return server.hasOperationPending ();
    }

    public String getPendingOperationPresentation ()
    {
        return server.getPendingOperationPresentation ();
    }

    public boolean isReportingEngine ()
    {
        return server.isReportingEngine ();
    }

    public boolean isBtrieveEngine ()
    {
        return server.isBtrieveEngine ();
    }

    public boolean isWorkgroupEngine ()
    {
        return server.isWorkgroupEngine ();
    }
}
