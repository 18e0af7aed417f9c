/*
 * Provides the index tab of the table editor, where each table row is one index segment and an
 * index's first segment (position 0) also carries the index name and modifiable flag. Selecting a
 * cell builds a text, combo or checkbox editor in place and records the cell's old value.
 * saveControl then writes any changed value back to the segment or its parent index and marks the
 * editor dirty. Pop-up actions add or drop indexes and segments through the shared
 * TableEditorModel. The content provider, registered as the model's change listener in
 * completePartCreation, refreshes the viewer, and the undo and redo actions switch each other on
 * and off.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.indexes;

import com.altevio.psql.utilities.core.CollisionException;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.AddIndexAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.AddSegmentAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.DropIndexAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.DropSegmentAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.RedoIndexAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.actions.UndoIndexAction;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.ColumnElement;
import com.altevio.psql.utilities.dbeditors.tableeditor.editor.common.TableEditorPage;
import com.altevio.psql.utilities.dbeditors.tableeditor.utils.EditorImageRegistry;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class IndexEditorPage extends TableEditorPage {

	/**
	 * Same object as the inherited tableModel, cast in completePartCreation and null until then,
	 * so the actions that use it need that call first.
	 */
	private TableEditorModel indexData;
	private EditorImageRegistry imageReg =
		new EditorImageRegistry();
	private IStructuredContentProvider contentProvider;
	private ITableLabelProvider labelProvider;
	/**
	 * These editor widgets are created by initializeCurrentControl, and a field stays set after
	 * its widget is disposed. saveControl therefore also checks the cursor column to pick the one
	 * in use.
	 */
	private Text text = null;
	private CCombo combo = null;
	private Button checkbox = null;
	/**
	 * Holds the cell text from when editing began; saves compare against it, ignoring case, and
	 * skip cells that did not change.
	 */
	private String oldVal = "";
	/**
	 * Holds the index's modifiable flag from when the checkbox was built, so a save can tell
	 * whether it changed.
	 */
	boolean oldBoolVal = false;

	/**
	 * Localized sort labels that fill the sort combo and decide, by exact comparison, whether a
	 * segment is descending.
	 */
	private static String ASCENDING = Messages.CHOICE_ASCENDING.get();
	private static String DESCENDING = Messages.CHOICE_DESCENDING.get();
	public static final String ID_EDITOR = 
		"com.altevio.psql.utilities.tableeditor.indexes.IndexEditorPage";
	// Declare logger area	
	private Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor.indexes");

	// pop-up menu
	private MenuManager menuMgr;
	
	// define index actions
	private UndoIndexAction		undoAction = new UndoIndexAction();
	private RedoIndexAction    	redoAction = new RedoIndexAction();
	private AddIndexAction     	addIndexAction = new AddIndexAction();
	private DropIndexAction		dropIndexAction = new DropIndexAction();
	private AddSegmentAction		addSegmentAction = new AddSegmentAction();
	private DropSegmentAction		dropSegmentAction = new DropSegmentAction();
	
	/**
	 * IndexLayout supplies the column numbers used throughout. The content provider gets model
	 * notifications only after completePartCreation registers it.
	 */
	public IndexEditorPage() {
		super(new IndexLayout());
		contentProvider = new IndexContentProvider();
		labelProvider = new IndexLabelProvider();
	}

	/**
	 * Must run once the inherited tableModel is set. Registering the content provider lets model
	 * edits refresh the viewer, and every action below uses indexData.
	 */
	public void completePartCreation() {
		((TableEditorModel) tableModel).addChangeListener(contentProvider);
		indexData = (TableEditorModel) tableModel;
		updateCellProperties();
	}

	/**
	 * initialize the contents of the current control for editing 
	 */
	protected void initializeCurrentControl() {
		logger.finer("ENTRY");
		// Resets the per-cell edit state so the next saveControl works on this cell and is not
		// skipped.
		oldVal = "";
		cellSaved = false;
		/* Move the cursor off the header column */
		if (cursor.getColumn() == 0)
			cursor.move(SWT.RIGHT);
		// With no row under the cursor there is nothing to edit, and no control is built.
		TableItem item = cursor.getRow();
		if (item == null)
			return;
		int col = cursor.getColumn();
		oldVal = item.getText(col);
		// Only one in-place editor exists at a time, so the previous one is disposed before a new
		// control is made.
		Control currentControl = editor.getEditor();
		if (currentControl != null)
			currentControl.dispose();
		Control control = null;
		ITable.IndexSegment segment = (ITable.IndexSegment) item.getData();
		ITable.Index indx = (ITable.Index) segment.getParent();
		// The name and modifiable cells are edited only on an index's first segment; on later
		// segment rows those columns get no control.
		if (segment.getPosition() == 0
			&& col == IndexLayout.NAME.getColumnNum()) {
			control = createTextControl();
			text.setText(item.getText(col));
			text.setSelection(0, item.getText(col).length());
		} else if (col == IndexLayout.COLUMN.getColumnNum()) {
			control = createComboControl(IndexLayout.COLUMN);
			combo.setText(item.getText(col));
			// The combo saves as soon as a value is picked. After that, cellSaved makes any
			// further saveControl for this cell return early.
			combo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					saveControl();
				}
			});
		} else if (
			segment.getPosition() == 0
				&& col == IndexLayout.MODIFIABLE.getColumnNum()) {
			control = createCheckBoxControl();
			checkbox.setSelection(indx.getIsModifyable());
			oldBoolVal = indx.getIsModifyable();
		} else if (col == IndexLayout.SORT.getColumnNum()) {
			control = createComboControl(IndexLayout.SORT);
			combo.setText(item.getText(col));
			combo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					saveControl();
				}
			});
		}
		if (control != null) {
			editor.setEditor(control);
			control.setFocus();
			addControlListeners(control);
		}
	}

	/**
	 * Updates a temporary index row before saving any changes.
	 * @return true if the temporary index was saved.
	 */
	private boolean updateTempIndex(){
		boolean result = true;
		int col = cursor.getColumn();
		// Only a name typed in the name column turns the temporary row into a real index; for
		// other columns the row is left as it is and true is returned.
		if (text != null) {
			String name = text.getText();
			if (col == IndexLayout.NAME.getColumnNum()) {
				if (!name.equals("")) {
					// addIndexAction adds the index to the model and moves the cursor to the
					// table's last row, so the row read next is the one that takes the typed name.
					addIndexAction();
					try {
						TableItem row = cursor.getRow();
						if (row != null) {
							ITableModel.IndexSegment seg = (ITableModel.IndexSegment) row.getData();
							ITableModel.Index index = (ITableModel.Index) seg.getParent();
							index.setName(name);
							row.setText(col, name);
							setIsDirty(true);
						} else
							return false;
					} catch (CollisionException ex) {
						// A duplicate name makes the save fail and shows the duplicate-index
						// message.
						result =  false;
						DBEditorsPlugin.getDefault().showDialog(ex,
								Messages.ERROR_DUPLICATE_INDEX.get());
					}
				} else {
					// remove temp entry
					ITable.IndexSegment segment =
						(ITable.IndexSegment) cursor.getRow().getData();
					// An empty name removes the temporary row from the viewer only; nothing is
					// written to the model.
					tableViewer.remove(segment);
				}
			}
		}
		return result;
		
	}
	
	/**
	 * Saves the contents of the current control in the model object
	 */
	protected boolean saveControl() {
		logger.finer("ENTRY");
		boolean result = true;
		// Stops a second save of the same cell until initializeCurrentControl resets the flag.
		if (cellSaved == true)
		   return true;
		cellSaved = true;
		TableItem item = cursor.getRow();
		if (item == null)
			return true;
		// A row whose data is an ITable.IndexSegment but not a model segment is a temporary row,
		// so it is saved through updateTempIndex.
		if (!(item.getData() instanceof ITableModel.IndexSegment)&&(item.getData() instanceof ITable.IndexSegment)) {
			return updateTempIndex();			
		}
		
		ITableModel.IndexSegment segment = (ITableModel.IndexSegment) item.getData();
		ITableModel.Index indx = (ITableModel.Index) segment.getParent();
		int col = cursor.getColumn();

		if (text != null && col == IndexLayout.NAME.getColumnNum()) {
			// The comparison ignores case, so renaming "idx1" to "IDX1" counts as unchanged and is
			// not saved.
			if ((oldVal.compareToIgnoreCase(text.getText()) != 0)) {
				try {
					// The model is updated before the row text, so a CollisionException leaves the
					// displayed name as it was.
					indx.setName(text.getText());
					item.setText(col, text.getText());
					setIsDirty(true);
				} catch (CollisionException ex) {
					result = false;
					DBEditorsPlugin.getDefault().showDialog(ex,
							Messages.ERROR_DUPLICATE_INDEX.get());
				}
			}
		}
		if (combo != null && col == IndexLayout.COLUMN.getColumnNum()) {
			if (oldVal.compareToIgnoreCase(combo.getText()) != 0) {
				try {
					// The segment at this position is pointed at the chosen column. A
					// CollisionException returns false with the duplicate-column message; any
					// other failure is shown and logged, but the method still returns true.
					indx.updateSegment(combo.getText(),segment.getPosition());
					item.setText(col, combo.getText());
					setIsDirty(true);
				} catch (CollisionException ex) {
					result = false;
					DBEditorsPlugin.getDefault().showDialog(ex,
						Messages.ERROR_DUPLICATE_INDEXCOL.get());
				} catch (Exception ex) {
					DBEditorsPlugin.getDefault().showDialogAndLog(ex);
				}
			}
		}
		if (combo != null && col == IndexLayout.SORT.getColumnNum()) {
			if (oldVal.compareToIgnoreCase(combo.getText()) != 0) {
				item.setText(col, combo.getText());
				setIsDirty(true);
				// Only an exact match with the localized descending label sets descending; any
				// other text, ascending included, clears it.
				if(combo.getText().compareTo(DESCENDING)==0) {
					segment.setIsDescending(true);												
				} else {
					segment.setIsDescending(false);					
				}
			}
		}
		if (checkbox != null
			&& col == IndexLayout.MODIFIABLE.getColumnNum()) {
			// Compares against the value from when the checkbox was built, so ticking and then
			// unticking back to the start value saves nothing.
			if (oldBoolVal != checkbox.getSelection()) {
				setIsDirty(true);	
				indx.setIsModifyable(checkbox.getSelection());
				item.setImage(col, imageReg.getImage(checkbox.getSelection()));
			}
		}
		return result;
	}

	/**
	 * Enable or disable the index actions for the given row.
	 */
	protected void updateActionStates(TableItem currentRow) {
		// With no current row, dropping either kind and adding a segment are all disabled; the
		// add-index action is left as it was.
		if (currentRow == null) {
			dropIndexAction.setEnabled(false);
			dropSegmentAction.setEnabled(false);
			addSegmentAction.setEnabled(false);
		} else if (((ITableModel.IndexSegment) ((IStructuredSelection) tableViewer.getSelection())
				.getFirstElement())
				.getPosition() == 0) {
			// From here the state follows the viewer's first selected segment, not currentRow.
			// Position 0 is an index row, which can be dropped as a whole; later positions are
			// segment rows, which can be dropped one at a time.
			logger.finer("Current selection is an Index Row");
			dropIndexAction.setEnabled(true);
			dropSegmentAction.setEnabled(false);
			addSegmentAction.setEnabled(true);
		} else {
			logger.finer("Current selection is an Segment Row");
			dropIndexAction.setEnabled(false);
			dropSegmentAction.setEnabled(true);
			addSegmentAction.setEnabled(true);
		}
	}
	/**
	 * Determine if the column clicked needs to have its underlying
	 * boolean value toggled.
	 */
	protected void toggleCheckBoxColumns(){				
		TableItem row = cursor.getRow();
		int column = cursor.getColumn();
		Object element = null;
		ITableModel.IndexSegment segment = (ITableModel.IndexSegment)row.getData();
		// Only the modifiable cell of an index's first segment toggles. Other cells and segment
		// rows are ignored, and the row image is updated to show the new flag.
		if(segment.getPosition()==0){
			ITableModel.Index index = (ITableModel.Index) segment.getParent(); 
			if (column == IndexLayout.MODIFIABLE.getColumnNum()) {
				index.setIsModifyable(!index.getIsModifyable());
				setIsDirty(true);
				row.setImage(column,
					imageReg.getImage(index.getIsModifyable()));
			}
		}
	}
	/**
	 * Enable or disable undo or redo actions, depending on dirty boolean.
	 */
	protected void updateOnSetDirty(boolean dirty) {
		// Becoming dirty enables undo only, since redo is enabled by undoIndexAction. Becoming
		// clean disables both.
		if (dirty) {
			undoAction.setEnabled(dirty);
		} else {
			redoAction.setEnabled(dirty);
			undoAction.setEnabled(dirty);
		}
	}
	
	/**
	 * @return Control  create a checkbox control
	 */
	private Control createCheckBoxControl() {
		checkbox = new Button(cursor, SWT.FLAT | SWT.CHECK);
		return checkbox;
	}
	/**
	 * @return Control  create a combo control
	 */
	private Control createComboControl(ColumnElement col) {
		// The combo is read-only, so the user can only choose one of the listed items.
		combo = new CCombo(cursor, SWT.FLAT | SWT.DROP_DOWN | SWT.READ_ONLY);
		if (col == IndexLayout.COLUMN) {
			ITableModel.Column[] cols = null;
			try {
				// If the columns cannot be read, the error is shown and the column combo stays
				// empty.
				cols = (ITableModel.Column[]) indexData.getTableModel().getAllColumns();
			} catch (Exception ex) {
				DBEditorsPlugin.getDefault().showDialogAndLog(ex);
			}
			for (int x = 0; cols != null && x < cols.length; x++) {
				combo.add(cols[x].getName());
			}
		}
		if (col == IndexLayout.SORT) {
			combo.add(ASCENDING);
			combo.add(DESCENDING);
		}
		return combo;
	}
	/**
	 * @return Control  create a text control
	 */
	private Control createTextControl() {
		text = new Text(cursor, SWT.NONE);
		return text;
	}

	/**
	 * Create the context menu for the viewer.
	 */
	protected void createPopUpMenu(TableViewer viewer) {
		// Registering the menu with the site lets other contributions add entries at the additions
		// separator.
		initializeMenuManager();
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// register for the popup 
		getSite().registerContextMenu( menuMgr, viewer);
		
	}
	/**
	 * Initialize the menu manager used for right click operations on the table.
	 */
	private void initializeMenuManager(){
		// Only the four add and drop actions are bound to this page here; undo and redo are not.
		addIndexAction.setActivePage(this);
		dropIndexAction.setActivePage(this);
		addSegmentAction.setActivePage(this);
		dropSegmentAction.setActivePage(this);
		menuMgr = new MenuManager("com.altevio.psql.utilities.tableeditor.fields");
		IWorkbenchWindow workw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	  	IAction cut_action = ActionFactory.CUT.create(workw);
		cut_action.setEnabled(true);
		IAction copy_action = ActionFactory.COPY.create(workw);
		copy_action.setEnabled(true);
		IAction paste_action = ActionFactory.PASTE.create(workw);
		paste_action.setEnabled(true);
		menuMgr.add(addIndexAction);
		menuMgr.add(dropIndexAction);
		menuMgr.add(addSegmentAction);
		menuMgr.add(dropSegmentAction);
		menuMgr.add(new Separator());
		menuMgr.add(copy_action);
		menuMgr.add(cut_action);
		menuMgr.add(paste_action);
		menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuMgr.addMenuListener( new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
			}
		});
	}

	/**
	 * Update the cell properties. Unimplemented for an index editor.
	 */
	public void updateCellProperties() {
	}

	/**
	 * Add a new index on double click. 
	 */
	protected void onDoubleClick(TableItem row) {
		// Double-click goes through addIndexAction, which passes the current selection to the
		// model.
		addIndexAction();
	}
	
	public void dropIndexAction() {
		// An empty selection gives null, and then nothing is dropped. Otherwise the in-place
		// editor is rebuilt for whatever cell the cursor now covers.
		ITableModel.IndexSegment segment =
			(ITableModel.IndexSegment) ((IStructuredSelection) tableViewer.getSelection())
				.getFirstElement();
		if (segment != null) {
			indexData.dropIndex(segment);
			setIsDirty(true);
			initializeCurrentControl();
		}
	}

	protected void addTempColumn() {
		// Example: with 3 rows, rowNum is 2. If that row's segment has a type, it is a real row,
		// so a temporary index is added, rowNum becomes 3 and the cursor moves to the new row's
		// name cell. A last row with a null type is already an empty row, so no second one is
		// added. An empty table gives -1, then 0.
		int rowNum = table.getItemCount() - 1;
		ITable.IndexSegment seg = null;
		if (rowNum != -1)
		 seg = (ITable.IndexSegment) table.getItem(rowNum).getData();
		if (rowNum == -1 || seg.getType() != null) {
			((TableEditorModel) tableModel).addTempIndex();
			rowNum++;
			cursor.setVisible(true);
			cursor.setSelection(rowNum, IndexLayout.NAME.getColumnNum());
			initializeCurrentControl();
		}
	}

	/**
	 *  Add a new temporary index with empty default values
	 */
	public void addIndexAction() {
		// The selection may be null and is passed to the model as it is. The cursor then goes to
		// the last row's name cell, where the new index is named.
		ITableModel.IndexSegment sel =
			(ITableModel.IndexSegment) ((IStructuredSelection) tableViewer.getSelection())
				.getFirstElement();
		indexData.addIndex(sel);
		setIsDirty(true);
		cursor.setVisible(true);
		int loc = table.getItemCount() - 1;
		cursor.setSelection(loc, IndexLayout.NAME.getColumnNum());
		initializeCurrentControl();
	}
	/**
	 *  Add another segment to the selected index
	 */
	public void addSegmentAction() {
		// Does nothing when no segment is selected.
		ITableModel.IndexSegment sel = (ITableModel.IndexSegment) ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
		if (sel != null) {
			indexData.addSegment(sel);
			setIsDirty(true);
			initializeCurrentControl();
		}	
	}
	/**
	 *  Drop the selected segment 
	 */
	public void dropSegmentAction() {
		ITableModel.IndexSegment sel =
			(ITableModel.IndexSegment) ((IStructuredSelection) tableViewer.getSelection())
				.getFirstElement();
		if (sel != null) {
			indexData.dropSegment(sel);
			setIsDirty(true);
			initializeCurrentControl();
		}
	}
	
	
	public void undoIndexAction(){
		// The model's result decides the action states: a successful undo enables redo, while a
		// false result disables undo.
		if (indexData.undoIndexEdit()) {
			redoAction.setEnabled(true);			
		} else {
			undoAction.setEnabled(false);
		}

	}

	public void redoIndexAction(){
		// Same as undo in reverse: a successful redo enables undo, while a false result disables
		// redo.
		if (indexData.redoIndexEdit()) {
			undoAction.setEnabled(true);			
		} else {
			redoAction.setEnabled(false);
		}

	}
	
	public AddIndexAction getAddIndexAction(){
    	return addIndexAction;
	}
	public AddSegmentAction getAddSegmentAction(){
		return addSegmentAction;
	}
	public DropIndexAction getDropIndexAction(){
		return dropIndexAction;
	}
	public DropSegmentAction getDropSegmentAction(){
		return dropSegmentAction;
	}
	public RedoIndexAction getRedoAction() {
		return redoAction;
	}
	public UndoIndexAction getUndoAction() {
		return undoAction;
	}
	/**
	 * The content provider to use
	 * 
	 * @return IStructuredContentProvider
	 */
	public IStructuredContentProvider getContentProvider() {
		return contentProvider;
	}
	/**
	 * The label provider to use
	 * 
	 * @return ITableLabelProvider
	 */
	public ITableLabelProvider getLabelProvider() {

		return labelProvider;
	}
}
