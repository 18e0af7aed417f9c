/*
 * Reports columns that exist in the old schema but are missing from the new one, as a single error
 * status. executeValidationSP asks spHelper for a Statement on the new schema name, and
 * validateResults reads its ResultSet. No rows gives null, meaning nothing to report. Any row
 * hands the cursor to createDiffDisplayStr, which builds the message text.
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

public class MissingColumnValidator extends AbstractBaseImportEntityValidator {

	public static final String DESC = Messages.ImportSchemaWizard_MissingColumnsValidater_Desc.get();

	public MissingColumnValidator(String newSchemaName, IDatabase db) {
		super(newSchemaName, db);
	}

	@Override
	public String getDescription() {
		return DESC;
	}

	@Override
	protected Statement executeValidationSP(String newSchemaName) throws DBException {
		return spHelper.verifyMissingColumns(newSchemaName);
	}

	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		// Calling next() here both tests for rows and moves onto the first one, which the builder
		// reads before it advances again.
		if (!rs.next())
			return null;
		return createDiffDisplayStr(rs);
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		// next() has already been called once and returned true (in validateResults)
		boolean done = false;
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.ImportSchemaWizard_MissingColumnsValidater_ErrorHeading.get());
		sb.append(EncodingUtils.NL);
		// Each row adds one indented table/column line. The newline is written only when another
		// row follows, so two rows give heading, newline, entry, newline, entry, with no newline
		// at the end. Setting stopped ends the loop early and keeps the lines gathered so far.
		while (!done && !stopped) {
			sb.append("    "); //$NON-NLS-1$
			String oldTableName = getStringOrNull(rs, "OLD_TABLE_NAME"); //$NON-NLS-1$
			String oldColumnName = getStringOrNull(rs, "OLD_COLUMN_NAME"); //$NON-NLS-1$
			sb.append(Messages.ImportSchemaWizard_MissingColumnsValidater_Missing_Msg.get(oldTableName, oldColumnName));
			done = !rs.next();
			if (!done)
				sb.append(EncodingUtils.NL);
		}
		return StatusExt.createErrorStatus(getDescription(), sb.toString());
	}

}
