package com.altevio.ui.validaters;

/**
 * Receives the results of an ITextInputValidater: one VetoEvent for each insertion and one
 * ValidationEvent for each change of the text.
 */
public interface TextChangeListener {

	public void vetoEventOccurred(VetoEvent event);

	public void validationEventOccurred(ValidationEvent event);
}
