package com.altevio.psql.utilities.ui.validators;

import com.altevio.psql.utilities.ui.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Returns null for a valid owner name and a message otherwise. Blank input returns an empty
 * string, which marks it invalid without showing any text.
 */
public class OwnerNameValidator implements IInputValidator {
	private static final int MAX_OWNER_NAME_BYTES = 32;
	private static final int MAX_HEX_OWNER_NAME_BYTES = 64;
	private static final int HEX_OWNER_NAME_MIN_SIZE = 32;
	
	/**
	 * Does nothing.
	 */
	public void setDialog() {
	}
	
 /* (non-Javadoc)
  * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
  */
 
 @Override
 public String isValid(String ownerName) {
    // Input is trimmed before every check, so surrounding spaces never count toward a limit.
    ownerName = ownerName.trim(); 

    if (ownerName.length() == 0) {
        return ""; //$NON-NLS-1$
    }
	
	// - Owner names can be any alpha string up to 32 characters.
	//
	// - Longer owner names must be entered as hex values in the form 0xAABBCC...
	//		 Two hex characters are required for storing one byte, so the hex
	//		 part must have an even number of characters, between 32 and 64.
    if (!ownerName.toLowerCase().startsWith("0x")) { //$NON-NLS-1$
        // client tried to increase number of alpha byte limit?
        if (ownerName.length() > MAX_OWNER_NAME_BYTES) {
            // yes, too many
            return Messages.OWNER_NAME_ALPHA_LIMIT_ERR.get(Integer.valueOf(MAX_OWNER_NAME_BYTES));
        }
    } else {
        // Hex rules apply only when the whole name, "0x" included, is longer than 32 characters. A
        // shorter "0x" name passes with no hex checks.
        if (ownerName.length() > MAX_OWNER_NAME_BYTES) {
            return validateHexOwnerName(ownerName);
        }
    }
    return null;
}

/**
* Do some hairy validation for a hex string owner name
*
* @param ownerName the hex string to validate
* @return an error message on failure or null on success
*/
private String validateHexOwnerName(final String ownerName) {
    // Strips the "0x" or "0X" prefix. The remaining 32 to 64 digits encode 16 to 32 bytes.
    String hexChars = ownerName.substring(2);
    if (hexChars.length() > MAX_HEX_OWNER_NAME_BYTES) {
        return Messages.OWNER_NAME_HEX_LIMIT_ERR.get(Integer.valueOf(MAX_HEX_OWNER_NAME_BYTES));
    }
    if (hexChars.length() < HEX_OWNER_NAME_MIN_SIZE) {
        return Messages.OWNER_NAME_HEX_MIN_LIMIT_ERR.get(Integer.valueOf(HEX_OWNER_NAME_MIN_SIZE));
    }

    try {
        for (int i = 0; i < hexChars.length(); i++) {
            // Each character is parsed on its own, so any non-hex digit throws and gets the
            // hex-character message.
            Short.parseShort(hexChars.charAt(i) + "", 16); //$NON-NLS-1$
            // Checks each aligned digit pair as it completes, so "4100" is rejected for its second
            // byte 00. This runs before the even-length test, so an odd-length name containing a
            // 00 pair gets the null-byte message.
            if ((i % 2 == 1) && (hexChars.charAt(i) == '0') && (hexChars.charAt(i - 1) == '0')) {
                return Messages.OWNER_NAME_HEX_ENCODED_NULL_ERR.get();
            }
        }
        if((hexChars.length() % 2) != 0) {
            return Messages.OWNER_NAME_HEX_CHAR_NUM_ERR.get();
        }
    } catch (NumberFormatException e) {
        return Messages.OWNER_NAME_HEX_CHAR_ERR.get();
    }
    return null;
}
}
