package com.altevio.psql.utilities.ui.graphs;

import com.altevio.psql.utilities.ui.graphs.comp.BarStatsComp;
import com.altevio.psql.utilities.ui.graphs.event.GraphEventAdapter;
import com.altevio.psql.utilities.ui.graphs.event.GraphZoomedEvent;
import com.altevio.psql.utilities.ui.graphs.event.ThresholdChangedEvent;
import com.altevio.psql.utilities.ui.graphs.event.ThresholdChangedEventListener;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Keeps the capacity checkbox, the slider panel and both usage graphs in step, and refreshes the
 * counts of samples above each threshold.
 */
public class CapacityBarController
{
	private Button showCapacityBarCheckBox;
	private BarStatsComp barComp;
	private UsageGraph sessionGraph, dataGraph;
	private CapacityUsageGraphHelper helper; 

	/**
	 * Initializes the controller for the CapacityBar on Session and Data
	 * 
	 * @param showCapacityBarCheckBox
	 * @param barComp
	 * @param sessionGraph
	 * @param dataGraph
	 * @param helper
	 */
	public CapacityBarController(Button showCapacityBarCheckBox, BarStatsComp barComp, UsageGraph sessionGraph, UsageGraph dataGraph, CapacityUsageGraphHelper helper)
	{
		this.showCapacityBarCheckBox = showCapacityBarCheckBox;
		this.barComp = barComp;
		this.sessionGraph = sessionGraph;
		this.dataGraph = dataGraph;
		this.helper = helper;
		//listen for capacity bar checkbox is enabled or disabled
		showCapacityBarCheckBox.addSelectionListener(new CapacityBarEnabledHandler());
		//enables the capacity statistics according to the checkbox state
		UIUtil.setEnabledAll(showCapacityBarCheckBox.getSelection(), barComp);

		//listen for threshold changes on session graph
		barComp.addSessionThresholdChangedListener(new ThresholdChangedEventListener(){
			public void usageThresholdChanged(ThresholdChangedEvent evt) {
				CapacityBarController.this.sessionGraph.showCapacityBar(evt.getThreshold());
				//updates statistic for session
				setSessionCapacityStats(evt.getThreshold());
			}
	    });
		
		//listen for threshold changes on data graph
		barComp.addDataThresholdChangedListener(new ThresholdChangedEventListener(){
			public void usageThresholdChanged(ThresholdChangedEvent evt) {
				CapacityBarController.this.dataGraph.showCapacityBar(evt.getThreshold());
				//updates statistic for data
				setDataCapacityStats(evt.getThreshold());
			}
	    });
		
		//listen for threshold changes and graph zoom on session graph
		sessionGraph.addGraphListener(new GraphEventAdapter(){
			public void usageThresholdChanged(ThresholdChangedEvent evt) {
				CapacityBarController.this.barComp.setSessionUsageThreshold(evt.getThreshold());
				
				//updates statistic for session
				setSessionCapacityStats(evt.getThreshold());
			}
			public void graphZoomed(GraphZoomedEvent event) {
				// Zooming changes the graph, so the counts are recomputed for the current
				// thresholds.
				updateCapacityStats();
			}
			public void graphZoomedOut(GraphZoomedEvent event) {
				updateCapacityStats();
			}
		});
		
		//listen for threshold changes and graph zoom on data graph
		dataGraph.addGraphListener(new GraphEventAdapter(){
			public void usageThresholdChanged(ThresholdChangedEvent evt) {
				CapacityBarController.this.barComp.setDataUsageThreshold(evt.getThreshold());
				
				//updates statistic for data
				setDataCapacityStats(evt.getThreshold());
			}
			public void graphZoomed(GraphZoomedEvent event) {
				updateCapacityStats();
			}
			public void graphZoomedOut(GraphZoomedEvent event) {
				updateCapacityStats();
			}
		});
	}
	
	/**
	 * updates the statistics
	 */
	public void updateCapacityStats() {
		// Only the session graph is checked, because the checkbox handler always shows or hides
		// both bars together.
		if(sessionGraph.isCapacityBarEnabled())//only when enabled
		{
			//updates statistics for session
			setSessionCapacityStats(sessionGraph.getCapacityBarThreshold());
			//updates statistics for data
			setDataCapacityStats(dataGraph.getCapacityBarThreshold());
		}
	}

	/**
	 * updates the session statistics
	 * 
	 * @param threshold
	 */
	private void setSessionCapacityStats(int threshold)
	{
		List exceedsThresholdList = helper.getSessionUsageExceedsThresholdList(threshold);
		// Only the size of the list is used.
		barComp.setSessionExceededCount(exceedsThresholdList.size());
	}
	
	/**
	 * updates the data statistics
	 * 
	 * @param threshold
	 */
	private void setDataCapacityStats(int threshold)
	{
		//just return the list, we'll get the size
		List exceedsThresholdList = helper.getDataUsageExceedsThresholdList(threshold);
		barComp.setDataExceededCount(exceedsThresholdList.size());
		
	}
	
	/**
	 * This SelectionAdapter is responsible for handling 
	 * the statistics capacity and its components (sliders and labels)
	 */
	private class CapacityBarEnabledHandler extends SelectionAdapter 
	{
		public void widgetSelected(SelectionEvent evt)
		{
			// Bars are shown before their thresholds are read, so stats and sliders use each
			// graph's current threshold.
			if(showCapacityBarCheckBox.getSelection())
			{
				//activate capacity bars on graphs
				sessionGraph.showCapacityBar();
				dataGraph.showCapacityBar();
				
				//update the statistics
				setSessionCapacityStats(sessionGraph.getCapacityBarThreshold());
				setDataCapacityStats(dataGraph.getCapacityBarThreshold());
				barComp.setSessionUsageThreshold(sessionGraph.getCapacityBarThreshold());
				barComp.setDataUsageThreshold(dataGraph.getCapacityBarThreshold());
			}else
			{
				//deactivate capacity bars on graphs
				sessionGraph.hideCapacityBar();
				// Counts keep their last values; the panel is only disabled below.
				dataGraph.hideCapacityBar();
			}
			
			//activate capacity statistics and bars sliders
			UIUtil.setEnabledAll(showCapacityBarCheckBox.getSelection(),barComp);
		}
	}
}
