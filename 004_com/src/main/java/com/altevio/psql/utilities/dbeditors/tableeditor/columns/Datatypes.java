package com.altevio.psql.utilities.dbeditors.tableeditor.columns;

import com.altevio.psql.utilities.core.DBException;
import com.altevio.psql.utilities.core.IDataType;
import com.altevio.psql.utilities.core.IDatabase;
import com.altevio.psql.utilities.dbeditors.DBEditorsPlugin;
import com.altevio.psql.utilities.dbeditors.Messages;

/**
 * Retrieves a list of valid data types.
 * 
 */
public class Datatypes {

	/**
	 * @param db
	 *            database to retrieve list of data types for
	 * @return array of String containing all the data types
	 */
	public static String[] getTypes(IDatabase db) {
		// Get the type names from the database
		String[] types = null;
		IDataType[] typeObjects = null;
		try {
			// On DBException the user sees a dialog and an empty array is returned.
			typeObjects = db.getAllDataTypes();
			int len = typeObjects.length;
			types = new String[len];
			for (int i = 0; i < len; i++) {
				// The type names keep the order in which the database returned the type objects.
				types[i] = typeObjects[i].getName();
			}
		} catch (DBException ex) {
			DBEditorsPlugin.getDefault().showDialogAndLog(ex,
				Messages.ERROR_DATATYPE_RETRIEVAL.get());
			types = new String[0];
		}
		return types;
	}
}
