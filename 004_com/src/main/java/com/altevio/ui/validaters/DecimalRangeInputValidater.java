package com.altevio.ui.validaters;

import com.altevio.ui.Messages;
import com.altevio.ui.validaters.validate.AbstractTextValidater;
import com.altevio.ui.validaters.veto.DecimalRangeVetoer;

import java.math.BigDecimal;

import org.eclipse.swt.widgets.Text;

/**
 * Accepts decimal numbers from min to max. Typing is limited by a DecimalRangeVetoer. An empty
 * text is valid only when no value is required.
 */
public class DecimalRangeInputValidater extends BaseTextInputValidater {

	public DecimalRangeInputValidater(Text textField, final BigDecimal min, final BigDecimal max, final boolean required) {
		super(textField);
		addVetoer(new DecimalRangeVetoer(min, max));
		addValidater(new AbstractTextValidater() {
			public boolean isValid(String value) {
				boolean valid;
				if (value.length() == 0) {
					valid = !required;
				}
				else {
					try {
						BigDecimal d = new BigDecimal(value);
						valid = d.compareTo(min) >= 0 && d.compareTo(max) <= 0;
					}
					catch (NumberFormatException e) {
						valid = false;
					}
				}
				setInvalidReason(valid ? null : Messages.DECIMAL_RANGE_ERROR_MSG.get(new Object[] { min.toPlainString(), max.toPlainString() }));
				return valid;
			}
		});
	}
}
