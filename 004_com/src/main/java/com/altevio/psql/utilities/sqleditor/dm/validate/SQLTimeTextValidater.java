/*
 * Accepts a time that is either one of the time scalar ops, matched ignoring case, or text that
 * DateFormatter.parseTime accepts. On failure the invalid reason names the first time op and lists
 * example times.
 */
package com.altevio.psql.utilities.sqleditor.dm.validate;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.ui.validaters.validate.AbstractTextValidater;

import java.text.ParseException;

/**
 * This class is responsable for enforcing time entry in the SQLEditor. Used when showing the value to be list and for new record entry.
 */
public class SQLTimeTextValidater extends AbstractTextValidater
{
	/**
	 * Cached after the first failed check and returned unchanged afterwards.
	 */
	private String msg;
    public boolean isValid(String value)
    {
        boolean valid = false;

        try
        {   
	        // The time op list also holds the timestamp ops, so SYSDATETIME() or NOW() are
	        // accepted for a time as well.
	        if (ScalarOps.isSupportedTimeScalarOp(value)) 
			        {
	            		valid = true;
	        		}
	        else 
			        {
						DateFormatter.parseTime(value);
						valid = true;
					}
        }
        catch (ParseException ex) { }
        setInvalidReason(valid ? null : buildMessage());
        return valid;
    }
    
    private String buildMessage()
    {
        if (msg != null) 
        	return msg;
        
        String[] scalarOps = ScalarOps.getSupportedTimeScalarOps();
        String[] samples   = DateFormatter.getExampleTimes();
        String[] params = new String[samples.length +scalarOps.length];
        // Slot 0 gets CURTIME(), and the sample times start at slot 1.
        params[0] = scalarOps[0]; 
        System.arraycopy(samples, 0, params, 1, samples.length);
         
        msg = Messages.SQLDM_INVALID_TIME_MSG.get(params);
        return msg;
    }
}
