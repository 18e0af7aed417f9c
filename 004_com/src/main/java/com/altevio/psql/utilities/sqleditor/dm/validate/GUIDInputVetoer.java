package com.altevio.psql.utilities.sqleditor.dm.validate;

import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.ui.Messages;
import com.altevio.ui.validaters.veto.HexOnlyInputVetoer;

public class GUIDInputVetoer extends HexOnlyInputVetoer{


	
	public GUIDInputVetoer(){
		
	}
	public boolean vetoInsert(String existing, String before, String additionalChars, int position,
            int modifiers){
		
		boolean result = false;
		
		// If the uppercased text before the caret plus the inserted chars is a prefix of NEWID(),
		// the insert is allowed unchecked. For example, "NE" lets "W" through, so the scalar op can be typed.
		int idx =  ScalarOps.getDefaultNewIDOp().indexOf((before + additionalChars).toUpperCase(),0);		
	    if (idx == 0){
	    	setVetoReason(null);
	    	return result;
	    }
	
	    for (int i = 0; i < additionalChars.length(); i++)
        {
            char insertedChar = additionalChars.charAt(i);
            if ( !Character.isDigit(insertedChar) && !isAcceptedChar(insertedChar,position))
            {
                result = true;
                break;
            }
        }
        setVetoReason(result?Messages.VETOER_HEX_DIGITS_MSG.get():null);
        return result;
 	   
	
	}
	
	/**
	 * In the 8-4-4-4-12 layout, dashes fall at indexes 8, 13, 18 and 23. Every char of a
	 * multi-char insert is checked against the same position.
	 */
	protected boolean isAcceptedChar(char insertedChar, int position) {
		
		
		// A dash is accepted only at the GUID group separator positions
		if ( (position==0 || position==8 || position==13 || position == 18 || position ==23 ) && insertedChar=='-')
			return true;
		else
			return super.isAcceptedChar(insertedChar);
		
	}
}
