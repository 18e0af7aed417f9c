/*
 * Listens for facet changes and, when a database facet is about to be deleted, deals with the data
 * source names (DSNs) that reference it on the UI thread. Only the handler whose window is active
 * acts. Depending on the "dsn.removal" preference, it removes every referencing DSN at once or
 * asks through a dialog which ones to remove. Dismissing the dialog cancels the delete.
 */
package com.altevio.psql.utilities.ui;

import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.psql.utilities.core.IServer;
import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.ui.dialogs.RemoveDsnDialog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

class ProductEventHandler implements IFacetChangeListener
{
	private Shell targetShell;
	
	ProductEventHandler (Shell targetShell)
	{
		super();
		this.targetShell = targetShell;
	}
	
	public void facetChanged(final IFacetChangeEvent event)
	{
		// Event type 128: a database facet is being removed
		if(event.getType() == IFacetChangeEvent.ABOUT_TO_DELETE && event.getFacet() instanceof IServerDatabase)
		{
			// Run the removal on the UI thread
    		Display disp = Display.getCurrent();
    		// A current display means the call is already on the UI thread, so the handler runs
    		// directly.
    		if(disp != null)
    		{
    		    handleDsnRemoval (event);
    		}
    		else
    		{
    		    Runnable runnable = new Runnable () 
    	        { 
    	            public void run () { handleDsnRemoval (event); } 
    	        };
    		
        		disp = PlatformUI.getWorkbench().getDisplay();
        		// syncExec blocks until the handler finishes, so any event.cancel() takes effect
        		// before facetChanged returns.
        		disp.syncExec(runnable);
    		}
		}
	}
	
	/*
	 * Remove any DSN's related to the current Database.
	 */
	private void handleDsnRemoval (IFacetChangeEvent event)
	{
	    Shell currentShell = PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getShell ();
	    
	    if (currentShell != targetShell)
	        // Only the window this handler was registered for processes the event
	        return;
	    
		IServerDatabase db = (IServerDatabase) event.getFacet();
		boolean dsnRemoval = DBNavigatorPlugin.getDefault().getPreferenceStore().
				getBoolean("dsn.removal"); //$NON-NLS-1$

		String[] refDSNNames = null;
		
		try
		{
		    refDSNNames = db.getReferencingDSNEntries();
		}
		catch (Exception e)
		{
		    DBNavigatorPlugin.getDefault ().log (e);
		}

		// The list is null when the lookup failed and was logged. A null or empty list means there
		// is nothing to remove and the delete goes ahead.
		if(refDSNNames != null && refDSNNames.length > 0)
		{
			// With the preference on, every referencing DSN is removed without asking.
			if(!dsnRemoval)
			{
				RemoveDsnDialog dialog = new RemoveDsnDialog(
				        currentShell, refDSNNames);
				if(dialog.open() == RemoveDsnDialog.OK)
				{
					refDSNNames = dialog.getDSNEntriesToRemove();
				}
				else
				{
					// Dismissing the dialog stops the delete, and the null list skips the removal.
					event.cancel();
					refDSNNames = null;
				}
			}
			
			// The dialog may return an empty selection; in that case nothing is removed but the
			// delete still goes ahead.
			if(refDSNNames != null && refDSNNames.length > 0)
			{
				try
				{
					IServer server = db.getServer();
				    server.removeDSNEntries(refDSNNames);
				}
				catch(Exception e)
				{
				    DBNavigatorPlugin.getDefault().showStatusAndLog(e);
				}
			}
		}	
	}
}
