package com.altevio.psql.utilities.dbeditors.schema.validator;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.psql.utilities.dbeditors.schema.model.StatusExt;
import com.altevio.ui.util.EncodingUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class TablesValidator extends AbstractBaseImportEntityValidator {

	public static final String DESC = Messages.ImportSchemaWizard_TablesValidater_Desc.get();

	public TablesValidator(String newSchemaName, IDatabase db) {
		super(newSchemaName, db);
	}

	@Override
	public String getDescription() {
		return DESC;
	}

	@Override
	protected Statement executeValidationSP(String newSchemaName) throws DBException {
		return spHelper.verifyTables(newSchemaName);
	}

	/**
	 * Returns null when the procedure reports no rows. Otherwise the first row is left current.
	 */
	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		if (!rs.next())
			return null;
		return createDiffDisplayStr(rs);
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		// next() has already been called once and returned true (in validateResults)
		boolean done = false;
		List<String> oldTablesNotInNewList = new ArrayList<String>();
		List<String> newTablesNotInOldList = new ArrayList<String>();
		// If stopped is set, the loop ends and both lists hold only the rows read so far.
		while (!done && !stopped) {
			// Only NEW_TABLE_NAME decides the list below, so a row with both names set counts as
			// extra and its OLD_TABLE_NAME is ignored.
			String newTableName = getStringOrNull(rs, "NEW_TABLE_NAME"); //$NON-NLS-1$
			String oldTableName = getStringOrNull(rs, "OLD_TABLE_NAME"); //$NON-NLS-1$
			// we now know newTable (if not null) is not found in old side and oldTable is not found in new
			// one of them must be null
			if (newTableName != null) {
				// the table was found in new side but not old side
				newTablesNotInOldList.add(Messages.ImportSchemaWizard_TablesValidater_Extra_Msg.get(newTableName));
			} else {
				// the table was found in old side but not new side
				oldTablesNotInNewList.add(Messages.ImportSchemaWizard_TablesValidater_Missing_Msg.get(oldTableName));
			}
			done = !rs.next();
		}
		StringBuilder sb = new StringBuilder();
		// Missing tables are listed before extra ones, and an empty list adds no subheading.
		if (oldTablesNotInNewList.size() > 0) {
			addList(sb, oldTablesNotInNewList, Messages.ImportSchemaWizard_TablesValidater_MissingSubHeading.get());
		}
		if (newTablesNotInOldList.size() > 0) {
			addList(sb, newTablesNotInOldList, Messages.ImportSchemaWizard_TablesValidater_ExtraSubHeading.get());
		}
		// Inserted at index 0 after both sections are built, so the heading comes first.
		sb.insert(0, Messages.ImportSchemaWizard_TablesValidater_ErrorHeading.get() + EncodingUtils.NL);
		return StatusExt.createErrorStatus(getDescription(), sb.toString());
	}

}
