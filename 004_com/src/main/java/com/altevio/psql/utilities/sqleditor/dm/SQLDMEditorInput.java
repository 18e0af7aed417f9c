/*
 * Describes a SQL editor input tied to one table of a database, optionally backed by a file that
 * then supplies its name and its identity. Two database references are kept, and both start as the
 * same object. The database field is used by getDBElement and hashCode, and it builds this side of
 * equals. It can be replaced through setDatabase. The nameDB field feeds getServerName, getDBName
 * and the tooltip, and it changes only through updateNameDB. When equals is called on another
 * input, it reads that input's side through those nameDB-based getters. Saving and persistence are
 * not supported: both save methods return false, and getPersistable returns null.
 */
package com.altevio.psql.utilities.sqleditor.dm;

import com.altevio.core.facets.IFacet;
import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.sqleditor.IFileSqlEditorInput;
import com.altevio.psql.utilities.sqleditor.ISqlDocumentProvider;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorInput;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;

import java.io.File;
import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class SQLDMEditorInput extends SqlEditorInput implements
		IFileSqlEditorInput {

	private String tableName;

	private IDatabase database;

	private File file = null;

	private ITable table = null;

	private IDatabase nameDB;

	public SQLDMEditorInput(String tableName, IDatabase database,
			ISqlDocumentProvider documentProvider) {
		this.tableName = tableName;
		this.database = database;
		this.nameDB = database;
		this.setDocumentProvider(documentProvider);
	}

	/**
	 * The name-based constructor runs first and sets database and nameDB from the table. Keeping
	 * the table afterwards makes getDBElement return it instead of the database.
	 */
	public SQLDMEditorInput(ITable table, ISqlDocumentProvider documentProvider) {
		this(table.getName(), table.getDatabase(), documentProvider);
		this.table = table;
	}

	public IFacet getDBElement() {
		return (table != null) ? (IFacet) table : (IFacet) database;
	}

	public String getInputSaveDesc() {
		return this.tableName;
	}

	public boolean doSaveAs() {
		return false;
	}

	public boolean doSave() {
		return false;
	}

	/**
	 * Once setFile has stored a file, its name replaces the table name, which also changes the
	 * tooltip text.
	 */
	public String getName() {
		return (this.file != null) ? this.file.getName() : getTableName();
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Returns an empty string when nameDB is null; otherwise returns the name of nameDB's server.
	 */
	public String getServerName() {
		return (this.nameDB == null) ? "" : this.nameDB.getServer().getName();
	}

	public int hashCode() {
		// Without a database only the table name is hashed; otherwise e.g. server "S1", database
		// "db1" and table "Orders" hash "s1db1orders", matching equals, which ignores case. The
		// file is not hashed: doSave sets it while the input is a key of the controller's map.
		if (this.database == null)
			return this.tableName.hashCode();
		StringBuilder builder = new StringBuilder();
		try {
			builder.append(String.valueOf(this.database.getServer().getName()));
			builder.append(this.database.getDatabaseName());
		} catch (DBException e) {
			SqlEditorPlugin.getDefault().log(e);
		}
		// This line is reached even after a DBException was logged, so the hash still covers
		// whatever was appended before the failure, plus the table name.
		builder.append(this.tableName);
		return builder.toString().toLowerCase(Locale.ROOT).hashCode();
	}

	/**
	 * Falls back to an empty string when nameDB is null or when reading the name throws; the
	 * exception is logged and not rethrown.
	 */
	public String getDBName() {
		String dbName = "";
		if (this.nameDB == null) {
			return dbName;
		}
		try {
			dbName = this.nameDB.getDatabaseName();
		} catch (DBException e) {
			SqlEditorPlugin.getDefault().log(e);
		}

		return dbName;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	/**
	 * The message arguments are server name, database name and getName(), so a file name takes the
	 * table's place once a file is set. A DBException is logged and gives an empty tooltip.
	 */
	public String getToolTipText() {
		if (this.nameDB == null)
			return "";
		try {
			String[] args = { this.nameDB.getServer().getName(),
					this.nameDB.getDatabaseName(), this.getName() };

			return Messages.SQLEDITOR_TOOLTIP.get(args);
		} catch (DBException e) {
			SqlEditorPlugin.getDefault().log(e);
		}
		return "";
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	/**
	 * Cases are checked in order. A file on only one side gives false. Files on both sides compare
	 * absolute paths exactly. With no files, this side must have a database, and the two
	 * concatenated server, database and table strings must match ignoring case, so "S1db1Orders"
	 * equals "s1DB1orders".
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SQLDMEditorInput)) {
			return false;
		}
		SQLDMEditorInput input = (SQLDMEditorInput) obj;
		if ((file != null && input.getFile() == null)
				|| (file == null && input.getFile() != null)) {
			return false;
		} else if (file != null) {/* file is associated with input */
			return file.getAbsolutePath().equals(input.getFile().getAbsolutePath());
		} else {//check database, table names
			if (database == null)
				return false;
			else {
				// A DBException while reading this side's names is logged, and the method then
				// falls through to return false.
				try {
					return new StringBuilder(String.valueOf(this.database.getServer().getName()))
							.append(this.database.getDatabaseName())
							.append(this.tableName).toString()
							.compareToIgnoreCase(
							new StringBuilder(String.valueOf(input.getServerName()))
									.append(input.getDBName())
									.append(input.getTableName()).toString()) == 0 ? true
							: false;
				} catch (DBException e) {
					SqlEditorPlugin.getDefault().log(e);
				}
			}
			return false;
		}
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public IDatabase getDatabase() {
		return this.database;
	}

	public void setDatabase(IDatabase database) {
		this.database = database;
	}

	/**
	 * Changes only the naming database used by getServerName, getDBName and the tooltip; the
	 * database field, and therefore this input's hashCode, stays as it was.
	 */
	public void updateNameDB(IDatabase db) {
		this.nameDB = db;
	}
}
