package com.altevio.psql.utilities.ui.graphs.event;

/**
 * Provides a GraphEventListener implementation. Provided as a convenience,
 * allowing listeners to inherit this class and specify only the methods they
 * care about.
 */
public class GraphEventAdapter implements GraphEventListener {

	/**
	 * Every callback is a no-op, threshold changes included, so subclasses override only the
	 * events they handle.
	 */
	public void graphZoomed(GraphZoomedEvent e) { }
	public void graphZoomedOut(GraphZoomedEvent e) { }
	public void mouseDown(GraphMouseEvent e) { }
	public void mouseUp(GraphMouseEvent e) { }
	public void mouseMove(GraphMouseEvent e) { }
	public void usageThresholdChanged(ThresholdChangedEvent e) { }
	
}
