package com.altevio.psql.utilities.ui.actions;

import com.altevio.psql.utilities.ui.dialogs.AboutDialog;

import org.eclipse.jface.action.IAction;

/**
 * Action which opens About dialog
 */
public class AboutAction extends ViewBaseAction {
    /**
     * The selection is ignored, so About opens from any element in the views, or from none.
     */
    @Override
    public void run(IAction targetAction) {
        // about works no matter what element is selected from the views
        new AboutDialog(getShell()).open();
    }
}
