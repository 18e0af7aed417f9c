package com.altevio.psql.utilities.ui.graphs.model;

import com.altevio.psql.utilities.ui.graphs.event.RangeChangeEvent;
import com.altevio.psql.utilities.ui.graphs.event.UsageDataModelListener;
import com.altevio.psql.utilities.ui.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This class represents an in-memory representation of usage data, which can be
 * used to populate a UsageGraph instance.
 */
public class UsageDataModel {

    private List<UsageDataPoint> usageDataPoints;
    /**
     * A subList view of usageDataPoints, never a copy; structurally changing the backing list
     * invalidates this view.
     */
    private List<UsageDataPoint> currentRangePoints;
    /**
     * Sorted-by-usage copy of the current range, built on first use and reset to null whenever the
     * range changes.
     */
    private List<UsageDataPoint> currentRangeSortedPoints;
    private List<UsageDataModelListener> listeners = new ArrayList<UsageDataModelListener>();

    /**
     * Create a UsageDataModel instance from a series of UsageDataPoint instances.
     * 
     * @param usageDataPoints A list of UsageDataPoint instances
     */
    UsageDataModel(List<UsageDataPoint> usageDataPoints) {
        this.usageDataPoints = usageDataPoints;
        // The initial range covers every point; an empty list gives an empty view.
        this.currentRangePoints = usageDataPoints.subList(0, usageDataPoints.size());
    }

    /**
     * Get the full set of usage data points
     * 
     * @return A list of all UsageDataPoint instances as stored in this model
     */
    public List<UsageDataPoint> getFullUsageDataPoints() {
        return usageDataPoints;
    }

    /**
     * Get the list of usage data points for the current date range.
     * 
     * @return A list of UsageDataPoint instances, representing a sublist of the full set of data points for the current date range
     */
    public List<UsageDataPoint> getUsageDataPoints() {
        return currentRangePoints;
    }

    /**
     * return the size of the full collection of datapoints in this model.
     * @return size of the list returned by getFullUsageDataPoints()
     */
    public int size() {
        return usageDataPoints.size();
    }

    /**
     * Get the usage value which corresponds to the requested percentile.
     * 
     * @param percentile The percentile for the set of usage data points which lie in the current range (e.g. 95)
     * @return The usage value which corresponds to the percentile
     */
    public double getPercentile(int percentile) {
        // An empty range falls through and throws IndexOutOfBoundsException, since the clamped
        // index becomes -1.
        if (currentRangePoints.size() == 1) {
            return currentRangePoints.get(0).usage;
        }
        if (currentRangeSortedPoints == null) {
            currentRangeSortedPoints = new ArrayList<UsageDataPoint>(currentRangePoints);
            Collections.sort(currentRangeSortedPoints, new UsageComparator());
        }
        // For 10 points, 95 gives (int)(9.5 + 0.5) = 10, clamped to 9; 50 gives (int)5.5 = 5.
        int index = (int) (percentile / 100d * currentRangeSortedPoints.size() + 0.5); // round to nearest
        // keep high percentiles inside the list
        index = Math.min(index, currentRangeSortedPoints.size() - 1);
        return currentRangeSortedPoints.get(index).usage;
    }

    /**
     * Returns the share of points in [startDate, endDate] whose usage is at or below usage. For
     * usages 10, 20, 30, 40: usage 25 stops at index 1, giving 100 * 2 / 4 = 50; usage 5 gives 0.
     * An empty range throws on range.get(0).
     */
    public int computePercentile(long usage, Date startDate, Date endDate) {
        List<UsageDataPoint> range = getSublistCopy(startDate, endDate);
        Collections.sort(range, new UsageComparator());
        if (usage < range.get(0).usage) {
            return 0;
        }
        int index = 0;
        while (index < range.size()) {
            // With duplicate usages the first equal position wins, so a value equal to several
            // points counts only the first.
            if (usage == range.get(index).usage) {
                break;
            }
            if ((index < range.size() - 1) && (usage < range.get(index + 1).usage)) {
                break;
            }
            index++;
        }
        // Integer division truncates: index 0 of 3 points gives 33.
        int percentile = 100 * (index + 1) / range.size();
        // usage above every value in the range runs past 100, so clamp it
        return percentile > 100 ? 100 : percentile;
    }

    /*
     * Return a copy of the list of currentRange points whose timestamps are between startDate and endDate (inclusive).
     * This method assumes that currentRangePoints is sorted in ascending order by timestamp and does not contain any
     * duplicate timestamps.
     */
    private List<UsageDataPoint> getSublistCopy(Date startDate, Date endDate) {
        // Relies on currentRangePoints being in ascending timestamp order, so the scan can stop at
        // the first point at or after endDate.
        List<UsageDataPoint> range = new ArrayList<UsageDataPoint>();
        for (int i = 0; i < currentRangePoints.size(); i++) {
            UsageDataPoint data = currentRangePoints.get(i);
            if (data.timestamp.equals(startDate) || data.timestamp.equals(endDate)
                    || (data.timestamp.after(startDate) && data.timestamp.before(endDate))) {
                range.add(data);
            }
            if (data.timestamp.equals(endDate) || data.timestamp.after(endDate)) {
                break;
            }
        }
        return range;
    }

    /**
     * Both dates are inclusive, and only usage strictly above thresholdUsage counts; the scan
     * stops at the first point at or after endDate.
     */
    public List<UsageDataPoint> getDataPointsExceedingThreshold(long thresholdUsage, Date startDate, Date endDate) {
        List<UsageDataPoint> exceedingPoints = new ArrayList<UsageDataPoint>();
        for (int i = 0; i < currentRangePoints.size(); i++) {
            UsageDataPoint data = currentRangePoints.get(i);
            if ((data.timestamp.equals(startDate) || data.timestamp.equals(endDate)
                    || (data.timestamp.after(startDate) && data.timestamp.before(endDate)))
                    && (data.usage > thresholdUsage)) {
                exceedingPoints.add(data);
            }
            if (data.timestamp.equals(endDate) || data.timestamp.after(endDate)) {
                break;
            }
        }
        return exceedingPoints;
    }

    /**
     * Get the UsageDataPoint having the maximum usage value in the current range.
     * 
     * @return A UsageDataPoint instance corresponding to the point in the current range having the highest usage value (by timestamp)
     */
    public UsageDataPoint getMaxDataPoint() {
        // An empty range throws here; because of >=, ties go to the latest point.
        UsageDataPoint maxDataPoint = currentRangePoints.get(0);
        for (int i = 1; i < currentRangePoints.size(); i++) {
            if (currentRangePoints.get(i).usage >= maxDataPoint.usage) {
                maxDataPoint = currentRangePoints.get(i);
            }
        }

        return maxDataPoint;
    }

    /**
     * Get the UsageDataPoint having the maximum usage value in the timestamp range specified by the parameters.
     * 
     * @param start The starting date (inclusive)
     * @param end The ending date
     * @return A UsageDataPoint instance corresponding to the point in the specified range having the highest usage value (by timestamp)
     */
    public UsageDataPoint getMaxDataPoint(Date start, Date end) {
        // Stays null when no point lies at or after start. The first such point seeds the maximum;
        // later ties replace it.
        UsageDataPoint maxDataPoint = null;
        for (int i = 0; i < currentRangePoints.size(); i++) {
            UsageDataPoint curr = currentRangePoints.get(i);
            if (maxDataPoint == null) {
                if (curr.timestamp.after(start) || curr.timestamp.equals(start)) {
                    maxDataPoint = curr;
                }
            } else {
                if (curr.usage >= maxDataPoint.usage) {
                    maxDataPoint = curr;
                }
            }
            if (curr.timestamp.equals(end) || curr.timestamp.after(end)) {
                break;
            }
        }

        return maxDataPoint;
    }

    /**
     * Get the UsageDataPoint corresponding to the specified timestamp. Trivially implemented here by timestamp equality.
     * 
     * @param day A Date which represents the timestamp of the requested UsageDataPoint
     * @return A UsageDataPoint instance corresponding to the requested timestamp
     */
    public UsageDataPoint getDataPointForDay(Date day) {
        // Linear scan with exact Date equality, time of day included; returns null when no point
        // matches.
        for (UsageDataPoint usageDataPoint : currentRangePoints) {
            if (usageDataPoint.timestamp.equals(day)) {
                return usageDataPoint;
            }
        }
        return null;
    }

    /**
     * Get the timestamp beginning the date range for the current model range.
     * 
     * @return A Date instance representing the beginning of the model date range.
     */
    public Date getRangeStart() {
        // Both range bounds throw IndexOutOfBoundsException when the current range is empty.
        return this.currentRangePoints.get(0).timestamp;
    }

    /**
     * Get the timestamp ending the date range for the current model range.
     * 
     * @return A Date instance representing the end of the model date range.
     */
    public Date getRangeEnd() {
        return this.currentRangePoints.get(this.currentRangePoints.size() - 1).timestamp;
    }

    /**
     * Set the model range to the timestamps given by the parameters. Model listeners are notified
     * of the range change.
     * 
     * @param rangeStart The range beginning
     * @param rangeEnd The range ending
     */
    public void setRange(Date rangeStart, Date rangeEnd) {
        int startIndex = 0;
        int endIndex = 0;
        Date start = DateUtil.normalizeDate(rangeStart);
        Date end = DateUtil.normalizeDate(rangeEnd);
        // No early exit, so if several points share a normalized date the last one wins; a start
        // date with no matching point leaves its index at 0, and the end index is the last point
        // on or before the end date.
        for (int i = 0; i < usageDataPoints.size(); i++) {
            Date timestamp = DateUtil.normalizeDate(usageDataPoints.get(i).timestamp);
            if (timestamp.equals(start)) {
                startIndex = i;
            }
            if (!timestamp.after(end)) {
                endIndex = i;
            }
        }
        currentRangePoints = usageDataPoints.subList(startIndex, endIndex + 1);
        // The sorted cache must be cleared before listeners run, or getPercentile would answer for
        // the old range.
        currentRangeSortedPoints = null; // will get sorted; lazy initialization

        fireRangeChangeEvent();
    }

    /**
     * Set the model range to the last number of days represented by the parameter. Model listeners are notified
     * of the range change.
     * 
     * @param days The length of the range (in days) counting backwards from the end of the model date range
     */
    public void setRangeToPastDays(int days) {
        // With 30 points and days 7 this keeps subList(23, 30); days beyond the size keep all
        // points, 0 keeps none, and a negative value makes subList throw.
        int rangeEnd = usageDataPoints.size();
        int rangeStart = Math.max(0, rangeEnd - days);
        currentRangePoints = usageDataPoints.subList(rangeStart, rangeEnd);

        currentRangeSortedPoints = null; // will get sorted; lazy initialization

        fireRangeChangeEvent();
    }

    /**
     * Adds a listener for changes in the model range. The listener will not be added if it has already
     * been added.
     * 
     * @param listener The listener.
     */
    public void addModelListener(UsageDataModelListener listener) {
        // Duplicates are detected with equals, not identity.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the given listener.
     * 
     * @param listener The listener
     */
    public void removeModelListener(UsageDataModelListener listener) {
        listeners.remove(listener);
    }

    /*
     * Notify model listeners of a change in range.
     */
    private void fireRangeChangeEvent() {
        RangeChangeEvent event = new RangeChangeEvent(this);
        // Listeners must not add or remove listeners from rangeChanged, or the iteration throws
        // ConcurrentModificationException.
        synchronized (listeners) {
            for (UsageDataModelListener listener : listeners) {
                listener.rangeChanged(event);
            }
        }
    }

    /**
     * Ascending by usage; Double.compareTo puts NaN last and -0.0 before 0.0.
     */
    class UsageComparator implements Comparator<UsageDataPoint> {

        public int compare(UsageDataPoint point1, UsageDataPoint point2) {
            return Double.valueOf(point1.usage).compareTo(Double.valueOf(point2.usage));
        }
    }

}
