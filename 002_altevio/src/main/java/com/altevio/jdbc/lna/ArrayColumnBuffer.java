package com.altevio.jdbc.lna;

import java.io.IOException;

/**
 * The values of one column in an array fetch response: count consecutive values in the row value
 * encoding of ColumnInfo. Long-data columns (max size 0) come inline as an int length and the
 * full bytes, since an array fetch has no get-long-data path.
 */
public class ArrayColumnBuffer
{
    private Object[] d_values = new Object[0];

    public ArrayColumnBuffer ()
    {
    }

    public void readFrom (LNAResponse rsp, ColumnInfo col, int count)
        throws IOException
    {
        if (d_values.length < count)
        {
            d_values = new Object[count];
        }
        for (int i = 0;i < count;i++)
        {
            d_values[i] = col.hasLongData() ? readLongValue(rsp, col) : col.readValueFrom(rsp);
        }
    }

    public Object getObject (int row)
    {
        return d_values[row];
    }

    private static Object readLongValue (LNAResponse rsp, ColumnInfo col)
        throws IOException
    {
        int len = rsp.readInt();
        if (len < 0)
        {
            return null;
        }
        byte[] data = rsp.readBytes(len);
        switch (col.getBindType())
        {
            case 1:
                return new String(data, rsp.getEncoding());
            case -8:
                return new String(data, "UTF-16LE");
            default:
                return data;
        }
    }
}
