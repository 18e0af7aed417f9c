package com.altevio.psql.utilities.ui.validators;

import com.altevio.ui.validaters.ExcludeStringsTextInputValidater;
import com.altevio.ui.validaters.validate.NotNullTextValidater;
import com.altevio.ui.validaters.veto.BlankCharStartTextVetoer;
import com.altevio.ui.validaters.veto.CharListVetoer;
import com.altevio.ui.validaters.veto.MaxLengthVetoer;

import org.eclipse.swt.widgets.Text;

/**
 * This class does validation of simple data types String and char list.
 * 
 */
public class PasswordStringValidator extends ExcludeStringsTextInputValidater {

	/**
	 * 
	 * @param dialog  usually the text box
	 * @param maxLength  maximum length of the text
	 * @param excludeIllegalCharsSet  any illegal chars in the set of chars
	 * @param isRequired  flag to indicate if the String need to be validated as a required field 
	 */
	public PasswordStringValidator(Text dialog, int maxLength, String excludeIllegalCharsSet, boolean isRequired) {
		// isRequired goes to the superclass and also decides whether the not-null validater and
		// the leading-blank vetoer are added.
		super(dialog, true, isRequired);

		addVetoer(new CharListVetoer(excludeIllegalCharsSet));   // letter & numeral & the character set
		addVetoer(new MaxLengthVetoer(maxLength));
		
		// When the field is optional, the password may be empty or may start with a blank.
		if(isRequired) {
			addValidater(new NotNullTextValidater());
			
			addVetoer(new BlankCharStartTextVetoer());
		}
	}

}
