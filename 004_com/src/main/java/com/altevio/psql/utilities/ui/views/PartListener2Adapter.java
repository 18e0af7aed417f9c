/*
 * Implements every IPartListener2 callback with an empty body, so a subclass can override just the
 * part events it needs and ignore the rest.
 */
package com.altevio.psql.utilities.ui.views;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;

public class PartListener2Adapter implements IPartListener2 {
	public void partActivated(IWorkbenchPartReference partRef) {}
	public void partBroughtToTop(IWorkbenchPartReference partRef) {}
	public void partClosed(IWorkbenchPartReference partRef) {}
	public void partDeactivated(IWorkbenchPartReference partRef) {}
	public void partHidden(IWorkbenchPartReference partRef) {}
	public void partInputChanged(IWorkbenchPartReference partRef) {}
	public void partOpened(IWorkbenchPartReference partRef) {}
	public void partVisible(IWorkbenchPartReference partRef) {}
}
