/*
 * Lists triggers of the old schema that the new schema lacks, as one error status.
 * executeValidationSP obtains a Statement from spHelper for the new schema name. An empty
 * ResultSet makes validateResults return null. A non-empty one is turned by createDiffDisplayStr
 * into a heading followed by one indented line per OLD_NAME.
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

public class TriggersValidator extends AbstractBaseImportEntityValidator {

	public static final String DESC = Messages.ImportSchemaWizard_TriggersValidater_Desc.get();

	public TriggersValidator(String newSchemaName, IDatabase db) {
		super(newSchemaName, db);
	}

	@Override
	public String getDescription() {
		return DESC;
	}

	@Override
	protected Statement executeValidationSP(String newSchemaName) throws DBException {
		return spHelper.verifyTriggers(newSchemaName);
	}

	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		// This next() call both detects an empty result and positions the cursor on the first row.
		if (!rs.next())
			return null;
		return createDiffDisplayStr(rs);
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		// next() has already been called once and returned true (in validateResults)
		boolean done = false;
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.ImportSchemaWizard_TriggersValidater_ErrorHeading.get());
		sb.append(EncodingUtils.NL);
		// Entries are separated, not terminated, by newlines: three rows give three indented lines
		// with no trailing newline. The loop also stops once stopped is set.
		while (!done && !stopped) {
			sb.append("    "); //$NON-NLS-1$
			sb.append(Messages.ImportSchemaWizard_TriggersValidater_Missing_Msg.get(getStringOrNull(rs, "OLD_NAME"))); //$NON-NLS-1$
			done = !rs.next();
			if (!done)
				sb.append(EncodingUtils.NL);
		}
		return StatusExt.createErrorStatus(getDescription(), sb.toString());
	}

}
