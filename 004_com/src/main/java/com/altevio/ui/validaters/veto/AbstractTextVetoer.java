package com.altevio.ui.validaters.veto;

import com.altevio.ui.validaters.ITextVetoer;

/**
 * Keeps the reason set by the last vetoInsert call of a subclass.
 */
public abstract class AbstractTextVetoer implements ITextVetoer {

	private String vetoReason;

	public String getVetoReason() {
		return vetoReason;
	}

	protected void setVetoReason(String reason) {
		vetoReason = reason;
	}

	/**
	 * The text as it would be after the insertion.
	 */
	protected static String resultOf(String existing, String additionalChars, int position) {
		return existing.substring(0, position) + additionalChars + existing.substring(position);
	}
}
