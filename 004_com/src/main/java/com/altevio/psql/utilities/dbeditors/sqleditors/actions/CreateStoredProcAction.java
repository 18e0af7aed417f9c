/*
 * Asks the user for a database, then opens an editor holding a CREATE PROCEDURE template. The
 * editor is titled with the stored procedure label plus a per-class count starting at 1.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors.actions;

import com.altevio.psql.utilities.dbeditors.Messages;

/**
 *
 * <br>Purpose:
 * <br>Create Stored Procedure action
 *
 */
public class CreateStoredProcAction extends BaseDbObjectAction
{
    public CreateStoredProcAction()
    {
        super(false, "CREATE PROCEDURE \"procname\" ", //$NON-NLS-1$
            Messages.OBJECT_TYPE_PROCEDURE.get());
    }

    private static int newNum = 1;
    protected String getInitialDocumentName()
    {
        return Messages.LABEL_STOREDPROC.get() + newNum++;
    }
}
