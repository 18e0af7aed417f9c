package com.altevio.psql.utilities.dbeditors.tableeditor.columns;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.tableeditor.TableEditorModel;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the TableViewer in a Column Editor Page.
 * 
 */
public class ColumnContentProvider implements IStructuredContentProvider,
		IColumnContentProvider {

	/** The viewer to add/remove elements from. */
	private TableViewer tableViewer = null;

	/** Model for the table. */
	private TableEditorModel tableModel = null;

	/** Log stream. */
	Logger logger = Logger.getLogger("com.altevio.psql.utilities.tableeditor.fields");

	/** Constructor. */
	public ColumnContentProvider() {
		super();
	}

	/** Disposes the content provider. */
	public void dispose() {
		// tableModel stays null until a non-null input arrives. Only the last model passed to
		// inputChanged is unregistered here.
		if (tableModel != null) {
			tableModel.removeChangeListener(this);
		}
	}

	/**
	 * Notifies this content provider that the given viewer's input has been
	 * switched to a different element.
	 * <p>
	 * A typical use for this method is registering the content provider as a
	 * listener to changes on the new input (using model-specific means), and
	 * deregistering the viewer from the old input. In response to these change
	 * notifications, the content provider should update the viewer (see the
	 * add, remove, update and refresh methods on the viewers).
	 * </p>
	 * 
	 * @param viewer
	 *            the viewer
	 * @param oldInput
	 *            the old input element, or <code>null</code> if the viewer did
	 *            not previously have an input
	 * @param newInput
	 *            the new input element, or <code>null</code> if the viewer does
	 *            not have an input
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The provider leaves the old model before joining the new one, so it listens to at most
		// one model. Both inputs must be TableEditorModel, or the cast throws ClassCastException.
		if (oldInput != null) {
			((TableEditorModel) oldInput).removeChangeListener(this);
		}
		// A null new input leaves tableModel pointing at the old model, so dispose() removes the
		// listener from that model a second time.
		if (newInput != null) {
			tableModel = (TableEditorModel) newInput;
			tableModel.addChangeListener(this);
		}

		// The methods below use tableViewer without a null check. They must not run until
		// inputChanged has supplied a TableViewer.
		if (viewer instanceof TableViewer) {
			tableViewer = (TableViewer) viewer;
		}
	}

	/**
	 * Returns the elements to display in the viewer when its input is set to
	 * the given element. These elements can be presented in the viewer by
	 * specifying the elements as the viewer's input.
	 * <p>
	 * 
	 * @param inputElement
	 *            the input element
	 * @return the array of elements to display in the viewer, or
	 *         <code>null</code> if the column list could not be read
	 */
	public Object[] getElements(Object inputElement) {
		// If the column list cannot be read, the error is shown to the user and null goes to the
		// viewer. Any input that is not a model yields an empty array.
		if (inputElement instanceof TableEditorModel) {
			try {
				return ((TableEditorModel) inputElement).getColumnList();
			} catch (Exception ex) {
				DBEditorsPlugin.getDefault().showDialogAndLog(ex);
				return null;
			}
		}
		return new Object[0];
	}

	/**
	 * Add the given column to the table viewer. The column parameter should be
	 * the same object as that stored in the table's list of columns, since this
	 * list is used to populate the table.
	 */
	public void addColumn(ITable.Column col) {
		logger.finest("ENTRY");
		// col is not added directly. The whole viewer is refreshed, so the new row is taken from
		// the model's column list.
		tableViewer.refresh();
	}

	/**
	 * Add the given temporary (new) column to the table viewer. The col
	 * parameter should be the same object as that stored in the table's list of
	 * columns.
	 */
	public void addTempColumn(ITable.Column col) {
		// col is added as given, so it must be the same instance the model holds. Later update and
		// remove calls then match the same element.
		tableViewer.add(col);
	}

	/** Removes the given column from the table viewer. */
	public void removeColumn(ITable.Column col) {
		logger.finest("ENTRY");
		tableViewer.remove(col);
	}

	/** Updates the information shown by the given column in the table viewer. */
	public void updateColumnInfo(ITable.Column col) {
		logger.finest("ENTRY");
		// Passing null as the property list updates every cell of the row.
		tableViewer.update(col, null); // null means all columns
	}

	/** Refreshes the list of columns that is displayed. */
	public void undoColumnEdit() {
		tableViewer.refresh(); // this method is called by the model, so it is
								// refreshed instead of updated
	}

	/** Refreshes the list of columns that is displayed. */
	public void redoColumnEdit() {
		tableViewer.refresh(); // this method is called by the model, so it is
								// refreshed instead of updated
	}

	/** Refreshes the list of columns that is displayed. */
	public void refresh() {
		tableViewer.refresh();
	}
}
