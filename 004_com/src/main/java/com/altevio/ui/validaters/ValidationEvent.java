package com.altevio.ui.validaters;

import java.util.EventObject;

/**
 * The result of validating the whole text. The reason is null for a valid text.
 */
public class ValidationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private boolean valid;
	private String invalidReason;

	public ValidationEvent(Object source, boolean valid, String invalidReason) {
		super(source);
		this.valid = valid;
		this.invalidReason = invalidReason;
	}

	public boolean getValidState() {
		return valid;
	}

	public String getInvalidReason() {
		return invalidReason;
	}
}
