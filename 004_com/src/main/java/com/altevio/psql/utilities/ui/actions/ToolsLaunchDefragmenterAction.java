/*
 * Action titled and iconed as the defragmenter that opens the defragment perspective for the local
 * server through LaunchHelper.
 */
package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.ui.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;

public class ToolsLaunchDefragmenterAction extends Action {

	public ToolsLaunchDefragmenterAction() {
		super(
				Messages.DEFRAGMENTER_WINDOW_TITLE.get(),
				DBNavigatorPlugin.getImageDescriptor("defrag/defrag_app.png"));
	}

	public void dispose() {
	}

	public void run() {
		try {
			// Looking up the local server can throw CoreException; it is shown to the user and
			// logged.
			LaunchHelper.createDefragLaunchHelper().launchWindow();
		} catch (CoreException e) {
			DBNavigatorPlugin.getDefault().showDialogAndLog(e);
		}	
	}
}
