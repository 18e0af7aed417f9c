package com.altevio.ui.validaters;

/**
 * Decides whether an insertion into a text field is refused.
 */
public interface ITextVetoer {

	/**
	 * @param existing the text without the part the insertion replaces
	 * @param before the text before the insertion point
	 * @param additionalChars the text to insert
	 * @param position the insertion point in <code>existing</code>
	 * @param modifiers the state mask of the key event
	 * @return true when the insertion is refused; getVetoReason() then tells why
	 */
	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers);

	public String getVetoReason();
}
