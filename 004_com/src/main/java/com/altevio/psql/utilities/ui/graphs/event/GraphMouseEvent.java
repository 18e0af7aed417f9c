package com.altevio.psql.utilities.ui.graphs.event;

import com.altevio.psql.utilities.ui.graphs.UsageGraph;

import org.eclipse.swt.events.MouseEvent;

/**
 * Encapsulates information about a mouse event in a UsageGraph.
 */
public class GraphMouseEvent extends GraphEvent {

	private MouseEvent mouseEvent;
	
	/**
	 * Create a GraphMouseEvent instance
	 * 
	 * @param graph The UsageGraph where the mouse event originated
	 * @param mouseEvent The event
	 */
	public GraphMouseEvent(UsageGraph graph, MouseEvent mouseEvent) {
		super(graph);
		// The SWT MouseEvent is stored as passed, so listeners read coordinates and button state
		// straight from it.
		this.mouseEvent = mouseEvent;
	}
	
	/**
	 * Get the mouse event
	 * 
	 * @return The mouse event
	 */
	public MouseEvent getMouseEvent() {
		return this.mouseEvent;
	}
	
}
