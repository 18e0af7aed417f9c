/*
 * Exposes a server's configuration categories through the inherited categories field. If they
 * cannot be read, the error is logged and the field is left null.
 */
package com.altevio.psql.utilities.ui;

import com.altevio.psql.utilities.core.IServer;

/*
 * Property source exposing a server's configuration categories.
 */
class ServerPropertySourceAdapter extends BasePropertySourceAdapter
{
	public ServerPropertySourceAdapter(Object facet)
	{
		IServer server = (IServer) facet;
		
		try {
			categories = server.getServerConfigCategories();
		}
		catch (Exception e) {
			DBNavigatorPlugin.getDefault().log(e);
			categories = null;
		}
	}		
}
