package com.altevio.psql.utilities.ui.graphs.model;

import com.altevio.psql.utilities.ui.utils.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

/**
 * This class reads usage data, for use in creating an in-memory
 * usage data model. The data can be read from a File or a String.
 */
public class UsageDataReader {

	private BufferedReader reader = null;
	
	/**
	 * Construct a UsageDataReader for a given File instance.
	 * 
	 * @param file The File
	 * @throws IOException
	 */
	public UsageDataReader(File file) throws IOException {
		// The file is decoded as UTF-8 through an 8192-character buffer.
		reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"), 8192); 
	}

    /**
     * Construct a UsageDataReader for a given String.
     * 
     * @param fileData The text data
     */
    public UsageDataReader(String fileData) {
        reader = new BufferedReader(new StringReader(fileData)); 
    }
	
    /**
     * Reads and interprets usage data from an input source, populating the given
     * collections. The input is interpreted as the most recent usage at the granularity
     * of a day. For days where no usage is read, zero usage is assumed. 
     * 
     * @param sessionUsageDataPoints The collection to hold daily session usage data
     * @param dataUsageDataPoints The collection to hold data usage data
	 * @throws IOException If there is a problem reading the usage data from the source.
     */
	public void readUsageData(List<UsageDataPoint> sessionUsageDataPoints,
			List<UsageDataPoint> dataUsageDataPoints) throws IOException {
		if (reader == null) {
			throw new IllegalStateException("Reader closed");
		}
		
		Date currentSessionDay = null;
		
		UsageDataPoint sessionPoint = null;
		UsageDataPoint dataPoint = null;
		
		double currentSessionMax = 0;
		double currentDataMax = 0;
		
		String line = null;
		
	    while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			
			// Fields are separated by a comma plus one space; field 0 is the date, 2 sessions and
			// 3 data, and field 1 is not read.
			String[] split = line.split(", ");
			if (split.length < 4) {
				continue;
			}
			
			Date dateTime = null;
			double sessions;
			double data;
			
			try {
			    dateTime = DateUtil.parseDate(split[0]);
			    // Normalizing to the day lets every reading of one day share the same key for the
			    // daily maximum.
			    dateTime = DateUtil.normalizeDate(dateTime);
			    int year = DateUtil.getYear(dateTime);
			    
			    // Years before 1900 are skipped like unparseable lines.
			    if (year < 1900) {
			        // Non-sensical date
			        continue;
			    }
			    
			    sessions = Double.parseDouble(split[2]);
			    // A value of 2500000 becomes 2.5.
			    data = (Double.parseDouble(split[3]) / 1000000d);
	        } catch (Throwable t) {
	            // Format exceptions, etc
	            continue;
	        }
			        
		    // The first valid line opens the first day. Both lists gain points together, so they
		    // always stay the same length and aligned by index.
		    if (currentSessionDay == null) {
			    currentSessionDay = dateTime;
			    
			    currentSessionMax = sessions;
			    currentDataMax = data;
                
		        sessionPoint = new UsageDataPoint(dateTime, currentSessionMax);
		        dataPoint = new UsageDataPoint(dateTime, currentDataMax);
		        
		        sessionUsageDataPoints.add(sessionPoint);
		        dataUsageDataPoints.add(dataPoint);
		        
		    } else {
				int daysBetween = DateUtil.getDifferenceInDays(currentSessionDay, dateTime);
				// A negative difference, a reading earlier than the current day, matches neither
				// branch and is dropped, so the input must be in ascending date order.
				if (daysBetween == 0) {
				    // Current reading is within the same session day - check max
					if (sessions > currentSessionMax) {
						currentSessionMax = sessions;
						update(sessionUsageDataPoints, currentSessionMax);
					}
					
					if (data > currentDataMax) {
						currentDataMax = data;
						update(dataUsageDataPoints, currentDataMax);
					}
				} else if (daysBetween >= 0) {
			        currentSessionMax = sessions;
			        currentDataMax = data;
		
				    // Current reading is after session day - add point(s) to model
				    currentSessionDay = DateUtil.getNextDay(currentSessionDay);
				    // currentSessionDay has already moved on one day, so a zero difference means
				    // no gap.
				    if (DateUtil.getDifferenceInDays(currentSessionDay, dateTime) == 0) {
				        // Current reading occurred on the next session day
				        sessionPoint = new UsageDataPoint(dateTime, currentSessionMax); 
				        dataPoint = new UsageDataPoint(dateTime, currentDataMax);
				        
				        sessionUsageDataPoints.add(sessionPoint);
				        dataUsageDataPoints.add(dataPoint);
				    } else {
				        // Current reading did not occur on the next session day. Need
				        // to add UsageDataPoint(s). Fill in the days between as having zero usage 
				        fillInMissingDays(currentSessionDay, dateTime, sessionUsageDataPoints, dataUsageDataPoints);
				        
				        sessionPoint = new UsageDataPoint(dateTime, currentSessionMax); 
                        dataPoint = new UsageDataPoint(dateTime, currentDataMax);
                        
                        sessionUsageDataPoints.add(sessionPoint);
                        dataUsageDataPoints.add(dataPoint);
				        
				        currentSessionDay = dateTime;
				    }
				}
		    }
		}
	    
	    // Pads with zero points up to yesterday: for a last point on the 10th and today the 13th,
	    // the 11th and 12th are added and today gets none.
	    if (sessionUsageDataPoints.size() > 0) {
	        Date currentDate = DateUtil.getNextDay(sessionUsageDataPoints.get(sessionUsageDataPoints.size() - 1).timestamp);
	        Date today = DateUtil.normalizeDate(new Date());
	        int daysBetween = DateUtil.getDifferenceInDays(currentDate, today);
	        if (daysBetween > 0) {
	            fillInMissingDays(currentDate, today, sessionUsageDataPoints, dataUsageDataPoints);
	        }
	    }
	}
	
	/**
	 * Close the usage data reader
	 */
	public void close() {
	    // Close errors are ignored, and reader is not reset, so later reads fail on the closed
	    // stream rather than with IllegalStateException.
	    if (reader != null) {
	        try {
	            reader.close();
	        } catch (Exception e) {
	            // There is nothing we can do
	        }
	    }
	}
	
	private void update(List<UsageDataPoint> usageDataPoints, double currentMax) {
		UsageDataPoint existingPoint = usageDataPoints.get(usageDataPoints.size() - 1);
		// Only ever raises the last point's usage.
		if (currentMax > existingPoint.usage) {
			existingPoint.usage = currentMax;
		}
	}
	
	/**
	 * Adds a zero point to both lists for each day from fillIn up to but excluding current;
	 * nothing is added when fillIn is not before current.
	 */
	private void fillInMissingDays(Date fillIn, Date current,
			List<UsageDataPoint> sessionUsageDataPoints, List<UsageDataPoint> dataUsageDataPoints) {
		while (fillIn.before(current)) {
			UsageDataPoint sessionPoint = new UsageDataPoint(fillIn, 0);
			UsageDataPoint dataPoint = new UsageDataPoint(fillIn, 0);
			
			sessionUsageDataPoints.add(sessionPoint);
			dataUsageDataPoints.add(dataPoint);
			
			fillIn = DateUtil.getNextDay(fillIn);
		}
	}
	
}
