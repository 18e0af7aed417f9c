/*
 * Toolbar action for a CommStatsProcessedTableViewer: running it resets the viewer's baselines and
 * then refreshes the viewer.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.viewers.CommStatsProcessedTableViewer;

import org.eclipse.jface.action.Action;

public class ResetDeltaAction extends Action {
    private CommStatsProcessedTableViewer viewer;
    
    public ResetDeltaAction(CommStatsProcessedTableViewer viewer) {
        this.viewer = viewer;
        setToolTipText(Messages.MONITOR_RESET_DELTA_ACTION_TOOLTIP.get());
        setImageDescriptor(DBNavigatorPlugin.getImageDescriptor("reset_deltas.png"));
    }
    
    @Override
    public void run() {
        viewer.resetBaselines();
        // The refresh comes after the reset so the table redraws against the new baselines at
        // once.
        viewer.refresh();
    }
}
