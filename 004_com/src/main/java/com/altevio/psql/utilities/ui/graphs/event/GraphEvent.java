package com.altevio.psql.utilities.ui.graphs.event;

import com.altevio.psql.utilities.ui.graphs.UsageGraph;

/**
 * Encapsulates simple information for a UsageGraph.
 */
public class GraphEvent {

    private UsageGraph source;

    /**
     * Create a GraphEvent instance
     * 
     * @param source The UsageGraph that created the event
     */
    public GraphEvent(UsageGraph source) {
        this.source = source;
    }

    /**
     * Get the source
     * 
     * @return The source
     */
    public Object getSource() {
        // Declared to return Object, so callers need a cast to reach the UsageGraph stored here.
        return source;
    }

}
