/*
 * Fails a null or empty value with a message as reason, and clears the reason otherwise.
 */
package com.altevio.ui.validaters.validate;

import com.altevio.ui.Messages;

/**
 * Refuses an empty text.
 */
public class NotNullTextValidater extends AbstractTextValidater {

	public NotNullTextValidater() {
	}

	public boolean isValid(String value) {
		// Blanks count as content unless they were trimmed before this call.
		boolean valid = value != null && value.length() > 0;
		setInvalidReason(valid ? null : Messages.VALIDATER_NOT_NULL_MSG.get());
		return valid;
	}
}
