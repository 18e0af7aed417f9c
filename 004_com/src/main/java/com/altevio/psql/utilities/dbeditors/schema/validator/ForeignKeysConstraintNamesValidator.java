/*
 * Checks foreign key constraint names by running the foreign-key stored procedure for the exported
 * database name and listing every returned row as a difference. A row with a new foreign key name
 * is reported as present only on the new side; any other row is reported from its old-side columns
 * as missing. Missing entries come before extra ones under a common heading in one error status,
 * and an empty result set yields null so the check passes.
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

/**
 * Concrete BaseImportEntityValidator class to validate that the constraint 
 * foreign key names match between the pre-upgraded database and the new 
 * database.
 *
 */
public class ForeignKeysConstraintNamesValidator extends AbstractBaseImportEntityValidator {

	private static final String NEW_PK_TABLE_NAME_RSF = "NEW_PK_TABLE_NAME";
	private static final String NEW_FK_TABLE_NAME_RSF = "NEW_FK_TABLE_NAME";
	private static final String NEW_FK_NAME_RSF = "NEW_FK_NAME";
	private static final String OLD_PK_TABLE_NAME_RSF = "OLD_PK_TABLE_NAME";
	private static final String OLD_FK_TABLE_NAME_RSF = "OLD_FK_TABLE_NAME";
	private static final String OLD_PK_NAME_RSF = "OLD_PK_NAME";

	public static final String DESC = Messages.ImportSchemaWizard_ForeignKeyConstraintNamesValidater_Desc.get();

	public ForeignKeysConstraintNamesValidator(String exportedDBName, IDatabase nativeDatabase) {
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
		return spHelper.verifyForeignKeys(exportedDBName);
	}

	/*
	 * @see AbstractBaseImportEntityValidator#validateResults(java.sql.ResultSet)
	 */
	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		StatusExt status = null;
		// No rows means the names match and null is returned; otherwise the cursor is left on the
		// first row for createDiffDisplayStr.
		if (rs.next()) {
			status = createDiffDisplayStr(rs);
		}
		return status;
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		List<String> missingList = new ArrayList<String>();
		List<String> extraList = new ArrayList<String>();
		
		boolean keepLooping = true;
		// Stops early when stop() sets the shared flag, returning a status built from the rows
		// read so far.
		while (keepLooping && !stopped) {
			String newPKTableName = getStringOrNull(rs, NEW_PK_TABLE_NAME_RSF);
			String newFKTableName = getStringOrNull(rs, NEW_FK_TABLE_NAME_RSF);
			String newFKName = getStringOrNull(rs, NEW_FK_NAME_RSF);
			String oldPKTableName = getStringOrNull(rs, OLD_PK_TABLE_NAME_RSF);
			String oldFKTableName = getStringOrNull(rs, OLD_FK_TABLE_NAME_RSF);
			String oldPKName = getStringOrNull(rs, OLD_PK_NAME_RSF);
			// Only the new name decides the branch: a row with NEW_FK_NAME set is listed as extra
			// whatever its old-side columns hold, and every other row is listed as missing using
			// OLD_PK_NAME as the constraint name.
			if (newFKName != null) {
				extraList.add(Messages.ImportSchemaWizard_ForeignKeyConstraintNamesValidater_Extra_Msg.
						get(new String[] { newPKTableName, newFKTableName, newFKName }));
			} else {
				missingList.add(Messages.ImportSchemaWizard_ForeignKeyConstraintNamesValidater_Missing_Msg.
						get(new String[] { oldPKTableName, oldFKTableName, oldPKName }));
			}
			keepLooping = rs.next();
		}
		
		StringBuilder displayMsg = new StringBuilder();
		if (missingList.size() > 0) {
			addList(displayMsg, missingList, Messages.ImportSchemaWizard_ForeignKeyConstraintNamesValidater_MissingSubHeading.get());
		}
		if (extraList.size() > 0) {
			addList(displayMsg, extraList, Messages.ImportSchemaWizard_ForeignKeyConstraintNamesValidater_ExtraSubHeading.get());
		}

		// prepend the heading
		displayMsg.insert(0, new StringBuilder(String.valueOf(Messages.ImportSchemaWizard_ForeignKeyConstraintNamesValidater_ErrorHeading.get())).append(EncodingUtils.NL).toString());
		
		// With one missing and one extra entry the text reads: heading, missing subheading, one
		// indented line, extra subheading, one indented line.
		return StatusExt.createErrorStatus(getDescription(), displayMsg.toString());
	}
}
