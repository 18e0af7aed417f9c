/*
 * Callback registered through addRefreshListener to react after a viewer's content is refreshed.
 */
package com.altevio.psql.utilities.ui.monitor.views;

public interface ContentRefreshedListener {
	
	public void contentRefreshed();
	
}
