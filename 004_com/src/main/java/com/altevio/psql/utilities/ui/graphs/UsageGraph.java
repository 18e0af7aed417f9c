/*
 * Shows a model's usage points as a daily area chart in an SWT widget, with a draggable horizontal
 * capacity line and hooks for keeping several graphs zoomed and hovered in step. setModel turns
 * the model's points into a one-series time dataset and registers the graph as the model's
 * listener, so rangeChanged later rebuilds that dataset. Mouse events reach the inner composite.
 * It either drags the capacity line and reports the new threshold, or passes the event to the
 * stock zoom handling and forwards it to graph listeners. Another graph can replay those events
 * through the mirror methods. The mirror flag stops replays from being forwarded again, and the
 * date axis subclass redraws the capacity line and may announce zooms whenever its range changes.
 * The screen conversions read the last rendering info, so they give useful values only after the
 * chart has been drawn.
 */
package com.altevio.psql.utilities.ui.graphs;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.graphs.event.GraphEventListener;
import com.altevio.psql.utilities.ui.graphs.event.GraphMouseEvent;
import com.altevio.psql.utilities.ui.graphs.event.GraphZoomedEvent;
import com.altevio.psql.utilities.ui.graphs.event.RangeChangeEvent;
import com.altevio.psql.utilities.ui.graphs.event.ThresholdChangedEvent;
import com.altevio.psql.utilities.ui.graphs.event.UsageDataModelListener;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataModel;
import com.altevio.psql.utilities.ui.graphs.model.UsageDataPoint;
import com.altevio.psql.utilities.ui.utils.DateUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYLineAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.time.DateRange;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.TextAnchor;

@SuppressWarnings({ "deprecation", "restriction" })
public class UsageGraph implements UsageDataModelListener {

	/////////////////////////////////////////////////////////////////////
	// DATA
	private Paint plotColor;						// chart + plot fill color
	private JFreeChart chart;						// graph object
	private MyChartComposite comp;					// swt chart component
	private UsageDataModel model;					// graph model
	// Zero means no threshold has been chosen yet; showCapacityBar() then derives one from the
	// data instead.
	private double annotationValue;					// capacity bar threshold
	// True between a mouse down within 5 pixels of the line and the next mouse up; while set,
	// moves drag the line instead of reaching the zoom handling.
	private boolean activeAnnotationGesture;		// dragging thresholds?
	// Set on a mouse down that goes to the zoom handling and cleared on mouse up; while set,
	// hovering does not change the cursor.
	private boolean zooming = false;				// dragging zoom? 
	// Stays true even when the threshold lies above the axis and nothing is drawn, so a later
	// range change can bring the line back.
	private boolean capacityBarEnabled = false;		// are annotations allowed?
	private List<GraphEventListener> listeners = new ArrayList<GraphEventListener>();
	private XYPlot plot;
	
	// set while replaying mouse events mirrored from another graph
	boolean mirror = false;

	
	/////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	public UsageGraph(Composite parent, String graphTitle, Color color, String yAxisLabel) {
		plotColor = color;
		// createChart also assigns plot, which every other method relies on, so it must run before
		// anything else touches plot.
		chart = createChart(graphTitle, color, yAxisLabel);
		comp = new MyChartComposite (parent, chart);
		// Only the time axis zooms; the usage axis keeps its own bounds.
		comp.setDomainZoomable(true);
		comp.setRangeZoomable(false);
	}

	/////////////////////////////////////////////////////////////////////
	// INTERFACE 
	
	public ChartComposite getChartComp() {
		return comp;
	}

	public void hideCapacityBar() {
		plot.clearAnnotations();
		capacityBarEnabled = false;
	}
	
	public boolean isCapacityBarEnabled() {
		return capacityBarEnabled;
	}
	
	public int getCapacityBarThreshold() {
		// Rounds half up for the non-negative thresholds the drag allows: 179.5 gives 180, 179.4
		// gives 179.
		return (int)(annotationValue + .5);
	}
	
	public void showCapacityBar() {
		double value = annotationValue;
		// With no threshold yet, starts at 90% of the largest usage in the visible days, after
		// DateUtil normalizes both ends: a peak of 200 gives 180.
		if (annotationValue == 0) {
			DateRange dateRange = (DateRange)((DateAxis)plot.getDomainAxis()).getRange();
			Date d1 = DateUtil.normalizeDate(dateRange.getLowerDate());
			Date d2 = DateUtil.normalizeDate(dateRange.getUpperDate());
			UsageDataPoint maxPoint = model.getMaxDataPoint(d1, d2);
			value = maxPoint.usage * .90;
		}
		showCapacityBar(value);
	}
	
	public void showCapacityBar(double value) {
		// Both fields are set before the range check, so a hidden line keeps its value and its
		// enabled state.
		capacityBarEnabled =  true;
		annotationValue = value;
		Range yRange = getUsageRange();
		// A line above the top of the usage axis would lie outside the plot, so any old line is
		// removed and none is drawn.
		if (value > yRange.getUpperBound()) {
			plot.clearAnnotations();
			return;
		}
		DateRange dateRange = (DateRange)((DateAxis)plot.getDomainAxis()).getRange();
		double startX = dateRange.getLowerMillis();
		double endX = dateRange.getUpperMillis();
		BasicStroke stroke = new BasicStroke(2.0f);
		XYLineAnnotation a = new XYLineAnnotation(startX, value, endX, value, stroke, Color.BLACK);
		int ivalue = (int)(value + 0.5);
		String text = " " + ivalue + " ";
		// The label sits 10 pixels right of the left edge, converted to milliseconds with the
		// current scale.
		double offset = pixelsToDomain(10);
		XYTextAnnotation textAnno = new XYTextAnnotation(text, startX+offset, value);
		textAnno.setFont(new Font("SansSerif", Font.BOLD, 14));
		textAnno.setPaint(Color.BLACK);
		textAnno.setBackgroundPaint(Color.WHITE);
		textAnno.setOutlineVisible(true);
		textAnno.setOutlinePaint(plotColor);
		// if our line hits the top of the graph area
		// set the annotation alignment accordingly 
		Rectangle2D area = comp.getChartRenderingInfo().getPlotInfo().getDataArea();
		double y = rangeValueToScreen(value);
		// Within 18 pixels of the top of the data area a label above the line would be cut off, so
		// it hangs below the line instead; otherwise it sits on top of it.
		if ((y - area.getY()) <  18) {
			textAnno.setTextAnchor(TextAnchor.TOP_LEFT);
		} else {
			textAnno.setTextAnchor(TextAnchor.BOTTOM_LEFT);
		}

		// Clearing first keeps at most one line and one label on the plot.
		plot.clearAnnotations();
		plot.addAnnotation(a);
		plot.addAnnotation(textAnno);
	}

	public void setModel(UsageDataModel model) {
		this.model = model;
		XYDataset dataset = createDataset(model.getUsageDataPoints());
		plot.setDataset(dataset);
		// From here on the model's range changes arrive in rangeChanged.
		model.addModelListener(this);
	}

	// transfer method from JFreeChart
	public Range getUsageRange() {
		return plot.getRangeAxis().getRange();
	}

	// transfer method from JFreeChart
	public DateRange getDateRange() {
		return (DateRange)((DateAxis)plot.getDomainAxis()).getRange();
	}

	public void mirrorDateRange(DateRange range) {
		DateAxisExt axis = (DateAxisExt)plot.getDomainAxis();
		// Passing false sets the range and redraws the capacity line without firing a zoomed
		// event, so a graph following another does not echo the zoom back.
		axis.setRange(range, false);
	}

	// transfer method from JFreeChart
	public double getGraphWidth() {
		Rectangle2D area = comp.getChartRenderingInfo().getPlotInfo().getDataArea();
		return area.getWidth();
	}

	public void mirrorMouseDown(MouseEvent event) {
		comp.mirrorMouseDown (event);
	}
	
	public void mirrorMouseMove(MouseEvent event) {
		comp.mirrorMouseMove(event);
	}

	public void mirrorMouseUp(MouseEvent event) {
		comp.mirrorMouseUp(event);
	}

	public synchronized void addGraphListener(GraphEventListener gel) {
		// A listener added twice is kept once, so it is called once per event.
		if (!listeners.contains(gel)) {
			listeners.add(gel);
		}
	}

	public synchronized void removeGraphListener(GraphEventListener gel) {
		listeners.remove(gel);
	}

	public void mirrorZoomOut() {
		comp.mirrorZoomOut();
	}
	
	/////////////////////////////////////////////////////////////////////
	// IMPLEMENT 
	
	public void rangeChanged(RangeChangeEvent event) {
		// The model's points are read again in full and replace the whole dataset; the capacity
		// line is then redrawn because the axes may have moved.
		XYDataset dataset = createDataset(model.getUsageDataPoints());
		plot.setDataset(dataset);
		if (isCapacityBarEnabled()) {
			showCapacityBar();
		}
	}
	
	/////////////////////////////////////////////////////////////////////
	// INTERNAL METHODS
	
	private XYDataset createDataset(List<UsageDataPoint> data) {
		TimeSeriesCollection collection = new TimeSeriesCollection();
		TimeSeries series = new TimeSeries("data");
		collection.addSeries(series);
		for (UsageDataPoint dp : data) {
			// Each point becomes one day with its usage rounded half up to an integer; two points
			// on the same day make TimeSeries.add throw, since a series holds one value per
			// period.
			series.add(new Day(dp.timestamp), (int)(dp.usage + .5));
		}
		return collection; 
	}

	private JFreeChart createChart(String graphTitle, Color color, String yAxisLabel) {

		// create basic chart
		// PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls
		JFreeChart chart = ChartFactory.createXYAreaChart (
				graphTitle, 
				Messages.USAGEGRAPH_DOMAIN_LABEL.get(), 
				yAxisLabel, 
				null, 
				PlotOrientation.VERTICAL, 
				false, 
				false, 
				false); 
		
		Font f = chart.getTitle().getFont();
		chart.getTitle().setFont(new Font(f.getName(), Font.BOLD, 14));

		// set axis properties
		plot = (XYPlot)chart.getPlot();
		// Swapping in DateAxisExt routes range changes through its setRange, which keeps the
		// capacity line in step with zooming.
		DateAxisExt axis = new DateAxisExt();
		plot.setDomainAxis(axis);
		
		NumberAxis yAxis = (NumberAxis)plot.getRangeAxis();
		// Ticks show whole numbers, matching the rounded dataset values.
		yAxis.setNumberFormatOverride(NumberFormat.getIntegerInstance());

		// set renderer properties
		XYItemRenderer xyPlotRenderer = plot.getRenderer();
		// Series 0 is the single series createDataset builds.
		xyPlotRenderer.setSeriesPaint (0, color);

		return chart;
	}
	
	
	/////////////////////////////////////////////////////////////////////
	// EVENT DISPATCHING
	
	private void fireGraphZoomedEvent(DateRange range) {
		GraphZoomedEvent event = new GraphZoomedEvent (this, range);
		synchronized(listeners) {
			for (GraphEventListener gel : listeners) {
				gel.graphZoomed(event);
			}
		}
	}

	private void fireGraphZoomedOutEvent() {
		GraphZoomedEvent event = new GraphZoomedEvent(this, null);
		synchronized(listeners) {
			for (GraphEventListener gel : listeners) {
				gel.graphZoomedOut(event);
			}
		}
	}
	
	private void fireThresholdChangedEvent(int threshold) {
		ThresholdChangedEvent event = new ThresholdChangedEvent (this, threshold);
		synchronized (listeners) {
			for (GraphEventListener gel : listeners) {
				gel.usageThresholdChanged(event);
			}
		}
	}

	private void fireGraphMouseDownEvent(MouseEvent e) {
		GraphMouseEvent event = new GraphMouseEvent (this, e);
		synchronized (listeners) {
			for (GraphEventListener gel : listeners) {
				gel.mouseDown(event);
			}
		}
	}

	private void fireGraphMouseMoveEvent(MouseEvent e) {
		GraphMouseEvent event = new GraphMouseEvent (this, e);
		synchronized (listeners) {
			for (GraphEventListener gel : listeners) {
				gel.mouseMove(event);
			}
		}
	}

	private void fireGraphMouseUpEvent(MouseEvent e) {
		GraphMouseEvent event = new GraphMouseEvent (this, e);
		synchronized (listeners) {
			for (GraphEventListener gel : listeners) {
				gel.mouseUp(event);
			}
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////
	// VALUE CONVERSION ROUTINES
	
	// convert a usage/yaxis value to it's screen yaxis value.
	public double rangeValueToScreen(double value) {
		Rectangle2D area = comp.getChartRenderingInfo().getPlotInfo().getDataArea();
		// A zero-width area means the chart has not been laid out yet, and 0 is returned.
		if (area.getWidth() == 0) {
			return 0;
		} else {
			ValueAxis range = plot.getRangeAxis();
			double maxY = area.getY();
			// Screen y grows downward, so the distance is measured from the axis top: range 0 to
			// 200 over 100 pixels gives a scale of 2, and 150 lands 25 pixels below the area's
			// top.
			value = range.getUpperBound() - value;
			value = value / getYScale();
			return maxY + value;
		}
	}
	
	// convert a date/xaxis value to it's screen xaxis value
	public double domainValueToScreen(double value) {
		Rectangle2D area = comp.getChartRenderingInfo().getPlotInfo().getDataArea();
		if (area.getHeight() == 0) {
			return 0;
		} else {
			ValueAxis domain = plot.getDomainAxis();
			double minX = area.getX();
			// Measured from the axis start: a 30-day span over 600 pixels gives 4,320,000 ms per
			// pixel, so a date 3 days after the start lands 60 pixels right of the area's left
			// edge.
			value = value - domain.getLowerBound();
			value = value / getXScale();
			return minX + value;
		}
	}

	// convert some screen pixels in x-axis to datapoints
	public double pixelsToDomain(double pixels) {
		return pixels * getXScale();
	}

	public double pixelsToRange(double pixels) {
		return pixels * getYScale();
	}
	
	// Axis units per pixel across the data area, which is milliseconds per pixel for the date
	// axis.
	public double getXScale() {
		Rectangle2D area = comp.getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis axis = plot.getDomainAxis();
		Range range = axis.getRange();
		double length = range.getUpperBound() - range.getLowerBound();
		return length / area.getWidth();
	}

	// Usage units per pixel down the data area; the same value feeds rangeValueToScreen and
	// pixelsToRange.
	public double getYScale() {
		Rectangle2D area = comp.getChartRenderingInfo().getPlotInfo().getDataArea();
		ValueAxis axis = plot.getRangeAxis();
		Range range = axis.getRange();
		double length = range.getUpperBound() - range.getLowerBound();
		return length / area.getHeight();
	}


	
	/////////////////////////////////////////////////////////////////////
	// CHART EXTENSIONS
	
	class MyChartComposite extends ChartComposite {
		MyChartComposite (Composite parent, JFreeChart chart) {
			// int style, JFreeChart chart, boolean useBuffer 
			super(parent, SWT.NONE, chart, true);
		}

		// no popup menu
		protected Menu createPopupMenu(boolean properties, boolean copy,	boolean save, boolean print) {
			// Returning null leaves the chart without a context menu.
			return null;
		}

		public void mirrorMouseDown(MouseEvent event) {
			// Replays another graph's event here; the flag keeps the handlers from forwarding it
			// to listeners again and is cleared right after.
			mirror = true;
			mouseDown(event);
			mirror = false;
		}
		
		public void mirrorMouseMove(MouseEvent event) {
			mirror = true;
			mouseMove(event);
			mirror = false;
		}

		public void mirrorMouseUp(MouseEvent event) {
			mirror = true;
			mouseUp(event);
			mirror = false;
		}

		/**
		 * Maps the pointer's screen y through the composite's scaling into Java2D space, then onto
		 * the usage axis using the last drawn data area.
		 */
		private double convertMousePointToRangeValue(MouseEvent event) {
			ChartRenderingInfo info = getChartRenderingInfo();
			ValueAxis axis = plot.getRangeAxis();
			Point pt = new Point(event.x, event.y);
			Point2D pt2 = translateScreenToJava2D(pt);
			double y = pt2.getY();
			y = axis.java2DToValue(y, info.getPlotInfo().getDataArea(), plot.getRangeAxisEdge());
			return y;
		}

		private int convertRangeValueToMousePoint(double value) {
			ChartRenderingInfo info = getChartRenderingInfo();
			ValueAxis axis = plot.getRangeAxis();
			double y = axis.valueToJava2D(value, info.getPlotInfo().getDataArea(), plot.getRangeAxisEdge());
			Point pt = new Point(0, (int)y);
			pt = translateJava2DToScreen(pt);
			return pt.y;
		}

		private boolean isCapacityBarGesture(MouseEvent event) {
			if (!capacityBarEnabled) {
				return false;
			}
			int y = convertRangeValueToMousePoint(annotationValue);
			// A press counts as grabbing the line when it lands within 5 pixels above or below it.
			if (Math.abs(y - event.y) > 5) {
				return false;
			} else {
				return true;
			}
		}

		public void mouseDown (MouseEvent event) {
			// A grab of the line skips the stock handling, so no zoom rectangle starts and
			// listeners are not told.
			if (isCapacityBarGesture(event)) {
				activeAnnotationGesture = true;
			} else {
				super.mouseDown (event);
				if (!mirror) {
					fireGraphMouseDownEvent(event);
				}
				zooming = true;
			}
		}

		public void mouseMove (MouseEvent event) {
			if (activeAnnotationGesture) {
				double value = convertMousePointToRangeValue(event);
				// Drags below zero or above the axis top are ignored, leaving the line where it
				// was.
				if (value < 0) return;
				if (value > getUsageRange().getUpperBound()) return;
				showCapacityBar(value);
				// Listeners get the same half-up rounding that getCapacityBarThreshold returns.
				fireThresholdChangedEvent((int)(value+.5));
			} else {
				// The cursor shows a vertical-resize shape over the line only while no zoom drag
				// is in progress.
				if (!zooming) {
					if (isCapacityBarGesture (event)) {
						setCursor(getDisplay().getSystemCursor(SWT.CURSOR_SIZENS));
					} else {
						setCursor (getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
					}
				}
				super.mouseMove(event);
				if (!mirror) {
					fireGraphMouseMoveEvent(event);
				}
			}
		}
		
		public void mouseUp (MouseEvent event) {
			if (activeAnnotationGesture) {
				// Clearing the flag here makes the next move a plain hover again.
				activeAnnotationGesture = false;
			}
			super.mouseUp (event);
			if (!mirror) {
				fireGraphMouseUpEvent(event);
			}
			zooming = false;
		}

		void mirrorZoomOut() {
			// Calls the inherited helpers directly rather than restoreAutoBounds, so a mirrored
			// zoom-out fires no zoomed-out event back to the other graphs.
			restoreAutoDomainBounds();
			restoreAutoRangeBounds();
			forceRedraw();
			if (isCapacityBarEnabled()) {
				showCapacityBar();
			}
		}
		
		/**
		 * Runs when the composite restores its auto bounds, as on a zoom-out gesture; after
		 * resetting the axes it redraws the capacity line for the new range and tells listeners,
		 * which can mirror the zoom-out.
		 */
		public void restoreAutoBounds() {
			super.restoreAutoBounds();
			if (isCapacityBarEnabled()) {
				showCapacityBar();
			}
			fireGraphZoomedOutEvent();
		}
	}

	
	class DateAxisExt extends DateAxis {
		static final long serialVersionUID = 0L;
		 
	    /** Skip the 4-month tick unit in favour of the next larger one. */
	    public void setTickUnit(DateTickUnit unit, boolean notify, boolean turnOffAutoSelect)
	    {
	    	DateTickUnit changedTickUnit = unit;
	    	// The replacement comes from the axis's standard tick units, which must be a TickUnits
	    	// for the cast to hold.
	    	if ((unit.getUnitType() == DateTickUnitType.MONTH) && (unit.getMultiple() == 4)) {
	    		changedTickUnit = (DateTickUnit)((TickUnits)getStandardTickUnits()).getLargerTickUnit(unit);
	    	}
	        super.setTickUnit(changedTickUnit, notify, turnOffAutoSelect);
	    }
	    
	    public void setRange(Range range, boolean notify) {
	    	// Calls the inherited one-argument setRange, not the override below, so this does not
	    	// recurse.
	    	super.setRange(range);
			if (isCapacityBarEnabled()) {
				showCapacityBar();
			}
			if (notify) {
				// With notify true the range must be a DateRange for this cast.
				fireGraphZoomedEvent((DateRange)range);
			}
	    }
	    
	    public void setRange(Range range) {
	    	// Fires a zoomed event only while a mirrored mouse event is being replayed.
	    	setRange(range, mirror);
	    }
	}
	
}
