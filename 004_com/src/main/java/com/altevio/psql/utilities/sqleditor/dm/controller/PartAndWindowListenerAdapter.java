/*
 * Gives empty bodies for each IPartListener and IWindowListener callback, so a subclass overrides
 * only the workbench part and window events it reacts to and ignores the rest.
 */
package com.altevio.psql.utilities.sqleditor.dm.controller;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

public class PartAndWindowListenerAdapter implements IPartListener, IWindowListener {
	@Override
	public void partActivated(IWorkbenchPart part) {
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
	}
	
	@Override
	public void windowClosed(IWorkbenchWindow window) {
	}

	@Override
	public void windowActivated(IWorkbenchWindow window) {
	}

	@Override
	public void windowDeactivated(IWorkbenchWindow window) {
	}

	@Override
	public void windowOpened(IWorkbenchWindow window) {
	}
}
