/*
 * Converts between the strings "true"/"false" and booleans, treating the exact string "NULL" as a
 * missing value that raises NotFoundException.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.utils;

import com.altevio.psql.utilities.core.NotFoundException;

public class Conversion {

	// Utility Conversion methods
	
	public static boolean getBooleanVal(String strBooleanVal) throws NotFoundException {
		if (strBooleanVal.equals("NULL")) { //$NON-NLS-1$
			throw new NotFoundException();
		}
		// The comparison is case-sensitive, so only "true" gives true; "TRUE" or "yes" give false.
		return strBooleanVal.compareTo("true") == 0; //$NON-NLS-1$
	}
	public static String getStringVal(boolean boolVal) {
		if (boolVal) {
			return "true"; //$NON-NLS-1$
		}
		return "false"; //$NON-NLS-1$
	}

}
