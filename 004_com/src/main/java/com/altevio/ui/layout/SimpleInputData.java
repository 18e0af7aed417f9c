package com.altevio.ui.layout;

/**
 * Layout data of a child of a SimpleInputLayout.
 */
public class SimpleInputData {

	/**
	 * A full-width row fills the rest of the composite's width.
	 */
	public boolean fillHorizontal = false;

	/**
	 * 1 pairs the child with the next one; any other span takes a row of its own.
	 */
	public int horizontalSpan = 1;

	/**
	 * Width in average characters; -1 for none. Wins over maxWidth.
	 */
	public int maxCharacters = -1;

	/**
	 * Width in pixels; -1 for none.
	 */
	public int maxWidth = -1;

	public SimpleInputData() {
	}
}
