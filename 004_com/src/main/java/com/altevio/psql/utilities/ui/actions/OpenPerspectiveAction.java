package com.altevio.psql.utilities.ui.actions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * This action opens a perspective based on the id given to it. Depending on
 * existing windows, this action may bring up a new window for the perspective
 * or use an existing window for the perspective.
 * 
 */
public class OpenPerspectiveAction extends ViewBaseAction implements
		IExecutableExtension {

	private String perspectiveId;

	/**
	 * If any window's active page already shows the perspective, it is shown in the active window,
	 * not necessarily in the matching one. Otherwise a new window opens. WorkbenchException is
	 * ignored.
	 */
	public void run(IAction action) {
		try {
			if (perspectiveId != null) {
				IWorkbenchWindow windows[] = PlatformUI.getWorkbench()
						.getWorkbenchWindows();
				boolean matched = false;
				for (int i = 0; i < windows.length; i++) {
					IWorkbenchPage page = windows[i].getActivePage();
					if (page != null
							&& page.getPerspective().getId().equals(perspectiveId)) {
						PlatformUI.getWorkbench().showPerspective(
								perspectiveId,
								PlatformUI.getWorkbench().getActiveWorkbenchWindow());
						matched = true;
						break;
					}
				}
				if (!matched) {
					PlatformUI.getWorkbench().openWorkbenchWindow(
							perspectiveId, null);
				}
			}
		} catch (WorkbenchException e) {
		}
	}

	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		// The id comes from the extension's data; if it is null, run does nothing.
		perspectiveId = (String) data;
	}

}
