/*
 * Shows the rows of an IDataGridModel in a virtual SWT table that sits in a stack with a message
 * label, so the view shows either the table or one message at a time. setModel is the entry point.
 * It saves the top row of the model it leaves and disposes the old table. It then shows the table
 * page and lets createTable build columns from the model and the preferences, attach the model's
 * content provider and a TableTraversalManager, and start the provider. Model refreshes and column
 * preference changes both go through rebuildTable, which disposes the table and creates it again.
 * The toolbar actions call addRow, removeRows and refreshData, and updateActions sets their
 * enablement after each change of model or read-only flag.
 */
package com.altevio.ui.views.datagrid;

import com.altevio.ui.Messages;
import com.altevio.ui.Plugin;
import com.altevio.ui.help.HelpContexts;
import com.altevio.ui.internal.table.TableTraversalManager;
import com.altevio.ui.table.IDynamicTableContentProvider;
import com.altevio.ui.table.IDynamicTableModel;
import com.altevio.ui.table.IMessageHandler;
import com.altevio.ui.table.editors.ITableCellEditor;
import com.altevio.ui.table.events.TableModelAdapter;
import com.altevio.ui.table.events.TableModelEvent;
import com.altevio.ui.table.events.TableModelListener;
import com.altevio.ui.validaters.ITextInputValidater;

import java.util.Arrays;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The Data Grid view: the rows of an {@link IDataGridModel} in a virtual table whose cells are
 * edited in place (through the {@link TableTraversalManager}), with actions to add, remove and
 * fetch again the rows, an optional row number column, columns no wider than the preference allows,
 * a status line, and the "fetching" and "no data" states. It follows the Data Grid preferences: a
 * change of the width or of the row numbers rebuilds the table, a change of the trimming fetches the
 * rows again (when the refresh preference allows).
 */
public class DataGrid extends ViewPart implements IMessageHandler {

    /**
     * getPageInstance passes this to IWorkbenchPage.findView, which finds the view only if this
     * equals the id the view is registered under.
     */
    public static final String ID = "com.altevio.ui.views.datagrid.DataGrid"; //$NON-NLS-1$

    /**
     * Parent of tableArea and messageLabel; the stack layout shows only its topControl, which
     * showTable and showMessage switch between the two.
     */
    private Composite stackArea;

    private StackLayout stack;

    /**
     * Holds the one Table of the current model: createTable puts a new table here and disposeTable
     * disposes it, so the area is empty while no model is shown.
     */
    private Composite tableArea;

    private Label messageLabel;

    /**
     * Label below the stack, so it stays visible whichever page the stack shows; setModel clears
     * it on each change of model.
     */
    private Label statusArea;

    /**
     * Null while no table exists; the methods that use it check for null first.
     */
    private TableViewer viewer;

    /**
     * Child of the table, so disposing the table also disposes the cursor; disposeTable only
     * clears this reference.
     */
    private TableCursor cursor;

    private TableTraversalManager traversal;

    /**
     * Current model, or null; the grid disposes a model only when it leaves it and the model's
     * disposeOnDeactivate returns true.
     */
    private IDataGridModel model;

    /**
     * Grid-level lock, combined with the model's own isReadOnly in updateActions and in
     * EditableModel.isCellEditable.
     */
    private boolean readonly;

    /** width of the row number column, in characters */
    private static final int ROW_NUMBER_CHARS = 7;

    private Action addRowAction;

    private Action removeRowsAction;

    private Action refreshAction;

    /**
     * A refresh of the model rebuilds the whole table, columns included, through rebuildTable.
     */
    private TableModelListener modelListener = new TableModelAdapter() {

        public void modelRefreshed(TableModelEvent event) {
            rebuildTable();
        }
    };

    private IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            String key = event.getProperty();
            // Width and row number settings change the columns, so the table is rebuilt; trim
            // settings change only the values, so the rows are fetched again, and only when a
            // model is shown and the refresh preference is on.
            if (Plugin.DATA_GRID_MAX_COLUMN_KEY.equals(key) || Plugin.DATA_GRID_SHOW_ROWNUM_KEY.equals(key)) {
                rebuildTable();
            } else if ((Plugin.DATA_GRID_TRIM_LEADING_CHAR_KEY.equals(key) || Plugin.DATA_GRID_TRIM_TRAILING_CHAR_KEY
                .equals(key))
                && model != null && getPreferenceStore().getBoolean(Plugin.DATA_GRID_REFRESH_KEY)) {
                refreshData();
            }
        }
    };

    /**
     * @return the Data Grid of the active window's page, or null if it has none
     */
    public static DataGrid getPageInstance() {
        // getActiveWorkbenchWindow can return null, for example off the display thread; the
        // overload then returns null.
        return getPageInstance(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
    }

    /**
     * @return the Data Grid of the window's active page, or null if it has none
     */
    public static DataGrid getPageInstance(IWorkbenchWindow window) {
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        IViewPart view = page == null ? null : page.findView(ID);
        // instanceof is false for a null view, so one test covers both "not found" and "not a
        // DataGrid".
        return view instanceof DataGrid ? (DataGrid) view : null;
    }

    public void createPartControl(Composite parent) {
        Composite top = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Zero margins make the stack and the status line reach the edges of the view.
        layout.marginWidth = layout.marginHeight = 0;
        top.setLayout(layout);

        stackArea = new Composite(top, SWT.NONE);
        stackArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        stack = new StackLayout();
        stackArea.setLayout(stack);
        tableArea = new Composite(stackArea, SWT.NONE);
        tableArea.setLayout(new FillLayout());
        messageLabel = new Label(stackArea, SWT.WRAP);
        statusArea = new Label(top, SWT.NONE);
        statusArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // createActions needs the view site's action bars; since model is still null here, its
        // updateActions call leaves every action disabled.
        createActions();
        // Removed again in dispose; without that, preference changes would reach a disposed view.
        getPreferenceStore().addPropertyChangeListener(preferenceListener);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(top, HelpContexts.CTX_DATAGRID_VIEW);
        // StackLayout shows nothing until a topControl is set, so the view starts on the "no data"
        // message.
        showNoDataMsg();
    }

    private void createActions() {
        addRowAction = new Action(Messages.DATAGRID_ADD_ROW.get(), Plugin.getImageDescriptor("elcl16/addrow.gif")) { //$NON-NLS-1$

            public void run() {
                addRow();
            }
        };
        // Only add and remove get disabled images; refresh has none.
        addRowAction.setDisabledImageDescriptor(Plugin.getImageDescriptor("dlcl16/addrow.gif")); //$NON-NLS-1$
        removeRowsAction = new Action(Messages.DATAGRID_REMOVE_ROWS.get(), Plugin
            .getImageDescriptor("elcl16/removerow.gif")) { //$NON-NLS-1$

            public void run() {
                removeRows();
            }
        };
        removeRowsAction.setDisabledImageDescriptor(Plugin.getImageDescriptor("dlcl16/removerow.gif")); //$NON-NLS-1$
        refreshAction = new Action(Messages.DATAGRID_REFRESH.get(), Plugin.getImageDescriptor("elcl16/refresh.gif")) { //$NON-NLS-1$

            public void run() {
                refreshData();
            }
        };
        IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
        toolBar.add(addRowAction);
        toolBar.add(removeRowsAction);
        toolBar.add(refreshAction);
        updateActions();
    }

    private void updateActions() {
        // Add and remove need a model that neither the grid nor the model locks, but refresh needs
        // only a model: for a read-only model, add and remove are disabled and refresh is enabled.
        boolean editable = model != null && !readonly && !model.isReadOnly();
        addRowAction.setEnabled(editable);
        removeRowsAction.setEnabled(editable);
        refreshAction.setEnabled(model != null);
    }

    private IPreferenceStore getPreferenceStore() {
        return Plugin.getDefault().getPreferenceStore();
    }

    public IDataGridModel getModel() {
        return model;
    }

    /**
     * Shows another model, or none. The grid remembers in the model it leaves where it stood, and
     * disposes the model if the model asks for it.
     */
    public void setModel(IDataGridModel newModel) {
        // Setting the same model again, null included, does nothing, so the model is not unhooked,
        // disposed or rebuilt.
        if (newModel == model) {
            return;
        }
        if (model != null) {
            // Only an AbstractDataGridModel with a live table gets its first visible row saved,
            // for later use by setGridState.
            if (model instanceof AbstractDataGridModel && viewer != null) {
                DataGridState state = new DataGridState();
                state.setTopIndex(viewer.getTable().getTopIndex());
                ((AbstractDataGridModel) model).setDataGridState(state);
            }
            model.removeTableModelListener(modelListener);
            // Runs while model still holds the old model, because disposeTable detaches the viewer
            // from whatever the field holds.
            disposeTable();
            // Disposed only after its table is gone, so the viewer no longer reads from it.
            if (model.disposeOnDeactivate()) {
                model.dispose();
            }
        }
        model = newModel;
        setStatusAreaText(""); //$NON-NLS-1$
        if (model == null) {
            setContentDescription(""); //$NON-NLS-1$
            showNoDataMsg();
        } else {
            // A null title becomes an empty description.
            setContentDescription(model.getTitle() == null ? "" : model.getTitle()); //$NON-NLS-1$
            model.addTableModelListener(modelListener);
            // before the table, whose model may start fetching and say so
            showTable();
            createTable();
        }
        updateActions();
    }

    private void disposeTable() {
        // Reads the model field, so callers must call this before the field changes.
        if (model instanceof AbstractDataGridModel) {
            ((AbstractDataGridModel) model).setViewer(null);
        }
        // The traversal manager is disposed first, while the table and cursor it was built on
        // still exist.
        if (traversal != null) {
            traversal.dispose();
            traversal = null;
        }
        if (viewer != null) {
            // the content provider stays with the model; the viewer's disposal tells it so
            viewer.getTable().dispose();
            viewer = null;
            cursor = null;
        }
    }

    /**
     * Builds the table of the current model again, for new column settings.
     */
    private void rebuildTable() {
        // The model and preference listeners can call this when no model is shown, before
        // createPartControl or after the controls are disposed; then there is nothing to rebuild.
        if (model == null || tableArea == null || tableArea.isDisposed()) {
            return;
        }
        disposeTable();
        createTable();
    }

    private void createTable() {
        IPreferenceStore store = getPreferenceStore();
        // Maximum column width in characters, converted to pixels below.
        int maxColumn = store.getInt(Plugin.DATA_GRID_MAX_COLUMN_KEY);
        boolean rowNumbers = store.getBoolean(Plugin.DATA_GRID_SHOW_ROWNUM_KEY);

        // VIRTUAL creates items only when they are shown; MULTI lets removeRows delete several
        // selected rows at once.
        final Table table = new Table(tableArea, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL
            | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        viewer = new TableViewer(table);
        // Hash lookup makes finding the item of an element faster than a linear search of the
        // items.
        viewer.setUseHashlookup(true);

        GC gc = new GC(table);
        // The average character width turns the character counts of the model and preferences into
        // pixels; the GC is disposed because it holds a native resource.
        int charWidth = gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();

        final ITableLabelProvider labels = model.getLabelProvider();
        int count = model.getColumnCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            Class cls = model.getColumnClass(i);
            // Number columns are right-aligned; a null column class falls back to left.
            int style = cls != null && Number.class.isAssignableFrom(cls) ? SWT.RIGHT : SWT.LEFT;
            TableViewerColumn column = new TableViewerColumn(viewer, style);
            String name = model.getColumnName(i);
            column.getColumn().setText(name);
            if (model.hasColumnTypeDescriptions()) {
                column.getColumn().setToolTipText(model.getColumnTypeDescription(i));
            }
            // The header and the values decide the width, capped by the preference: name "ID",
            // display size 10 and maximum 30 give min(max(2, 10), 30) = 10 characters, and with a
            // 7-pixel character width that is 10 * 7 + 12 = 82 pixels.
            int chars = Math.min(Math.max(name.length(), model.getColumnDisplaySize(i)), maxColumn);
            column.getColumn().setWidth(chars * charWidth + 12);
            column.setLabelProvider(new CellLabelProvider() {

                public void update(ViewerCell cell) {
                    // index is a per-column final copy of i, so each label provider asks for its
                    // own column.
                    cell.setText(labels.getColumnText(cell.getElement(), index));
                }
            });
        }
        if (rowNumbers) {
            // made last, so that the table's column indexes stay those of the model, but shown first
            TableViewerColumn column = new TableViewerColumn(viewer, SWT.RIGHT);
            column.getColumn().setText(Messages.DATAGRID_ROW_NUMBER_COLUMN.get());
            column.getColumn().setWidth(ROW_NUMBER_CHARS * charWidth + 12);
            column.setLabelProvider(new CellLabelProvider() {

                public void update(ViewerCell cell) {
                    // The number is the item's current position plus one, so it follows the
                    // table's order and not the row element.
                    cell.setText(String.valueOf(table.indexOf((TableItem) cell.getItem()) + 1));
                }
            });
            // With three model columns the row number column has index 3 and the order becomes {3,
            // 0, 1, 2}.
            int[] order = new int[count + 1];
            order[0] = count;
            for (int i = 0; i < count; i++) {
                order[i + 1] = i;
            }
            table.setColumnOrder(order);
        }

        IDynamicTableContentProvider contentProvider = model.getContentProvider();
        viewer.setContentProvider(contentProvider);
        // setInput passes the model to the content provider's inputChanged.
        viewer.setInput(model);
        // The model holds the viewer only while this table exists; disposeTable sets it back to
        // null.
        if (model instanceof AbstractDataGridModel) {
            ((AbstractDataGridModel) model).setViewer(viewer);
        }

        // Hidden until the traversal manager shows it for editing.
        cursor = new TableCursor(table, SWT.NONE);
        cursor.setVisible(false);
        traversal = new TableTraversalManager(new EditableModel(), viewer, cursor, true);
        // Cell editing reports errors, vetoes and validation through the IMessageHandler methods
        // below.
        traversal.setMessageHandler(this);
        // Lays out the new table so that it fills tableArea.
        tableArea.layout(true);

        // Started last, once the viewer, cursor and traversal manager exist, so anything the
        // provider does at start finds a complete table.
        contentProvider.initializeModel();
    }

    /**
     * The model as the traversal manager sees it: no cell is editable while the grid or the model
     * is read-only, nor is the row number column.
     */
    private class EditableModel implements IDynamicTableModel {

        /**
         * Each method reads the model field on every call, so it always delegates to the model
         * currently shown.
         */
        public IDynamicTableContentProvider getContentProvider() {
            return model.getContentProvider();
        }

        public ITableCellEditor getCellEditor(Composite parent, Object rowElement, int column) {
            return model.getCellEditor(parent, rowElement, column);
        }

        public ITextInputValidater getCellTextValidater(Object rowElement, int column) {
            return model.getCellTextValidater(rowElement, column);
        }

        public boolean isCellEditable(Object rowElement, int row, int column) {
            // The row number column has index getColumnCount(), so the bound rejects it: with
            // three model columns, column 3 is never editable.
            return !readonly && !model.isReadOnly() && column < model.getColumnCount()
                && model.isCellEditable(rowElement, row, column);
        }

        public void addTableModelListener(TableModelListener listener) {
            model.addTableModelListener(listener);
        }

        public void removeTableModelListener(TableModelListener listener) {
            model.removeTableModelListener(listener);
        }
    }

    private void addRow() {
        IDynamicTableContentProvider provider = model.getContentProvider();
        Object[] row = provider.getDefaultNewRow();
        // A null default row means no row can be added, so nothing happens.
        if (row == null) {
            return;
        }
        try {
            // On failure the error is shown and the selection is left as it was.
            provider.addRow(row);
        } catch (Exception e) {
            showError(e);
            return;
        }
        if (viewer != null) {
            // Selects and scrolls to the last item, where the new row is expected.
            int last = viewer.getTable().getItemCount() - 1;
            viewer.getTable().setSelection(last);
            viewer.getTable().showSelection();
        }
    }

    private void removeRows() {
        // Without a table the array is empty, so the method returns before any dialog.
        int[] rows = viewer == null ? new int[0] : viewer.getTable().getSelectionIndices();
        if (rows.length == 0
            || !MessageDialog.openConfirm(getSite().getShell(), Messages.DATAGRID_REMOVE_ROWS.get(),
                Messages.DATAGRID_REMOVE_ROWS_CONFIRM.get(new Integer(rows.length)))) {
            return;
        }
        // getSelectionIndices gives no order guarantee; deleteRows receives the indexes in
        // ascending order.
        Arrays.sort(rows);
        // The cursor is reset and hidden first, so it is not left on a row that is removed.
        traversal.resetCursor();
        cursor.setVisible(false);
        try {
            model.getContentProvider().deleteRows(rows);
        } catch (Exception e) {
            showError(e);
        }
    }

    private void refreshData() {
        // With no model this does nothing, as the refresh action is also disabled.
        if (model != null) {
            model.getContentProvider().refreshData();
        }
    }

    /**
     * Puts the grid back where the state says.
     */
    public void setGridState(DataGridState state) {
        // The saved row is restored only if it still exists: a saved top index of 500 with 120
        // rows is ignored.
        if (viewer != null && state != null && state.getTopIndex() < viewer.getTable().getItemCount()) {
            viewer.getTable().setTopIndex(state.getTopIndex());
        }
    }

    /**
     * While read-only, no cell can be edited and no row added or removed.
     */
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
        // Hides an editing cursor at once; clearing the flag does not show it again, and
        // EditableModel reads the flag on each edit check.
        if (readonly && cursor != null) {
            cursor.setVisible(false);
        }
        updateActions();
    }

    public void setStatusAreaText(String text) {
        // Null text clears the label; calls after the label is disposed are ignored.
        if (statusArea != null && !statusArea.isDisposed()) {
            statusArea.setText(text == null ? "" : text); //$NON-NLS-1$
        }
    }

    public void showFetchingDataMsg() {
        showMessage(Messages.DATAGRID_FETCHING_DATA.get());
    }

    public void hideFetchingDataMsg() {
        // With no model left, the grid falls back to the "no data" message instead of an empty
        // table page.
        if (model != null) {
            showTable();
        } else {
            showNoDataMsg();
        }
    }

    public void showNoDataMsg() {
        showMessage(Messages.DATAGRID_NO_DATA.get());
    }

    public void showTable() {
        // Does nothing before createPartControl or after disposal.
        if (stackArea == null || stackArea.isDisposed()) {
            return;
        }
        stack.topControl = tableArea;
        stackArea.layout();
    }

    private void showMessage(String text) {
        if (stackArea == null || stackArea.isDisposed()) {
            return;
        }
        // One label serves both messages; only its text changes.
        messageLabel.setText(text);
        stack.topControl = messageLabel;
        stackArea.layout();
    }

    public IWorkbenchWindow getWorkbenchWindow() {
        return getSite().getWorkbenchWindow();
    }

    public void setFocus() {
        if (viewer != null) {
            viewer.getTable().setFocus();
        } else {
            // Without a table, the stack area takes the focus.
            stackArea.setFocus();
        }
    }

    /**
     * The model stays with its editor; the grid only lets go of it.
     */
    public void dispose() {
        // The preference listener is removed first, so no rebuild or refetch reaches the disposed
        // view.
        getPreferenceStore().removePropertyChangeListener(preferenceListener);
        if (model != null) {
            model.removeTableModelListener(modelListener);
            if (model instanceof AbstractDataGridModel) {
                ((AbstractDataGridModel) model).setViewer(null);
            }
            if (traversal != null) {
                traversal.dispose();
            }
        }
        super.dispose();
    }

    // IMessageHandler: errors in dialogs, cell input messages on the status line

    public void showError(Exception e) {
        // Uses the grid's error title for the dialog.
        showError(Messages.DATAGRID_ERROR_TITLE.get(), e);
    }

    public void showError(String title, Exception e) {
        Plugin.getDefault().showDialogAndLog(e, title);
    }

    public void showErrorMessage(String message) {
        MessageDialog.openError(getSite().getShell(), Messages.DATAGRID_ERROR_TITLE.get(), message);
    }

    public void showInfoMessage(String message) {
        IStatusLineManager status = getViewSite().getActionBars().getStatusLineManager();
        // The status line shows an error message in place of a normal one, so the error is cleared
        // first for the information to be seen.
        status.setErrorMessage(null);
        status.setMessage(message);
    }

    public void showVetoResult(boolean vetoed, String message) {
        // A veto puts its message on the status line as an error; no veto clears the error.
        getViewSite().getActionBars().getStatusLineManager().setErrorMessage(vetoed ? message : null);
    }

    public void showValidationResult(boolean valid, String message) {
        // The reverse of showVetoResult: an invalid value shows its message, a valid one clears
        // it.
        getViewSite().getActionBars().getStatusLineManager().setErrorMessage(valid ? null : message);
    }
}
