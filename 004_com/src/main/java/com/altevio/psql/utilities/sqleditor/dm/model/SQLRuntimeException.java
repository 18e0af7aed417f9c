/*
 * Wraps a checked SQLException in an unchecked exception that reports the cause's own messages.
 */
package com.altevio.psql.utilities.sqleditor.dm.model;

import java.sql.SQLException;

public class SQLRuntimeException
extends RuntimeException{

	public SQLRuntimeException(SQLException aCause){
		super(aCause);
	}
	
	/**
	 * Replaces the cause's toString text set by the super constructor, so no exception class name
	 * prefix appears.
	 */
	public String getLocalizedMessage(){
		return getCause().getLocalizedMessage();
	}
	
	public String getMessage(){
		return getCause().getMessage();
	}
	
}
