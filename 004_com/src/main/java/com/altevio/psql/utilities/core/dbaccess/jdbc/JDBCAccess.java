/*
 * Gives JDBC access to a database whose catalog is kept in system tables such as X$File, X$Field,
 * X$Index, X$User and X$Rights. It reads schema, security and stored-object text from that catalog
 * and runs SQL batches against it. A caller first calls connect, which opens the one shared
 * connection in con from the URL that getDbUrl builds and caches. connect also clears every cached
 * PreparedStatement field, so each statement is prepared again, lazily, on the new connection.
 * Many query methods are synchronized and wrap their JDBC work in a loop: on SQLException they ask
 * retryConnection whether a broken connection was reopened, repeating the work on true and turning
 * the error into a DBException or a fallback value on false. Results come back as arrays of
 * strings whose column order each method fixes.
 */
package com.altevio.psql.utilities.core.dbaccess.jdbc;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.DbcorePlugin;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;
import com.altevio.psql.utilities.core.dbaccess.IDatabaseAccess;
import com.altevio.psql.utilities.core.util.SQLTypes;
import com.altevio.psql.utilities.core.util.TimestampUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JDBCAccess implements IDatabaseAccess
{
///////////////////////////////////////////////////////////////////////////////
//DATA MEMBERS
///////////////////////////////////////////////////////////////////////////////
	Connection con;
/**
 * The URL is cached here by getDbUrl. Every setter that changes a part of the URL (port, server,
 * encoding, auto translation) sets it back to null so the next connection rebuilds it. The user
 * name and password are not part of the URL, so their setters leave it alone.
 */
private String dbURL;

	/**
	 * Passed to DriverManager on every connect. disconnect resets it to "", and setSecurity
	 * compares it case-sensitively with "Master".
	 */
	String userName = "";

	String password = "";

	String server;

	String database;

	/**
	 * Written by getUserPrivileges from its objectType and read by getTablePrivileges to choose
	 * between two queries. The choice only matters when the statement is first prepared, because
	 * the prepared statement is then cached.
	 */
	int databaseType = 1;
	

	//BEGIN Prepared Statements
	PreparedStatement attributeValueStatement;

	/**
	 * Each of these statement fields stays null until the method that uses it prepares it on the
	 * current connection. After that it is reused with new parameters. connect nulls all of them,
	 * because a statement prepared on a closed connection cannot run on a new one.
	 */
	PreparedStatement securityDBStatement;

	PreparedStatement securityDBCreateStatement;

	PreparedStatement securityColumnsStatement;

	PreparedStatement securityTablesStatement;

	PreparedStatement securityViewStatement;

	PreparedStatement securitySPStatement;

	PreparedStatement securityUsersStatement;

	PreparedStatement viewNamesStatement;

	PreparedStatement viewTextStatment;

	PreparedStatement procedureNamesStatement;

	PreparedStatement procedureTextStatment;

	PreparedStatement functionNamesStatement;

	PreparedStatement functionTextStatment;

	PreparedStatement getGroupMembersStatement;

	PreparedStatement createUserStatement;

	PreparedStatement constraintsStatement;

	PreparedStatement triggerSqlStatement;

	/**
	 * Separate from triggerSqlStatement because it looks triggers up by trigger name instead of by
	 * table name.
	 */
	PreparedStatement triggerSqlStatement2;

	PreparedStatement triggerStatement;

	PreparedStatement isCaseStatement;

	/**
	 * Used by getIndexFlags; getIndicies calls that once for each index row it reads.
	 */
	PreparedStatement indexModifiableStatement;

	//END Prepared Statements

	String tcpPort = "1583";

	//these should probably be configurable
	int maxConnectionRetries = 3;
	
	/**
	 * When true, getDbUrl adds a shared-memory transport and connectToDatabase does not fall back
	 * to a second transport if connecting fails.
	 */
	private boolean useShmem;
	
	/**
	 * A null or empty value leaves the encoding option out of the URL.
	 */
	private String encoding;

	private boolean autoTranslate;

///////////////////////////////////////////////////////////////////////////////

	public JDBCAccess(String server, String database)
	{
		this(server, database, null, false); //$NON-NLS-1$
	}
	
	/**
	 * server and database must be non-null, since both are trimmed here. A null encoding is kept
	 * as null.
	 */
	public JDBCAccess(String server, String database, String encoding, boolean useShmem)
	{
		this.server = server.trim();
		this.database = database.trim();
		this.useShmem = useShmem;
		this.encoding = encoding != null ? encoding.trim() : null;
	}

	/**
	 * autoTranslate is assigned after the delegated constructor returns, and takes effect when
	 * getDbUrl first builds the URL.
	 */
	public JDBCAccess(String server, String database, String encoding, boolean useShmem, boolean autoTranslate)
	{
		this(server, database, encoding, useShmem);
		this.autoTranslate = autoTranslate;
	}
	
	/**
	 * Builds the URL from the server, port and database, then appends the options. Example: server
	 * "host", port "1583", database "DEMO", encoding "UTF-8", shared memory on and auto
	 * translation off give "…//host:1583/DEMO;encoding=UTF-8;transport=shm".
	 */
	private String getDbUrl()
	{
		if (dbURL != null)
		{
			return dbURL;
		}
		dbURL = "jdbc:pervasive://" + server + ":" + tcpPort + "/" + database;
		if (encoding != null && encoding.length() > 0)
		{
			dbURL += ";encoding=" + encoding;
		}
		if (useShmem)
		{
			dbURL += ";transport=shm";
		}
		if (autoTranslate)
		{
			dbURL += ";pvtranslate=auto";
		}
		return dbURL;
	}

	public JDBCAccess(String server, String database, String username, String password)
	{
		this(server, database, null, false, username, password);
	}
	
	/**
	 * The credentials are stored for the next connect; nothing connects here.
	 */
	public JDBCAccess(String server, String database, String encoding, boolean useShmem, String username, String password)
	{
		this(server, database, encoding, useShmem);
		this.userName = username;
		this.password = password;
	}

	/**
	 * Uses con directly with no retry, so connect must have succeeded first. The caller owns the
	 * statement and must close it.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return con.prepareStatement(sql);
	}

	/**
	 * Does nothing while a connection is open; to reopen one, con has to be nulled first, as
	 * reconnect and retryConnection do. A failure with the standard SQLSTATE 28000 (invalid
	 * authorization) becomes a LoginException, and any other SQL failure becomes a DBException.
	 */
	public synchronized void connect() throws DBException, LoginException
	{
		if (con == null)
		{
			try
			{
				this.connectToDatabase();
				
				//refresh prepared statements
				attributeValueStatement = null;
				securityDBStatement = null;
				securityColumnsStatement = null;
				securityTablesStatement = null;
				securityViewStatement = null;
				securitySPStatement = null;
				securityDBCreateStatement = null;
				securityUsersStatement = null;
				viewNamesStatement = null;
				viewTextStatment = null;
				procedureNamesStatement = null;
				procedureTextStatment = null;
				functionNamesStatement = null;
				functionTextStatment = null;
				getGroupMembersStatement = null;
				createUserStatement = null;
				constraintsStatement = null;
				triggerSqlStatement = null;
				triggerSqlStatement2 = null;
				triggerStatement = null;
				isCaseStatement = null;
				indexModifiableStatement = null;
			}
			catch (ClassNotFoundException e) {
				throw new DBException(e);
			}
			catch (SQLException e)
			{
				DBException de = new DBException(e);
				
				//catch login exceptions
				String SqlState = e.getSQLState();
				if (SqlState != null && SqlState.equals("28000"))
					throw new LoginException(de);
				else
					throw de;
			}
		}
	}
	/**
	 * Returns true only when con is non-null, a probe statement on it fails, and connect then
	 * reopens it. It returns false when con is null and when the probe works, so callers rethrow
	 * the original error in those cases. If reconnecting fails, con stays null, so after the
	 * one-second pause the next pass returns false.
	 */
	boolean retryConnection() {
		int i = 0;

		while (i++ < maxConnectionRetries) {

			try {
				if (con == null)
					return false;
				
				// try to use the existing connection.
				con.createStatement().close();
				// the connection still works, so there is nothing to retry
				return false;
				
			} catch (SQLException sqlEx) {
				
				// some error from the created statement ...
				// so the connection must broke down
				// try to reconnect

				try {
					// Closing may fail on a broken connection; that failure is ignored because the
					// connection is dropped anyway.
					this.con.close(); // doesn't matter if this isn't clean
				} catch (SQLException e) {
					//yes this isn't clean, ignore errors
				}
				// connect only opens a connection when con is null, so this is needed before
				// calling it.
				con = null;
				
				//reset prepared statements in connect method
				
				try {
				
					connect();
					// yeah it reconnected
					
					return true;	

					
					
				} catch (DBException e) {
				}					
			}// catch (SQLEx)
			
		   //give the connection a second to rectify itself;
			try {
				// The pause gives the server a moment before the next pass of the loop.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// leave this ignored
			}
			
		}// while
		
		return false;
	} // retryConnection	
	
	
	/**
	 * Setting the database password needs a session as "Master". If another user is logged in,
	 * this opens a new connection as "Master" with an empty password. If that fails, it puts back
	 * the old connection and credentials before throwing. Then it runs the SET SECURITY command,
	 * repeating it while retryConnection reports a reconnect. On success the new password becomes
	 * this.password, so later reconnects as Master use it.
	 */
	public synchronized void setSecurity(String password) throws DBException {
		
		// check if we need to change to master first
		if (!userName.equals("Master")) {

			String oldUserName = this.getUserName();
			String oldPassword = this.getPassword();
			
			// The old connection is kept in con2 so it can be restored if the Master login fails.
			Connection con2 = con;

			try
			{
				con = null;
				setUserName("Master");
				setPassword("");
				connect();
			}
			catch (Exception e)
			{
				con = con2;
				setUserName(oldUserName);
				setPassword(oldPassword);
				throw new DBException(e);
			}
			
			try {
				// The old connection is closed only after the Master connection is open.
				con2.close();
			} catch (Exception e) {
				throw new DBException(e);
			}
		}
		
		// prepare the set security command
		String sql = "Set security =" + quoteText(password);
		
		// Runs again only when retryConnection actually reopened the connection; otherwise the
		// DBException goes to the caller.
		do {
		
			try {
				// try to set the security on the database
				executeDDLCommands(sql);

				break;

			} catch (DBException e) {
				// if there was an exception, try to fix it
				if (retryConnection()) {
					continue; // if it was fixed, try again with the same
				} else {
					throw e; // just re-throw the exception
				}
			}
		} while (true);

		// yeah ! we must have done it
		this.password = password;

	}	
	
	/**
	 * Wraps the value in double quotes and doubles any embedded quote: abc"d becomes "abc""d". A
	 * null value becomes the text "null" in quotes.
	 */
	private static String quoteText(String value) {
		return "\"" + String.valueOf(value).replaceAll("\"", "\"\"") + "\"";
	}
	
	/**
	 * Uses the same retry pattern as setSecurity, but works under whatever user is connected at
	 * the time.
	 */
	public synchronized void disableSecurity() throws DBException {
	
		String sql = "Set security = null";

		do {
		
			try {
				// try to disable the security on the database
				executeDDLCommands(sql);

				break;

			} catch (DBException e) {
				// if there was an exception, try to fix it
				if (retryConnection()) {
					continue; // if it was fixed, try again with the same
				} else {
					throw e; // just re-throw the exception
				}
			}

		} while (true);	
	}

	/**
	 * Any level other than 0 sets the Master password as setSecurity(String) does.
	 */
	public synchronized void setSecurity(String password, long level) throws DBException {
		if (level == 0)
			disableSecurity();
		else
			setSecurity(password);
	}

	/**
	 * Closes the connection and opens it again with the same credentials.
	 */
	public synchronized void reconnect() throws DBException {
		// A close failure is ignored because con is replaced whatever happens. connect reuses the
		// stored userName and password.
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				// the connection is replaced anyway
			}
			con = null;
		}
		try {
			connect();
		} catch (LoginException e) {
			throw new DBException(e);
		}
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Takes effect on the next connection.
	 */
	public synchronized void setAutoTranslation(boolean translate) {
		// Nulling dbURL makes the next connect rebuild the URL with or without the auto-translate
		// option.
		autoTranslate = translate;
		dbURL = null;
	}

	/**
	 * 2 for long metadata, whose names are longer than the 20 characters of X$File.Xf$Name in
	 * the normal metadata, else 1.
	 */
	public synchronized int getMetadata() {
		// Asks the driver's metadata for the declared size of X$File.Xf$Name. A size of 255 gives
		// 2, and a size of 20, a missing row or a logged SQLException gives 1.
		try {
			ResultSet rs = con.getMetaData().getColumns(null, null, "X$File", "Xf$Name");
			try {
				if (rs.next() && rs.getInt("COLUMN_SIZE") > 20)
					return 2;
			} finally {
				rs.close();
			}
		} catch (SQLException e) {
			DbcorePlugin.getDefault().log(e);
		}
		return 1;
	}

	/**
	 * True when every index segment of the table in X$Index names a field of X$Field.
	 */
	public synchronized boolean hasValidIndex(String tableName) {
		// Both statements are prepared on every call and closed in the finally block. Example: 4
		// index rows for the table of which 3 join to a field gives 4 != 3, so false. Any
		// SQLException is logged and gives false.
		try {
			PreparedStatement all = con.prepareStatement("SELECT COUNT(*) FROM \"X$Index\", \"X$File\""
					+ " WHERE \"X$Index\".\"Xi$File\" = \"X$File\".\"Xf$Id\" AND \"X$File\".\"Xf$Name\" = ?");
			PreparedStatement valid = con.prepareStatement("SELECT COUNT(*) FROM \"X$Index\", \"X$File\", \"X$Field\""
					+ " WHERE \"X$Index\".\"Xi$File\" = \"X$File\".\"Xf$Id\" AND \"X$File\".\"Xf$Name\" = ?"
					+ " AND \"X$Index\".\"Xi$Field\" = \"X$Field\".\"Xe$Id\" AND \"X$Field\".\"Xe$File\" = \"X$File\".\"Xf$Id\"");
			try {
				return count(all, tableName) == count(valid, tableName);
			} finally {
				all.close();
				valid.close();
			}
		} catch (SQLException e) {
			DbcorePlugin.getDefault().log(e);
			return false;
		}
	}

	/**
	 * COUNT(*) always returns exactly one row, so the result of next is not checked before reading
	 * column 1.
	 */
	private static long count(PreparedStatement ps, String tableName) throws SQLException {
		ps.setString(1, tableName);
		ResultSet rs = ps.executeQuery();
		try {
			rs.next();
			return rs.getLong(1);
		} finally {
			rs.close();
		}
	}

	/**
	 * The credentials are cleared before closing, so a later connect uses empty ones unless the
	 * setters run first. con is nulled in finally even when close throws.
	 */
	public synchronized void disconnect() throws DBException
	{
		if (con != null)
		{
			try
			{
				userName = "";
				password = "";
				con.close();
			}
			catch (SQLException e)
			{
				throw new DBException(e);
			}
			finally
			{
				con = null;
			}
		}
		con = null;	
	}

	/**
	 * Only checks that a connection object is held; it does not test whether the connection still
	 * works.
	 */
	public synchronized boolean isConnected()
	{
		if (this.con == null)
			return false;
		return true;
	}

	/**
	 * Loads the driver class, then opens the connection. When it is called from connect, con is
	 * null, so retryConnection returns false at once and each failure is thrown instead of
	 * looping.
	 */
	private synchronized void connectToDatabase()
		throws ClassNotFoundException, SQLException
	{

		if (this.con != null)
			return;

		do {
			try {
				Class.forName("com.altevio.jdbc.v2.Driver");
				break; // success leave the loop
			} catch (ClassNotFoundException e) {
				// retry failed
				if (!retryConnection())
					throw e;
			}
        } while (true);
        
        do {
			try {
				try {
					// Tried first with the URL as built; on failure, only a non-shared-memory
					// setup on the win32 OSGi platform tries again with an IPX transport appended.
					con = DriverManager.getConnection(this.getDbUrl(), userName, password);
					break; // success leave the loop
				} catch (SQLException e) {
					if (useShmem)
						throw e;	
					// Reads the OSGi platform property to decide whether the alternate transport
					// is tried.
					String os = System.getProperty("osgi.os");	
					if (os.equals("win32"))	//$NON-NLS-1$
					{
						String url = this.getDbUrl();
						con = DriverManager.getConnection(url + ";transport=ipx", userName, password); //$NON-NLS-1$
						break;
					}
					throw e;
				}
			}
			catch (SQLException e)
			{
				// retry failed!!!
				if (!retryConnection()) {
					throw e;
				}
			}
        } while (true);

	}
	/**
	 * True when the count of double-quote characters is even.
	 */
	private boolean balancedQuotes(String s){
		boolean balanced = true;
		for (int i = 0, len = s.length(); i < len; ++i){
			if (s.charAt(i) == '"')
				balanced = !balanced;
		}
		return balanced;
	}
	/**
	 * Splits on ';' and then glues pieces back together while double quotes are unbalanced, so a
	 * semicolon inside a quoted name stays in its command. Example: `create table "a;b" (x int);
	 * drop t` splits into three pieces. The first trimmed piece `create table "a` is unbalanced,
	 * so ";" and the next piece are appended, giving two commands. String.split drops trailing
	 * empty pieces, so "a;b;" yields two.
	 */
	public String[] getCommands(String commands)
	{
		String[] parsed = commands.split(";"); //$NON-NLS-1$
		// Sized to the number of pieces, which is the most commands there can be. Slots left
		// unused after rejoining stay null, and executeDDLCommands skips them.
		String[] parsedCommands = new String[parsed.length];
		int k = 0;
		for (int i = 0, len = parsed.length; i < len; ++i){
			parsedCommands[k] = parsed[i].trim();
			while (!balancedQuotes(parsedCommands[k])){
				parsedCommands[k] += ";"; //$NON-NLS-1$
				parsedCommands[k] += parsed[++i];
			}
			++k;
		}
		return parsedCommands;
	}

	/**
	 * Runs the whole batch in one transaction. Auto-commit is turned off, and the batch is
	 * committed if it succeeds or rolled back if it throws a DBException. Auto-commit is turned
	 * back on in finally whatever happens. SQL errors from the commit, the rollback or the
	 * auto-commit switch become DBException.
	 */
	public synchronized void executeSQLTransaction(String commands) throws DBException
	{
		try {
			con.setAutoCommit(false);
			try	{
				executeDDLCommands(commands);
				con.commit();
			}
			catch (DBException e) {
				con.rollback();
				throw e;
			} finally {
				con.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new DBException(e);
		}			
	}

	/**
	 * Puts each non-empty command from getCommands into one Statement batch and runs it. If the
	 * batch fails and retryConnection reopens the connection, the outer loop starts over with a
	 * fresh statement on the new connection. The finally block closes the old statement first.
	 * Otherwise the failure becomes a DBException.
	 */
	public synchronized void executeDDLCommands(String commands) throws DBException
	{
		retry: do {
			try
			{
				Statement s = con.createStatement();
				try {
					String[] parsedCommands = getCommands(commands);
					int len = parsedCommands.length;
					for (int i = 0; i < len; ++i){
						// Skips the null slots getCommands leaves at the end and any empty
						// command, such as one between two ";;".
						if (parsedCommands[i] != null && !parsedCommands[i].equals("")) //$NON-NLS-1$
							s.addBatch(parsedCommands[i]);
					}

					do {
						try {
							s.executeBatch();
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
							// A labelled continue is needed because the statement belongs to the
							// old connection, so the batch is rebuilt from the start.
							continue retry;
						}
					} while (true);
				} finally {
					try {
						s.close();
					} catch (SQLException se) {
						// the statement is discarded anyway
					}
				}

				return;
			}
			catch (SQLException e)
			{
				// Reached when createStatement or addBatch fails.
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);	
	}

	/**
	 * Retries only through retryConnection. The statement is returned open and the caller must
	 * close it.
	 */
	public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency) throws DBException{

		Statement s = null;
		do {
			try
			{
				return con.createStatement(resultSetType, resultSetConcurrency);
			}
			catch (SQLException e)
			{
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
	}

	public synchronized PreparedStatement createPreparedStatement(String sql, int resultSetType, int resultSetConcurrency) throws DBException{
		do {
			try
			{
				return con.prepareStatement(sql, resultSetType, resultSetConcurrency);
			}
			catch (SQLException e)
			{
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
	}

	public synchronized CallableStatement createCallableStatement(String sql, int resultSetType, int resultSetConcurrency) throws DBException{
		do {
			try
			{
				return con.prepareCall(sql, resultSetType, resultSetConcurrency);
			}
			catch (SQLException e)
			{
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
	}

	public synchronized Statement executeSQLCommand(String sql) throws DBException
	{
		return executeSQLCommand(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Only a failure to create the statement goes through retryConnection. If the statement was
	 * created but execute fails, the statement is closed and the error thrown at once. On success
	 * the statement is returned still open, so the caller can read its results and must close it.
	 */
	public synchronized Statement executeSQLCommand(String sql, int resultSetType, int resultSetConcurrency) throws DBException{
		Statement s;
		do
		{
			s = null;
			try{
				s = con.createStatement(resultSetType, resultSetConcurrency);
				s.execute(sql);
				break;
			}catch(SQLException e){
				if (s != null){
					try{
						s.close();
					}catch (SQLException se) {}
					throw new DBException(e);
				}
				else{
					if (!retryConnection()){
						throw new DBException(e);
					}
				}
				
			}		
		}while(true);
		return s;
				
	}	
	
	/**
	 * Column 3 of the JDBC getTables result is TABLE_NAME. The list is cleared on each pass, so a
	 * retried pass does not add the names twice.
	 */
	public synchronized String[] getAllTableNames(String[] types)
		throws DBException
	{
		String[] tableNames = null;

		ResultSet rs = null;
		ArrayList tableNameAL = new ArrayList(100);
		do {
			tableNameAL.clear();
			try {
				rs = con.getMetaData().getTables(null, null, null, types);
				// A fetch-size hint of 200 rows.
				rs.setFetchSize(200);

				while (rs.next())
					tableNameAL.add(rs.getString(3));

				rs.close();
				rs = null;

				break;
			} catch (java.sql.SQLException e) {
				if (!retryConnection()) {
					throw new DBException(e);
				}
			}
		} while (true);

		tableNames = new String[tableNameAL.size()];
		tableNameAL.toArray(tableNames);

		return tableNames;
	}

	/**
	 * Returns the open metadata result set; the caller reads it and must close it.
	 */
	public synchronized ResultSet getTablesResultSet(String[] types) throws DBException {

		ResultSet rs = null;
		do {
			try {
				rs = con.getMetaData().getTables(null, null, null, types);
				rs.setFetchSize(200);
				break;
			} catch (java.sql.SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
		return rs;
	}


	/**
	 * One row per foreign-key column: [FK_NAME, PKTABLE_NAME, FKCOLUMN_NAME, UPDATE_RULE,
	 * DELETE_RULE]. A key over two columns gives two rows with the same FK_NAME.
	 */
	public synchronized String[][] getForeignKeys(String tableName)
		throws DBException
	{
		String[][] fkInfo;

		ArrayList fkInfoAL = new ArrayList(100);
		ResultSet rs;

		do {
			fkInfoAL.clear();
			try {
				rs =
					con.getMetaData().getImportedKeys(null, null, tableName);

				while (rs.next()) {

					String[] keyProperties = new String[5];
					keyProperties[0] = rs.getString("FK_NAME");

					keyProperties[1] = rs.getString("PKTABLE_NAME");
					keyProperties[2] = rs.getString("FKCOLUMN_NAME");
					keyProperties[3] = rs.getString("UPDATE_RULE");
					keyProperties[4] = rs.getString("DELETE_RULE");

					fkInfoAL.add(keyProperties);
				}

				rs.close();
				rs = null;

				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);

		fkInfo = new String[fkInfoAL.size()][5];
		fkInfoAL.toArray(fkInfo);

		return fkInfo;
	}
	/**
	 * Reads the primary key's name and columns first, then one row per index column, and finally
	 * marks each index PRIMARY or INDEX. The catch takes any Exception, so a DBException from
	 * getIndexFlags also goes through retryConnection. All state is built fresh on each pass.
	 */
	public synchronized String[][] getIndicies(String tableName)
		throws DBException
	{

		ResultSet rs = null;
		ArrayList indexInfoAL;
		do {
		
			indexInfoAL = new ArrayList(100);
			List keyNumbers = new ArrayList();
			try {
				// The primary key's index is the one named like the key, or the one on exactly its
				// columns.
				String pkName = null;
				List pkColumns = new ArrayList();
				Map indexColumns = new HashMap();
				rs = con.getMetaData().getPrimaryKeys(null, null, tableName);
				while (rs.next()) {
					pkName = rs.getString("PK_NAME");
					pkColumns.add(rs.getString("COLUMN_NAME"));
				}
				rs.close();
				rs =
					con.getMetaData().getIndexInfo(null, null, tableName, false, false);

				while (rs.next()) {
					// Statistics rows describe the table, not an index, so they are skipped.
					if (rs.getShort("TYPE") != DatabaseMetaData.tableIndexStatistic) {
						// Row layout: [index name, column, non-unique flag, modifiable "1"/"0",
						// sort order, partial "1"/"0", index type (PRIMARY for the primary key),
						// key number].
						String[] keyProperties = new String[8];
						keyProperties[0] = rs.getString("INDEX_NAME");
						keyProperties[1] = rs.getString("COLUMN_NAME");
						keyProperties[2] = rs.getString("NON_UNIQUE");
						// Runs one catalog query for every index row read.
						String flags = getIndexFlags(tableName, keyProperties[0]);
						keyProperties[3] = hasFlag(flags, 2);
						keyProperties[4] = rs.getString("ASC_OR_DESC");
						keyProperties[5] = hasFlag(flags, PARTIAL_INDEX_FLAG);
						// Indexes are numbered in the order they are first seen. Example: rows for
						// IDX_A, IDX_A, IDX_B give key numbers "0", "0", "1".
						if (!keyNumbers.contains(keyProperties[0])) {
							keyNumbers.add(keyProperties[0]);
							indexColumns.put(keyProperties[0], new ArrayList());
						}
						((List) indexColumns.get(keyProperties[0])).add(keyProperties[1]);
						keyProperties[7] = String.valueOf(keyNumbers.indexOf(keyProperties[0]));
						indexInfoAL.add(keyProperties);
					}
				}

				rs.close();
				rs = null;

				// The PRIMARY decision needs each index's full column list, so it waits for a
				// second pass. Example: no key name matches, the key columns are [id], IDX_A
				// covers [id] and IDX_B covers [a, b], so IDX_A is PRIMARY and IDX_B is INDEX.
				// With no primary key at all, no index matches.
				for (Iterator it = indexInfoAL.iterator(); it.hasNext();) {
					String[] keyProperties = (String[]) it.next();
					List columns = (List) indexColumns.get(keyProperties[0]);
					keyProperties[6] = keyProperties[0].equals(pkName)
							|| (columns.size() == pkColumns.size() && columns.containsAll(pkColumns)) ? "PRIMARY" : "INDEX";
				}

				break;
			} catch (Exception e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);

		String[][] indexInfo = new String[indexInfoAL.size()][8];
		indexInfoAL.toArray(indexInfo);

		return indexInfo;
	}

	/**
	 * Walks every table of type "TABLE" and adds one row per key column: [PK_NAME, TABLE_NAME,
	 * COLUMN_NAME]. The inner result set is closed after each table.
	 */
	public synchronized String[][] getAllPrimaryKeys() throws DBException{
		ArrayList pkList = new ArrayList(100);
		do {
			pkList.clear();
			try{
				DatabaseMetaData dmd = con.getMetaData();
				ResultSet rs = dmd.getTables(null, null, null, new String[] {"TABLE"});
				ResultSet rs2;
				String tableName;
				while (rs.next()){
					tableName = rs.getString("TABLE_NAME");
					rs2 = dmd.getPrimaryKeys(null, null, tableName);
					while (rs2.next()){
						String[] keyProperties = new String[3];
						keyProperties[0] = rs2.getString("PK_NAME");
						keyProperties[1] = rs2.getString("TABLE_NAME");
						keyProperties[2] = rs2.getString("COLUMN_NAME");
						pkList.add(keyProperties);
					}
					rs2.close();
				}
				rs.close();
				rs = null;
				break;
			}catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		}while(true);
		String[][] keyInfo = new String[pkList.size()][3];
		pkList.toArray(keyInfo);
		return keyInfo;
	}
	
	/**
	 * Same layout as getAllPrimaryKeys, for one table.
	 */
	public synchronized String[][] getPrimaryKey(String tableName)
		throws DBException
	{
		ArrayList pk = new ArrayList(10);
		do {
			pk.clear();
			try {
				ResultSet rs = con.getMetaData().getPrimaryKeys(null, null, tableName);
				while (rs.next()) {
					String[] keyProperties = new String[3];
					keyProperties[0] = rs.getString("PK_NAME");
					keyProperties[1] = rs.getString("TABLE_NAME");
					keyProperties[2] = rs.getString("COLUMN_NAME");
					pk.add(keyProperties);
				}
				rs.close();
				rs = null;
				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
		String[][] keyInfo = new String[pk.size()][3];
		pk.toArray(keyInfo);
		return keyInfo;
	}
	/**
	 * Row layout, in order: TYPE_NAME, PRECISION, NULLABLE, CASE_SENSITIVE, AUTO_INCREMENT,
	 * MINIMUM_SCALE, MAXIMUM_SCALE, FIXED_PREC_SCALE, CREATE_PARAMS, UNSIGNED_ATTRIBUTE, each read
	 * as a string.
	 */
	public synchronized String[][] getDataTypes() throws DBException {
		ArrayList list;
		String[][] typeArray;
		do {
			try {
				DatabaseMetaData dmd = con.getMetaData();
				list = new ArrayList(100);
				ResultSet rs = dmd.getTypeInfo();
				while (rs.next()){
					String[] typeInfo = new String[10];
					int i = 0;
					typeInfo[i++] = rs.getString("TYPE_NAME");
					typeInfo[i++] = rs.getString("PRECISION");
					typeInfo[i++] = rs.getString("NULLABLE");
					typeInfo[i++] = rs.getString("CASE_SENSITIVE");
					typeInfo[i++] = rs.getString("AUTO_INCREMENT");
					typeInfo[i++] = rs.getString("MINIMUM_SCALE");
					typeInfo[i++] = rs.getString("MAXIMUM_SCALE");
					typeInfo[i++] = rs.getString("FIXED_PREC_SCALE");
					typeInfo[i++] = rs.getString("CREATE_PARAMS");
					typeInfo[i++] = rs.getString("UNSIGNED_ATTRIBUTE");
					list.add(typeInfo);
				}
				rs.close();
				rs = null;
				typeArray = new String[list.size()][10];
				list.toArray(typeArray);
				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
		return typeArray;
	}
	/**
	 * Like getPrimaryKey, but the rows are only [PK_NAME, COLUMN_NAME].
	 */
	public synchronized String[][] getPrimaryKeys(String tableName)
		throws DBException
	{
		ArrayList pk = new ArrayList(100);
		do {
			pk.clear();
			try {
				ResultSet rs = con.getMetaData().getPrimaryKeys(null, null, tableName);
				while (rs.next()) {
					String[] keyProperties = new String[2];
					keyProperties[0] = rs.getString("PK_NAME");
					keyProperties[1] = rs.getString("COLUMN_NAME");
					pk.add(keyProperties);
				}
				rs.close();
				rs = null;
				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
		String[][] keyInfo = new String[pk.size()][2];
		pk.toArray(keyInfo);
		return keyInfo;
	}

	/**
	 * Each column row also runs two catalog queries, isCaseSensitive and getAttribute. The catch
	 * takes any Exception, so their DBException also goes through retryConnection.
	 */
	public synchronized String[][] getColumns(String tableName)
		throws DBException
	{
		String[][] fieldInfo;

		ArrayList fieldInfoAL = new ArrayList(100);

		ResultSet rs;
		do {
			fieldInfoAL.clear();
			try {
				rs = con.getMetaData().getColumns(null, null, tableName, null);

				while (rs.next()) {
					
					// Row layout: [name, type, size, decimal digits, nullable, case-sensitive
					// "1"/"0", default, attribute of type "O", timestamp with precision "1"/"0",
					// expression default or null].
					String[] columnProperties = new String[10];
					columnProperties[0] = rs.getString("COLUMN_NAME");
					columnProperties[1] = rs.getString("TYPE_NAME");
					columnProperties[2] = rs.getString("COLUMN_SIZE");
					columnProperties[3] = rs.getString("DECIMAL_DIGITS");
					columnProperties[4] = rs.getString("NULLABLE");
					columnProperties[5] = isCaseSensitive(tableName, columnProperties[0]);
					columnProperties[6] = rs.getString("COLUMN_DEF");
					columnProperties[7] = getAttribute(tableName, columnProperties[0], "O");
					columnProperties[8] = SQLTypes.isTimestampWithPrecisionType(columnProperties[1])
							&& TimestampUtils.isTimestampWithPrecision(rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")) ? "1" : "0";
					// Keeps the default only when it is an expression. Example: "now()" is kept,
					// while "'abc'", "12.5" and "NULL" give null.
					columnProperties[9] = isExpression(columnProperties[6]) ? columnProperties[6] : null;

					fieldInfoAL.add(columnProperties);
				}
				rs.close();
				rs = null;

				break;
			} catch (Exception e) {
				if (!retryConnection())
					throw new DBException(e);
			}
			
		} while (true);
		fieldInfo = new String[fieldInfoAL.size()][10];
		fieldInfoAL.toArray(fieldInfo);

		return fieldInfo;
	}
	
	/**
	 * True for a default that is an expression, such as NOW(): neither NULL, a quoted text nor a
	 * number.
	 */
	private static boolean isExpression(String def) {
		// The BigDecimal parse separates numbers from expressions. Example: "-3" and "1e3" parse
		// and give false, while "now()" fails to parse and gives true.
		if (def == null || def.length() == 0 || def.equalsIgnoreCase("NULL") || def.startsWith("'"))
			return false;
		try {
			new java.math.BigDecimal(def.trim());
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * Runs a query that returns no rows on the table and prints each column name with its
	 * case-sensitivity flag to standard output. A SQLException is logged rather than thrown.
	 */
	private void getCaseValue(String table) throws DBException {

		Statement stmt = null;
		ResultSet rs = getTableStmt(table);
		
		ResultSetMetaData md = null;
		try {
			md = rs.getMetaData();
			
			
			System.out.println("Table: " + table + ", Count: " + md.getColumnCount());
			for(int i = 1; i <= md.getColumnCount(); i++) {
				System.out.println(md.getColumnName(i) + "\t-\t " + md.isCaseSensitive(i));
			}			
			
		} catch (SQLException e) {
			DbcorePlugin.getDefault().log(e);
		}	
	}	
	
	private ResultSet getTableStmt(String table) throws DBException {
		Statement stmt = null;
		ResultSet rs = null;
		
		// The where clause 0=1 returns the columns' metadata with no rows. The table name is
		// placed in the SQL as given.
		stmt = executeSQLCommand("SELECT * FROM " + table + " where 0=1");
		try {
			 // A SQLException here leaves rs null, and null is returned.
			 rs =  stmt.getResultSet();
		} catch (SQLException e) {			
		}
		return rs;
	}
	
	
	public String getUserName()
	{
		return userName;
	}
	/**
	 * Takes effect at the next connect; the current connection keeps its login.
	 */
	public void setUserName(String newUserName)
	{
		userName = newUserName;
	}
	/** Prepared Statements **/
	/**
	 * Returns the flags of the index's first part, as text; "" when there are none.
	 * SQLSTATE S0002 while preparing also gives "".
	 */
	private String getIndexFlags(String table, String index)
		throws DBException
	{
		// Adds the trimmed Xi$Flags of every matching row together, so a single row "3" gives "3".
		// The query matches part 0 of an index whose number equals the offset of a field in the
		// same file named by the second argument.
		String val = "";

		ResultSet rs;
		do {
			try{
				if (indexModifiableStatement == null)
				{
					do {
						try {
							indexModifiableStatement = con.prepareStatement(
								"select \"Xi$Flags\" " 
								+ " FROM \"X$Index\", \"X$File\", \"X$Field\"" 
								+ " where \"X$Index\".\"Xi$File\" = \"X$File\".\"Xf$Id\" " 
								+ " and \"X$Index\".\"Xi$Number\" = \"X$Field\".\"Xe$Offset\" " 
								+ " and \"X$Field\".\"Xe$File\" = \"X$File\".\"Xf$Id\" " 
								+ " and \"X$Index\".\"Xi$Part\" = 0 " 
								+ " and \"X$File\".\"Xf$Name\" = ? " 
								+ " and \"X$Field\".\"Xe$Name\" = ? ");
							break;
						} catch (SQLException e) { 
							// SQLSTATE S0002 here returns "", which hasFlag turns into "0".
							if(e.getSQLState().equals("S0002"))
								return "";
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}
	
				// Parameter order: the table name first, then the field name.
				indexModifiableStatement.setString(1, table);
				indexModifiableStatement.setString(2, index);
	
				rs = indexModifiableStatement.executeQuery();
	
				while (rs.next()) {
					val += rs.getString("Xi$Flags").trim();
				}
	
				rs.close();
				rs = null;
				
				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);

		return val;
	}

	/**
	 * "1" when the flag bit is set in the index flags, otherwise "0". An empty result, or flags
	 * that do not parse as an integer, give "0": a single row "3" gives 3 & 2 = 2 and so "1".
	 */
	private static String hasFlag(String flags, int bit) {
		try {
			// Example with the partial-index bit: flags "512" gives 512 & 0x200 = 0x200, so "1",
			// and "2" gives 0, so "0".
			return (Integer.parseInt(flags) & bit) == bit ? "1" : "0";
		} catch (NumberFormatException nfe) {
			return "0";
		}
	}

	/**
	 * Index flag of a partial index.
	 */
	private static final int PARTIAL_INDEX_FLAG = 0x200;
	
	/**
	 * Same query pattern as getIndexFlags, testing bit 1 of the field flags: "5" gives "1", "4"
	 * gives "0", and unparsable or missing flags give "0".
	 */
	private String isCaseSensitive(String table, String column)
	throws DBException
	{
		// Unlike getIndexFlags, the column name is bound first and the table name second.
		String val = "";
		ResultSet rs;
		
		do {
			try {

				if (isCaseStatement == null) {

					do {
						try {
							isCaseStatement = con
									.prepareStatement("SELECT \"X$File\".\"Xf$Name\", \"X$Field\".\"Xe$Name\", \"X$Field\".\"Xe$Flags\" " +

									" FROM \"X$Field\", \"X$File\" " +

									" WHERE (\"X$Field\".\"Xe$Name\"= ? )" +

									"AND (\"X$File\".\"Xf$Name\"= ? )" +

									" AND (\"X$Field\".\"Xe$File\" = \"X$File\".\"Xf$Id\")");
							break;
						} catch (SQLException e) {
							if (e.getSQLState().equals("S0002")) {
								return "0";
							}
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}

				
				isCaseStatement.setString(1, column);
				isCaseStatement.setString(2, table);

				rs = isCaseStatement.executeQuery();

				while (rs.next()) {
					val += rs.getString("Xe$Flags").trim();

				}
				
				rs.close();
				rs = null;

				break;
				
			} catch (SQLException e) {

				if (!retryConnection())
					throw new DBException(e);
			}
			
		} while (true);

		try {
			// A missing row leaves val empty; parseInt then fails, which gives "0".
			if ((Integer.parseInt(val) & 1) == 1) {
				return "1";
			} else {
				return "0";
			}
		} catch (NumberFormatException nfe) {
			return "0";
		}
	}

	/**
	 * Joins field, attribute and file rows by column name, table name and attribute type, and
	 * concatenates the trimmed Xa$Attrs of each matching row. SQLSTATE S0002 while preparing gives
	 * "".
	 */
	private synchronized String getAttribute(
		String table,
		String column,
		String type)
		throws DBException
	{

		StringBuffer valSB = new StringBuffer("");
		
		String val;
		
		ResultSet rs;
		
		do {

			try {
				
				if (attributeValueStatement == null) {

					do {
						try {
							attributeValueStatement = con
									.prepareStatement("SELECT \"X$Field\".\"Xe$Name\", \"X$Attrib\".\"Xa$Attrs\", \"X$Field\".\"Xe$Id\", " +
											"\"X$File\".\"Xf$Name\", \"X$Attrib\".\"Xa$ASize\", \"X$Attrib\".\"Xa$Type\""

									+ " FROM \"X$Field\",\"X$Attrib\",\"X$File\""

									+ " WHERE (\"X$Field\".\"Xe$Name\"= ? )"

									+ "AND (\"X$File\".\"Xf$Name\"= ? )"

									+ " AND (\"X$Attrib\".\"Xa$Type\"= ? )"

									+ "AND (\"X$Field\".\"Xe$Id\" = \"X$Attrib\".\"Xa$Id\") "

							        + "        AND (\"X$Field\".\"Xe$File\" = \"X$File\".\"Xf$Id\")");
							break;
						} catch (SQLException e) {
							if (e.getSQLState().equals("S0002"))
								return "";
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}
				
				attributeValueStatement.setString(1, column);
				attributeValueStatement.setString(2, table);
				attributeValueStatement.setString(3, type);	
				
				rs = attributeValueStatement.executeQuery();
				
				
				
				while (rs.next()) {
					// attribute value could be over 8k length	
					// so it could span multiple records
					valSB = valSB.append(rs.getString("Xa$Attrs").trim());

				}

				rs.close();
				rs = null;
		
				break;
			} catch (SQLException e) {

				if (!retryConnection())
					throw new DBException(e);			
			}
		} while (true);
		
		val = valSB.toString();
		
		// For type "O", a value longer than 8 characters is cut to characters 1 to 7 and trimmed.
		// Example: "xABCDEFGHI" becomes "ABCDEFG", while a value of 8 or fewer characters is
		// returned whole.
		if (val.length() > 8 && type.equals("O"))
		{
			val = val.substring(1, 8).trim();
		}

		return val;
	}

	public String getTcpPort()
	{
		return tcpPort;
	}

	/**
	 * Nulling dbURL makes the next connection use the new port.
	 */
	public void setTcpPort(String tcpPort)
	{
		this.tcpPort = tcpPort;
		dbURL = null;
	}

	/**
	 * Unlike the constructor, this does not trim the value; nulling dbURL applies it at the next
	 * connection.
	 */
	public void setServer(String server)
	{
		this.server = server;
		dbURL = null;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
		dbURL = null;
	}

	public String getServer()
	{
		return this.server;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return this.password;
	}
	/**
	 * Throws when no database name is held.
	 */
	public String getDatabaseName() throws DBException {
		if (this.database == null)
			throw new DBException("Not connected to a database");
		return database;
	}

	/**
	 * Rows are [Xu$Id, Xu$Name, "true"/"false"], in id order. The third field is whether bit 64 of
	 * Xu$Flags is set, the same bit getUsersByGroup tests. The row whose name equals "Master", in
	 * any case, is left out.
	 */
	public synchronized String[][] getAllUsers() throws DBException {
		ArrayList allUsers = new ArrayList();
		ResultSet rs;
		do {
			allUsers.clear();
			try {
				if (securityUsersStatement == null) {
					do {
						try {
							securityUsersStatement = con
									.prepareStatement("SELECT \"Xu$Id\", \"Xu$Name\", \"Xu$Flags\""
											+ "FROM \"X$User\" ORDER BY \"Xu$Id\"");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}
				rs = securityUsersStatement.executeQuery();
				while (rs.next()) {
					String[] s = new String[3];

					// get user name first
					s[1] = rs.getString("Xu$Name").trim();
					if (s[1].equalsIgnoreCase("Master") == true)
						continue;

					s[0] = rs.getString("Xu$Id").trim();
					s[2] = Boolean.toString((rs.getInt("Xu$Flags") & 64) == 64);
					allUsers.add(s);
				}
				rs.close();
				rs = null;
				break;

			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);

		String[][] securityUsers = new String[allUsers.size()][3];
		allUsers.toArray(securityUsers);
		return securityUsers;
	}
	/**
	 * The first row, ["", "", bits], holds the database-level rights. Rows for tables and columns
	 * follow, and views and procedures come only when objectType is 2. Each row is [object, column
	 * or "", privilege bits]. databaseType is set first because getTablePrivileges reads it.
	 */
	public synchronized String[][] getUserPrivileges(
		String username,
		int objectType)
		throws DBException {
        List allPrivs;
		this.databaseType = objectType;
		allPrivs = new ArrayList();

		// getPriviledges only yields bits up to 64, while the create flags are 128, 256 and 512,
		// so OR keeps them apart. Example: create flag 128 with rights that map to 1 gives 129.
		int perms = getDBCreatePrivileges(username, objectType) | getDBPrivileges(username, objectType);
		allPrivs.add(new String[] {"", "", String.valueOf(perms)});

		allPrivs.addAll(getTablePrivileges(username));
		allPrivs.addAll(getTableColumnPrivileges(username));
		if (objectType == 2) {
			allPrivs.addAll(getViewPrivileges(username));
			allPrivs.addAll(getSPPrivileges(username));
		}

		String[][] privileges = new String[allPrivs.size()][3];
		for (int i = 0; i < allPrivs.size(); i++)
			privileges[i] = (String[]) allPrivs.get(i);

		return privileges;
		
	}
	/**
	 * An output bit is set only when every bit of its mask is in rights. Example: 200 (128+64+8)
	 * matches 64, 136 and 192, so the result is 1|2|64 = 67. Any mask over 128 needs bit 128, and
	 * rights 0 give 0.
	 */
	private int getPriviledges(int rights){
		
        int priv = 0;
        if ((rights & 64) == 64)
            priv |= 1;
        if ((rights & 136) == 136)
            priv |= 2;
        if ((rights & 130) == 130)
            priv |= 4;
        if ((rights & 160) == 160)
            priv |= 8;
        if ((rights & 132) == 132)
            priv |= 16;
        if ((rights & 144) == 144)
            priv |= 32;
        if ((rights & 192) == 192)
            priv |= 64;
		return priv;
	}

	/**
	 * Reads the rights row with table or object 0 and column 0 for the user. The query text
	 * depends on objectType, but only when the statement is first prepared. The result of next is
	 * not checked. When retryConnection reconnects after an error, this returns 0 rather than
	 * running the query again.
	 */
	private synchronized int getDBPrivileges(String username, int objectType)	throws DBException {
		ResultSet rs = null;
		try {
            if (securityDBStatement == null) {
                try {
					if (objectType == 1) {
						securityDBStatement = con.prepareStatement("SELECT \"Xu$Name\", \"Xr$Rights\" "
								+ "FROM \"X$User\", \"X$Rights\" "

								+ "WHERE \"Xu$Name\" = ? "

								+ " AND \"Xu$Id\" = \"Xr$User\" "

								+ " AND \"Xr$Table\" = 0 AND \"Xr$Column\" = 0");
					}
					else if (objectType == 2) {
						securityDBStatement = con.prepareStatement("SELECT \"Xu$Name\", \"Xr$Rights\" FROM \"X$User\", \"X$Rights\" "

								+ "WHERE \"Xu$Name\" = ? "

								+ " AND \"Xu$Id\" = \"Xr$User\" "

								+ " AND \"Xr$Object\" = 0 AND \"Xr$Column\" = 0");
					}
                } catch (SQLException e) {
	                if (!retryConnection())
	                    throw new DBException(e);
                }
             }
             securityDBStatement.setString(1, username);
             rs = securityDBStatement.executeQuery();
             rs.next();
             int rights = rs.getInt("Xr$Rights");
			 return getPriviledges(rights);
         } catch (SQLException e) {
            if (!retryConnection())
	            throw new DBException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
         }
         return 0;
       }

	/**
	 * Keeps only bits 128, 256 and 512 of the user's Xu$Flags. Example: 704 (512+128+64) gives
	 * 640. As in getDBPrivileges, a reconnect after an error returns 0.
	 */
	private synchronized int getDBCreatePrivileges(String username, int objectType)	throws DBException {

		ResultSet rs = null;
		try {
            int r = 0;
            if (securityDBCreateStatement == null) {
                try {
                    securityDBCreateStatement = con.prepareStatement("SELECT \"Xu$Flags\" FROM \"X$User\" WHERE \"Xu$Name\" = ?");
                } catch (SQLException e) {
	                if (!retryConnection())
	                    throw new DBException(e);
                }
             }
			 securityDBCreateStatement.setString(1, username);
			 rs = securityDBCreateStatement.executeQuery();
			 rs.next();
			 int flags = rs.getInt("Xu$Flags");
			 if ((flags & 128) == 128)
				 r |= 128;
			 if ((flags & 256) == 256)
				 r |= 256;
			 if ((flags & 512) == 512)
				 r |= 512;

			 return r;
         } catch (SQLException e) {
            if (!retryConnection())
	            throw new DBException(e);
         }
		 finally
				{
					if (rs != null) {
						try {
							rs.close();
						} catch (Exception e) {}
					}
				}
         return 0;
   }

	/**
	 * Rows are [file name, "", mapped rights] for table-level rights, leaving out names that start
	 * with X$. If the statement cannot be prepared and no reconnect happens, an empty list is
	 * returned instead of throwing.
	 */
	private synchronized java.util.List getTablePrivileges(String username)	throws DBException {

        java.util.List l = new ArrayList();
        ResultSet rs = null;
         do {
            l.clear();

            try {
                if (securityTablesStatement == null) {
                    do {
                        try {
							if (databaseType == 1) {
								securityTablesStatement = con.prepareStatement(
										"SELECT \"Xf$Name\", \"Xr$Rights\", " +
										"\"Xr$Table\", \"Xr$Column\" "

										+ "FROM \"X$User\", \"X$Rights\", \"X$File\" "

										+ "WHERE \"Xu$Name\" = ? AND (NOT (\"Xf$Name\" LIKE 'X$%')) "

										+ "AND \"Xu$Id\" = \"Xr$User\" AND (\"Xf$Id\" = \"Xr$Table\" AND \"Xr$Column\" = 0) "

										+ "ORDER BY \"Xf$Name\"");
							}
							else if (databaseType == 2) {
								securityTablesStatement = con.prepareStatement("SELECT \"Xf$Name\", \"Xr$Rights\", \"Xr$Object\", \"Xr$Column\" "

										+ "FROM \"X$User\", \"X$Rights\", \"X$File\" "

										+ "WHERE \"Xu$Name\" = ? AND (NOT (\"Xf$Name\" LIKE 'X$%')) "

										+ "AND \"Xu$Id\" = \"Xr$User\" AND (\"Xf$Id\" = \"Xr$Object\" AND \"Xr$Column\" = 0 AND \"Xr$Type\" = 1) "

										+ "ORDER BY \"Xf$Name\"");

							}
							break;
                        } catch (SQLException e) {
	                        if (!retryConnection())
	                            return new ArrayList(0);
                        }
                    } while (true);
                 }
				if (rs != null) rs.close();
                 securityTablesStatement.setString(1, username);
                 rs = securityTablesStatement.executeQuery();
                 while (rs.next()) {
                  String[] p = new String[3];
                  p[0] = rs.getString("Xf$Name").trim();
                  p[1] = "";
                  p[2] = String.valueOf(getPriviledges(rs.getInt("Xr$Rights")));
                  l.add(p);
               }
               return l;
            } catch (SQLException e) {
               if (!retryConnection())
		            throw new DBException(e);
            } finally {
				if (rs != null) {
					try {
						rs.close();	
					} catch (Exception e) {}
				}
			}
         } while (true);
   }

	/**
	 * Rows are [view name, "", mapped rights] for rights rows of type 4. A prepare failure without
	 * a reconnect gives an empty list.
	 */
	private synchronized List getViewPrivileges(String username) throws DBException{
		List list = new ArrayList();
		ResultSet rs = null;

		do{
			list.clear();
			try{
				if (securityViewStatement == null){
					do{
						try{
							securityViewStatement = con.prepareStatement(
									"SELECT Xv$Name, Xr$Rights,Xr$Object,Xr$Column " +
									"FROM X$User, X$Rights, X$View WHERE " +
									"Xu$Name =? AND (NOT (Xv$Name LIKE 'X$%'))" +
									"AND Xu$Id = Xr$User " +
									"AND (Xv$Id = Xr$Object AND Xr$Column = 0 AND Xr$Type = 4)" +
									"ORDER BY Xv$Name");
							break;
						}catch (SQLException e){
							if (!retryConnection()) return new ArrayList(0);
						}
					}while(true);
				}
				if (rs != null) rs.close();
				securityViewStatement.setString(1, username);
				rs = securityViewStatement.executeQuery();
				while (rs.next()){
					String[] s = new String[3];
					s[0] = rs.getString("Xv$Name").trim();
					s[1] = "";
					s[2] = String.valueOf(getPriviledges(rs.getInt("Xr$Rights")));
					list.add(s);
				}
				return list;
			}catch(SQLException sqle){
				if (!retryConnection()) throw new DBException(sqle);
			}finally{
				if (rs != null){
					try{
						rs.close();
					}catch (Exception e){
						
					}
				}
			}
		}while(true);		
	}
	
	  /**
	   * Rows are [procedure name, "", mapped rights] for rights rows of type 3. A prepare failure
	   * prints its stack trace, and gives an empty list unless a reconnect happens.
	   */
	  private synchronized List getSPPrivileges(String username) throws DBException{
		List list = new ArrayList();
		ResultSet rs = null;
		do{
			list.clear();
			try{
				if (securitySPStatement == null){
					do{
						try{
							securitySPStatement = con.prepareStatement("SELECT Xp$Name, Xr$Rights,Xr$Object,Xr$Column " +
									"FROM X$User, X$Rights, X$proc WHERE " +
									"Xu$Name =? AND (NOT (Xp$Name LIKE 'X$%'))" +
									"AND Xu$Id = Xr$User " +
									"AND (Xp$Id = Xr$Object AND Xr$Column = 0 AND Xr$Type = 3)" +
									"ORDER BY Xp$Name");
							break;
						}catch (SQLException e){
							e.printStackTrace();
							if (!retryConnection()) return new ArrayList(0);						
						}
					}while(true);
				}
				if (rs != null) rs.close();
				securitySPStatement.setString(1, username);
				rs = securitySPStatement.executeQuery();
				while (rs.next()){
					String[] s = new String[3];
					s[0] = rs.getString("Xp$Name").trim();
					s[1] = "";
					s[2] = String.valueOf(getPriviledges(rs.getInt("Xr$Rights")));
					list.add(s);
				}
				return list;
			}catch(SQLException sqle){
				if (!retryConnection()) throw new DBException(sqle);
			}finally{
				if (rs != null){
					try{
						rs.close();
					}catch (Exception e){
						
					}
				}
			}
		}while(true);		
	}	
	
	/**
	 * Rows are [file name, field name, mapped rights], one per column-level right, ordered by file
	 * and field. The rights row's column must equal the field's Xe$Id.
	 */
	private synchronized List getTableColumnPrivileges(String username)
	throws DBException {
	java.util.List l = new ArrayList();
	ResultSet rs = null;
	do {
		l.clear();

		try {
			if (securityColumnsStatement == null) {
				do {
					try {
						securityColumnsStatement = con
								.prepareStatement("SELECT \"Xf$Name\", \"Xe$Name\","
										+ "\"Xr$Rights\", \"Xr$Table\", \"Xr$Column\" "

										+ "FROM \"X$User\", \"X$Rights\", \"X$File\", \"X$Field\" "

										+ "WHERE \"Xu$Name\" = ? AND (NOT (\"Xf$Name\" LIKE 'X$%')) "

										+ " AND \"Xe$File\" = \"Xf$Id\" AND \"Xe$DataType\" < 27 AND"

										+ "\"Xu$Id\" = \"Xr$User\" AND (\"Xf$Id\" = \"Xr$Table\") "

										+ " AND (\"Xr$Column\" = \"Xe$Id\")"

										+ "ORDER BY \"Xf$Name\", \"Xe$Name\"");
						break;
					} catch (SQLException e) {
						if (!retryConnection())
							return new ArrayList(0);
					}
				} while (true);
			}
			if (rs != null)
				rs.close();

			securityColumnsStatement.setString(1, username);
			rs = securityColumnsStatement.executeQuery();

			while (rs.next()) {
				String[] p = new String[3];
				p[0] = rs.getString("Xf$Name").trim();
				p[1] = rs.getString("Xe$Name").trim();
				
				p[2] = String.valueOf(getPriviledges(rs
						.getInt("Xr$Rights")));

				l.add(p);
			}

			return l;
			
		} catch (SQLException e) {

			if (!retryConnection())
				throw new DBException(e);
		}
		
		finally
		{
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {}
			}
		}
	} while (true);
	}
	/**
	 * Names are returned untrimmed, unlike getProcedures. A prepare failure without a reconnect
	 * gives an empty array.
	 */
	public synchronized String[] getViews() throws DBException, LoginException {
		ArrayList list = new ArrayList();
		do {
			list.clear();
			try {
				if (viewNamesStatement == null) {
					do {
						try {
							viewNamesStatement = con.prepareStatement("SELECT \"Xv$Name\" FROM \"X$View\"");
							break;
						} catch (SQLException e) {
							if (!retryConnection()) {
								return (new String[0]);
							}
						}
					} while (true);
				}

				ResultSet rs = viewNamesStatement.executeQuery();
				while (rs.next()) {
					list.add(rs.getString("Xv$Name"));
				}
				rs.close();
				rs = null;
				break;

			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}

		} while (true);
		String[] views = new String[list.size()];
		list.toArray(views);

		return views;
	}
	
	/**
	 * Returns the stored view text up to the first NUL character. Example: "SELECT 1" followed by
	 * NULs gives "SELECT 1". A missing view, or a prepare failure without a reconnect, throws
	 * NotFoundException.
	 */
	public synchronized String getView(String view) throws DBException, LoginException, NotFoundException {
		do {
			try {
				if (viewTextStatment == null) {
					do {
						try {
							viewTextStatment = con.prepareStatement("SELECT \"Xv$Misc\" FROM \"X$View\" WHERE \"Xv$Name\" = ?");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new NotFoundException();
						}
					} while (true);
				}
				viewTextStatment.setString(1, view); 
				ResultSet rs = viewTextStatment.executeQuery();
				if (rs.next()) {
					String viewText = rs.getString("Xv$Misc");
					int index = viewText.indexOf(0);
					if (index == -1)
						index = viewText.length();
					return viewText.substring(0, index);
				}
				rs.close();
				rs = null;
				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}

		} while (true);
		throw new NotFoundException();
	}
	/**
	 * Rows of X$Proc with Xp$Flags 0 are listed here; getFunctions lists flag 1. Names are
	 * trimmed.
	 */
	public synchronized String[] getProcedures() throws DBException, LoginException {
		ArrayList list = new ArrayList();
		do {
			list.clear();
			try {
				if (procedureNamesStatement == null) {
					do {
						try {
							procedureNamesStatement = con.prepareStatement("SELECT \"Xp$Name\" FROM \"X$Proc\" WHERE \"Xp$Flags\" = 0");
							break;
						} catch (SQLException e) {
							if (!retryConnection()) {
								return (new String[0]);
							}
						}
					} while (true);
				}

				ResultSet rs = procedureNamesStatement.executeQuery();
				while (rs.next()) {
					list.add(rs.getString("Xp$Name").trim());
				}
				rs.close();
				rs = null;
				break;

			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}

		} while (true);
		String[] procs = new String[list.size()];
		list.toArray(procs);
		return procs;
	}

	/**
	 * Returns the trimmed Xp$Misc of the flag-0 row with that name, or throws NotFoundException
	 * when there is none.
	 */
	public synchronized String getProcedure(String procedure) throws DBException, LoginException, NotFoundException{
		do {
			try {
				if (procedureTextStatment == null) {
					do {
						try {
							procedureTextStatment = con.prepareStatement("SELECT \"Xp$Misc\" FROM \"X$Proc\" WHERE \"Xp$Flags\" = 0 AND \"Xp$Name\" = ?");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}
				procedureTextStatment.setString(1, procedure); 
				ResultSet rs = procedureTextStatment.executeQuery();
				if (rs.next()) {
					return (rs.getString("Xp$Misc").trim());
				}
				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
		throw new NotFoundException();
	}
	
	public synchronized String[] getFunctions() throws DBException, LoginException {
		ArrayList list = new ArrayList();
		do {
			list.clear();
			try {
				if (functionNamesStatement == null) {
					do {
						try {
							functionNamesStatement = con.prepareStatement("SELECT \"Xp$Name\" FROM \"X$Proc\" WHERE \"Xp$Flags\" = 1");
							break;
						} catch (SQLException e) {
							if (!retryConnection()) {
								return (new String[0]);
							}
						}
					} while (true);
				}

				ResultSet rs = functionNamesStatement.executeQuery();
				while (rs.next()) {
					list.add(rs.getString("Xp$Name").trim());
				}
				rs.close();
				rs = null;
				break;

			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}

		} while (true);
		String[] functions = new String[list.size()];
		list.toArray(functions);
		return functions;
	}

	/**
	 * Same as getProcedure, but for rows with Xp$Flags 1.
	 */
	public synchronized String getFunction(String function) throws DBException, LoginException, NotFoundException{
		do {
			try {
				if (functionTextStatment == null) {
					do {
						try {
							functionTextStatment = con.prepareStatement("SELECT \"Xp$Misc\" FROM \"X$Proc\" WHERE \"Xp$Flags\" = 1 AND \"Xp$Name\" = ?");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}
				functionTextStatment.setString(1, function); 
				ResultSet rs = functionTextStatment.executeQuery();
				if (rs.next()) {
					return (rs.getString("Xp$Misc").trim());
				}
				rs.close();
				break;
			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}
		} while (true);
		throw new NotFoundException();
	}

	/**
	 * Selects every X$User row sharing the Xu$Id of the row named by the argument, and keeps the
	 * names of rows without bit 64. The statement is shared with getGroupContainingUser.
	 */
	public synchronized String[] getUsersByGroup(String group)
					throws DBException {

		ArrayList list = new ArrayList();
		do {
			list.clear();
			try {
				if (getGroupMembersStatement == null) {
					do {
						try {
							getGroupMembersStatement = con
									.prepareStatement("SELECT * FROM \"X$User\" WHERE \"Xu$Id\" = "			

											+ "(SELECT \"Xu$Id\" FROM \"X$User\" WHERE \"Xu$Name\" = ?)");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}

				getGroupMembersStatement.setString(1, group);
				ResultSet rs = getGroupMembersStatement.executeQuery();

				while (rs.next()) {

					// 64 = 1 << 6
					// 64 == isGroup (and not this)
					if ((rs.getInt("Xu$Flags") & 64) != 64)
						list.add(rs.getString("Xu$Name").trim());
				}
				rs.close();
				rs = null;
				break;

			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}

		} while (true);

		String[] grpMembers = new String[list.size()];
		list.toArray(grpMembers);

		return grpMembers;
	}
	/**
	 * Uses the same query as getUsersByGroup and returns the trimmed name of the first matching
	 * row with bit 64 set. It returns null when there is none, and also on an error that
	 * retryConnection cannot recover.
	 */
	public synchronized String getGroupContainingUser(String user) 	throws LoginException {
		ResultSet rs = null;
		do {
			try {
				if (getGroupMembersStatement == null) {
					do {
						try {
							
							getGroupMembersStatement = con
									.prepareStatement("SELECT * FROM \"X$User\" WHERE \"Xu$Id\" = "
											+ "(SELECT \"Xu$Id\" FROM \"X$User\" WHERE \"Xu$Name\" = ?)");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								return null;
						}
					} while (true);
				}
				getGroupMembersStatement.setString(1, user);

				rs = getGroupMembersStatement.executeQuery();
				while (rs.next()) {
					if ((rs.getInt("Xu$Flags") & 64) == 64) {
						String group = rs.getString("Xu$Name").trim();
						rs.close(); // close result set and don't set to null, st
										// is a PreparedStatement
						return group;
					}
				}
				rs.close();
				return null;

			} catch (SQLException e) {
				if (!retryConnection())
					return null;
			}
		} while (true);
	}	
	/**
	 * Each row has seven trimmed strings: relation name, file joined on Xr$PId, file joined on
	 * Xr$FId, update rule, delete rule, then the two fields at the same index part. A relation
	 * over several parts gives one row per part, ordered by name and part.
	 */
	public synchronized String[][] getConstraints() throws DBException{
		ArrayList list = new ArrayList();
		ArrayList children = null;
		ResultSet rs = null;
		do {
			list.clear();
			try {
				if (constraintsStatement == null) {
					do {
						try {
							constraintsStatement = con
									.prepareStatement("SELECT Xr$Name, \"F1\".\"Xf$Name\","
											+ " \"F2\".\"Xf$Name\","
											+ " \"Xr$UpdateRule\", \"Xr$DeleteRule\", \"C1\".\"Xe$Name\", "
											+ "\"C2\".\"Xe$Name\" FROM \"X$File\" \"F1\", \"X$File\" \"F2\","
											+ "\"X$Relate\", \"X$Field\" \"C1\", "
											+ "\"X$Field\" \"C2\", \"X$Index\" \"I1\", "
											+ "\"X$Index\" \"I2\" WHERE \"F1\".\"Xf$Id\" "
											+ "= \"Xr$PId\" and \"F2\".\"Xf$Id\" = \"Xr$FId\" "
											+ "and \"C1\".\"Xe$Id\" = \"I1\".\"Xi$Field\" "
											+ "and \"C2\".\"Xe$Id\" = \"I2\".\"Xi$Field\" "
											+ "and \"I1\".\"Xi$File\" = \"F1\".\"Xf$Id\" "
											+ "and \"I2\".\"Xi$File\" = \"F2\".\"Xf$Id\" "
											+ "and \"I1\".\"Xi$Number\" = \"Xr$Index\" "
											+ "and \"I2\".\"Xi$Number\" = \"Xr$FIndex\" "
											+ "and \"I1\".\"Xi$Part\" = \"I2\".\"Xi$Part\" "
											+ "order by \"Xr$Name\", \"I1\".\"Xi$Part\"");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}

				rs = constraintsStatement.executeQuery();

				while (rs.next()) {
					String[] constraint = new String[7];
					for (int i = 0; i < constraint.length; i++)
						constraint[i] = rs.getString(i + 1).trim();
					list.add(constraint);

				}
				rs.close();
				rs = null;
				break;

			} catch (SQLException e) {
				if (!retryConnection()) {
					throw new DBException(e);
				}
			}
		} while (true);
		String[][] ret = new String[list.size()][7];
		int i = 0;
		for (Iterator k = list.iterator(); k.hasNext();)
		{
			ret[i++] = (String[])k.next();
		}
		return ret;
	}	
	
	
	/**
	 * Returns the raw Xt$Misc of each trigger on the given table. This method is not synchronized,
	 * unlike most of the other query methods.
	 */
	public String[] getTriggerSqlStatement(String table) throws DBException	
	{
		ArrayList list = new ArrayList();
		do {
			list.clear();
			try {
				if (triggerSqlStatement == null) {
					do {
						try {
							triggerSqlStatement = con
									.prepareStatement("SELECT \"Xt$Misc\" FROM \"X$Trigger\", "
											+ "\"X$File\" WHERE \"Xt$File\" = \"Xf$Id\" AND \"Xf$Name\" = ?");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}
				triggerSqlStatement.setString(1, table);
				ResultSet rs = triggerSqlStatement.executeQuery();
				while (rs.next()) {
					list.add(rs.getString("Xt$Misc"));
				}
				rs.close();
				rs = null;
				break;

			} catch (SQLException e) {
				if (!retryConnection())
					throw new DBException(e);
			}

		} while (true);
		
		String[] triggers = new String[list.size()];
		list.toArray(triggers);
		return triggers;
	}
	public String[] getTriggers() throws DBException
	{
		ArrayList list = new ArrayList();
		do
		{
			list.clear();
			try {
				
				if (triggerStatement == null) {
					do {
						try {	
							triggerStatement = con.prepareStatement("SELECT \"Xt$Name\" FROM \"X$Trigger\"");
							break;
						} catch (SQLException e) {
							if (!retryConnection())
								throw new DBException(e);
						}
					} while (true);
				}
				
				ResultSet rs = triggerStatement.executeQuery();
				while (rs.next()) {	
					list.add(rs.getString("Xt$Name"));
				}
				rs.close();
				rs = null;
				break;
				
			}catch(SQLException e){
				if (!retryConnection())
					throw new DBException(e);			
			}
			
		}while(true);
		String[] triggerNames = new String[list.size()];
		list.toArray(triggerNames);
		return triggerNames;
	}
	
	/**
	 * A missing trigger gives null here, while getView throws NotFoundException.
	 */
	public String getTrigger(String trigger) throws DBException, LoginException, NotFoundException{
		do{
			try{
				if (triggerSqlStatement2 == null){
					do{
						try{
							triggerSqlStatement2 = con.prepareStatement(
							"SELECT \"Xt$Misc\" FROM \"X$Trigger\" WHERE \"Xt$Name\" = ?");
							break;
						}catch (SQLException e){
							if (!retryConnection()) throw new DBException(e);
						}
					}while(true);
				}
				triggerSqlStatement2.setString(1, trigger);
				ResultSet rs = triggerSqlStatement2.executeQuery();
				String trigVal = null;
				if (rs.next()){
					trigVal = rs.getString("Xt$Misc");
				}
				rs.close();
				rs = null;
				return trigVal;
			}catch(SQLException e){
				if (!retryConnection()) throw new DBException(e);
			}
		}while(true);
	}
	/**
	 * Does the same as setTcpPort.
	 */
	public void setPort(String port){
		this.tcpPort = port;
		dbURL = null;
	}
}
