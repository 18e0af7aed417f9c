package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Toggle Automatic Refresh monitor action.
 * 
 *
 */
public class AutomaticRefreshAction implements IWorkbenchWindowActionDelegate
{
	// An initial selectionChanged() marks the start of initialization.
	private boolean initialized = false;
	
	/**
	 * Set by init(). setIcon(action, true) dereferences it, so init must come before the first
	 * selectionChanged.
	 */
	private IWorkbenchWindow window;

	/**
	 * The action has been activated. The argument of the
	 * method represents the 'real' action sitting
	 * in the workbench UI.
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) 
	{
        IPreferenceStore store = 
            DBNavigatorPlugin.getDefault().getPreferenceStore();
		// This key must match the one read in selectionChanged, or the toggle state would not
		// survive a restart.
		store.setValue("monitor.automatic.refresh", action.isChecked()); //$NON-NLS-1$
		setToolTipText(action);
        // run() is already on the UI thread, so the image is set directly.
        setIcon(action, false); // update the icon synchronously
	}

	/**
	 * Selection in the workbench has been changed. 
	 * The first call sets the initial state of the action.
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
		// Only the first selection event loads the checked state from the preference. Later events
		// leave the state to the user's toggles.
		if (!initialized) {
			initialized = true;
	        IPreferenceStore store = DBNavigatorPlugin.getDefault().getPreferenceStore();
			action.setChecked(store.getBoolean("monitor.automatic.refresh")); //$NON-NLS-1$
			setToolTipText(action);
			// This defers the image change to the display's event loop instead of setting it
			// during this callback.
			setIcon(action, true); // update the icon asynchronously
		}
	}
	
    /**
	 * Set the action's icon according to its state
	 */
	public void setIcon(IAction action, boolean async) {
		// Checked means automatic refresh is on. The icon and tooltip are both derived from
		// isChecked().
		String iconName = "auto_refresh_on.png"; //$NON-NLS-1$
		if (!action.isChecked()) {
			iconName = "auto_refresh_off.png"; //$NON-NLS-1$
		}
		if (!async) {
			action.setImageDescriptor(DBNavigatorPlugin.getImageDescriptor(iconName));
		}
		else {
			// This needs the window stored by init(). A null window here throws
			// NullPointerException.
			window.getShell().getDisplay().asyncExec(new UpdateIcon(action, iconName));
		}
	}
	
	
	/**
     * Sets the action's icon when run on the display thread.
     */
	class UpdateIcon implements Runnable
	{
		/**
		 * The icon name is chosen before queuing, so the queued run applies the state seen at that
		 * time.
		 */
		private String iconName;
		IAction action;
		
		UpdateIcon(IAction action, String iconName)
		{
			this.action = action;
			this.iconName = iconName;
		}
		
		public void run()
		{
		    action.setImageDescriptor(DBNavigatorPlugin.getImageDescriptor(iconName));
		}
	}
	
	/**
	 * Set the action's tooltip text according to its state
	 */
	public void setToolTipText(IAction action) {
		String text = Messages.MONITOR_AUTO_REFRESH_ACTION_OFF_TOOLTIP.get();
		if (action.isChecked()) {
			text = Messages.MONITOR_AUTO_REFRESH_ACTION_ON_TOOLTIP.get();
		}
		action.setToolTipText(text);
	}
	
	/**
	 * We will cache window object in order to
    * be able to update the icon on its display.
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) 
	{
		this.window = window;
	}
	
	/**
	 * We can use this method to dispose of any system
    * resources we previously allocated.
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() 
	{
	}
	
}
