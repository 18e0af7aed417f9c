/*
 * Connects a text-input validator to a wizard page. The constructor registers the handler for the
 * validator's text events and for focus on its text field. Validation results set the page's error
 * message and trigger checkComplete, and the message is hidden while the field lacks focus.
 */
package com.altevio.psql.utilities.ui.wizards;

import com.altevio.ui.validaters.ITextInputValidater;
import com.altevio.ui.validaters.TextChangeListener;
import com.altevio.ui.validaters.ValidationEvent;
import com.altevio.ui.validaters.VetoEvent;
import com.altevio.ui.wizard.WizardPageExt;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

public class WizardPageValidateHandler  implements TextChangeListener, FocusListener 
{
	private WizardPageExt page;
	/**
	 * Last reason from a validation event, kept so focusGained can show it again after focusLost
	 * cleared the message.
	 */
	private String invalidReason;
	
	public 
	WizardPageValidateHandler(WizardPageExt page, ITextInputValidater inputValidater)
	{
		this.page = page;
		inputValidater.addTextChangedListener(this);
		inputValidater.getTextField().addFocusListener(this);
	}
	
	public void vetoEventOccurred(VetoEvent event) {
		page.setErrorMessage(event.getVetoReason() != null ? event.getVetoReason() : null);
	}

	public void validationEventOccurred(ValidationEvent event) 
	{
		invalidReason = event.getInvalidReason();
		page.setErrorMessage(invalidReason);
		page.checkComplete();
	}
	
	public void focusGained(FocusEvent event) {
		page.setErrorMessage(invalidReason);
	}

	public void focusLost(FocusEvent event) {
		page.setErrorMessage(null);
	}
	
	public void setErrorMessage(String error) {
		page.setErrorMessage(error);
	}
}
