/*
 * Builds the progress-view names of background jobs by filling a message of Messages with the
 * arguments, such as a title, a table name, SQL text or a facet's name.
 */
package com.altevio.ui.util;

import com.altevio.core.facets.IFacet;
import com.altevio.ui.Messages;

/**
 * Descriptions of the background jobs, as shown in the progress view.
 */
public class JobDescUtil {

	/**
	 * Takes the SQL text itself, whereas getExecutingSQLDesc takes a name.
	 */
	public static String getExecutingSQLCommandsDesc(String sql) {
		return Messages.JOB_EXECUTING_SQL_COMMANDS_DESC.get(sql);
	}

	public static String getExecutingSQLDesc(String name) {
		return Messages.JOB_EXECUTING_SQL_DESC.get(name);
	}

	public static String getExportingSchemaDesc() {
		return Messages.JOB_EXPORTING_SCHEMA_DESC.get();
	}

	public static String getFetchingGridRowsDesc(String title) {
		return Messages.JOB_FETCHING_GRID_ROWS_DESC.get(title);
	}

	public static String getFetchingTextRowsDesc(String title) {
		return Messages.JOB_FETCHING_TEXT_ROWS_DESC.get(title);
	}

	/**
	 * A null element fills its place with an empty name, so a save of no facet still gets a
	 * description.
	 */
	public static String getSaveDesc(String saveDesc, IFacet element) {
		return Messages.JOB_SAVE_DESC.get(saveDesc, element == null ? "" : element.getName()); //$NON-NLS-1$
	}

	public static String getTableMetadataForPropertyDialogDesc(String table) {
		return Messages.JOB_TABLE_METADATA_DESC.get(table);
	}

	/**
	 * Unlike getSaveDesc, the database must not be null, since its name is read without a check.
	 */
	public static String getTableSavingDesc(String table, IFacet database) {
		return Messages.JOB_TABLE_SAVING_DESC.get(table, database.getName());
	}

	public static String getWizardFinishDesc(String title) {
		return Messages.JOB_WIZARD_FINISH_DESC.get(title);
	}

	public static String getWizardLoadIntialDataDesc(String title) {
		return Messages.JOB_WIZARD_LOAD_DATA_DESC.get(title);
	}
}
