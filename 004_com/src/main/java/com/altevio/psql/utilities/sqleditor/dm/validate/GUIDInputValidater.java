package com.altevio.psql.utilities.sqleditor.dm.validate;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.ui.validaters.validate.AbstractTextValidater;

/**
 * Enforces GUID entry in the SQLEditor: a value in the 8-4-4-4-12 hex digit layout, or a
 * supported GUID scalar op such as NEWID().
 */
public class GUIDInputValidater extends AbstractTextValidater
{
    public boolean isValid(String value)
    {
        boolean valid = ScalarOps.isSupportedGUIDScalarOp(value)
            || value.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
        setInvalidReason(valid ? null : Messages.SQLDM_INVALID_GUID_MSG.get());
        return valid;
    }
}
