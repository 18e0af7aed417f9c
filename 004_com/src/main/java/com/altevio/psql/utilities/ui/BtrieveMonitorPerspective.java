package com.altevio.psql.utilities.ui;

import org.eclipse.ui.IPageLayout;

/**
 * This class defines the Btrieve Monitor Perspective
 * 
 */
public class BtrieveMonitorPerspective extends MonitorNoSQLPerspective {

	/**
	 * The ID of this perspective
	 */
	public static final String ID_PERSPECTIVE = "com.altevio.psql.utilities.ui.BtrieveMonitorPerspective"; //$NON-NLS-1$

	public static final int PERSPECTIVE_VERSION = 1;

	/**
	 * Overrides the parent's action-set step so this perspective adds the Btrieve monitor action
	 * set.
	 */
	protected void addActionSet(IPageLayout layout){
		// Add the action set for the monitor
		layout.addActionSet("com.altevio.psql.utilities.ui.BtrieveMonitorActionSet"); //$NON-NLS-1$
	}
}
