/*
 * Represents a system table as a Table built either from a name and its owning database or by
 * copying an existing Table, and its getTableModel returns null instead of a model.
 */
package com.altevio.psql.utilities.core.v9;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.ISystemTable;
import com.altevio.psql.utilities.core.LoginException;
import com.altevio.psql.utilities.core.NotFoundException;

public class SystemTable extends Table implements ISystemTable {
	
	public SystemTable(String name, Database database) {
		super(name, database);
	}
	
	protected SystemTable(Table table) {
		super(table);
	}

	public TableModel getTableModel() throws DBException, LoginException,
			NotFoundException {
		return null;
	}

}
