/*
 * Reports users and groups from the old schema that are missing in the new one, as a single error
 * status. executeValidationSP asks spHelper for a Statement on the new schema name.
 * validateResults returns null if its ResultSet has no rows. Otherwise it hands the cursor,
 * already on the first row, to createDiffDisplayStr, which writes a heading and one indented line
 * per OLD_NAME.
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

public class UsersGroupsValidator extends AbstractBaseImportEntityValidator {

    public static final String DESC = Messages.ImportSchemaWizard_UserGroupsValidater_Desc.get();

    public UsersGroupsValidator(String newSchemaName, IDatabase db) {
        super(newSchemaName, db);
    }

    @Override
    public String getDescription() {
        return DESC;
    }

    @Override
    protected Statement executeValidationSP(String newSchemaName) throws DBException {
        return spHelper.verifyUsersGroups(newSchemaName);
    }

    @Override
    protected StatusExt validateResults(ResultSet rs) throws SQLException {
        // The first next() decides between no report and an error, and leaves the first row
        // current for the builder.
        if (!rs.next())
            return null;
        return createDiffDisplayStr(rs);
    }

    private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
        // next() has already been called once and returned true (in validateResults)
        boolean done = false;
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.ImportSchemaWizard_UserGroupsValidater_ErrorHeading.get());
        sb.append(EncodingUtils.NL);
        // Writing the newline only when next() finds another row keeps the message free of a
        // trailing line break. A set stopped flag ends the list early.
        while (!done && !stopped) {
            sb.append("    "); //$NON-NLS-1$
            sb.append(Messages.ImportSchemaWizard_UserGroupsValidater_Missing_Msg.get(getStringOrNull(rs, "OLD_NAME"))); //$NON-NLS-1$
            done = !rs.next();
            if (!done)
                sb.append(EncodingUtils.NL);
        }
        return StatusExt.createErrorStatus(getDescription(), sb.toString());
    }

}
