/*
 * Accepts a date that is either one of the date scalar ops, matched ignoring case, or text that
 * DateFormatter.parseDate accepts. Any other input sets an invalid reason that names the first
 * supported op and lists example dates.
 */
package com.altevio.psql.utilities.sqleditor.dm.validate;

import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.ui.validaters.validate.AbstractTextValidater;

import java.text.ParseException;

/**
 * This class is responsable for enforcing date entry in the SQLEditor. Used in when showing the value to be list and for new record entry.
 */
public class SQLDateTextValidater extends AbstractTextValidater
{
	/**
	 * Built on the first failure and reused for later failures of this instance.
	 */
	private String msg;
    public boolean isValid(String value)
    {
        boolean valid = false;
        try
        {
            // Checked first, so input such as CURDATE() or current_date() passes without reaching
            // the date parser.
            if (ScalarOps.isSupportedDateScalarOp(value))
            {
                valid = true;
            }
            else
            {
                DateFormatter.parseDate(value);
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
        
        String[] samples  = DateFormatter.getExampleDates();
        String[] scalarOps = ScalarOps.getSupportedDateScalarOps();
        String[] params = new String[samples.length + scalarOps.length];
        // Slot 0 holds CURDATE(), the first date op, and the samples follow from slot 1, so three
        // samples fill slots 1 to 3.
        params[0] = scalarOps[0];
        System.arraycopy(samples, 0, params, 1, samples.length);
        msg = Messages.SQLDM_INVALID_DATE_MSG.get(params);
        return msg;
    }
}
