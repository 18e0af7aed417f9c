package com.altevio.jdbc.common;

/**
 * Methods to abstract platform-specific operations
 */
public class Utils
{
	/**
	 *	Get the terminal session id
	 */
	public static int getTerminalSessionId1()
	{
		return getTerminalSessionId();
	}

	/**
	 * This is implemented in native code and is package-private. The public wrapper above exposes
	 * it.
	 */
	static native int getTerminalSessionId();
	
	/**
	 *	Get the address string of this machine
	 */
	public static String getMyAddressString1()
	{
		return getMyAddressString();
	}

	static native String getMyAddressString();
}
