package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.core.os.ErrorMessages;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.monitor.views.ContentRefreshedListener;
import com.altevio.ui.table.IMessageHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A TableViewer that displays a list of elements in a table.
 * <p>
 */
public abstract class AbstractMonitorTableViewer extends MonitorViewer implements SelectionListener
{
    /**
     * Captured at construction so that background threads can post UI work to it.
     */
    private Display display;

    protected IMessageHandler messageHandler;

    private TableViewer tableViewer;

    private Table table;

    private ViewerBar viewerBar;

    /** the object model in this view */
    protected Object model;

    private String[] columnNames;

    private int[] columnAlignments;

    private int[] columnWidths;

    /**
     * Set when the persisted widths do not match the column count. It then blocks every later
     * setVisibleColumns call.
     */
    private boolean persistMismatch = false;

    /** array of column indexes currently being displayed in the viewer */
    private int[] visibleColumns;

    private CellLabelProvider[] labelProviders;

    /** Listeners of the viewer refresh */
    private List<ContentRefreshedListener> listeners = new CopyOnWriteArrayList<ContentRefreshedListener>();

    protected int initSortColumn = -1;

    protected int initSortDirection = SWT.UP;

    private boolean contentErrorLogged = false;

    protected abstract CellLabelProvider createLabelProvider(int columnIndex);

    protected abstract int[] getDefaultColumnWidths();

    /**
     * Creates a new AbstractMonitorTableViewer controller for a table.
     * 
     * @param parent
     *            the composite widget
     * @param messageHandler
     *            the message handler
     * @param columnNames
     *            all column names visible and invisible
     * @param columnAlignments
     *            the column alignments
     * @param columnWidths
     *            the column widths
     * @param initSortColumn
     *            the index of the column initially sorted, or -1 for none
     */
    public AbstractMonitorTableViewer(Composite parent, IMessageHandler messageHandler, String[] columnNames,
            int[] columnAlignments, int[] columnWidths, int initSortColumn)
    {
        // The initial sort direction defaults to SWT.UP.
        this(parent, messageHandler, columnNames, columnAlignments, columnWidths, initSortColumn, SWT.UP);
    }

    /**
     * Creates a new AbstractMonitorTableViewer controller for a table.
     * 
     * @param parent
     *            the composite widget
     * @param messageHandler
     *            the message handler
     * @param columnNames
     *            all column names visible and invisible
     * @param columnAlignments
     *            the column alignments
     * @param columnWidths
     *            the column widths
     * @param initSortColumn
     *            the index of the column initially sorted, or -1 for none
     * @param initSortDirection
     *            the initial sort direction
     */
    public AbstractMonitorTableViewer(Composite parent, IMessageHandler messageHandler, String[] columnNames,
            int[] columnAlignments, int[] columnWidths, int initSortColumn, int initSortDirection)
    {
        super(parent, SWT.BORDER);
        this.messageHandler = messageHandler;
        this.columnNames = columnNames;
        this.columnAlignments = columnAlignments;
        this.columnWidths = columnWidths;
        this.initSortColumn = initSortColumn;
        this.initSortDirection = initSortDirection;

        // This runs before subclass fields are initialized, so getDefaultColumnWidths must not
        // rely on instance state.
        if (columnNames.length != columnWidths.length)
        {
            /* Bad persisted column widths (customized column widths lost) */
            this.columnWidths = getDefaultColumnWidths();
            persistMismatch = true;
        }

        display = parent.getDisplay();

        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        layout.verticalSpacing = 2;
        setLayout(layout);

        viewerBar = new ViewerBar(this);
        viewerBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        int style = SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
        // Called from the constructor, so overrides must not read subclass fields. The choice is
        // fixed once the table exists.
        if (supportsMultiSelection())
            style |= SWT.MULTI;
        tableViewer = new TableViewer(this, style);
        table = tableViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // visibleColumns must be filled before createColumns, which reads it.
        createInitialVisibleList();
        createColumns();
    }

    /**
     * Handlers are touched only on the UI thread. If already on it, they run directly; otherwise
     * they are queued with asyncExec and run later.
     */
    public void clearMessage()
    {
        if (Display.getCurrent() != null)
        {
            messageHandler.showInfoMessage(null);
            messageHandler.showError(null);
        }
        else
        {
            display.asyncExec(new Runnable()
            {
                public void run()
                {
                    messageHandler.showInfoMessage(null);
                    messageHandler.showError(null);
                }
            });
        }
    }

    public void showInfoMessage(final String message)
    {
        if (Display.getCurrent() != null)
        {
            messageHandler.showInfoMessage(message);
        }
        else
        {
            display.asyncExec(new Runnable()
            {
                public void run()
                {
                    messageHandler.showInfoMessage(message);
                }
            });
        }
    }

    public void showExceptionMessage(final Exception ex)
    {
        if (Display.getCurrent() != null)
        {
            internalShowExceptionMessage(ex);
        }
        else
        {
            display.asyncExec(new Runnable()
            {
                public void run()
                {
                    internalShowExceptionMessage(ex);
                }
            });
        }
    }

    /**
     * Returns data in the current table row order, which reflects sorting and filtering rather
     * than input order.
     */
    public Object[] getElements()
    {
        Object[] items = new Object[table.getItemCount()];
        for (int i = 0; i < items.length; i++)
        {
            TableItem item = table.getItem(i);
            items[i] = item.getData();
        }
        return items;
    }

    private void internalShowExceptionMessage(Exception ex)
    {
        // null clears the error. A DTIException is shown as the message for its error code. Any
        // other exception is passed through.
        if (ex == null)
        {
            messageHandler.showError(null);
        }
        else if (ex instanceof DTIException)
        {
            messageHandler.showErrorMessage(ErrorMessages.getDTIErrorCode(((DTIException) ex).getErrorCode()));
        }
        else
        {
            messageHandler.showError(ex);
        }
    }

    // Override this method to support multiple selection
    protected boolean supportsMultiSelection()
    {
        return false;
    }

    /*---------------------------------------
     * Public methods
     *--------------------------------------*/
    /**
     * Sets the comparator to sort the table
     * 
     * @param comparator
     */
    public void setViewerComparator(ViewerComparatorExt comparator)
    {
        tableViewer.setComparator(comparator);
        // Only sortable columns get a header click listener. When columns are rebuilt,
        // setVisibleColumns adds them again.
        addColumnSelectionListeners(comparator);
    }

    public int getTableHeaderHeight()
    {
        return table.getHeaderHeight();
    }

    public int getRowCount()
    {
        return table.getItemCount();
    }

    /**
     * Gets the comparator to sort the table
     * 
     * @return ViewerComparatorExt
     */
    public ViewerComparatorExt getViewerComparator()
    {
        return (ViewerComparatorExt) tableViewer.getComparator();
    }

    /**
     * Adds listener to the viewer refresh. The listener's
     * contentRefreshed() is invoked after the viewer content is refreshed
     * (serialized).
     * 
     * @param listener
     */
    public synchronized void addRefreshListener(ContentRefreshedListener listener)
    {
        // A listener that is already registered is not added twice.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeRefreshListener(ContentRefreshedListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Sets the viewer's content provider.
     * 
     * @param contentProvider
     */
    public void setContentProvider(IContentProvider contentProvider)
    {
        tableViewer.setContentProvider(contentProvider);
    }

    /**
     * Sets the model for this viewer.
     * 
     * @param model
     *            The model for this page
     */
    public void setModel(Object model)
    {
        this.model = model;
        // The initial sort is applied only while that column is visible.
        if (initSortColumn >= 0)
        {
            int index = getVisibleColumnIndexForIndex(initSortColumn);
            if (index >= 0)
                setInitSortColumnState(table.getColumn(index));
        }
    }

    /**
     * Gets the column order
     * 
     * @return column order
     */
    public int[] getColumnOrder()
    {
        return table.getColumnOrder();
    }

    /**
     * Gets the sort direction
     * 
     * @return SWTDirection
     */
    public int getSortDirection()
    {
        return table.getSortDirection();
    }

    /**
     * Gets the sort column
     * 
     * @return index of the sorted column among all columns; -1 if none
     */
    public int getSortColumn()
    {
        TableColumn tc = table.getSortColumn();
        // Column data holds the index among all columns, not the visible position.
        return (tc != null) ? (Integer) tc.getData() : -1;
    }

    /**
     * Gets the model for this viewer.
     * 
     * @return model
     */
    public Object getModel()
    {
        return model;
    }

    /**
     * Sets the input objects for this viewer.
     * 
     * @param input
     */
    public void setTableInput(Object input)
    {
        tableViewer.setInput(input);
    }

    /**
     * Sets the viewer heading.
     * 
     * @param text
     */
    public void setHeadingText(String text)
    {
        viewerBar.setHeadingText(text);
    }

    /**
     * Sets the viewer's second heading.
     * 
     * @param text
     */
    public void setHeading2Text(String text)
    {
        viewerBar.setHeading2Text(text);
    }

    /**
     * Adds an action to the view.
     * 
     * @param action
     */
    public void addAction(Action action)
    {
        viewerBar.addAction(action);
    }

    /**
     * Adds a listener for selection changes in this viewer's
     * ISelection. Has no effect if an identical listener is already
     * registered.
     * 
     * @param listener
     *            a selection changed listener
     */
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
        tableViewer.addSelectionChangedListener(listener);
    }

    /**
     * Get the index of an object
     * 
     * @param object
     */
    public int getIndex(Object object)
    {
        return -1;
    }

    /**
     * Get the object for the selection
     */
    public Object getObjectForSelection(StructuredSelection selection)
    {
        return selection.getFirstElement();
    }

    /**
     * Returns the table viewer for this view.
     */
    public TableViewer getTableViewer()
    {
        return tableViewer;
    }

    /**
     * Returns the table for this view.
     */
    public Table getTable()
    {
        return table;
    }

    /**
     * Returns widths for all columns even invisible ones
     * 
     * @return widths of all columns
     */
    public int[] getColumnWidths()
    {
        // The result is sized to all columns. If columnWidths is shorter, the trailing entries
        // stay 0.
        int[] cw = new int[columnNames.length];

        for (int i = 0; i < columnWidths.length; i++)
        {
            int tableColIndex = getVisibleColumnIndexForIndex(i);
            if (tableColIndex >= 0)
                cw[i] = getColumnWidth(tableColIndex);
            else
                /* If not visible, return the previous value */
                cw[i] = columnWidths[i];
        }
        return cw;
    }

    /**
     * Gets corresponding viewer column index out of all column index
     * 
     * @param allIndex
     * @return viewer column index, or -1 if not found
     */
    public int getVisibleColumnIndexForIndex(int allIndex)
    {
        // Positions follow creation order, which matches visibleColumns. It does not match the
        // on-screen order after the user drags columns.
        TableColumn[] tableCols = table.getColumns();
        for (int j = 0; j < tableCols.length; j++)
        {
            if (((Integer) tableCols[j].getData()) == allIndex)
                return j;
        }
        return -1;
    }

    /**
     * Gets the column width
     * 
     * @param colIndex
     * @return column width
     */
    public int getColumnWidth(int colIndex)
    {
        return table.getColumn(colIndex).getWidth();
    }

    /**
     * Selects the element object for the given index
     * 
     * @param index
     *            index of the element to select, or -1 to clear the selection
     */
    public void selectObjectForIndex(int index)
    {
        StructuredSelection selection = null;
        // The index refers to getElements order. For -1 the selection stays null.
        if (index >= 0)
        {
            Object[] boxes = getElements();
            selection = new StructuredSelection(new Object[] { boxes[index] });
        }

        final StructuredSelection s = selection;
        // Applied asynchronously, so the selection takes effect after the current event finishes.
        tableViewer.getTable().getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                tableViewer.setSelection(s);
            }
        });
    }

    /**
     * Returns all column names including the invisible ones
     * 
     * @return all column names including the invisible ones
     */
    public String[] getAllColumnNames()
    {
        return columnNames;
    }

    /**
     * Returns the visible column indexes
     * 
     * @return visible column indexes
     */
    public int[] getVisibleColumns()
    {
        return visibleColumns;
    }

    /**
     * Changes visible columns. The column indexes are used to extract the
     * column (name and width etc) from the original column definitions
     * parameters. All columns are visible before setVisibleColumns is called.
     * 
     * @param columns
     *            visible column indexes
     */
    public void setVisibleColumns(int[] columns)
    {
        setVisibleColumns(columns, null);
    }

    /**
     * Changes visible columns and order.
     * 
     * @param columns
     *            visible column indexes with additional (greater than the
     *            largest column index) entries
     * @param columnOrder
     *            column index for the index
     */
    public void setVisibleColumns(int[] columns, int[] columnOrder)
    {
        /* pre-conditions */

        if ((columns == null) || (persistMismatch == true))
        {
            return;
        }

        // Stays -1 unless the sorted column survives the change.
        int sortColumn = -1;

        // Read before the columns are disposed, since the sort state refers to the old columns.
        int sortOrder = table.getSortDirection();

        if (table.getSortColumn() != null)
        {
            int sortedColumnIndex = (Integer) table.getSortColumn().getData();

            boolean stillVisible = false;
            for (int column : columns)
            {
                if (column == sortedColumnIndex)
                    stillVisible = true;
            }
            if (stillVisible)
            {
                /* only save the sort column if it is still visible */
                sortColumn = sortedColumnIndex;
            }
        }

        // Must be set before createColumns, which builds the new columns from it.
        visibleColumns = columns;
        Table table = tableViewer.getTable();
        // Redraw stays off while columns are torn down and rebuilt, so the table is not painted
        // half-built.
        table.setRedraw(false);

        /* Dispose old and create new TableColumns */
        int count = table.getColumnCount();
        // Disposed from last to first so that the remaining indexes stay valid.
        for (int index = count - 1; index >= 0; index--)
        {
            TableColumn tc = table.getColumn(index);
            tc.dispose();
        }
        createColumns();
        // When given, columnOrder must have one entry per new column; SWT rejects other lengths.
        if (columnOrder != null)
            table.setColumnOrder(columnOrder);
        table.setRedraw(true);

        ViewerComparatorExt vc = getViewerComparator();
        if (vc != null)
        {
            // New columns have no listeners, so they are added again before the sort is restored.
            addColumnSelectionListeners(vc);
        }

        if (sortColumn >= 0)
        {
            restoreSortColumn(sortColumn, sortOrder);
        }

        // This also notifies the refresh listeners.
        refresh();
    }

    public void refreshModel() throws Exception
    {
    }

    /**
     * Update the table with new data.
     */
    public void refresh()
    {
        tableViewer.refresh();
        // Listeners run synchronously on the calling thread, after the viewer has refreshed.
        fireRefreshEvent();
    }

    public void widgetSelected(SelectionEvent e)
    {
        TableColumn tableColumn = (TableColumn) e.getSource();
        setSortColumn(tableColumn);
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    protected void setSortColumn(TableColumn table_col)
    {
        int index = getColumnIndex(table_col);
        if (index == -1)
        {
            return;
        }
        // Maps the header position to the all-column index the comparator expects.
        int mappedIndex = visibleColumns[index];

        getViewerComparator().setSortColumn(mappedIndex);
        table.setSortColumn(table_col);
        table.setSortDirection(getViewerComparator().getDirection());
        tableViewer.refresh();
    }

    protected void logError(Exception ex)
    {
        // Only the first error in the life of the viewer is logged. Later ones are dropped, so a
        // repeating content failure does not flood the log.
        if (!contentErrorLogged)
        {
            DBNavigatorPlugin.getDefault().log(ex);
            contentErrorLogged = true;
        }
    }

    private int getColumnIndex(TableColumn tc)
    {
        TableColumn[] tableCols = table.getColumns();
        for (int i = 0; i < tableCols.length; i++)
        {
            if (tableCols[i].equals(tc))
                return i;
        }
        return -1;
    }

    private void restoreSortColumn(int columnIndex, int sortOrder)
    {
        // Stays null if no column carries that index. Callers pass only visible indexes.
        TableColumn sortedCol = null;
        for (TableColumn tc : table.getColumns())
        {
            int colIndex = (Integer) tc.getData();
            if (colIndex == columnIndex)
            {
                sortedCol = tc;
                break;
            }
        }

        // columnIndex is already an all-column index, so no mapping is done here.
        getViewerComparator().setInitSortColumnState(columnIndex, sortOrder);
        table.setSortColumn(sortedCol);
        table.setSortDirection(getViewerComparator().getDirection());
    }

    private void setInitSortColumnState(TableColumn table_col)
    {
        int index = getColumnIndex(table_col);
        if (index == -1)
        {
            return;
        }
        int mappedIndex = visibleColumns[index];

        getViewerComparator().setInitSortColumnState(mappedIndex, initSortDirection);
        table.setSortColumn(table_col);
        table.setSortDirection(getViewerComparator().getDirection());
        tableViewer.refresh();
    }

    private void createInitialVisibleList()
    {
        visibleColumns = new int[columnNames.length];
        for (int i = 0; i < columnNames.length; i++)
        {
            visibleColumns[i] = i;
        }
    }

    private void addColumnSelectionListeners(ViewerComparatorExt vc)
    {
        int count = table.getColumnCount();
        for (int index = 0; index < count; index++)
        {
            TableColumn column = table.getColumn(index);
            // Relies on column positions matching visibleColumns, which holds until the columns
            // are rebuilt.
            if (vc.isColumnSortable(visibleColumns[index]))
            {
                column.addSelectionListener(this);
            }
        }
    }

    private TableViewerColumn createTableViewerColumn(String title, int align, int width)
    {
        TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        // Starts at 100. A width of -1 keeps that default.
        column.setWidth(100);
        column.setResizable(true);
        column.setMoveable(true);
        column.setAlignment(align);
        if (width != -1)
        {
            column.setWidth(width);
        }
        return viewerColumn;
    }

    private void createColumns()
    {
        // Stays -1 when no widths are known, which gives the default width.
        int w = -1;
        labelProviders = new CellLabelProvider[visibleColumns.length];
        for (int i = 0; i < visibleColumns.length; i++)
        {
            int colIndex = visibleColumns[i];
            if (columnWidths != null)
            {
                // Indexes past the end of the widths array get 100.
                if (colIndex > columnWidths.length - 1)
                {
                    /* Persisted column widths may or may not match all visible columns */
                    w = 100;
                }
                else
                {
                    w = columnWidths[colIndex];
                }
            }
            TableViewerColumn column = createTableViewerColumn(columnNames[colIndex], columnAlignments[colIndex], w);
            // Stores the all-column index on the column. Sort, width and index lookups read it
            // back.
            column.getColumn().setData(colIndex);
            labelProviders[i] = createLabelProvider(colIndex);
            column.setLabelProvider(labelProviders[i]);
        }
    }

    private void fireRefreshEvent()
    {
        // Locks the list itself, while add and remove lock the viewer. CopyOnWriteArrayList
        // iterates over a snapshot, so changes made during notification do not disturb the loop.
        synchronized (listeners)
        {
            for (ContentRefreshedListener listener : listeners)
                listener.contentRefreshed();
        }
    }
}
