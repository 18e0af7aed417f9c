/*
 * Lists the kinds of schema objects an export can cover. Each kind pairs a display label from the
 * message bundle with the name of the dump table that holds its statements. Three preset arrays
 * give the full set in two variants, plus a subset without users and rights.
 */
package com.altevio.psql.utilities.dbeditors.schema.model;

import com.altevio.psql.utilities.dbeditors.Messages;

public enum DatabaseEntity {
	TABLES(Messages.ExportSchemaWizard_Entity_Tables_Name.get(), DumpTable.DUMP_TABLES.getDumpFileName()),
	PROCEDURES(Messages.ExportSchemaWizard_Entity_Procs_Name.get(), DumpTable.DUMP_PROCEDURES.getDumpFileName()),
	VIEWS(Messages.ExportSchemaWizard_Entity_Views_Name.get(), DumpTable.DUMP_VIEWS.getDumpFileName()),
	TRIGGERS(Messages.ExportSchemaWizard_Entity_Triggers_Name.get(), DumpTable.DUMP_TRIGGERS.getDumpFileName()),
	USERS(Messages.ExportSchemaWizard_Entity_Users_Name.get(), DumpTable.DUMP_USERS.getDumpFileName()),
	USER_RIGHTS(Messages.ExportSchemaWizard_Entity_UserRights_Name.get(), DumpTable.DUMP_USER_RIGHTS.getDumpFileName()),
	TAB_COL_RIGHTS(Messages.ExportSchemaWizard_Entity_TabColRights_Name.get(), DumpTable.DUMP_TAB_COL_RIGHTS.getDumpFileName()),
	/**
	 * Differs from TAB_COL_RIGHTS only in its label; both read the same dump table.
	 */
	TAB_COL_RIGHTS2(Messages.ExportSchemaWizard_Entity_TabColRightsV2_Name.get(), DumpTable.DUMP_TAB_COL_RIGHTS.getDumpFileName());

	public static final DatabaseEntity[] ALL_ENTITIES = new DatabaseEntity[]{TABLES, PROCEDURES, VIEWS, TRIGGERS, USERS, USER_RIGHTS, TAB_COL_RIGHTS};
	/**
	 * Identical to ALL_ENTITIES except that its last entry is the second column-rights variant.
	 */
	public static final DatabaseEntity[] ALL_ENTITIES2 = new DatabaseEntity[]{TABLES, PROCEDURES, VIEWS, TRIGGERS, USERS, USER_RIGHTS, TAB_COL_RIGHTS2};
	public static final DatabaseEntity[] ALL_NON_SECURITY_ENTITIES = new DatabaseEntity[]{TABLES, PROCEDURES, VIEWS, TRIGGERS};

	private final String presentation;
	private String dumpFileName;

	private DatabaseEntity(String presentation, String dumpFileName) {
		this.presentation = presentation;
		this.dumpFileName = dumpFileName;
	}

	public String getDumpFileName() {
		return dumpFileName;
	}

	@Override
	public String toString() {
		return presentation;
	}
}
