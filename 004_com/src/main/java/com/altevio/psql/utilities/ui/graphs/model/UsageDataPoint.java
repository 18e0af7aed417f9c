package com.altevio.psql.utilities.ui.graphs.model;

import java.util.Date;

/**
 * Represents a usage value, at a timestamp granularity of a day.
 */
public class UsageDataPoint {

    /**
     * Timestamp
     */
    public Date timestamp;

    /**
     * Usage value
     */
    public double usage;

    /**
     * Create an instance of UsageDataPoint.
     * 
     * @param timestamp
     * @param usage
     */
    public UsageDataPoint(Date timestamp, double usage) {
        // Fields are public and mutable; UsageDataReader raises usage in place as a day's maximum
        // grows.
        this.timestamp = timestamp;
        this.usage = usage;
    }

    public String toString() {
        return new StringBuilder().append("Timestamp: ").append(this.timestamp).append("  ").append("Usage: ").append(this.usage).toString();
    }

}
