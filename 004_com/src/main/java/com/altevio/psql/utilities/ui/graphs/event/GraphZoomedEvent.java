package com.altevio.psql.utilities.ui.graphs.event;

import com.altevio.psql.utilities.ui.graphs.UsageGraph;

import org.jfree.data.time.DateRange;

/**
 * Encapsulates information about a graph zoom.
 */
public class GraphZoomedEvent extends GraphEvent {

    private DateRange range;

    /**
     * Create a GraphZoomedEvent instance
     * 
     * @param graph The UsageGraph that created the event
     * @param range The DateRange (timestamp values) describing the zoom
     */
    public GraphZoomedEvent(UsageGraph graph, DateRange range) {
        super(graph);
        // The range holds timestamp values, not indexes; a null range is stored as is and returned
        // by getRange.
        this.range = range;
    }

    /**
     * Get the zoom range
     * 
     * @return The zoom range
     */
    public DateRange getRange() {
        return this.range;
    }

}
