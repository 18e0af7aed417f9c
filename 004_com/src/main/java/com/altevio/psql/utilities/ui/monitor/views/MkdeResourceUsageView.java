/*
 * Shows engine resource usage in a single table inside a one-column grid, with toolbar buttons for
 * refresh and column selection. The viewer gets its data from a MkdeMisc object obtained from the
 * view's connection. Calls must come in this order: restoreState loads the persisted column
 * settings, then createControls builds the viewer from them, then createActions wraps that viewer
 * in the toolbar actions, then populate attaches the client and schedules the first refresh.
 * saveState writes the viewer's current column layout back under the same keys that restoreState
 * reads.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DSNInfo;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.ui.monitor.actions.ColumnSelectionAction;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.monitor.viewers.MkdeResourceUsageTableViewer;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;

public class MkdeResourceUsageView extends AbstractMonitorView {

    public static final String ID = "com.altevio.psql.utilities.ui.monitor.views.MkdeResourceUsageView";

    /**
     * Stays null until populate fetches it from the view's connection and passes it to the viewer.
     */
    private MkdeMisc client;
    private RefreshAction refreshAction;
    private IAction columnsSelectionAction;

    private MkdeResourceUsageTableViewer resourceUsageViewer;

    /**
     * Only restoreState fills these, and only the viewer constructor reads them. If createControls
     * runs before restoreState, the viewer gets nulls.
     */
    private int[] visibleColumns;
    private int[] columnWidths;
    private int[] columnOrder;

    @Override
    protected void createControls(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 0));

        // The viewer constructor takes the widths. Visibility and order are applied in a separate
        // call, from the arrays restoreState loaded.
        resourceUsageViewer = new MkdeResourceUsageTableViewer(composite, this, columnWidths);
        resourceUsageViewer.setVisibleColumns(visibleColumns, columnOrder);
        resourceUsageViewer.setLayoutData(new GridData(GridData.FILL_BOTH));

        PlatformUI.getWorkbench().getHelpSystem()
            .setHelp(composite, "com.altevio.psql.utilities.ui.mon_resusage");
    }

    @Override
    public void setFocus() {
        resourceUsageViewer.getTable().setFocus();
    };

    @Override
    public void restoreState() {
        visibleColumns = PersistHelper.INSTANCE
            .getIntArray("monitor.resource.view.table.visible.columns");
        columnWidths = PersistHelper.INSTANCE.getIntArray("monitor.resource.view.table.column.widths");
        columnOrder = PersistHelper.INSTANCE.getIntArray("monitor.resource.view.table.column.order");
    }

    @Override
    public void saveState() {
        // Every value is read from the live viewer, not from the fields, so any hiding, resizing
        // or reordering done since creation is what gets saved.
        PersistHelper.INSTANCE.persistVisibleColumns("monitor.resource.view.table.visible.columns",
            resourceUsageViewer.getVisibleColumns());
        PersistHelper.INSTANCE.persistColumnWidths("monitor.resource.view.table.column.widths",
            resourceUsageViewer.getColumnWidths());
        PersistHelper.INSTANCE.persistColumnOrder("monitor.resource.view.table.column.order",
            resourceUsageViewer.getColumnOrder());
    }

    @Override
    protected String getViewPrefix() {
        return "monitor.mkde.resources";
    }

    @Override
    protected void createActions() {
        IActionBars actionBars = getViewSite().getActionBars();

        // Both actions wrap resourceUsageViewer, so createControls must already have run.
        refreshAction = new RefreshAction(this, resourceUsageViewer);
        actionBars.getToolBarManager().add(refreshAction);

        columnsSelectionAction = new ColumnSelectionAction(resourceUsageViewer);
        actionBars.getToolBarManager().add(columnsSelectionAction);
    }

    @Override
    protected void populate() throws Exception {
        Connection connection = getConnection();
        client = MkdeMisc.getObject(connection, "");
        // The capacity flag is read through the same connection before the first refresh.
        // refreshNow only queues that refresh on the scheduler's timer thread, so populate returns
        // before any data is loaded.
        resourceUsageViewer.setClient(client, checkIsCapacityBased(connection));
        MonitorRefreshScheduler.INSTANCE.refreshNow(refreshAction, false);
    }

    @Override
    protected RefreshAction getRefreshAction() {
        return refreshAction;
    }
    
    // Check if the engine is capacity based (engine types 6 and 7)
    private boolean checkIsCapacityBased(Connection con) throws DTIException {

        // A DTIException from fetching the engine info propagates out through populate.
        long engineType = DSNInfo.getObj(con).getEngineInfo().getType();
        if (engineType == 6L
                || engineType == 7L)
            return true;

        return false;
    }
}
