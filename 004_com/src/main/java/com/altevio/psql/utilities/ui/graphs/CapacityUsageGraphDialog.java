/*
 * Shows a resizable dialog with two linked time graphs, one for session usage and one for data
 * usage on a server, beside peak statistics, level-bar statistics and, for VX engines, licensed
 * capacity. The constructor builds both usage models from the connection and reads the license
 * limits. createDialogArea then builds the period selector, date label, stats column and graphs,
 * wires the helper, the bar controller and one shared zoom listener, and calls populate. populate
 * turns the chosen period into a day count, narrows both models and refreshes the label and
 * statistics. Zooming or dragging in one graph is mirrored onto the other and marks the period as
 * custom.
 */
package com.altevio.psql.utilities.ui.graphs;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.MkdeMisc;
import com.altevio.psql.utilities.javadti.PVMKDEUSAGEEX2;
import com.altevio.psql.utilities.ui.DBNavigatorPlugin;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.graphs.comp.BarStatsComp;
import com.altevio.psql.utilities.ui.graphs.comp.LicenseCapacityComp;
import com.altevio.psql.utilities.ui.graphs.comp.PeriodSelectionComp;
import com.altevio.psql.utilities.ui.graphs.comp.PeriodStatsComp;
import com.altevio.psql.utilities.ui.graphs.event.GraphEventAdapter;
import com.altevio.psql.utilities.ui.graphs.event.GraphMouseEvent;
import com.altevio.psql.utilities.ui.graphs.event.GraphZoomedEvent;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataModel;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataModelFactory;
import com.altevio.psql.utilities.ui.productinfo.ProductInfoHelper;
import com.altevio.psql.utilities.ui.utils.DateUtil;
import com.altevio.psql.utilities.ui.utils.UIUtil;

import java.awt.Color;
import java.io.IOException;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormText;
import org.jfree.data.time.DateRange;

public class CapacityUsageGraphDialog extends Dialog
{
	private String serverName;

	private UsageDataModel sessionModel;
	private UsageDataModel dataModel;
	
	private UsageGraph sessionUsageGraph;
	private UsageGraph dataUsageGraph;

	private PeriodSelectionComp periodSelectionComp;
	private Button barCheckBox;
	private PeriodStatsComp periodStatsComp;
	private BarStatsComp barStatsComp;
	private LicenseCapacityComp licenseCapacityComp;
	private FormText periodText;
	private CapacityBarController controller;
	private CapacityUsageGraphHelper helper;

	private boolean isVx = false;
	/**
	 * Stays -2 unless fetchLicenseCounts finds a VX engine; a -1 read from the engine is kept
	 * unchanged.
	 */
	private int maxLicSessionCount = -2;
	/**
	 * Licensed data limit in whole GB, derived from the engine's MB value in fetchLicenseCounts.
	 */
	private int maxLicDataCountGB = -2;
	
	/**
	 * Set by graphZoomed and cleared by graphZoomedOut; the period listener reads it to zoom both
	 * graphs out before applying a new period.
	 */
	private boolean zoomed;
	
	private static final String DIALOG_SETTINGS = "CAPACITY_VIEWER";
	
	public CapacityUsageGraphDialog(Shell parent, String serverName, Connection connection) throws IOException, DTIException
	{
        super(parent);
        this.serverName = serverName;
        // The models are created from this connection first, so the two getters below return this
        // server's models.
        UsageDataModelFactory.INSTANCE.createDataModels(connection);
		sessionModel = UsageDataModelFactory.INSTANCE.getSessionUsageDataModel();
		dataModel = UsageDataModelFactory.INSTANCE.getDataUsageDataModel();
		
		//Determine if this is a VX engine and if so, get the license info
		fetchLicenseCounts(connection);
    }

	@Override
	public boolean close()
	{
		// A custom selection only comes from a zoom and has no day count, so only a preset index
		// is saved; helper exists only once createDialogArea has run.
		if(!periodSelectionComp.isCustomSelected())
		{
			helper.persistPeriodSelection(periodSelectionComp.getSelectionIndex());
		}
		return super.close();
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() 
	{ 
		// The section can be null until getInitialSize has added it.
		IDialogSettings settings = DBNavigatorPlugin.getDefault().getDialogSettings();
		return settings.getSection(DIALOG_SETTINGS);
	}
	
	public boolean hasDataToDisplay()
	{
		// At least two session points are needed; the data model is not checked, so a session size
		// of 1 gives false whatever the data model holds.
		if(sessionModel.size() < 2)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	protected int getShellStyle()
	{
		// Adds RESIZE to the inherited style so the user can enlarge the graphs.
		return super.getShellStyle() | SWT.RESIZE;
	}

	@Override
	protected Point getInitialSize()
	{
        // Set fixed height/width from dialog settings
        IDialogSettings settings = DBNavigatorPlugin.getDefault().getDialogSettings();
        IDialogSettings dialogSettings = settings.getSection(DIALOG_SETTINGS);
        // These keys match the ones JFace writes when it saves dialog bounds into the section from
        // getDialogBoundsSettings.
        if (dialogSettings != null)
        {
            return new Point(dialogSettings.getInt("DIALOG_WIDTH"), dialogSettings.getInt("DIALOG_HEIGHT"));
        }
        else
        {
            // Adding the empty section lets the bounds be stored on close, so the next open uses
            // the saved size; this first open falls back to 1000x700.
            settings.addNewSection(DIALOG_SETTINGS);
        }
        return new Point(1000, 700);
	}
		
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite outerParent =  (Composite)super.createDialogArea(parent);
		GridLayout grid = (GridLayout)outerParent.getLayout();
		// Two columns: the period selector and date label fill the first row, and the stats column
		// and graph area fill the second, following the order of the create calls below.
		grid.numColumns = 2;
		grid.verticalSpacing = 4;
				
		createPeriodSelectionComp(outerParent);
		createPeriodDatesComp(outerParent);		
		createStatsComps(outerParent);
		createGraphs(outerParent);
        
        // The helper and controller take the graphs and bar widgets, so they can only be built
        // after the create calls above.
        helper = new CapacityUsageGraphHelper(sessionUsageGraph, sessionModel, dataUsageGraph, dataModel);
        controller = new CapacityBarController(barCheckBox, barStatsComp, sessionUsageGraph, dataUsageGraph, helper);
        
        //Register the graph listener that will link the two graphs
		GraphZoomController graphZoomController = new GraphZoomController();
        sessionUsageGraph.addGraphListener(graphZoomController);
        dataUsageGraph.addGraphListener(graphZoomController);
        
        // The saved index is restored before populate, because populate reads it to pick the
        // range; an unset preference reads as 0, which selects the whole history.
        periodSelectionComp.setSelectionIndex(helper.getPersistedPeriodSelection());
        populate();
        
		return outerParent;
	}

	private void createPeriodDatesComp(final Composite parent) 
	{
		Composite datesComp = new Composite(parent, SWT.NONE);
		datesComp.setLayout(UIUtil.createNoMarginGridLayout(1, true, 0, 0));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalAlignment = SWT.FILL;
		datesComp.setLayoutData(gd);
		
		periodText = new FormText(datesComp, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = SWT.FILL;
		periodText.setLayoutData(gridData);
		periodText.setWhitespaceNormalized(false);
		Font font = periodText.getFont();		
		// The enlarged font belongs to this dialog, so the dispose listener frees it together with
		// the text widget.
		final Font largerFont = UIUtil.createLargerFont(font, 2);
		periodText.setFont(largerFont);
		periodText.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				largerFont.dispose();
			}
		});
		// An empty tab list keeps the read-only date text out of keyboard traversal.
		datesComp.setTabList(new Control[0]);
	}

	private void createGraphs(final Composite parent) 
	{
		Composite graphComp = new Composite(parent, SWT.BORDER);
        GridLayout gridLayout = UIUtil.createNoMarginGridLayout(1, true, 0, 0);
        graphComp.setLayout(gridLayout);   
        graphComp.setLayoutData(new GridData(GridData.FILL_BOTH));  
        graphComp.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        
        // Both graphs stack in the single column of the white, bordered composite: session in
        // blue, data in green.
        sessionUsageGraph = new UsageGraph(graphComp, Messages.USAGEGRAPH_SESSION_GRAPH_TITLE.get(), 
        		Color.BLUE, Messages.USAGEGRAPH_SESSION_GRAPH_RANGE_LABEL.get());
        dataUsageGraph = new UsageGraph(graphComp, Messages.USAGEGRAPH_DATA_GRAPH_TITLE.get(), 
        		new Color(53, 146, 37), Messages.USAGEGRAPH_DATA_GRAPH_RANGE_LABEL.get()); 
        
        sessionUsageGraph.getChartComp().setLayoutData(new GridData(GridData.FILL_BOTH)); 
        dataUsageGraph.getChartComp().setLayoutData(new GridData(GridData.FILL_BOTH)); 
        
        // Each graph shows the same model object whose range populate narrows.
        sessionUsageGraph.setModel(sessionModel);
        dataUsageGraph.setModel(dataModel);
        
        FormText panText = new FormText(graphComp, SWT.NONE);
        panText.setBackground(panText.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
        gdata.verticalIndent = 10;
        gdata.horizontalIndent = 40;
        panText.setLayoutData(gdata);
        panText.setText(Messages.USAGEGRAPH_ZOOM_HINT.get(), true, false);
	}
	
	private void createPeriodSelectionComp(Composite parent) 
	{
		periodSelectionComp = new PeriodSelectionComp(parent);
		SelectionListener periodListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// A new period while zoomed first zooms both graphs out through the mirror calls
				// and clears the custom flag, so the preset range is not drawn over a zoomed view.
				if(zoomed)
				{
					dataUsageGraph.mirrorZoomOut();
					sessionUsageGraph.mirrorZoomOut();
					periodSelectionComp.setCustom(false);
				}
				populate();
			}
		};
		periodSelectionComp.addSelectionListener(periodListener);
		periodSelectionComp.grabFocus();
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
        periodSelectionComp.setLayoutData(gridData);
	}
	
	private void createStatsComps(Composite parent)
	{
		Composite statsComposite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = UIUtil.createNoMarginGridLayout(1, false, 0, 3);
		gridLayout.marginTop = 2;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		statsComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		statsComposite.setLayoutData(gridData);
		
    	//Peak stats
        periodStatsComp = new PeriodStatsComp(statsComposite, sessionModel, dataModel);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        periodStatsComp.setLayoutData(gd);
        // This takes effect even after setLayoutData, because the control holds this same GridData
        // object.
        gd.verticalIndent = 10;
		
		barCheckBox = new Button(statsComposite, SWT.CHECK);
		barCheckBox.setText(Messages.USAGEGRAPH_SHOW_LEVEL_BARS_CKBOX_LABEL.get()); 
		barCheckBox.setSelection(false);
		gd = new GridData();
		gd.verticalIndent = 15;
		barCheckBox.setLayoutData(gd);
		
		// Each model's peak usage is rounded half up to an int, for example 12.5 becomes 13 and
		// 12.4 becomes 12.
		barStatsComp = new BarStatsComp(statsComposite, (int)(sessionModel.getMaxDataPoint().usage + 0.5), 
				(int)(dataModel.getMaxDataPoint().usage + 0.5));
    	gd = new GridData(GridData.FILL_HORIZONTAL);
		barStatsComp.setLayoutData(gd);
    	
        // The license panel exists only for VX engines, so every later use of licenseCapacityComp
        // is guarded by isVx.
        if(isVx)
        {
        	licenseCapacityComp = new LicenseCapacityComp(statsComposite);
        	gd = new GridData(GridData.FILL_HORIZONTAL);
        	gd.verticalIndent = 15;
        	licenseCapacityComp.setLayoutData(gd);
        }  
	}

    protected void createButtonsForButtonBar(Composite parent) 
    {
        // Id 100 is neither OK nor Cancel, so pressing it doesn't close the dialog; the listener
        // runs the export.
        Button b = createButton(parent, 100, Messages.USAGEGRAPH_EXPORT_BTN_LABEL.get(), false);
        b.setToolTipText(Messages.USAGEGRAPH_EXPORT_BTN_TOOLTIP.get());
        b.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				helper.exportAsCSV(serverName);
			}
		});
        // Close uses OK_ID so the default OK handling closes the dialog and runs close(), which
        // saves the period.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }
    
	/**
	 * Configure the shell's titlebar text. 
	 * 
	 * @param newShell  shell to be configured
	 */
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		newShell.setText(Messages.USAGEGRAPH_DIALOG_TITLE.get(new String[] { serverName }));
	}
	
    private void populate()
    {
		int selectedIndex = periodSelectionComp.getSelectionIndex();
		// Index 1 gives 7 days, 2 gives 30, 3 gives 90 and 4 gives 180. Index 0 or any other index
		// keeps 10000 days, about 27 years, which covers the whole history.
		int numberOfDays = 10000; //other selections use an arbitrarily high value
		switch(selectedIndex)
		{
			case 1:
				numberOfDays = 7;
				break;
			case 2:
				numberOfDays = 30;
				break;
			case 3:
				numberOfDays = 90;
				break;
			case 4:
				numberOfDays = 180;
				break;
		}
		
		// Both models get the same day count, so the session model's dates shown below also hold
		// for the data graph.
		sessionModel.setRangeToPastDays(numberOfDays);		
		dataModel.setRangeToPastDays(numberOfDays);

		showPeriodDates();
		periodStatsComp.showPeakData();				
		// controller is assigned in createDialogArea, so populate must only run after the
		// controller has been built there.
		controller.updateCapacityStats();
		
		if(isVx)
		{
			// The counts may be -1 as read from the engine and are passed on unchanged.
			licenseCapacityComp.setSessionCapacity(maxLicSessionCount);
			licenseCapacityComp.setDataCapacity(maxLicDataCountGB);
		}		
    }
            
    public void showPeriodDates()
    {
    	// The session model's range stands for the period of both graphs.
    	showPeriodDates(sessionModel.getRangeStart(), sessionModel.getRangeEnd());
    }
    
    public void showPeriodDates(DateRange range)
    {
    	// Zoom range bounds are normalized through DateUtil before formatting, as the helper does
    	// for its threshold queries.
    	showPeriodDates(DateUtil.normalizeDate(range.getLowerDate()), DateUtil.normalizeDate(range.getUpperDate()));
    }
    
    private void showPeriodDates(Date startDate, Date endDate)
    {
		String startDateStr = DateUtil.formatDate(startDate);
		String endDateStr = DateUtil.formatDate(endDate);
    	
		String pdates = Messages.USAGEGRAPH_PERIOD_TEMPLATE.get(new String[]{startDateStr, endDateStr});
		// The flags parse FormText tags in the message template and leave URLs unexpanded.
		periodText.setText(pdates, true, false);

		//Since the text size can change we need to layout again
		// Changing the period text can change its width. A recursive layout re-centres it within
		// the parent.
		periodText.getParent().layout(true, true);
    }
        
    private void fetchLicenseCounts(Connection connection) throws DTIException
    {
        ProductInfoHelper infoHelper = new ProductInfoHelper(connection);
        // For a non-VX engine both limits keep their -2 value.
        isVx = infoHelper.isVxEngine();

		if(isVx)
		{
			 MkdeMisc misc = MkdeMisc.getObject(connection, "");
			 PVMKDEUSAGEEX2 usage = new PVMKDEUSAGEEX2();
			 misc.getMkdeUsageEx(usage);
			 maxLicSessionCount = usage.getMaxSessionCount();
			 int maxLicDataCountMB = usage.getMaxLicDataMB();	
			 // MB become whole GB by integer division, keeping -1 as is: 5120 gives 5, 1500 gives
			 // 1, and -1 stays -1.
			 maxLicDataCountGB = maxLicDataCountMB == -1 ? -1 : maxLicDataCountMB / 1024;
		}
    }    

    /**
     * Forwards each zoom and mouse event from the graph that raised it to the other graph,
     * comparing the event source with sessionUsageGraph.
     */
    class GraphZoomController extends GraphEventAdapter
    {
		/**
		 * True only between mouseDown and mouseUp, so mouseMove forwards drags and ignores plain
		 * hovering.
		 */
		private boolean mouseDown;

    	GraphZoomController()
    	{
    		mouseDown = false;
    	}
    	
		public void graphZoomed(GraphZoomedEvent event) 
		{
			zoomed = true;
			// Peak statistics and dates follow the zoomed range rather than the preset period.
			periodStatsComp.showPeakData(event.getRange());
			showPeriodDates(event.getRange());
			periodSelectionComp.setCustom(true);
			
			if(event.getSource() == sessionUsageGraph)
			{
				// The other graph receives the zooming graph's current range, so both show the
				// same dates.
				dataUsageGraph.mirrorDateRange(sessionUsageGraph.getDateRange());
			}
			else
			{
				sessionUsageGraph.mirrorDateRange(dataUsageGraph.getDateRange());
			}
		}

		public void graphZoomedOut(GraphZoomedEvent event) 
		{
			if(event.getSource() == sessionUsageGraph)
			{
				dataUsageGraph.mirrorZoomOut();
			}
			else
			{
				sessionUsageGraph.mirrorZoomOut();
			}
			
			// After mirroring the zoom-out, statistics and dates return to the model's period, the
			// custom flag is cleared and the selector is asked to select its previous entry.
			zoomed = false;
			periodStatsComp.showPeakData();
			showPeriodDates();			
			periodSelectionComp.setCustom(false);
			periodSelectionComp.selectPrevious();
		}
		
    	public void mouseDown(GraphMouseEvent graphMouseEvent)
    	{
    		mouseDown = true;
    		
			if(graphMouseEvent.getSource() == sessionUsageGraph)
			{
				dataUsageGraph.mirrorMouseDown(graphMouseEvent.getMouseEvent());
			}
			else
			{
				sessionUsageGraph.mirrorMouseDown(graphMouseEvent.getMouseEvent());
			}
    	}
    	    	
       	public void mouseUp(GraphMouseEvent graphMouseEvent)
       	{
       		mouseDown = false;
       		
			if(graphMouseEvent.getSource() == sessionUsageGraph)
			{
				dataUsageGraph.mirrorMouseUp(graphMouseEvent.getMouseEvent());
			}
			else
			{
				sessionUsageGraph.mirrorMouseUp(graphMouseEvent.getMouseEvent());
			}
    	}
    	
		public void mouseMove(GraphMouseEvent graphMouseEvent)
		{
			if(!mouseDown)
			{
				return;
			}
			
			if(graphMouseEvent.getSource() == sessionUsageGraph)
			{
				dataUsageGraph.mirrorMouseMove(graphMouseEvent.getMouseEvent());
			}
			else
			{
				sessionUsageGraph.mirrorMouseMove(graphMouseEvent.getMouseEvent());				
			}
		}
    }
}
