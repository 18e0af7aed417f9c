package com.altevio.ui.validaters.veto;

import com.altevio.ui.Messages;

/**
 * Vetoes an insertion that makes the text start with a blank.
 */
public class BlankCharStartTextVetoer extends AbstractTextVetoer {

	public BlankCharStartTextVetoer() {
	}

	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
		String result = resultOf(existing, additionalChars, position);
		boolean veto = result.length() > 0 && Character.isWhitespace(result.charAt(0));
		setVetoReason(veto ? Messages.VETOER_BLANK_START_MSG.get() : null);
		return veto;
	}
}
