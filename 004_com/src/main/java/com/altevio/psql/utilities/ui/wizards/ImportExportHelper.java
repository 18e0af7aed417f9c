/*
 * Moves rows between database tables and delimited text files. importDelimitedTextSQLColumns reads
 * a file line by line and splits each line with parseLine. It turns each field into a bound
 * parameter, a SQL literal or NULL through getNeedsTicks, then runs one INSERT per line.
 * exportSQLColumnsDelimitedText runs a query, sizes the progress task with setTotalExportWork, can
 * write a header with writeHeader, and writes each row as quoted, delimiter-separated fields. Both
 * loops stop when the progress monitor is cancelled, show a toast in that case and return the
 * number of lines handled.
 */
package com.altevio.psql.utilities.ui.wizards;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.util.QueryUtils;
import com.altevio.psql.utilities.ui.Messages;
import com.altevio.psql.utilities.ui.utils.Utils;
import com.altevio.ui.util.EncodingUtils;
import com.altevio.ui.util.ToastNotification;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;

public class ImportExportHelper
{
	/**
	 * Encloses exported fields and header names; on import, a field that starts with it is
	 * unquoted.
	 */
	public static final char QUOTE = '\"';
    /**
     * On import this text means SQL NULL, matched case-insensitively, and it is also written for
     * absent trailing fields.
     */
    static final String NULLVALUE = "NULL";

    /**
	 * Import a delimited text flat file via SQL column matching.
	 * @param db
	 * @param table
	 * @param columns
	 * @param inputFileName
	 * @param delim
	 * @param isFirstRowHeader
	 * @param encodingStr 
	 * @param progressMonitor
	 * @return Number of lines imported
	 * @throws Exception
	 */
	public static int importDelimitedTextSQLColumns(IDatabase db, ITable table, ITable.Column[] columns,
					 String inputFileName, char delim, boolean isFirstRowHeader, String encodingStr, 
					 IProgressMonitor progressMonitor) throws Exception
	{
		int lineCount = 0;
		File file = new File(inputFileName);
		// A non-empty detected encoding name replaces the caller's encodingStr.
		String encodingStr2 = EncodingUtils.determineFileEncoding(file);
		if(encodingStr2.compareTo("") != 0)
			encodingStr = encodingStr2;
		FileInputStream inputStream = new FileInputStream(file);
		BufferedReader importFileReader = null;
		Statement stmtLineCount = null;
		Statement stmt = null;
		try {
		// The name may carry a " with BOM" suffix, which is removed so InputStreamReader gets a
		// plain charset name.
		if(encodingStr.contains(" with BOM")) {
			encodingStr = encodingStr.replaceAll(" with BOM", "");
		}
		
		importFileReader = new BufferedReader(new InputStreamReader(inputStream, encodingStr));
		
		// The fixed prefix is built once: columns a and b of table T give INSERT INTO "T"
		// ("a","b") VALUES ( and each line then appends its own value list.
		StringBuffer importSQLText = new StringBuffer("INSERT INTO \""+table.getName()+"\" (");
		
		String columnNames = "";
		int realColumnPosition = 0;
		for(int ix=0; ix< columns.length; ix++)
		{
			realColumnPosition = realColumnPosition + 1;
			if(realColumnPosition > 1)
				importSQLText.append(",");

			columnNames = '\"' + columns[ix].getName() + '\"';
			importSQLText.append(columnNames);
		}
		columnNames = ") VALUES (";
		importSQLText.append(columnNames);
		boolean isFirstRow = true;
		// With a header row the first line is read and discarded, so BOM removal in the loop never
		// runs on a data line.
		if(isFirstRowHeader)
		{
			isFirstRow = false;
			importFileReader.readLine();
		}
		
		stmtLineCount = db.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		stmtLineCount.execute("select count(*) from \""+table.getName()+"\"");
		
		String line = "";
		// Matches the delimiter only when an even number of quotes follows it to the end of the
		// line, that is, outside a quoted field. With ',' the line a,"b,c",d splits into a, "b,c"
		// and d.
		String separatorBetweenValuesRegEx = Pattern.quote(String.valueOf(delim)) + "(?=([^\"]*\"[^\"]*\")*(?![^\"]*\"))";
		Pattern p = Pattern.compile(separatorBetweenValuesRegEx);
		
		stmt = db.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		while ((line = importFileReader.readLine()) != null && !progressMonitor.isCanceled())
		{
			if(isFirstRow)
			{
				// Removes U+FEFF byte order mark characters from the first data line so they do
				// not end up in the first value.
				line = line.replace("\uFEFF", "");
				isFirstRow = false;
			}
			String[] oneRowOfStrings = parseLine(p, line, delim);
			StringBuffer realColumnValues = new StringBuffer("");
			List<String> parameterValues = new ArrayList<String>();
			int newRealColumnPosition = 0;
			for (int ix = 0; ix < columns.length; ix++)
			{
				// missing trailing values are inserted as NULL
				boolean needMore = false;
				String value;
				if(ix >= oneRowOfStrings.length) 
				{
					value = NULLVALUE;
					needMore = true;
				}
				else
					value = oneRowOfStrings[ix].trim();
				
				newRealColumnPosition = newRealColumnPosition + 1;
				if(newRealColumnPosition > 1)
					realColumnValues.append(",");
				
				String dataType = columns[ix].getType().getName();
				// For BIT, 0 or false in any case gives 0, and any other non-NULL text gives 1, an
				// empty field included.
				if(!value.equalsIgnoreCase(NULLVALUE) && dataType.equalsIgnoreCase("BIT")) 
				{
				    if(value.equals("0") || value.equalsIgnoreCase("false"))
				        realColumnValues.append(0);
				    else
				        realColumnValues.append(1);
				}
				else if(needMore)
					realColumnValues.append(NULLVALUE);
				else
				{
					// getNeedsTicks returns the value unchanged only for types it does not quote,
					// and that equality decides binding. There, the text NULL becomes the SQL
					// keyword, while quoted types keep it as the string 'NULL'.
					String literal = getNeedsTicks(dataType, value);
					if(literal.equals(value) && !value.equalsIgnoreCase(NULLVALUE))
					{
						// unquoted values are passed as statement parameters
						realColumnValues.append("?");
						parameterValues.add(value);
					}
					else
						realColumnValues.append(literal);
				}
			}
			realColumnValues.append(");");
			String insertSQL = importSQLText.toString() + realColumnValues.toString();
			// Lines with no bound values run on the shared statement. Other lines get a
			// PreparedStatement on the same connection, closed after each line.
			if(parameterValues.isEmpty())
				stmt.execute(insertSQL);
			else
			{
				PreparedStatement pstmt = stmt.getConnection().prepareStatement(insertSQL);
				try
				{
					// Values are bound as strings in the order their ? markers were appended,
					// starting at index 1.
					for(int px = 0; px < parameterValues.size(); px++)
						pstmt.setString(px + 1, parameterValues.get(px));
					pstmt.execute();
				}
				finally
				{
					pstmt.close();
				}
			}
			// Counts inserted data lines only; a skipped header is not included.
			++lineCount;
			progressMonitor.worked(1);
		}
		}
		finally
		{
			try
			{
				// Closing the reader also closes the stream, so the stream is closed directly only
				// when the reader was never built, as when the encoding name is rejected.
				if(importFileReader != null)
					importFileReader.close();
				else
					inputStream.close();
			}
			finally
			{
				// The nested finally releases both statements even if closing the file throws.
				if(stmt != null)
					stmt.close();
				if(stmtLineCount != null)
					stmtLineCount.close();
			}
		}
		if(progressMonitor.isCanceled())
			ToastNotification.showToast(Messages.IMP_WIZARD_IMPORT_CANCELED_MSG.get());
		return lineCount;
		}
	
	/**
	 * Extract separate columns from a line in a delimited text file.
	 * @param pattern
	 * @param line
	 * @param delimiter
	 * @return
	 */
	private static String[] parseLine(Pattern pattern, String line, char delimiter) {
		// Each field is trimmed. A field longer than one character that starts with a quote keeps
		// the text up to its last quote with doubled quotes collapsed, so "x""y" gives x"y, while
		// "" becomes empty.
		String[] retval = pattern.split(line);
		for (int j = 0; j < retval.length; j++) {
			retval[j] = retval[j].trim();
			if(retval[j].length() > 1) 
			{
				if(retval[j].charAt(0) == QUOTE)
				{
				if(retval[j].lastIndexOf(QUOTE) > 1) 
				{
	        		retval[j] = retval[j].substring(1, retval[j].lastIndexOf(QUOTE));
				}
	    		else
	    			retval[j] = "";
	        	retval[j] = retval[j].replace("\"\"", "\"");
			}
    		}
			}
		return retval;
		}
		
	
	public static String escapeEmbeddedTicks(String data)
	{
		// Doubles single quotes so the text fits inside a SQL string literal: O'Neil becomes
		// O''Neil.
		data = data.replace("'", "''");
		return data;
		}
	
    
	
	public static String getNeedsTicks(String dataType, String data)
	{
			// Type names are compared case-sensitively. Character, date/time and long binary types
			// get a quoted literal, national character types an N-prefixed one, and any other type
			// gets the text back unchanged.
			if(dataType.equals("CHAR") ||
					dataType.equals("DATE") ||
					dataType.equals("TIME") ||
					dataType.equals("TIMESTAMP") ||
					dataType.equals("DATETIME") ||
					dataType.equals("TIMESTAMP2") ||
					dataType.equals("AUTOTIMESTAMP") ||
					dataType.equals("LONGVARCHAR") ||
		dataType.equals("LONGVARBINARY")||
		dataType.equals("VARCHAR")
			)
			{
				return "\'" + escapeEmbeddedTicks(data) +  "\'";
				}
		else if(dataType.equals("NCHAR") || 
				dataType.equals("NVARCHAR") ||
				dataType.equals("NLONGVARCHAR")
				)
		{
			return "N\'" + escapeEmbeddedTicks(data) + "\'";
		}
		else
			return data;
		
	}
	
	/**
	 * Export the results of a SQL query to a delimited text file.
	 * @param db
	 * @param sqlText
	 * @param fileName
	 * @param delim
	 * @param isFirstRowHeader
	 * @param encoding 
	 * @param monitor
	 * @param name
	 * @return Number of rows exported
	 * @throws Exception
	 */
	public static int exportSQLColumnsDelimitedText(IDatabase db, String sqlText, String fileName, char delim, boolean isFirstRowHeader,
			String encoding, IProgressMonitor monitor, String name) throws Exception
	{
		int lineCount = 0;
		ResultSet rs = null;
		File file = null;
		BufferedWriter bw = null;
		file = new File(fileName);
		// Any existing file is deleted and created again before the writer opens it.
		if(file.exists()) {
			file.delete();
		}
		file.createNewFile();
		bw = EncodingUtils.createWriterForEncodedFile(encoding, file);
		Statement stmt = null;
		try {
		
		stmt = db.executeSQLCommand(sqlText, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		rs = stmt.getResultSet();
		// The monitor task begins before any row is read, and the returned total caps the later
		// worked calls.
		int totalForTask = setTotalExportWork(monitor, db, sqlText, name);
		ResultSetMetaData rsmd = rs.getMetaData();
		int numberOfColumns = rsmd.getColumnCount();
		if(isFirstRowHeader)
			writeHeader(bw, rsmd, numberOfColumns, delim);
		
		String data;
		Object value=null;
		String dataType = "";
        while(rs.next() && !monitor.isCanceled()) 
        {
        	{
   				for (int ix = 1; ix <= numberOfColumns; ++ix)
				{
   					value = rs.getObject(ix);
   					dataType = rsmd.getColumnTypeName(ix);
   					// A null value writes nothing, which leaves an empty field between delimiters;
   					// every non-null value is wrapped in quotes. The row 7, a"b, null with ',' is
   					// written as "7","a""b", plus a newline.
   					if (value != null)
   					{
   						bw.write(QUOTE);
   						// CHAR and NCHAR values are trimmed of surrounding spaces before their
   						// quotes are doubled.
   						if (dataType.equalsIgnoreCase("CHAR") || dataType.equalsIgnoreCase("NCHAR"))
						{
   							value = value.toString().trim();
							data = escapeQuotes(value.toString());
							bw.write(data);
							}
   						else if (dataType.equalsIgnoreCase("LONGVARBINARY") || dataType.equalsIgnoreCase("NLONGVARBINARY") || dataType.equalsIgnoreCase("BINARY"))
   						{
   							// Binary columns are cast to byte arrays and written as a hex string.
   							data = Utils.byteArrayToHexString((byte[]) value, false);
							bw.write(data);
				}
   						else if (dataType.equalsIgnoreCase("BIT"))
				{
   							// BIT values read as Boolean become 1 or 0; any other object is
   							// written through toString.
   							bw.write(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value.toString());
}
   						else
   						{
   							data = escapeQuotes(value.toString());
							bw.write(data);
						}
						bw.write(QUOTE);
   						}
   					
   					if (ix < numberOfColumns)
   						{
   						bw.write(delim);
   						}
				}
   				bw.write(EncodingUtils.NL);
				++lineCount;
				// Work is reported only while below the total, so progress never goes past it, and
				// with an UNKNOWN total (-1) none is reported.
				if(lineCount < totalForTask)
					monitor.worked(1);
        	}
        	}
		}
		finally
		{
			try
			{
				// The statement is closed in the inner finally even if closing the writer throws.
				bw.close();
			}
			finally
			{
				if(stmt != null)
					stmt.close();
			}
		}
		if(monitor.isCanceled())
			ToastNotification.showToast(Messages.EXP_WIZARD_EXPORT_CANCELED_MSG.get());
		monitor.done();
		return lineCount;
	}


	private static String escapeQuotes(String inStr)
	{
		return inStr.replace("\"", "\"\"");
	}
	
	private static int setTotalExportWork(IProgressMonitor monitor, IDatabase db, String sqlText, String name) throws Exception
	{
		int totalForTask;
		// QueryUtils counts the rows apart from the export query, and a count beyond int range
		// makes the task size UNKNOWN.
		long rowCount = QueryUtils.getQueryRowCount(db, sqlText);
		if(rowCount > Integer.MAX_VALUE)
		{
			totalForTask = IProgressMonitor.UNKNOWN;
		}
		else
			totalForTask = (int)rowCount;
        monitor.beginTask(name,totalForTask);
		return totalForTask;
	}


	private static void writeHeader(Writer bw, ResultSetMetaData dataTypeRows, int numberOfColumns, char delim) throws Exception
	{
        // Columns id and name with ',' give "id","name". The opening quote comes with the first
        // name, and each delimiter sits between a closing and an opening quote.
        for (int ix = 1; ix <= numberOfColumns; ++ix)
		{
        	if(ix == 1)
        		bw.write(QUOTE);
        	bw.write(escapeQuotes(dataTypeRows.getColumnName(ix)));
        	if(ix < numberOfColumns)
        	{
				bw.write(QUOTE);
        		bw.write(delim);
        		bw.write(QUOTE);
        	}
        	else if(ix == dataTypeRows.getColumnCount())
        		bw.write(QUOTE);
				}
        // With zero columns only the newline is written.
        bw.write(EncodingUtils.NL);
			}
		}
