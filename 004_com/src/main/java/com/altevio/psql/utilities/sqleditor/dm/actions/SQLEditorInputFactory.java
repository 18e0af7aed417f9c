/*
 * Turns a selected object into an editor input and an editor id, so a generic opener can show a
 * SQL editor for a table. Only ITable objects are accepted, and anything else yields null. The
 * input holds the table itself and a document provider preloaded with default SQL for the table's
 * name.
 */
package com.altevio.psql.utilities.sqleditor.dm.actions;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.sqleditor.SqlEditorDocumentProvider;
import com.altevio.psql.utilities.sqleditor.dm.SQLDMEditorInput;
import com.altevio.psql.utilities.sqleditor.dm.controller.ControllerSupport;
import com.altevio.ui.IObjectEditorInputFactory;

import org.eclipse.ui.IEditorInput;

public class SQLEditorInputFactory implements IObjectEditorInputFactory {

	@Override
	public IEditorInput getEditorInput(Object obj) {
		// A null return tells the caller this factory cannot handle the object.
		if (!(obj instanceof ITable)) {
			// Can only handle ITable objects
			return null;
		}
		
		ITable table = (ITable) obj;

		table.getDatabase();

		SqlEditorDocumentProvider provider = new SqlEditorDocumentProvider();
		provider.setSqlString(ControllerSupport.createDefaultSQL(table.getName()));
		
		// Unlike the new-window action, this input is built from the table object rather than from
		// its name and database.
		return new SQLDMEditorInput(table, provider);
	}

	@Override
	public String getEditorId() {
		// This is the same editor id that the other SQL editor openers in these files use.
		return "com.altevio.psql.utilities.sqleditor";
	}

}
