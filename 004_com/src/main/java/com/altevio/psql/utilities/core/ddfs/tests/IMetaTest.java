package com.altevio.psql.utilities.core.ddfs.tests;

/**
 * A single check. When execute() returns false, getHeader and getErrorMessage describe the
 * failure.
 */
public interface IMetaTest
{
	/*
	 * Returns the header string for the error message.
	 * @return the string.
	 */
	public String getHeader();

	/**
	 * Executes the test.
	 * @return the result. True if successful, false if error.
	 */
	public boolean execute();
	
	/**
	 * Returns the errorMessage.
	 * Will be null if no error.
	 * @return The error message.
	 */
	public String getErrorMessage();
}
