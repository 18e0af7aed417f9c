package com.altevio.psql.utilities.dbeditors.tableeditor.indexes;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Shows the index model as one viewer row per index segment. An index with N segments takes N
 * rows.
 */
public class IndexContentProvider implements IStructuredContentProvider, IIndexContentProvider {

	private TableViewer tableViewer = null;
	private TableEditorModel indexData = null;

	Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor.indexes");

	public IndexContentProvider() {
		super();
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
	 */
	public Object[] getElements(Object parent) {
		if (parent instanceof TableEditorModel) {
			ITableModel.Index[] indexs = null;
			try {
				indexs = ((TableEditorModel) parent).getIndexList();
			} catch (Exception ex) {
				DBEditorsPlugin.getDefault().showDialogAndLog(ex);
				return new Object[0];
			}
			// Example: index A with 2 segments and index B with 1 segment give three rows in order
			// A0, A1, B0.
			ArrayList results = new ArrayList();
			for (int x=0; x < indexs.length; x++) {
				for (int y=0; y < indexs[x].getSegments().length; y++) {
					results.add(indexs[x].getSegments()[y]);
				}
			}
			return results.toArray();
		} else
			return new Object[0];
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// Detaches only if an input has been set through inputChanged.
		if (indexData != null)
			indexData.removeChangeListener(this);
	}
	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		// The cast requires the new input to be a TableEditorModel or null. The model is kept so
		// that the listener can be removed from it when the input changes or on dispose.
		if (indexData != null && indexData != newInput)
			indexData.removeChangeListener(this);
		indexData = (TableEditorModel) newInput;
		if (v instanceof TableViewer)
			tableViewer = (TableViewer) v;
	}

	/**
	 * This method is called when an empty segment index has been added to the index
	 * model. This will show the new row by adding it to the viewer.
	 */
	public void addTempIndex(ITable.IndexSegment index) {
		logger.finest("ENTRY");
		// Adds just the one new row and does not refresh. A refresh would rebuild the rows from
		// the model instead.
		tableViewer.add(index);
	}

	/**
	 * This method is called when an empty index has been added to the index
	 * model. This will show the index row only by refreshing the table.
	 */
	public void addIndex(ITable.IndexSegment index) {
		logger.finest("ENTRY");
		refresh();
	}
	/**
	 * This method is called when an index or segment has been dropped from the index
	 * model. This will remove the index and its associated segments by refreshing the 
	 * table. 
	 */
	public void dropIndex(ITable.IndexSegment index) {
		logger.finest("ENTRY");
		refresh();
	}
	/**
	 * This method is called when a segment in the index model has been 
	 * edited to use a new column name. This should update the column 
	 * name in the index viewer.
	 */
	public void updateColumnInfo(ITable.IndexSegment index) {
		logger.finest("ENTRY");		
		// A null property list makes the viewer update every column of this row.
		tableViewer.update(index, null);
	}
	/**
	 * This method is called when edits to the index model
	 * need to be undone.
	 */
	public void undoIndexEdit() {
		refresh();
	}
	/**
	 * This method is called when edits to the index model
	 * need to be redone.
	 */	
	public void redoIndexEdit() {
		refresh();
	}

	/**
	 * This method is called when a segment has 
	 * been added to the index model.
	 */
	public void addSegment(ITable.IndexSegment index) {
		refresh();
	}

	/**
	 * This method is called when a segment has been dropped from the index 
	 * model. The display should be refreshed with the given segment being excluded.
	 */
	public void dropSegment(ITable.IndexSegment index) {
		refresh();
	}

	/**
	 * This method refreshes and redraws the viewer
	 */
	private void refresh() {
		// Requires inputChanged to have supplied a TableViewer first. Otherwise tableViewer is
		// still null.
		tableViewer.refresh();
		tableViewer.getTable().redraw();
	}
}
