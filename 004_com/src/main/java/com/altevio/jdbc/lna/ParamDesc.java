/*
 * Holds the description of one statement parameter as read from a server reply, and derives from
 * it the C bind type and buffer size used to send the parameter's value. readFrom reads the fields
 * in a fixed wire order, unpacks the nullable and unsigned bits from a flag word, then calls
 * selectBinding. setBindType can replace the chosen bind type afterwards.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;

public class ParamDesc
{
    /**
     * Bits of the flag word read in readFrom. Nullable is stored as 1 or 0, unsigned as a boolean.
     */
    private static final int DBMSTYPE_NULLABLE = 0x0001;
    private static final int DBMSTYPE_UNSIGNED = 0x0020;
    
    protected short d_sqlDataType;
    protected int d_precision;
    protected short d_scale;
    protected short d_paramType;
    protected int d_nullable;
    protected boolean d_unsigned;
    protected short d_cDataType;
    protected int d_maxSize;
    
	public void readFrom( LNAResponse response ) throws IOException
	{
        d_sqlDataType = response.readShort();
        d_precision = response.readInt();
        d_scale = response.readShort();
        // The flag sits between scale and parameter type on the wire and is kept only through the
        // two bits below.
        int flag = response.readInt();
        d_paramType = response.readShort();
        
        // Example: flag 0x21 gives nullable 1 and unsigned true, while flag 0x20 gives nullable 0
        // and unsigned true.
        d_nullable = (flag & DBMSTYPE_NULLABLE) == DBMSTYPE_NULLABLE ? 1 : 0;
        d_unsigned = (flag & DBMSTYPE_UNSIGNED) == DBMSTYPE_UNSIGNED;
        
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
    
    public final int getNullable()
    {
        return d_nullable;
    }
    
    public final short getBindType()
    {
        return d_cDataType;
    }
    
    public final void setBindType( short cDataType )
    {
        d_cDataType = cDataType;
    }

    public final int getBindSize()
    {
        return d_maxSize;
    }
    
    public final boolean isUnsigned()
    {
        return d_unsigned;
    }
    
    // Maps the SQL data type to the C type and buffer size used for binding
    public void selectBinding()
    {
        switch ( d_sqlDataType )
        {
            case -11:
                d_cDataType = -11;
                d_maxSize = 16;
                break;
            case -10:
                d_cDataType = -8;
                d_maxSize = 0;
                break;
            case -9:
            case -8:
                d_cDataType = -8;
                d_maxSize = d_precision > 0 ? ( d_precision + 1 ) * 2 : 254;
                break;
            case -7:
                d_cDataType = 5;
                d_maxSize = 2;
                break;
            case -6:
            case 5:
                // Signed and unsigned variants share the 2-byte size and differ only in bind type;
                // the cases for type -5 and type 4 below split the same way.
                d_cDataType = d_unsigned ? (short) -17 : (short) 5; 
                d_maxSize = 2;
                break;
            case -5:
                d_cDataType = d_unsigned ? (short) -27 : (short) -25;
                d_maxSize = 8;
                break;
            case -4:
                d_cDataType = -2;
                d_maxSize = 0;
                break;
            case -3:
            case -2:
                d_cDataType = -2;
                d_maxSize = d_precision > 0 ? d_precision : 255;
                break;
            case -1:
                d_cDataType = 1;
                d_maxSize = 0;
                break;
            // Type 0 leaves the bind type and size as they already were.
            case 0:
                d_sqlDataType = 0;
                break;
            case 1:
            case 12:
                d_cDataType = 1;
                d_maxSize = d_precision > 0 ? d_precision + 1 : 255;
                break;
            case 2:
            case 3:
                // Exact numerics with scale 0 narrow by precision. Precision 1 to 4 uses type 5
                // with 2 bytes, and 5 to 9 uses type 4 with 4 bytes. Anything else is sent as
                // characters sized precision + 3, so precision 10 with scale 2 gives 13.
                if ( d_scale == 0  && d_precision > 0 && d_precision <= 4 )
                {
                    d_cDataType = 5;
                    d_maxSize = 2;
                }
                else if ( d_scale == 0 && d_precision > 0 && d_precision <= 9 )
                {
                    d_cDataType = 4;
                    d_maxSize = 4;
                }
                else
                {
                    d_cDataType = 1;
                    d_maxSize = d_precision > 0 ? d_precision + 3 : 255;
                }
                break;
            case 4:
                d_cDataType = d_unsigned ? (short) -18 : (short) 4;
                d_maxSize = 4;
                break;
            case 6:
            case 8:
                d_cDataType = 8;
                d_maxSize = 8;
                break;
            case 7:
                d_cDataType = 7;
                d_maxSize = 4;
                break;
            case 9:
                d_cDataType = 9;
                d_maxSize = 6;
                break;
            case 10:
                d_cDataType = 10;
                d_maxSize = 6;
                break;
            case 11:
                d_cDataType = 11;
                d_maxSize = 16;
                break;
            // Any other SQL type throws an unchecked RuntimeException, which passes out of
            // readFrom despite its IOException-only signature.
            default:
                throw new RuntimeException( LocalStrings.ERR_SQL_INVALID_DATA_TYPE );
        }
    }
}
