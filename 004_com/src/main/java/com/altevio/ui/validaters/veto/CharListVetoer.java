/*
 * Refuses an insertion when any inserted character appears in the forbidden list; text already in
 * the field is not checked.
 */
package com.altevio.ui.validaters.veto;

import com.altevio.ui.Messages;

/**
 * Vetoes an insertion that holds any of the listed characters.
 */
public class CharListVetoer extends AbstractTextVetoer {

	private String chars;

	public CharListVetoer(String chars) {
		// A null list forbids nothing.
		this.chars = chars == null ? "" : chars; //$NON-NLS-1$
	}

	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
		for (int i = 0; i < additionalChars.length(); i++) {
			char c = additionalChars.charAt(i);
			if (chars.indexOf(c) != -1) {
				// The reason names the first forbidden character found and the whole list.
				setVetoReason(Messages.VETOER_INVALID_CHAR_MSG.get(String.valueOf(c), chars));
				return true;
			}
		}
		setVetoReason(null);
		return false;
	}
}
