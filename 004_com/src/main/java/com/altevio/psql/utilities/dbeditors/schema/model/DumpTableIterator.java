/*
 * Reads a dump table in successive batches through the helper and keeps the row position between
 * calls, starting from zero unless a position is given.
 */
package com.altevio.psql.utilities.dbeditors.schema.model;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.dbeditors.schema.util.DatabaseHelper;

public class DumpTableIterator {
	private DatabaseHelper helper;
	private String tableName;
	private int pos;

	public DumpTableIterator(DatabaseHelper helper, String tableName) {
		pos = 0;
		this.helper = helper;
		this.tableName = tableName;
	}

	public String[] readNextStmts(int pos) throws DBException {
		this.pos = pos;
		return readNextStmts();
	}

	public String[] readNextStmts()	throws DBException {
		String[] sqlStmts = helper.readDumpTable(tableName, pos);
		// For example, batches of 50 and then 20 rows move pos from 0 to 50 to 70; an empty batch
		// leaves it unchanged.
		pos += sqlStmts.length;
		return sqlStmts;
	}
}
