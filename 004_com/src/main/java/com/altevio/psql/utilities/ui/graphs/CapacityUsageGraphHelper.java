/*
 * Holds the capacity dialog's two graphs and their models and serves it threshold queries, CSV
 * export and storage of the period choice. Threshold lists are limited to the date range each
 * graph currently shows, so they follow a zoom. Export writes the full data of both models to a
 * new, uniquely named file in a directory the user picks. The period index is kept in the plugin
 * preferences.
 */
package com.altevio.psql.utilities.ui.graphs;

import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataModel;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataPoint;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataWriter;
import com.altevio.psql.utilities.ui.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.jfree.data.time.DateRange;

public class CapacityUsageGraphHelper 
{		
	private UsageGraph sessionUsageGraph;
	private UsageGraph dataUsageGraph;
	private UsageDataModel sessionModel;
	private UsageDataModel dataModel;

	public static final String EXPORT_DIR_PREF = "pref.usagegraph.export.dir";
	public static final String PERIOD_SELECTION_PREF = "pref.usagegraph.period.selection";
	public static final String EXPORT_FILE_ROOT_NAME = "_usage";
	public static final String EXPORT_FILE_EXT = ".csv";
	
	CapacityUsageGraphHelper(UsageGraph sessionUsageGraph, UsageDataModel sessionModel,
			UsageGraph dataUsageGraph, UsageDataModel dataModel)
	{
		this.sessionUsageGraph = sessionUsageGraph;
		this.dataUsageGraph = dataUsageGraph;
		this.sessionModel = sessionModel;
		this.dataModel = dataModel;
	}

	public List <UsageDataPoint> getSessionUsageExceedsThresholdList(int usage) 
	{
		return getUsageExceedsThresholdList(usage, sessionUsageGraph, sessionModel);
	}
	
	public List <UsageDataPoint> getDataUsageExceedsThresholdList(int usage)
	{
		return getUsageExceedsThresholdList(usage, dataUsageGraph, dataModel);
	}
	
	/**
	 * Consider using a map here with KEY=usage and VALUE.size=count.
	 * You will still need to iterate to get the timestamps up to the selected count
	 */
	public List <UsageDataPoint> getUsageExceedsThresholdList(int usage, UsageGraph usageGraph, UsageDataModel usageModel)
	{
		// The range is the graph's current one, possibly zoomed; both bounds are normalized before
		// the model filters its points.
		DateRange range = usageGraph.getDateRange();
		
		return usageModel.getDataPointsExceedingThreshold(usage, DateUtil.normalizeDate(range.getLowerDate()), DateUtil.normalizeDate(range.getUpperDate()));
    }
	
	public void exportAsCSV(String serverName) 
	{
		//Prompt for the directory
		Preferences uprefs = DBNavigatorPlugin.getDefault().getPluginPreferences();   //plugin preferences
		String lastDir = uprefs.getString(EXPORT_DIR_PREF);
		DirectoryDialog dialog = new DirectoryDialog(sessionUsageGraph.getChartComp().getShell(), SWT.NONE); 
		dialog.setMessage(Messages.USAGEGRAPH_EXPORT_MSG.get());
		if(lastDir != null)
		{
			dialog.setFilterPath(lastDir); //open the last used dir		
		}
		// open() blocks until the user chooses and returns null on cancel.
		String dir = dialog.open(); //wait for user interaction
		if(dir == null) {
			return;                 //cancel was pressed.  Do nothing
		}
		
		//Write the file
		File file = createFilename(dir, serverName);
		try 
		{
			UsageDataWriter writer = new UsageDataWriter(file);
			// The inner finally closes the writer even when writing fails; an IOException from
			// either step reaches the catch below.
			try
			{
				writer.writeUsageData(sessionModel.getFullUsageDataPoints(), dataModel.getFullUsageDataPoints());
			}
			finally
			{
				writer.close();
			}
			
			//Save the current chosen dir in the prefs so we automatically use it next time
			if(!dir.equals(lastDir)) 
			{
				uprefs.setValue(EXPORT_DIR_PREF, dir);
			}
		} 
		catch (IOException e) 
		{    
			DBNavigatorPlugin.getDefault().showDialog(e, Messages.USAGEGRAPH_EXPORT_ERROR_DIALOG_TITLE.get(), IStatus.ERROR);
		}
	}

	public int getPersistedPeriodSelection() 
	{
		// An unset preference reads as 0, which the dialog treats as the whole history.
		return DBNavigatorPlugin.getDefault().getPluginPreferences().getInt(PERIOD_SELECTION_PREF);
	}
	
	public void persistPeriodSelection(int selectionIndex) 
	{
		DBNavigatorPlugin.getDefault().getPluginPreferences().setValue(PERIOD_SELECTION_PREF, selectionIndex);
	}

	//Builds a unique export file name, appending "(n)" while the file already exists
	private File createFilename(String dir, String serverName)
	{
		String filename = serverName + "_" + DateUtil.formatDateForFilename(new Date()) + EXPORT_FILE_ROOT_NAME;
		File file = new File(dir + File.separator + filename + EXPORT_FILE_EXT);

		// The suffix starts at 2, so a second export gives name(2).csv, then name(3).csv, until a
		// free name is found.
		for(int count = 2; file.exists(); count++)
		{
			file = new File(dir + File.separator + filename + "(" + count + ")" + EXPORT_FILE_EXT);
		}
		
		return file;
	}
}
