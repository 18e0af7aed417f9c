/*
 * Monitor view showing two stacked tables, processed statistics above and sessions below, both
 * backed by one MkdeMisc object fetched in populate. Saved visible columns, widths and order for
 * each table are read in restoreState before the controls exist. They are passed into the viewers
 * at creation and written back under the same keys in saveState. One RefreshAction refreshes both
 * tables, and the base class registers it with the scheduler.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.ui.monitor.actions.ColumnSelectionAction;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.monitor.actions.ResetDeltaAction;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.CommStatsProcessedTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.CommStatsSessionsTableViewer;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;

public class CommStatsView extends AbstractMonitorView {
	
	/** ID of the view */
	public static final String ID = "com.altevio.psql.utilities.ui.monitor.views.CommStatsView";

	/**
	 * Model shared by both viewers; assigned in populate.
	 */
	private MkdeMisc client;
	private RefreshAction refreshAction;
	private AbstractMonitorTableViewer processedViewer;
	private AbstractMonitorTableViewer sessionsViewer;
	/**
	 * Layout values loaded by restoreState and read only while createControls builds the viewers;
	 * later changes live in the viewers and are read back in saveState.
	 */
	private int[] sessionsVisibleColumns;
	private int[] sessionsColumnWidths;
	private int[] sessionsColumnOrder;
	private int[] processedVisibleColumns;
	private int[] processedColumnWidths;
	private int[] processedColumnOrder;

	@Override
	protected void createControls(Composite parent) {
		// Single-column grid in which both tables grab vertical space, so they share the view's
		// height.
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 0));
		
		// Widths go to the constructor, while visible columns and order are applied afterwards
		// through setVisibleColumns.
		processedViewer = new CommStatsProcessedTableViewer(top, this, processedColumnWidths);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		processedViewer.setLayoutData(data);
		processedViewer.setVisibleColumns(processedVisibleColumns,processedColumnOrder);
			
		sessionsViewer = new CommStatsSessionsTableViewer(top, this, sessionsColumnWidths);
		sessionsViewer.setVisibleColumns(sessionsVisibleColumns, sessionsColumnOrder);
		GridData data2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		sessionsViewer.setLayoutData(data2);
		
		// bind the help context
		PlatformUI.getWorkbench().getHelpSystem().setHelp(top, "com.altevio.psql.utilities.ui.mon_mkdecomm");
	}

	@Override
	public void setFocus() {
		processedViewer.getTable().setFocus();
	}

	@Override
	public void restoreState() {
		PersistHelper ph = PersistHelper.INSTANCE;
		// These keys must match the ones in saveState; changing one side without the other loses
		// the saved layout.
		processedVisibleColumns = ph.getIntArray("monitor.comm.view.processed.table.visible.columns");
		processedColumnWidths = ph.getIntArray("monitor.comm.view.processed.table.column.widths"); 
		processedColumnOrder = ph.getIntArray("monitor.comm.view.processed.table.column.order");
		sessionsVisibleColumns = ph.getIntArray("monitor.comm.view.sessions.table.visible.columns");
		sessionsColumnWidths = ph.getIntArray("monitor.comm.view.sessions.table.column.widths");
		sessionsColumnOrder = ph.getIntArray("monitor.comm.view.sessions.table.column.order");
	}

	@Override
	public void saveState() {
		PersistHelper ph = PersistHelper.INSTANCE;
		// Reads the current layout from the viewers, so it can only run after createControls.
		ph.persistVisibleColumns("monitor.comm.view.processed.table.visible.columns", processedViewer.getVisibleColumns());
		ph.persistColumnWidths("monitor.comm.view.processed.table.column.widths", processedViewer.getColumnWidths());
		ph.persistColumnOrder("monitor.comm.view.processed.table.column.order", processedViewer.getColumnOrder());
		ph.persistVisibleColumns("monitor.comm.view.sessions.table.visible.columns", sessionsViewer.getVisibleColumns());
		ph.persistColumnWidths("monitor.comm.view.sessions.table.column.widths", sessionsViewer.getColumnWidths());
		ph.persistColumnOrder("monitor.comm.view.sessions.table.column.order", sessionsViewer.getColumnOrder());
	}

	/**
	 * Refreshes both tables directly, without going through the scheduler.
	 */
	public void refresh() {
		processedViewer.refresh();
		sessionsViewer.refresh();
	}

	@Override
	public String getViewPrefix() {
		// Forms the ID of this view's refresh-time status item.
		return "monitor.comm.stats";
	}

	@Override
	protected void createActions() {
		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager tbm = bars.getToolBarManager();
		// One action covers both viewers, so each refresh updates processed and session data
		// together.
		refreshAction = new RefreshAction(this, new AbstractMonitorTableViewer[]{processedViewer, sessionsViewer});
		tbm.add(refreshAction);
		// Delta reset applies only to the processed table, hence the cast; the sessions table gets
		// its column chooser through its own viewer actions rather than the toolbar.
		tbm.add(new ResetDeltaAction((CommStatsProcessedTableViewer)processedViewer));
		tbm.add(new ColumnSelectionAction(processedViewer));
		sessionsViewer.addAction(new ColumnSelectionAction(sessionsViewer));
	}

	@Override
	protected void populate() throws Exception {
		Connection conn = getConnection();		
		// One MkdeMisc object serves as the model for both viewers.
		client = MkdeMisc.getObject(conn, "");
		processedViewer.setModel(client);	
		sessionsViewer.setModel(client);
		
		// Immediate first load; refreshAction already exists because createActions runs before
		// initView calls populate.
		MonitorRefreshScheduler.INSTANCE.refreshNow(refreshAction, false);
	}

	@Override
	protected RefreshAction getRefreshAction() {
		return refreshAction;
	}
}
