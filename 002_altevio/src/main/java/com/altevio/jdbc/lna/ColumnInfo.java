/*
 * Describes one result column and converts its values between Java objects and the engine's wire
 * format. readFrom parses the description from a response and then calls selectBinding, which sets
 * the C data type and maximum size held in ParamDesc. writeBindingTo sends that binding back, and
 * readValueFrom and writeValueTo switch on the same C data type code to decode or encode each
 * value behind an int length prefix. Character values can have a leading UTF-8 byte order mark
 * stripped once setCheckForUTF8Encoding has been called.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;

public final class ColumnInfo extends ParamDesc
{
    //  --------------------------------------------------------------------
    //  Class Members
    //  --------------------------------------------------------------------

    ////////////////////
    //  Fields        //
    ////////////////////

    /*
     * Precomputed UTF-8 BOM value defined as the byte array { (byte)0xEF, (byte)0xBB, (byte)0xBF }.
     */
    private static byte[] UTF8_BOM = new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF };



    //  --------------------------------------------------------------------
    //  Instance Members
    //  --------------------------------------------------------------------

    ////////////////////
    //  Fields        //
    ////////////////////

    /**
     * The number of characters required to display the data from the column.
     */
    private int     d_displaySize;

    /**
     * The length, in bytes, of the data from the column.
     */
    private int     d_length;

    /**
     * The attributes of a column (flag values can be OR'd together).
     */
    private int     d_attributes;

    /**
     * The label for the column.
     */
    private String  d_columnLabel;

    /**
     * The name of the column.
     */
    private String  d_columnName;

    /**
     * The name of the table.
     */
    private String  d_tableName;

    /**
     * The name of the owner.
     */
    private String  d_ownerName;

    /**
     * The name of the qualifier.
     */
    private String  d_qualifierName;

    /**
     * Whether character data is checked for a leading UTF-8 BOM.
     */
    private boolean     d_checkForUTF8Encoding;


    ////////////////////
    //  Construction  //
    ////////////////////

    /**
     * Default no-argument constructor.
     */
    public ColumnInfo ()
    {
    }

    /**
     * Unlike readFrom, this constructor does not call selectBinding, so d_cDataType and d_maxSize
     * stay as ParamDesc leaves them until selectBinding is called.
     */
    ColumnInfo (short sqlDataType,
                    int precision,
                    short scale,
                    short nullable,
                    int displaySize,
                    int length,
                    int columnAttr,
                    String columnLabel,
                    String columnName,
                    String tableName,
                    String ownerName,
                    String qualifierName)
    {
        d_sqlDataType     = sqlDataType;
        d_precision       = precision;
        d_scale           = scale;
        d_nullable        = nullable;
        d_displaySize     = displaySize;
        d_length          = length;
        d_attributes      = columnAttr;
        d_columnLabel     = columnLabel;
        d_columnName      = columnName;
        d_tableName       = tableName;
        d_ownerName       = ownerName;
        d_qualifierName   = qualifierName;
    }



    //  --------------------------------------------------------------------
    //  Methods
    //  --------------------------------------------------------------------

    @Override
    public void readFrom (LNAResponse rsp)
        throws IOException
    {
        // Fields are read in the order the response carries them: three ints, a short, an int, two
        // shorts, then five strings in the response's encoding; changing the order misaligns
        // everything after it.
        d_displaySize   = rsp.readInt();
        d_length        = rsp.readInt();
        d_attributes    = rsp.readInt();
        d_sqlDataType   = rsp.readShort();
        d_precision     = rsp.readInt();
        d_scale         = rsp.readShort();
        d_nullable      = rsp.readShort();

        d_columnLabel   = rsp.readString(rsp.getEncoding());
        d_columnName    = rsp.readString(rsp.getEncoding());
        d_tableName     = rsp.readString(rsp.getEncoding());
        d_ownerName     = rsp.readString(rsp.getEncoding());
        d_qualifierName = rsp.readString(rsp.getEncoding());

        // The binding depends on d_attributes and d_sqlDataType, so it is chosen only after both
        // are read.
        selectBinding();
    }

    public void writeBindingTo (LNARequest req)
        throws IOException
    {
        // Writes type code, maximum size and a flag that is 1 only when d_maxSize is 0, the same
        // test hasLongData uses.
        req.writeShort(d_cDataType);
        req.writeInt(d_maxSize);
        req.writeShort(((d_maxSize == 0) ? 1 : 0));
    }

    @SuppressWarnings("fallthrough")
    public Object readValueFrom (LNAResponse rsp) throws IOException
    {
        // A column without a positive maximum size has no value in the row stream, so nothing is
        // read and null is returned.
        if (d_maxSize <= 0)
        {
            return null;
        }

        // Every value starts with an int length; -1 and -95 stand for no value, and nothing
        // further is read.
        int dataSize = rsp.readInt();

        if (dataSize == -1 ||
            dataSize == -95)
        {
            return null;
        }

        // The C data type chosen by selectBinding decides how many bytes are read and which
        // wrapper is built; a mismatch with what the engine sends puts the stream out of step.
        switch (d_cDataType)
        {
            case -28:   // Unsigned 8-bit integer - returned as a short
                return new Short((short)rsp.readUnsignedByte());

            case -27:   // Unsigned 64-bit integer
                return rsp.readUnsignedLong();

            case -26:
            case -6:
                return new Byte(rsp.readByte());

            case -25:
                return new Long(rsp.readLong());

            case -18:   // Unsigned 32-bit integer, widened to long
                return new Long(rsp.readUnsignedInt());

            case -17:   // Unsigned 16-bit integer, widened to int
                return new Integer(rsp.readUnsignedShort());

            // The length prefix picks the width: 2 reads a short, any other length reads an int.
            case -16:
            case 4:
                // Two-byte values are widened to int
                return (dataSize == 2) ? new Integer(rsp.readShort()) : new Integer(rsp.readInt());

            case -15:
            case 5:
                return new Short(rsp.readShort());

            case -11:   // GUID
                return rsp.readGUID(dataSize);

            case -8:    // Wide character data
                return new String(rsp.readBytes(dataSize), "UTF-16LE");

            case -7:
                return new Boolean(rsp.readShort() != 0);

            case -2:
                return rsp.readBytes(dataSize);

            case 1:     // Character data
                // The bytes may first lose a UTF-8 byte order mark; see convertToString.
                String stringValue = convertToString(rsp.readBytes(dataSize), rsp.getEncoding());

                switch (d_sqlDataType)
                {
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        // Exact numerics sent as text become BigDecimal at the column scale,
                        // rounding toward positive infinity: "1.234" with scale 2 gives 1.24, and
                        // "-1.235" gives -1.23.
                        return new BigDecimal(stringValue).setScale(d_scale, BigDecimal.ROUND_CEILING);

                    default:
                        return stringValue;
                }

            case 7:
                return new Float(rsp.readFloat());

            case 8:
                return new Double(rsp.readDouble());

            case 9:
                return rsp.readDate();

            case 10:
                return rsp.readTime();

            case 11:
                return rsp.readTimestamp();

            // An unknown code throws IOException, so the rest of the row is not read.
            default: throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
        }
    }

    public void writeValueTo (LNARequest req, Object value)
            throws IOException
    {
        // Exact numerics bound as character data are sent as text: a Boolean becomes "1" or "0",
        // anything else its toString().
        if ((value != null) &&
            (d_cDataType == 1) &&
            ((d_sqlDataType == Types.NUMERIC) ||
             (d_sqlDataType == Types.DECIMAL)))
        {
            if (value instanceof Boolean)
            {
                value = ((Boolean)value).booleanValue() ? "1" : "0";
            }
            else
            {
                value = value.toString();
            }
        }

        // Null is written as length -1 with no data, the same marker readValueFrom treats as null.
        if (value == null)
        {
            req.writeInt(-1);
            return;
        }
        else if (d_maxSize <= 0)
        {
            // Long-data columns send only a data-at-execution length marker built from 24576; the
            // value itself is not written here.
            req.writeInt(LNAConstants.SQL_LEN_DATA_AT_EXEC(24576));
            return;
        }

        // Each case writes a length prefix, then the value; the numeric cases accept a Boolean as
        // 1 or 0, and other values are cast, so a wrong type throws ClassCastException.
        switch (d_cDataType)
        {
            case -28:
            case -26:
            case -6:
            {
                req.writeInt(1);
                // byteValue keeps the low 8 bits, so 300 is sent as 44.
                req.writeByte(((Number)value).byteValue());
                break;
            }
            case -27:
            case -25:
            {
                req.writeInt(8);

                if (value instanceof Boolean)
                {
                    req.writeLong(((Boolean)value).booleanValue() ? 1L : 0L);
                }
                else
                {
                    req.writeLong(((Number)value).longValue());
                }

                break;
            }
            case -18:
            case -16:
            case 4:
            {
                req.writeInt(4);

                if (value instanceof Boolean)
                {
                    req.writeInt(((Boolean)value).booleanValue() ? 1 : 0);
                }
                else
                {
                    req.writeInt(((Number)value).intValue());
                }
                break;
            }
            case -17:
            case -15:
            case 5:
            {
                req.writeInt(2);

                if (value instanceof Boolean)
                {
                    req.writeShort(((Boolean)value).booleanValue() ? 1 : 0);
                }
                else
                {
                    req.writeShort(((Number)value).shortValue());
                }
                break;
            }
            case -11:   // GUID
            {
                req.writeInt(16);
                req.writeGUID(value.toString());
                break;
            }
            case -8:    // Wide character data
            {
                // Only a String is encoded; any other value is sent as length -2 without data.
                if (value instanceof String)
                {
                    req.writeString((String)value, "UTF-16LE");
                }
                else
                {
                    req.writeInt(-2);
                }
                break;
            }
            case -7:
            {
                req.writeInt(1);
                req.writeShort(((Boolean)value).booleanValue() ? 1 : 0);
                break;
            }
            case -2:
            {
                if (value instanceof byte[])
                {
                    int length = ((byte[])value).length;

                    if (length > 0)
                    {
                        // Arrays of d_maxSize bytes or more are cut to d_maxSize bytes; shorter
                        // ones are sent whole.
                        if (length >= d_maxSize)
                        {
                            req.writeBytes((byte[])value, d_maxSize);
                        }
                        else
                        {
                            req.writeBytes((byte[])value);
                        }
                    }
                }
                else
                {
                    // Values that are not byte arrays are sent as length -2 without data.
                    req.writeInt(-2);
                }
                break;
            }
            case 1:     // Character data
            {
                // Boolean, Number and java.util.Date values, including java.sql Date, Time and
                // Timestamp, are turned into strings first; anything still not a String goes out
                // as length -2.
                if (value instanceof Boolean)
                {
                    value = ((Boolean)value).booleanValue() ? "1" : "0";
                }
                else if (value instanceof Number || value instanceof Date)
                {
                    value = value.toString();
                }

                if (value instanceof String)
                {
                    req.writeString((String)value);
                }
                else
                {
                    req.writeInt(-2);
                }
                break;
            }
            case 7:
            {
                req.writeInt(4);

                if (value instanceof Boolean)
                {
                    req.writeFloat(((Boolean)value).booleanValue() ? 1 : 0);
                }
                else
                {
                    req.writeFloat(((Number)value).floatValue());
                }

                break;
            }
            case 8:
            {
                req.writeInt(8);

                if (value instanceof Boolean)
                {
                    req.writeDouble(((Boolean)value).booleanValue() ? 1 : 0);
                }
                else
                {
                    req.writeDouble(((Number)value).doubleValue());
                }

                break;
            }
            case 9:
            {
                // Dates and times carry length 6 and timestamps length 16; the value must be of
                // the matching java.sql type or the cast fails.
                req.writeInt(6);
                req.writeDate((java.sql.Date)value);
                break;
            }
            case 10:
            {
                req.writeInt(6);
                req.writeTime((Time)value);
                break;
            }
            case 11:
            {
                req.writeInt(16);
                req.writeTimestamp((Timestamp)value);
                break;
            }
            default: throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
        }
    }



    //  --------------------------------------------------------------------
    //  Properties
    //  --------------------------------------------------------------------

    public int getDisplaySize ()
    {
        return d_displaySize;
    }

    public int getLength ()
    {
        return d_length;
    }

    public int getAttributes ()
    {
        return d_attributes;
    }

    public String getColumnLabel ()
    {
        return d_columnLabel;
    }
    public void setColumnLabel (String s)
    {
        d_columnLabel = s;
    }

    public String getColumnName ()
    {
        return d_columnName;
    }
    public void setColumnName (String s)
    {
        d_columnName = s;
    }
    /**
     * Sets name and label to the same text.
     */
    public void setColumnTags (String s)
    {
        d_columnName = s;
        d_columnLabel = s;
    }

    public String getTableName ()
    {
        return d_tableName;
    }

    public String getColumnTypeName ()
    {
        // Returns d_ownerName, the fourth string read by readFrom.
        return d_ownerName;
    }

    public String getQualifierName ()
    {
        return d_qualifierName;
    }

    public boolean hasLongData ()
    {
        // A zero maximum size marks long data, which readValueFrom skips and writeValueTo sends as
        // a data-at-execution marker.
        return (d_maxSize == 0);
    }


    @Override
    public void selectBinding ()
    {
        // With attribute bit 0x40 set, ParamDesc chooses the binding for every SQL type.
        if ((d_attributes & 0x40) != 0)
        {
            super.selectBinding();
            return;
        }

        // Otherwise integer types get the codes that readValueFrom reads as unsigned and widens:
        // BIGINT as 64 bits, INTEGER as 32 bits into a Long, SMALLINT and TINYINT as 16 bits into
        // an Integer.
        switch (d_sqlDataType)
        {
            case Types.BIGINT:
                d_cDataType = -27;
                d_maxSize   = 8;
                break;

            case Types.INTEGER:
                d_cDataType = -18;
                d_maxSize   = 4;
                break;

            case Types.SMALLINT:
            case Types.TINYINT:
                d_cDataType = -17;
                d_maxSize   = 2;
                break;

            // Every other SQL type uses the ParamDesc binding.
            default: super.selectBinding();
        }
    }

    public void setCheckForUTF8Encoding()
    {
        // Once set, every later character value is checked for a byte order mark; nothing resets
        // it.
        d_checkForUTF8Encoding = true;
    }

    private String convertToString(byte[] byteArray, String encoding) throws UnsupportedEncodingException
    {
        // Fewer than 3 bytes cannot hold a mark and are decoded directly with the response
        // encoding.
        if (d_checkForUTF8Encoding && byteArray.length >= 3)
        {
            // A leading mark is dropped and the rest decoded as UTF-8, whatever the response
            // encoding.
            if (isUTF8BOM(Arrays.copyOfRange(byteArray, 0, 3))) // Check for BOM
                return new String(Arrays.copyOfRange(byteArray, 3, byteArray.length), "UTF-8");

            else if (byteArray.length >= 4 && byteArray[0] == '\'') // Check for BOM signed with an apostrophe
            {
                // Drop the BOM that follows the leading apostrophe
                if (isUTF8BOM(Arrays.copyOfRange(byteArray, 1, 4)))
                {
                    // Example: an apostrophe, the 3 mark bytes and "ab" (6 bytes) become the 3
                    // bytes of "'ab".
                    byte[] deSigned = new byte[byteArray.length - 3];
                    deSigned[0] = '\'';
                    System.arraycopy(byteArray, 4, deSigned, 1, byteArray.length - 4);
                    return new String(deSigned, "UTF-8");
                }

                // An apostrophe without a mark after it is decoded with the response encoding.
                return new String(byteArray, encoding);
            }

            return new String(byteArray, encoding);
        }

        return new String(byteArray, encoding);
    }

    private boolean isUTF8BOM(byte[] bytes)
    {
        // Compares byte content, not identity, with the 3-byte mark.
        return Arrays.equals(bytes, UTF8_BOM);
    }
}
