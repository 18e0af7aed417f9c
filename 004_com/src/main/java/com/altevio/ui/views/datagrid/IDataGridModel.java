package com.altevio.ui.views.datagrid;

import com.altevio.ui.table.IDynamicTableModel;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * The rows and columns that the {@link DataGrid} shows. Column indexes are 0-based; the rows are
 * the elements of the content provider.
 */
public interface IDataGridModel extends IDynamicTableModel {

    /**
     * Frees what the model holds (result sets, statements).
     */
    void dispose();

    /**
     * @return true if the model is to be disposed when the grid turns to another model
     */
    boolean disposeOnDeactivate();

    /**
     * @return the state the grid left the model in, or null if the grid has not shown it yet
     */
    DataGridState getDataGridState();

    String getTitle();

    int getColumnCount();

    String getColumnName(int column);

    /**
     * @return the number of characters the column's values need at most
     */
    int getColumnDisplaySize(int column);

    Class getColumnClass(int column);

    boolean hasColumnTypeDescriptions();

    String getColumnTypeDescription(int column);

    ITableLabelProvider getLabelProvider();

    /**
     * @return true if the rows cannot be changed at all
     */
    boolean isReadOnly();
}
