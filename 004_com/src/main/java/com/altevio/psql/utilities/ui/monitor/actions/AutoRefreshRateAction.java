package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action to modify the time between refreshes.
 * 
 *
 */
public class AutoRefreshRateAction implements IWorkbenchWindowActionDelegate
{
    // The rate in seconds; each run() reloads it from the
    // preference named by autoRefreshRatePref.
    private int autoRefreshRateSec = 5;

    // So that we know which preference we're currently working with.
    private String autoRefreshRatePref;

    /**
     * AutoRefreshRateAction Constructor
     * @param autoRefreshRatePref identifies the preference where the rate is stored
     */
    public AutoRefreshRateAction(String autoRefreshRatePref)
    {
        super();
        // The preference key is fixed for the life of this instance. Separate instances can edit
        // separate rate preferences with the same code.
        this.autoRefreshRatePref = autoRefreshRatePref;
    }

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
        // The rate is reloaded on each run, so the dialog shows the stored value even if it
        // changed elsewhere. The field's initial 5 is always overwritten here. If no default is
        // registered for the key, getInt gives 0, which the validator rejects until the user
        // changes it.
        autoRefreshRateSec = store.getInt(autoRefreshRatePref);

        // Display.getCurrent() is non-null only on the UI thread, which is where workbench actions
        // run.
        InputDialog inputNewValue = new InputDialog(
                Display.getCurrent().getActiveShell(),
                Messages.MONITOR_REFRESH_RATE_ACTION_DIALOG_TITLE.get(),
                Messages.MONITOR_REFRESH_RATE_ACTION_DIALOG_MSG.get(),
                Integer.toString(autoRefreshRateSec),
                new InputValidator()); 

        // 0 is the OK return code. Cancel leaves the preference untouched.
        if (inputNewValue.open() == Window.OK)
        {
            // This cannot throw. OK stays disabled until the validator accepts the text as an int
            // of at least 1.
            int newRateSec = Integer.parseInt(inputNewValue.getValue());
            // The preference is written only when the value differs, so re-entering the same rate
            // fires no preference change.
            if (autoRefreshRateSec != newRateSec)
            {
                autoRefreshRateSec = newRateSec;
                store.setValue(autoRefreshRatePref, autoRefreshRateSec);
            }
        }
	}
	
	/** 
	 * Dialog input validator.
	 */
    class InputValidator implements IInputValidator
    {
        public String isValid(String newText)
        {
            boolean failed = false;
            
            try
            {
                // Zero and negative rates are refused. Text outside the int range, empty text and
                // non-digits fail to parse and are refused as well.
                if (Integer.parseInt(newText) < 1)
                    failed = true;
            }
            catch (NumberFormatException e)
            {
                failed = true;
            }
         
            // A null return means the input is valid. Any string is shown as the error and
            // disables OK.
            return (failed ? Messages.MONITOR_REFRESH_RATE_ACTION_DIALOG_INVALID_INPUT_MSG.get() : null);
        }
    }

    /**
     * Selection in the workbench has been changed. We 
     * can change the state of the 'real' action here
     * if we want, but this can only happen after 
     * the delegate has been created.
     * @see IWorkbenchWindowActionDelegate#selectionChanged
     */
	public void selectionChanged(IAction action, ISelection selection) 
	{
	}
	
	/**
	 * We can use this method to dispose of any system
     * resources we previously allocated.
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() 
	{
	}

	/**
	 * Nothing to initialize.
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) 
	{
	}
	
}
