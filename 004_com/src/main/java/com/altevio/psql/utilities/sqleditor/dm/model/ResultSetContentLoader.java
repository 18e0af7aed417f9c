package com.altevio.psql.utilities.sqleditor.dm.model;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;
import com.altevio.ui.views.datagrid.DataGrid;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;

/**
 * ResultSetContentLoader class helps loading elements in chunks into the viewer.
 * Initial load of elements in the viewer is governed by INITIAL_FETCH_SIZE.
 * More elements are added to the viewer table by FETCH_SIZE.
 */
public class ResultSetContentLoader {

	// # of rows fetched initially
	private static int INITIAL_FETCH_SIZE = 100;
	// # of rows fetched every time when viewer is scrolled-down
	private static int FETCH_SIZE = 50;
	// Table model that is notified of added rows
	private ResultSetTableModel tableModel;
	// ResultSetModel is responsible for accessing the resultset
	private ResultSetModel model;
	// TableViewer is the DataDriven table
	private TableViewer tableViewer;
	// The viewer's SWT table
	private Table table;
	// Table's vertical scroll bar
	private ScrollBar vsb;
	// # of rows that are added to the viewer table
	private int retrievedCnt = 0;
	// Index of the topmost visible row
	private int topIndex = 0;
	// Indicates if we are in a fetchAll operation
	private boolean fetchAllState = false;
	
	/**
	 * Set once when the class loads. When true, the scroll bar's thumb, maximum and selection are
	 * divided by the row height (item height plus grid line width) to turn them into row counts.
	 */
	private static boolean OSLinux = false;
	
	// Determines the OS flavor
	static {
		String osName = System.getProperty("os.name").toLowerCase();
        if (osName != null && osName.indexOf("linux") != -1) {
        	OSLinux = true;
        }
	}
	
	/* Constructor */
	public ResultSetContentLoader(ResultSetTableModel tableModel, ResultSetModel model) {
		this.tableModel = tableModel;
		this.model = model;
	}

	/**
	 * Sets tableviewer and adds listeners to viewer's vertical scroll bar. Also 
	 * adds listeners to the table which are notified when a new row is selected
	 * @param viewer 
	 */
	public void setTableViewer(TableViewer viewer) {
		this.tableViewer = viewer;
		this.table = tableViewer.getTable();
		this.vsb = table.getVerticalBar();
		vsb.addSelectionListener(new ScrollBarHandler());
		tableViewer.addSelectionChangedListener(new TableSelectionChangedHandler());
	}

	/*--------------------------------CONTENT FETCH METHODS -----------------------------------*/

	// This method fetches initial content for the viewer, i.e. at least
	// INITIAL_FETCH_SIZE elements or all cached elements.
	public Object[] loadInitialContent() {
		// Reset first, because fetchRows adds to retrievedCnt and a reload starts again from row
		// 1.
		retrievedCnt = 0;			
		topIndex = getScrollBarSelection();
		// For example, with 30 cached rows this fetches rows 1 to 100, and with 250 cached rows it
		// fetches rows 1 to 250.
		return fetchRows(1, Math.max(INITIAL_FETCH_SIZE, model.getCachedCount()));
	}
	
	public void dispose() {
		
	}
	
	/**
	 * Does nothing once the result set is at EOF, because no further row exists to refill the
	 * view.
	 */
	void rowDeleted(int i) {
		if (model.isEOF()) {
			return;
		}
		// Fetch one more row to maintain view size after a row delete
		Object[] addedRows = fetchNextRows(1);
		if (addedRows.length > 0) {
			tableModel.fireElementsAddedEvent(addedRows);
		}
	}
	
	// This method fetches the next 'count' elements from the resultset.
	private Object[] fetchNextRows(int count) {
		// For example, with retrievedCnt 100 and count 50, this asks for rows 101 to 150.
		return fetchRows(retrievedCnt + 1, retrievedCnt + count);
	}
	
	/**
	 * retrievedCnt grows only by the rows actually returned, which can be fewer than requested
	 * near the end. On SQLException the error dialog is shown, an empty array is returned and the
	 * count is unchanged.
	 */
	private Object[] fetchRows(int lo, int hi) {
		try {
			List rows = model.getRows(lo, hi);
			retrievedCnt += rows.size();
			showRowsFetchedCnt();
			return rows.toArray();
		}
		catch(SQLException e) {
			showError(e);
		}
		return new Object[] {};
	}

	private void showRowsFetchedCnt() {
		DataGrid view = DataGrid.getPageInstance();
		if (view != null) {
			view.setStatusAreaText(Messages.SQLDM_FETCH_ROWS_STATUS.get(new Integer(retrievedCnt)));
		}
	}
	
	private void showError(Exception ex) {
		SqlEditorPlugin.getDefault().showDialogAndLog(ex);
	}
	
	/**
	 * ScrollBar Handler class is notified of all selection events on the table's scrollbar.
	 * Event is further delegated to *Handler methods based on type of the event. 
	 */
	class ScrollBarHandler extends SelectionAdapter {
		public void widgetSelected(SelectionEvent event)
		{
			if (model.isEOF()) {
				// no need to fire events as all rows are fetched.
				return;
			}			
			
			switch(event.detail) {
			case SWT.ARROW_DOWN:
				handleArrowDown();
				break;
			case SWT.ARROW_UP:
				topIndex = getScrollBarSelection();
				break;
			case SWT.PAGE_DOWN:
				// A page step moves by the visible rows plus one.
				handlePageDown(getVisibleRows() + 1);
				break;
			case SWT.PAGE_UP:
				topIndex = getScrollBarSelection();
				break;
			case SWT.DRAG:
				handleDrag();	
				break;
			default:
				defaultScrollBarHandler();
			}
		}

		/**
		 * If the selection moved by exactly one row or one page it is handled as that step, and
		 * any other move is handled as a drag. For example, with topIndex 10 and 20 visible rows,
		 * a selection of 31 counts as a page down.
		 */
		private void defaultScrollBarHandler(){
			// Infers the kind of scrolling from the change of the selection
			int selection = getScrollBarSelection();
			
			// was a SWT.ARROW_UP event ?
			if (selection - topIndex == -1) {
				topIndex = getScrollBarSelection();
				return;
			}
			
			// was a SWT.ARROW_DOWN event ?
			if (selection - topIndex == 1) {
				handleArrowDown();
				return;
			}
			
			// was a SWT.PAGE_UP event ?
			if (selection < topIndex){
				if ((topIndex + getVisibleRows() + 1) - selection == 0){
					topIndex = getScrollBarSelection();					
					return;
				}
			}

			// was a SWT.PAGE_DOWN event ?
			if (selection > topIndex){
				if (selection - (topIndex + getVisibleRows() + 1) == 0){
					handlePageDown(getVisibleRows() + 1);					
					return;
				}
			}
			
			handleDrag();
		}
		
		private void handleDrag(){			
			// Ignore drag events if we are already in a fetchall op.
			if (inFetchAllOp()) {
				return;
			}
			
			/* FetchAll should also work if user drags the scroll-bar
			 * manually and stops dragging it at scroll-bar's end 
			 */
			if ((getVisibleRows() + getScrollBarSelection()) >= getScrollBarMaximum())
			{
				IStatusLineManager statusManager = getStatusManager();
				statusManager.setCancelEnabled(true);
				statusManager.getProgressMonitor().setCanceled(false);
				IProgressMonitor monitor = statusManager.getProgressMonitor();
				try {
					// When the remaining count is not positive, 1000 is used only as the list's
					// starting capacity and the monitor runs without a known total.
					int totalCnt = model.getRemainingRowCount(retrievedCnt + 1);
					if (totalCnt > 0) { 			
						// start a progress monitor with fetching the rows as the task
						monitor.beginTask(Messages.SQLDM_FETCH_ROWS_TASK.get(new Integer(totalCnt)), totalCnt);
					} else {
						totalCnt = 1000;
						monitor.beginTask(Messages.SQLDM_FETCH_ROWS_TASK.get("UNKNOWN"), IProgressMonitor.UNKNOWN);
					}
					Thread t = new Thread(new FetchAll(monitor, totalCnt));
					// The rows are fetched off the UI thread, so every widget update from this
					// thread goes through asyncExec.
					t.setPriority(Thread.MIN_PRIORITY);
					setFetchAllOpState(true);
					t.start();
				}
				catch(Exception e) {
					showError(e);	
				}
			} 
			else {			
				topIndex = getScrollBarSelection();
			}			
		}
		
		// RUNNABLE class to fetch all remaining rows in the resultset. This class is used
		// by the drag event handler.
		class FetchAll implements Runnable {
			
			private IProgressMonitor monitor;
			private List rows;
			private boolean canceled = false;
			
			FetchAll(IProgressMonitor monitor, int initialCapacity) {
				this.monitor = monitor;
				rows = new ArrayList(initialCapacity);
			}
			
			public void run() {
				Table table = tableViewer.getTable();
				// While this flag is set, drag events are ignored, so a second fetch-all cannot
				// start.
				setFetchAllOpState(true);
				try {
					Iterator items = model.iterator(retrievedCnt + 1);
					int blockSize = 0;
					while(items.hasNext()) {
						rows.add(items.next());
						retrievedCnt++;
						// Progress is posted every 100 rows, which matches monitor.worked(100).
						if (++blockSize % 100  == 0) {
							table.getDisplay().asyncExec(new ProgressNotifier());
						}
						// Cancel is checked after each row, and the rows already read are still
						// added to the table.
						if (monitor.isCanceled()) {
							canceled = true;
							break;
						}
					}					
				}
				catch(SQLException e) {
					table.getDisplay().asyncExec(new ErrorNotifier(e));
				}
				catch(SQLRuntimeException e) {
					// The cause is cast to SQLException, so it must be one.
					table.getDisplay().asyncExec(new ErrorNotifier((SQLException)e.getCause()));
				}
				finally{
					// Runs on error and on cancel as well, so the flag is cleared, the collected
					// rows are added and the monitor is closed.
					setFetchAllOpState(false);
					table.getDisplay().asyncExec(new OperationCompletedNotifier());
				}
			}
			
			class ErrorNotifier implements Runnable {
				
				private Exception ex;
				
				ErrorNotifier(Exception ex) {
					this.ex = ex;
				}
				
				public void run() {
					showError(ex);
				}
			}
			
			class ProgressNotifier implements Runnable {
				public void run() {
					monitor.worked(100);
					showRowsFetchedCnt();
				}
			}
			
			class OperationCompletedNotifier implements Runnable {
				public void run() {
					showRowsFetchedCnt();
					// The rows are added all at once on the UI thread after the fetch ends.
					addRows(rows.toArray());
					monitor.done();
					if (!canceled) {
						table.showItem(table.getItem(table.getItemCount() - 1));
					} else {
						// After a cancel the table shows the row 100 (2 * FETCH_SIZE) from the
						// end. For example, with 350 items it shows item 250.
						table.showItem(table.getItem(table.getItemCount() - FETCH_SIZE*2));
						topIndex = getScrollBarSelection() + 1;
					}
				}
			}			
		}
	}
	
	// Handles an ARROW_DOWN step, fetching more rows when near the end
	private void handleArrowDown()
	{
		// For example, with topIndex 40, 20 visible rows and retrievedCnt 100, bottom + 1 is 61,
		// which is not below 50, so rows 101 to 150 are fetched. With topIndex 20 nothing is
		// fetched.
		topIndex++;
		if ((getBottomIndex() + 1) < (retrievedCnt - FETCH_SIZE))
			return;
		if (inFetchAllOp())
			return;
		
		Object[] newRows = fetchRows(retrievedCnt + 1, retrievedCnt + FETCH_SIZE);
		if (newRows.length == 0) {
			return;
		}	
		addRows(newRows);			
	}	
	
	private void addRows(Object[] newRows) {
		tableModel.fireElementsAddedEvent(newRows);
	}
	
	private int getBottomIndex() {
		return topIndex + getVisibleRows();
	}
	
	/**
	 * Synchronized because the FetchAll thread writes the flag while the UI thread reads it.
	 */
	private synchronized void setFetchAllOpState(boolean state) {
		fetchAllState = state;
	}
	
	private synchronized boolean inFetchAllOp() {
		return fetchAllState;
	}
	
	private void handlePageDown(int visibleRowsCnt){
		// When fetched rows remain below the view, only the top index moves. If a fetch returns
		// nothing, topIndex stays unchanged.
		if ((getBottomIndex() + 1) < (retrievedCnt - FETCH_SIZE)) {
			topIndex += visibleRowsCnt;
			return;
		}
		if (inFetchAllOp())
			return;

		Object[] newRows = fetchRows(retrievedCnt + 1, retrievedCnt + FETCH_SIZE);

		if (newRows.length == 0)
			return;

		addRows(newRows);
		topIndex += visibleRowsCnt;
		tableViewer.getTable().setTopIndex(topIndex);
	}
	
	class TableSelectionChangedHandler implements ISelectionChangedListener
	{
		public void selectionChanged(SelectionChangedEvent event)
		{		  
			int newSelIndx = tableViewer.getTable().getSelectionIndex();

			// no selection: take the top-index from the table
			if (newSelIndx < 0){
				topIndex = table.getTopIndex();
				return;
			}
			
			/**
			 * Selecting above the top row moves the top-index up. Rows are
			 * paged in when the selected row is one past the visible rows and
			 * beyond the bottom index, and an arrow-down step is taken when
			 * the scroll bar is below the top-index.
			 */
			if (newSelIndx < topIndex){ 
				topIndex = newSelIndx;
			}
			else if ((newSelIndx - getScrollBarSelection()) == getVisibleRows()){
				if (newSelIndx > getBottomIndex()){
					handlePageDown(getVisibleRows());
				}
			}
			else if (getScrollBarSelection() > topIndex){
				handleArrowDown();
			}
		}		
	}
	
	private IStatusLineManager getStatusManager() {
		DataGrid view = DataGrid.getPageInstance();
		// Unlike showRowsFetchedCnt, there is no null check here, so a DataGrid page must exist.
		return view.getViewSite().getActionBars().getStatusLineManager();
	}
	
	private int getVisibleRows(){
		int visibleRows = vsb.getThumb();
		if (OSLinux)
			visibleRows = convertFromPixelToLine(visibleRows) - 1;		
		return visibleRows;
	}
	
	private int getScrollBarMaximum(){
		int scrMax = vsb. getMaximum();
		if (OSLinux)
			scrMax = convertFromPixelToLine(scrMax) - 1;
		return scrMax;
	}
	
	private int getScrollBarSelection(){
		int scrSel = vsb. getSelection();
		if (OSLinux)
			scrSel = convertFromPixelToLine(scrSel) + 1;
		return scrSel;
	}

	private int convertFromPixelToLine(int value){
		// Integer division, so a partial row rounds down.
		return (value / (table.getItemHeight() + table.getGridLineWidth()));
	}
}
