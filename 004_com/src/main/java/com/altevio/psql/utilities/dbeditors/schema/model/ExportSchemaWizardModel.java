/*
 * Adds export settings to the base wizard model: the output file, its encoding (UTF-8 by default),
 * the list of dump table names and whether to remove the dump tables. It also holds a
 * stored-procedure helper for the database. The log file path is derived from the output file
 * name.
 */
package com.altevio.psql.utilities.dbeditors.schema.model;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.schema.util.StoredProcedureHelper;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class ExportSchemaWizardModel extends BaseSchemaWizardModel {
	private StoredProcedureHelper spHelper;
	private File outFile;
	private String fileEncoding;
	private List<String> dumpTableNames;
	private boolean removeDumpTables;

	public ExportSchemaWizardModel(Display display, IDatabase database) throws DBException {
		super(display, database);
		this.fileEncoding = "UTF-8";
		this.spHelper = new StoredProcedureHelper(database);
	}

	public StoredProcedureHelper getSPHelper() {
		return spHelper;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	/**
	 * Requires outFile to be set and its name to contain ".sql", or else lastIndexOf gives -1 and
	 * substring throws. For example, "schema.sql" gives "schema_export.log" in the same folder,
	 * and "a.sql.bak" gives "a_export.log".
	 */
	public File getLogFile() {
		File parent = outFile.getParentFile();
		String name = outFile.getName();
		int pos = name.lastIndexOf(".sql");
		return new File(parent, name.substring(0, pos)+"_export.log");
	}

	public String getFileEncoding() {
		return fileEncoding;
	}

	public void setFileEncoding(String encoding) {
		this.fileEncoding = encoding;
	}

	public List<String> getDumpTableNames() {
		return dumpTableNames;
	}

	public void setDumpTableNames(List<String> dumpTableNames) {
		this.dumpTableNames = dumpTableNames;
	}

	/**
	 * Requires dumpTableNames to have been set first.
	 */
	public int getTableCount() {
		return dumpTableNames.size();
	}

	public boolean getRemoveDumpTables() {
		return removeDumpTables;
	}

	public void setRemoveDumpTables(boolean removeDumpTables) {
		this.removeDumpTables = removeDumpTables;
	}
}
