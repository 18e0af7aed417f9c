/*
 * Opens the welcome editor on a new WelcomeEditorInput in the active window's page.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.ui.welcome.WelcomeEditorInput;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PlatformUI;

public class ShowWelcomeAction extends ViewBaseAction 
{

	public void run(IAction action) {
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new WelcomeEditorInput(), 
					"com.altevio.psql.utilities.ui.welcome.WelcomeEditor");
		} catch (CoreException e) 
		{
			// A failure to open is only printed to standard error; the user sees no dialog.
			e.printStackTrace();
		}
	}
}
