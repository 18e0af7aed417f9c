package com.altevio.psql.utilities.ui.graphs.event;

/**
 * Defines an interface for listening to graph events.
 */
public interface GraphEventListener extends ThresholdChangedEventListener {

	/**
	 * Listener method called when a UsageGraph is zoomed.
	 * 
	 * @param e The GraphZoomedEvent that describes the zoom
	 */
	public void graphZoomed(GraphZoomedEvent e);
	
	/**
	 * Listener method called when a UsageGraph is zoomed out.
	 * 
	 * @param e The GraphZoomedEvent that describes the zoom out
	 */
	public void graphZoomedOut(GraphZoomedEvent e);
	
	/**
	 * Listener method called when the mouse button is pressed while over a UsageGraph
	 * 
	 * @param e The GraphMouseEvent that describes the mouse
	 */
	public void mouseDown(GraphMouseEvent e);
	
	/**
	 * Listener method called when the mouse button is released while over a UsageGraph
	 * 
	 * @param e The GraphMouseEvent that describes the mouse
	 */
	public void mouseUp(GraphMouseEvent e);
	
	/**
	 * Listener method called when the mouse moves while over a UsageGraph
	 * 
	 * @param e The GraphMouseEvent that describes the mouse
	 */
	public void mouseMove(GraphMouseEvent e);
	
}
