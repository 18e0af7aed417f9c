/*
 * Validates table names for a JFace input dialog: a name longer than 20 characters returns an
 * error message, and any other name returns null, which means valid.
 */
package com.altevio.psql.utilities.dbeditors.tableeditor.utils;

import com.altevio.psql.utilities.dbeditors.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

public class TableNameValidator implements IInputValidator {

	private static final int MAX_TABLE_NAME_LENGTH = 20;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
	 */
	public String isValid(String newText) {
		// A 21-character name is rejected, while 20 characters or an empty string pass.
		if (newText.length() > MAX_TABLE_NAME_LENGTH) {
			return Messages.ERROR_TABLE_LENGTH.get();
		}
		return null;
	}

}
