/*
 * Shows the files held by a ServerDefragManager as table rows, one per DefragFileModel, with name,
 * size, three disorder percentages, last run time, status, table name and directory. The object
 * passed to setModel also becomes the table input, and MyContentProvider captures it in
 * inputChanged and turns its file list into rows. MyLabelProvider renders each cell as text, while
 * MyViewerComparator sorts on the underlying numbers, dates and strings. Both use the same two
 * helpers, so a cell left blank by the label provider is compared as null by the comparator.
 */
package com.altevio.psql.utilities.ui.defrag.views;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.defrag.model.AnalyzeOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.DefragFileModel;
import com.altevio.psql.utilities.ui.defrag.model.DisorderInfo;
import com.altevio.psql.utilities.ui.defrag.model.FileOpRecord;
import com.altevio.psql.utilities.ui.defrag.model.ServerDefragManager;
import com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorColumnLabelProvider;
import com.altevio.psql.utilities.ui.monitor.viewers.MonitorUtil;
import com.altevio.psql.utilities.ui.monitor.viewers.ViewerComparatorExt;
import com.altevio.ui.table.IMessageHandler;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The raw List from getFileModelList and its toArray copy are what these suppressed warnings
 * cover.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DefragTableViewer extends AbstractMonitorTableViewer {

    // Names and widths are parsed from message strings, while the nine alignments below and the
    // nine index constants use the same column order, from file name at 0 to path at 8.
    private static final String[] COLUMN_NAMES = MonitorUtil.strToStrArray(Messages.DEFRAG_COLUMN_NAMES.get());
    private static final int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray(Messages.DEFRAG_COLUMN_WIDTHS.get());
    // File name is left aligned, the five numeric and time columns (size, three percentages,
    // timestamp) are right aligned, and status, table name and path are left aligned.
    private static final int[] COLUMN_ALIGNMENTS = {
                                                    SWT.LEFT,
                                                    SWT.RIGHT,
                                                    SWT.RIGHT,
                                                    SWT.RIGHT,
                                                    SWT.RIGHT,
                                                    SWT.RIGHT,
                                                    SWT.LEFT,
                                                    SWT.LEFT,
                                                    SWT.LEFT
    };

    // An enum values for each displayed column to be used in code instead of
    // the less meaningful column index
    private static final int FILE_NAME_COL      = 0;
    private static final int FILE_SIZE_COL      = 1;
    private static final int FRAGMENT_COL       = 2;
    private static final int UNUSED_COL         = 3;
    private static final int OUT_OF_ORDER_COL   = 4;
    private static final int TIMESTAMP_COL      = 5;
    private static final int STATUS_COL         = 6;
    private static final int TABLE_NAME_COL     = 7;
    private static final int PATH_COL           = 8;

    @Override
    public int[] getDefaultColumnWidths() {
        return DefragTableViewer.DEFAULT_COLUMN_WIDTHS;
    }

    @Override
    public int getIndex(final Object element) {
        // A row's index is its position in the manager's file list; indexOf matches with equals
        // and gives -1 for an element not in the list, and the cast fails if the model is not a
        // ServerDefragManager.
        return ((ServerDefragManager) getModel()).getFileModelList().indexOf(element);
    }

    @Override
    public Object getObjectForSelection(final StructuredSelection element) {
        return super.getObjectForSelection(element);
    }

    // A null columnWidths falls back to the widths parsed from messages; the sort column and
    // direction go to the superclass unchanged.
    public DefragTableViewer(final Composite composite, final IMessageHandler msgHandler,
            final int[] columnWidths, final int columnSortIndex, final int columnSortDirection) {
        super(composite, msgHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS,
                (columnWidths != null) ? columnWidths : DEFAULT_COLUMN_WIDTHS, columnSortIndex, columnSortDirection);
        setContentProvider(new MyContentProvider());
        // The heading is formatted with a file count of 0 at construction.
        setHeadingText(Messages.DEFRAG_HEADING.get(new Integer[] { 0 }));
        setViewerComparator(new MyViewerComparator());
    }

    @Override
    public void setModel(final Object modelIn) {
        super.setModel(modelIn);
        // The content provider learns the model only through inputChanged, and returns no rows
        // while it has none, so the model must also be set as table input here.
        setTableInput(modelIn);
    }

    @Override
    protected boolean supportsMultiSelection() {
        return true;
    }

    @Override
    protected ColumnLabelProvider createLabelProvider(final int columnIndex) {
        return new MyLabelProvider(columnIndex);
    }

    private class MyContentProvider implements IStructuredContentProvider {

        /**
         * Stays null until the first inputChanged; any input that is not a ServerDefragManager
         * makes that cast throw.
         */
        private ServerDefragManager model = null;

        @Override
        public Object[] getElements(final Object inputElement) {
            // The inputElement argument is ignored in favour of the captured model; a null model
            // or null list yields an empty array, otherwise the list is copied into a typed array
            // of the same size, so three files give three rows.
            DefragFileModel[] statuses = new DefragFileModel[0];
            if (model == null)
                return statuses;
            final List statusList = model.getFileModelList();
            if (statusList != null) {
                statuses = new DefragFileModel[statusList.size()];
                statusList.toArray(statuses);
            }
            return statuses;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
            model = (ServerDefragManager) newInput;
        }
    }

    private class MyLabelProvider extends MonitorColumnLabelProvider {

        public MyLabelProvider(final int columnIndex) {
            super(columnIndex);
        }

        @Override
        public String getText(final Object element) {
            final DefragFileModel status = (DefragFileModel) element;
            // Starts empty so a column with no data, or one whose lookup throws, shows a blank
            // cell instead of stale text.
            String text = "";
            try {
                switch (column) {
                case FILE_NAME_COL: {
                    // Only the last name element is shown here; the directory part goes to the
                    // path column.
                    text = new File(status.getFilename()).getName();
                    break;
                }
                case FILE_SIZE_COL: {
                    // Size comes from the latest analysis only, so files without a successful full
                    // analysis show no size.
                    final DisorderInfo fileDisorderStatus = getFileDisorderStatus(status);
                    if (fileDisorderStatus != null)
                        text = Long.toString(fileDisorderStatus.getTotalFileSizeMB());
                    break;
                }
                case FRAGMENT_COL: {
                    final DisorderInfo fileDisorderStatus = getFileDisorderStatus(status);
                    if (fileDisorderStatus != null)
                        text = DefragPresentUtil.getDisorderValueAsStr(fileDisorderStatus.getPercentFragmented());
                    break;
                }
                case UNUSED_COL: {
                    final DisorderInfo fileDisorderStatus = getFileDisorderStatus(status);
                    if (fileDisorderStatus != null)
                        text = DefragPresentUtil.getDisorderValueAsStr(fileDisorderStatus.getPercentUnused());
                    break;
                }
                case OUT_OF_ORDER_COL: {
                    final DisorderInfo fileDisorderStatus = getFileDisorderStatus(status);
                    if (fileDisorderStatus != null)
                        text = DefragPresentUtil.getDisorderValueAsStr(fileDisorderStatus.getPercentOutOfOrder());
                    break;
                }
                case TIMESTAMP_COL: {
                    // The date is shown only when getLastRunDate accepts the latest operation.
                    final Date date = getLastRunDate(status);
                    if (date != null) {
                        text = DefragPresentUtil.getDateTimeStr(date);
                    }
                    break;
                }
                case STATUS_COL: {
                    text = DefragPresentUtil.getStatusText(status);
                    break;
                }
                case TABLE_NAME_COL: {
                    // A file not tied to a table shows an empty string.
                    text = (status.getQualifiedTableName() != null) ? status.getQualifiedTableName() : "";
                    break;
                }
                case PATH_COL: {
                    // File.getParent returns null when the filename has no directory part.
                    text = new File(status.getFilename()).getParent();
                    break;
                }
            }
            } catch (Exception e) {
                // Errors are logged and the cell keeps whatever text was set before the failure.
                DefragTableViewer.this.logError(e);
            }
            return text;
        }

    }

    private class MyViewerComparator extends ViewerComparatorExt {

        @Override
        public int compare(final int columnIndex, final Object elem1, final Object elem2) throws Exception {
            final DefragFileModel status1 = (DefragFileModel) elem1;
            final DefragFileModel status2 = (DefragFileModel) elem2;

            Object left = null;
            Object right = null;
            int compareResult = 0;
            // Use the native types to compare the columns
            switch (columnIndex) {
            case FILE_NAME_COL:
                final File fileDirectory1 = new File(status1.getFilename());
                final File fileDirectory2 = new File(status2.getFilename());
                // Both sides are reduced to bare names before comparing; File.compareTo orders
                // pathnames lexicographically, case-insensitively on Windows and case-sensitively
                // on Unix.
                compareResult = new File(fileDirectory1.getName()).compareTo(new File(fileDirectory2.getName()));
                break;
            case FILE_SIZE_COL:
                left = getFileDisorderStatus(status1);
                // Sizes are boxed as Long so compareComparables can compare them, and a file
                // without disorder info passes null.
                left = (left != null) ? new Long(((DisorderInfo) left).getTotalFileSizeMB()) : null;
                right = getFileDisorderStatus(status2);
                right = (right != null) ? new Long(((DisorderInfo) right).getTotalFileSizeMB()) : null;
                compareResult = DefragPresentUtil.compareComparables(left, right);
                break;
            case FRAGMENT_COL:
                left = getFileDisorderStatus(status1);
                // Unsupported percentages become -1 before comparing, so they sort together below
                // every real value.
                left = (left != null) ? getDisorderCompareValue(((DisorderInfo) left).getPercentFragmented()) : null;
                right = getFileDisorderStatus(status2);
                right = (right != null) ? getDisorderCompareValue(((DisorderInfo) right).getPercentFragmented()) : null;
                compareResult = DefragPresentUtil.compareComparables(left, right);
                break;
            case UNUSED_COL:
                left = getFileDisorderStatus(status1);
                left = (left != null) ? getDisorderCompareValue(((DisorderInfo) left).getPercentUnused()) : null;
                right = getFileDisorderStatus(status2);
                right = (right != null) ? getDisorderCompareValue(((DisorderInfo) right).getPercentUnused()) : null;
                compareResult = DefragPresentUtil.compareComparables(left, right);
                break;
            case OUT_OF_ORDER_COL:
                left = getFileDisorderStatus(status1);
                left = (left != null) ? getDisorderCompareValue(((DisorderInfo) left).getPercentOutOfOrder()) : null;
                right = getFileDisorderStatus(status2);
                right = (right != null) ? getDisorderCompareValue(((DisorderInfo) right).getPercentOutOfOrder()) : null;
                compareResult = DefragPresentUtil.compareComparables(left, right);
                break;
            // Dates are compared as Date objects, so a file with no qualifying run passes null
            // just as its blank cell shows.
            case TIMESTAMP_COL:
                left = getLastRunDate(status1);
                right = getLastRunDate(status2);
                compareResult = DefragPresentUtil.compareComparables(left, right);
                break;
            case STATUS_COL:
                // Status sorts by its display text, the same string the status column shows.
                left = DefragPresentUtil.getStatusText(status1);
                right = DefragPresentUtil.getStatusText(status2);
                compareResult = DefragPresentUtil.compareComparables(left, right);
                break;
            case TABLE_NAME_COL:
                left = (status1.getQualifiedTableName());
                right = (status2.getQualifiedTableName());
                compareResult = DefragPresentUtil.compareComparables(left, right);
                break;
            case PATH_COL:
                final File file1 = new File(status1.getFilename());
                final File dir1 = file1.getParentFile();
                final File file2 = new File(status2.getFilename());
                final File dir2 = file2.getParentFile();
                // Directories are compared as File objects, with the same platform-dependent case
                // rules as the name column.
                compareResult = dir1.compareTo(dir2);
                break;

            }
            return compareResult;
        }

        /**
         * For example a value of 0 stays 0 while UNSUPPORTED_VALUE becomes -1, putting unsupported
         * files first in ascending order and last in descending order.
         */
        private Long getDisorderCompareValue(final long value) {
            // Always use the actual value when it is valid
            // but set invalid unsupported values below the lowest valid one
            return (value != DisorderInfo.UNSUPPORTED_VALUE) ? Long.valueOf(value) : Long.valueOf(-1);
        }
    }

    // The label provider and comparator both call this, which keeps displayed figures and sort
    // order consistent; the cast relies on every analysis operation that is not a pre-analysis
    // being an AnalyzeOpRecord.
    private DisorderInfo getFileDisorderStatus(final DefragFileModel status) {
        final FileOpRecord latestOp = status.getLatestOp();
        // Don't return the disorder info if there has never been an operation OR
        // the latest operation did not complete successfully OR
        // the latest operation is not an analysis.
        if ((latestOp == null) || !latestOp.isCompletedSuccessfully()
                || !DefragFileModel.isAnalysisOp(latestOp))
            return null;

        // A pre-analysis operation carries no disorder info to show
        return DefragFileModel.isPreAnalysisOp(latestOp) ? null : ((AnalyzeOpRecord) latestOp).getDisorderInfo();
    }

    // Common method for determining the date displayed/used by the last run date column
    private Date getLastRunDate(final DefragFileModel status) {
        final FileOpRecord latestOp = status.getLatestOp();
        // Don't return the date for the last run if there has never been an operation OR
        // the latest operation has not finished OR
        // the latest operation is a pre-analysis or defrag operation.
        if ((latestOp == null) || !latestOp.isFinished()
                || DefragFileModel.isPreAnalysisOp(latestOp) || DefragFileModel.isDefragOp(latestOp))
            return null;

        // Unlike the disorder check, only isFinished is tested here, not success, so a finished
        // analysis that failed still shows its end time while its size and percentage cells stay
        // blank.
        return latestOp.getEndTime();
    }
}
