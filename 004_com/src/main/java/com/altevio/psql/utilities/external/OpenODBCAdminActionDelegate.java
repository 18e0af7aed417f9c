/*
 * Eclipse action that starts the Windows ODBC administrator program from a fixed system32 path.
 */
package com.altevio.psql.utilities.external;

import org.eclipse.jface.action.IAction;

public class OpenODBCAdminActionDelegate extends AbstractActionDelegate {

	public void checkedRun(IAction action) {
		try {
			// exec returns without waiting for the program to exit.
			Runtime.getRuntime().exec("c:\\windows\\system32\\odbcad32.exe");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
