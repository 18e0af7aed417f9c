/*
 * Keeps the per-window state of the SQL execution controller: each workbench window gets a
 * WindowInfo that caches its data grid view and text output view and maps editor inputs to an
 * EditorInfo holding the editor's database and grid model. Most methods go through getWindowInfo,
 * which creates a window's entry on first use. On that first use it also registers the controller
 * as a part listener and a window listener. Views are looked up by view id, opened when absent,
 * and cached until dataGridClosed or removeWindow clears them. Grid models are disposed as editor
 * entries are replaced or removed.
 */
package com.altevio.psql.utilities.sqleditor.dm.controller;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.sqleditor.dm.ISQLSource;
import com.altevio.psql.utilities.sqleditor.dm.SQLExecutionContext;
import com.altevio.psql.utilities.sqleditor.dm.model.ResultSetModel;
import com.altevio.psql.utilities.sqleditor.dm.model.ResultSetTableModel;
import com.altevio.ui.views.datagrid.DataGrid;
import com.altevio.ui.views.datagrid.IDataGridModel;
import com.altevio.ui.views.textoutput.TextOutput;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ControllerModel {

	/**
	 * Entries are created only by getWindowInfo and dropped only by removeWindow;
	 * ConcurrentHashMap rejects null keys, hence the active-window fallback there.
	 */
	private Map<IWorkbenchWindow,WindowInfo> windowMap = new ConcurrentHashMap<IWorkbenchWindow,WindowInfo>();
	
	private SQLDMExecutionController controller;
	
	/**
	 * A single flag for all windows, not one per window; dataGridClosed resets it.
	 */
	private boolean showGrid=false;

	
	ControllerModel(SQLDMExecutionController controller){
		// The controller is held only to be registered as a part and window listener in
		// getWindowInfo.
		this.controller = controller;
	}
	
	EditorInfo createEditorInfo() {
		return new ControllerModel.EditorInfo();
	}


	void addEditorInfo(IWorkbenchWindow window, IEditorInput input, IDatabase db, IDataGridModel dataModel) {
		// Replaces any earlier entry for the same input in that window. The replaced grid model is
		// disposed here only when its disposeOnDeactivate() returns false.
		EditorInfo editorInfo = new ControllerModel.EditorInfo();
		editorInfo.database = db;
		editorInfo.gridModel = dataModel;
		//there can be only one
		EditorInfo oldEi = getWindowInfo(window).editorInfoMap.put(input, editorInfo);
		if(null != oldEi && null != oldEi.gridModel && !oldEi.gridModel.disposeOnDeactivate()) {
			oldEi.gridModel.dispose();
		}
	}

	void setDataGridReadonly(IDatabase db, boolean readOnly, Object ignoreExPart) {
		// Only grids whose model's database is the same instance as db are changed. The grid equal
		// to ignoreExPart is skipped, and a grid whose table model is itself read-only keeps its
		// state.
		for ( Map.Entry<IWorkbenchWindow, WindowInfo> entry: windowMap.entrySet()) {
			WindowInfo wi = entry.getValue();
			DataGrid dg = wi.getDataGrid();
			if(null != dg && null != dg.getModel() && ignoreExPart != dg) {
				// The grid's model must be a ResultSetTableModel; any other model type makes this
				// cast throw ClassCastException.
				ResultSetTableModel model = (ResultSetTableModel) (dg).getModel();
				if (model.getModel().getDatabase() == db) {
					if (!model.isReadOnly()) {
						dg.setReadonly(readOnly);
					}
				}
			}

		}
	}


	//this may create the grid as well.
	DataGrid getDataGrid(IWorkbenchWindow window) {
		// Passes create=true, so a missing grid view is opened.
		return getDataGrid(window, true);
	}

	DataGrid getDataGrid(IWorkbenchWindow window, boolean create) {
		
		// With create false, or when the view fails to open, the result can be null.
		WindowInfo wi = getWindowInfo(window);
		DataGrid ipv = wi.dg;
		if(create && ipv == null) {
			try {
				IWorkbenchPage page = getPageForView(window);
				IViewReference part = page.findViewReference("com.altevio.ui.views.datagrid.DataGrid");
				if(part == null) {
					// VIEW_VISIBLE opens the view without activating it; the reference is then
					// looked up again because showView is what creates it.
					page.showView("com.altevio.ui.views.datagrid.DataGrid", null, IWorkbenchPage.VIEW_VISIBLE);			
					part = page.findViewReference("com.altevio.ui.views.datagrid.DataGrid");
				}
				ipv = (DataGrid) part.getView(true);
				wi.dg = ipv;
			} catch (PartInitException e) {
				// The failure is only logged, so ipv stays null and the cache is left empty.
				ControllerSupport.logError(e);
			}
			return ipv;
		}
		else {
			return ipv;
		}
	}
	
	void dataGridClosed(IWorkbenchPart part) {
		// Clearing the cached grid makes the next getDataGrid call find or reopen the view.
		setShowGrid(false);
		setDataGrid(part.getSite().getWorkbenchWindow(), null);
	}

	boolean getShowGrid() {
		return showGrid;
	}

	void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	boolean isDataGridShowing(IWorkbenchWindow window) {
		IWorkbenchPage page = getPageForView(window);
		boolean result = false;
		// Asks the page rather than the cache, so a grid view opened elsewhere also counts as
		// showing.
		IViewReference ipv = page.findViewReference("com.altevio.ui.views.datagrid.DataGrid");
		if(ipv != null) {
			result = true;
		}
		return result;
	}

	void setDataGrid(IWorkbenchWindow window, DataGrid ipv){
		WindowInfo wi = getWindowInfo(window);
		if(null != wi) {
			wi.setDataGrid(ipv);
		}
	}
	
	void setTextOutputView(IWorkbenchWindow window, TextOutput tov) {
		WindowInfo wi = getWindowInfo(window);
		if(null != wi) {
			wi.setTextOutputView(tov);	
		}
	}

	TextOutput getTextOutputView(IWorkbenchWindow window) {
		// Unlike getDataGrid, this always opens the view when needed and brings it to the top,
		// even when it was already cached.
		IWorkbenchPage page = window.getActivePage();
		WindowInfo wi = getWindowInfo(window);
		TextOutput tov = wi.tov;
		if(tov != null) {
			page.bringToTop(tov);
			return tov;
		}
		try {
				IViewReference part = page.findViewReference("com.altevio.ui.views.textoutput.TextOutput");
				if(part == null) {
					page.showView("com.altevio.ui.views.textoutput.TextOutput", null, IWorkbenchPage.VIEW_VISIBLE);			
					part = page.findViewReference("com.altevio.ui.views.textoutput.TextOutput");
				}
				tov = (TextOutput) part.getView(true);
				wi.tov = tov;
		} catch (PartInitException e) {
			ControllerSupport.logError(e);
		}
		page.bringToTop(tov);
		return tov;
	}

	IWorkbenchPage getPageForView(IWorkbenchWindow window) { 
		// A null window falls back to the active window, matching getWindowInfo.
		if(window == null) {
				window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		return window.getActivePage();
	}
	
	IDatabase getEditorDatabase(ISQLSource editor) {
		return editor.getDatabase();
	}
	
	ControllerModel.EditorInfo getEditorInfo(ISQLSource editor) {
		// Returns null when no entry was added for this input, although the window's entry is
		// still created as a side effect.
		IEditorInput input = editor.getEditorInput();
		return getWindowInfo(editor.getSite().getWorkbenchWindow()).editorInfoMap.get(input);
	}

	void removeEditorGridModel(ISQLSource editor) {
		// Disposes only the grid model; the entry and its database stay, unlike removeEditorInfo.
		if(null == editor){
			return;
		}
		ControllerModel.EditorInfo ei = getEditorInfo(editor);
		if(null != ei && null != ei.gridModel) {
			ei.gridModel.dispose();
			ei.gridModel = null;
		}
	}

	void removeEditorInfo(ISQLSource editor) {
		if(null == editor){
			return;
		}
		ControllerModel.EditorInfo ei = getEditorInfo(editor);
		if(null != ei){
			if(null != ei.gridModel){
				ei.gridModel.dispose();
				ei.gridModel = null;
			}
			// The map is keyed by editor input, so the entry is removed by that input rather than
			// by the EditorInfo object.
			getWindowInfo(editor.getSite().getWorkbenchWindow()).editorInfoMap.remove(editor.getEditorInput());
		}
	}
	
	void removeWindow(IWorkbenchWindow window) {
		// A later getWindowInfo for this window registers the listeners again and starts with
		// empty state.
		windowMap.remove(window);
	}

	ControllerModel.WindowInfo getWindowInfo(IWorkbenchWindow window) {
		//If this code is being invoked via an action for a view then it is possible that the 
		//window passed in ie from the part site will be null because its unopened
		//so just assume the active as this will work
		IWorkbench wb = PlatformUI.getWorkbench();
		if(window == null) {
			window = wb.getActiveWorkbenchWindow();
		}
		// The window is registered only on its first lookup, so later calls add no duplicate
		// listeners. Only the page active at that time gets the part listener.
		if(!windowMap.containsKey(window)){
			window.getActivePage().addPartListener(controller);
			wb.addWindowListener(controller);
		}
		ControllerModel.WindowInfo wi = windowMap.get(window);
		if(wi == null) {
			wi = new ControllerModel.WindowInfo();
			windowMap.put(window, wi);
		}
		return wi;
	}
	
	ControllerModel.WindowInfo getWindowInfo(IWorkbenchPart part) {
		return getWindowInfo(part.getSite().getWorkbenchWindow());
	}
	
	//clients must dispose
	IDataGridModel createDataGridModel(IDatabase db,  Statement stmt, String stmtText, String modelName, SQLExecutionContext runContext) {
		// Wraps the statement's current result set. With no result set it closes the statement and
		// returns null; on success neither the statement nor the result set is closed here. On any
		// exception it shows the error, closes both and returns null, since tm is assigned last.
		ResultSetTableModel tm = null;
		ResultSet results = null;
		try {
			results = stmt.getResultSet();
			// the statement may have executed without producing a result set
			if(null == results) {
				stmt.close();
				return null;
			}
			ResultSetModel model = new ResultSetModel(db, results, stmtText);
			tm = new ResultSetTableModel(modelName, model, runContext);
		} catch (Exception e) {
			ControllerSupport.showError(e);
			try {
				if(null != results) {
					results.close();
				}
				stmt.close();
			} catch (Exception closeError) {
				// nothing more can be done with a statement that fails to close
			}
		}
		return tm;
	}


	
	/**
	 * One editor input's database and grid model; setGridModel disposes the previous model before
	 * storing the new one.
	 */
	class EditorInfo { 
		private IDataGridModel gridModel;
		private IDatabase database;

		public IDataGridModel getGridModel() {
			return gridModel;
		}

		public IDatabase getDatabase() {
			return database;
		}

		public void setGridModel(IDataGridModel gridModel) {
			if(this.gridModel != null){
				this.gridModel.dispose();
			}
			this.gridModel = gridModel;
		}
	}
	
	
	class WindowInfo {
		
		/**
		 * Set only through setPage; the two view setters refresh it only once it is non-null.
		 */
		private IWorkbenchPage page;
		private TextOutput tov;
		private DataGrid dg; 
		private Map<IEditorInput, ControllerModel.EditorInfo> editorInfoMap = new ConcurrentHashMap<IEditorInput, ControllerModel.EditorInfo>();
			
		public WindowInfo(){
			
		}
		
		public void setPage(IWorkbenchPage page) {
			this.page = page;
		}

		public IWorkbenchPage getPage() {
			return page;
		}

		public DataGrid getDataGrid() {
			return dg;
		}

		public void setDataGrid(DataGrid pv) {
			dg = pv;
			// The page is replaced by the view window's active page only when a page is already
			// set.
			if(pv != null && page !=null) { //page could be null during recover
				page = pv.getWorkbenchWindow().getActivePage();
			}
		}
		
		
		public TextOutput getTextOutputView() {
			return tov;
		}
		
		public void setTextOutputView(TextOutput tv) {
			tov = tv;
			if(tov != null && page !=null) {
				page = tv.getWorkbenchWindow().getActivePage();
			}			
		}
			
	}
	
}
