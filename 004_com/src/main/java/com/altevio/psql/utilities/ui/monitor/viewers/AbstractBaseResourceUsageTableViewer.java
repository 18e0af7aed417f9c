/*
 * Base for tables that show resource usage in four columns: name, current, peak and max. The
 * constructor hands fixed column names, alignments and widths to the monitor table base with no
 * initial sort, then builds one ResourceUsage per resource name and installs the content provider
 * the subclass creates. Each cell's text comes from a label provider that picks a ResourceUsage
 * field by column index, and subclasses turn raw limits into display text through the two max
 * helpers.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.table.IMessageHandler;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractBaseResourceUsageTableViewer extends AbstractMonitorTableViewer
{
    private static String[] COLUMN_NAMES = MonitorUtil.strToStrArray(Messages.MONITOR_RESOURCE_USAGE_COLUMN_NAMES
            .get());

    private static int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray(Messages.MONITOR_RESOURCE_USAGE_COLUMN_WIDTHS
            .get());

    /**
     * The name column is left-aligned and the three numeric columns right-aligned; the base
     * indexes this array by column in createColumns, so it needs an entry for each column name.
     */
    private static int[] COLUMN_ALIGNMENTS =
        { SWT.LEFT, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT };

    /**
     * Package-visible so subclasses in this package can use the same localized texts.
     */
    static String UNLIMITED = Messages.MONITOR_UNLIMITED_TEXT.get();

    static String NA = Messages.NA.get();

    private String[] resourceNames;

    protected ResourceUsage[] usageElements;

    abstract protected IStructuredContentProvider createContentProvider();

    public AbstractBaseResourceUsageTableViewer(Composite parent, IMessageHandler messageHandler,
            String[] resourceNames, int[] columnWidths)
    {

        // A null columnWidths falls back to the defaults, and the base also swaps in
        // getDefaultColumnWidths when the width count differs from the column name count; the -1
        // means no column is sorted at first.
        super(parent, messageHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, (columnWidths != null) ? columnWidths
                : DEFAULT_COLUMN_WIDTHS, -1);

        this.resourceNames = resourceNames;
        // The elements are built before createContentProvider runs, so a subclass provider can
        // already read usageElements.
        createUsageElements();
        setContentProvider(createContentProvider());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#getDefaultColumnWidths()
     */
    @Override
    public int[] getDefaultColumnWidths()
    {
        return DEFAULT_COLUMN_WIDTHS;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#createLabelProvider(int)
     */
    @Override
    protected CellLabelProvider createLabelProvider(int columnIndex)
    {
        return new ColIndexLabelProvider(columnIndex);
    }

    private class ColIndexLabelProvider extends MonitorColumnLabelProvider
    {
        public ColIndexLabelProvider(int column)
        {
            super(column);
        }

        @Override
        public String getText(Object element)
        {
            String text = null;
            ResourceUsage monitor = (ResourceUsage) element;

            // Columns 0 to 3 map to name, current, peak and max; any other index leaves the text
            // null.
            switch (column)
            {
                case 0:
                    text = monitor.name;
                    break;
                case 1:
                    text = monitor.current;
                    break;
                case 2:
                    text = monitor.peak;
                    break;
                case 3:
                    text = monitor.max;
                    break;
                default:
                    break;
            }
            return text;
        }
    }

    /**
     * Treats -1 as no limit: -1 gives UNLIMITED, while 250 gives "250".
     */
    protected String getMaxCapacityValue(long max)
    {
        return (max == -1) ? UNLIMITED : Long.toString(max);
    }

    protected String getMaxValue(long max)
    {
        // Here 0 rather than -1 means no limit, so 0 gives UNLIMITED while -1 is printed as "-1".
        return (max == 0) ? UNLIMITED : Long.toString(max);
    }

    private void createUsageElements()
    {
        // Element i gets index i and resourceNames[i], so the usage array lines up with the name
        // array; an empty name array yields no rows.
        usageElements = new ResourceUsage[resourceNames.length];
        for (int i = 0; i < resourceNames.length; i++)
        {
            usageElements[i] = new ResourceUsage(i, resourceNames[i]);
        }
    }
}
