/*
 * Lists the open handles on one file, with one MkdeFileHandleModel per row showing user,
 * connection, task, site, address, open mode, lock, wait and transaction state. The table input is
 * an MkdeFileModel: inputChanged records it, and refreshModel asks MonitorUtil.getFileHandles for
 * the handles of that file's name, using the FileData model. The content provider returns the last
 * fetched array and rewrites the heading with the file's short name and the row count.
 * TableComparator sorts per column, comparing numbers numerically and state columns by their
 * display strings.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.MkdeFileHandleModel;
import com.altevio.psql.utilities.ui.monitor.model.MkdeFileModel;
import com.altevio.ui.table.IMessageHandler;

import java.io.File;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A TableViewer child which displays a list of MkdeFileHandleModel
 * object information.
 */
public class FileUserFileHandleTableViewer extends AbstractMonitorTableViewer {
    /**
     * This heading is used while no file is set as input.
     */
    private static final String DEFAULT_HEADING = Messages.MONITOR_MKDE_FILE_HANDLE_HEADING.get();

    private static final String[] COLUMN_NAMES = MonitorUtil.strToStrArray( Messages.MONITOR_MDKE_FILE_HANDLE_COLUMN_NAMES.get() );
    private static final int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray( Messages.MONITOR_MDKE_FILE_HANDLE_COLUMN_WIDTHS.get() );

    /**
     * There are nine alignments, one for each column case 0 to 8 in the label provider and the
     * comparator.
     */
    static private final int[] COLUMN_ALIGNMENTS = new int[] { SWT.LEAD, SWT.RIGHT, SWT.RIGHT, SWT.LEAD, SWT.CENTER,
                                                               SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };

    /**
     * This is set only by inputChanged and is null while the input is cleared.
     */
    private MkdeFileModel fileModel;
    /**
     * It starts empty, so asking for elements before the first refresh shows zero rows.
     */
    private MkdeFileHandleModel[] elements = new MkdeFileHandleModel[ 0 ];


    /**
     * Create the table viewer.
     */
    public FileUserFileHandleTableViewer( Composite parent, IMessageHandler messageHandler, int[] columnWidths, int sortColumn, int sortDirection ) {
        // The sort column and direction pass straight to the base class; a null columnWidths uses
        // the defaults from the message.
        super( parent, messageHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, columnWidths != null ? columnWidths : DEFAULT_COLUMN_WIDTHS, sortColumn, sortDirection );

        setContentProvider( new ContentProvider() );
        setHeadingText( DEFAULT_HEADING );
        setViewerComparator( new TableComparator() );
    }


    @Override
    public void refreshModel() throws DTIException {
        // Clearing first means that if getFileHandles throws, the table shows no rows instead of
        // the previous file's handles; fileModel is dereferenced, so an input must already be set.
        elements = new MkdeFileHandleModel[ 0 ];
        elements = MonitorUtil.getFileHandles( (FileData) model, fileModel.getName() );
    }

    @Override
    public int[] getDefaultColumnWidths() {
        return DEFAULT_COLUMN_WIDTHS;
    }


    @Override
    protected ColumnLabelProvider createLabelProvider( int columnIndex ) {
        return new ColIndexLabelProvider( columnIndex );
    }


    /**
     * For an input named data/orders.mkd with 3 handles, the heading gets orders.mkd (the last
     * path component from File.getName) and 3; with no input it keeps DEFAULT_HEADING.
     */
    private void setHeadingText( int count ) {
        String text = DEFAULT_HEADING;
        if (fileModel != null) {
            File file = new File( fileModel.getName() );
            text = Messages.MONITOR_MKDE_FILE_HANDLE_HEADING_WITH_FILE.get( new Object[] { file.getName(), Integer.valueOf( count ) } );
        }

        setHeadingText( text );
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
            String text = "";

            // This local model shadows the viewer's model field and is the row object.
            MkdeFileHandleModel model = (MkdeFileHandleModel) obj;
            switch (column) {
                case 0:
                    text = model.getUserName();
                    break;
                case 1:
                    text = MonitorUtil.getConnectionStr( model.getConnectionNumber() );
                    break;
                case 2:
                    // The task number is shown as a plain decimal.
                    text = "" + model.getTaskNumber();
                    break;
                case 3:
                    text = MonitorUtil.getSiteString(model.getClientSite());
                    break;
                case 4:
                    text = model.getNetAddress();
                    break;
                case 5:
                    text = MonitorUtil.getOpenModeString( model.getOpenMode() );
                    break;
                case 6:
                    text = MonitorUtil.getRecordLockTypeString( model.getLocksFlag() );
                    break;
                case 7:
                    text = MonitorUtil.getWaitStateString( model.getWaitFlag() );
                    break;
                case 8:
                    text = MonitorUtil.getTransStateString( model.getTransState() );
                    break;
                // Any unknown column shows an empty string.
                default:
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
            // The heading is updated every time the viewer asks for elements, so its count follows
            // the most recent refresh.
            setHeadingText( elements.length );
            return elements;
        }

        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.
         * eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
            // The new input must be an MkdeFileModel or null; any other type throws
            // ClassCastException.
            fileModel = (MkdeFileModel) newInput;

            if (fileModel == null) {
                // Removing the input also clears the message area.
                clearMessage();
            }
        }
    }


    private class TableComparator extends ViewerComparatorExt {
        /**
         * Constructor for TableComparator.
         */
        public TableComparator() {
            super();
        }


        /**
         * Compare the values of two objects.
         * @param columnIndex - index of the column being compared.
         * @param e1 one object to compare
         * @param e2 the other object to compare
         * @return 0 when equal, NEGATIVE when e1 is less than e2, POSITIVE when
         *         e1 is greater than e2
         */
        @Override
        public int compare( int columnIndex, Object e1, Object e2 ) throws Exception {
            MkdeFileHandleModel model1 = (MkdeFileHandleModel) e1;
            MkdeFileHandleModel model2 = (MkdeFileHandleModel) e2;

            int comparison = 0;
            switch (columnIndex) {
                case 0:
                    // User names are compared with String.compareTo, which is case-sensitive.
                    comparison = model1.getUserName().compareTo( model2.getUserName() );
                    break;
                case 1:
                    // The comparison is numeric, so connection 10 sorts after 9 rather than before
                    // it as text would.
                    comparison = Long.valueOf( model1.getConnectionNumber() ).compareTo( Long.valueOf( model2.getConnectionNumber() ) );
                    break;
                case 2:
                    comparison = Long.valueOf(model1.getTaskNumber()).compareTo(Long.valueOf(model2.getTaskNumber()));
                    break;
                case 3:
                    // Text columns compare their rendered labels, so their order follows the
                    // display strings and not the raw codes.
                    comparison = MonitorUtil.getSiteString( model1.getClientSite() ).compareTo( MonitorUtil.getSiteString( model2.getClientSite() ) );
                    break;
                case 4:
                    comparison = model1.getNetAddress().compareTo( model2.getNetAddress() );
                    break;
                case 5:
                    comparison = MonitorUtil.getOpenModeString( model1.getOpenMode() ).compareTo( MonitorUtil.getOpenModeString( model2.getOpenMode() ) );
                    break;
                case 6:
                    comparison = MonitorUtil.getRecordLockTypeString( model1.getLocksFlag() ).compareTo( MonitorUtil.getRecordLockTypeString( model2.getLocksFlag() ) );
                    break;
                case 7:
                    comparison = MonitorUtil.getWaitStateString( model1.getWaitFlag() ).compareTo( MonitorUtil.getWaitStateString( model2.getWaitFlag() ) );
                    break;
                case 8:
                    comparison = MonitorUtil.getTransStateString( model1.getTransState() ).compareTo( MonitorUtil.getTransStateString( model2.getTransState() ) );
                    break;
                default:
                    // An unknown column makes every pair compare equal.
                    break;
            }

            return comparison;
        }
    }
}
