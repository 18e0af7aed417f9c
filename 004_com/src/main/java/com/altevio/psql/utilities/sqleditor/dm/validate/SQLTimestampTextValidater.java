/*
 * Accepts a timestamp that is either one of the timestamp scalar ops, matched ignoring case, or
 * text parsed by DateFormatter. The legacy flag decides whether the legacy parser or the
 * precision-and-scale parser is used. Each constructor fills in the missing values through
 * TimestampUtils, so the scale alone or precision and scale together set up the same fields.
 */
package com.altevio.psql.utilities.sqleditor.dm.validate;

import com.altevio.psql.utilities.core.util.TimestampUtils;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.dm.text.DateFormatter;
import com.altevio.psql.utilities.sqleditor.dm.text.ScalarOps;
import com.altevio.ui.validaters.validate.AbstractTextValidater;

import java.text.ParseException;

public class SQLTimestampTextValidater extends AbstractTextValidater
{
	private String  msg ;
	private boolean isLegacytimestamp;
	private int		precision;
	private int		scale;

	public  SQLTimestampTextValidater(boolean isLegacytimestamp, int scale) {
		this.isLegacytimestamp = isLegacytimestamp;
		this.scale             = scale;
		this.precision         = TimestampUtils.getTimestampPrecisionForScale(scale);
	}
	
	/**
	 * Keeps the given precision as is and lets TimestampUtils decide from both values whether the
	 * timestamp is legacy.
	 */
	public  SQLTimestampTextValidater(int precision,int scale) {
		this.precision         = precision;
		this.scale             = scale;	
		isLegacytimestamp      = TimestampUtils.isLegacyTimestamp(precision, scale);
	}
	
	public boolean isValid(String value)
    {
        boolean valid = false;
        try
        {
	        if (ScalarOps.isSupportedTimestampScalarOp(value)) 
			        {
	            		valid = true;
	        		}
	        else 
			        {
						// Only the non-legacy path passes precision and scale, so they affect
						// parsing only in that case.
						if ( !isLegacytimestamp ) 
							DateFormatter.parseTimestampP(value,precision, scale);
						else 
							DateFormatter.parseTimestamp(value);
						valid = true;
					}
        }
        catch (ParseException ex) { }
        
    	if ( !valid ) 
		        {
	    	        // Legacy failures reuse the cached message, while the other message is rebuilt
	    	        // on each failure.
	    	        setInvalidReason(isLegacytimestamp?buildMessage():buildMessageForTimestampP());
		        }
		        else
		        {
		        	setInvalidReason(null);
		        }
		        return valid;
        }
    
	private String buildMessageForTimestampP() {
		String[] scalarOps = ScalarOps.getSupportedTimestampScalarOps();
		String   example   = DateFormatter.getExampleTimestampP();
		
		// The message gets two arguments: SYSDATETIME(), the first timestamp op, and one example.
		return Messages.SQLDM_INVALID_TIMESTAMP_P_MSG.get( 
				new Object[] {scalarOps[0],example});		
	}

	private String buildMessage()
    {
        if (msg != null) 
        	return msg;
        
        String[] samples  = DateFormatter.getExampleTimestamps();
        String[] scalarOps = ScalarOps.getSupportedTimestampScalarOps();
        String[] params = new String[samples.length + scalarOps.length];
        params[0] = scalarOps[0];
        System.arraycopy(samples, 0, params, 1, samples.length);
         
        msg = Messages.SQLDM_INVALID_TIMESTAMP_MSG.get(params);
        return msg;
    }
}
