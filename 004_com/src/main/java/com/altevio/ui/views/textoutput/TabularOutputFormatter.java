package com.altevio.ui.views.textoutput;

import com.altevio.ui.Plugin;

import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Lays the rows of an {@link ITabularDataModel} out as fixed-width text columns: a header line with
 * the column names, a line of dashes, then one line per row. A column is as wide as its name or its
 * values need, but no wider than the maximum column width; longer values are cut to that width when
 * truncation is on. The settings come from the Text Output preferences.
 */
public class TabularOutputFormatter {

    /**
     * At most this many rows are written; the rest are left out.
     */
    public static final int MAX_ROW_COUNT = 10000;

    private static final String NULL_TEXT = "NULL"; //$NON-NLS-1$

    private ITabularDataModel model;

    private int maxColumnWidth;

    private int columnSpacing;

    private boolean truncate;

    private boolean maxCountReached = false;

    public TabularOutputFormatter(ITabularDataModel model) {
        IPreferenceStore store = Plugin.getDefault().getPreferenceStore();
        this.model = model;
        this.maxColumnWidth = store.getInt(Plugin.TEXT_OUTPUT_MAX_COLUMN_KEY);
        this.columnSpacing = store.getInt(Plugin.TEXT_OUTPUT_COLUMN_SPACING_KEY);
        this.truncate = store.getBoolean(Plugin.TEXT_OUTPUT_TRUNCATE_KEY);
    }

    /**
     * Takes the settings as given instead of from the preferences.
     */
    public TabularOutputFormatter(ITabularDataModel model, int maxColumnWidth, int columnSpacing,
        boolean truncate) {
        this.model = model;
        this.maxColumnWidth = maxColumnWidth;
        this.columnSpacing = columnSpacing;
        this.truncate = truncate;
    }

    /**
     * Writes the rows to the appender.
     * 
     * @param header true to write the column names and a line of dashes first
     * @return the number of rows written
     */
    public int appendOutput(ITabularOutputAppender appender, boolean header) {
        String[] names = model.getColumnNames();
        int[] widths = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            widths[i] = Math.min(Math.max(names[i].length(), model.getColumnWidthInChars(i)),
                maxColumnWidth);
        }

        if (header) {
            StringBuilder dashes = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                dashes.append(i == 0 ? "" : spaces(columnSpacing)); //$NON-NLS-1$
                dashes.append(fill('-', widths[i]));
            }
            appender.appendLine(formatRow(names, widths, false));
            appender.appendLine(dashes.toString());
        }

        int count = 0;
        Iterator<Object[]> rows = model.iterator();
        if (rows == null) {
            return count;
        }
        while (rows.hasNext()) {
            if (count == MAX_ROW_COUNT) {
                maxCountReached = true;
                break;
            }
            Object[] row = rows.next();
            String[] values = new String[row.length];
            for (int i = 0; i < row.length; i++) {
                values[i] = row[i] == null ? NULL_TEXT : row[i].toString();
            }
            appender.appendLine(formatRow(values, widths, true));
            count++;
        }
        return count;
    }

    /**
     * @return true if the last output stopped at {@link #MAX_ROW_COUNT} rows with more rows left
     */
    public boolean isMaxCountReached() {
        return maxCountReached;
    }

    private String formatRow(String[] values, int[] widths, boolean justify) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (truncate && value.length() > widths[i]) {
                value = value.substring(0, widths[i]);
            }
            if (i > 0) {
                line.append(spaces(columnSpacing));
            }
            String pad = spaces(widths[i] - value.length());
            if (justify && model.getColumnJustification(i) == ITabularDataModel.JUSTIFY_RIGHT) {
                line.append(pad).append(value);
            } else {
                line.append(value).append(pad);
            }
        }
        // no padding after the last column
        int end = line.length();
        while (end > 0 && line.charAt(end - 1) == ' ') {
            end--;
        }
        line.setLength(end);
        return line.toString();
    }

    private static String spaces(int n) {
        return fill(' ', n);
    }

    private static String fill(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
