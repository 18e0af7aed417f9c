package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * This action is used to bring up a given view id.
 * 
 */
public class ShowViewAction extends ViewBaseAction implements IExecutableExtension {

	private String viewId;
	
	public void run(IAction action) {
		try {
			// A null id, set when there is no extension data, makes this a no-op.
			if (viewId != null) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
			}
		} catch (PartInitException e) {
			// Report the failure to the user and the log
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
	 */
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		viewId = (String)data;
	}
}
