/*
 * Reports column differences by running the extra-columns stored procedure for the exported
 * database name and reading every returned row. A row with no old column name counts as a column
 * present only on the new side. Otherwise the old and new offsets and data types are compared, and
 * each difference becomes its own line. Lines are grouped under extra, offset and data type
 * subheadings beneath a common heading in one error status, while an empty result set gives null.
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
 * Concrete BaseImportEntityValidator class to validate that the new Pervasive
 * database does not contain any extra columns when compared to the pre-upgrade
 * Pervasive database.
 *
 */
public class ExtraColumnValidator extends AbstractBaseImportEntityValidator {

	private static final String NEW_TABLE_NAME_RSF = "NEW_TABLE_NAME";
	private static final String NEW_COLUMN_NAME_RSF = "NEW_COLUMN_NAME";
	private static final String NEW_DATATYPE_RSF = "NEW_DATATYPE";
	private static final String NEW_OFFSET_RSF = "NEW_OFFSET";
	private static final String OLD_COLUMN_NAME_RSF = "OLD_COLUMN_NAME";
	private static final String OLD_DATATYPE_RSF = "OLD_DATATYPE";
	private static final String OLD_OFFSET_RSF = "OLD_OFFSET";

	public static final String DESC = Messages.ImportSchemaWizard_ExtraColumnsValidater_Desc.get();

	public ExtraColumnValidator(String exportedDBName, IDatabase nativeDatabase) {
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
	@Override
	protected Statement executeValidationSP(String exportedDBName) throws DBException {
		return spHelper.verifyExtraColumns(exportedDBName);
	}

	/*
	 * @see AbstractBaseImportEntityValidator#validateResults(java.sql.ResultSet)
	 */
	@Override
	protected StatusExt validateResults(ResultSet rs) throws SQLException {
		StatusExt status = null;
		// Null here means the procedure returned no rows; otherwise the cursor already sits on the
		// first row when the report is built.
		if (rs.next()) {
			status = createDiffDisplayStr(rs);
		}
		return status;
	}

	private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
		List<String> extraList = new ArrayList<String>();
		List<String> mismatchedOffset = new ArrayList<String>();
		List<String> mismatchedDatatypes = new ArrayList<String>();
		
		boolean keepLooping = true;
		// The loop ends when rows run out or stop() is called; a stopped run still returns an
		// error status built from the rows read so far.
		while (keepLooping && !stopped) {
			String newTableName = getStringOrNull(rs, NEW_TABLE_NAME_RSF);
			String newColumnName = getStringOrNull(rs, NEW_COLUMN_NAME_RSF);
			// getInt returns 0 for an SQL NULL, so on a new-only row the old offset and type read
			// as 0; they are compared only when an old column name exists.
			int newDataType = rs.getInt(NEW_DATATYPE_RSF);
			int newOffset = rs.getInt(NEW_OFFSET_RSF);
			String oldColumnName = getStringOrNull(rs, OLD_COLUMN_NAME_RSF);
			int oldDataType = rs.getInt(OLD_DATATYPE_RSF);
			int oldOffset = rs.getInt(OLD_OFFSET_RSF);
			if (oldColumnName == null) {
				// A new table column exists that was not part of the pre-upgraded Pervasive DB.
				extraList.add(Messages.ImportSchemaWizard_ExtraColumnsValidater_Extra_Msg.
						get(new String[] { newTableName, newColumnName }));
			} else {
				// One row can feed both lists: old offset 4 and new offset 8 with matching types
				// give a single offset entry carrying 4, then 8.
				if (newOffset != oldOffset) {
					mismatchedOffset.add(Messages.ImportSchemaWizard_ExtraColumnsValidater_Mismatched_Offset_Msg.
							get(new Object[] { newTableName, newColumnName, oldOffset, newOffset }));
				}
				if (newDataType != oldDataType) {
					mismatchedDatatypes.add(Messages.ImportSchemaWizard_ExtraColumnsValidater_Mismatched_Datatype_Msg.
							get(new Object[] { newTableName, newColumnName, oldDataType, newDataType }));
				}
			}
			keepLooping = rs.next();
		}
		
		StringBuilder displayMsg = new StringBuilder();
		// Written in the order extra, offset, data type; empty groups are skipped, and the heading
		// is inserted in front afterwards.
		if (extraList.size() > 0) {
			addList(displayMsg, extraList, Messages.ImportSchemaWizard_ExtraColumnsValidater_ExtraSubHeading.get());
		}
		if (mismatchedOffset.size() > 0) {
			addList(displayMsg, mismatchedOffset, Messages.ImportSchemaWizard_ExtraColumnsValidater_OffsetSubHeading.get());
		}
		if (mismatchedDatatypes.size() > 0) {
			addList(displayMsg, mismatchedDatatypes, Messages.ImportSchemaWizard_ExtraColumnsValidater_DatatypeSubHeading.get());
		}
		
		// prepend the heading
		displayMsg.insert(0, new StringBuilder(String.valueOf(Messages.ImportSchemaWizard_ExtraColumnsValidater_ErrorHeading.get())).append(EncodingUtils.NL).toString());
		
		return StatusExt.createErrorStatus(getDescription(), displayMsg.toString());
	}
}
