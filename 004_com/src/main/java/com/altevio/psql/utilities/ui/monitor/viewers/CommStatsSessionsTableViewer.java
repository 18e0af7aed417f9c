/*
 * Shows session-style communication usage as rows holding current, peak and maximum values, built
 * on the row array and columns of AbstractBaseResourceUsageTableViewer. refreshModel reads one
 * PVCOMMSTATEX snapshot from the MkdeMisc model and overwrites the first three rows in place:
 * active threads, remote sessions, and the sessions of protocol id 4. The content provider,
 * supplied through the createContentProvider hook, returns that shared array whatever the input
 * is.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVCOMMPROTOCOLSTAT;
import com.altevio.psql.utilities.javadti.PVCOMMSTATEX;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.table.IMessageHandler;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Table viewer for displaying resource usage that has a maximum value and displays the
 * current, peak, and max usage.
 */
public class CommStatsSessionsTableViewer extends AbstractBaseResourceUsageTableViewer {

    /**
     * The row labels come from a message, and their order has to match the order in which
     * updateUsageElements writes rows 0, 1 and 2.
     */
    private static String[] resourceNames = MonitorUtil.strToStrArray(Messages.MONITOR_COMM_SESSION_RESOURCE_NAMES.get());


    /**
     * Create the table viewer.
     */
    public CommStatsSessionsTableViewer( Composite parent, IMessageHandler messageHandler, int[] columnWidths ) {
        // The names go to the base class, whose usageElements array this viewer later writes into.
        super( parent, messageHandler, resourceNames, columnWidths );

        setHeadingText( Messages.MONITOR_RESOURCE_USAGE_HEADING.get() );
    }


    @Override
    public void setModel( Object model ) {
        super.setModel( model );
        // The input only drives the content provider; the values themselves come from
        // refreshModel.
        setTableInput( model );
    }


    @Override
    public void refreshModel() throws DTIException {
        // There is no baseline here: the rows show raw current, peak and max values.
        updateUsageElements();
    }


    @Override
    protected IStructuredContentProvider createContentProvider() {
        return new ContentProvider();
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
            // The input is ignored, and the inherited array is returned as is.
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


    private MkdeMisc getClient() {
        // The model must be an MkdeMisc, otherwise this throws ClassCastException.
        return (MkdeMisc) model;
    }


    private void updateUsageElements() throws DTIException {
        // All three rows are filled from this single snapshot.
        PVCOMMSTATEX commStats = MonitorUtil.getCommStats( getClient() );

        int index = 0;
        ResourceUsage usage = usageElements[ index ];
        usage.current = "" + commStats.getCurrentActiveThreads();
        usage.peak = "" + commStats.getPeakActiveThreads();
        // The max is formatted by the inherited getMaxValue rather than by plain concatenation.
        usage.max = getMaxValue( commStats.getMaxActiveThreads() );

        usage = usageElements[ ++index ];
        usage.current = "" + commStats.getCurrentRemoteSessions();
        usage.peak = "" + commStats.getPeakRemoteSessions();
        usage.max = getMaxValue( commStats.getMaxRemoteSessions() );

        // TCP
        setProtocolSessionUsage( commStats, 4, usageElements[ ++index ]);
    }


    private void setProtocolSessionUsage( PVCOMMSTATEX commStats, int protocol, ResourceUsage usage )
    {
        // This is null when the protocol is not among the reported entries.
        PVCOMMPROTOCOLSTAT protocolStats = getProtocolStats( commStats, protocol );
        if (protocolStats != null) {
            usage.current = "" + protocolStats.getCurrentRemoteSessions();
            usage.peak = "" + protocolStats.getPeakRemoteSessions();
            // Both branches pass 0L, so this row's maximum is always whatever getMaxValue renders
            // for zero.
            usage.max = getMaxValue( 0L );
        }
        else {
            // A protocol that is not reported shows zeros instead of keeping values from an
            // earlier refresh.
            usage.current = "0";
            usage.peak = "0";
            usage.max = getMaxValue( 0L );
        }
    }


    private PVCOMMPROTOCOLSTAT getProtocolStats( PVCOMMSTATEX commStats, int protocol )
    {
        // The first entry whose id matches is returned; null means none matched.
        for (int i = 0; i < commStats.getNumProtocols(); i++) {
            PVCOMMPROTOCOLSTAT protocolStat = commStats.getNprotocolStat( i );
            if (protocol == (int) protocolStat.getProtocolId()) {
                return protocolStat;
            }
        }

        return null;
    }
}
