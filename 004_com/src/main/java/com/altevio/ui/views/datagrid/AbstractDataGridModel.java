package com.altevio.ui.views.datagrid;

import com.altevio.ui.table.editors.ITableCellEditor;
import com.altevio.ui.table.editors.TextCellEditor;
import com.altevio.ui.table.events.TableModelEvent;
import com.altevio.ui.table.events.TableModelListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the Data Grid models: the table model listeners, the grid state and a text cell editor
 * for every cell. Changed or added rows are shown by the grid's viewer while the grid shows this
 * model; a structure change tells the listeners that the model was refreshed.
 */
public abstract class AbstractDataGridModel implements IDataGridModel {

    private List<TableModelListener> listeners = new CopyOnWriteArrayList<TableModelListener>();

    private DataGridState dataGridState;

    /** the viewer of the grid that shows this model, or null */
    private TableViewer viewer;

    public DataGridState getDataGridState() {
        return dataGridState;
    }

    void setDataGridState(DataGridState state) {
        this.dataGridState = state;
    }

    void setViewer(TableViewer viewer) {
        this.viewer = viewer;
    }

    public ITableCellEditor getCellEditor(Composite parent, Object rowElement, int column) {
        return new TextCellEditor(parent);
    }

    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Shows rows that were added; called on the display thread.
     */
    public void fireElementsAddedEvent(Object[] elements) {
        if (viewer != null && !viewer.getTable().isDisposed()) {
            viewer.refresh();
        }
    }

    /**
     * Shows the new values of rows that were changed; called on the display thread.
     */
    public void fireElementsUpdatedEvent(Object[] elements) {
        if (viewer != null && !viewer.getTable().isDisposed()) {
            viewer.update(elements, null);
        }
    }

    /**
     * Tells the listeners that the columns and rows may all have changed.
     */
    protected void fireStructureChangedEvent() {
        TableModelEvent event = new TableModelEvent(this);
        for (Iterator<TableModelListener> i = listeners.iterator(); i.hasNext();) {
            i.next().modelRefreshed(event);
        }
    }
}
