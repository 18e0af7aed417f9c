package com.altevio.ui.validaters;

import com.altevio.ui.Messages;
import com.altevio.ui.validaters.validate.AbstractTextValidater;
import com.altevio.ui.validaters.veto.AbstractTextVetoer;

import org.eclipse.swt.widgets.Text;

/**
 * Accepts whole numbers from min to max. Keys other than digits, and a minus sign unless it
 * starts the text of a range with negative numbers, are vetoed. An empty text is valid only when
 * no value is required.
 */
public class IntegerRangeInputValidater extends BaseTextInputValidater {

	public IntegerRangeInputValidater(Text textField, final long min, final long max, final boolean required) {
		super(textField);
		addVetoer(new AbstractTextVetoer() {
			public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
				for (int i = 0; i < additionalChars.length(); i++) {
					char c = additionalChars.charAt(i);
					boolean sign = c == '-' && min < 0 && position + i == 0;
					if (!Character.isDigit(c) && !sign) {
						setVetoReason(Messages.INTEGER_RANGE_ERROR_MSG.get(new Object[] { min, max }));
						return true;
					}
				}
				setVetoReason(null);
				return false;
			}
		});
		addValidater(new AbstractTextValidater() {
			public boolean isValid(String value) {
				boolean valid;
				if (value.length() == 0) {
					valid = !required;
				}
				else {
					try {
						long l = Long.parseLong(value);
						valid = l >= min && l <= max;
					}
					catch (NumberFormatException e) {
						valid = false;
					}
				}
				setInvalidReason(valid ? null : Messages.INTEGER_RANGE_ERROR_MSG.get(new Object[] { min, max }));
				return valid;
			}
		});
	}
}
