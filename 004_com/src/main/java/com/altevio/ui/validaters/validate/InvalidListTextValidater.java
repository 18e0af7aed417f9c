package com.altevio.ui.validaters.validate;

import com.altevio.ui.Messages;

/**
 * Refuses a text that is one of the listed values.
 */
public class InvalidListTextValidater extends AbstractTextValidater {

	private String[] invalidList;
	private boolean ignoreCase;
	private boolean trim;

	/**
	 * @param ignoreCase compare regardless of case
	 * @param trim compare the trimmed text
	 */
	public InvalidListTextValidater(String[] invalidList, boolean ignoreCase, boolean trim) {
		this.invalidList = invalidList == null ? new String[0] : invalidList;
		this.ignoreCase = ignoreCase;
		this.trim = trim;
	}

	public boolean isValid(String value) {
		String text = trim ? value.trim() : value;
		for (int i = 0; i < invalidList.length; i++) {
			String s = trim ? invalidList[i].trim() : invalidList[i];
			if (ignoreCase ? s.equalsIgnoreCase(text) : s.equals(text)) {
				setInvalidReason(Messages.VALIDATER_EXCLUDED_MSG.get(text));
				return false;
			}
		}
		setInvalidReason(null);
		return true;
	}
}
