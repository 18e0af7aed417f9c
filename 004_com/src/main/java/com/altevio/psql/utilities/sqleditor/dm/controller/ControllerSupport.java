/*
 * Static helpers for the SQL controller: building a script file name and a default query, reading
 * a statement's result set, and reporting errors. showError chooses the dialog title and whether
 * to log from the exception type, logging before showing the dialog.
 */
package com.altevio.psql.utilities.sqleditor.dm.controller;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.util.ExceptionUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ControllerSupport {

	private ControllerSupport(){}
	
	static String getFilename(String prefix) {
		// String.valueOf turns a null prefix into "null"; for example "query" gives "query.sql".
		StringBuilder builder = new StringBuilder(String.valueOf(prefix));
		builder.append(".sql");
		
		return builder.toString();
	}

	public static String createDefaultSQL(String tableName) {
		// The table name is wrapped in double quotes, so "Orders" gives select * from "Orders".
		StringBuilder builder = new StringBuilder("select * from \"");

		builder.append(tableName);
		builder.append("\"");

		return builder.toString();
	}
	
	static ResultSet getResultSet(Statement stmt){
		// Returns null both when the statement has no result set and when getResultSet throws;
		// only the latter is logged.
		ResultSet results = null;
		try {
			results = stmt.getResultSet();
		} catch (SQLException e) {
			SqlEditorPlugin.getDefault().log(e);
		}
		return results;
	}

	static void showError(Exception exception) {

		// DBException and SQLException get the execution-error title and are logged only when
		// ExceptionUtil does not judge them user errors. Any other exception keeps the
		// unexpected-error title and is always logged. The dialog is always shown.
		boolean shouldLog = true;
		String title = Messages.SQLDM_UNEXPECTED_ERROR_TITLE.get();
		if (exception instanceof DBException) {
			DBException de = (DBException) exception;
			shouldLog = !ExceptionUtil.isUserError(de);
			title = Messages.SQLDM_EXECUTION_ERROR_TITLE.get();
		} else if (exception instanceof SQLException) {
			SQLException se = (SQLException) exception;
			shouldLog = !ExceptionUtil.isUserError(se);
			title = Messages.SQLDM_EXECUTION_ERROR_TITLE.get();
		}
		// LOG TO MASTER LOG BEFORE ANY COMMUNICATION TO THE USER!
		if (shouldLog) {
			logError(exception);
		}
		SqlEditorPlugin.getDefault().showDialog(exception, title);
	}
	
	static void logError(Exception exception){
		SqlEditorPlugin.getDefault().log(exception);
	}
}
