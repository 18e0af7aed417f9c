/*
 * Launches one external program as a menu action, with the params array chosen by the constructor
 * deciding how run builds the process. On Windows a single path goes through a cmd /c command
 * string and a longer array goes to exec as separate arguments; elsewhere only the first element
 * runs. When the third argument names odbcad32.exe, file-system redirection is switched off around
 * the launch. A failed launch is logged and reported in an error dialog naming params[0].
 */
package com.altevio.psql.utilities.external;

import com.altevio.core.os.ExtOSUtils;
import com.altevio.core.util.OSUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;

public class ExternalExecutableActionDelegate extends Action {
	/**
	 * Shared marker compared by identity in the pulldown menu to produce a separator item; it
	 * carries no params.
	 */
	public static final ExternalExecutableActionDelegate SEPARATOR = new ExternalExecutableActionDelegate(null);

	private String[] params;
	
	public ExternalExecutableActionDelegate(String[] params) {
		this.params = params;
	}

	public ExternalExecutableActionDelegate(String label, String location) {
		super(label);
		this.params = new String[] {location};
	}
	
	public ExternalExecutableActionDelegate(String label, String location, ImageDescriptor image) {
		super(label, image);
		this.params = new String[] {location};
	}

	/**
	 * The result is location, "/c", params, which is passed to exec as separate arguments.
	 * Example: cmd.exe, /c, C:\Windows\system32\odbcad32.exe.
	 */
	public ExternalExecutableActionDelegate(String label, String location, String params, ImageDescriptor image) {
		super(label, image);
		this.params = new String[] {location, "/c", params};
	}

	public void run() {
		// Only the array built by the four-argument constructor has length 3, so no other form
		// triggers the redirection handling.
		boolean handleWoW = params.length == 3 && params[2].contains("odbcad32.exe");
		if (handleWoW) {
			// redirection must be disabled whenever odbcad32.exe is invoked
			ExtOSUtils.disableWow64FsRedirection();
		}
		try {
			if (OSUtils.isWindows()) {
				if (params.length == 1)
					Runtime.getRuntime().exec("cmd /c \"" + params[0] + "\"");
				else
					Runtime.getRuntime().exec(params);
			} 
			else {
				// Any further elements, such as user parameters, are dropped on non-Windows
				// systems.
				Runtime.getRuntime().exec(new String[] {params[0]});
			}
		}
		catch(Exception e) {
			com.altevio.ui.Plugin.getDefault().log(e);
			showErrorMessage();
		}
		finally {
			// Runs even when exec throws, so redirection is restored after a failed launch too.
			if (handleWoW) {
				ExtOSUtils.revertWow64FsRedirection();
			}
		}
	}
	
	private void showErrorMessage() {
		MessageDialog.openError(
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
			Messages.TOOLS_ERR_EXECUTING_TITLE.get(),
			Messages.TOOLS_ERR_EXECUTING_1.get() + "\n\t" + params[0] + "\n" +
			Messages.TOOLS_ERR_EXECUTING_2.get()
		);
	}

}
