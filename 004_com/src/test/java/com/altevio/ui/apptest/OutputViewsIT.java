/*
 * Drives the TextOutput and DataGrid views in the running workbench and checks what they show and
 * how they react to plugin preferences. Model supplies a two-row, two-column grid through a
 * content provider. The provider fills a virtual table one row at a time, and its rows list also
 * feeds the text formatter test. Each test restores the preferences it changed and hides its view
 * inside the same UI call that reads the results, so later tests start from defaults.
 */
package com.altevio.ui.apptest;

import static com.altevio.ui.apptest.UITestHelper.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

import com.altevio.ui.Plugin;
import com.altevio.ui.table.IDynamicTableContentProvider;
import com.altevio.ui.validaters.ITextInputValidater;
import com.altevio.ui.views.datagrid.AbstractDataGridModel;
import com.altevio.ui.views.datagrid.DataGrid;
import com.altevio.ui.views.textoutput.TabularOutputFormatter;
import com.altevio.ui.views.textoutput.TextOutput;
import com.altevio.ui.views.textoutput.TextViewOutputAppender;

/** The output views open, show results, edit a cell and follow their preferences. */
public class OutputViewsIT {

    /** Two columns, rows handed to the virtual table one by one. */
    public static class Model extends AbstractDataGridModel {
        /**
         * The rows are mutable arrays held in a growable list. The grid test edits a cell in
         * place, and the text test iterates the same list.
         */
        final List<Object[]> rows = new ArrayList<Object[]>(Arrays.asList(new Object[] { "1", "one" },
                new Object[] { "2", "two" }));
        final Provider provider = new Provider();

        /**
         * viewer is null until inputChanged runs, so updateElement and initializeModel need the
         * viewer to have set its input first.
         */
        public class Provider implements IDynamicTableContentProvider {
            TableViewer viewer;
            public void updateElement(int index) {
                // Called by the virtual table for each row index it needs to show. It puts that
                // row's array in as the element, and getCellData then indexes into it.
                viewer.replace(rows.get(index), index);
            }
            public void inputChanged(Viewer v, Object oldInput, Object newInput) {
                viewer = (TableViewer)v;
            }
            public void dispose() {
            }
            public void initializeModel() {
                // Tells the virtual table how many rows exist, here 2, so it asks for each one
                // through updateElement.
                viewer.setItemCount(rows.size());
            }
            public Object getCellData(Object element, int column) {
                return ((Object[])element)[column];
            }
            /**
             * Writes the value into the row array in place and fires an update for that element,
             * so the table redraws the row.
             */
            public void setCellData(Object element, Object value, int row, int column) {
                ((Object[])element)[column] = value;
                fireElementsUpdatedEvent(new Object[] { element });
            }
            /**
             * Rows are never added or deleted here, so the row-editing hooks do nothing.
             */
            public Object[] getDefaultNewRow() { return null; }
            public void addRow(Object[] row) { }
            public void deleteRows(int[] r) { }
            public void refreshData() { }
        }

        public IDynamicTableContentProvider getContentProvider() { return provider; }
        public ITextInputValidater getCellTextValidater(Object row, int column) { return null; }
        /**
         * Every cell is editable regardless of row or column.
         */
        public boolean isCellEditable(Object row, int r, int column) { return true; }
        public void dispose() { }
        public boolean disposeOnDeactivate() { return false; }
        public String getTitle() { return "numbers"; }
        public int getColumnCount() { return 2; }
        public String getColumnName(int column) { return column == 0 ? "ID" : "NAME"; }
        public int getColumnDisplaySize(int column) { return 100; }
        public Class getColumnClass(int column) { return String.class; }
        public boolean hasColumnTypeDescriptions() { return false; }
        public String getColumnTypeDescription(int column) { return null; }
        public boolean isReadOnly() { return false; }
        public ITableLabelProvider getLabelProvider() {
            return new TableLabels();
        }
    }

    static class TableLabels extends LabelProvider implements ITableLabelProvider {
        public String getColumnText(Object element, int column) {
            // String.valueOf turns a null cell into the text "null" instead of throwing.
            return String.valueOf(((Object[])element)[column]);
        }
        public Image getColumnImage(Object element, int column) {
            return null;
        }
    }

    /**
     * Searches the window's shell for controls of the given type and requires exactly one. A
     * second StyledText or Table anywhere in the window fails the test.
     */
    static <T extends Control> T control(IWorkbenchWindow window, Class<T> type) {
        List<T> found = UITestHelper.find(window.getShell(), type, new ArrayList<T>());
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void textOutputShowsAFormattedResultInThePreferenceFont() throws Exception {
        final IWorkbenchWindow window = UITestHelper.window();
        final TextOutput view = ui(new UITestHelper.Call<TextOutput>() {
            public TextOutput call() throws Exception {
                return (TextOutput)window.getActivePage().showView(TextOutput.ID);
            }
        });
        final Model model = new Model();
        // The formatter is given a count of -1 and reads rows straight from the model's iterator.
        // Each column is 4 characters wide.
        new TabularOutputFormatter(new com.altevio.ui.views.textoutput.ITabularDataModel() {
            public String[] getColumnNames() { return new String[] { "ID", "NAME" }; }
            public int getCount() { return -1; }
            public java.util.Iterator<Object[]> iterator() { return model.rows.iterator(); }
            public int getColumnJustification(int column) { return 1; }
            public int getColType(int column) { return java.sql.Types.VARCHAR; }
            public int getColumnWidthInChars(int column) { return 4; }
        }).appendOutput(new TextViewOutputAppender(view), true);

        String[] shown = ui(new UITestHelper.Call<String[]>() {
            public String[] call() {
                StyledText text = control(window, StyledText.class);
                IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
                // The font preference is set to height 17 while the view is open. Reading the
                // StyledText font right after shows whether the view follows the change.
                PreferenceConverter.setValue(store, Plugin.TEXT_OUTPUT_FONT_KEY, new FontData("Monospace", 17, 0));
                String[] result = { text.getText(), String.valueOf(text.getFont().getFontData()[0].getHeight()) };
                // Restores the default font and hides the view before returning, so other tests
                // see the default setting.
                store.setToDefault(Plugin.TEXT_OUTPUT_FONT_KEY);
                window.getActivePage().hideView(view);
                return result;
            }
        });
        String nl = TextOutput.getLineDelimiter();
        // Each first column takes 7 characters: the 4-character width plus 3 separator spaces. So
        // "ID" is followed by 5 spaces, "----" by 3, and "1" by 6.
        assertEquals("ID     NAME" + nl + "----   ----" + nl + "1      one" + nl + "2      two" + nl, shown[0]);
        assertEquals("17", shown[1]);
        // a row that comes after the view was closed goes nowhere
        new TextViewOutputAppender(view).appendLine("3      three");
    }

    @Test
    public void dataGridShowsAndEditsRowsAndFollowsItsPreferences() throws Exception {
        final IWorkbenchWindow window = UITestHelper.window();
        final Model model = new Model();
        String[] shown = ui(new UITestHelper.Call<String[]>() {
            public String[] call() throws Exception {
                DataGrid grid = (DataGrid)window.getActivePage().showView(DataGrid.ID);
                grid.setModel(model);
                Table table = control(window, Table.class);
                // Item 1, column 1 is the second row's NAME, "two", before the edit.
                String before = table.getItem(1).getText(1);
                // Goes through the content provider rather than the table, so the new value
                // reaches the table only through the update event fired by setCellData.
                model.getContentProvider().setCellData(model.rows.get(1), "zwei", 1, 1);
                String edited = table.getItem(1).getText(1);

                IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
                store.setValue(Plugin.DATA_GRID_SHOW_ROWNUM_KEY, true);
                // The table is looked up again after each preference change instead of reusing the
                // earlier reference, so each check reads the Table the window holds at that
                // moment.
                table = control(window, Table.class);
                // With row numbers on, the table has 3 columns. The column displayed first (per
                // getColumnOrder) is headed "#", and row index 1 shows "2" in column index 2, a
                // 1-based row number; together these give "3 # 2".
                String numbered = table.getColumnCount() + " " + table.getColumn(table.getColumnOrder()[0]).getText()
                        + " " + table.getItem(1).getText(2);
                // Column 0 widths are taken under maximum column settings of 20 and then 40. The
                // assertion below only needs the second to be wider.
                store.setValue(Plugin.DATA_GRID_MAX_COLUMN_KEY, 20);
                int narrow = control(window, Table.class).getColumn(0).getWidth();
                store.setValue(Plugin.DATA_GRID_MAX_COLUMN_KEY, 40);
                int wide = control(window, Table.class).getColumn(0).getWidth();
                store.setToDefault(Plugin.DATA_GRID_SHOW_ROWNUM_KEY);
                store.setToDefault(Plugin.DATA_GRID_MAX_COLUMN_KEY);
                // The model is detached before the view is hidden, and both preferences are reset
                // to defaults first.
                grid.setModel(null);
                window.getActivePage().hideView(grid);
                return new String[] { before, edited, numbered, narrow + " " + wide };
            }
        });
        assertEquals("two", shown[0]);
        assertEquals("zwei", shown[1]);
        assertEquals("3 # 2", shown[2]);
        String[] widths = shown[3].split(" ");
        // The message carries both widths, for example "..." as "narrow wide", so a failure shows
        // the measured values.
        assertTrue(shown[3], Integer.parseInt(widths[0]) < Integer.parseInt(widths[1]));
    }
}
