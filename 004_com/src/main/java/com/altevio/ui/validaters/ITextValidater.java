package com.altevio.ui.validaters;

/**
 * Judges a whole text value. The reason is kept for the last value found invalid.
 */
public interface ITextValidater {

	public boolean isValid(String value);

	public String getInvalidReason();
}
