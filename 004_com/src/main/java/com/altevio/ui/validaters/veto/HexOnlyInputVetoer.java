package com.altevio.ui.validaters.veto;

import com.altevio.ui.Messages;

/**
 * Vetoes anything but hexadecimal digits. An "x" is taken after a leading 0, so values can be
 * typed as 0x00A1.
 */
public class HexOnlyInputVetoer extends AbstractTextVetoer {

	public HexOnlyInputVetoer() {
	}

	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
		String result = resultOf(existing, additionalChars, position);
		for (int i = 0; i < additionalChars.length(); i++) {
			char c = additionalChars.charAt(i);
			boolean prefix = (c == 'x' || c == 'X') && position + i == 1 && result.charAt(0) == '0';
			if (!Character.isDigit(c) && !isAcceptedChar(c) && !prefix) {
				setVetoReason(Messages.VETOER_HEX_DIGITS_MSG.get());
				return true;
			}
		}
		setVetoReason(null);
		return false;
	}

	/**
	 * The hexadecimal letters a to f, in either case.
	 */
	protected boolean isAcceptedChar(char c) {
		return (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
	}
}
