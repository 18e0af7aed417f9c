package com.altevio.ui.validaters.validate;

import com.altevio.ui.validaters.ITextValidater;

/**
 * Keeps the reason set by the last isValid call of a subclass.
 */
public abstract class AbstractTextValidater implements ITextValidater {

	private String invalidReason;

	public String getInvalidReason() {
		return invalidReason;
	}

	protected void setInvalidReason(String reason) {
		invalidReason = reason;
	}
}
