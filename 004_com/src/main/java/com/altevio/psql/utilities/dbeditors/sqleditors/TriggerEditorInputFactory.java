/*
 * Builds the SQL editor input for a trigger by fetching the trigger's SQL text from its database
 * and wrapping it in a document provider on a SqlEditorModel. It also names the SQL editor id that
 * opens that input.
 */
package com.altevio.psql.utilities.dbeditors.sqleditors;

import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.core.ITrigger;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.ui.IObjectEditorInputFactory;

import org.eclipse.ui.IEditorInput;

public class TriggerEditorInputFactory implements IObjectEditorInputFactory
{

	public IEditorInput getEditorInput(Object objectToEdit)
	{
		if (objectToEdit instanceof ITrigger)
		{
			ITrigger triggerInput = (ITrigger)objectToEdit;
			IDatabase db = triggerInput.getDatabase();
			String triggerName = triggerInput.getName();
			try
			{
				// The trigger is looked up again by name in its database's trigger list. Any
				// failure here or while building the model is shown and logged, and null is
				// returned.
				String triggerSql = db.getTriggers().getTrigger(triggerName).asString();
				SqlEditorModel model = new SqlEditorModel(db, objectToEdit, triggerName, false);
				model.setDocumentProvider(new SqlEditorDocumentProvider(triggerSql));
				return model;
			}
			catch (Exception e)
			{
				DBEditorsPlugin.getDefault().showDialogAndLog(e);
			}
		}
		return null;
	}

	public String getEditorId()
	{
		return "com.altevio.psql.utilities.sqleditor"; //$NON-NLS-1$
	}

}
