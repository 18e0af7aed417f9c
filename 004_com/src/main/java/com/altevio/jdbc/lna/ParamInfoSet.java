package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This class represents a set of parameters.
 */
public final class ParamInfoSet
{
    /**
     * Holds ParamInfo objects. When built from a ParamDescSet, element i is parameter number i +
     * 1.
     */
    private Vector d_items;

    /**
     * Constructor for an empty set.
     */
    public ParamInfoSet()
    {
        d_items = new Vector();
    }

    /**
     * Constructor.
     * @param source the set that this one is based on.
     */
    public ParamInfoSet(ParamDescSet source)
    {
        // Build a new set of params from the calling one.
        int size = source.getCount();
        d_items = new Vector();
        // Parameter numbers start at 1 and every type starts as 0 (unknown) until set or
        // registered.
        for (int i = 0; i < size; i++)
        {
            // Don't fill in the value; call setInParameter() to do that later.
            ParamInfo p = new ParamInfo(source.getItem(i), (short) (i + 1),
                (short) 0);
            // Save it in our list of parameters
            d_items.add(p);
        }
    }

    /**
     * Add a parameter to the set.
     * @param pdesc parameter description of the parameter
     * @param paramNum the parameter number in the set
     * @param paramType the type of parameter: UNKNOWN(0) INPUT(1) INOUT(2) OUTPUT(4)
     * @param value the value of the parameter
     * @param indicator the indicator to mark no-data-fetched value.
     */
    public void addParamDesc(ParamDesc pdesc, short paramNum, short paramType,
        Object value, int indicator)
    {
        ParamInfo param = new ParamInfo(pdesc, paramNum, paramType);
        param.setValue(value);
        param.setIndicator(indicator);
        d_items.add(param);
    }
    
    /**
     * Add a parameter to the set.
     * @param pdesc parameter description of the parameter
     * @param paramNum the parameter number in the set
     * @param paramType the type of parameter: UNKNOWN(0) INPUT(1) INOUT(2) OUTPUT(4)
     * @param value the value of the parameter
     */
    public void addParamDesc(ParamDesc pdesc, short paramNum, short paramType,
        Object value)
    {
        // The indicator defaults to 0.
        addParamDesc(pdesc, paramNum, paramType, value, 0);
    }

    /**
     * @return the number of parameters in the set.
     */
    public int getCount()
    {
        // A null list counts as empty.
        return (d_items != null) ? d_items.size() : 0;
    }

    /**
     * Retrieve the parameter information of the specified item.
     * @param index zero-based index of the item to retrieve.
     */
    public ParamInfo getItem(int index)
    {
        return (ParamInfo) d_items.elementAt(index);
    }

    /**
     * Return a parameter value.
     * @param index the parameter number.
     * @return the parameter value.
     * @throws SQLException when the parameter number is invalid.
     */
    public Object getObject(int index)
        throws SQLException
    {
        // Parameter numbers are 1-based, so 0 and getCount() + 1 are both rejected with SQLSTATE
        // S1093.
        if ((index < 1) || (index > getCount()))
        {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM,
                "S1093", 0);
        }

        return getItem(index - 1).getValue();
    }

    /**
     * Read the returned parameter values from the server.
     * @param response the response to read from.
     */
    public void readFrom(LNAResponse response)
        throws IOException
    {
        // The response holds a count of blocks, and each block carries its own parameter count.
        int paramCount = response.readInt();
        for (int i = 0; i < paramCount; i++)
        {
            readParamBlockFrom(response);
        }
    }

    /**
     * Write the parameter values to the server: first the block without the
     * output-only parameters, then the block without the input-only ones.
     * @param request the request to write to.
     */
    public void writeTo(LNARequest request)
        throws IOException
    {
        // The first block leaves out OUTPUT (4) parameters and the second leaves out INPUT (1)
        // ones. INOUT (2) and unknown (0) parameters are therefore written in both blocks.
        writeParamBlockTo(request, (short) 4);

        writeParamBlockTo(request, (short) 1);
    }
    
    public void writeDataAtExecParams(LNARequest request)
        throws IOException
    {
        // Same header as writeParamBlockTo: the short holds the real count and the int holds -1
        // when that count is 0. OUTPUT-only parameters are left out.
        int paramCount = countParams((short) 4);
        request.writeShort((short)paramCount);
        request.writeInt(paramCount==0?-1:paramCount);
        
        for (int i = 0; i< getCount(); i++)
        {
            ParamInfo pInfo = getItem(i);
            if (pInfo.getParamType()!= 4)
            {
                pInfo.writeDataAtExec(request);
            }
        }
    }

    /**
     * Set the value of an input parameter.
     * @param index the parameter number to set.
     * @param value the value of the parameter.
     * @throws SQLException if the parameter number is invalid.
     */
    public void setInParameter(int index, Object value)
        throws SQLException
    {
        if ((index < 1) || (index > getCount()))
        {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM,
                "S1093", 0);
        }

        ParamInfo pinfo = getItem(index - 1);

        // Already an out-parameter?  Then make it Input/Output.
        short paramType = pinfo.getParamType();
        // OUTPUT (4) and INOUT (2) become INOUT (2). Every other type, including 0, becomes INPUT
        // (1).
        if (paramType == 4 || paramType == 2)
            paramType = 2;
        else
            paramType = 1;
        pinfo.setParamType(paramType);

        // Save in the value.
        pinfo.setValue(value);
    }

    /**
     * Clear the input parameter values.
     */
    public void clearParameterValues()
    {
        // Only values are cleared; parameter types and bindings are kept.
        if (d_items == null) return;
        for (int i = 0; i < d_items.size(); i++)
            getItem(i).setValue(null);
    }

    /**
     * Set the value of an input parameter.
     * @param index the parameter number to set.
     * @param value the value of the parameter.
     * @param type the SQL data type of the parameter.
     * @param scale the scale of the parameter.
     * @throws SQLException if the parameter information is invalid.
     */
    public void setInParameter(int index, Object value, int type, int scale)
        throws SQLException
    {
        if ((index < 1) || (index > getCount()))
        {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM,
                "S1093", 0);
        }

        ParamInfo pinfo = getItem(index - 1);

        // Already an out-parameter?  Then make it Input/Output.
        short paramType = pinfo.getParamType();
        if (paramType == 4 || paramType == 2)
            paramType = 2;
        else
            paramType = 1;
        pinfo.setParamType(paramType);

        // setDataType reselects the binding before the scale below is stored.
        pinfo.setDataType((short) type);
        pinfo.setScale((short) scale);
        pinfo.setValue(value);
    }

    /**
     * Tags a parameter as an out-parameter.  If the parameter was already an
     * in-parameter, then change the paramType from IN to INOUT.
     * @param index the parameter index to tag.
     * @param type the JDBC SQL type of the data to write.
     * @return the tagged parameter.
     * @throws SQLException on an error.
     */
    public ParamInfo registerOutParameter(int index, short type)
        throws SQLException
    {
        if ((index < 1) || (index > getCount()))
        {
            throw new SQLException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM,
                "S1093", 0);
        }

        ParamInfo pinfo = getItem(index - 1);
        // INPUT and INOUT become INOUT. Any other type becomes OUTPUT and loses its
        // value.
        if (pinfo.getParamType() == 1 || pinfo.getParamType() == 2)
        {
            // Already an in-parameter -- make it in/out.
            pinfo.setParamType((short) 2);
        }
        else
        {
            // No value currently set.
            pinfo.setParamType((short) 4);
            pinfo.setValue(null);
        }
        // This reselects the binding for the registered type.
        pinfo.setDataType(type);
        return pinfo;
    }

    /**
     * Read a block of parameter values from the response.
     * @param response the LNAResponse to parse from.
     */
    private void readParamBlockFrom(LNAResponse response)
        throws IOException
    {
        // The block type is read only to keep the stream aligned.
        response.readShort(); // parameter type of the block, not used
        int paramCount = response.readInt(); // number of params.

        // Process the # of params.
        if (paramCount < 0) paramCount = 0;

        if (d_items == null)
            d_items = new Vector();

        // The basic data for the param.
        ParamInfo pinfo = new ParamInfo();
        
        // Load in all of the parameter's data.
        for (int i = 0; i < paramCount; i++)
        {
            pinfo.readFrom(response);

            // Assign the parameter information to the correct item in the
            // list of parameters.
            int num = pinfo.getParamNum();
            // The server's parameter number must be in 1..getCount(). Otherwise the read stops
            // with the rest of the block unread.
            if ((num <= 0) || (num > getCount()))
                throw new IOException(LocalStrings.ERR_SQL_INVALID_PARAM_NUM);

            // Assign into the parameter coming from and set the new value.
            ParamInfo item = getItem(num - 1);
            // Only the value is copied. The item's type and binding are left unchanged.
            item.setValue(pinfo.getValue());
        }
    }

    /**
     * Write all parameters not of a specific type to the request.
     * @param request the LNARequest to write to.
     * @param paramType the type of the parameters to leave out.
     */
    private void writeParamBlockTo(LNARequest request, short paramType)
        throws IOException
    {
        // The header count and the loop below must exclude the same type, or the server would read
        // the wrong number of entries.
        int paramCount = countParams(paramType);
        request.writeShort((short)paramCount);
        // A count of zero is sent as -1.
        request.writeInt(paramCount==0?-1:paramCount);

        // Write out each parameter not of the excluded type
        for (int i = 0; i < getCount(); i++)
        {
            ParamInfo pInfo = getItem(i);
            if (pInfo.getParamType() != paramType)
                pInfo.writeTo(request);
        }
    }

    /**
     * Count the number of parameters in this set not of the given type.
     * @param paramType the parameter type to leave out.
     * @return the number of parameters in the set with another type.
     */
    private int countParams(short paramType)
    {
        int count = 0;

        // Look through the list of parameters to find the other ones.
        for (int i = 0; i < getCount(); i++)
        {
            if (getItem(i).getParamType() != paramType)
                count++;
        }

        return count;
    }
}
