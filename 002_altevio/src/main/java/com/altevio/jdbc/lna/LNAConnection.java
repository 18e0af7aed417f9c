/*
 * Represents one server-side connection opened under a parent environment. readFrom fills the
 * handle and the connection, type, table-type, connection-option and statement-option blocks from
 * the connect response. Each request-sending method then writes that handle first, sends the
 * request through the shared session, parses the reply and tests its return code. The catalog
 * queries return a new LNAStatement built from the reply and fill the caller's ColumnInfoSet; if
 * the server reports an error, they close that statement before throwing. A handle of zero marks
 * the connection as closed.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.Encoding;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * @exclude
 * LNAConnection
 *
 *
 */
public class LNAConnection extends LNAObject {

	/**
	 * Server handle for this connection; it stays 0 until readFrom runs and is reset to 0 by a
	 * successful disconnect, which is what isClosed tests.
	 */
	private int d_handle;

	private ConnectionInfo d_connInfo;
	private TypeInfoSet d_typeInfoSet;
	private TableTypeSet d_tableTypeSet;
	private ConnectionOptions d_connOpts;
	private StatementOptions d_stmtOpts;
	/**
	 * Null until setServerEncoding succeeds, so getServerEncoding can return null before that.
	 */
	private String d_serverEncoding;
	/**
	 * Only setAutoTranslate changes this, and only to true; nothing here turns it back off.
	 */
	private boolean d_autoTranslate = false;

	/**
	 * Constructs a Connection
	 *
	 * @param env parent Environment
	 */
	public LNAConnection(LNAEnvironment env) {
		// The parent constructor registers this object as a child of the environment and takes the
		// environment's Encoding object, so closing the environment also closes this connection.
		super(env);
		d_handle = 0;
		d_connInfo = new ConnectionInfo();
		d_typeInfoSet = new TypeInfoSet();
		d_tableTypeSet = new TableTypeSet();
		// The options object is given this connection, so it must be created after the super call
		// has set up the session and encoding.
		d_connOpts = new ConnectionOptions(this);
		d_stmtOpts = new StatementOptions();
		d_serverEncoding = null;
	}

	/**
	 * Gets the engine's default encoding.
	 *
	 * @return default encoding name
	 */
	public String getServerEncoding() {
		return d_serverEncoding;
	}

	/**
	 * Sets the engine's default encoding.
	 *
	 * @param enc encoding name
	 * @throws SQLException if encoding is unsupported
	 */
	public void setServerEncoding(String enc) throws SQLException {
		try {
			// Validation comes first, so an unsupported name leaves the previous encoding in place
			// and surfaces as an SQLException carrying the original exception's text.
			Encoding.checkEncoding(enc);
		}
		catch(UnsupportedEncodingException uee) {
			throw new SQLException(uee.toString());
		}
		d_serverEncoding = enc;
	}

	/**
	 * getConnInfo
	 *
	 * @return ConnectionInfo
	 */
	public ConnectionInfo getConnInfo() {
		return d_connInfo;
	}

	/**
	 * getTypeInfoSet
	 *
	 * @return TypeInfoSet
	 */
	public TypeInfoSet getTypeInfoSet() {
		return d_typeInfoSet;
	}

	/**
	 * getTableTypeSet
	 *
	 * @return TableTypeSet
	 */
	public TableTypeSet getTableTypeSet() {
		return d_tableTypeSet;
	}

	/**
	 * getConnOpts
	 *
	 * @return ConnectionOptions
	 */
	public ConnectionOptions getConnOpts() {
		return d_connOpts;
	}

	/**
	 * getStmtOpts
	 *
	 * @return StatementOptions
	 */
	public StatementOptions getStmtOpts() {
		return d_stmtOpts;
	}

	/**
	 * scrollCapable
	 *
	 * @return boolean
	 */
	public boolean scrollCapable() {
		Debug.println("Scroll Options:" + d_connInfo.d_qualifierUsage);
		Debug.println("Scroll Options:" + d_connInfo.d_scrollOptions);
		Debug.println("concur Options:" + d_connInfo.d_scrollConcurrency);
		// Returns false only when scroll concurrency is exactly 1 and both bits 0x01 and 0x10 of
		// the scroll options are set. For example, concurrency 1 with options 0x11 gives false,
		// and concurrency 1 with options 0x01 gives true.
		return (d_connInfo.d_scrollConcurrency != 1 ||
		        (d_connInfo.d_scrollOptions & 1) == 0 ||
		        (d_connInfo.d_scrollOptions & 0x10) == 0);
	}

	/**
	 * updateCapable
	 *
	 * @return boolean
	 */
	public boolean updateCapable() {
		// Always reports false, whatever the server sent in the connection info.
		return false;
	}

	/**
	 * Sets the auto translation flag.
	 */
	public void setAutoTranslate() {
		d_autoTranslate = true;
	}

	/**
	 * Gets the current state of the
	 * auto translation flag.
	 *
	 * @return current state
	 */
	public boolean getAutoTranslate() {
		return d_autoTranslate;
	}

	/**
	 * close
	 *
	 * @throws SQLException
	 */
	@Override
	public void close() throws SQLException {
		// The guard makes repeated close calls, including the one from finalize, do nothing once
		// the handle is 0.
		if (!isClosed()) {
			// Detaches from the environment and closes child statements before the disconnect
			// request. If that request fails, the handle keeps its value and isClosed stays false.
			super.close();
			disconnect();
		}
	}

	/**
	 * isClosed
	 *
	 * @return boolean
	 */
	@Override
	public boolean isClosed() {
		return d_handle == 0;
	}

	/**
	 * readFrom
	 *
	 * @param response LNAResponse
	 *
	 * @throws IOException
	 */
	public void readFrom(LNAResponse response) throws IOException {
		// Fields must be read in the server's reply order: the handle, then the three info blocks,
		// a 200-byte gap, and then the two option blocks.
		d_handle = response.readInt();
		d_connInfo.readFrom(response);
		d_typeInfoSet.readFrom(response);
		d_tableTypeSet.readFrom(response);
		response.readBytes(200); // skip 200 bytes
		d_connOpts.readFrom(response);
		d_stmtOpts.readFrom(response);
	}   // end readFrom

	/**
	 * disconnect
	 *
	 * @throws SQLException
	 */
	public void disconnect() throws SQLException {
		// Reset so that a later getErrors asks the server again instead of returning null after a
		// clearErrors call.
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_DisconnectSP);
			req.writeInt(d_handle);
			LNAResponse resp = d_session.request(req);
			checkError(resp);
			// The handle is cleared only after checkError passes, so a failed disconnect leaves
			// the connection marked open.
			d_handle = 0;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	public int getConnOpt(short option) throws SQLException {
		d_errorsCleared = false;
		int value = -1;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_GetConnectOptionSP);
			req.writeInt(d_handle);
			req.writeShort(option);
			LNAResponse resp = d_session.request(req);
			// The value is read before the return code is checked; on a server error checkError
			// throws, so the value just read is never returned.
			value = resp.readInt();
			checkError(resp);
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
		return value;
	}

	public void setConnOpt(short option, int value) throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_SetConnectOptionMP);
			req.writeInt(d_handle);
			req.writeShort(option);
			// The integer is written through VarData rather than writeInt, so it goes out in that
			// class's variable-data layout. The string overload sends its value as a
			// null-terminated string.
			VarData.writeIntTo(req, value);
			LNAResponse resp = d_session.request(req);
			checkError(resp);
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	public void setConnOpt(short option, String value) throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_SetConnectOptionMP);
			req.writeInt(d_handle);
			req.writeShort(option);
			VarData.writeNullTermStringTo(req, value);
			LNAResponse resp = d_session.request(req);
			checkError(resp);
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	public LNAStatement allocStmt() throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_AllocStmtSP);
			req.writeInt(d_handle);
			LNAResponse resp = d_session.request(req);
			// The statement becomes a child of this connection as it is built, so a later close of
			// the connection also closes it. Unlike the catalog queries, allocStmt uses plain
			// checkError and does not close the statement if the server reports an error.
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);
			checkError(resp);
			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	public void transact(short action) throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_TransactSP);
			req.writeInt(d_handle);
			req.writeShort(action);
			LNAResponse resp = d_session.request(req);
			checkError(resp);
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	/**
	 * @return LNAStatement
	 */
	public LNAStatement getTables(
	    ColumnInfoSet metadata,
	    String catalog,
	    String schema,
	    String table,
	    String[] tableTypes)
	throws SQLException {

		d_errorsCleared = false;

		StringBuffer sb = null;
		// Joins the requested types with a trailing comma after each one, so {"TABLE","VIEW"}
		// becomes "TABLE,VIEW,". A null or empty array sends a null string instead.
		if (tableTypes != null && tableTypes.length != 0) {
			sb = new StringBuffer(128);
			for (int i = 0; i < tableTypes.length; i++) {
				sb.append(tableTypes[i]);
				sb.append(',');
			}   // end for i
		}   // end if tableTypes not null

		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_TablesJP);
			req.writeInt(d_handle);
			req.writeString(catalog);
			req.writeString(schema);
			req.writeString(table);
			req.writeString(sb == null ? null : sb.toString());
			// Every catalog query sends false in its final field, and each still reads a
			// ColumnInfoSet from the reply after the statement.
			req.writeBoolean(false); // returnMetadata

			LNAResponse resp = d_session.request(req);

			LNAStatement stmt = new LNAStatement(this);
			// The statement block is read before the metadata block because they follow each other
			// in that order in the reply.
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);
			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}   // end getTables

	public LNAStatement getColumns(ColumnInfoSet metadata,
	                               String catalog,
	                               String schema,
	                               String table,
	                               String column)
	throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_ColumnsJP);
			req.writeInt(d_handle);
			req.writeString(catalog);
			req.writeString(schema);
			req.writeString(table);
			req.writeString(column);
			req.writeBoolean(false); // returnMetaData
			LNAResponse resp = d_session.request(req);
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);

			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	public LNAStatement getSpecialColumns(ColumnInfoSet metadata,
	                                      String catalog,
	                                      String schema,
	                                      String table,
	                                      int scope,
	                                      boolean nullable,
	                                      int identifierType) throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_SpecialColumnsJP);
			req.writeInt(d_handle);
			// Unlike the other catalog calls, the identifier type goes before the catalog name.
			// The nullable flag is sent as a short with the value 1 or 0.
			req.writeShort(identifierType);
			req.writeString(catalog);
			req.writeString(schema);
			req.writeString(table);
			req.writeShort(scope);
			req.writeShort(nullable ? 1 : 0);
			req.writeBoolean(false); // returnMetaData
			LNAResponse resp = d_session.request(req);
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);

			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	public LNAStatement getProcedures(ColumnInfoSet metadata,
	                                  String catalog,
	                                  String schemaPattern,
	                                  String functionNamePattern)
	throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_ProceduresJP);
			req.writeInt(d_handle);
			req.writeString(catalog);
			req.writeString(schemaPattern);
			req.writeString(functionNamePattern);
			req.writeBoolean(false); // returnMetaData
			LNAResponse resp = d_session.request(req);
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);

			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}   // end getProcedures

	/**
	 * @return LNAStatement
	 */
	public LNAStatement getProcedureColumns(
	    ColumnInfoSet metadata,
	    String catalog,
	    String schemaPattern,
	    String functionNamePattern,
	    String columnNamePattern)
	throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_ProcedureColumnsJP);
			req.writeInt(d_handle);
			req.writeString(catalog);
			req.writeString(schemaPattern);
			req.writeString(functionNamePattern);
			req.writeString(columnNamePattern);
			req.writeBoolean(false); // returnMetaData
			LNAResponse resp = d_session.request(req);
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);

			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}   // end getProcedureColumns

	/**
	 * @return LNAStatement
	 */
	public LNAStatement getStatistics(
	    ColumnInfoSet metadata,
	    String catalog,
	    String schema,
	    String table,
	    boolean unique,
	    boolean approximate)
	throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_StatisticsJP);
			req.writeInt(d_handle);
			req.writeString(catalog);
			req.writeString(schema);
			req.writeString(table);
			// The booleans are inverted on the wire: unique=true sends 0 and unique=false sends 1,
			// and approximate is mapped the same way.
			req.writeShort(unique ? 0 : 1);
			req.writeShort(approximate ? 0 : 1);
			req.writeBoolean(false); // returnMetaData
			LNAResponse resp = d_session.request(req);
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);

			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}   // end getStatistics

	/**
	 * @return LNAStatement
	 */
	public LNAStatement getPrimaryKeys(
	    ColumnInfoSet metadata,
	    String catalog,
	    String schema,
	    String table)
	throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_PrimaryKeysJP);
			req.writeInt(d_handle);
			req.writeString(catalog);
			req.writeString(schema);
			req.writeString(table);
			req.writeBoolean(false); // returnMetaData
			LNAResponse resp = d_session.request(req);
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);

			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}   // end getPrimaryKeys

	public LNAStatement getForeignKeys(ColumnInfoSet metadata,
	                                   String parentCatalog,
	                                   String parentSchema,
	                                   String parentTable,
	                                   String foreignCatalog,
	                                   String foreignSchema,
	                                   String foreignTable) throws SQLException {
		d_errorsCleared = false;
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(LNAConstants.RPC_ForeignKeysJP);
			req.writeInt(d_handle);
			req.writeString(parentCatalog);
			req.writeString(parentSchema);
			req.writeString(parentTable);
			req.writeString(foreignCatalog);
			req.writeString(foreignSchema);
			req.writeString(foreignTable);
			req.writeBoolean(false); // returnMetaData
			LNAResponse resp = d_session.request(req);
			LNAStatement stmt = new LNAStatement(this);
			stmt.readFrom(resp);

			metadata.readFrom(resp);

			checkErrorWithCleanup(resp, stmt);

			return stmt;
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	final protected void checkErrorWithCleanup(LNAResponse resp, LNAStatement stmt)
	throws SQLException {
		try {
			// Used by the catalog queries so that a statement already built from an error reply is
			// not left open as a child of this connection.
			checkError(resp);
		}
		catch(SQLException sqe) {
			// close the statement before rethrowing
			if (stmt != null) {
				try {
					stmt.close();
				}
				catch(Exception e) {
					// we're going to throw sqe anyway
				}
			}
			// Any failure from closing the statement is dropped, so the caller always sees the
			// server's error rather than the cleanup error.
			throw sqe;
		}
	}

	/**
	 * @return SQLException
	 */
	@Override
	public SQLException getErrors(boolean warnings) throws SQLException {
		// Errors are requested for this connection's handle with a line value of 0. Once the
		// handle is 0, this is the same request the base class makes.
		return getErrors(d_handle, 0, warnings);
	}

	@Override
	protected String getDBMSVersionString() {
		// The version string from the connection info is the one getDBMSMajorVersion parses to
		// decide which error RPC to use.
		return getConnInfo().d_dbmsVersion;
	}

}   // end class LNAConnection
