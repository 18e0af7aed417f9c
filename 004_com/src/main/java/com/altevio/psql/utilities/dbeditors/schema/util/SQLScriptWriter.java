package com.altevio.psql.utilities.dbeditors.schema.util;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.dbeditors.schema.model.DatabaseEntity;
import com.altevio.psql.utilities.dbeditors.schema.model.DumpTable;
import com.altevio.ui.Plugin;
import com.altevio.ui.util.EncodingUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the schema export script. Each kind of object is wrapped in matching "-- Begin ..." and
 * "-- End ..." comment lines, and the static helpers below recognise those exact lines so the
 * script can be split back into sections.
 */
public class SQLScriptWriter {
	private static final String TABLES_START = "-- Begin Tables";
	private static final String PROCS_START = "-- Begin Procedures";
	private static final String VIEWS_START = "-- Begin Views";
	private static final String TRIGGERS_START = "-- Begin Triggers";
	private static final String USERS_START = "-- Begin Users";
	private static final String USER_RIGHTS_START = "-- Begin User Rights";
	private static final String TABLE_COL_RIGHTS_START = "-- Begin Table Column Rights";
	private static final String TABLES_END = "-- End Tables";
	private static final String PROCS_END = "-- End Procedures";
	public static final String VIEWS_END = "-- End Views";
	private static final String TRIGGERS_END = "-- End Triggers";
	private static final String USERS_END = "-- End Users";
	private static final String USER_RIGHTS_END = "-- End User Rights";
	private static final String TABLE_COL_RIGHTS_END = "-- End Table Column Rights";
	
	// Comments for multi-line statements
	private static final String MULTI_LINE_STMT_START = "-- Begin Multi-Line Statement";
	/**
	 * These wrap any row containing CR or LF, so a line-based reader can collect the whole
	 * statement between them.
	 */
	private static final String MULTI_LINE_STMT_END = "-- End Multi-Line Statement";
	
	// Section start and end comments
	private static final String [] sectionsStartComments = {
        	TABLES_START,
        	PROCS_START,
        	VIEWS_START,
        	TRIGGERS_START,
        	USERS_START,
        	USER_RIGHTS_START,
        	TABLE_COL_RIGHTS_START
    };	
	
	private static final String [] sectionsEndComments = {
        	TABLES_END,
        	PROCS_END,
        	VIEWS_END,
        	TRIGGERS_END,
        	USERS_END,
        	USER_RIGHTS_END,
        	TABLE_COL_RIGHTS_END
    };
	
	
	// Map of comments that start a section mapped to the entity for that section
	public static Map<String,DatabaseEntity> sectionStartToEntityMap = new HashMap<String,DatabaseEntity>();

	// Map of comments that end a section mapped to the entity for that section
	public static Map<String,DatabaseEntity> sectionEndToEntityMap = new HashMap<String,DatabaseEntity>();
	
	static {
		// Initialize Start Section Comment to Entity Map
        for (int i = 0; i < sectionsStartComments.length; i++) {
            String comment = sectionsStartComments[i];
            // Index i pairs the i-th marker with DatabaseEntity.ALL_ENTITIES[i]. The marker arrays
            // must therefore list sections in the same order as ALL_ENTITIES and be no longer than
            // it. Otherwise the class fails to initialise with an ArrayIndexOutOfBoundsException.
            DatabaseEntity entity = DatabaseEntity.ALL_ENTITIES[i];			
			sectionStartToEntityMap.put(comment, entity);	
        }

		// Initialize End Section Comment to Entity Map
        for (int i = 0; i < sectionsEndComments.length; i++) {
            String comment = sectionsEndComments[i];
            DatabaseEntity entity = DatabaseEntity.ALL_ENTITIES[i];
            sectionEndToEntityMap.put(comment, entity);
        }
	}
	
	/**
	 * Filename to use for schema output by default.
	 */
	public static final String DEFAULT_SCHEMA_FILENAME = "schema.sql";

	private DatabaseHelper helper;
	private BufferedWriter writer;

	/**
	 * The output file is opened here. Callers own the writer and must call close() when done.
	 */
	public SQLScriptWriter(DatabaseHelper helper, File outputFile, String encoding) throws IOException {
		super();
		this.helper = helper;
		this.writer = EncodingUtils.createWriterForEncodedFile(encoding, outputFile);
	}

	public static String getDefaultScriptFilename() {
		// Get path preference
		String path = getDefaultPath();
		// build full filename
		File file = new File(path, DEFAULT_SCHEMA_FILENAME);
		return file.getAbsolutePath();
	}

	/**
	 * @return the default path to use for schema output
	 */
	public static String getDefaultPath() {
		return Plugin.getDefault().getPreferenceStore().getString("filepath.import.export.data");
	}
	
	public static boolean isMultiLineStartComment(String comment) {
		return MULTI_LINE_STMT_START.equals(comment);
	}
	
	public static boolean isMultiLineEndComment(String comment) {
		return MULTI_LINE_STMT_END.equals(comment);
	}
	
	/**
	 * Only exact matches count: extra whitespace or a different case is not recognised, and a null
	 * comment returns false.
	 */
	public static boolean isSectionStartComment(String comment) {
		// Check Comments that start a section
		for (String startComment : sectionsStartComments) {
            if (startComment.equals(comment)) {
            	return true;
            }
        }
		
		return false;
	}
	
	public static boolean isSectionEndComment(String comment) {
		// Check Comments that end a section
		for (String endComment : sectionsEndComments) {
            if (endComment.equals(comment)) {
            	return true;
            }
        }
		
		return false;
	}
	
	/**
	 * Writes the specified database metadata information into the SQL Script.
	 * @param dbName Name of database
	 * @param isVersion2 Whether database is version 2
	 * @throws IOException
	 */
	public void writeExportDBInfo(String dbName, boolean isVersion2) throws IOException {
		// Date only, in the default locale's format, so the header text varies by machine.
		String exportDate = DateFormat.getDateInstance().format(new Date());		
		// Written as an SQL comment line, e.g. "-- Database: mydb Metadata version: 2 Exported:
		// <date>", so it is skipped when the script runs.
		String info = "-- Database: " + dbName + " Metadata version: " + (isVersion2 ? "2" : "1") + " Exported: " + exportDate;
		writeRow(info);
	}

	/**
	 * Writes the specified statements into the SQL Script.
	 * These statements are written inside tags for Tables.
	 * @param statements Table statements to write to file
	 * @throws IOException
	 */
	public void writeTableStatements(List<String> statements) throws IOException {
		// Uses the same markers as writeTables(). The statements are bracketed by
		// LEGACYTYPESALLOWED ON and OFF inside the section, so the setting is switched back off
		// before the section ends.
		writeRow(TABLES_START);
		writeRow("SET LEGACYTYPESALLOWED = ON;"); //$NON-NLS-1$
		for(String stmt : statements) {
			writeRow(stmt);
		}
		writeRow("SET LEGACYTYPESALLOWED = OFF;"); //$NON-NLS-1$
		writeRow(TABLES_END);
	}

	/**
	 * Writes table statements found in DUMPTABLES into the SQL Script.
	 * These statements are written inside tags for Tables.
	 * @throws DBException
	 * @throws IOException
	 */
	public void writeTables() throws DBException, IOException {
		writeTable(DumpTable.DUMP_TABLES, TABLES_START, TABLES_END);
	}

	/**
	 * Writes view statements found in DUMPVIEWS into the SQL Script.
	 * These statements are written inside tags for Views.
	 * @throws DBException
	 * @throws IOException
	 */
	public void writeViews() throws DBException, IOException {
		writeTable(DumpTable.DUMP_VIEWS, VIEWS_START, VIEWS_END);
	}

	/**
	 * Writes procedure statements found in DUMPPROCEDURES into the SQL Script.
	 * These statements are written inside tags for Procedures.
	 * @throws DBException
	 * @throws IOException
	 */
	public void writeProcdures() throws DBException, IOException {
		writeTable(DumpTable.DUMP_PROCEDURES, PROCS_START, PROCS_END);
	}

	/**
	 * Writes statements found in DUMPTRIGGERS into the SQL Script.
	 * These statements are written inside tags for Triggers.
	 * @throws DBException
	 * @throws IOException
	 */
	public void writeTriggers() throws DBException, IOException {
		writeTable(DumpTable.DUMP_TRIGGERS, TRIGGERS_START, TRIGGERS_END);
	}

	/**
	 * Writes user statements found in DUMPUSERS into the SQL Script.
	 * These statements are written inside tags for Users.
	 * @throws DBException
	 * @throws IOException
	 */
	public void writeUsers() throws DBException, IOException {
		writeTable(DumpTable.DUMP_USERS, USERS_START, USERS_END);
	}

	/**
	 * Writes table rights statements found in DUMPUSERRIGHTS into the SQL Script.
	 * These statements are written inside tags for User Rights.
	 * @throws DBException
	 * @throws IOException
	 */
	public void writeUserRights() throws DBException, IOException {
		writeTable(DumpTable.DUMP_USER_RIGHTS, USER_RIGHTS_START, USER_RIGHTS_END);
	}

	/**
	 * Writes table column rights statements found in the table column rights dump table into the SQL Script.
	 * These statements are written inside tags for Table Column Rights.
	 * @throws DBException
	 * @throws IOException
	 */
	public void writeTabColRights() throws DBException, IOException {
		writeTable(DumpTable.DUMP_TAB_COL_RIGHTS, TABLE_COL_RIGHTS_START, TABLE_COL_RIGHTS_END);
	}

	/**
	 * Reads specified Table found in Dump database. 
	 * Writes output found in its first column into the SQL Script. 
	 * This column is assumed to contain the statements desired.
	 * Surrounds the statements with the begin and end tags specified.
	 * @param dumpTable DumpTable to retrieve statements from
	 * @param beginTag Begin tag for section 
	 * @param endTag End tag for section
	 * @throws DBException
	 * @throws IOException
	 */
	private void writeTable(DumpTable dumpTable, String beginTag, String endTag) throws DBException, IOException {
		// Write Begin Section Tag
		writeRow(beginTag);

		// Read Dump Table 
		String tableName = dumpTable.getDumpFileName();
		// Column 0 only. The rows go through writeRows, so x$Dump rows are dropped and multi-line
		// rows are wrapped here too.
		String[] statements = helper.readDumpTable(tableName, 0); // Get first column only
		writeRows(statements);

		// Write End Section Tag
		writeRow(endTag);
	}

	/**
	 * Close errors, including a failure to flush buffered rows, are rethrown as an
	 * UncheckedIOException, so callers learn that the script may be incomplete.
	 */
	public void close() {
		try {
			this.writer.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the specified string to the writer.
	 * Adds line terminator
	 * @param str String to write
	 * @throws IOException
	 */
	private void writeRow(String str) throws IOException {
		// Even section markers go through writeRows, so they get the same filtering as statements.
		writeRows(new String[] {str});
	}

	/**
	 * Writes the specified strings to the writer.
	 * Adds comments for multi-line statements if necessary.
	 * Adds line terminator if necessary
	 * @param rows Strings to write
	 * @throws IOException
	 */
	private void writeRows(String[] rows) throws IOException {
		// A null row throws NullPointerException. Any row containing "x$Dump" (case-sensitive) is
		// dropped entirely. A row with CR or LF, e.g. "CREATE VIEW v AS\nSELECT 1", is written as
		// three parts: the start marker, the row with its own breaks unchanged, and the end
		// marker. newLine() adds the platform separator after each part.
		for (String str : rows) {
			// rows referring to x$Dump are ignored
			if (str.contains("x$Dump"))
				continue;
			
			// for multi-line statements, need to add comments around the statements
			boolean multiLine = str.contains("\n") || str.contains("\r");

			// for multi-line statements, write comment at beginning and end
			if (multiLine) {
				writer.write(MULTI_LINE_STMT_START);
				writer.newLine();
			}

			writer.write(str);
			writer.newLine();

			if (multiLine) {
				writer.write(MULTI_LINE_STMT_END);
				writer.newLine();
			}
		}
	}

}
