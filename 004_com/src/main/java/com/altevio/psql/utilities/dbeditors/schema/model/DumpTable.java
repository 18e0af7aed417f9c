/*
 * Names the database tables that hold dumped schema statements: one per object kind, plus a log
 * table. ALL_DUMP_TABLES lists all eight constants in declaration order.
 */
package com.altevio.psql.utilities.dbeditors.schema.model;

public enum DumpTable {
	DUMP_LOG("x$DumpLog"),
	DUMP_TABLES("x$DumpTables"),
	DUMP_VIEWS("x$DumpViews"),
	DUMP_PROCEDURES("x$DumpProcedures"),
	DUMP_TRIGGERS("x$DumpTriggers"),
	DUMP_USERS("x$DumpUsers"),
	DUMP_USER_RIGHTS("x$DumpUserRights"),
	DUMP_TAB_COL_RIGHTS("x$DumpTabColRights");
	
	public static final DumpTable[] ALL_DUMP_TABLES = new DumpTable[]{DUMP_LOG, DUMP_TABLES, DUMP_VIEWS, DUMP_PROCEDURES, DUMP_TRIGGERS, DUMP_USERS, DUMP_USER_RIGHTS, DUMP_TAB_COL_RIGHTS};

	private String dumpFileName;

	private DumpTable(String dumpFileName) {
		this.dumpFileName = dumpFileName;
	}

	public String getDumpFileName() {
		return dumpFileName;
	}
}
