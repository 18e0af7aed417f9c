/*
 * Adds the text of one SQL command to the basic execution event, so listeners learn which
 * statement is about to run or has just run.
 */
package com.altevio.psql.utilities.sqleditor.dm.events;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecuter;

public class ExecutionCommandEvent extends ExecutionEvent {

	private String sqlCommand;

	public ExecutionCommandEvent(SQLExecuter source, IDatabase db, String sqlCommand) {
		super(source, db);
		this.sqlCommand = sqlCommand;
	}
	
	public String getSQLCommand() {
		return sqlCommand;
	}
	
}
