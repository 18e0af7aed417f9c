/*
 * Checks the text layout produced by TabularOutputFormatter for a fixed three-row model: format
 * collects every line the formatter appends, asserts that three rows were reported and the maximum
 * count was not reached, and each test compares the collected lines with the expected ones, once
 * with truncation and once without.
 */
package com.altevio.ui.views.textoutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class TabularOutputFormatterTest {

    /** ID: a number column 4 wide; NAME: a text column 30 wide */
    static class Model implements ITabularDataModel {
        public String[] getColumnNames() {
            return new String[] { "ID", "NAME" };
        }

        public int getCount() {
            return -1;
        }

        public Iterator<Object[]> iterator() {
            return Arrays.asList(new Object[] { 7, "alpha" }, new Object[] { 1234, "a rather long name" },
                new Object[] { 5, null }).iterator();
        }

        public int getColumnJustification(int col) {
            return col == 0 ? JUSTIFY_RIGHT : 1;
        }

        public int getColType(int col) {
            return col == 0 ? java.sql.Types.INTEGER : java.sql.Types.VARCHAR;
        }

        public int getColumnWidthInChars(int col) {
            return col == 0 ? 4 : 30;
        }
    }

    static List<String> format(boolean truncate) {
        final List<String> lines = new ArrayList<String>();
        // The expected lines in the tests match a cap of 10 characters per column and a two-space
        // gap between columns; NAME gets 10 dashes although its model width is 30.
        TabularOutputFormatter f = new TabularOutputFormatter(new Model(), 10, 2, truncate);
        int rows = f.appendOutput(new ITabularOutputAppender() {
            public void appendLine(String line) {
                lines.add(line);
            }
        }, true);
        assertEquals(3, rows);
        assertFalse(f.isMaxCountReached());
        return lines;
    }

    @Test
    public void columnsAreSpacedAndCutAtTheMaximumWidth() {
        // ID is four wide with numbers right-aligned in it, the null name prints as NULL, the
        // 18-character name keeps its first 10 characters, and the last column has no trailing
        // padding.
        assertEquals(Arrays.asList(
            "ID    NAME",
            "----  ----------",
            "   7  alpha",
            "1234  a rather l",
            "   5  NULL"), format(true));
    }

    @Test
    public void withoutTruncationLongValuesStayWhole() {
        // Index 3 is the second data row, after the header and dash lines.
        assertEquals("1234  a rather long name", format(false).get(3));
    }
}
