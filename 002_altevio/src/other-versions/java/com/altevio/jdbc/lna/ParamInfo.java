package com.altevio.jdbc.lna;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Types;

/**
 * A bound parameter: its descriptor plus number, direction, value and the deferred length used for
 * data-at-exec long data.
 */
public final class ParamInfo extends ParamDesc
{
    /**
     * Parameter number (1-based).
     */
    private short d_paramNum;
    
    /**
     * For input parameters, this will always be SQL_PARAM_INPUT.
     * However, stored procedures may include OUTPUT and INPUT_OUTPUT
     * parameters as well.
     */
    private short d_paramType;
        
    /**
     * Parameter value.
     */
    private Object d_value;
    
    /**
     * Deferred length argument to support SQLBindParam for long data via
     * SQLPutData.
     */
    private int d_lengthOrIndicator;
    
    /**
     * Constructor.
     */
    public ParamInfo()
    {
    }
    
    /**
     * Constructor. Allocates a parameter using the specified parameter
     * {@link ParamDesc}, typically obtained from a prepared statement.
     */
    public ParamInfo(ParamDesc paramDesc)
    {
        // Copies the already derived binding as well, so selectBinding need not run again.
        d_sqlDataType = paramDesc.d_sqlDataType;
        d_precision = paramDesc.d_precision;
        d_scale = paramDesc.d_scale;
        d_nullable = paramDesc.d_nullable;
        d_cDataType = paramDesc.d_cDataType;
        d_maxSize = paramDesc.d_maxSize;
    }
    
    /**
     * Constructor.
     */
    public ParamInfo(ParamDesc paramDesc, short paramNum, short paramType)
    {
        this(paramDesc);
        d_paramNum = paramNum;
        d_paramType = paramType;
    }
    
    public void readFrom(LNAResponse response) throws IOException
    {
        // This layout differs from ParamDesc.readFrom: it carries number, direction, max size and
        // a value, and no nullable.
        d_paramNum = response.readShort();
        d_paramType = response.readShort();
        d_sqlDataType = response.readShort();
        d_precision = response.readInt();
        d_scale = response.readShort();
        d_maxSize = response.readInt();
        
        d_value = VarData.readFrom(response);
        
        // Replaces the d_maxSize just read for every type except NULL (0), where the received size
        // is kept.
        selectBinding();
    }
    
    public void writeTo(LNARequest request) throws IOException
    {                
        request.writeShort(d_paramNum);
        request.writeShort(d_paramType);
        request.writeShort(d_sqlDataType);
        
        // Character types (CHAR, VARCHAR, LONGVARCHAR, WCHAR, WVARCHAR,
        // WLONGVARCHAR) are sent without precision and with a fixed size.
        if (d_sqlDataType == 1
                || d_sqlDataType == 12
                || d_sqlDataType == -1
                || d_sqlDataType == -8
                || d_sqlDataType == -9
                || d_sqlDataType == -10) {
            // Matches the fixed size that the existing comment describes; d_maxSize is not sent
            // for these types.
            request.writeInt(0);
            request.writeShort(d_scale);
            request.writeInt(300);
            
        } else {
            request.writeInt(d_precision);
            request.writeShort(d_scale);
            request.writeInt(d_maxSize);
        }
        
        // NUMERIC and DECIMAL values bound as character data are sent as
        // strings, with Boolean values passed on as "1" or "0".
        boolean convertBoolean = (d_cDataType == 1
                && (d_sqlDataType == 2 || d_sqlDataType == 3));
        
        // Outside NUMERIC/DECIMAL bound as character data, the value goes out under its own bind
        // type.
        if (!convertBoolean) {
            VarData.writeTo(request, d_cDataType, d_value);
        
        } else if (d_value != null) {
            if (d_value instanceof Boolean) {
                VarData.writeTo(request, d_cDataType,
                        ((Boolean)d_value).booleanValue() ? "1" : "0");
                
            } else {
                // Other values use toString(); for example BigDecimal 12.50 is sent as "12.50".
                VarData.writeTo(request, d_cDataType, d_value.toString());
            }
           
        } else {
            VarData.writeTo(request, d_cDataType, null); // null value
        }
    }
    
    /**
     * Unlike writeTo, sends the real precision and size plus the bind type and deferred length,
     * and no value; the field order is fixed.
     */
    public void writeDataAtExec(LNARequest request) throws IOException
    {        
        request.writeShort(d_paramNum);
        request.writeShort(d_paramType);
        request.writeShort(d_sqlDataType);
        request.writeInt(d_precision);
        request.writeShort(d_scale);
        request.writeInt(d_maxSize);
        request.writeShort(d_cDataType);
        // Holds whatever setIndicator last stored, or 0 if it was never called.
        request.writeInt(d_lengthOrIndicator);
    }
    
    public short getParamNum()
    {
        return d_paramNum;
    }
    
    public void setParamNum(short paramNum)
    {
        d_paramNum = paramNum;
    }
    
    public short getParamType()
    {
    	return d_paramType;
    }
    
    public void setParamType(short paramType)
    {
    	d_paramType = paramType;
    }
    
    public Object getValue()
    {
        return d_value;
    }
    
    public void setValue(Object value)
    {
        d_value = value;
    }
    
    public void setDataType(short dataType)
    {
    	// Map national character and date/time JDBC types to the types the
    	// binding code works with
    	switch (dataType) {
	    	// Types.NVARCHAR already has the same code as WVARCHAR; the cases are listed together
	    	// for clarity.
	    	case Types.LONGNVARCHAR:
	    		d_sqlDataType = -10;    // WLONGVARCHAR
	    		break;
	    	case Types.NCHAR:
	    		d_sqlDataType = -8;     // WCHAR
	    		break;
	    	case Types.NVARCHAR:
	    		d_sqlDataType = -9;     // WVARCHAR
	    		break;
	    	case Types.DATE:
	    	case Types.TIME:
	    	case Types.TIMESTAMP:
	    		// Date and time values are bound as CHAR, so they travel as character data.
	    		d_sqlDataType = 1;      // CHAR
	    		break;
	    	default:
	    		d_sqlDataType = dataType;
	    		break;
    	}
    	// Re-derives the binding from the mapped code; an unsupported code throws a
    	// RuntimeException.
    	selectBinding();
    }
    
    public void setScale(short scale)
    {
        // Does not rerun selectBinding, so a NUMERIC/DECIMAL binding reflects only a scale set
        // before setDataType.
        d_scale = scale;
    }
    
    public boolean hasLongData()
    {
        // Stream and Reader values count as long data; other value types do not.
        return ((d_value instanceof InputStream)
        		|| (d_value instanceof Reader));
    }
    
    public void setIndicator(int lengthOrIndicator)
    {
        d_lengthOrIndicator = lengthOrIndicator;
    }
}
