/*
 * Takes the database from the selected database member and opens an editor holding a CREATE VIEW
 * ... AS template. The editor is titled with the view label plus a count kept apart from the
 * dialog variant.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors.actions;

import com.altevio.psql.utilities.dbeditors.Messages;

/**
 *
 * <br>Purpose:
 * <br>Create View action
 *
 */
public class CreateViewContextAction extends BaseDbObjectAction
{
    public CreateViewContextAction()
    {
        super(true, "CREATE VIEW \"viewname\" AS ", //$NON-NLS-1$
            Messages.OBJECT_TYPE_VIEW.get());
    }

    private static int newNum = 1;
    protected String getInitialDocumentName()
    {
        return Messages.LABEL_VIEW.get() + newNum++;
    }
}
