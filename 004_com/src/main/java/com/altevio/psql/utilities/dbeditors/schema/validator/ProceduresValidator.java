/*
 * Reports procedures present in the old schema but absent from the new one as a single error
 * status. executeValidationSP gets a Statement from spHelper for the new schema name.
 * validateResults returns null when the ResultSet has no rows. Otherwise it passes the positioned
 * cursor to createDiffDisplayStr, which lists one indented line per OLD_NAME under a heading.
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

public class ProceduresValidator extends AbstractBaseImportEntityValidator {

    /**
     * Evaluated once when the class loads, and passed as the first argument of the error status
     * built below.
     */
    public static final String DESC = Messages.ImportSchemaWizard_ProceduresValidater_Desc.get();

    public ProceduresValidator(String newSchemaName, IDatabase db) {
        super(newSchemaName, db);
    }

    @Override
    public String getDescription() {
        return DESC;
    }

    @Override
    protected Statement executeValidationSP(String newSchemaName) throws DBException {
        return spHelper.verifyProcedures(newSchemaName);
    }

    @Override
    protected StatusExt validateResults(ResultSet rs) throws SQLException {
        // next() here tests for any row and moves onto the first, which the builder reads without
        // advancing first.
        if (!rs.next())
            return null;
        return createDiffDisplayStr(rs);
    }

    private StatusExt createDiffDisplayStr(ResultSet rs) throws SQLException {
        // next() has already been called once and returned true (in validateResults)
        boolean done = false;
        StringBuilder sb = new StringBuilder();
        sb.append(Messages.ImportSchemaWizard_ProceduresValidater_ErrorHeading.get());
        sb.append(EncodingUtils.NL);
        // A newline goes in only when another row follows, so the text never ends with one. A set
        // stopped flag cuts the list short but still returns an error status.
        while (!done && !stopped) {
            sb.append("    "); //$NON-NLS-1$
            sb.append(Messages.ImportSchemaWizard_ProceduresValidater_Missing_Msg.get(getStringOrNull(rs, "OLD_NAME"))); //$NON-NLS-1$
            done = !rs.next();
            if (!done)
                sb.append(EncodingUtils.NL);
        }
        return StatusExt.createErrorStatus(getDescription(), sb.toString());
    }

}
