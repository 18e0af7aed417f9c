package com.altevio.jdbc.lna;

import java.io.IOException;
import java.sql.Types;

/**
 * This class contains information about a parameter, including the parameter
 * number and current value.
 */
public final class ParamInfo extends ParamDesc
{
    private short d_paramNum;  // parameter number (1-based)
    private short d_paramType; // type of parameter (input/output/etc.)
    private Object d_value;     // value of the parameter
    /**
     * Sent only by writeDataAtExec; stays 0 unless setIndicator is called.
     */
    private int d_lengthOrIndicator;

    /**
     * Constructor
     */
    public ParamInfo()
    {
        // nothing
    }

    /**
     * Constructor copying the values of a parameter description.
     * @param pdesc the ParamDesc to copy.
     */
    public ParamInfo(ParamDesc pdesc)
    {
        // Copies the binding already selected in pdesc, so selectBinding is not called again.
        // Parameter number, type and value stay at their defaults (0, 0, null).
        d_sqlDataType = pdesc.d_sqlDataType;
        d_precision = pdesc.d_precision;
        d_scale = pdesc.d_scale;
        d_nullable = pdesc.d_nullable;
        d_cDataType = pdesc.d_cDataType;
        d_maxSize = pdesc.d_maxSize;
    }

    /**
     * Constructor for a known parameter, along with metadata about it
     * @param pdesc the ParamDesc describing the parameter.
     * @param paramNum the parameter number.
     * @param paramType the parameter type.
     */
    public ParamInfo(ParamDesc pdesc, short paramNum, short paramType)
    {
        // Fill it with the values from the ParamDesc
        this(pdesc);

        // Fill in the remaining data specific to this param.
        d_paramNum = paramNum;
        d_paramType = paramType;
    }

    /**
     * Read parameter information from the response.
     * @param response the LNAResponse to read from.
     */
    public void readFrom(LNAResponse response)
        throws IOException
    {
        // This wire layout differs from ParamDesc.readFrom: it carries number, type, maximum size
        // and a value, but no nullable flag.
        d_paramNum = response.readShort();
        d_paramType = response.readShort();
        d_sqlDataType = response.readShort();
        d_precision = response.readInt();
        d_scale = response.readShort();
        // This value is overwritten by selectBinding below, since every case there sets d_maxSize.
        d_maxSize = response.readInt();
        d_value = VarData.readFrom(response);
        selectBinding();
    }

    /**
     * Write parameter information to the request.
     * @param request the LNARequest to write to.
     */
    public void writeTo(LNARequest request)
        throws IOException
    {
        request.writeShort(d_paramNum);
        request.writeShort(d_paramType);
        request.writeShort(d_sqlDataType);
        // Character types always go out with precision 0 and size 300, whatever d_precision and
        // d_maxSize hold.
        if ((d_sqlDataType == Types.CHAR)
            || (d_sqlDataType == Types.VARCHAR)
            || (d_sqlDataType == Types.LONGVARCHAR))
        {
            // character data is sent with a fixed size
            request.writeInt(0);
            request.writeShort(d_scale);
            request.writeInt(300);
        }
        else
        {
            request.writeInt(d_precision);
            request.writeShort(d_scale);
            request.writeInt(d_maxSize);
        }
        // DECIMAL/NUMERIC bound as SQL_C_CHAR needs a string value: a Boolean becomes "1" or "0",
        // any other object its toString(), and null is passed on as null.
        if (d_cDataType == 1 // SQL_C_CHAR
            && (d_sqlDataType == Types.NUMERIC || d_sqlDataType == Types.DECIMAL))
        {
            if (d_value != null)
            {
                if (d_value instanceof Boolean)
                    VarData.writeTo(request, d_cDataType,
                        ((Boolean) d_value).booleanValue() ? "1" : "0");
                else
                    VarData.writeTo(request, d_cDataType, d_value.toString());
            }
            else
                VarData.writeTo(request, d_cDataType, null);
        }
        else
            VarData.writeTo(request, d_cDataType, d_value);
    }

    /**
     * Write data-at-execution 
     * @param request the LNARequest to write to.
     */
    public void writeDataAtExec(LNARequest request)
        throws IOException
    {
        // Unlike writeTo, this sends the real precision and size even for character types, adds
        // the binding type and indicator, and sends no value.
        request.writeShort(d_paramNum);
        request.writeShort(d_paramType);
        request.writeShort(d_sqlDataType);
        request.writeInt(d_precision);
        request.writeShort(d_scale);
        request.writeInt(d_maxSize);
        request.writeShort(d_cDataType);
        request.writeInt(d_lengthOrIndicator);
    }
    /**
     * @return the parameter number.
     */
    public short getParamNum()
    {
        return d_paramNum;
    }

    /**
     * Set the parameter number.
     * @param paramNum the new parameter number.
     */
    public void setParamNum(short paramNum)
    {
        d_paramNum = paramNum;
    }

    /**
     * @return the parameter type (input/output/etc.)
     */
    public short getParamType()
    {
        return d_paramType;
    }

    /**
     * Set the parameter type.
     * @param paramType the new parameter type.
     */
    public void setParamType(short paramType)
    {
        d_paramType = paramType;
    }

    /**
     * @return the current parameter value.
     */
    public Object getValue()
    {
        return d_value;
    }

    /**
     * Set the current parameter value.
     * @param value the new parameter value.
     */
    public void setValue(Object value)
    {
        d_value = value;
    }

    /**
     * Set the SQL data type.
     * @param dataType the new data type for the parameter.
     */
    public void setDataType(short dataType)
    {
        // TIME, DATE and TIMESTAMP are stored as CHAR and so bound as characters. selectBinding
        // then replaces any binding set through setBindType.
        switch (dataType)
        {
        case Types.TIME:
        case Types.DATE:
        case Types.TIMESTAMP:
            d_sqlDataType = Types.CHAR;
            break;

        case Types.LONGNVARCHAR:
            // the JDBC 4 long national character type is bound as long character data
            d_sqlDataType = Types.LONGVARCHAR;
            break;

        default:
            d_sqlDataType = dataType;
            break;
        }
        selectBinding();
    }

    /**
     * Unlike setDataType, this does not reselect the binding.
     */
    public void setScale(short scale)
    {
        d_scale = scale;
    }
    
    /**
     * Return whether the value is a stream.
     * @return true if the parameter value is a long (InputStream or Reader).
     */
    public boolean hasLongData()
    {
        // Only an InputStream or Reader counts; a byte[] or String value does not.
        return ((d_value instanceof java.io.InputStream)
            || (d_value instanceof java.io.Reader));
    }

    public void setIndicator(int indicator)
    {
        d_lengthOrIndicator = indicator;
    }
}
