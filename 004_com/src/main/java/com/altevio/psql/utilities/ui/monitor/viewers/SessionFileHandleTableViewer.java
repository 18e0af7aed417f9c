/*
 * Lists the open file handles of one MKDE client session. The table input is an MkdeClientModel
 * that inputChanged stores in clientModel. The inherited model field is cast to MkdeClient and,
 * together with that client's ID, used to fetch handles in refreshModel. Each time the table asks
 * for elements, the heading is rebuilt with the client's user, task number and handle count.
 * clientModel must be set before refreshModel runs, because it is dereferenced there without a
 * null check.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeClient;
import com.altevio.psql.utilities.javadti.PVCLIENTID;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientHandleModel;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientModel;
import com.altevio.ui.table.IMessageHandler;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * This viewer displays the MKDE client sessions open file handles.
 * 
 */
public class SessionFileHandleTableViewer extends AbstractMonitorTableViewer {
	/**
	 * Heading shown while no client is selected.
	 */
	private static final String DEFAULT_HEADING = Messages.MONITOR_MKDE_SESSION_HANDLE_HEADING.get(); 
	private static final String[] COLUMN_NAMES = MonitorUtil.strToStrArray(Messages.MONITOR_MDKE_SESSION_HANDLE_COLUMN_NAMES.get());//$NON-NLS-1$
	private static final int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray(Messages.MONITOR_MDKE_SESSION_HANDLE_COLUMN_WIDTHS.get());//$NON-NLS-1$ 
	/**
	 * Six alignments: the folder and file-name columns are left-aligned and the four state columns
	 * are centered.
	 */
	private static final int[] COLUMN_ALIGNMENTS = new int[]{SWT.LEFT, SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};  	
	
	/**
	 * Holds the handles from the last refresh; it starts empty so the content provider works
	 * before any refresh.
	 */
	private MkdeClientHandleModel[] elements = new MkdeClientHandleModel[0];
	/**
	 * The session whose handles are shown; null when the input is cleared.
	 */
	private MkdeClientModel clientModel;
	
	/**
	 * Constructs the <code>SessionFileHandleTableViewer</code>.
	 *  
	 * @param parent The parent composite.
	 * @param msgHandler The message handler.
	 * @param columnWidths The column widths the columns should take. If <code>null</code>
	 * then the default column widths are used.
	 * @param sortColumn The index of the column initially sorted, or -1 for none.
	 * @param sortDirection The initial sort direction.
	 */
	public SessionFileHandleTableViewer(Composite parent, IMessageHandler msgHandler, int[] columnWidths, int sortColumn, int sortDirection) {
		super(parent, msgHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, columnWidths != null ? columnWidths : DEFAULT_COLUMN_WIDTHS, sortColumn, sortDirection);

		setContentProvider(new ContentProvider());
		setHeadingText(DEFAULT_HEADING);
		setViewerComparator(new TableComparator());
	}
	
	/**
	 * Resets to empty first, so a deleted client, or a fetch that throws, leaves an empty list. A
	 * deleted client is not queried at all.
	 */
	public void refreshModel() throws DTIException{
		elements = new MkdeClientHandleModel[0]; 
		if (!clientModel.isDeleted()){
			PVCLIENTID clientID = clientModel.getClientID();
			// The base-class model must be an MkdeClient, or this cast fails.
			elements = MonitorUtil.getClientHandles((MkdeClient)model, clientID);
		}
	}

	public int[] getDefaultColumnWidths(){
		return DEFAULT_COLUMN_WIDTHS;
	}

	protected ColumnLabelProvider createLabelProvider(int colIndex) {
		return new ColIndexLabelProvider(colIndex);
	}	
	
	/**
	 * Builds the heading from the selected client and delegates to the inherited single-String
	 * setHeadingText.
	 */
	private void setHeadingText(int elementsLength){
		String text = DEFAULT_HEADING;
				
		if (clientModel != null){
			// The user name is passed through MonitorUtil.escapeXMLChars before going into the
			// message. For user bob, task 12 and 3 handles, the arguments are "bob", "12" and 3.
			String escUser = MonitorUtil.escapeXMLChars(clientModel.getUserName());
			Object[] objects = new Object[]{escUser, Long.toString(clientModel.getTaskNumber()), Integer.valueOf(elementsLength)};
			text = Messages.MONITOR_MKDE_SESSION_HANDLE_HEADING_WITH_USER.get(objects);
		}		
		setHeadingText(text);			
	}
	
	private class ColIndexLabelProvider extends MonitorColumnLabelProvider{
		public ColIndexLabelProvider(int colIndex){
			super(colIndex);			
		}
	
		/**
		 * Columns 0 and 1 both come from the same full filename: one shows its parent part, the
		 * other its name part.
		 */
		public String getText(Object element) {
			String text = ""; //$NON-NLS-1$
			MkdeClientHandleModel model = (MkdeClientHandleModel)element;
			switch (column){
				case 0: text = MonitorUtil.getFileParent(model.getFilename()); break;
				case 1: text = MonitorUtil.getFilename(model.getFilename()); break;
				case 2: text = MonitorUtil.getOpenModeString(model.getOpenMode()); break;
				case 3: text = MonitorUtil.getRecordLockTypeString(model.getLocksFlag()); break;
				case 4: text = MonitorUtil.getWaitStateString(model.getWaitFlag()); break;
				case 5: text = MonitorUtil.getTransStateString(model.getTransState()); break;
			}
			return text;
		}
	} 	
	
	private class ContentProvider implements IStructuredContentProvider{
		/**
		 * Recomputes the heading on every fetch so that the count follows the last refresh.
		 */
		public Object[] getElements(Object inputElement) {
			setHeadingText(elements.length);
			return elements;
		}

		public void dispose() {
		}

		/**
		 * The input must be an MkdeClientModel or null; a null input also clears the inherited
		 * message area.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			clientModel = (MkdeClientModel)newInput;
			if (clientModel == null){				
				clearMessage();
			}
		}
		
	}
	
	private class TableComparator extends ViewerComparatorExt{

		/**
		 * Unlike the SQL session sorter, there is no explicit -1 check here; an unsorted index
		 * simply falls through the switch and returns 0.
		 */
		public int compare(int sortColIdx, Object e1, Object e2) throws Exception {
			MkdeClientHandleModel handle1 = (MkdeClientHandleModel)e1;
			MkdeClientHandleModel handle2 = (MkdeClientHandleModel)e2;
			int result = 0;
			
			switch(sortColIdx){
				// Paths are compared with MonitorUtil helpers on their parent and name parts
				// rather than as whole strings.
				case 0: result = MonitorUtil.compareFileParents(handle1.getFilename(), handle2.getFilename()); break;
				case 1: result = MonitorUtil.compareFilenames(handle1.getFilename(), handle2.getFilename()); break;
				case 2: result = MonitorUtil.getOpenModeString(handle1.getOpenMode()).compareTo(MonitorUtil.getOpenModeString(handle2.getOpenMode())); break;
				case 3: result = MonitorUtil.getRecordLockTypeString(handle1.getLocksFlag()).compareTo(MonitorUtil.getRecordLockTypeString(handle2.getLocksFlag())); break;
				case 4: result = MonitorUtil.getWaitStateString(handle1.getWaitFlag()).compareTo(MonitorUtil.getWaitStateString(handle2.getWaitFlag())); break;
				case 5: result = MonitorUtil.getTransStateString(handle1.getTransState()).compareTo(MonitorUtil.getTransStateString(handle2.getTransState())); break;
			}
			return result;
		}

	}
}
