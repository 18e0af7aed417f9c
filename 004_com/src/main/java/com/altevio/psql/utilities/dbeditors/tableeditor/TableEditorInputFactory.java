/*
 * Turns a table object into the table editor's input: getEditorInput wraps the table's model in a
 * TableEditorModel that is marked as an existing table and bound to the table's server database,
 * and getEditorId names the editor that opens it. Any non-table object, or a model that throws
 * while being built, yields null.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor;

import com.altevio.psql.utilities.core.IServerDatabase;
import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;
import com.altevio.ui.IObjectEditorInputFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;

public class TableEditorInputFactory implements IObjectEditorInputFactory {

	public TableEditorInputFactory() {
		super();
	}

	public IEditorInput getEditorInput(Object dbObject) {
		if (dbObject instanceof ITable){
			ITable table = (ITable)dbObject;
			IServerDatabase database = (IServerDatabase)table.getDatabase();
			//
			// Test if table has valid indexes before opening the editor
			//
			if( !database.getDatabase().hasValidIndexes(table.getName()) )
			{
				// This warning only informs the user; once it is dismissed, the editor input is
				// still built and returned.
				MessageDialog.openWarning(Display.getCurrent().getActiveShell(), 
						Messages.TableEditorInputFactory_Title_Definition_Warning.get(), 
						Messages.TableEditorInputFactory_Msg_Definition_Warning.get(table.getName()));
			}
			TableEditorModel model = null;
			try {
				// A failure here is shown and logged, and null is returned so no editor opens.
				model = new TableEditorModel(table.getTableModel());
			} catch (Exception e) {
				DBEditorsPlugin.getDefault().showDialogAndLog(e);
				return null;
			}
			model.setIsNewTable(false);
			model.setDatabase(database);
			return model;
		}
		return null;
	}


	public String getEditorId() {
		return TableEditor.EDITOR_ID;
	}

}
