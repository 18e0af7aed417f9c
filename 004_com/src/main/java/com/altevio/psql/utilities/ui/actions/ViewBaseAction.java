package com.altevio.psql.utilities.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * One base class serves object, view and window delegates. The lifecycle methods are empty, so
 * subclasses only need run.
 */
public abstract class ViewBaseAction implements IObjectActionDelegate, IViewActionDelegate, IWorkbenchWindowActionDelegate 
	{

	/** the current selection */
	protected IStructuredSelection selection;

	/** the current shell */
	protected Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

	/**
	 * Constructor for ViewBaseAction.
	 */
	public ViewBaseAction() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
	 */
    public void init(IViewPart view){
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction,
	 *      ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Any other selection kind is ignored, so the previous structured selection is kept rather
		// than cleared.
		if (selection instanceof IStructuredSelection) {
			this.selection = (IStructuredSelection) selection;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// do nothing here by default
		// subclasses can override
	}

	/**
	 * Returns the structuredSelection.
	 * 
	 * @return IStructuredSelection
	 */
	protected IStructuredSelection getStructuredSelection() {
		// Null until a structured selection has been reported.
		return selection;
	}

	/**
	 * @return the current shell
	 */
	protected Shell getShell()
	{
		// This is the shell of the window that was active when the delegate was constructed. It is
		// not refreshed afterwards.
		return shell;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */	
	public void init(IWorkbenchWindow window){
	}
}
