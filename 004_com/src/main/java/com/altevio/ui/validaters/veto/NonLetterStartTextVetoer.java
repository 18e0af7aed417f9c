package com.altevio.ui.validaters.veto;

import com.altevio.ui.Messages;

/**
 * Vetoes an insertion that makes the text start with anything but a letter.
 */
public class NonLetterStartTextVetoer extends AbstractTextVetoer {

	public NonLetterStartTextVetoer() {
	}

	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
		String result = resultOf(existing, additionalChars, position);
		boolean veto = result.length() > 0 && !Character.isLetter(result.charAt(0));
		setVetoReason(veto ? Messages.VETOER_NON_LETTER_START_MSG.get() : null);
		return veto;
	}
}
