package com.altevio.psql.utilities.dbeditors.schema.validator;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.psql.utilities.dbeditors.schema.util.StoredProcedureHelper;
import com.altevio.ui.util.EncodingUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Base ImportEntityValidator.
 *
 */
public abstract class AbstractBaseImportEntityValidator implements ImportEntityValidator {

	protected String exportedDBName;
	protected StoredProcedureHelper spHelper;
	protected boolean stopped;

	/**
	 * Subclasses call stored procedures only through the helper built here on the native database.
	 */
	AbstractBaseImportEntityValidator(String exportedDBName, IDatabase nativeDatabase) {
		this.exportedDBName = exportedDBName;
		this.spHelper = new StoredProcedureHelper(nativeDatabase);
	}

	/*
	 * @see com.altevio.psql.utilities.dbeditors.schema.validator.ImportEntityValidator#validate()
	 */
	public StatusExt validate() throws DBException {
		StatusExt result = null;
		Statement statement = null;
		ResultSet rs = null;
		
		try {
			// If stop() was called while the procedure ran, its results are never read and null is
			// returned, the same as a passing check.
			statement = executeValidationSP(exportedDBName);
			if (!stopped) {
				rs = statement.getResultSet();
				result = validateResults(rs);
			}
		} catch (SQLException sqle) {
			// SQL failures while reading results are wrapped and thrown, unlike procedure
			// failures, which become a status.
			throw new DBException(sqle);
		} catch (DBException dbe) {
			// A DBException is not rethrown.  If the sp could not be run it is
			// reported as an error status; otherwise the error is ignored.
			if (statement == null) {
				result = StatusExt.createErrorStatus(getDescription(), dbe.getMessage());
			}
		} finally {
			try {
				// The result set is closed before its statement. Close failures are ignored so
				// they cannot replace the status being returned.
				if (rs != null) {
					rs.close();
				}
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException sqle2) {
				//ignore this
			}
		}
		
		return result;
	}

	/**
	 * This method validates the database result sets and returns an error
	 * status with a formatted and localized message that describes how the
	 * table definitions do NOT match between the old and new Pervasive
	 * databases, or null if they match.
	 * 
	 * @throws SQLException
	 */
	protected abstract StatusExt validateResults(ResultSet rs) throws SQLException;

	protected abstract Statement executeValidationSP(String exportedDBName) throws DBException;
	
	/*
	 * @see com.altevio.psql.utilities.dbeditors.schema.validator.ImportEntityValidator#stop()
	 */
	public void stop() {
		stopped = true;
	}
	
	/*
	 * toString calls the Description
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return getDescription();
	}
	
	/**
	 * Trims the value so padded values compare and display without trailing blanks. SQL NULL stays
	 * null so callers can tell which side a row lacks.
	 */
	protected String getStringOrNull(ResultSet rs, String fieldName) throws SQLException {
		String result = rs.getString(fieldName);
		if (result != null) {
			result = result.trim();
		}
		return result;
	}
	
	/**
	 * Adds one section: the heading on its own line, then each entry indented four spaces, with no
	 * newline after the last entry. A leading newline is added only when text already exists. For
	 * example, a second section is appended as "\nHeading\n    a".
	 */
	protected void addList(StringBuilder displayMsg, List<String> msgList, String msgTypeHeading) {
		if (displayMsg.length() > 0) {
			displayMsg.append(EncodingUtils.NL);
		}
		displayMsg.append(msgTypeHeading);
		displayMsg.append(EncodingUtils.NL);
		int count = 1;
		for (String msg : msgList) {
			displayMsg.append("    ");
			displayMsg.append(msg);
			if (count++ < msgList.size()) {
				displayMsg.append(EncodingUtils.NL);
			}
		}
	}
}
