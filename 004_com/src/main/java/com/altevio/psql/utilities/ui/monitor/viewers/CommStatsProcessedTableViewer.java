/*
 * Shows communication counters from the engine as table rows, each with its current total and its
 * change since a baseline snapshot. refreshModel reads one PVCOMMSTATEX through
 * MonitorUtil.getCommStats, using the model cast to MkdeMisc. It writes string totals and deltas
 * into the first four rows of a fixed ProcessedUsage array, and the content provider hands that
 * same array to the table. The first refresh after construction, or after resetBaselines, captures
 * the baselines, so deltas start at zero. setModel and refresh also put the engine uptime into the
 * second heading, and skip it silently on DTIException.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVCOMMPROTOCOLSTAT;
import com.altevio.psql.utilities.javadti.PVCOMMSTATEX;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.table.IMessageHandler;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Table viewer for those resources whose usage is displayed as a
 * counter, including the total and the difference from a baseline.
 */
public class CommStatsProcessedTableViewer extends AbstractMonitorTableViewer {
    /**
     * Column titles are parsed from a localized message and line up with the three columns that
     * ColIndexLabelProvider fills: name, total and delta.
     */
    private static final String[] COLUMN_NAMES = MonitorUtil.strToStrArray(Messages.MONITOR_COMM_PROCESSED_COLUMN_NAMES.get());
    private static final int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray(Messages.MONITOR_COMM_PROCESSED_COLUMN_WIDTHS.get());
    /**
     * The name column leads and both numeric columns are right-aligned.
     */
    static private final int[] COLUMN_ALIGNMENTS = new int[] { SWT.LEAD, SWT.RIGHT, SWT.RIGHT };

    /**
     * One row is created per name, and updateUsageElements writes rows 0 to 3 in a fixed order:
     * engine requests, protocol 4 requests, timeouts, recoveries.
     */
    private static String[] resourceNames = MonitorUtil.strToStrArray(Messages.MONITOR_COMM_PROCESSED_RESOURCE_NAMES.get());


    /**
     * The rows are created once and then changed in place by every refresh, so the table always
     * receives the same array instance.
     */
    private ProcessedUsage[] usageElements = new ProcessedUsage[resourceNames.length];

    /**
     * The baselines hold -1 until the first refreshModel, which overwrites them while setBaselines
     * is true.
     */
    private long baselineTotalEngineRequestsProcessed = -1;
    private long baselineTCPProtocolRequestsProcessed = -1;
    private long baselineTotalTimeouts = -1;
    private long baselineTotalRecoveries = -1;
    /**
     * This is true at start and after resetBaselines; the next updateUsageElements snapshots the
     * current counters and clears it.
     */
    private boolean setBaselines = true;


    /**
     * Create the table viewer.
     */
    public CommStatsProcessedTableViewer( Composite parent, IMessageHandler messageHandler, int[] columnWidths ) {
        // A null columnWidths falls back to the widths parsed from the message.
        super( parent, messageHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, columnWidths != null ? columnWidths : DEFAULT_COLUMN_WIDTHS, -1 );

        // The rows must exist before the content provider is installed, because getElements
        // returns usageElements directly.
        createUsageElements();
        setContentProvider( new ContentProvider() );

        setHeadingText( Messages.MONITOR_COMM_PROCESSED_HEADING.get() );
    }


    /*
     * (non-Javadoc)
     * @see
     * com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer
     * #getDefaultColumnWidths()
     */
    @Override
    public int[] getDefaultColumnWidths() {
        return DEFAULT_COLUMN_WIDTHS;
    }


    @Override
    public void setModel( Object model ) {
        super.setModel( model );
        // The model becomes the table input, but ContentProvider ignores it and returns the row
        // array.
        setTableInput( model );

        showEngineUptime();
    }


    @Override
    public void refreshModel() throws DTIException {
        // Only the row strings are updated here; the table shows them when refresh runs.
        updateUsageElements();
    }


    @Override
    public void refresh() {
        super.refresh();
        showEngineUptime();
    }


    /**
     * Reset the baseline values.
     */
    public void resetBaselines() {
        // The reset takes effect lazily: with totals at 1000 when the next refreshModel runs, the
        // baseline becomes 1000 and the delta 0; a later refresh reading 1040 shows a delta of 40.
        setBaselines = true;
    }


    @Override
    protected CellLabelProvider createLabelProvider( int columnIndex ) {
        return new ColIndexLabelProvider( columnIndex );
    }

    /**
     * Create the resource usage elements.
     */
    private void createUsageElements() {
        for (int i = 0; i < resourceNames.length; i++) {
            usageElements[i] = new ProcessedUsage( i, resourceNames[ i ] );
        }
    }


    /**
     * Show the engine uptime in the heading.
     */
    private void showEngineUptime() {
        try {
            // A failed uptime query is swallowed, so the second heading keeps its previous text.
            setHeading2Text( MonitorUtil.getUptimeText( getClient()) );
        } catch (DTIException e) {
            // ignore
        }
    }


    private MkdeMisc getClient() {
        // The model must be an MkdeMisc; any other type throws ClassCastException here.
        return (MkdeMisc) model;
    }


    /**
     * @throws DTIException
     */
    private void updateUsageElements() throws DTIException {
        // The counters are read once per refresh, so all four rows come from the same snapshot.
        PVCOMMSTATEX commStats = MonitorUtil.getCommStats( getClient() );

        long totalEngineRequestsProcessed = commStats.getTotalEngineRequestsProcessed();
        // A protocol id that is not reported yields 0.
        long tcpProtocolRequestsProcessed = getProtocolRequestsProcessed(commStats, 4);
        long totalTimeouts = commStats.getTotalTimeouts();
        long totalRecoveries = commStats.getTotalRecoveries();

        // The baseline is taken before the deltas are computed, so the first refresh after a reset
        // shows a delta of 0 in every row.
        if (setBaselines) {
            baselineTotalEngineRequestsProcessed = totalEngineRequestsProcessed;
            baselineTCPProtocolRequestsProcessed = tcpProtocolRequestsProcessed;
            baselineTotalTimeouts = totalTimeouts;
            baselineTotalRecoveries = totalRecoveries;
            setBaselines = false;
        }

        int index = 0;
        ProcessedUsage usage = usageElements[index];
        usage.total = "" + totalEngineRequestsProcessed;
        // With a baseline of 1200 and a current value of 1250, this stores "50"; a counter below
        // its baseline gives a negative value.
        usage.delta = "" + (totalEngineRequestsProcessed - baselineTotalEngineRequestsProcessed);

        usage = usageElements[++index];
        usage.total = "" + tcpProtocolRequestsProcessed;
        usage.delta = "" + (tcpProtocolRequestsProcessed - baselineTCPProtocolRequestsProcessed);

        usage = usageElements[++index];
        usage.total = "" + totalTimeouts;
        usage.delta = "" + (totalTimeouts - baselineTotalTimeouts);

        usage = usageElements[++index];
        usage.total = "" + totalRecoveries;
        usage.delta = "" + (totalRecoveries - baselineTotalRecoveries);
    }


    private long getProtocolRequestsProcessed( PVCOMMSTATEX commStats, int protocol )
    {
        // The protocol entries are scanned in order and the first matching id wins.
        for (int i = 0; i < commStats.getNumProtocols(); i++) {
            PVCOMMPROTOCOLSTAT protocolStat = commStats.getNprotocolStat( i );
            if (protocol == (int) protocolStat.getProtocolId()) {
                return protocolStat.getTotalRequestsProcessed();
            }
        }

        // With no matching entry, the total is 0 and the delta is 0 minus the baseline.
        return 0L;
    }


    private class ColIndexLabelProvider extends MonitorColumnLabelProvider {
        /**
         * Constructor for column index provider.
         * @param columnIndex - index of the column
         */
        public ColIndexLabelProvider( int columnIndex ) {
            super( columnIndex );
        }

        @Override
        public String getText( Object obj ) {
            String text = null;
            ProcessedUsage usage = (ProcessedUsage) obj;
            // column comes from MonitorColumnLabelProvider; any index other than 0 to 2 returns
            // null.
            switch (column) {
                case 0:
                    text = usage.name;
                    break;
                case 1:
                    text = usage.total;
                    break;
                case 2:
                    text = usage.delta;
                    break;
            }
            return text;
        }
    }


    private class ContentProvider implements IStructuredContentProvider {
        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        public void dispose() {
        }

        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java
         * .lang.Object)
         */
        public Object[] getElements( Object inputElement ) {
            // The input element is ignored; the same shared row array is returned each time.
            return usageElements;
        }

        /*
         * (non-Javadoc)
         * @seeorg.eclipse.jface.viewers.IContentProvider#inputChanged(org.
         * eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
        }
    }

    /**
     * User data for a row in the table.
     */
    class ProcessedUsage {
        int index;
        String name;
        String total;
        String delta;

        ProcessedUsage( int index, String name ) {
            this.index = index;
            this.name = name;
        }
    }
}
