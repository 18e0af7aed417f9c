/*
 * Drives keyboard and mouse navigation of an SWT TableCursor over a JFace table and keeps one
 * in-place cell editor on the cursor's cell. Key, traverse, mouse and edit-completion events first
 * call applyEdits to push any changed editor value into the model. They then move curRow/curCol
 * through next, prev, up, down, pageUp or pageDown, and call setEditor to build a fresh editor if
 * the model says the new cell is editable. curRow and curCol are shared by every move and by
 * applyEdits, so applyEdits has to run before they change. Text validators and the optional
 * message handler report validity, and a model refresh drops the open editor.
 */
package com.altevio.ui.internal.table;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;
import com.altevio.ui.table.IDynamicTableModel;
import com.altevio.ui.table.IMessageHandler;
import com.altevio.ui.table.editors.CheckBoxCellEditor;
import com.altevio.ui.table.editors.ComboCellEditor;
import com.altevio.ui.table.editors.ITableCellEditor;
import com.altevio.ui.table.editors.TextCellEditor;
import com.altevio.ui.table.events.EditCompleteEvent;
import com.altevio.ui.table.events.EditCompletionListener;
import com.altevio.ui.table.events.TableModelAdapter;
import com.altevio.ui.table.events.TableModelEvent;
import com.altevio.ui.table.events.TableModelListener;
import com.altevio.ui.util.StringHelper;
import com.altevio.ui.validaters.ITextInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class TableTraversalManager extends MouseAdapter implements TraverseListener, FocusListener, EditCompletionListener, TextChangeListener, KeyListener {
	
	/**
	 * Key under which the background for invalid input is stored in the shared color registry.
	 */
	private static final String INVALID_COLOR = "INVALID_COLOR";                //$NON-NLS-1$
	/**
	 * Static, so one registry and its color serve every instance.
	 */
	private static ColorRegistry colReg = new ColorRegistry();
	
	static  {
		colReg.put(INVALID_COLOR, new RGB(0xff, 0xf0, 0xf0));    
	}
	
	private IDynamicTableModel model;
	private TableViewer tableViewer;
	private TableCursor cursor;
	private Table table;
	/**
	 * Places the active editor control over the cursor, stretched to fill the cell in both
	 * directions.
	 */
	private ControlEditor editor;
	/**
	 * The single live editor; null when the current cell is not editable or after
	 * removeCellEditor, and replaced on every setEditor call.
	 */
	private ITableCellEditor cellEditor;
	/**
	 * When true, next and prev step over cells the model reports as not editable.
	 */
	private boolean skipReadonly;
	private TableModelListener refreshListener;
	private ITextInputValidater validater;
	private IMessageHandler messageHandler;
	
	/**
	 * Cell the editor belongs to, with -1 meaning no cell chosen yet; applyEdits writes into this
	 * cell, so it must still name the old cell when that method runs.
	 */
	private int curCol = -1;
	private int curRow = -1;

	/**
	 * Listens for traverse, key and mouse events on the cursor, mouse events on the table and
	 * refresh events on the model; dispose removes only the model listener and the editor.
	 */
	public TableTraversalManager(IDynamicTableModel model, TableViewer tableViewer, TableCursor cursor, boolean skipReadonly) {
		this.model = model;
		this.tableViewer = tableViewer;
		this.cursor = cursor;
		this.skipReadonly = skipReadonly;
		this.table =(Table)cursor.getParent();
		cursor.addTraverseListener(this);
		cursor.addKeyListener(this);         
		cursor.addMouseListener(this);
		tableViewer.getTable().addMouseListener(this);
		editor = new ControlEditor(cursor);
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		refreshListener = new ModelRefreshListener();
		model.addTableModelListener(refreshListener);
	}

	public void setMessageHandler(IMessageHandler handler) {
		this.messageHandler = handler;
	}

	/**
	 * Forgets the current cell, so no cell counts as current until the next click or move.
	 */
	public void resetCursor() {
		curCol = -1;
		curRow = -1;
		cursor.setVisible(false);
		cursor.setVisible(true);
	}

	/**
	 * doit is cleared even when the move fails, so the widget's default page handling never runs.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.PAGE_DOWN) {
			applyEdits();
			if(pageDown(event.widget)) {               
				setEditor();
			}
			event.doit = false;
		}
		else if (event.keyCode  == SWT.PAGE_UP) {
			applyEdits();
			if(pageUp(event.widget)) {         
				setEditor();
			}
			event.doit = false;
		}
	}

	public void keyReleased(KeyEvent e) {
		// do nothing
	}

	/**
	 * Tab and Shift+Tab cancel the default traversal only when a move happened, so at either end
	 * of the table focus can leave it; arrow keys are consumed unless a combo editor owns them.
	 */
	public void keyTraversed(TraverseEvent event) {
		if (event.detail == SWT.TRAVERSE_TAB_NEXT && event.stateMask == 0) {
			applyEdits();
			if(next()) {
				setEditor();
				event.doit = false;
			}
		}
		else if (event.detail == SWT.TRAVERSE_TAB_PREVIOUS && (event.stateMask == SWT.SHIFT || event.stateMask == 0)) {
			applyEdits();
			if(prev()) {
				setEditor();
				event.doit = false;
			}
		}
		else if (event.keyCode == SWT.ARROW_DOWN) {
			// A combo editor keeps the arrow keys for its own list, so the event is left untouched
			// and nothing is committed.
			if (editorOwnsArrowTraversal()) {
				return;
			}
			applyEdits();
			if(down(event.widget)) {
				setEditor();
			}
			event.doit = false;
		}
		else if (event.keyCode == SWT.ARROW_UP) {
			if (editorOwnsArrowTraversal()) {
				return;
			}
			applyEdits();
			if(up(event.widget)) {
				setEditor();
			}
			event.doit = false;
		}
		else if (event.keyCode == SWT.ESC) {
			// Escape inside a text editor reverts its contents instead of moving.
			if (event.widget instanceof Text) {
				cellEditor.restore();  
			}
		}                                 	
	}
	
	public int getCurrentRow() {
		return curRow;
	}

	public void dispose() {
		model.removeTableModelListener(refreshListener);
		removeCellEditor();
	}

	public void mouseUp(MouseEvent event) {
		
		// Any button but the first, or a click with Shift or Ctrl, hides the cursor and drops the
		// editor without committing its contents.
		if (event.button != 1 || ((event.stateMask & SWT.SHIFT) != 0) || ((event.stateMask & SWT.CTRL) != 0)){
			cursor.setVisible(false);
			removeCellEditor();
			return;
		}
		if (!cursor.isVisible()) {
			// A hidden cursor is first moved onto the clicked cell before being shown.
			setCursorPosition(new Point(event.x, event.y));
			cursor.setVisible(true);
		}
		
		// Store whatever's in the hot celleditor into the model.
		applyEdits();
		
		// Update our current location
		curCol = cursor.getColumn();             
		TableItem row = cursor.getRow();
		// The column is already updated, but with no row under the cursor no editor is built.
		if (row == null) {
			return;
		}
		curRow = table.indexOf(row);
		
		setEditor();
		// A click on a check box cell toggles it directly.
		if (cellEditor instanceof CheckBoxCellEditor) {
			((CheckBoxCellEditor)cellEditor).toggleState();
		}
	}

	public void focusGained(FocusEvent event) {
		//do nothing
	}
	
	/**
	 * Leaving the editor control commits its value; setEditor registers this listener on each new
	 * control.
	 */
	public void focusLost(FocusEvent event) {
		applyEdits();
	}

	/**
	 * After an editor signals completion, the value is committed and the next cell is chosen; if
	 * next finds none, setEditor rebuilds the editor on the same cell.
	 */
	public void editCompleted(EditCompleteEvent event) {
		applyEdits();
		next();
		setEditor();
	}

	public void vetoEventOccurred(VetoEvent event) {
		if (messageHandler != null) {
			messageHandler.showVetoResult(event.wasVetoed(), event.getVetoReason());
		}
	}

	public void validationEventOccurred(ValidationEvent event) {
		if (messageHandler != null) {
			messageHandler.showValidationResult(event.getValidState(), event.getInvalidReason());
		}
		// The editor background switches to the invalid color while the text fails validation and
		// back to the table background once it passes.
		setEditorBackground(cellEditor, event.getValidState());
	}

	private void setEditorBackground(ITableCellEditor editor, boolean valid) {
		editor.setBackground(valid ? table.getBackground() : colReg.get(INVALID_COLOR));
	}

	/**
	 * Writes only when the editor reports a change; on success markCurrent is called. If the
	 * content provider throws, the editor's value is restored, its control hidden and the error
	 * shown later on the UI thread.
	 */
	protected void applyEdits() {
		if (cellEditor == null) {
			return;
		}
		if (cellEditor.dataChanged()) {
			Object data = cellEditor.getCellData();
			Object elem = tableViewer.getElementAt(curRow);
			try {				
				model.getContentProvider().setCellData(elem, data, curRow, curCol);				
				cellEditor.markCurrent();
			}
			catch (Exception ex) {
				cellEditor.restore();
				cellEditor.getEditor().setVisible(false);
				showErrorAsync(Messages.TABLE_CELL_UPDATE_ERROR_TITLE.get(), ex);
			}
		}
	}

	protected void removeCellEditor() {
		if (cellEditor != null) {
			cellEditor.dispose();
			cellEditor = null;
		}
	}
	
	/**
	 * Always disposes the old editor first, so afterwards cellEditor is either null or a new
	 * editor for (curRow, curCol).
	 */
	protected void setEditor() {
		removeCellEditor();
		Object elem = tableViewer.getElementAt(curRow);
		if (model.isCellEditable(elem, curRow, curCol)) {
			cellEditor = model.getCellEditor(cursor, elem, curCol);
			validater = null;
			if (cellEditor instanceof TextCellEditor) {
				// Validators attach only to text editors, and the cast relies on a
				// TextCellEditor's control being a Text.
				validater = model.getCellTextValidater(elem, curCol);
				if (validater != null) {
					validater.setTextField((Text)cellEditor.getControl());
					validater.addTextChangedListener(this);
				}
			}
			cellEditor.addEditCompletionListener(this);

			Control control = cellEditor.getControl();
			Object value = null;

			// If reading the value fails, the error is shown and the editor starts from an empty
			// string.
			try {
				value = model.getContentProvider().getCellData(elem, curCol);
				setInitialValidState(value);
			}
			catch (Exception ex) {
				showError(ex);
				value = ""; //$NON-NLS-1$
			}
			cellEditor.setCellData(value);

			// Listening on the editor control too lets Tab, arrow and page keys work while
			// editing.
			control.addTraverseListener(this);
			control.addKeyListener(this);

			editor.setEditor(cellEditor.getEditor());
			control.setFocus();
			control.addFocusListener(this);
		}
	}
	
	private void setInitialValidState(Object value) {
		
		// Checks the starting text before any typing: null is checked as the empty string, and
		// leading or trailing whitespace is trimmed per the two preference flags. The message goes
		// to the handler even when null, and a non-null message marks the editor invalid.
		if (validater == null) {
			return;
		}
		String valueText = ""; //$NON-NLS-1$
		if (value != null) {
			valueText = value.toString();
			IPreferenceStore pref = Plugin.getDefault().getPreferenceStore();
			if (pref.getBoolean("datagrid.trimleading")) { //$NON-NLS-1$
				valueText = StringHelper.ltrim(valueText);
			}
			if (pref.getBoolean("datagrid.trimtrailing")) { //$NON-NLS-1$
				valueText = StringHelper.rtrim(valueText);
			}
		}
		String msg = validater.checkTextValid(valueText);
		if (messageHandler != null) {
			messageHandler.showInfoMessage(msg);
		}
		if (msg != null) {
			setEditorBackground(cellEditor, false);
		}
	}

	/**
	 * Row-major search starting just after the cursor's cell, or at (0,0) when the cursor has no
	 * row. Example with 3 columns: cursor at (1,2) gives column 3, which wraps to (2,0). With
	 * skipReadonly, non-editable cells are stepped over. Returns true only when the cell changed,
	 * and then moves the cursor there.
	 */
	protected boolean next() {
		int nextCol = curCol;
		int nextRow = curRow;
		TableItem row = cursor.getRow();
		if (row != null) {
			nextRow = table.indexOf(row);
			nextCol = cursor.getColumn() + 1;                     
		}
		else {
			nextCol = 0;
			nextRow = 0;
		}
		
		while (true) {
			if (nextCol >= table.getColumnCount()) {
				nextCol = 0;
				nextRow++;
			}
			if (nextRow >= table.getItemCount()) {
				// Running past the last row restores the current cell, so the method returns
				// false.
				nextRow = curRow;	
				nextCol = curCol;
				break;	
			}
			if (skipReadonly) {
				Object elem = tableViewer.getElementAt(nextRow);   
				if (!model.isCellEditable(elem, nextRow, nextCol)) {
					nextCol++;
					continue;
				}
			}
			break;
		}
		if (nextCol != curCol || nextRow != curRow) {
			curCol = nextCol; curRow = nextRow;
			cursor.setSelection(curRow, curCol);
			return true;
		}
		return false;
	}

	/**
	 * Mirror of next: column -1 wraps to the last column of the previous row. Example with 3
	 * columns: cursor at (2,0) gives (1,2). Moving before row 0 keeps the current cell and returns
	 * false.
	 */
	protected boolean prev() {
		int prevCol = curCol;
		int prevRow = curRow;
		TableItem row = cursor.getRow();
		if (row != null) {
			prevRow = table.indexOf(row);
			prevCol = cursor.getColumn() - 1;                     
		}
		else {
			prevCol = 0;
			prevRow = 0;
		}
		
		while (true) {
			if (prevCol < 0) {
				prevCol = table.getColumnCount() - 1;
				prevRow--;
			}
			if (prevRow < 0) {
				prevCol = curCol;
				prevRow = curRow; 
				break;
			}
			if (skipReadonly) {
				Object elem = tableViewer.getElementAt(prevRow);
				if (!model.isCellEditable(elem, prevRow, prevCol)) {
					prevCol--;
					continue;
				}
			}
			break;
		}
		if (prevCol != curCol || prevRow != curRow) {
			curCol = prevCol; curRow = prevRow;
			cursor.setSelection(curRow, curCol);
			return true;
		}
		return false;
	}

	protected boolean up(Widget widget) {
		// Moves one row up, keeping the cursor's column and selecting the row in the viewer. The
		// cursor itself is repositioned only when the event came from another widget, such as the
		// editor control.
		if (curRow <= 0) {
			return false;
		}
		curRow--;
		curCol = cursor.getColumn();
		tableViewer.setSelection(new StructuredSelection(tableViewer.getElementAt(curRow)));
		if (widget != cursor) {
			cursor.setSelection(curRow, curCol);
		}
		return true;
	}

	protected boolean down(Widget widget) {
		// Also true for an empty table, where -1 >= -1, so nothing moves.
		if (curRow >= table.getItemCount() - 1) {
			return false;
		}
		curRow++;
		curCol = cursor.getColumn();
		tableViewer.setSelection(new StructuredSelection(tableViewer.getElementAt(curRow)));
		if (widget != cursor) {
			cursor.setSelection(curRow, curCol);
		}
		return true;
	}

	/**
	 * The first press jumps to the top visible row; if already there, it moves one viewport up,
	 * clamped at 0. Example: top 20, viewport 10, current 25 gives 20, then 10 on the next press.
	 */
	protected boolean pageUp(Widget widget) {
		if (curRow == 0) {
			return false;
		}
		int pageRows = getTableViewportSize();                
		int topRow = table.getTopIndex();
		// The first page up
		if (curRow > topRow)
			curRow = topRow;
		else
			curRow = (curRow - pageRows) < 0 ? 0 : curRow - pageRows;
		curCol = cursor.getColumn();
		tableViewer.setSelection(new StructuredSelection(tableViewer.getElementAt(curRow)));
		cursor.setSelection(curRow, curCol);
		return true;
	}

	/**
	 * The first press jumps to the row just below the visible page; after that it moves one
	 * viewport at a time, clamped to the last row. Example: top 0, viewport 10, last 50: current 3
	 * gives 10; current 45 gives 50.
	 */
	protected boolean pageDown(Widget widget) {
		int last = table.getItemCount() - 1;
		if (curRow == last) {
			return false;
		}
		int pageRows = getTableViewportSize();
		int topRow = table.getTopIndex();

		// The first page down
		if (curRow < topRow + pageRows)
			curRow = (topRow + pageRows) > last ? last : topRow + pageRows;
		else
			curRow = (curRow + pageRows) > last ? last : curRow + pageRows;

		curCol = cursor.getColumn();
		Object obj = tableViewer.getElementAt(curRow);
		if (obj != null) {
			tableViewer.setSelection(new StructuredSelection(obj));
		}
		cursor.setSelection(curRow, curCol);
		return true;
	}

	protected boolean editorOwnsArrowTraversal() {
		return cellEditor != null && cellEditor instanceof ComboCellEditor;
	}
	
	/**
	 * Scans from the top visible row, cell by cell, for the one containing the point, and stops at
	 * the first cell whose top lies below the client area; a point outside every cell leaves the
	 * cursor unchanged.
	 */
	private void setCursorPosition(Point point) {
		Table tbl = tableViewer.getTable();
		Rectangle bounds = tbl.getClientArea();
		int columnCount = tbl.getColumnCount();
		int lastColumn = columnCount == 0 ? 0 : columnCount - 1;
		int topRow = tbl.getTopIndex();
		int bottomRow = tbl.getItemCount();
		for (int i = topRow; i < bottomRow; i++) {
			TableItem item = tbl.getItem(i);
			for (int j = 0; j <= lastColumn; j++) {
				Rectangle rect = item.getBounds(j);
				if (rect.y > bounds.y + bounds.height) {
					// Item lies below the visible area
					return;
				}
				if (rect.contains(point)) {
					cursor.setSelection(i, j);
					return;
				}
			}
		}
	}

	/**
	 * The message is queued with asyncExec to run on the display thread after the current event
	 * handling ends.
	 */
	private void showErrorAsync(String title, Exception ex) {
		if (messageHandler != null) {
			table.getDisplay().asyncExec(new AsyncErrorMessage(title, ex));
		}
	}

	private void showError(String title, Exception ex) {
		if (messageHandler != null) {
			messageHandler.showError(title, ex);
		}
	}

	private void showError(Exception ex) {
		if (messageHandler != null) {
			messageHandler.showError(ex);
		}
	}
	
	private int getTableViewportSize() {
		int height = 0;       
		if (table.getVerticalBar() != null) {
			height = table.getVerticalBar().getThumb();
		}
		
		// Linux workaround: the thumb is not given in rows there, so calculate it instead.
		String os = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
		if (os != null && os.indexOf("linux") != -1) { //$NON-NLS-1$
			height = height / (table.getItemHeight() + table.getGridLineWidth());
			// Leave one row at top.
			height--;
		}
		return height; 
	}

	/**
	 * Disposes the editor on refresh without calling applyEdits, so uncommitted text is discarded.
	 */
	class ModelRefreshListener extends TableModelAdapter {
		public void modelRefreshed(TableModelEvent event) {
			if (cellEditor != null) {
				cellEditor.dispose();
				cellEditor = null;
			}
		}
	}

	/**
	 * Carries the title and exception into the Runnable that showErrorAsync queues.
	 */
	class AsyncErrorMessage implements Runnable {
		private String title;
		private Exception ex;
		AsyncErrorMessage(String title, Exception ex) {
			this.title = title;
			this.ex = ex;
		}
		public void run() {
			messageHandler.showError(title, ex);
		}
	}

}
