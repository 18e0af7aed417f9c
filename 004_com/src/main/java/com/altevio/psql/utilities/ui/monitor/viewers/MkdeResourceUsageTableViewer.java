/*
 * Shows engine resource usage as a table of rows for files, handles, clients, threads, licences,
 * sessions, licence data, transactions and locks, each with current, peak and max text. setClient
 * stores the MkdeMisc as the model, makes it the table input and shows the uptime. refreshModel
 * later queries usage through MonitorUtil and rewrites the shared usageElements rows in place, and
 * the content provider returns those rows for any input. The capacity flag given to setClient
 * decides which of the licence, session and licence-data rows get a max value and which show NA.
 * Each refresh also re-reads the uptime into the second heading.
 */
package com.altevio.psql.utilities.ui.monitor.viewers;

import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVMKDEUSAGEEX2;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.ui.table.IMessageHandler;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * <p> MKDE resources usage table viewer.</p>
 * 
 */
public class MkdeResourceUsageTableViewer extends AbstractBaseResourceUsageTableViewer
{

	/**
	 * Row labels, parsed once from a message string and passed to the base class, which builds the
	 * usageElements rows that updateUsageElements fills by index.
	 */
	private static String[] resourceNames = MonitorUtil.strToStrArray(Messages.MONITOR_MKDE_RESOURCE_NAMES.get());
	
	/** Is system capacity based */
  private boolean isCapacityBased = false;
  
  /**
   * Constructor
   * @param parent
   * @param messageHandler
   * @param customColWidths
   */
  public MkdeResourceUsageTableViewer(final Composite parent, final IMessageHandler messageHandler, final int[] customColWidths) {
  	// The row names are fixed per class, so only the column widths vary between instances.
  	super(parent, messageHandler, resourceNames, customColWidths);
  	setHeadingText(Messages.MONITOR_RESOURCE_USAGE_HEADING.get());
  }
  
	/**
	 * Set the MkdeMisc object 
	 * @param mkdeMisc the MkdeMisc to set
	 * @param capacityBased
	 */
  public void setClient(MkdeMisc mkdeMisc, boolean capacityBased) {
  	// The model must be stored first, because showEngineUptime and refreshModel read it back
  	// through getClient.
  	super.setModel(mkdeMisc);
  	isCapacityBased = capacityBased;
  	// The flag is set before the input so that the next refresh fills the licence rows in the
  	// chosen mode.
  	setTableInput(mkdeMisc);
  	showEngineUptime();
  }
  
	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractBaseResourceUsageTableViewer#refreshModel()
	 */
	@SuppressWarnings("boxing")
	@Override
	public void refreshModel() throws DTIException {
    // A DTIException here propagates to the caller, and the rows keep the strings from the last
    // successful refresh.
    PVMKDEUSAGEEX2 mkdeInfo = MonitorUtil.getUsage(getClient());
    updateUsageElements(mkdeInfo);
	}

	/* (non-Javadoc)
	 * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#refresh()
	 */
	@Override
	public void refresh() {
		// The uptime is fetched again after the table refresh so the second heading keeps pace
		// with the row values.
		super.refresh();
		showEngineUptime();
	}

	
	/**
	 * @see com.altevio.psql.utilities.ui.monitor.viewers.AbstractMonitorTableViewer#createContentProvider()
	 */
	@Override
	protected IStructuredContentProvider createContentProvider() {
		// Supplies the provider that hands the shared usageElements array to the viewer.
		return new ContentProvider();
	}
	
	/**
	 * Get the MkdeMisc object
	 * @return MkdeMisc object
	 */
	private MkdeMisc getClient() {
		// This throws ClassCastException if the model was set to anything other than a MkdeMisc.
		return (MkdeMisc)model;
	}
	
	/**
	 * Sets the the heading2 text to the uptime string
	 */
	private void showEngineUptime() {
		try {
			// On failure the error is only logged and the second heading keeps its previous text.
			setHeading2Text(MonitorUtil.getUptimeText(getClient()));
		} catch (DTIException e) {
			logError(e);
		}
	}
	
	/**
	 * Convert the ResourceUsage info values into string values
	 * @param resourceUsage
	 */
	
  private void updateUsageElements(PVMKDEUSAGEEX2 resourceUsage) {
  	// files
  	ResourceUsage usage = usageElements[0];
  	// Counts are turned into decimal text; only the max column goes through getMaxValue or
  	// getMaxCapacityValue.
  	usage.current = Long.toString(resourceUsage.getCurFilesInUse());
  	usage.peak    = Long.toString(resourceUsage.getPeakFilesInUse());
  	usage.max     = getMaxValue(resourceUsage.getMaxFiles());
  	// handles
  	usage = usageElements[1];
  	usage.current = Long.toString(resourceUsage.getCurHandlesInUse());
  	usage.peak    = Long.toString(resourceUsage.getPeakHandlesInUse());
  	usage.max     = getMaxValue(resourceUsage.getMaxHandles());
  	// clients
  	usage         = usageElements[2];
  	usage.current = Long.toString(resourceUsage.getCurClients());
  	usage.peak    = Long.toString(resourceUsage.getPeakClients());
  	usage.max     = getMaxValue(resourceUsage.getMaxClients());
  	// threads
  	usage         = usageElements[3];
  	usage.current = Long.toString(resourceUsage.getCurThreads());
  	usage.peak    = Long.toString(resourceUsage.getPeakThreads());
  	usage.max     = getMaxValue(resourceUsage.getMaxThreads());
  	// licences
  	if (isCapacityBased) {
    	// licence avail. don't apply to capacity based
    	usage = usageElements[4];
    	// In capacity mode the licence-count row shows NA in all three columns, while the session
    	// and licence-data rows below get real limits.
    	usage.current = NA;
    	usage.peak    = NA;
    	usage.max     = NA;	  	  
    	// sessions in use
    	usage = usageElements[5];
    	usage.current = Long.toString(resourceUsage.getCurSessionCountInUse());
    	usage.peak    = Long.toString(resourceUsage.getPeakSessionCountInUse());
    	usage.max     = getMaxCapacityValue(resourceUsage.getMaxSessionCount());
    	// licence data in use
    	usage = usageElements[6];
    	usage.current = Long.toString(resourceUsage.getCurLicDataInUseMB());
    	usage.peak    = Long.toString(resourceUsage.getPeakLicDataInUseMB());
    	usage.max     = getMaxCapacityValue(resourceUsage.getMaxLicDataMB());
  	} else {
    	// licences in use
    	usage = usageElements[4];
    	// Outside capacity mode the reverse holds: licences have a limit and sessions and licence
    	// data show NA as their max.
    	usage.current = Long.toString(resourceUsage.getCurrentLicensesInUse());
    	usage.peak    = Long.toString(resourceUsage.getPeakLicensesInUse());
    	usage.max     = getMaxCapacityValue(resourceUsage.getMaxLicenses());
    	// sessions - no max when not capacity based
    	usage = usageElements[5];
    	usage.current = Long.toString(resourceUsage.getCurSessionCountInUse());
    	usage.peak    = Long.toString(resourceUsage.getPeakSessionCountInUse());
    	usage.max     = NA;
    	// licence data - no max when not capacity based
    	usage = usageElements[6];
    	usage.current = Long.toString(resourceUsage.getCurLicDataInUseMB());
    	usage.peak    = Long.toString(resourceUsage.getPeakLicDataInUseMB());
    	usage.max     = NA;  		
  	}
  	// trans
  	usage = usageElements[7];
  	usage.current = Long.toString(resourceUsage.getCurTransInUse());
  	usage.peak    = Long.toString(resourceUsage.getPeakTransInUse());
  	// Transactions and locks have no reported limit, so zero is passed to getMaxValue as their
  	// max.
  	usage.max     = getMaxValue(0L);
  	// locks
  	usage = usageElements[8];
  	usage.current = Long.toString(resourceUsage.getCurLocksInUse());
  	usage.peak    = Long.toString(resourceUsage.getPeakLocksInUse());
  	usage.max     = getMaxValue(0L);
  	
  }
  
  // Content provider class for this table viewer
  
  private class ContentProvider implements IStructuredContentProvider
  {
    @Override
    public Object[] getElements(Object inputElement) {
    	// The input is ignored; the viewer always gets the same array whose entries
    	// updateUsageElements rewrites.
    	return usageElements;
     }
    @Override
    public void dispose() {}
    
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
  }


}
