/*
 * Holds the settings for creating a database. It extends ServerContextModel to carry the target
 * server and implements IEncoding so the code page editor can read and write the database code
 * page and the connection encoding. CreateDBWizardPage writes these fields, and
 * CreateDBWizard.finish reads them all and passes them to the server's createDatabase.
 */
package com.altevio.psql.utilities.ui.wizards.newdb;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IEncoding;
import com.altevio.psql.utilities.ui.wizards.ServerContextModel;

class CreateDBWizardModel
    extends ServerContextModel
    implements IEncoding
{
    private String databaseName;

    private String dbPath;

    private boolean riEnforced;

    private boolean bound;

    private boolean createDDF;

    private boolean createDSN;

    /**
     * The create page always sets this to 0.
     */
    private int openMode;

    private boolean longMetaData;
    
    /**
     * The create page sets this to an empty string when encoding is enabled, and otherwise to the
     * server manager's default encoding.
     */
    private String connectionEncoding;
    
    /**
     * Database code page, passed to createDatabase as the database encoding.
     */
    private int codepage;
    
    /**
     * Set to true only when encoding is enabled; otherwise false.
     */
    private boolean auto;

    public CreateDBWizardModel()
    {
        super();
    }

    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public void setDatabasePath(String dbPath)
    {
        this.dbPath = dbPath;
    }

    public String getDatabasePath()
    {
        return dbPath;
    }

    public void setRIEnforced(boolean riEnforced)
    {
        this.riEnforced = riEnforced;
    }

    public boolean getRIEnforced()
    {
        return riEnforced;
    }

    public void setBound(boolean bound)
    {
        this.bound = bound;
    }

    public boolean getBound()
    {
        return bound;
    }

    public void setCreateDDF(boolean createDDF)
    {
        this.createDDF = createDDF;
    }

    public boolean getCreateDDF()
    {
        return createDDF;
    }

    public void setCreateDSN(boolean createDSN)
    {
        this.createDSN = createDSN;
    }

    public boolean getCreateDSN()
    {
        return createDSN;
    }

    public void setOpenMode(int openMode)
    {
        this.openMode = openMode;
    }

    public int getOpenMode()
    {
        return openMode;
    }

    
    public boolean isLongMetaData()
    {
        return longMetaData;
    }

    
    public void setLongMetaData(boolean longMetaData)
    {
        this.longMetaData = longMetaData;
    }

    /* (non-Javadoc)
     * @see com.altevio.psql.utilities.core.IEncoding#getConnectionEncoding()
     */
    public String getConnectionEncoding()
    {
        return connectionEncoding;
    }

    /* (non-Javadoc)
     * @see com.altevio.psql.utilities.core.IEncoding#setConnectionEncoding(java.lang.String)
     */
    public void setConnectionEncoding(String encoding)
    {
        connectionEncoding = encoding;
    }

    /* (non-Javadoc)
     * @see com.altevio.psql.utilities.core.IEncoding#getDatabaseEncoding()
     */
    public int getDatabaseEncoding()
        throws DBException
    {
        // Returns the stored field. The declared DBException is never thrown here.
        return codepage;
    }

    /* (non-Javadoc)
     * @see com.altevio.psql.utilities.core.IEncoding#setDatabaseEncoding(int)
     */
    public void setDatabaseEncoding(int codepage)
        throws DBException
    {
        // Only stores the value; the code page is not checked.
        this.codepage = codepage;
    }
    
    public void setAutoTranslation(boolean auto)
    {
        this.auto = auto;
    }
    
    public boolean getAutoTranslation()
    {
        return auto;
    }

    /**
     * Always reports false, and reconnect below does nothing.
     */
    public boolean isConnectionInUse()
    {
        return false;
    }

    public void reconnect()
    {        
    }

    /**
     * Named after the database being created, so this is null until setDatabaseName is called.
     */
    public String getName()
    {
        return getDatabaseName();
    }
}
