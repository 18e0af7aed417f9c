/*
 * Accepts a datetime that is either one of the datetime scalar ops, matched ignoring case, or text
 * that DateFormatter.parseTimestamp accepts. On failure it sets a cached message that names the
 * first op and lists example timestamps.
 */
package com.altevio.psql.utilities.sqleditor.dm.validate;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.ui.validaters.validate.AbstractTextValidater;

import java.text.ParseException;

public class SQLDatetimeTextValidater extends AbstractTextValidater
{
	private String msg;
    public boolean isValid(String value)
    {
        boolean valid = false;
        try
        {

	        // A scalar op such as now() passes here and skips the timestamp parser.
	        if (ScalarOps.isSupportedDatetimeScalarOp(value))
            {
                valid = true;
            }
            else
            {
				DateFormatter.parseTimestamp(value);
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
        
        String[] samples  = DateFormatter.getExampleTimestamps();
        String[] scalarOps = ScalarOps.getSupportedDatetimeScalarOps();
        String[] params = new String[samples.length + scalarOps.length];
        // Slot 0 is NOW(), the first datetime op, and the example timestamps follow from slot 1.
        params[0] = scalarOps[0];
        System.arraycopy(samples, 0, params, 1, samples.length);
        msg = Messages.SQLDM_INVALID_DATETIME_MSG.get(params);
        
        
       
        
        return msg;
    }
}
