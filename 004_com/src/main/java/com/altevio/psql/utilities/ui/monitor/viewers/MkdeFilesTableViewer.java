/*
 * Lists the files the engine has open, with one MkdeFileModel per row showing folder, file name,
 * page size, read-only, lock flags, size in KB and open time. refreshModel fetches the array from
 * the FileData model through MonitorUtil.getFileModels. The content provider and the public
 * getElements both return that same array, and the content provider also writes the file count
 * into the heading. getIndex finds an element's position by equals in the current array.
 * TableComparator sorts the flag columns by their raw numeric values, while the label provider
 * shows them as strings.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.FileData;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.MkdeFileModel;
import com.altevio.ui.table.IMessageHandler;

import java.text.DateFormat;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A TableViewer child which displays a list of MKDE file model object information.
 */
public class MkdeFilesTableViewer extends AbstractMonitorTableViewer {
    private static final String[] COLUMN_NAMES = MonitorUtil.strToStrArray( Messages.MONITOR_MDKE_FILE_COLUMN_NAMES.get() );
    private static final int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray( Messages.MONITOR_MDKE_FILE_COLUMN_WIDTHS.get() );

    /**
     * There are eight alignments, matching columns 0 to 7 of the label provider and the
     * comparator.
     */
    static private final int[] COLUMN_ALIGNMENTS = new int[] { SWT.LEAD, SWT.LEAD, SWT.RIGHT, SWT.CENTER, SWT.CENTER,
                                                               SWT.CENTER, SWT.RIGHT, SWT.CENTER };

    /**
     * It is empty until the first refresh.
     */
    private MkdeFileModel[] elements = new MkdeFileModel[ 0 ];


    /**
     * Create the table viewer.
     */
    public MkdeFilesTableViewer( Composite parent, IMessageHandler messageHandler, int[] columnWidths, int sortColumn, int sortDirection ) {
        super( parent, messageHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, columnWidths != null ? columnWidths : DEFAULT_COLUMN_WIDTHS, sortColumn, sortDirection );
        setContentProvider( new ContentProvider() );

        // Before any data arrives, the heading shows a count of 0.
        setHeadingText( Messages.MONITOR_MKDE_FILE_HEADING.get( new Integer[] { Integer.valueOf( 0 ) } ) );
        setViewerComparator( new TableComparator() );
    }


    @Override
    public void setModel( Object model ) {
        super.setModel( model );
        // The table's own input is only a trigger for getElements; the rows come from the elements
        // field.
        setTableInput( model );
    }


    @Override
    public void refreshModel() throws DTIException {
        // Clearing first means a throwing getFileModels leaves an empty table instead of stale
        // rows.
        elements = new MkdeFileModel[ 0 ];
        elements = MonitorUtil.getFileModels( (FileData) model );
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
    public int getIndex(Object selectedElement)
    {
        // Matching uses equals, so an equal model from a newer refresh is still found;
        // selectedElement must not be null.
        for (int i=0; i < elements.length; i++) {
            if (selectedElement.equals( elements[ i ] )) {
                return i;
            }
        }

        // -1 means the element is not in the current array.
        return -1;
    }


    @Override
    protected ColumnLabelProvider createLabelProvider( int columnIndex ) {
        return new ColIndexLabelProvider( columnIndex );
    }


    @Override
    public Object[] getElements() {
        // This is the same array the content provider returns, not a copy.
        return elements;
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

            MkdeFileModel model = (MkdeFileModel)obj;
            switch (column) {
            case 0:
                // Columns 0 and 1 both come from the full name, split into the parent folder and
                // the file name.
                text = MonitorUtil.getFileParent(model.getName());
                break;
            case 1:
                text = MonitorUtil.getFilename(model.getName());
                break;
            case 2:
                text = "" + model.getPageSize();
                break;
            case 3:
                text = MonitorUtil.getReadOnlyFlagString(model.getReadOnly());
                break;
            case 4:
                text = MonitorUtil.getRecordLocksString(model.getLocksFlag());
                break;
            case 5:
                text = MonitorUtil.getTransactionLockString(model.getTransFlag());
                break;
            case 6:
                // The physical size is shown in KB as a plain number.
                text = "" + model.getPhysFileSizeKB();
                break;
            case 7:
                text = getDateTimeStr(model.getOpenTimeStamp());
                break;
            default:
                break;
            }

            return text;
        }
    }


    private String getDateTimeStr( long timeStamp )
    {
        // DateFormat formats a Long as milliseconds since the epoch, using a short date, a medium
        // time and the default locale; a new formatter is made on each call.
        return DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM ).format( Long.valueOf( timeStamp ) );
    }


    /**
     * Content provider for this table viewer.
     */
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
            // The count is recomputed on every getElements call, so the heading tracks the latest
            // refresh.
            setHeadingText( Messages.MONITOR_MKDE_FILE_HEADING.get( new Integer[] { Integer.valueOf( elements.length ) } ) );
            return elements;
        }

        /*
         * (non-Javadoc)
         * @see
         * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.
         * eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) {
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
            MkdeFileModel model1 = (MkdeFileModel) e1;
            MkdeFileModel model2 = (MkdeFileModel) e2;

            int comparison = 0;
            switch (columnIndex) {
                case 0:
                    // The names are compared through MonitorUtil helpers, matching how columns 0
                    // and 1 split the name.
                    comparison = MonitorUtil.compareFileParents( model1.getName(), model2.getName() );
                    break;
                case 1:
                    comparison = MonitorUtil.compareFilenames( model1.getName(), model2.getName() );
                    break;
                case 2:
                    comparison = Long.valueOf( model1.getPageSize() ).compareTo( Long.valueOf( model2.getPageSize() ) );
                    break;
                case 3:
                    // The flags are compared by raw value, so sorting follows the numeric code and
                    // not the alphabetical order of the displayed text.
                    comparison = Long.valueOf( model1.getReadOnly() ).compareTo( Long.valueOf( model2.getReadOnly() ) );
                    break;
                case 4:
                    comparison = Long.valueOf( model1.getLocksFlag() ).compareTo( Long.valueOf( model2.getLocksFlag() ) );
                    break;
                case 5:
                    comparison = Long.valueOf( model1.getTransFlag() ).compareTo( Long.valueOf( model2.getTransFlag() ) );
                    break;
                case 6:
                    comparison = Long.valueOf( model1.getPhysFileSizeKB() ).compareTo( Long.valueOf( model2.getPhysFileSizeKB() ) );
                    break;
                case 7:
                    // Timestamps are compared numerically, which gives chronological order.
                    comparison = Long.valueOf( model1.getOpenTimeStamp() ).compareTo( Long.valueOf( model2.getOpenTimeStamp() ) );
                    break;
                default:
                    // An unknown column makes every pair compare equal.
                    break;
            }

            return comparison;
        }
    }
}
