package com.altevio.psql.utilities.ui.utils;

import java.util.Locale;

public class Utils {

	/**
	 * Is the language of the default locale Japanese
	 */
	public static boolean isJajpLocale() {
		return Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage());
	}
	
	/**
	 * Convert a byte array to hex string
	 * 
	 * @param byteArray - The byte array
	 * @param addPrefix - Whether to add the "0x" prefix
	 * @return hex string encoding of the byte array
	 */
	public static String byteArrayToHexString(byte [] byteArray, boolean addPrefix) {

		// A null array gives an empty string, with no prefix even when addPrefix is true.
		if(byteArray == null) {
			return ""; //$NON-NLS-1$
		}
		
		StringBuilder result = new StringBuilder(byteArray.length * 2);

		for (int index = 0; index < byteArray.length; ++index) {
				// toHexString sign-extends negative bytes, so -1 gives "ffffffff" and is cut to
				// its last two digits. 5 gives "5" and is padded to "05". {0x0A, -1} becomes
				// "0AFF".
				String strHex = Integer.toHexString(byteArray[index]);
				
				if(strHex.length() == 1) {
					result.append("0");  //$NON-NLS-1$
				}
				
				if(strHex.length() > 2) {
					strHex = strHex.substring(strHex.length() - 2);
				}

				result.append(strHex);
		}
		
		String prefix = (addPrefix)?"0x":""; //$NON-NLS-1$ //$NON-NLS-2$
		return prefix + result.toString().toUpperCase();
	}
}
