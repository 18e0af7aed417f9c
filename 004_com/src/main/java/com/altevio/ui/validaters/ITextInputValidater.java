package com.altevio.ui.validaters;

import org.eclipse.swt.widgets.Text;

/**
 * Checks the input of one text field. Keystrokes that a vetoer refuses are not inserted, and the
 * whole text is validated after each change. Both results go to the TextChangeListeners.
 */
public interface ITextInputValidater {

	public void setTextField(Text textField);

	public Text getTextField();

	/**
	 * Returns null when the value is valid, otherwise the reason it is not.
	 */
	public String checkTextValid(String value);

	public void addTextChangedListener(TextChangeListener listener);

	public void removeTextChangedListener(TextChangeListener listener);

	/**
	 * Checks the current text of the field.
	 */
	public boolean isValid();
}
