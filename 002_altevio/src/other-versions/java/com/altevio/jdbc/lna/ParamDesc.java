package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;

/**
 * A statement parameter's SQL type, precision, scale and nullability, plus the C binding type and
 * buffer size derived from them.
 */
public class ParamDesc
{
    /**
     * SQL Datatype code
     */
    protected short d_sqlDataType;
    
    /**
     * Precision.
     */
    protected int d_precision;
    
    /**
     * Scale. Valid for DECIMAL.
     */
    protected short d_scale;
    
    /**
     * Nullable indicator
     */
    protected short d_nullable;
    
    /**
     * ODBC data type code for use in BindParameter.
     */
    protected short d_cDataType;
    
    /**
     * Maximum size as viewed by the ODBC driver.
     */
    protected int d_maxSize;
    
    public ParamDesc()
    {
    }
        
    /**
     * Field order and widths must match the response layout: short type, int precision, short
     * scale, short nullable.
     */
    public void readFrom(LNAResponse response) throws IOException
    {
        d_sqlDataType = response.readShort();
        d_precision = response.readInt();
        d_scale = response.readShort();
        d_nullable = response.readShort();
        
        // Deriving the binding right after reading keeps bind type and size consistent with the
        // SQL type; an unknown type throws here.
        selectBinding();
    }
    
    public final short getDataType()
    {
        return d_sqlDataType;
    }
    
    public final int getPrecision()
    {
        return d_precision;
    }
    
    public final short getScale()
    {
    	return d_scale;
    }
    
    public final short getNullable()
    {
    	return d_nullable;
    }
    
    /**
     * Get the ODBC SQL type code for the binding for this parameter.
     */
    public final short getBindType()
    {
        return d_cDataType;
    }
    
    /**
     * Set the ODBC SQL type code for binding this parameter to a specific
     * Java type.
     */
    public final void setBindType(short dataType)
    {
        d_cDataType = dataType;
    }
    
    /**
     * Get the ODBC binding size for this parameter.
     */
    public final int getBindSize()
    {
        return d_maxSize;
    }
    
    /**
     * Select a C type (ODBC type) to which this parameter should be bound,
     * based on the SQL type, precision and scale. This default implementation
     * should suffice for most applications, but it may be customized to
     * bind values using Java types other than the default types.
     */
    public void selectBinding()
    {
        switch (d_sqlDataType) {
            case -11:   // GUID
                d_cDataType = -11;
                d_maxSize = 16;
                break;
                
            case -10:   // WLONGVARCHAR
                d_cDataType = -8;
                // Long types get size 0; the value is streamed rather than held in a fixed buffer.
                d_maxSize = 0;
                break;
                
            case -9:    // WVARCHAR
            case -8:    // WCHAR
                d_cDataType = -8;
                // Two bytes per character plus a terminator: precision 10 gives (10 + 1) * 2 = 22;
                // an unknown precision gives 254.
                d_maxSize = ((d_precision > 0) ? (d_precision + 1) * 2 : 254);
                break;
                
            case -7:    // BIT
                // BIT uses the same 2-byte binding as SMALLINT.
                d_cDataType = 5;
                d_maxSize = 2;
                break;
                
            case -6:    // TINYINT
            case 5:     // SMALLINT
                d_cDataType = 5;
                d_maxSize = 2;
                break;
                
            case -5:    // BIGINT
                d_cDataType = -25;
                d_maxSize = 8;
                break;
                
            case -4:    // LONGVARBINARY
                d_cDataType = -2;
                d_maxSize = 0;
                break;
                
            case -3:    // VARBINARY
            case -2:    // BINARY
                d_cDataType = -2;
                // Binary data needs no terminator, so the size is the precision itself, or 255
                // when unknown.
                d_maxSize = ((d_precision > 0) ? d_precision : 255);
                break;
            
            case -1:    // LONGVARCHAR
                d_cDataType = 1;
                d_maxSize = 0;
                break;
                
            case 0:     // NULL
                // Leaves d_cDataType and d_maxSize unchanged from whatever they held before.
                d_sqlDataType = 0;  // see setDataType()
                break;
                
            case 1:     // CHAR
            case 12:    // VARCHAR
                d_cDataType = 1;
                // One extra byte for the terminator: precision 20 gives 21.
                d_maxSize = ((d_precision > 0) ? (d_precision + 1) : 255);
                break;
               
            case 2:     // NUMERIC
            case 3:     // DECIMAL
                // Scale 0 with precision up to 4 (at most 9999) fits 16 bits; up to 9 (at most
                // 999,999,999) fits 32 bits.
                if (d_scale == 0 && d_precision > 0 && d_precision <= 4) {
                    d_cDataType = 5;
                    d_maxSize = 2;
                    
                } else if (d_scale == 0 && d_precision > 0 && d_precision <= 9) {
                    d_cDataType = 4;
                    d_maxSize = 4;
                
                } else {
                    // String type
                    d_cDataType = 1;
                    // Example: precision 12 gives 12 + 1 + 2 = 15 bytes.
                    d_maxSize = ((d_precision > 0) ? (d_precision + 1 + 2) : 255);
                }
                break;
                
            case 4:     // INTEGER
                d_cDataType = 4;
                d_maxSize = 4;
                break;
                
            case 6:     // FLOAT
            case 8:     // DOUBLE
                d_cDataType = 8;
                d_maxSize = 8;
                break;
                
            case 7:     // REAL
                d_cDataType = 7;                
                d_maxSize = 4;
                break;
                
            case 9:     // DATE
                d_cDataType = 9;
                d_maxSize = 6;
                break;
                
            case 10:    // TIME
                d_cDataType = 10;
                d_maxSize = 6;
                break;
                
            case 11:    // TIMESTAMP
                d_cDataType = 11;
                d_maxSize = 16;
                break;
                
            default:
                // An unchecked exception, so it reaches callers of readFrom and setDataType
                // without being declared.
                throw new RuntimeException(LocalStrings.ERR_SQL_INVALID_DATA_TYPE);
        }
    }
}
