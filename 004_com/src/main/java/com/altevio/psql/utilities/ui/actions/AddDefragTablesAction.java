/*
 * View action that sends the selected tree elements to the defragmentation table view.
 * selectionChanged keeps the latest structured selection and enables the action only when its
 * first element is eligible for a defrag file model. run hands that selection to performAction,
 * which takes the server name from the first server member. It then starts an asynchronous task
 * that adds file models to that server's defrag manager. The display comes from init or the second
 * constructor and is passed to the task.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.core.IServerMember;
import com.altevio.psql.utilities.ui.defrag.model.AsyncAddFileModelsTask;
import com.altevio.psql.utilities.ui.defrag.model.DefragMiscUtils;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Handles adding tables to the Table View.
 */
public class AddDefragTablesAction extends Action implements IViewActionDelegate
{
	/**
	 * Display given to the asynchronous add task; set by the second constructor or by init, and
	 * null until then.
	 */
	private Display display;
	protected Shell shell;
	/**
	 * Latest structured selection; stays null until a structured one arrives, and is kept
	 * unchanged when a non-structured selection comes in.
	 */
	protected IStructuredSelection selection;

	public AddDefragTablesAction()
	{
		super();
	}

	public AddDefragTablesAction( Display display )
	{
	    this.display = display;
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run( IAction action )
	{
		performAction(selection);
	}

    @Override
    public void init( IViewPart view )
    {
        // Overwrites any display passed to the constructor with the view shell's display.
        display = view.getSite().getShell().getDisplay();
    }

	public void selectionChanged( IAction action, ISelection currentSelection )
	{
		if( currentSelection instanceof IStructuredSelection )
			this.selection = (IStructuredSelection)currentSelection;
       
        // Also runs after a non-structured selection, so the previously stored selection decides
        // the enabled state.
        action.setEnabled(DefragMiscUtils.isEligibleForDefragFileModel(selection.getFirstElement()));
    }

	/*
	 * Add the selection to the table view.
	 */
	protected void performAction( IStructuredSelection currentSelection )
	{
		// An empty selection adds nothing.
		if( currentSelection.isEmpty() )
			return;

		Object[] objects = currentSelection.toArray();
		String serverName = findServerNameFromFacets(objects);
		// The defrag manager is looked up per server, so a selection with no server member is
		// dropped.
		if(serverName == null)
			return;

		// Every selected object is passed along, including elements that are not server members;
		// the work runs asynchronously on the given display.
		AsyncAddFileModelsTask.addFileModelsAsync(ServerDefragManager.getInstance(serverName), objects, display, 4000L);		
	}
	
	/**
	 * Returns the server name of the first server member in array order, or null if there is none;
	 * e.g. [folder, table of S1, table of S2] gives S1's name.
	 */
	private String findServerNameFromFacets(Object[] objects)
	{
	    for (Object object : objects)
	    {
	        if (object instanceof IServerMember)
            {
	            return ((IServerMember) object).getServer().getName();
            }
        }
	    return null;
	}
	
	
}
