/*
 * Checks foreign key delete rules by running the delete-rule stored procedure for the exported
 * database name and reporting every row it returns. A row carrying a new foreign key name is
 * listed with its new-side tables, name and rule as extra; any other row is listed with its
 * old-side values as missing. Both groups go into one error status under a common heading, missing
 * first, and an empty result set yields null.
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
 * Concrete BaseImportEntityValidator class to validate that the delete rules 
 * for the foreign keys match between the pre-upgraded database and the new 
 * database.
 *
 */
public class ForeignKeysDeleteRulesValidator extends AbstractBaseImportEntityValidator {

	private static final String NEW_PK_TABLE_NAME_RSF = "NEW_PK_TABLE_NAME";
	private static final String NEW_FK_TABLE_NAME_RSF = "NEW_FK_TABLE_NAME";
	private static final String NEW_FK_NAME_RSF = "NEW_FK_NAME";
	private static final String NEW_FK_RULE_RSF = "NEW_FK_RULE";
	private static final String OLD_PK_TABLE_NAME_RSF = "OLD_PK_TABLE_NAME";
	private static final String OLD_FK_TABLE_NAME_RSF = "OLD_FK_TABLE_NAME";
	private static final String OLD_PK_NAME_RSF = "OLD_PK_NAME";
	private static final String OLD_FK_RULE_RSF = "OLD_FK_RULE";

	public static final String DESC = Messages.ImportSchemaWizard_ForeignKeyDeleteRulesValidater_Desc.get();

	public ForeignKeysDeleteRulesValidator(String exportedDBName, IDatabase nativeDatabase) {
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
		return spHelper.verifyFKDeleteRules(exportedDBName);
	}

	/*
	 * @see AbstractBaseImportEntityValidator#validateResults(java.sql.ResultSet)
	 */
	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		StatusExt status = null;
		// The first next() decides between passing, with null returned, and building a report from
		// the row the cursor now sits on.
		if (rs.next()) {
			status = createDiffDisplayStr(rs);
		}
		return status;
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		List<String> missingList = new ArrayList<String>();
		List<String> extraList = new ArrayList<String>();
		
		boolean keepLooping = true;
		// Each pass reads the current row and then advances; stop() ends the loop early, but the
		// partial lists are still turned into a status.
		while (keepLooping && !stopped) {
			String newPKTableName = getStringOrNull(rs, NEW_PK_TABLE_NAME_RSF);
			String newFKTableName = getStringOrNull(rs, NEW_FK_TABLE_NAME_RSF);
			String newFKName = getStringOrNull(rs, NEW_FK_NAME_RSF);
			String newFKRule = getStringOrNull(rs, NEW_FK_RULE_RSF);
			String oldPKTableName = getStringOrNull(rs, OLD_PK_TABLE_NAME_RSF);
			String oldFKTableName = getStringOrNull(rs, OLD_FK_TABLE_NAME_RSF);
			String oldPKName = getStringOrNull(rs, OLD_PK_NAME_RSF);
			String oldFKRule = getStringOrNull(rs, OLD_FK_RULE_RSF);
			// The branch depends only on NEW_FK_NAME; an extra entry shows the new rule and a
			// missing entry the old one, so a rule that differs surfaces as both entries when the
			// procedure returns both sides as separate rows.
			if (newFKName != null) {
				extraList.add(Messages.ImportSchemaWizard_ForeignKeyDeleteRulesValidater_Extra_Msg.
						get(new String[] { newPKTableName, newFKTableName, newFKName, 
								newFKRule }));
			} else {
				missingList.add(Messages.ImportSchemaWizard_ForeignKeyDeleteRulesValidater_Missing_Msg.
						get(new String[] { oldPKTableName, oldFKTableName, oldPKName, 
								oldFKRule }));
			}
			keepLooping = rs.next();
		}
		
		StringBuilder displayMsg = new StringBuilder();
		// Empty groups are skipped, so a run with only extra rows shows the heading, the extra
		// subheading and its lines.
		if (missingList.size() > 0) {
			addList(displayMsg, missingList, Messages.ImportSchemaWizard_ForeignKeyDeleteRulesValidater_MissingSubHeading.get());
		}
		if (extraList.size() > 0) {
			addList(displayMsg, extraList, Messages.ImportSchemaWizard_ForeignKeyDeleteRulesValidater_ExtraSubHeading.get());
		}

		// prepend the heading
		displayMsg.insert(0, new StringBuilder(String.valueOf(Messages.ImportSchemaWizard_ForeignKeyDeleteRulesValidater_ErrorHeading.get())).append(EncodingUtils.NL).toString());
		
		return StatusExt.createErrorStatus(getDescription(), displayMsg.toString());
	}
}
