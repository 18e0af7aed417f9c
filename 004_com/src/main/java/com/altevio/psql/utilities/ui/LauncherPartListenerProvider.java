package com.altevio.psql.utilities.ui;

import com.altevio.ui.WindowAndPartListener;
import com.altevio.ui.WindowAndPartListenerProvider;

/**
 * Creates the listener that launches tools requested on the command line.
 */
public class LauncherPartListenerProvider
	implements WindowAndPartListenerProvider
{
	/**
	 * A new listener is made on every call. The launch guard in the listener is static, so it is
	 * shared by all of them.
	 */
	public WindowAndPartListener createListener()
	{
		return new LauncherWindowPartListener();
	}

}
