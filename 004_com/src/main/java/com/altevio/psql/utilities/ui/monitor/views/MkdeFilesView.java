/*
 * Monitor view with active files above and their file handles below in a vertical SashForm, both
 * fed by one FileData model. A DefaultSelectionManager loads the handles table for the file
 * selected in the upper table, while the toolbar RefreshAction covers only the files table.
 * Column, sort and sash state is read in restoreState before the controls exist and written back
 * in saveState. After creation, an ExpandCollapseAction owns the collapse state. dispose releases
 * the FileData after the base class cleanup.
 */
package com.altevio.psql.utilities.ui.monitor.views;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.ui.monitor.actions.ColumnSelectionAction;
import com.altevio.psql.utilities.ui.monitor.actions.ExpandCollapseAction;
import com.altevio.psql.utilities.ui.monitor.actions.RefreshAction;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.FileUserFileHandleTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MkdeFilesTableViewer;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;

public class MkdeFilesView extends AbstractMonitorView {

	/** ID of the view */
	public static final String ID = "com.altevio.psql.utilities.ui.monitor.views.MkdeFilesView";
	/**
	 * Sash weights for files and handles; restoreState replaces them with 1000 minus the saved
	 * handle weight and the handle weight itself, so a saved 200 gives 800 and 200.
	 */
	private int[] weights = { 1000, 200 };
	// initial sash state, read in restoreState and handed to the expand action at creation
	private int restoreWeight = 200;
	/**
	 * Starting expanded state of the handles pane, passed with restoreWeight to
	 * ExpandCollapseAction; saveState stores the action's state, not this field.
	 */
	private boolean expanded = true;
	
	private FileData fileData;
	private SashForm sashForm;
	private AbstractMonitorTableViewer activeFilesViewer;
	private FileUserFileHandleTableViewer fileHandlesViewer;
	
	private RefreshAction refreshAction;
	private ExpandCollapseAction expandAction;
	/**
	 * Saved layout and sort settings, read only while createControls builds the viewers.
	 */
	private int[] filesVisibleColumns;
	private int[] filesColumnsWidths;
	private int filesSortColumn;
	private int filesSortDirection;
	private int[] filesColumnOrder;
	private int[] handlesVisibleColumns;
	private int[] handlesColumnsWidths;
	private int handlesSortColumn;
	private int handlesSortDirection;
	private int[] handlesColumnOrder;

	@Override
	protected void createControls(Composite parent) {
		sashForm = new SashForm(parent, SWT.VERTICAL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashForm.setLayoutData(data);
		
		// Widths and sort settings go to the constructor; visible columns and order are applied
		// afterwards.
		activeFilesViewer = new MkdeFilesTableViewer(sashForm, this, filesColumnsWidths, filesSortColumn, filesSortDirection);
		activeFilesViewer.setVisibleColumns(filesVisibleColumns, filesColumnOrder);

		fileHandlesViewer = new FileUserFileHandleTableViewer(sashForm, this, handlesColumnsWidths, handlesSortColumn, handlesSortDirection);	
		fileHandlesViewer.setVisibleColumns(handlesVisibleColumns, handlesColumnOrder);		
		
		// Weights are set only after both children exist, because SashForm expects one weight per
		// child.
		sashForm.setWeights(weights);
		
		// The manager registers itself on the files viewer, so no reference to it is kept here.
		new DefaultSelectionManager(this, activeFilesViewer, fileHandlesViewer);

		// bind the help context
		PlatformUI.getWorkbench().getHelpSystem().setHelp(sashForm, "com.altevio.psql.utilities.ui.mon_activefiles");
	}

	@Override
	public void setFocus() {
		activeFilesViewer.getTable().setFocus();
	}

	@Override
	public void dispose() {
		// Base cleanup runs first, disposing any owned connection and unregistering the refresh
		// action; the FileData model is released after that.
		super.dispose();
		if (fileData != null) {
			fileData.dispose();
			fileData = null;
		}
	}

	@Override
	public void restoreState() {
		PersistHelper ph = PersistHelper.INSTANCE;
		// The handle weight is the lower pane's share out of 1000.
		int handleWeight = ph.getInt("monitor.files.view.slash.handle.weight");
		weights = new int[] { 1000 - handleWeight, handleWeight };
		restoreWeight = ph.getInt("monitor.files.view.slash.restore.weight");
		expanded = ph.getBoolean("monitor.files.view.expanded");
		filesVisibleColumns = ph.getIntArray("monitor.files.view.files.table.visible.columns");
		filesColumnsWidths = ph.getIntArray("monitor.files.view.files.table.column.widths");
		filesSortColumn = ph.getInt("monitor.files.view.files.table.sort.column");
		filesSortDirection = ph.getInt("monitor.files.view.files.table.sort.direct");
		filesColumnOrder = ph.getIntArray("monitor.files.view.files.table.column.order");
		handlesVisibleColumns = ph.getIntArray("monitor.files.view.handles.table.visible.columns");
		handlesColumnsWidths = ph.getIntArray("monitor.files.view.handles.table.column.widths");
		handlesSortColumn = ph.getInt("monitor.files.view.handles.table.sort.column");
		handlesSortDirection = ph.getInt("monitor.files.view.handles.table.sort.direct");
		handlesColumnOrder = ph.getIntArray("monitor.files.view.handles.table.column.order");
	}

	@Override
	public void saveState() {
		PersistHelper ph = PersistHelper.INSTANCE;
		int[] saveweights = sashForm.getWeights();
		// Stores the lower pane's current weight together with the action's expanded flag and
		// restore weight, under the keys restoreState reads.
		ph.persistSecondaryTableExpanded("monitor.files.view.expanded",
										 "monitor.files.view.slash.handle.weight",
										 "monitor.files.view.slash.restore.weight",
										 expandAction.isExpanded(),
										 saveweights[1],
										 expandAction.getRestoreWeight());
		ph.persistVisibleColumns("monitor.files.view.files.table.visible.columns", activeFilesViewer.getVisibleColumns());
		ph.persistColumnWidths("monitor.files.view.files.table.column.widths", activeFilesViewer.getColumnWidths());
		// Sort column and direction are stored as a pair under two separate keys.
		ph.persistSortColumn("monitor.files.view.files.table.sort.column", "monitor.files.view.files.table.sort.direct", activeFilesViewer.getSortColumn(), activeFilesViewer.getSortDirection());
		ph.persistColumnOrder("monitor.files.view.files.table.column.order", activeFilesViewer.getColumnOrder());
		ph.persistVisibleColumns("monitor.files.view.handles.table.visible.columns", fileHandlesViewer.getVisibleColumns());
		ph.persistColumnWidths("monitor.files.view.handles.table.column.widths", fileHandlesViewer.getColumnWidths());
		ph.persistSortColumn("monitor.files.view.handles.table.sort.column", "monitor.files.view.handles.table.sort.direct",
				fileHandlesViewer.getSortColumn(), fileHandlesViewer.getSortDirection());
		ph.persistColumnOrder("monitor.files.view.handles.table.column.order", fileHandlesViewer.getColumnOrder());
	}

	@Override
	protected String getViewPrefix() {
		return "monitor.mdke.files";
	}
	
	@Override
	protected void createActions() {
		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager tbm = bars.getToolBarManager();
		// This action refreshes only the files table; the selection manager reloads the handles
		// table when the selection changes.
		refreshAction = new RefreshAction(this, activeFilesViewer);
		tbm.add(refreshAction);
		tbm.add(new ColumnSelectionAction(activeFilesViewer));
		// Built here, after createControls, because it needs the sash form; it starts from the
		// expanded flag and restore weight loaded in restoreState.
		expandAction = new ExpandCollapseAction(sashForm, expanded, restoreWeight);
		tbm.add(expandAction);
		// The handles column chooser sits in that viewer's own actions rather than the toolbar.
		fileHandlesViewer.addAction(new ColumnSelectionAction(fileHandlesViewer));
	}

	@Override
	protected void populate() throws Exception {
		Connection conn = getConnection();
		// One FileData object is the model for both tables, and dispose releases it.
		fileData = FileData.getObj(conn, "");
		activeFilesViewer.setModel(fileData);
		fileHandlesViewer.setModel(fileData);
		
		// First load of the files table, right after both models are set.
		MonitorRefreshScheduler.INSTANCE.refreshNow(refreshAction, false);
	}
	
	@Override
	protected RefreshAction getRefreshAction() {
		return refreshAction;
	}

}
