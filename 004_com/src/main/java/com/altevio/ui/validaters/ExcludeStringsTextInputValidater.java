package com.altevio.ui.validaters;

import com.altevio.ui.Messages;
import com.altevio.ui.validaters.validate.AbstractTextValidater;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Text;

/**
 * Refuses a text equal to one of the excluded strings, for example the names already in use.
 */
public class ExcludeStringsTextInputValidater extends BaseTextInputValidater {

	private List<String> excluded = new ArrayList<String>();
	private boolean ignoreCase;

	/**
	 * @param ignoreCase compare with the excluded strings regardless of case
	 * @param trim trim the text before it is validated; with false, leading and trailing blanks
	 *            reach the validaters
	 */
	public ExcludeStringsTextInputValidater(Text textField, boolean ignoreCase, boolean trim) {
		super(textField);
		this.ignoreCase = ignoreCase;
		setNoTrimTextOnValidation(!trim);
		addValidater(new ExcludedValidater());
	}

	public void addExcludeString(String value) {
		if (value != null) {
			excluded.add(value);
		}
	}

	class ExcludedValidater extends AbstractTextValidater {
		public boolean isValid(String value) {
			for (String s : excluded) {
				if (ignoreCase ? s.equalsIgnoreCase(value) : s.equals(value)) {
					setInvalidReason(Messages.VALIDATER_EXCLUDED_MSG.get(value));
					return false;
				}
			}
			setInvalidReason(null);
			return true;
		}
	}
}
