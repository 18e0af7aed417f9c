/*
 * Lets the user choose which columns a monitor table viewer shows. run() reads all column names
 * and the currently visible column numbers from the viewer, opens a selection dialog preset with
 * them, and passes the dialog's choice back to the viewer only when the user presses OK.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.dialogs.ColumnSelectionDialog;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to allow the selection of the columns to be shown in 
 * the viewer.
 *
 */
public class ColumnSelectionAction extends Action 
{
	// The viewer whose visible columns this action selects
    private AbstractMonitorTableViewer viewer;
	
	
	public ColumnSelectionAction(AbstractMonitorTableViewer viewer)
	{
		this.viewer = viewer;
	    
        // The action has an icon and tooltip but no text, and is enabled from the start.
        setImageDescriptor(DBNavigatorPlugin.getImageDescriptor("launch_column_selection_dialog.png"));
	    setToolTipText(Messages.MONITOR_COLUMN_SELECTION_ACTION_TOOLTIP.get());
	    setEnabled(true);
	}
	
	public void run()
	{
		Shell shell =  Display.getDefault().getActiveShell();
		String[] allColumnNames = viewer.getAllColumnNames();
		int[] selectedNums = viewer.getVisibleColumns();
		
		ColumnSelectionDialog dialog = new ColumnSelectionDialog(shell,
		                                                         allColumnNames,
		                                                         selectedNums);
		
		// On Cancel or close, setVisibleColumns is never called, so the viewer keeps its current
		// columns.
		int retCode = dialog.open();
		if (retCode == Window.OK)
		{
			selectedNums = dialog.getSelectedColumns();
			viewer.setVisibleColumns(selectedNums);
		}
	}
}
