package com.altevio.ui.validaters.veto;

import com.altevio.ui.Messages;

import java.io.UnsupportedEncodingException;

/**
 * Vetoes an insertion that makes the text longer than the maximum. With an encoding the length is
 * counted in bytes of that encoding, otherwise, or for a Unicode (NCHAR) column, in characters.
 */
public class MaxLengthVetoer extends AbstractTextVetoer {

	private String encoding;
	private int maxLength;
	private boolean countChars;

	public MaxLengthVetoer(int maxLength) {
		this(null, maxLength, true);
	}

	public MaxLengthVetoer(String encoding, int maxLength) {
		this(encoding, maxLength, false);
	}

	/**
	 * @param unicode the limit is in characters whatever the encoding
	 */
	public MaxLengthVetoer(String encoding, int maxLength, boolean unicode) {
		this.encoding = encoding;
		this.maxLength = maxLength;
		this.countChars = unicode || encoding == null || encoding.length() == 0;
	}

	public boolean vetoInsert(String existing, String before, String additionalChars, int position, int modifiers) {
		String result = resultOf(existing, additionalChars, position);
		boolean bytes = !countChars;
		int length = result.length();
		if (bytes) {
			try {
				length = result.getBytes(encoding).length;
			}
			catch (UnsupportedEncodingException e) {
				// An encoding Java does not know counts characters.
				bytes = false;
			}
		}
		boolean veto = length > maxLength;
		if (veto) {
			setVetoReason(bytes ? Messages.VETOER_MAX_BYTES_MSG.get(maxLength) : Messages.VETOER_MAX_LENGTH_MSG.get(maxLength));
		}
		else {
			setVetoReason(null);
		}
		return veto;
	}
}
