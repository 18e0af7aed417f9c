/*
 * Holds one server chosen in a wizard, stored exactly as given, null included.
 */
package com.altevio.psql.utilities.ui.wizards;

import com.altevio.psql.utilities.core.IServer;

public class ServerContextModel 
{
	private IServer server;
	
	public void setServer(IServer server)
	{
		this.server = server;
	}
	
	public IServer getServer()
	{
		return server;
	}
}
