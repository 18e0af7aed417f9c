package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The JDBC Linked Node Architecture (LNA) Database Connection object.
 * This class encloses the information and functionality of a data connection
 * provided by LNA.
 *
 */
public class LNAConnection extends LNAObject
{
	/**
	 * Database connection handle.
	 */
	private int d_handle = 0;


	/**
	 * Connection information set.
	 */
	private ConnectionInfo d_connInfo = new ConnectionInfo();


	/**
	 * Type info set for type info header and data.
	 */
	private TypeInfoSet d_typeInfoSet = new TypeInfoSet();


	/**
	 * Table type set for table type header and data.
	 */
	private TableTypeSet d_tableTypeSet = new TableTypeSet();


	/**
	 * Connection option set to be maintained for this session.
	 */
	private ConnectionOptions d_connOpts = new ConnectionOptions(this);


	/**
	 * Statement options for use by each statement.
	 */
	private StatementOptions d_stmtOpts = new StatementOptions();


	/**
	 * Constructor.
	 *
	 * @param environment	An environment object.
	 */
	public LNAConnection(
		LNAEnvironment environment)
	{
		super(environment);
	}


	/**
	 * Get a reference to the connection information set being utilized.
	 *
	 * @return	The connection information set.
	 */
	public ConnectionInfo getConnInfo()
	{
		return(d_connInfo);
	}


	/**
	 * Get a reference to the type information set being utilized.
	 *
	 * @return	The type information set.
	 */
	public TypeInfoSet getTypeInfoSet()
	{
		return(d_typeInfoSet);
	}


	/**
	 * Get a reference to the table type set being utilized.
	 *
	 * @return	The table type set.
	 */
	public TableTypeSet getTableTypeSet()
	{
		return(d_tableTypeSet);
	}


	/**
	 * Get a reference to the connection options being utilized.
	 *
	 * @return	The connection options.
	 */
	public ConnectionOptions getConnOpts()
	{
		return(d_connOpts);
	}


	/**
	 * Get a reference to the statement options being utilized.
	 *
	 * @return	The statement options.
	 */
	public StatementOptions getStmtOpts()
	{
		return(d_stmtOpts);
	}


	/**
	 * Determines if LNA connection is scroll capable or not.
	 *
	 * @return	true if scroll capable.
	 */
	public boolean scrollCapable()
	{
		Debug.println("Scroll Options:"+d_connInfo.d_qualifierUsage);
		Debug.println("Scroll Options:"+d_connInfo.d_scrollOptions);
		Debug.println("concur Options:"+d_connInfo.d_scrollConcurrency);
		
		//	not capable only when the concurrency is 1 and both
		//	scroll option bits (0x0001 and 0x0010) are set
		return((d_connInfo.d_scrollConcurrency != 1) ||
			(d_connInfo.d_scrollOptions & 0x0001) == 0 ||
			(d_connInfo.d_scrollOptions & 0x0010) == 0);
	}


	/**
	 * Determines if LNA connection is update capable or not.
	 *
	 * @return	Always returns false.
	 */
	public boolean updateCapable()
	{
		return(false);
	}


	/**
	 * Closes the connection object.
	 *
	 * @exception SQLException		If errors occur.
	 */
	public void close()
		throws SQLException
	{
		if (!isClosed())
		{
			super.close();
			disconnect();
		}
	}


	/**
	 * Determines if this connection is closed.  This is determined by
	 * whether or not the connection handle has been set to zero.
	 *
	 * @return	true if the connection is closed.
	 */
	public boolean isClosed()
	{
		return(d_handle == 0);
	}


	/**
	 * Reads the connection data from the connection response.  The generic
	 * format is a 32-bit handle followed by multiple data extents.
	 *
	 * @param response					The response stream.
	 *
	 * @exception IOException	If response stream cannot be read.
	 */
	public void readFrom(
		LNAResponse response)
		throws IOException
	{
		d_handle = response.readInt();
		d_connInfo.readFrom(response);
		d_typeInfoSet.readFrom(response);
		d_tableTypeSet.readFrom(response);
		response.readBytes(200);
		d_connOpts.readFrom(response);
		d_stmtOpts.readFrom(response);
	}


	/**
	 * Disconnects this connection from the server.  A DISCONNECTING (10)
	 * request followed by the 32-bit connection handle.  This
	 * connection object will no longer be valid once the call is complete.
	 *
	 * @exception SQLException			If errors occur.
	 */
	public void disconnect()
		throws SQLException
	{
		d_errorsCleared = false;
		try
		{
			LNARequest request = new LNARequest(this);

			request.setFunction(10);
			request.writeInt(d_handle);
			checkError(d_session.request(request));
			d_handle = 0;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Gets the given connection option value from the connection.  A
	 * GET_CONNECT_OPTION (19) request followed by the 32-bit connection handle
	 * and a 16-bit connection option code.  The requested option value is
	 * returned directly as a 32-bit integer.
	 *
	 * @param option					The connection option to be retrieved.
	 *
	 * @return							The connection option value.
	 *
	 * @exception SQLException			If errors occur.
	 */
	public int getConnOpt(
		short option)
		throws SQLException
	{
		d_errorsCleared = false;
		int value = -1;
		try
		{
			LNARequest request = new LNARequest(this);

			request.setFunction(19);
			request.writeInt(d_handle);
			request.writeShort(option);
			LNAResponse response = d_session.request(request);
			value = response.readInt();
			checkError(response);
			return(value);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Sets the given connection option value in the connection.  A
	 * SET_CONNECT_OPTION (33) request followed by the 32-bit connection handle,
	 * a 16-bit connection option code, and the integer option value.
	 *
	 * @param option					The connection option code to be set.
	 * @param value						The integer option value.
	 *
	 * @exception SQLException			If errors occur.
	 */
	public void setConnOpt(
		short option,
		int value)
		throws SQLException
	{
		d_errorsCleared = false;
		try
		{
			LNARequest request = new LNARequest(this);

			request.setFunction(33);
			request.writeInt(d_handle);
			request.writeShort(option);
			VarData.writeIntTo(request, value);
			checkError(d_session.request(request));
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Sets the given connection option value in the connection.  A
	 * SET_CONNECT_OPTION (33) request followed by the 32-bit connection handle,
	 * a 16-bit connection option code, and the string option value.
	 *
	 * @param option					The connection option code to be set.
	 * @param value						The string option value.
	 *
	 * @exception SQLException			If errors occur.
	 */
	public void setConnOpt(short option, String value)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);

			request.setFunction(33);
			request.writeInt(d_handle);
			request.writeShort(option);
			VarData.writeNullTermStringTo(request, value);
			checkError(d_session.request(request));
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Allocates a new statement.  An ALLOCATE_STMT (1) request followed by
	 * the 32-bit connection handle.
	 *
	 * @return							The allocated statement.
	 *
	 * @exception SQLException			If errors occur.
	 */
	public LNAStatement allocStmt()
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(1);
			request.writeInt(d_handle);
			LNAResponse response = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			checkError(response);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Performs a commit or rollback transaction on the connection.  A
	 * TRANSACT_CONNECT (46) request followed by the 32-bit connection handle
	 * and 16-bit commit mode.
	 *
	 * @param commitMode				The commit mode.
	 *
	 * @exception SQLException			If errors occur.
	 */
	public void transact(short commitMode)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(46);
			request.writeInt(d_handle);
			request.writeShort(commitMode);
			checkError(d_session.request(request));
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the list of tables in the current or given connection.
	 * A GET_TABLES (44) request followed by the 32-bit connection handle,
	 * catalog name, owner name, table name pattern, comma separated table
	 * type list or null if none, and a boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of tables
	 *							found.
	 * @param tableQualifier	Catalog name to retrieve.
	 * @param tableOwner		Schema or owner name to retrieve.
	 * @param tableName			Table name pattern to retrieve.
	 * @param tableType			Table type strings to retrieve, joined with
	 *							commas.  An empty array or a null reference
	 *							sends no type list.
	 *
	 * @return					The retrieved statement defining the list
	 *							of tables in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getTables(
		ColumnInfoSet columnInfo,
		String tableQualifier,
		String tableOwner,
		String tableName,
		String tableType[])
		throws SQLException
	{
		d_errorsCleared = false;

		StringBuffer typeString = null;

		if (tableType != null && tableType.length != 0)
		{
			typeString = new StringBuffer(128);
			int i = 0;

			while (i < tableType.length)
			{
				typeString.append(tableType[i]);
				typeString.append(',');
				i++;
			}
		}

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(44);
			request.writeInt(d_handle);
			request.writeString(tableQualifier);
			request.writeString(tableOwner);
			request.writeString(tableName);
			request.writeString(typeString == null ? null : typeString.toString());
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the list of column names for a particular table within the
	 * current or given connection.  A GET_COLUMNS (7) request followed by
	 * the 32-bit connection handle, catalog name, owner name, table name,
	 * column name pattern, and a boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of
	 *							columns found.
	 * @param tableQualifier	Catalog name to retrieve.
	 * @param tableOwner		Schema or owner name to retrieve.
	 * @param tableName			Table name to retrieve.
	 * @param columnName		Column name pattern to retrieve.
	 *
	 * @return					The retrieved statement defining the list
	 *							of columns in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getColumns(
		ColumnInfoSet columnInfo,
		String tableQualifier,
		String tableOwner,
		String tableName,
		String columnName)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(7);
			request.writeInt(d_handle);
			request.writeString(tableQualifier);
			request.writeString(tableOwner);
			request.writeString(tableName);
			request.writeString(columnName);
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the list of special columns for a particular table within
	 * the current or given connection.
	 * A GET_SPECIAL_COLUMNS (37) request followed by the 32-bit connection
	 * handle, 16-bit identifier type, catalog name, owner name, table name,
	 * 16-bit scope, 16-bit flag indicating whether the set includes nullable
	 * columns, and a boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of
	 *							columns found.
	 * @param tableQualifier	Catalog name to retrieve.
	 * @param tableOwner		Schema or owner name to retrieve.
	 * @param tableName			Table name to retrieve.
	 * @param searchScope		Search scope for special columns.
	 * @param nullable			If true, then the set of special columns
	 *							includes columns that are nullable.
	 * @param identifierType	Identifier type for special columns.
	 *
	 * @return					The retrieved statement defining the list
	 *							of columns in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getSpecialColumns(
		ColumnInfoSet columnInfo,
		String tableQualifier,
		String tableOwner,
		String tableName,
		int searchScope,
		boolean nullable,
		int identifierType)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(37);
			request.writeInt(d_handle);
			request.writeShort(identifierType);
			request.writeString(tableQualifier);
			request.writeString(tableOwner);
			request.writeString(tableName);
			request.writeShort(searchScope);
			request.writeShort(nullable ? 1 : 0);
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the list of stored procedures within the current or given
	 * connection.
	 * A GET_PROCEDURES (30) request followed by the 32-bit connection
	 * handle, catalog name, owner name, procedure name, and a boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of
	 *							columns found.
	 * @param tableQualifier	(See above)
	 * @param tableOwner		(See above)
	 * @param procName			Procedure name to retrieve.
	 *
	 * @return					The retrieved statement defining the list
	 *							of columns in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getProcedures(
		ColumnInfoSet columnInfo,
		String tableQualifier,
		String tableOwner,
		String procName)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(30);
			request.writeInt(d_handle);
			request.writeString(tableQualifier);
			request.writeString(tableOwner);
			request.writeString(procName);
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the list of stored procedure columns within the current or
	 * given connection.
	 * A GET_PROCEDURE_COLUMNS (28) request followed by the 32-bit connection
	 * handle, catalog name, owner name, procedure name, column name, and a
	 * boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of
	 *							columns found.
	 * @param tableQualifier	(See above)
	 * @param tableOwner		(See above)
	 * @param procName			(See above)
	 * @param columnName        (See above)
	 *
	 * @return					The retrieved statement defining the list
	 *							of columns in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getProcedureColumns(
		ColumnInfoSet columnInfo,
		String tableQualifier,
		String tableOwner,
		String procName,
		String columnName)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(28);
			request.writeInt(d_handle);
			request.writeString(tableQualifier);
			request.writeString(tableOwner);
			request.writeString(procName);
			request.writeString(columnName);
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the standard statistics for a particular table within
	 * the current or given connection.
	 * A GET_STATISTICS (40) request followed by the 32-bit connection
	 * handle, catalog name, owner name, table name, 16-bit uniqueness
	 * (0 if true), 16-bit accuracy (0 if true), and a boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of
	 *							columns found.
	 * @param tableQualifier	(See above)
	 * @param tableOwner		(See above)
	 * @param tableName			(See above)
	 * @param unique            Uniqueness flag.
	 * @param accuracy          Accuracy flag.
	 *
	 * @return					The retrieved statement defining the list
	 *							of columns in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getStatistics(
		ColumnInfoSet columnInfo,
		String tableQualifier,
		String tableOwner,
		String tableName,
		boolean unique,
		boolean accuracy)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(40);
			request.writeInt(d_handle);
			request.writeString(tableQualifier);
			request.writeString(tableOwner);
			request.writeString(tableName);
			request.writeShort( unique ? 0 : 1);
			request.writeShort( accuracy ? 0 : 1);
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the primary keys for the given table within
	 * the current or given connection.
	 * A GET_PRIMARY_KEYS (26) request followed by the 32-bit connection
	 * handle, catalog name, owner name, table name, and a boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of
	 *							columns found.
	 * @param tableQualifier	(See above)
	 * @param tableOwner		(See above)
	 * @param tableName			(See above)
	 *
	 * @return					The retrieved statement defining the list
	 *							of columns in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getPrimaryKeys(
		ColumnInfoSet columnInfo,
		String tableQualifier,
		String tableOwner,
		String tableName)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(26);
			request.writeInt(d_handle);
			request.writeString(tableQualifier);
			request.writeString(tableOwner);
			request.writeString(tableName);
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Retrieves the foreign keys for the given table or all
	 * foreign keys that reference the given table within
	 * the current or given connection.
	 * A GET_FOREIGN_KEYS (16) request followed by the 32-bit connection
	 * handle, primary catalog name, primary owner name, primary table name,
	 * foreign catalog name, foreign owner name, foreign table name,
	 * and a boolean option.
	 *
	 * @param columnInfo		Column information object to be filled with the
	 *							generic column information for the set of
	 *							columns found.
	 * @param primaryTableQualifier	(See above)
	 * @param primaryTableOwner		(See above)
	 * @param primaryTableName		(See above)
	 *
	 * @param foreignTableQualifier	(See above)
	 * @param foreignTableOwner		(See above)
	 * @param foreignTableName		(See above)
	 *
	 * @return					The retrieved statement defining the list
	 *							of columns in each row.
	 *
	 * @exception SQLException	If errors occur.
	 */
	public LNAStatement getForeignKeys(
		ColumnInfoSet columnInfo,
		String primaryTableQualifier,
		String primaryTableOwner,
		String primaryTableName,
		String foreignTableQualifier,
		String foreignTableOwner,
		String foreignTableName)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			LNARequest request = new LNARequest(this);
			request.setFunction(16);
			request.writeInt(d_handle);
			request.writeString(primaryTableQualifier);
			request.writeString(primaryTableOwner);
			request.writeString(primaryTableName);
			request.writeString(foreignTableQualifier);
			request.writeString(foreignTableOwner);
			request.writeString(foreignTableName);
			request.writeBoolean(false);
			LNAResponse response  = d_session.request(request);
			LNAStatement statement = new LNAStatement(this);
			statement.readFrom(response);
			columnInfo.readFrom(response);
			checkErrorWithCleanup(response, statement);
			return(statement);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Checks a response for errors.  If errors occurred then the statement
	 * is closed and the errors are thrown as appropriate exceptions.
	 *
	 * @param response					The response.
	 * @param statement					Statement to be closed or null.
	 *
	 * @exception SQLException			If errors occurred.
	 */
	protected final void checkErrorWithCleanup(
		LNAResponse response,
		LNAStatement statement)
		throws SQLException
	{
		try
		{
			checkError(response);
		}
		catch (SQLException e)
		{
			if (statement != null)
			try { statement.close(); } catch (Exception ee) { }
			throw e;
		}
	};

	/**
	 * Get the list of errors leading to the exception, as a SQLException.
	 * The exception is a list of exceptions linked by the method
	 * SQLException.setNextException(SQLException) or a list of SQLWarnings linked
	 * by SQLWarning.setNextWarning(SQLWarning).  The list is obtained by
	 * requesting errors from the server as
	 * DIAGNOSTIC_RECORD_STRING_FIELD (12) using the connection handle and a zero
	 * for the statement handle.
	 *
	 * @param list				Whether to return the list of errors as a warning or exception.
	 * @return					The SQL exceptions/warnings attached with help of
	 *		SQLException.setNextException.
	 *
	 * @exception SQLException	If another error occurs.
	 */
	public SQLException getErrors(boolean list)
		throws SQLException
	{
		return(getErrors(d_handle, 0, list));
	}
}
