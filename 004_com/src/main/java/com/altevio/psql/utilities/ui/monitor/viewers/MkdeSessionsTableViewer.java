/*
 * Lists the engine's client sessions in a sortable thirteen-column table of MkdeClientModel rows.
 * setModel stores an MkdeClient and makes it the table input; refreshModel replaces the elements
 * array with models fetched through MonitorUtil. The content provider hands that array to the
 * viewer and updates the heading with its count. Per-column text comes from ColIndexLabelProvider,
 * which greys rows marked deleted, and ordering comes from TableComparator; both switch on the
 * same column indexes 0 to 12. The provider's inputChanged also writes the new input into model,
 * so getClient casts whatever was last given as input.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeClient;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.monitor.model.MkdeClientModel;
import com.altevio.ui.table.IMessageHandler;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * <p> The monitor MKDE sessions table viewer class</p>
 * 
 */
public class MkdeSessionsTableViewer extends AbstractMonitorTableViewer {
	
  private static final String[]  COLUMN_NAMES = MonitorUtil.strToStrArray(Messages.MONITOR_MDKE_SESSION_COLUMN_NAMES.get());
  private static final int[] DEFAULT_COLUMN_WIDTHS = MonitorUtil.strToIntArray(Messages.MONITOR_MDKE_SESSION_COLUMN_WIDTHS.get());
  /**
   * Thirteen alignments, one for each column index handled by the label provider and the
   * comparator.
   */
  private static final int[] COLUMN_ALIGNMENTS = new int[]{
  	SWT.LEFT, SWT.RIGHT, SWT.RIGHT, SWT.CENTER, SWT.CENTER, 
  	SWT.RIGHT, SWT.CENTER, SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, 
  	SWT.RIGHT, SWT.RIGHT, SWT.RIGHT};

  /**
   * Starts empty so that getElements and getIndex work before the first refresh.
   */
  private MkdeClientModel[] elements = new MkdeClientModel[0];
  
  private Color disabledText;

  public MkdeSessionsTableViewer(final Composite parent, final IMessageHandler messageHandler,
  		final int[] columnWidths, final int sortColumn, final int sortDirection) {
  	// A null width array falls back to the widths parsed from the message string.
  	super(parent, messageHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, 
  			columnWidths != null ? columnWidths : DEFAULT_COLUMN_WIDTHS, sortColumn, sortDirection);

  	setContentProvider(new ContentProvider());
  	// The heading starts at a count of zero until the content provider first reports the real
  	// number of sessions.
  	setHeadingText(Messages.MONITOR_MKDE_SESSION_HEADING.get(new Integer[] { 0 }));  	
  	setViewerComparator(new TableComparator());
  	// A system colour, taken from the display, used as the foreground of deleted rows.
  	disabledText = getTable().getDisplay().getSystemColor(SWT.COLOR_GRAY);
  }
  
  /**
   * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#getDefaultColumnWidths()
   */
  @Override
  public int[] getDefaultColumnWidths() {
  	return DEFAULT_COLUMN_WIDTHS;
  }
  
  /**
   * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#createLabelProvider(int)
   */
  @Override
  protected ColumnLabelProvider createLabelProvider(int column) {
  	return new ColIndexLabelProvider(column);
  }
 
  /**
   * Returns the current displayed list of MkdeClientModels
   * @return the current list of displayed MkdeClientModel objects
   */
  @Override
  public Object[] getElements() { return elements; }
  
  /**
   * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#setModel(java.lang.Object)
   */
  public void setModel(Object model)
  {
  	super.setModel(model);
  	// Setting the input makes the content provider's inputChanged store the same object in model
  	// again.
  	setTableInput(model);
  }
  

  /**
   * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#refreshModel()
   */
  @Override
	public void refreshModel() throws DTIException {
    // Clearing first means that if the fetch below throws, the table shows no rows instead of the
    // previous list.
    elements = new MkdeClientModel[0];
  	elements = MonitorUtil.getClientModels(getClient());
	}
  
  /**
   * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#getIndex(java.lang.Object)
   */
  public int getIndex(Object selectedElement) {
  	// Matching uses equals, so the row is found again after refreshModel has built new model
  	// objects that compare equal; -1 means the element is no longer listed.
  	for (int i = 0; i < elements.length; i++)
  		if (selectedElement.equals(elements[i]))
  			return i;
  	return -1;
  }


	///  Column label providers -----------------------------------------------
  
  // The column label provider class
  private class ColIndexLabelProvider extends MonitorColumnLabelProvider
  {
    public ColIndexLabelProvider(int columnIndex)
    {
    	super(columnIndex);
    }
    
    @Override
    public Color getForeground(Object element){
    	// Returning null leaves live rows in the table's default colour.
    	return ((MkdeClientModel)element).isDeleted() ? disabledText : null; 
    }

    @SuppressWarnings("boxing")
		@Override
    public String getText(Object rowObject) {
    	String text = "";
    	MkdeClientModel model = (MkdeClientModel) rowObject;
    	switch (column) {
    	case 0:
    		text = model.getUserName();
    		break;
    	case 1:
    		text = MonitorUtil.getConnectionStr(model.getConnectionNumber());
    		break;
    	case 2:
    		// Create an integer value from the last two bytes
    		byte[] all = model.getClientIDArray();
    		// Bytes 10 and 11 of the client ID form a little-endian 16-bit value, byte 11 being
    		// the high byte; for example 0x02 and 0x01 give 0x0102, which is 258.
    		int last2Bytes = (all[11] & 0x000000FF) << 8 | (all[10] & 0x000000FF);
    		// For service agent 21079 the upper bytes of the task number are the last 2 bytes of the client ID
    		int taskNumber = model.getTaskNumber();
    		if (model.getServiceAgentID() == 21079 && last2Bytes != taskNumber)
    			taskNumber = last2Bytes << 16 | taskNumber;
        text = Integer.toString(taskNumber);
        break;
    	case 3:
    		text = MonitorUtil.getSiteString(model.getClientSite());
    		break;
    	case 4:
    		text = model.getNetAddress();
    		break;
    	case 5:
    		text = Long.toString(model.getCurrentLocks());
    		break;
    	case 6:
    		text = MonitorUtil.getTransStateString(model.getTransState());
    		break;
    	case 7:
    		text = Long.toString(model.getRecordsRead());
    		break;
    	case 8:
    		text = Long.toString(model.getRecordsInserted());
    		break;
    	case 9:
    		text = Long.toString(model.getRecordsDeleted());
    		break;
    	case 10:
    		text = Long.toString(model.getRecordsUpdated());
    		break;
    	case 11:
    		text = Long.toString(model.getDiskAccesses());
    		break;
    	case 12:
    		text = Long.toString(model.getCacheAccesses());
    		break;
    	}
    	return text;
    }
  }
  
  /**
   * Content provider class for this table viewer
   */
  private class ContentProvider implements IStructuredContentProvider {
    public Object[] getElements(Object inputElement) {
    	// Called each time the viewer asks for rows, so the heading count follows the latest
    	// array.
    	setHeadingText(Messages.MONITOR_MKDE_SESSION_HEADING.get(new Integer[] {elements.length }));
      return elements;
    }
    public void dispose() {}
    
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    	// This is how the object passed to setTableInput becomes the model that getClient casts.
    	model = newInput;
    }
  }

  ///  Table comparator -------------
  
  private class TableComparator extends ViewerComparatorExt  {
    public TableComparator() {}
     
    /**
     * @see com.altevio.psql.utilities.ui.common.viewers.ViewerComparatorExt#compare(int, java.lang.Object, java.lang.Object)
     */
    public int compare(int columnindex, Object e1, Object e2) throws Exception {
    	MkdeClientModel model1 = (MkdeClientModel)e1;
    	MkdeClientModel model2 = (MkdeClientModel)e2;
    	int result = 0;
    	
    	switch (columnindex) {
    	case 0:
    		// User names and net addresses are compared as strings and are case-sensitive; the
    		// other columns are compared as numbers.
    		result = model1.getUserName().compareTo(model2.getUserName());
    		break;
    	case 1:
    		result = Long.valueOf(model1.getConnectionNumber()).compareTo(Long.valueOf(model2.getConnectionNumber()));
    		break;
    	case 2:
    		// use task number
    		result = Long.valueOf(model1.getTaskNumber()).compareTo(Long.valueOf(model2.getTaskNumber()));    		
    		break;
    	case 3:
    		result = Long.valueOf(model1.getClientSite()).compareTo(Long.valueOf(model2.getClientSite()));
    		break;
    	case 4:
    		result = model1.getNetAddress().compareTo(model2.getNetAddress());
    		break;
    	case 5:
    		result = Long.valueOf(model1.getCurrentLocks()).compareTo(Long.valueOf(model2.getCurrentLocks()));
    	  break;
    	case 6:
    		result = Long.valueOf(model1.getTransState()).compareTo(Long.valueOf(model2.getTransState()));
    		break;
    	case 7:
    		result = Long.valueOf(model1.getRecordsRead()).compareTo(Long.valueOf(model2.getRecordsRead()));
    		break;
    	case 8:
    		result = Long.valueOf(model1.getRecordsInserted()).compareTo(Long.valueOf(model2.getRecordsInserted()));
    		break;
    	case 9:
    		result = Long.valueOf(model1.getRecordsDeleted()).compareTo(Long.valueOf(model2.getRecordsDeleted()));
    		break;
    	case 10:
    		result = Long.valueOf(model1.getRecordsUpdated()).compareTo(Long.valueOf(model2.getRecordsUpdated()));
    		break;
    	case 11:
    		result = Long.valueOf(model1.getDiskAccesses()).compareTo(Long.valueOf(model2.getDiskAccesses()));
    		break;
    	case 12:
    		result = Long.valueOf(model1.getCacheAccesses()).compareTo(Long.valueOf(model2.getCacheAccesses()));
    		break;
    		
    	}
      // An index outside 0 to 12 leaves the result at 0, so such rows compare as equal.
      return result;
    }
  }

  ///  Convenience methods -------------
	/**
	 * Gets the MkdeClient object
	 * @return MkdeClient object
	 */
	private MkdeClient getClient() {
		// This throws ClassCastException if the model is not an MkdeClient.
		return (MkdeClient)model;
	}

}
