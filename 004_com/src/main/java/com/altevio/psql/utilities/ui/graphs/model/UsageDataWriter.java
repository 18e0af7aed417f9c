package com.altevio.psql.utilities.ui.graphs.model;

import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.utils.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

/**
 * Class to write usage data to a file.
 */
public class UsageDataWriter {

	private PrintWriter writer = null;
	
	/**
	 * Create a usage writer for the given file, UTF-8 formatted.
	 * 
	 * @param file The file
	 * @throws IOException
	 */
	public UsageDataWriter(File file) throws IOException {
		writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"), 8192)); 
	}
	
	/**
	 * Write the given usage data to the file, from which this UsageDataWriter was instantiated.
	 * 
	 * @param sessionUsageDataPoints The session usage data
	 * @param dataUsageDataPoints The data usage data
	 * @throws IOException
	 */
	public void writeUsageData(List<UsageDataPoint> sessionUsageDataPoints,
			List<UsageDataPoint> dataUsageDataPoints) throws IOException {
		
		if (writer == null) {
			throw new IllegalStateException("Writer closed");
		}
		
		// The first line is always the localized column header.
		writer.println(Messages.USAGEGRAPH_EXPORT_CSV_COLUMN_HEADINGS.get());
		
		// Rows follow the session list, so the data list must be at least as long; UsageDataReader
		// builds both lists aligned.
		for (int i = 0; i < sessionUsageDataPoints.size(); i++) {
			writer.print(DateUtil.formatDateForCSV(sessionUsageDataPoints.get(i).timestamp));
			writer.print(", ");
			// Sessions are truncated to a whole number; data keeps its fraction.
			writer.print((long) sessionUsageDataPoints.get(i).usage);
			writer.print(", ");
			writer.println(dataUsageDataPoints.get(i).usage);
		}
		writer.flush();
		if (writer.checkError()) {
			throw new IOException("Error writing usage data");
		}
	}
	
	/**
	 * Close the UsageDataWriter. No more usage data can be written.
	 */
	public void close() {
	    if (writer != null) {
	        try {
	            // PrintWriter does not throw on write errors, so failures here pass silently.
	            writer.flush();
	            writer.close();
	        } catch (Exception e) {
	            // There is nothing we can do
	        }
	    }
	}

}
