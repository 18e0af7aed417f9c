/*
 * Validates a new server name by excluding the names of the servers the server manager already
 * knows, so the field rejects duplicates.
 */
package com.altevio.psql.utilities.ui.wizards.newserver;

import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.v9.ServerManager;
import com.altevio.ui.validaters.ExcludeStringsTextInputValidater;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Text;

/**
 * Extension to validate the entered server when adding in a new server.
 */
public class ServerTextFieldValidater extends ExcludeStringsTextInputValidater {

	public ServerTextFieldValidater(Text text) throws CoreException {
		super(text, true, true);
		IServer[] servers = ServerManager.getManager().getAllServers();
		// A null server list leaves only the base validator's checks.
		if (servers != null) {
			for (int i=0; i<servers.length; i++) {
				addExcludeString(servers[i].getName());
			}
		}
	}

}
