/*
 * Shows engine sessions in an upper table and their file handles in a lower table, split by a
 * vertical sash, with one MkdeClient shared by both viewers. restoreState loads the sash weights,
 * the expanded flag and, for each table, its visible columns, widths, sort and order.
 * createControls builds both viewers from those values and a selection manager that links them.
 * createActions adds the delete, delete-all, refresh, column and expand/collapse actions to the
 * toolbar. populate fetches the client, hands it to both viewers and schedules a refresh.
 * saveState reads the live viewers and the expand action and writes everything back under the keys
 * that restoreState reads.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeClient;
import com.altevio.psql.utilities.javadti.PVCLIENTID;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.monitor.actions.ColumnSelectionAction;
import com.altevio.psql.utilities.ui.monitor.actions.DeleteAllSessionsAction;
import com.altevio.psql.utilities.ui.monitor.actions.DeleteSessionAction;
import com.altevio.psql.utilities.ui.monitor.actions.ExpandCollapseAction;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientModel;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MkdeSessionsTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.SessionFileHandleTableViewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class MkdeSessionsView extends AbstractMonitorView {

    public static final String ID = "com.altevio.psql.utilities.ui.monitor.views.MkdeSessionsView";

    /**
     * Created in populate, shared by both viewers, and released in dispose.
     */
    private MkdeClient client;

    private SashForm sashForm;
    private AbstractMonitorTableViewer sessionsViewer;
    private AbstractMonitorTableViewer fileHandlesViewer;
    private RefreshAction refreshAction;
    private IAction deleteSessionAction;
    private IAction deleteAllSessionsAction;
    private ExpandCollapseAction expandAction;
    /**
     * Holds the selection in the sessions table. Both selection getters below read from it.
     */
    private DefaultSelectionManager selectionManager;

    private MenuManager menuMgr;

    /**
     * These are the relative sizes of the sessions pane and the file-handles pane. restoreState
     * replaces the defaults with a pair that sums to 1000.
     */
    private int[] weights = new int[] { 1000, 200 };
    /**
     * Handed to the expand/collapse action when it is built. After that, saveState asks the action
     * for its values and ignores these fields.
     */
    private int restoreWeight = 200;
    private boolean expanded = true;

    private int[] sessionsVisibleColumns;
    private int[] sessionsColumnsWidths;
    /**
     * Like the arrays, the sort settings of both tables are filled by restoreState and read only
     * when createControls builds the viewers.
     */
    private int sessionsSortColumn;
    private int sessionsSortDirection;
    private int[] sessionsColumnOrder;

    private int[] handlesVisibleColumns;
    private int[] handlesColumnsWidths;
    private int handlesSortColumn;
    private int handlesSortDirection;
    private int[] handlesColumnOrder;

    @Override
    protected void createControls(Composite parent) {
        sashForm = new SashForm(parent, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The sessions table is added to the sash first, so it becomes the upper pane and takes
        // weights[0]. The file-handles table below it takes weights[1].
        sessionsViewer = new MkdeSessionsTableViewer(sashForm, this, sessionsColumnsWidths,
            sessionsSortColumn, sessionsSortDirection);
        sessionsViewer.setVisibleColumns(sessionsVisibleColumns, sessionsColumnOrder);
        fileHandlesViewer = new SessionFileHandleTableViewer(sashForm, this,
            handlesColumnsWidths, handlesSortColumn, handlesSortDirection);
        fileHandlesViewer.setVisibleColumns(handlesVisibleColumns, handlesColumnOrder);
        sashForm.setWeights(weights);
        // The file-handles table carries its own column-selection action. The sessions table's
        // column-selection action goes on the view toolbar in createActions instead.
        fileHandlesViewer.addAction(new ColumnSelectionAction(fileHandlesViewer));
        selectionManager = new DefaultSelectionManager(this, sessionsViewer, fileHandlesViewer,
            deleteSessionAction);
        setMenu();

        PlatformUI.getWorkbench().getHelpSystem()
            .setHelp(sashForm, "com.altevio.psql.utilities.ui.mon_mkdeses");
    }

    @Override
    public void setFocus() {
        sessionsViewer.getTable().setFocus();
    };

    public MkdeClient getClient() {
        return client;
    }
    
    public MkdeClientModel getSelectedModel() {
        // The cast applies to whatever the selection manager holds, so a selection of any other
        // type throws ClassCastException.
        return (MkdeClientModel)selectionManager.getSelectedObject();
    }

    public PVCLIENTID getSelectedClientID() {
        // This uses the same cast as getSelectedModel and then dereferences the result, so a
        // session row must be selected.
        return ((MkdeClientModel)selectionManager.getSelectedObject()).getClientID();
    }

    @Override
    public void dispose() {
        // The view is disposed first, and the shared client is released after it.
        super.dispose();
        try {
            if (client != null) {
                // If the client fails to dispose, the DTIException is logged, not thrown, so
                // dispose still returns normally.
                client.dispose();
                // Clearing the field makes a second dispose call do nothing.
                client = null;
            }
        } catch (DTIException e) {
            DBNavigatorPlugin.getDefault().log(e);
        }
    }

    public void markAllDeleted() {
        // Every MkdeClientModel currently in the table is flagged as deleted, and any other
        // element is skipped. No refresh happens here; refresh() is a separate call.
        for (Object object : sessionsViewer.getElements()) {
            if (object instanceof MkdeClientModel) {
                ((MkdeClientModel)object).setDeleted(true);
            }
        }
    }

    public void refresh() {
        sessionsViewer.refresh();
    }

    @Override
    public void restoreState() {
        int handlesWeight = PersistHelper.INSTANCE
            .getInt("monitor.sessions.view.slash.handle.weight");
        // Only the lower pane's weight is persisted, and the upper pane gets the remainder of
        // 1000. For example, a stored 250 gives {750, 250}.
        weights = new int[] { 1000 - handlesWeight, handlesWeight };
        restoreWeight = PersistHelper.INSTANCE
            .getInt(("monitor.sessions.view.slash.restore.weight"));
        expanded = PersistHelper.INSTANCE.getBoolean("monitor.sessions.view.expanded");
        sessionsVisibleColumns = PersistHelper.INSTANCE
            .getIntArray("monitor.sessions.view.sessions.table.visible.columns");
        sessionsColumnsWidths = PersistHelper.INSTANCE
            .getIntArray("monitor.sessions.view.sessions.table.column.widths");
        sessionsSortColumn = PersistHelper.INSTANCE
            .getInt("monitor.sessions.view.sessions.table.sort.column");
        sessionsSortDirection = PersistHelper.INSTANCE
            .getInt("monitor.sessions.view.sessions.table.sort.direct");
        sessionsColumnOrder = PersistHelper.INSTANCE
            .getIntArray("monitor.sessions.view.sessions.table.column.order");
        handlesVisibleColumns = PersistHelper.INSTANCE
            .getIntArray("monitor.sessions.view.handles.table.visible.columns");
        handlesColumnsWidths = PersistHelper.INSTANCE
            .getIntArray("monitor.sessions.view.handles.table.column.widths");
        handlesSortColumn = PersistHelper.INSTANCE
            .getInt("monitor.sessions.view.handles.table.sort.column");
        handlesSortDirection = PersistHelper.INSTANCE
            .getInt("monitor.sessions.view.handles.table.sort.direct");
        handlesColumnOrder = PersistHelper.INSTANCE
            .getIntArray("monitor.sessions.view.handles.table.column.order");
    }

    @Override
    public void saveState() {
        // Of the current weights, only the lower pane's value is saved. The expanded flag and the
        // restore weight come from expandAction, because that action owns them once it is created.
        int[] currWeights = sashForm.getWeights();
        PersistHelper.INSTANCE.persistSecondaryTableExpanded("monitor.sessions.view.expanded",
            "monitor.sessions.view.slash.handle.weight",
            "monitor.sessions.view.slash.restore.weight", expandAction.isExpanded(),
            currWeights[1], expandAction.getRestoreWeight());
        PersistHelper.INSTANCE.persistVisibleColumns(
            "monitor.sessions.view.sessions.table.visible.columns",
            sessionsViewer.getVisibleColumns());
        PersistHelper.INSTANCE.persistColumnWidths(
            "monitor.sessions.view.sessions.table.column.widths", sessionsViewer.getColumnWidths());
        PersistHelper.INSTANCE.persistSortColumn(
            "monitor.sessions.view.sessions.table.sort.column",
            "monitor.sessions.view.sessions.table.sort.direct", sessionsViewer.getSortColumn(),
            sessionsViewer.getSortDirection());
        PersistHelper.INSTANCE.persistColumnOrder(
            "monitor.sessions.view.sessions.table.column.order", sessionsViewer.getColumnOrder());
        PersistHelper.INSTANCE.persistVisibleColumns(
            "monitor.sessions.view.handles.table.visible.columns",
            fileHandlesViewer.getVisibleColumns());
        PersistHelper.INSTANCE.persistColumnWidths(
            "monitor.sessions.view.handles.table.column.widths", fileHandlesViewer.getColumnWidths());
        PersistHelper.INSTANCE.persistSortColumn(
            "monitor.sessions.view.handles.table.sort.column",
            "monitor.sessions.view.handles.table.sort.direct", fileHandlesViewer.getSortColumn(),
            fileHandlesViewer.getSortDirection());
        PersistHelper.INSTANCE.persistColumnOrder(
            "monitor.sessions.view.handles.table.column.order", fileHandlesViewer.getColumnOrder());
    }

    @Override
    protected String getViewPrefix() {
        return "monitor.mkde.sessions";
    }

    @Override
    protected void createActions() {
        IActionBars actionBars = getViewSite().getActionBars();
        IToolBarManager toolbarMgr = getViewSite().getActionBars().getToolBarManager();
        // Delete starts disabled. It is registered as the global Delete handler, so the
        // workbench's Delete command runs it while this view is active.
        deleteSessionAction = new DeleteSessionAction(this, sessionsViewer);
        toolbarMgr.add(deleteSessionAction);
        deleteSessionAction.setEnabled(false);
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteSessionAction);
        deleteAllSessionsAction = new DeleteAllSessionsAction(this, sessionsViewer);
        toolbarMgr.add(deleteAllSessionsAction);
        // Delete-all starts enabled. populate then sets it from the row count.
        deleteAllSessionsAction.setEnabled(true);
        refreshAction = new RefreshAction(this, sessionsViewer);
        toolbarMgr.add(refreshAction);
        toolbarMgr.add(new ColumnSelectionAction(sessionsViewer));
        // This needs the sashForm from createControls and the expanded state and restore weight
        // from restoreState, so both must run before createActions.
        expandAction = new ExpandCollapseAction(sashForm, expanded, restoreWeight);
        toolbarMgr.add(expandAction);
    }

    @Override
    protected void populate() throws Exception {
        client = MkdeClient.getObject(getConnection(), "");
        // Both viewers get the same client instance.
        sessionsViewer.setModel(client);
        fileHandlesViewer.setModel(client);
        MonitorRefreshScheduler.INSTANCE.refreshNow(refreshAction, false);
        // refreshNow only schedules the refresh on the timer thread. The row count read here is
        // therefore the table's count when populate reaches this line.
        deleteAllSessionsAction.setEnabled(sessionsViewer.getRowCount() > 0);
    }

    @Override
    protected RefreshAction getRefreshAction() {
        return refreshAction;
    }

    private void setMenu() {
        Table table = sessionsViewer.getTable();
        // The context menu is attached only when the sessions viewer has a table.
        if (table != null) {
            table.setMenu(getMenuManager().createContextMenu(table));
        }
    }

    private MenuManager getMenuManager() {
        // The MenuManager is created once, on the first call, and reused after that.
        if (menuMgr == null) {
            menuMgr = new MenuManager("#SessionViewPopupMenu");
            // The menu is emptied each time it is shown, and the listener then rebuilds it with
            // the single delete entry.
            menuMgr.setRemoveAllWhenShown(true);
            menuMgr.addMenuListener(new IMenuListener() {
                public void menuAboutToShow(IMenuManager manager) {
                    // The field is read when the menu opens, not when the listener is created, so
                    // it picks up the action that createActions assigned.
                    manager.add(deleteSessionAction);
                }
            });
        }
        return menuMgr;
    }
}
