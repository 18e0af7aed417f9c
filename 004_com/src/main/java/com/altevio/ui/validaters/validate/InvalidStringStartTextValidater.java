package com.altevio.ui.validaters.validate;

import com.altevio.ui.Messages;

/**
 * Refuses a text that starts with one of the listed strings.
 */
public class InvalidStringStartTextValidater extends AbstractTextValidater {

	private String[] invalidStarts;
	private boolean ignoreCase;

	/**
	 * @param ignoreCase compare regardless of case
	 */
	public InvalidStringStartTextValidater(String[] invalidStarts, boolean ignoreCase) {
		this.invalidStarts = invalidStarts;
		this.ignoreCase = ignoreCase;
	}

	public boolean isValid(String value) {
		for (int i = 0; i < invalidStarts.length; i++) {
			String start = invalidStarts[i];
			if (value.regionMatches(ignoreCase, 0, start, 0, start.length())) {
				setInvalidReason(Messages.VALIDATER_INVALID_START_MSG.get(start));
				return false;
			}
		}
		setInvalidReason(null);
		return true;
	}
}
