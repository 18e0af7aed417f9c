package com.altevio.ui.views.textoutput;

import java.util.Iterator;

/**
 * Rows and column descriptions that a {@link TabularOutputFormatter} lays out as text. Column
 * indexes are 0-based.
 */
public interface ITabularDataModel {

    /**
     * Justification of a column whose values are aligned to the right (numbers, dates).
     */
    public static final int JUSTIFY_RIGHT = 0;

    String[] getColumnNames();

    /**
     * @return the number of rows, or -1 if it is not known before the rows are read
     */
    int getCount();

    /**
     * @return the rows, one Object array per row with one element per column
     */
    Iterator<Object[]> iterator();

    /**
     * @return {@link #JUSTIFY_RIGHT}, or any other value for left-aligned values
     */
    int getColumnJustification(int columnIndex);

    /**
     * @return the column's SQL type (java.sql.Types)
     */
    int getColType(int columnIndex);

    /**
     * @return the number of characters the column's values need at most
     */
    int getColumnWidthInChars(int columnIndex);
}
