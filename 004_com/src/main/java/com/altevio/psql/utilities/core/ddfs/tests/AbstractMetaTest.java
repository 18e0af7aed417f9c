package com.altevio.psql.utilities.core.ddfs.tests;

/**
 * Base implementation for all meta tests
 */
public abstract class AbstractMetaTest implements IMetaTest
{
	/**
	 * Null until a subclass calls setErrorMessage for a failed check.
	 */
	private String message;
	
	public String getErrorMessage()
	{
		return message;
	}
	
	protected void setErrorMessage(String msg)
	{
		message = msg;
	}
}
