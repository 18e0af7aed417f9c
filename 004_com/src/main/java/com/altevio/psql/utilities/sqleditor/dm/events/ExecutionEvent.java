/*
 * The base for all SQL execution notifications: the executer is stored as the EventObject source,
 * and the database is kept alongside it.
 */
package com.altevio.psql.utilities.sqleditor.dm.events;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecuter;

import java.util.EventObject;

public class ExecutionEvent extends EventObject {

	private IDatabase db;
	
	public ExecutionEvent(SQLExecuter source, IDatabase db) {
		super(source);
		this.db = db;
	}
	
	public IDatabase getDatabase() {
		return db;
	}
	
	public SQLExecuter getSource() {
		// The cast holds because the constructor only accepts an SQLExecuter as the source.
		return (SQLExecuter)super.getSource();
	}

}
