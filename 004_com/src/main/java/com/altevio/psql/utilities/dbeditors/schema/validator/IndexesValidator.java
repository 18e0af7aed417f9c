/*
 * Reports indexes that the stored procedure returns from the old side only, running the index
 * check for the exported database name. Unlike the sibling validators it writes the message
 * directly instead of grouping lines, so each returned row becomes one missing-index line below
 * the heading. An empty result set yields null.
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

/**
 * Concrete BaseImportEntityValidator class to validate that the new Pervasive
 * database's indexes are identical to the indexes on the pre-upgrade database.
 *
 */
public class IndexesValidator extends AbstractBaseImportEntityValidator {

	private static final String OLD_TABLE_NAME_RSF = "OLD_TABLE_NAME";
	private static final String OLD_INDEX_NAME_RSF = "OLD_INDEX_NAME";

	public static final String DESC = Messages.ImportSchemaWizard_IndexesValidater_Desc.get();

	public IndexesValidator(String exportedDBName, IDatabase nativeDatabase) {
		super(exportedDBName, nativeDatabase);
	}

	/*
	 * @see com.altevio.psql.utilities.dbeditors.schema.validator.ImportEntityValidator#getDescription()
	 */
	public String getDescription() {
		return DESC;
	}

	/*
	 * @see AbstractBaseImportEntityValidator#executeValidationSP(java.lang.String)
	 */
	protected Statement executeValidationSP(String exportedDBName) throws DBException {
		return spHelper.verifyIndexes(exportedDBName);
	}

	/*
	 * @see AbstractBaseImportEntityValidator#validateResults(java.sql.ResultSet)
	 */
	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		StatusExt status = null;
		// Null when the procedure returns no rows; otherwise the cursor is already on the first
		// row.
		if (rs.next()) {
			status = createDiffDisplayStr(rs);
		}
		return status;
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {		
		StringBuilder displayMsg = new StringBuilder();
		// start with the displayable error message
		displayMsg.append(Messages.ImportSchemaWizard_IndexesValidater_ErrorHeading.get());
		displayMsg.append(EncodingUtils.NL);
		
		boolean keepLooping = true;
		// A newline is added only when rs.next() finds another row, so three indexes give the
		// heading and three indented lines with no trailing newline; stop() cuts the list after
		// the current line.
		while (keepLooping && !stopped) {
			String oldTableName = getStringOrNull(rs, OLD_TABLE_NAME_RSF);
			String oldIndexName = getStringOrNull(rs, OLD_INDEX_NAME_RSF);
			displayMsg.append("    ");
			displayMsg.append(Messages.ImportSchemaWizard_IndexesValidater_Missing_Msg.
					get(new String[] { oldTableName, oldIndexName }));
			keepLooping = rs.next();
			if (keepLooping) {
				displayMsg.append(EncodingUtils.NL);
			}
		}
		return StatusExt.createErrorStatus(getDescription(), displayMsg.toString());
	}
}
