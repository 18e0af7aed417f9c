/*
 * Models one database on a server: it reaches the engine through the server's DTI connection
 * handle and opens a DBDictionary with the current credentials. Catalog settings such as code
 * page, data and dictionary paths, database flags and security mode are read and written through
 * DBCatalogInfo objects that are freed in finally blocks. connect first asks whether the database
 * is secured and caches the answer until close. A secured database goes through the login handler,
 * which calls back authenticate. Otherwise it connects as "Master" with the port read from server
 * settings. Connection encoding and auto-translation live as properties and are pushed to
 * databaseInterface before loadChildren connects and inserts child sets.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.os.Encoding;
import com.altevio.core.os.OSException;
import com.altevio.psql.utilities.core.BtrieveSecurityEnum;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IAuthenticator;
import com.altevio.psql.utilities.core.ILoginHandler;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.util.DBIdentifierLimits;
import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DBCatalogInfo;
import com.altevio.psql.utilities.javadti.DBDictionary;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.PVDSNINFO;
import com.altevio.psql.utilities.javadti.SettingID;
import com.altevio.psql.utilities.javadti.TABLESTAT3;
import com.altevio.psql.utilities.javadti.javadti;
import com.altevio.psql.utilities.javadti.javadtiConstants;

import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IActionFilter;

/**
 * The class acts as its own authenticator: connect hands this object to the login handler, whose
 * credentials come back through authenticate, and testAttribute answers action-filter checks.
 */
public class ServerDatabase extends Database implements IServerDatabase, IAuthenticator, IActionFilter
{
    /**
     * The connection is taken from the server and replaced in reconnectWithCredentials once the
     * server has re-authenticated; every catalog call builds its DBCatalogInfo from it.
     */
    private Connection conObj;
    /**
     * A new limits object is built on each initDB, so getLimitsObj returns a new one every time.
     */
    private DBIdentifierLimits limitsObj = null;
    /**
     * Set once querySecurityEnabled has run, whether the native call succeeded or fell back, so
     * the check is made once per open; close clears it so the next connect asks again.
     */
    private boolean securityQueried = false;
    /**
     * Stays null when opening fails, because those errors are swallowed; getTableStat and
     * getFileName assert it is non-null and getBtrieveFileList dereferences it directly.
     */
    private DBDictionary dictionary;

    /**
     * Uses the server's default encoding with auto-translation off; a failure to open the
     * dictionary leaves it null instead of failing construction.
     */
    ServerDatabase(IServer server, String name, String user, String password)
            throws DBException {

        super(server, name, user, password, ServerManager.getDefaultEncoding(), false);
        conObj = server.getDtiConnection();
        assert conObj != null : "conObject can't be null";

        try {
            dictionary = new DBDictionary(conObj, name, user, password);
        } catch (Exception e) {
        }
    }

    /**
     * Takes the encoding and auto-translation from the caller and reads the connection through the
     * inherited serverModel field rather than a server argument.
     */
    ServerDatabase(Server.DatabaseSet parent, String name, String user, String password,
    		String encoding, boolean autoTranslation) throws DBException
			{
        super(parent.getServer(), name, user, password, encoding, autoTranslation);

        conObj = serverModel.getDtiConnection();

        try {
            dictionary = new DBDictionary(conObj, name, user, password);
        } catch (Exception e) {
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object,
     * java.lang.String, java.lang.String)
     */
    public boolean testAttribute(Object target, String name, String value)
    {
        if (getServer().isReportingEngine()) {
            return false;
        }
        return true;
    }

    /**
     * The order matters: free the dictionary, disconnect the server, prompt through a
     * ServerAuthenticator, hand the resulting credentials to the server model, take its new
     * connection, and only then reopen the dictionary on that connection.
     */
    public void reconnectWithCredentials() throws DBException {
        if (dictionary != null) {
            try {
                dictionary.free();
            } catch (DTIException e) {
            }
        }

        serverModel.disconnect();

        ILoginHandler lh = ServerManager.getManager().getLoginHandler();
        if (lh == null) {
            // With no handler registered there is no way to prompt, so this is reported as a
            // LoginException wrapping a bare NullPointerException.
            throw new LoginException(new DBException(new NullPointerException()));
        }

        // The ServerAuthenticator forwards to this object's authenticate, so the entered
        // credentials land in databaseInterface, where the next step reads them for the server
        // model; false means the user cancelled.
        if (!lh.login(new ServerAuthenticator(this))) {
            throw new LoginException(
                    new DBException(new NullPointerException("LoginCancelled"))); //$NON-NLS-1$
        }

        ((IAuthenticator) serverModel).authenticate(new String[] {
                databaseInterface.getUserName(), databaseInterface.getPassword() });
        // The server connection was rebuilt by authenticate, so the old handle must not be reused
        // for the dictionary or catalog calls.
        conObj = serverModel.getDtiConnection();

        // Releases the dictionary that authenticate opened during login before a new one is opened
        // on the refreshed connection.
        freeDictionary();
        try {
            dictionary = new DBDictionary(conObj, getDatabaseName(),
                    databaseInterface.getUserName(), databaseInterface.getPassword());
        } catch (Exception e) {
        }
    }

    /**
     * Reapplies the stored encoding and auto-translation to databaseInterface; getAutoTranslation
     * also persists a default when no property exists yet.
     */
    public void initProperties() throws DBException
	{
	    // initialize encoding/auto translation
		setConnectionEncoding(getConnectionEncoding());
	    writeAutoTranslation(getAutoTranslation());
	}
	
	/**
	 * Only the language of the default locale is compared, so any Japanese-language locale matches
	 * whatever its country.
	 */
	public static boolean isLocaleJajp()
	{
	      if (Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage()))
	        return true;
	      return false;
	}
	
	/**
	 * Auto-translation defaults to on only when the catalog reports a nonzero code page; a code
	 * page of 0 or a catalog error both give false.
	 */
	private boolean getAutoTranslationDefault(IServer server)
	{
		int codepage;
		boolean autoTranslation	= false;
		try {
			codepage = getDatabaseEncoding();
			if(codepage != 0)
			{
				autoTranslation	= true;
			}
		} catch (DBException e) {
			autoTranslation = false;
		}
		return autoTranslation;
	}
	
	/**
	 * The catalog object is freed in finally, and errors while freeing are dropped so they cannot
	 * replace the result or the original exception.
	 */
	public int getDatabaseEncoding() throws DBException
	{
        assert conObj != null : "conObj is null";
        int result = 0;
        DBCatalogInfo catInfo = null;
        try {
            catInfo = DBCatalogInfo.getObj(conObj);
            result = catInfo.getDbCodePage(getDatabaseName());
        } 
        catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
        return result;
	}
	
	/**
	 * Only the code page argument carries a value here; the other fields are passed as null
	 * together with P_DBFLAG_NA.
	 */
	public void setDatabaseEncoding(int codePage) throws DBException
	{
        assert conObj != null : "conObj is null";
        DBCatalogInfo catInfo = null;
        try {
            catInfo = DBCatalogInfo.getObj(conObj);
            catInfo.modifyDatabase2(getDatabaseName(), null, null, null, javadtiConstants.P_DBFLAG_NA, codePage);
        } 
        catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
	}

  /**
  * Get available database encodings
	 * @return Returns a Map where the key is the name of the encoding
	 *         and the value is the codepage.
	 */
	public static Map<String, Integer> getAvailableDatabaseEncodings()
	{
		// When the OS lookup fails, callers get this empty map rather than null.
		Map<String, Integer> encodings = new HashMap<String,Integer>();
		try {
			encodings = Encoding.getEncodings();
  	} catch (OSException e) {
  	}
		return encodings;
	}
	
	public String getConnectionEncoding()
	{
		// A missing property falls back to the server manager's default encoding.
		String encoding = getProperty("encoding", null); //$NON-NLS-1$
		return encoding == null ? ServerManager.getDefaultEncoding() : encoding;
	}
	
	/**
	 * databaseInterface is always updated, but the property is rewritten only when it differs
	 * ignoring case, so a stored "UTF-8" is kept when "utf-8" is set.
	 */
	public void setConnectionEncoding(String encoding) throws DBException
	{
	    databaseInterface.setEncoding(encoding);
	    if (!getConnectionEncoding().equalsIgnoreCase(encoding))
	    {
	        setProperty("encoding", encoding); //$NON-NLS-1$
	    }
	}
	
	public boolean getAutoTranslation()
	{
		String autoTranslation =  getProperty("auto", null); //$NON-NLS-1$
		// With no stored property, the computed default is written back, which also pushes it to
		// databaseInterface, and then returned; a stored value other than "true" in any case
		// parses as false.
		return autoTranslation == null ? writeAutoTranslation(getAutoTranslationDefault(serverModel)) : Boolean.parseBoolean(autoTranslation);
	} 
	public void setAutoTranslation(boolean b)
	{
		writeAutoTranslation(b);
	}
	
	/**
	 * Returns its argument so getAutoTranslation can persist and return a default in one
	 * expression.
	 */
	private boolean writeAutoTranslation(boolean b)
	{
		setProperty("auto",  Boolean.toString(b)); //$NON-NLS-1$
		databaseInterface.setAutoTranslation(b);
		return b;
	}

	/**
	 * Reports the name that InputStreamReader gives the charset, such as "UTF8" for "UTF-8"; the
	 * unconnected pipe is never read, and an unsupported charset yields an empty string.
	 */
	public static String getIoName(String charsetName)
    {
        String ioName = ""; //$NON-NLS-1$
        if(Charset.isSupported(charsetName))
        {
            Charset charset = Charset.forName(charsetName);
            InputStreamReader reader = new InputStreamReader(new PipedInputStream(), charset);
            ioName = reader.getEncoding().toString();
        }
        return ioName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.psql.utilities.core.IServerDatabase#isConnectionInUse()
     */
    public boolean isConnectionInUse() {
        if (isConnected() && isInUse()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while disconnected, so it cannot open a first connection.
     */
    public void reconnect() throws DBException {
        if (isConnected()) {
            databaseInterface.reconnect();
        }
    }

    public void connect() throws DBException, LoginException {
        // Returns early while a disconnect is in progress or when already connected, so a repeated
        // call does not prompt again.
        if (isDisconnecting() || databaseInterface.isConnected()) {
            return;
        }

        // If the native security query fails, super.connect has already run inside it and
        // isSecurityEnabled keeps its previous value.
        querySecurityEnabled();

        if (isSecurityEnabled != 0) {
            ILoginHandler lh = ServerManager.getManager().getLoginHandler();
            if (lh == null) {
                throw new LoginException(new DBException(new NullPointerException()));
            }

            // The handler calls back authenticate with the entered credentials, which performs the
            // actual connect.
            if (!lh.login(this)) {
                throw new LoginException(new DBException(new NullPointerException("LoginCancelled"))); //$NON-NLS-1$
            }

            // authenticate already opened a dictionary; it is replaced with one opened for the
            // credentials now held by databaseInterface.
            freeDictionary();
            try {
                dictionary = new DBDictionary(conObj, getDatabaseName(),
                        databaseInterface.getUserName(), databaseInterface.getPassword());
            } catch (Exception e) {
            }
        } else {
            // An unsecured database is opened as "Master" with an empty password.
            databaseInterface.setUserName("Master"); //$NON-NLS-1$
            databaseInterface.setPassword(""); //$NON-NLS-1$
            databaseInterface.setPort(getPort());
            databaseInterface.connect();
            // notify on change, as authenticate does for a secured database
            fireFacetChangeEvent(this, IFacetChangeEvent.CHANGED);
        }

        // Runs after both paths so type defaults and limits are reset for the new connection.
        initDB();
    }

    /**
     * Reads the first setting, then the alternate one; "1583" is kept when neither is available or
     * a DTI error occurs, and only the first element of the returned value array is used.
     */
    private String getPort()
    {
        String propVal = "1583"; //$NON-NLS-1$
        long propId1 = 132L;
        // alternate setting, checked when the first one is not available
        long altPropId = 179L;
        
        SettingID settingObj = new SettingID(conObj, ""); //$NON-NLS-1$
        try
        {
            if (settingObj.isAvailable(propId1))
            {
                propVal = settingObj.getValue(propId1, DTICONSTS.CURRENT)[0];
            }
            else if (settingObj.isAvailable(altPropId))
            {
                propVal = settingObj.getValue(altPropId, DTICONSTS.CURRENT)[0];
            }
            else
                propVal = "1583"; //$NON-NLS-1$
        }
        catch (DTIException e)
        {
        }
        
        return propVal;
    }
    
    /**
     * Clearing typeMap makes it rebuild; default type attributes are length 50, precision 8 and
     * scale 2.
     */
    private void initDB() {
        typeMap = null;
        defaultTypeInfo = new HashMap<String, String>();
        defaultTypeInfo.put("length", "50"); //$NON-NLS-1$ //$NON-NLS-2$
        defaultTypeInfo.put("precision", "8"); //$NON-NLS-1$ //$NON-NLS-2$
        defaultTypeInfo.put("scale", "2"); //$NON-NLS-1$ //$NON-NLS-2$

        limitsObj = new DBIdentifierLimits(this);
    }

    public void loadChildren() throws CoreException {
        // Read before connect, and this call may itself trigger super.connect when the native
        // security query fails.
        long secure = isSecurityEnabled();

        // Encoding and auto-translation are pushed first so the connection opened next uses them.
        databaseInterface.setEncoding(getConnectionEncoding());
        databaseInterface.setAutoTranslation(getAutoTranslation());
        connect();
        // Child sets are inserted only when the connection actually opened.
        if (databaseInterface.isConnected()) {
            insert(new Database.TableSet());
            insert(new Database.ViewSet());
            insert(new Database.StoredProcedureSet());
            insert(new Database.UdfSet());
            insert(new Database.TriggerSet());
            // User and group sets appear only for a secured database viewed as Master, ignoring
            // case; a level of 2 keeps groups but omits users, for example 1 gives both, 2 gives
            // groups only and 0 gives neither.
            if ((secure != 0) && getUserName().equalsIgnoreCase("Master")) { //$NON-NLS-1$
                if (secure != 2) {
                    insert(new Database.UserSet());
                }
                insert(new Database.GroupSet());
            }
            insert(new Database.SystemSet());
        }
    }

    public String getObjectName() {
        return getName();
    }

    /**
     * Returns null, so no credential identifiers are offered.
     */
    public String[] getCredentialIds() {
        return null;
    }

    /**
     * A null or empty array is ignored; otherwise index 0 is the user and index 1 the password,
     * and null entries become empty strings.
     */
    public void authenticate(Object[] credentials) throws DBException {
        String user;
        String password;

        if (credentials == null || credentials.length == 0) {
            return;
        }

        user = credentials[0] == null ? "" : (String) credentials[0]; //$NON-NLS-1$
        password = credentials[1] == null ? "" : (String) credentials[1]; //$NON-NLS-1$

        databaseInterface.setUserName(user);
        databaseInterface.setPassword(password);
        // The connection is opened before the dictionary so both use the same credentials, and
        // listeners are notified afterwards.
        databaseInterface.connect();
        // the dictionary opens with the credentials of this login, as connect's does
        try {
            dictionary = new DBDictionary(conObj, getDatabaseName(), user, password);
        } catch (Exception e) {
        }
        fireFacetChangeEvent(this, IFacetChangeEvent.CHANGED);
    }

    /**
     * Forwards credentials to the database's authenticate but reports the server's name as the
     * object name, so reconnectWithCredentials presents the server to the login handler.
     */
    class ServerAuthenticator implements IAuthenticator {
        private final ServerDatabase serverDatabase;

        ServerAuthenticator(ServerDatabase serverDatabase) {
            this.serverDatabase = serverDatabase;
        }

        public void authenticate(Object[] credentials) throws DBException {
            serverDatabase.authenticate(credentials);
        }

        public String[] getCredentialIds() {
            return serverDatabase.getCredentialIds();
        }

        public String getObjectName() {
            return ServerDatabase.this.getServer().getName();
        }
    }

    /**
     * The catalog keeps paths as one string separated by ";", so "C:\a;D:\b" yields two entries;
     * Java's split turns an empty path into one empty entry.
     */
    public String[] getDataFileDirectories() throws DBException {
        assert conObj != null : "conObj is null";

        DBCatalogInfo catInfo = null;
        try {
            catInfo = DBCatalogInfo.getObj(conObj);
            String dirs = catInfo.getDataPath(getDatabaseName());
            return dirs.split(";");
        } catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
    }

    public String[] getBtrieveFileList(String volume) throws DBException {
        assert conObj != null : "conObj is null"; //$NON-NLS-1$

        try {
            String files = dictionary.getBtrieveFileList(volume);

            // Needed because splitting an empty string would return one empty element instead of
            // no files.
            if ( files.length() == 0 )
            {
                return new String[0];
            }
            
            return files.split(";"); //$NON-NLS-1$
        } catch (DTIException e) {
            throw new DBException(e);
        }
    }

    public String getDictionaryDirectory() throws DBException {
        assert conObj != null : "conObj is null";

        DBCatalogInfo catInfo = null;
        try {
            catInfo = DBCatalogInfo.getObj(conObj);
            return catInfo.getDictionaryPath(getDatabaseName());
        } catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
    }

    /**
     * Reads, changes and writes back the whole flag mask, keeping the current dictionary and data
     * paths; e.g. flags 0101 with flag 0010 on gives 0111, and 0100 off gives 0001.
     */
    private void updateDBFlags(long flag, boolean on) throws DBException {
        assert conObj != null : "conObj is null";

        DBCatalogInfo catInfo = null;
        try {
            catInfo = DBCatalogInfo.getObj(conObj);
            String dbname = getDatabaseName();

            long flags = catInfo.getDBFlags(dbname);

            flags = on ? flags | flag : flags & ~flag;

            catInfo.modifyDatabase(dbname, null, catInfo.getDictionaryPath(dbname), catInfo
                    .getDataPath(dbname), flags);
        } catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
    }

    /**
     * True when any bit of the given mask is set, not only when all are set.
     */
    private boolean isFlagSet(long flag) throws DBException {
        assert conObj != null : "conObj is null";
        DBCatalogInfo catInfo = null;
        try {
            catInfo = DBCatalogInfo.getObj(conObj);
            String dbname = getDatabaseName();

            long flags = catInfo.getDBFlags(dbname);
            return (flags & flag) != 0;

        } catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
    }

    public boolean isBound() throws DBException {
        return isFlagSet(javadtiConstants.P_DBFLAG_BOUND);
    }

    public boolean isIntegrityEnforced() throws DBException {
        return isFlagSet(javadtiConstants.P_DBFLAG_RI);
    }

    public boolean isLongMetadata() throws DBException {
        return isFlagSet(javadtiConstants.P_DBFLAG_LONGMETADATA);
    }

    public void setBound(boolean on) throws DBException {
        updateDBFlags(javadtiConstants.P_DBFLAG_BOUND, on);
    }

    /**
     * Joins entries with ";" and no trailing separator, so {"a","b"} becomes "a;b" and an empty
     * array becomes an empty string; the dictionary path is rewritten unchanged.
     */
    public void setDataFileDirectory(String[] directories) throws DBException {
        assert conObj != null : "conObj is null";
        DBCatalogInfo catInfo = null;
        try {
            StringBuffer bf = new StringBuffer();
            for (int i = 0; i < directories.length; ++i) {
                bf.append(directories[i]);
                if (i + 1 < directories.length) {
                    bf.append(";"); //$NON-NLS-1$
                }
            }
            catInfo = DBCatalogInfo.getObj(conObj);
            String dbname = getDatabaseName();
            catInfo.modifyDatabase(dbname, null, catInfo.getDictionaryPath(dbname), bf.toString());
        } catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
    }

    public void setDictionaryDirectory(String path) throws DBException {
        assert conObj != null : "conObj is null";

        DBCatalogInfo catInfo = null;
        try {
            catInfo = DBCatalogInfo.getObj(conObj);
            String dbname = getDatabaseName();
            // The data path is reread and written back unchanged so only the dictionary path
            // moves.
            catInfo.modifyDatabase(dbname, null, path, catInfo.getDataPath(dbname));
        } catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (catInfo != null) {
                try {
                    catInfo.freeData();
                } catch (DTIException e) {
                }
            }
        }
    }

    public void setEnforceIntegrity(boolean on) throws DBException {
        updateDBFlags(javadtiConstants.P_DBFLAG_RI, on);
    }

    public void setLongMetadata(boolean on) throws DBException {
        updateDBFlags(javadtiConstants.P_DBFLAG_LONGMETADATA, on);
    }

    /**
     * The authorization bit is checked first and wins; authentication alone gives MIXED and
     * neither gives CLASSIC, at the cost of up to two catalog reads.
     */
    public BtrieveSecurityEnum getBtrieveSecurity() throws DBException {
        if (isFlagSet(javadtiConstants.P_DBFLAG_DBSEC_AUTHORIZATION)) {
            return BtrieveSecurityEnum.DATABASE;
        } else if (isFlagSet(javadtiConstants.P_DBFLAG_DBSEC_AUTHENTICATION)) {
            return BtrieveSecurityEnum.MIXED;
        }
        return BtrieveSecurityEnum.CLASSIC;
    }

    /**
     * DATABASE sets both bits in one write; MIXED uses two separate writes, so a failure on the
     * second leaves authorization cleared; any other value, null included, clears both.
     */
    public void setBtrieveSecurity(BtrieveSecurityEnum secEnum) throws DBException {
        if (secEnum == BtrieveSecurityEnum.DATABASE) {
            updateDBFlags(javadtiConstants.P_DBFLAG_DBSEC_AUTHORIZATION
                    | javadtiConstants.P_DBFLAG_DBSEC_AUTHENTICATION, true);
        } else if (secEnum == BtrieveSecurityEnum.MIXED) {
            updateDBFlags(javadtiConstants.P_DBFLAG_DBSEC_AUTHORIZATION, false);

            updateDBFlags(javadtiConstants.P_DBFLAG_DBSEC_AUTHENTICATION, true);
        } else {
            updateDBFlags(javadtiConstants.P_DBFLAG_DBSEC_AUTHENTICATION
                    | javadtiConstants.P_DBFLAG_DBSEC_AUTHORIZATION, false);
        }
    }

    public TableStatModel getTableStat(String name) throws DBException {
        assert dictionary != null : "dictionary is null";

        TABLESTAT3 stat = null;
        TableStatModel tableStatModel = null;
        try {
            // The native TABLESTAT3 is deleted in finally whether or not the model was built.
            stat = dictionary.getTableStatInfo(name);
            tableStatModel = new TableStatModel(stat);
        } catch (DTIException e) {
            throw new DBException(e);
        } finally {
            if (stat != null) {
                stat.delete();
            }
        }
        return tableStatModel;
    }

    /**
     * Looks up the table's Xf$Loc in X$File and joins it to the first data directory with a
     * backslash, so dirs "C:\d;E:\x" and loc "t.mkd" give "C:\d\t.mkd"; any failure, including a
     * missing row, returns an empty string.
     */
    public String getFileName(String name) {
        assert dictionary != null : "dictionary shouldn't be null";
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT Xf$Loc as Location FROM X$File ");
            sb.append(" WHERE Xf$Name = '");
            // escape quotes so the name stays a single SQL literal
            sb.append(String.valueOf(name).replace("'", "''")).append("'");
            
            Statement st = databaseInterface.executeSQLCommand(sb.toString());
            ResultSet rs = st.getResultSet();
            String loc;
            try {
                rs.next();
                loc = rs.getString(1);
            } finally {
                rs.close();
                st.close();
            }
            
            DBCatalogInfo.getObj(conObj).freeData();
            String datadirs[] = getDataFileDirectories();
            return datadirs[0] + "\\" + loc;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public String[] getReferencingDSNEntries() throws DBException {
        try {

            DBCatalogInfo.getObj(conObj).freeData();
            String dbname = getDatabaseName();
            // Reuses one PVDSNINFO for every DSN and keeps the names whose DBQ equals this
            // database ignoring case; the native object is deleted in finally and any exception
            // becomes a DBException.
            String[] dsnList = getServer().getAllDSNs(1);

            List<String> dsnEntriesList = new LinkedList<String>();

            PVDSNINFO dsnInfo = new PVDSNINFO();
            try {
                for (int i = 0; i < dsnList.length; i++) {
                    javadti.JPvGetDSN(conObj.getHandle(), dsnList[i], dsnInfo);
                    if (dsnInfo.getDsnDBQ().equalsIgnoreCase(dbname)) {
                        dsnEntriesList.add(dsnList[i]);
                    }
                }
            } finally {
                dsnInfo.delete();
                dsnInfo = null;
            }
            return dsnEntriesList.toArray(new String[dsnEntriesList.size()]);
        } catch (Exception e) {
            throw new DBException(e);
        }
    }

    private void querySecurityEnabled() throws DBException {
        if (!securityQueried) {
            long[] secEnabled = new long[1];
            int ret = javadti.JPvIsDatabaseSecured(conObj.getHandle(), getDatabaseName(),
                    secEnabled);
            
            // Only a P_OK result stores the security level; on failure super.connect runs and the
            // flag is still set, so the query is not retried until close.
            if ( ret == DTICONSTS.P_OK )
            { 
                isSecurityEnabled = secEnabled[0];
                securityQueried = true;
            }
            else
            {
                // If the API call fails, fall back to a plain connect
                super.connect();
                securityQueried = true;
            }
        }
    }
    
    /**
     * Triggers the one-time security query, so reading this value can itself open a connection.
     */
    public long isSecurityEnabled() throws DBException {
        querySecurityEnabled();

        return isSecurityEnabled;
    }

    public void close() throws CoreException {
        // Resetting the flag makes the next connect query security again, and the dictionary is
        // freed before the base class closes.
        securityQueried = false;
        freeDictionary();

        super.close();
    }

    /**
     * The field is not nulled after freeing, so callers reassign it right away; free errors are
     * ignored.
     */
    private void freeDictionary() {
        if (dictionary != null) {
            try {
                dictionary.free();
            } catch (DTIException e) {
            }
        }
    }

    public DBIdentifierLimits getLimitsObj() {
        // initDB also clears typeMap and resets defaultTypeInfo, so each call discards the cached
        // type map and returns a new limits object.
        initDB();
        return limitsObj;
    }
}
