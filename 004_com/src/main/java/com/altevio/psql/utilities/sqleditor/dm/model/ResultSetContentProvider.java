/*
 * Feeds a virtual JFace table from a ResultSetModel. The table only knows an item count, and
 * updateElement fills each visible row from the model's cache or starts a background cache reload.
 * inputChanged must run first, because it binds the viewer, the scroll tooltip and the selection
 * tracker. initializeModel then sizes the table and adds the scrollbar listener. rowsetCount
 * follows inserts, deletes and setRowsetCount. While the scrollbar is dragged on a large result
 * set, rows are not loaded and only a row-number tooltip follows the cursor.
 */
package com.altevio.psql.utilities.sqleditor.dm.model;

import com.altevio.psql.utilities.core.util.SQLTypes;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecutionContext;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.psql.utilities.sqleditor.dm.util.ExceptionUtil;
import com.altevio.ui.table.IDynamicTableContentProvider;
import com.altevio.ui.views.datagrid.DataGrid;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Table;

/**
 * A {@link IDynamicTableContentProvider} that works with {@link ResultSetModel}
 * and {@link ResultSetTableModel}.
 */
public class ResultSetContentProvider implements IDynamicTableContentProvider {
	
	/**
	 * Result sets with fewer rows than this keep loading rows during a scrollbar drag; larger ones
	 * wait until the drag ends.
	 */
	private static final int SMALL_RS_COUNT = 5000;
	
	private ResultSetTableModel tableModel;
	
	private ResultSetModel model;
	
	private SQLExecutionContext ctx;
	
	private TableViewer tableViewer;
	
	/**
	 * Item count given to the viewer; it is reset to 0 when a row read fails.
	 */
	private int rowsetCount = 0;
	
	private Point toolTipPoint;
	
	private DefaultToolTip scrollToolTip;
	
	/**
	 * Holds SWT.DRAG while the scrollbar thumb is dragged and SWT.NONE otherwise; updateElement
	 * checks it.
	 */
	private int scrollBarEvent = SWT.NONE;
	
	private boolean extraRecords = false;
	
	private int lastSelectedIndex = -1;
	
	/**
	 * True while a cache reload is running, so updateElement does not start another one.
	 */
	private boolean fetchingData = false;
	
	public ResultSetContentProvider(ResultSetTableModel tableModel, ResultSetModel model,
			SQLExecutionContext ctx) {
		this.tableModel = tableModel;
		this.model = model;
		this.ctx = ctx;
	}
	
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Binds only to a different viewer, so repeated input changes do not add duplicate
		// listeners or tooltips.
		if (viewer != null && viewer != this.tableViewer) {
			this.tableViewer = (TableViewer)viewer;
			
			scrollToolTip = new DefaultToolTip(this.tableViewer.getTable());
			scrollToolTip.setPopupDelay(1);
			// The tooltip stays inactive except while the scrollbar is dragged.
			scrollToolTip.deactivate();

			this.tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					lastSelectedIndex = ((Table)e.widget).getSelectionIndex();
				}
			});
		}
	}
	
	public void dispose() {
	}

	public ResultSetModel getModel() {
		return model;
	}
	
	public ResultSetTableModel getTableModel() {
		return tableModel;
	}
	
	/**
	 * The element is the row Object[]
	 */
	public Object getCellData(Object element, int column) {
		Object[] row = (Object[])element;
		return row[column];
	}
	
	public Object[] getDefaultNewRow() {
		Object[] o = new Object[model.getColumnCount()];
		for (int i = 0; i < o.length; i++) {
			// Model columns are 1-based and table columns 0-based, so column i of the table is
			// model column i+1.
			o[i] = getDefaultData(i+1, tableModel.getColumnClass(i));
		}
		return o;
	}
	
	/**
	 * Get the default data for the column
	 * Used on new rows to fill in the columns
	 * 
	 * @param column
	 * @return
	 */
	private Object getDefaultData(int column, Class clazz) {
		
		String defaultValue = null;
		Object columnValue = model.getColumnDefaultValue(column);
		// A default from the model takes precedence over the type-based defaults below; an
		// auto-timestamp column swaps it for the timestamp scalar op.
		if (columnValue != null) {
			if (SQLTypes.isAutoTimestampType(model.getColumnTypeName(column))) {
				columnValue = ScalarOps.getDefaultTimestampScalarOp();
			}
			return columnValue;
		}
		
		if (Date.class.isAssignableFrom(clazz)) {
			defaultValue = ScalarOps.getDefaultDateScalarOp();
		} else if (Time.class.isAssignableFrom(clazz)) {
			defaultValue = ScalarOps.getDefaultTimeScalarOp();
		} else if (Timestamp.class.isAssignableFrom(clazz)) {
			// Timestamp-class columns may be datetime columns, which get the datetime op instead.
			if (SQLTypes.isDatetimeType(model.getColumnTypeName(column))) {
				defaultValue = ScalarOps.getDefaultDatetimeScalarOp();
			} else {
				defaultValue = ScalarOps.getDefaultTimestampScalarOp();
			}
		} else if (model.isColumnBitType(column) && !model.isColumnNullable(column)) {
			defaultValue = ResultSetModel.FALSE_STR;
		} else if (SQLTypes.isGUIDType(model.getColumnTypeName(column))) {
			defaultValue = ScalarOps.getDefaultNewIDOp();
		}
		
		// Columns that match no case default to null.
		return defaultValue;
	}
	
	public void setCellData(Object element, Object value, int row, int column) throws Exception {
		// The model converts the value and returns what to store, so the row array keeps the
		// converted value; table cell (0,2) updates model row 1, column 3.
		Object o = model.updateColumn(row+1, column+1, value);
		Object[] oa = (Object[])element;
		oa[column] = o;
		tableModel.fireElementsUpdatedEvent(new Object[] {element});
	}

	public void refreshData() {
		SqlEditorPlugin.getExecutionController().executeSQLInGrid(ctx.getEditor(), model.getDatabase(), model.getSQLCommand());
	}

	public void addRow(Object[] row) throws Exception {
		try {
			model.insertRow(row);
			
			// The pre-increment grows the viewer by exactly the inserted row.
			tableViewer.setItemCount(++this.rowsetCount);
		} catch(Exception ex) {
			throw ExceptionUtil.createStatusException(SqlEditorPlugin.getDefault(), ex);
		}
	}
	public void addNonSysRow(Object[] row) throws Exception {
		try {
			model.insertNonSysRow(row);
			
			tableViewer.setItemCount(++this.rowsetCount);
		} catch(Exception ex) {
			throw ExceptionUtil.createStatusException(SqlEditorPlugin.getDefault(), ex);
		}
	}

	public void deleteRows(int[] rows) throws SQLException {
		Cursor cursor = new Cursor(null,  SWT.CURSOR_WAIT);
		tableViewer.getControl().getShell().setCursor(cursor);
		
		try {
			int toDel = rows.length;
			// The array is walked backwards so that, when the indices are ascending, each delete
			// leaves the lower indices still to be deleted in place.
			for (int i = toDel-1; i >= 0; i--) {
				model.deleteRow(rows[i]+1);
			}
			
			model.refresh();
			
			// Now adjust the rowset table
			rowsetCount -= toDel;
			// The count drops by the number of indices given: 100 rows minus 3 deleted leaves 97.
			tableViewer.setItemCount(rowsetCount);
			
			// The selection is cleared because the old indices now point at different rows.
			tableViewer.setSelection(null);
			
			tableViewer.refresh();
		} finally {
			// Runs even if a delete throws, so the wait cursor is always removed and disposed.
			tableViewer.getControl().getShell().setCursor(null);
			cursor.dispose();
		}
	}
	
	TableViewer getTableViewer() {
		return tableViewer;
	}

	Object[] loadInitialData() throws SQLException {
		Object[] initialRows = null;
		
		// With no table model there is no saved grid state to read.
		if ( tableModel == null) {
			return initialRows;
		}
		int topIndex = 0;
		if (tableModel.getDataGridState() != null) {
			topIndex = tableModel.getDataGridState().getTopIndex();
		}
		
		model.getRow(topIndex);
		
		return initialRows;
	}
	
	public Object[] getElements(Object inputElement) {
		// Rows reach the table through updateElement and tableViewer.replace, not through this
		// method.
		return null;
	}
	

	private void addScrollBarListeners() {
		ScrollBar scrollBar = tableViewer.getTable().getVerticalBar();
		
		final Scrollable grid = scrollBar.getParent();

		scrollBar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				scrollBarEvent = SWT.NONE;
				// A drag records its state and anchors the tooltip at the cursor. Drag end (detail
				// NONE) clears the selection, refreshes so rows skipped during the drag load, and
				// hides the tooltip.
				if (event.detail == SWT.DRAG) {
					scrollBarEvent = event.detail;
					scrollToolTip.activate();
					toolTipPoint = computeToolTipPoint();
				} else if (event.detail == SWT.NONE) {
					tableViewer.setSelection(null);
					tableViewer.refresh();
					scrollToolTip.hide();
					scrollToolTip.deactivate();
					toolTipPoint = null;
				}
			}
			
			private Point computeToolTipPoint() {
				Point curCursor = Display.getCurrent().getCursorLocation();
				Point p = tableViewer.getTable().toControl(curCursor);

				// Place it left of the scrollbar bumper
				Rectangle gridBounds = grid.getBounds();
				// Places the tooltip 35 px left of the grid's right edge and 25 px above the
				// cursor. For a grid at x=0, width 500, with the cursor at table y=200, the point
				// is (465, 175).
				return new Point(gridBounds.x + gridBounds.width - 35, p.y - 25);
			}
		});
	}
	
	private void displayToolTip(int i) {
		
		// The point is null outside a drag, so no tooltip appears then.
		if (toolTipPoint == null) {
			return;
		}
		// Shift left by 5 px per character so the tooltip stays on the display
		String value = String.valueOf(i);
		// Row 1234 has four characters, so the tooltip shifts 20 px left.
		int padding = value.length() * 5;
		Point p = new Point(toolTipPoint.x - padding, toolTipPoint.y);
		scrollToolTip.setText(value);
		scrollToolTip.show(p);
	}
	
	public void updateElement(int index) {
		
		// Rows above the visible top are ignored.
		if (tableViewer.getTable().getTopIndex() > index) {
			return;
		}
		try {
			// Rows load when no drag is in progress, or at any time for small result sets; during
			// a large drag only the tooltip and status text update.
			if (scrollBarEvent == SWT.NONE || rowsetCount < SMALL_RS_COUNT) {
				// An uncached row that was the last one clicked but is no longer selected is
				// skipped rather than reloaded.
				if (!model.isRowInCache(index) && lastSelectedIndex == index && !isSelected(index)) {
					return;
				}

				if (model.isRowInCache(index)) {
					Object rowObj = model.getRow(index);
					if (rowObj != null) {
						tableViewer.replace(rowObj, index);
					}
				} else if (!this.fetchingData) {
					// Reloads are skipped while fetchingData is set, so they do not overlap.
					SQLEditorBackgroundTaskExecutor.INSTANCE.reloadCache(this.ctx, this, index);
				}
			}

			// Displayed numbers are 1-based: index 0 shows as row 1.
			displayToolTip(index+1);
			showRowCount(index+1, rowsetCount);
			
		} catch (SQLException e) {
			// The row could not be read, so show an empty grid and the error
			rowsetCount = 0;
			tableViewer.setItemCount(0);
			DataGrid dataGrid = DataGrid.getPageInstance(ctx.getWindow());
			if (dataGrid != null) {
				dataGrid.setStatusAreaText(e.toString());
			}
		}
	}

	public void initializeModel() {
		// Need to set the # of records, so the table viewer touches all the records
		//  so the scrollbar size represents all the records
		if (tableModel.getDataGridState() != null) {
			// The saved top index is restored only if the known count reaches it; the item count
			// is set first so the scrollbar spans every known row and the top index is valid.
			if (model.getKnownCount() >= tableModel.getDataGridState().getTopIndex()) {
				
				tableViewer.getTable().setItemCount(model.getKnownCount());
				tableViewer.getTable().setTopIndex(tableModel.getDataGridState().getTopIndex());
			}
		}

		addScrollBarListeners();
		
		// The last argument is true only when no grid state was saved.
		SQLEditorBackgroundTaskExecutor.INSTANCE.loadGridData(ctx, this, tableModel.getDataGridState() == null);

	}
	
	synchronized int getRowSetCount() throws SQLException {
		return model.getCount();
	}
	
	void setRowsetCount(int rc) {
		this.rowsetCount = rc;
	}
	
	void setFetchingData(boolean b) {
		fetchingData  = b;
	}
	
	/**
	 * Show the selected row and the row count in the data grid status area
	 */
	void showRowCount(int selectedRow, int newCount) {
		DataGrid dataGrid = DataGrid.getPageInstance(ctx.getWindow());
		if (dataGrid == null) {
			return;
		}
		
		// The status text uses the table's own selection index; with nothing selected it is
		// cleared.
		int realSelectedRow = tableViewer.getTable().getSelectionIndex();
		if (realSelectedRow < 0) {
			dataGrid.setStatusAreaText("");
		} else {
			realSelectedRow++;
			// When extraRecords is set, the count gets a trailing plus, so 5000 shows as "5000+".
			String count = extraRecords ? newCount+"+" : String.valueOf(newCount);
			dataGrid.setStatusAreaText(Messages.SQLDM_FETCH_ROWS_STATUS.get(new Object[] { new Integer(realSelectedRow), count } ));
		} 
	}
	
	private boolean isSelected(int index) {
		// Scans every selected index for a match.
		int[] selRows = tableViewer.getTable().getSelectionIndices();
		for (int i : selRows) {
			if (i == index) {
				return true;
			}
		}
		return false;
	}
}
