/*
 * A combo-box cell editor for bit columns that offers true and false, plus a null entry when the
 * column is nullable; getCellData and setCellData map that entry to a null cell value.
 */
package com.altevio.psql.utilities.sqleditor.dm.model;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.ui.table.editors.ComboCellEditor;

import org.eclipse.swt.widgets.Composite;

public class SQLBitTypeCellEditor extends ComboCellEditor {

    private boolean nullable;

    /**
     * Item order matters: index 2 is the null entry that getCellData and setCellData test for.
     */
    private static String[] NULLABLE_ITEMS = {
        Messages.SQLDM_TRUE.get(), 
        Messages.SQLDM_FALSE.get(), 
        Messages.SQLDM_NULL.get()
    };

    private static String[] NON_NULLABLE_ITEMS = {
        Messages.SQLDM_TRUE.get(), 
        Messages.SQLDM_FALSE.get()
    };
    /**
     * Constructor
     */
    public SQLBitTypeCellEditor(Composite parent, boolean isNullable) {
        super(parent, isNullable ? NULLABLE_ITEMS : NON_NULLABLE_ITEMS);
        nullable = isNullable;
    }

    @Override
    public Object getCellData() {
        // A non-nullable combo holds only two items, so index 2 arises only when nullable.
        if (combo.getSelectionIndex() == 2) return null;
        return super.getCellData();
    }

    @Override
    public void setCellData(Object value) {
        if ( ((String)value) == null) {
            if (nullable) {
                // Null + nullable
                selectedIndex = 2;
                combo.select(2);
            } else {
                // Null + non-nullable
                selectedIndex = -1;
                // Null on a non-nullable column shows false (index 1) in the combo, while
                // selectedIndex is set to -1 rather than 1.
                combo.select(1);
            }
        } else {
            super.setCellData(value);
        }
    }
}
