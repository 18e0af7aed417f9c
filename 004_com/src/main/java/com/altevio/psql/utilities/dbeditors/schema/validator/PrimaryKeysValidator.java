/*
 * Compares primary keys between the two schemas and reports the differences as one error status.
 * executeValidationSP gets a Statement from spHelper for the new schema name. validateResults
 * returns null when its ResultSet is empty. Otherwise createDiffDisplayStr sorts the rows into
 * missing and extra keys and assembles the text.
 */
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

public class PrimaryKeysValidator extends AbstractBaseImportEntityValidator {

	public static final String DESC = Messages.ImportSchemaWizard_PrimaryKeysValidater_Desc.get();

	public PrimaryKeysValidator(String newSchemaName, IDatabase db) {
		super(newSchemaName, db);
	}

	@Override
	public String getDescription() {
		return DESC;
	}

	@Override
	protected Statement executeValidationSP(String newSchemaName) throws DBException {
		return spHelper.verifyPrimaryKeys(newSchemaName);
	}

	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		// This first next() checks whether there is any difference at all and leaves the cursor on
		// the first row for createDiffDisplayStr.
		if (!rs.next())
			return null;
		return createDiffDisplayStr(rs);
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		// next() has already been called once and returned true (in validateResults)
		boolean done = false;
		List<String> extraKeysList = new ArrayList<String>();
		List<String> missingKeysList = new ArrayList<String>();
		// Rows are only collected here, not written, because output is grouped by kind rather than
		// kept in result order; a set stopped flag ends collection early.
		while (!done && !stopped) {
			String newTableName = getStringOrNull(rs, "NEW_TABLE_NAME"); //$NON-NLS-1$
			String newPKName = getStringOrNull(rs, "NEW_PK_NAME"); //$NON-NLS-1$
			String oldTableName = getStringOrNull(rs, "OLD_TABLE_NAME"); //$NON-NLS-1$
			String oldPKName = getStringOrNull(rs, "OLD_PK_NAME"); //$NON-NLS-1$

			// A row with a non-null NEW_TABLE_NAME counts as an extra key. Every other row, even
			// one where both table names are null, is filed as missing and uses the OLD_ columns.
			if (newTableName != null) {
				String msg = Messages.ImportSchemaWizard_PrimaryKeysValidater_Extra_Msg.get(newTableName, newPKName);
				extraKeysList.add(msg);
			} else {
				String msg = Messages.ImportSchemaWizard_PrimaryKeysValidater_Missing_Msg.get(oldTableName, oldPKName);
				missingKeysList.add(msg);
			}

			done = !rs.next();
		}

		StringBuilder sb = new StringBuilder();
		// Missing keys are always written before extra ones, whatever order the rows arrived in,
		// and an empty group gets no sub-heading.
		if (missingKeysList.size() > 0) {
			addList(sb, missingKeysList, Messages.ImportSchemaWizard_PrimaryKeysValidater_MissingSubHeading.get());
		}
		if (extraKeysList.size() > 0) {
			addList(sb, extraKeysList, Messages.ImportSchemaWizard_PrimaryKeysValidater_ExtraSubHeading.get());
		}

		// The heading is inserted at position 0 after the groups are added, so it ends up first
		// even though it is built last.
		sb.insert(0, Messages.ImportSchemaWizard_PrimaryKeysValidater_ErrorHeading.get() + EncodingUtils.NL);

		return StatusExt.createErrorStatus(getDescription(), sb.toString());
	}

}
