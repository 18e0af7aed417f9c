package com.altevio.ui.validaters.veto;

import com.altevio.ui.Messages;

/**
 * Vetoes an insertion that gives the number more decimal places than allowed. With 0 places no
 * decimal point can be typed.
 */
public class DecimalPlaceVetoer extends AbstractTextVetoer {

	private int places;

	public DecimalPlaceVetoer(int places) {
		this.places = places;
	}

	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
		String result = resultOf(existing, additionalChars, position);
		int dot = result.indexOf('.');
		boolean veto = dot != -1 && (places == 0 || result.length() - dot - 1 > places);
		setVetoReason(veto ? Messages.VETOER_DECIMAL_PLACES_MSG.get(places) : null);
		return veto;
	}
}
