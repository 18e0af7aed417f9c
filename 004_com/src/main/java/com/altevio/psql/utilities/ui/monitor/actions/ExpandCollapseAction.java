/*
 * Toolbar action that hides or restores the second pane of a two-pane SashForm. Each run flips the
 * expanded flag. Collapsing saves the second pane's current weight and gives the whole 1000 to the
 * first pane; expanding splits 1000 using the saved weight. Icon and tooltip are reset after every
 * toggle so they describe what the next click will do.
 */
package com.altevio.psql.utilities.ui.monitor.actions;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.SashForm;

public class ExpandCollapseAction extends Action {
    private SashForm sashForm;
    private boolean expanded;
    private int restoreWeight;
    private String collapseTooltip;
    private String expandTooltip;
    
    public ExpandCollapseAction(SashForm sashForm, boolean expanded, int restoreWeight) {
        this(sashForm, expanded, restoreWeight, 
                Messages.MONITOR_COLLAPSE_HANDLES_ACTION_TOOLTIP.get(),
                Messages.MONITOR_EXPAND_HANDLES_ACTION_TOOLTIP.get());
    }
    
    public ExpandCollapseAction(SashForm sashForm, boolean expanded,
            int restoreWeight, String collapseTooltip, String expandTooltip) {
        this.sashForm = sashForm;
        this.expanded = expanded;
        this.restoreWeight = restoreWeight;
        this.collapseTooltip = collapseTooltip;
        this.expandTooltip = expandTooltip;
        
        setImageDescriptor(expanded);
        setToolTipText(expanded);
        setEnabled(true);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getRestoreWeight() {
        return restoreWeight;
    }

    @Override
    public void run() {
        expanded = !expanded;
        
        if (!expanded) {
            // Save the second pane's weight before zeroing it so a later expand can bring it back;
            // for example, weights read as {700, 300} save 300 and become {1000, 0}.
            restoreWeight = sashForm.getWeights()[1];
            sashForm.setWeights(new int[]{1000, 0});
        } else {
            // For example, a saved weight of 300 gives {700, 300}. The restore assumes the pair
            // totals 1000.
            sashForm.setWeights(new int[]{1000 - restoreWeight, restoreWeight});
        }
        
        setImageDescriptor(expanded);
        setToolTipText(expanded);
    }
    
    private void setToolTipText(boolean expanded) {
        // The tooltip names the next action: collapse while expanded, expand while collapsed.
        setToolTipText(expanded ? collapseTooltip : expandTooltip);
    }
    
    private void setImageDescriptor(boolean expanded) {
        // The image follows the same rule as the tooltip, chosen from the flag just passed in.
        setImageDescriptor(
                DBNavigatorPlugin.getImageDescriptor(
                        expanded ? "hide_handles.png" : "show_handles.png"));
    }
}
