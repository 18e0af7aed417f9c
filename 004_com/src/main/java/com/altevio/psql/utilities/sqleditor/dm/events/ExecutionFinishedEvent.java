/*
 * Describes the outcome of one executed command: the JDBC Statement that ran it and any exception
 * raised. The listener receives this event for both the finished and the errored callbacks.
 */
package com.altevio.psql.utilities.sqleditor.dm.events;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecuter;

import java.sql.Statement;

public class ExecutionFinishedEvent extends ExecutionCommandEvent {

	private Statement stmt;
	private Exception ex;

	public ExecutionFinishedEvent(SQLExecuter source, IDatabase db, Statement stmt, String sqlCommand, Exception ex) {
		super(source, db, sqlCommand);
		this.stmt = stmt;
		this.ex = ex;
	}
	
	/**
	 * @return The statement if there is one, else null
	 */
	public Statement getStatement() {
		return stmt;
	}
	
	public Exception getException() {
		return ex;
	}
	
}
