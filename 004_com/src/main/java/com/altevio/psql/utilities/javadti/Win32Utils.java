package com.altevio.psql.utilities.javadti;

/**
 *
 * This is a utility class that provides methods to
 * load and unload the Win32 WGE.
 * 
 */
public class Win32Utils {

	/**
	 * Load state lets loadWGE and unloadWGE call native code only when the state changes.
	 */
	private static boolean wgeIsLoaded = false;

	private static synchronized boolean isWgeIsLoaded()
	{
		return wgeIsLoaded;
	}

	private static synchronized void setWgeIsLoaded(boolean wgeIsLoaded)
	{
		Win32Utils.wgeIsLoaded = wgeIsLoaded;
	}

	/**
	 * Function to load WGE if not already loaded.
	 */
	public static final void loadWGE()
	{
		if (!isWgeIsLoaded())
		{
			// The flag is set only after the native call returns.
			loadWge();
			setWgeIsLoaded(true);
		}
	}

	/**
	 * Function to unload WGE if not already unloaded.
	 */
	public static final void unloadWGE()
	{
		if (isWgeIsLoaded())
		{
			unloadWge();
			setWgeIsLoaded(false);
		}
	}

	/**
	 * native method to load WGE
	 */
	private static final native int loadWge();

	/**
	 * native method to unload WGE
	 */
	private static final native int unloadWge();
}
