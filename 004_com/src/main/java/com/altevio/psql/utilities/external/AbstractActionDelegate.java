/*
 * Base for workbench-window action delegates: init stores the window, and run calls the subclass's
 * checkedRun only when that window exists and has an active page, otherwise doing nothing.
 */
package com.altevio.psql.utilities.external;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractActionDelegate implements IWorkbenchWindowActionDelegate {
	protected IWorkbenchWindow window;

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void run(IAction action) {
		if(!isValidState())
			return;
		checkedRun(action);
	}

	protected abstract void checkedRun(IAction action);

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Returning false is what turns run into a no-op, so subclasses can override this to add
	 * further preconditions.
	 */
	protected boolean isValidState() {
		if(window == null)
			return false;
		if(window.getActivePage() == null)
			return false;
		return true;
	}

}
