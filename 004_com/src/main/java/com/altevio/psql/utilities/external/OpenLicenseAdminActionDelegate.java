/*
 * Starts a fixed executable path once the window check passes; a failure only prints a stack
 * trace.
 */
package com.altevio.psql.utilities.external;

import org.eclipse.jface.action.IAction;

public class OpenLicenseAdminActionDelegate extends AbstractActionDelegate {

	public void checkedRun(IAction action) {
		try {
			Runtime.getRuntime().exec("c:\\pvsw\\bin\\guilcadm.exe");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
