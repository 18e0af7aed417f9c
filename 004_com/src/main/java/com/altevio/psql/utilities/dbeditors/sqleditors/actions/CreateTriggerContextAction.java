/*
 * Takes the database from the selected database member and opens an editor holding a CREATE
 * TRIGGER template. The editor is titled with the trigger label plus a count kept apart from the
 * dialog variant.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors.actions;

import com.altevio.psql.utilities.dbeditors.Messages;

/**
 *
 * <br>Purpose:
 * <br>Create Trigger action
 *
 */
public class CreateTriggerContextAction extends BaseDbObjectAction
{
    public CreateTriggerContextAction()
    {
        super(true, "CREATE TRIGGER \"triggername\" ", //$NON-NLS-1$
            Messages.OBJECT_TYPE_TRIGGER.get());
    }

    private static int newNum = 1;
    protected String getInitialDocumentName()
    {
        return Messages.LABEL_TRIGGER.get() + newNum++;
    }
}
