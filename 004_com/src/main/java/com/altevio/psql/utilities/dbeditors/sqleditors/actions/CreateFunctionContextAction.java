/*
 * Takes the database from the selected database member and opens an editor holding a CREATE
 * FUNCTION template. The editor is titled with the function label plus a count kept apart from the
 * dialog variant.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors.actions;

import com.altevio.psql.utilities.dbeditors.Messages;

/**
 *
 * <br>Purpose:
 * <br>Create Function action from context
 *
 */
public class CreateFunctionContextAction extends BaseDbObjectAction
{
    public CreateFunctionContextAction()
    {
        super(true, "CREATE FUNCTION \"procname\" ", //$NON-NLS-1$
            Messages.OBJECT_TYPE_FUNCTION.get());
    }

    private static int newNum = 1;
    protected String getInitialDocumentName()
    {
        return Messages.LABEL_FUNCTION.get() + newNum++;
    }
}
