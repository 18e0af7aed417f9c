/*
 * Accepts any value without setting a reason, so getInvalidReason() stays null.
 */
package com.altevio.ui.validaters.validate;

/**
 * Accepts every text.
 */
public class NoopTextValidater extends AbstractTextValidater {

	public NoopTextValidater() {
	}

	public boolean isValid(String value) {
		return true;
	}
}
