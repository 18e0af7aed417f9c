/*
 * Compares column attributes, meaning default values and collations, by running a stored procedure
 * for the exported database name through the inherited helper and turning each returned row into a
 * report line. The inherited validate method calls executeValidationSP, hands the statement's
 * result set to validateResults and closes both afterwards. Each row is sorted into missing, extra
 * or mismatched, and the groups are joined into one error status under a shared heading. An empty
 * result set yields null, which callers take as a passed check.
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
 * Concrete BaseImportEntityValidator class to validate that the new database
 * table column attributes (collate/default values) matches the pre-upgraded
 * table column attributes.
 *
 */
public class ColumnAttributesValidator extends AbstractBaseImportEntityValidator {

	/**
	 * Result-set column labels; each row pairs a new-side attribute with an old-side one, and a
	 * side without a counterpart reads as null.
	 */
	private static final String NEW_TABLE_NAME_RSF = "NEW_TABLE_NAME";
	private static final String NEW_COLUMN_NAME_RSF = "NEW_COLUMN_NAME";
	private static final String OLD_TABLE_NAME_RSF = "OLD_TABLE_NAME";
	private static final String OLD_COLUMN_NAME_RSF = "OLD_COLUMN_NAME";
	private static final String NEW_ATTRIB_RSF = "NEW_ATTRIB";
	private static final String NEW_TYPE_RSF = "NEW_TYPE";
	private static final String OLD_ATTRIB_RSF = "OLD_ATTRIB";
	private static final String OLD_TYPE_RSF = "OLD_TYPE";

	public static final String DESC = Messages.ImportSchemaWizard_ColumnAttrValidator_Desc.get();

	public ColumnAttributesValidator(String exportedDBName, IDatabase nativeDatabase) {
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
		return spHelper.verifyColumnAttrs(exportedDBName);
	}

	/*
	 * @see AbstractBaseImportEntityValidator#validateResults(java.sql.ResultSet)
	 */
	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		StatusExt status = null;
		// The first next() both tests for rows and places the cursor on row one, which is why
		// createDiffDisplayStr reads the current row before advancing.
		if (rs.next()) {
			status = createDiffDisplayStr(rs);
		}
		return status;
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		List<String> extraList = new ArrayList<String>();
		List<String> missingList = new ArrayList<String>();
		List<String> mismatchedList = new ArrayList<String>();
		
		boolean keepLooping = true;
		// Rows are consumed until the cursor runs out or stop() sets the shared flag; after a stop
		// the status still holds whatever rows were already read.
		while (keepLooping && !stopped) {
			String newTableName = getStringOrNull(rs, NEW_TABLE_NAME_RSF);
			String newColumnName = getStringOrNull(rs, NEW_COLUMN_NAME_RSF);
			String newType = getStringOrNull(rs, NEW_TYPE_RSF);
			String newAttrib = getStringOrNull(rs, NEW_ATTRIB_RSF);
			String oldTableName = getStringOrNull(rs, OLD_TABLE_NAME_RSF);
			String oldColumnName = getStringOrNull(rs, OLD_COLUMN_NAME_RSF);
			String oldType = getStringOrNull(rs, OLD_TYPE_RSF);
			String oldAttrib = getStringOrNull(rs, OLD_ATTRIB_RSF);
			// Both old-side values null means the attribute exists only on the new side, so it
			// goes to the extra list; the mirror case goes to missing. Type and value are compared
			// case-insensitively, so 'd' against 'D' is not a mismatch.
			if ((oldType == null) && (oldAttrib == null)) {
				// Extra table attribute
				extraList.add(Messages.ImportSchemaWizard_ColumnAttrValidator_Extra_Msg.
						get(new String[] { newTableName, newColumnName, 
								getAttrTypeString(newType), newAttrib }));
			} else if ((newType == null) && (newAttrib == null)) {
				// Missing table attribute
				missingList.add(Messages.ImportSchemaWizard_ColumnAttrValidator_Missing_Msg.
						get(new String[] { oldTableName, oldColumnName, 
								getAttrTypeString(oldType), oldAttrib }));
			} else if (!oldType.equalsIgnoreCase(newType) ||
					!oldAttrib.equalsIgnoreCase(newAttrib)) {
				// Mismatched table attribute
				mismatchedList.add(Messages.ImportSchemaWizard_ColumnAttrValidator_Mismatch_Msg.
						get(new String[] { newTableName, newColumnName, 
								getAttrTypeString(newType), 
								oldAttrib, newAttrib}));
			}
			keepLooping = rs.next();
		}
		
		StringBuilder displayMsg = new StringBuilder();
		// Groups are written in the order missing, extra, mismatched, each under its own
		// subheading, and an empty group adds nothing.
		if (missingList.size() > 0) {
			addList(displayMsg, missingList, Messages.ImportSchemaWizard_ColumnAttrValidator_MissingSubHeading.get());
		}
		if (extraList.size() > 0) {
			addList(displayMsg, extraList, Messages.ImportSchemaWizard_ColumnAttrValidator_ExtraSubHeading.get());
		}
		if (mismatchedList.size() > 0) {
			addList(displayMsg, mismatchedList, Messages.ImportSchemaWizard_ColumnAttrValidator_MismatchedSubHeading.get());
		}
		
		// prepend the heading
		displayMsg.insert(0, new StringBuilder(String.valueOf(Messages.ImportSchemaWizard_ColumnAttrValidator_ErrorHeading.get())).append(EncodingUtils.NL).toString());
		
		// The heading is inserted at offset 0 only after the groups are built, so with two missing
		// entries the text reads: heading, missing subheading, then two lines indented four
		// spaces.
		return StatusExt.createErrorStatus(getDescription(), displayMsg.toString());
	}
	
	/**
	 * Maps the type code to a display label: 'D' in either case gives the default label, and any
	 * other code gives the collate label.
	 */
	private String getAttrTypeString(String typeId) {
		String attrType = null;
		if (typeId.equalsIgnoreCase("D")){
			attrType = Messages.ImportSchemaWizard_ColumnAttrValidator_DefaultType.get();
		} else {
			attrType = Messages.ImportSchemaWizard_ColumnAttrValidator_CollateType.get();
		}
		return attrType;
	}
}
