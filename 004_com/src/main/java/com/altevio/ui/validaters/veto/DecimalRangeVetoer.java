package com.altevio.ui.validaters.veto;

import com.altevio.ui.Messages;

import java.math.BigDecimal;

/**
 * Vetoes an insertion that does not leave a number, or the start of one, or that takes the number
 * past the range. Typing only moves a number away from zero, so a positive number is checked
 * against the maximum and a negative one against the minimum; a minus sign is vetoed when the
 * minimum is not negative.
 */
public class DecimalRangeVetoer extends AbstractTextVetoer {

	private BigDecimal min;
	private BigDecimal max;

	public DecimalRangeVetoer(BigDecimal min, BigDecimal max) {
		this.min = min;
		this.max = max;
	}

	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
		String result = resultOf(existing, additionalChars, position);
		boolean veto = false;
		if (!result.matches("-?\\d*\\.?\\d*")) { //$NON-NLS-1$
			veto = true;
		}
		else if (result.startsWith("-") && min != null && min.signum() >= 0) { //$NON-NLS-1$
			veto = true;
		}
		else if (result.matches(".*\\d.*")) { //$NON-NLS-1$
			BigDecimal value = new BigDecimal(result.endsWith(".") ? result + "0" : result); //$NON-NLS-1$ //$NON-NLS-2$
			veto = (max != null && value.signum() > 0 && value.compareTo(max) > 0)
				|| (min != null && value.signum() < 0 && value.compareTo(min) < 0);
		}
		if (veto) {
			setVetoReason(Messages.DECIMAL_RANGE_ERROR_MSG.get(new Object[] {
				min == null ? "" : min.toPlainString(), max == null ? "" : max.toPlainString() })); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			setVetoReason(null);
		}
		return veto;
	}
}
