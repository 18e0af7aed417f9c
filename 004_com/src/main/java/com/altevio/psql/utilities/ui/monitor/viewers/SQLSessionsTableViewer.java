/*
 * Shows the SQL client sessions of one connection in an eight-column table. refreshModel fills the
 * cached elements array from the SQLConnectionInfo held in the inherited model field. The content
 * provider hands that array to the table and rewrites the heading with its length. The label
 * provider and comparator use the same column order, and deleted or dying sessions are drawn in
 * gray. The table input becomes the model through inputChanged, so input must be set before
 * refreshModel runs.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.SQLConnectionInfo;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.SQLSessionModel;
import com.altevio.ui.table.IMessageHandler;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * This viewer displays the SQL client sessions.
 * 
 */
public class SQLSessionsTableViewer extends AbstractMonitorTableViewer {
	/**
	 * Column headers come from a localized message split by MonitorUtil. The label provider and
	 * comparator expect indexes 0 to 7 in this order: user, host, IP, app description, DSN,
	 * status, current-status time and connect time.
	 */
	private static final String[] COLUMN_NAMES = MonitorUtil.strToStrArray(Messages.MONITOR_SQL_SESSION_COLUMN_NAMES.get());//$NON-NLS-1$
	private static final int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray(Messages.MONITOR_SQL_SESSION_COLUMN_WIDTHS.get());//$NON-NLS-1$
	/**
	 * There are eight alignments, one per column; only the two numeric time columns are
	 * right-aligned.
	 */
	private static final int[] COLUMN_ALIGNMENTS = new int[]{SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.RIGHT};	
	
	/**
	 * This is a display system color, so it is fetched from the Display rather than created, and
	 * this class does not dispose it.
	 */
	private Color disabledText;
	/**
	 * Starts empty so that the content provider and getIndex work before the first refresh.
	 */
	private SQLSessionModel[] elements = new SQLSessionModel[0];

	/**
	 * Constructs the <code>SQLSessionsTableViewer</code>.
	 *  
	 * @param parent the parent composite.
	 * @param msgHandler the message handler.
	 * @param columnWidths the column widths the columns should take. If <code>null</code>
	 * then the default column widths are used.
	 * @param sortColumn the index of the column initially sorted, or -1 for none.
	 * @param sortDirection the initial sort direction.
	 */
	public SQLSessionsTableViewer(Composite parent, IMessageHandler msgHandler, int[] columnWidths, int sortColumn, int sortDirection) {
		// A null columnWidths array falls back to the message-defined defaults.
		super(parent, msgHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, columnWidths != null ? columnWidths : DEFAULT_COLUMN_WIDTHS, sortColumn, sortDirection);
		
		setContentProvider(new ContentProvider());
		// The heading starts with a count of zero; the content provider replaces it on each fetch.
		setHeadingText(Messages.MONITOR_SQL_SESSION_HEADING.get(new Integer(0)));
		setViewerComparator(new TableComparator());
		disabledText = getTable().getDisplay().getSystemColor(SWT.COLOR_GRAY);
	}
	
	public int[] getDefaultColumnWidths(){
		return DEFAULT_COLUMN_WIDTHS;
	}

	protected ColumnLabelProvider createLabelProvider(int colIndex) {
		return new ColIndexLabelProvider(colIndex);
	}
	
	public Object[] getElements(){
		return elements;
	}
	
	/**
	 * Stores the model in the base class first, then passes it to the table as input.
	 */
	public void setModel(Object model){
		super.setModel(model);
		setTableInput(model);		
	}
	
	/**
	 * Resetting to an empty array first means that if the fetch throws a DTIException, the table
	 * shows no sessions rather than the previous list.
	 */
	public void refreshModel() throws DTIException{
		elements = new SQLSessionModel[0];
		elements = MonitorUtil.getSQLSessionModels(getConInfoObj());	
	}
	
	/**
	 * Linear search using equals on the argument, so o must not be null; returns -1 when no cached
	 * session matches.
	 */
	public int getIndex(Object o){
		for(int i = 0; i < elements.length; i++){
			if (o.equals(elements[i])){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Throws ClassCastException if the model is not an SQLConnectionInfo.
	 */
	private SQLConnectionInfo getConInfoObj(){
		return (SQLConnectionInfo)model;
	}	
	
	private class ColIndexLabelProvider extends MonitorColumnLabelProvider{
		public ColIndexLabelProvider(int colIndex){
			super(colIndex);			
		}
		
		/**
		 * Returning null keeps the table's default foreground for live sessions.
		 */
		public Color getForeground(Object element) {
			SQLSessionModel sli = (SQLSessionModel)element;
			if (sli.isDeleted() || sli.isDying()){
				return disabledText;
			} else{
				return null;
			}
		}
		
		/**
		 * Any column index outside 0 to 7 yields an empty string.
		 */
		public String getText(Object element) {
			String text = ""; //$NON-NLS-1$
			SQLSessionModel sli = (SQLSessionModel)element;
			switch (column){
				case 0: text = sli.getUserName(); break;
				case 1: text = sli.getHostName(); break;
				case 2: text = sli.getIP(); break;
				case 3: text = sli.getAppDesc(); break;
				case 4: text = sli.getDSN(); break;
				case 5: text = MonitorUtil.getStatusString(sli.getUI16Status()); break; 
				case 6: text = Long.toString(sli.getUI32CurStatusTime()); break;
				case 7: text = Long.toString(sli.getUI32ConnectTime()); break;
			}
			return text;
		}
	} 	
	
	private class ContentProvider implements IStructuredContentProvider{
		/**
		 * Because the heading is recomputed here, the displayed count always matches the array
		 * from the last refresh.
		 */
		public Object[] getElements(Object inputElement) {
			setHeadingText(Messages.MONITOR_SQL_SESSION_HEADING.get(new Integer(elements.length)));
			return elements;
		}

		public void dispose() {
		}

		/**
		 * The new input replaces the model, which is what refreshModel later casts to
		 * SQLConnectionInfo.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			model = newInput;
		}
		
	}
	
	private class TableComparator extends ViewerComparatorExt{

		/**
		 * An index of -1 makes every pair equal, so the fetch order is kept. Exceptions from these
		 * comparisons are caught in the base class, logged, and the pair is treated as equal.
		 */
		public int compare(int sortColIdx, Object e1, Object e2) throws Exception {
			if (sortColIdx < 0) // no sorting
				return 0;
			
			SQLSessionModel sql1 = (SQLSessionModel)e1;
			SQLSessionModel sql2 = (SQLSessionModel)e2;
			int result = 0;
			
			switch(sortColIdx){
				case 0: result = sql1.getUserName().compareTo(sql2.getUserName()); break;
				case 1: result = sql1.getHostName().compareTo(sql2.getHostName()); break;
				case 2: result = sql1.getIP().compareTo(sql2.getIP()); break;
				case 3: result = sql1.getAppDesc().compareTo(sql2.getAppDesc()); break;
				case 4: result = sql1.getDSN().compareTo(sql2.getDSN()); break;
				// Status is compared by its display text, so the order is alphabetical by label
				// rather than by code.
				case 5: result = MonitorUtil.getStatusString(sql1.getUI16Status()).compareTo(MonitorUtil.getStatusString(sql2.getUI16Status())); break;
				// Times are compared as numbers, so 9 sorts before 10, whereas a string compare
				// would put "10" first.
				case 6: result = Long.valueOf(sql1.getUI32CurStatusTime()).compareTo(Long.valueOf(sql2.getUI32CurStatusTime())); break;
				case 7: result = Long.valueOf(sql1.getUI32ConnectTime()).compareTo(Long.valueOf(sql2.getUI32ConnectTime())); break;
			}
			return result;
		}

	}
}
