/*
 * Encodes and decodes typed values in LNA request and response streams. On the wire, each value is
 * a short type code, then an int size, then the value's bytes. readFrom turns that layout from an
 * LNAResponse into a boxed Java object, and readBytesFrom copies character or byte data into a
 * caller's buffer. writeTo(req, value) picks a type code from the value's class and passes it to
 * writeTo(req, type, data), which either writes a null through writeAsNull or writes the type
 * followed by writeSizeAndValue. In sizes, -1 marks null, -3 marks a null-terminated value, and -2
 * is written for char or byte data that is not a String or byte array.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Writes/Reads dynamic data based on the defined data types
 * for LNA commands.
 */
public final class VarData {

    /*=================================================================*\

        Read data and return as an object based
        on the type defined in the header.
    
    \*=================================================================*/
    static public Object readFrom (LNAResponse rsp)
        throws IOException
    {
        // The type code comes first in the stream, so it is read here and the rest of the value is
        // decoded by the two-argument overload.
        short type = rsp.readShort();

        return readFrom(rsp, type);
    }

    static public Object readFrom (LNAResponse rsp, short type)
        throws IOException
    {
        Object          data = null;
        int size;
        
        // The size is always read before the switch, even for fixed-width types that ignore it;
        // for char and bytes it chooses between null-terminated (-3) and counted (greater than 0)
        // reads.
        size = rsp.readInt();

        switch (type) 
        {    
        case -7 :   // bool
            data = new Boolean(rsp.readBoolean());
            break;

        case -26 :  // signed int8
        case -6 :   // int8
            data = new Byte(rsp.readByte());
            break;

        case -28 :  // unsigned int8
            // Unsigned values are widened to the next larger signed type so they stay positive,
            // e.g. a byte 0xFF becomes Short 255 rather than Byte -1.
            data = new Short((short)rsp.readUnsignedByte());
            break;

        case -15 :  // signed int16
        case 5 :    // int16
            data = new Short(rsp.readShort());
            break;

        case -17 :  // unsigned int16
            data = new Integer(rsp.readUnsignedShort());
            break;

        case -16 :  // signed int32
        case 4 :    // int32
            data = new Integer(rsp.readInt());
            break;

        case -18 :  // unsigned int32
            data = new Long(rsp.readUnsignedInt());
            break;

        case -25 :  // signed int64
            data = new Long(rsp.readLong());
            break;

        case -27 :  // unsigned int64
            data = rsp.readUnsignedLong();
            break;

        // For char, any size other than -3 or a positive count, including 0 and -1, leaves data
        // null.
        case 1 :    // char
            // size -3 marks a null-terminated string
            if (size == -3) 
            {
                data = rsp.readNullTermString();
            }
            else if (size > 0)
            {
                data = rsp.readString();

                // A string without a trailing NUL is returned whole; only a NUL-terminated one is
                // cut at its first NUL.
                if (!((String)data).endsWith("\0"))
                    break;

                // Only text before the first NUL is kept, so "ab\0cd\0" becomes "ab".
                data = ((String) data).substring(0, ((String) data).indexOf('\0'));
            }
            break;

        case -8 :   // native (UTF-16LE) char
            if (size == -3) 
            {
                data = rsp.readNullTermString ("UTF-16LE");
            }
            else if (size > 0)
            {
                data = rsp.readString ("UTF-16LE");

                if (!((String)data).endsWith("\0"))
                    break;

                // Each UTF-16LE code unit takes two bytes, so size / 2 characters are kept; for
                // example, size 8 keeps 4 characters.
                data = ((String) data).substring(0, size / 2);
            }
            break;

        case 7 :    // float
            data = new Float(rsp.readFloat());
            break;

        case 8 :    // double
            data = new Double(rsp.readDouble());
            break;

        case 9 :    // date
            data = rsp.readDate();
            break;
            
        case 10 :   // time
            data = rsp.readTime();
            break;

        case 11 :   // timestamp
            data = rsp.readTimestamp();
            break;

        case -2 :   // bytes
            // Other sizes, such as -1 for null, return null without reading any bytes.
            if (size == -3 ||
                size > 0)
                data = rsp.readBytes();
            break;

        case -11 :  // uuid
            data = new String(rsp.readGUID(size));
            break;
    
        default:
            // By this point the type and size have already been consumed from the response.
            throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
        }

        return data;
    }

    /**
     * Returns the number of bytes copied without a trailing terminator, -1 for a null value, and 0
     * for any other size with no data; the buffer must be able to hold the full copied length.
     */
    static public int readBytesFrom (LNAResponse rsp, byte [] bytes)
        throws IOException
    {
        short   type    = rsp.readShort();

        // Only char, native char and bytes values can be copied as raw bytes.
        if (type != 1   &&
            type != -8  &&
            type != -2)
            throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);

        int     size    = rsp.readInt();
        boolean hasData = (size == -3 ||
                           size >  0);
        int     skipLen = 0;
        int     length  = 0;
        
        if (hasData)
        {
            // When data is present, a further int gives the byte count on the wire; for
            // null-terminated data it includes the terminator, so size -3 with skipLen 6 copies 5
            // bytes and skips 1.
            skipLen    = rsp.readInt();
            length     = (size == -3) ? skipLen - 1 : size;

            rsp.readBytes (bytes, length);
            // Skipping the rest of the wire bytes keeps the response positioned at the next field.
            rsp.skipBytes (skipLen - length);

            // One trailing zero byte is stripped for char, and two for UTF-16LE; e.g. a native
            // char length of 6 whose last two bytes are 0 becomes 4.
            if (type == 1 &&
                length > 0 &&
                bytes[length - 1] == 0)
                length--;

            else if (type    == -8 &&
                     length > 1 &&
                     bytes[length - 1] == 0 &&
                     bytes[length - 2] == 0)
                length -= 2;
        }
        else if (size == -1)
            length = -1;

        return length;
    }

    /*=================================================================*\

        Write a value, choosing the type from its class.
    
    \*=================================================================*/
    static public void writeTo (LNARequest req, Object value)
        throws IOException
    {
        int type;

        // A null maps to char, so untyped nulls go out as char nulls. Reader and InputStream map
        // to char and bytes, and writeSizeAndValue then writes size -2 for them with no payload.
        if (value == null ||
            value instanceof String  ||
            value instanceof Reader)
            type = 1;

        else if (value instanceof BigInteger)
            type = -27;

        else if (value instanceof Long)
            type = -25;

        else if (value instanceof Integer)
            type = 4;

        else if (value instanceof Short)
            type = 5;

        else if (value instanceof Float)
            type = 7;

        else if (value instanceof Double)
            type = 8;

        else if (value instanceof java.sql.Date)
            type = 9;

        else if (value instanceof java.sql.Time)
            type = 10;

        else if (value instanceof java.sql.Timestamp)
            type = 11;

        else if (value instanceof byte[] ||
                 value instanceof InputStream)
            type = -2;

        else if (value instanceof Boolean)
            type = -7;

        else if (value instanceof Byte)
            type = -6;

        else
            throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);

        writeTo (req, (short) type, value);
    }

    /*=================================================================*\

        Write to the request buffer with headers
    
    \*=================================================================*/
    static public void writeTo (LNARequest req, short type, Object data)
        throws IOException
    {
        // A null is written as the type, size -1 and a zero placeholder sized for the type.
        if (data == null)
        {
            writeAsNull (req, type);
        }
        else
        {
            req.writeShort (type);
            writeSizeAndValue (req, type, data);
        }
    }

    /**
     * Writes only the size and value; the caller must already have written the type code. Numeric
     * cases accept any Number, and all but bool and the int8 types also accept a Boolean as 1 or
     * 0.
     */
    static public void writeSizeAndValue (LNARequest req, short type, Object data)
        throws IOException
    {
        switch (type)
        {
        case -7 :   // bool
            req.writeInt (1);
            req.writeBoolean (((Boolean) data).booleanValue());
            break;

        case -28 :  // unsigned int8
        case -26 :  // signed int8
        case -6 :   // int8
            req.writeInt (1);
            // byteValue truncates, so an Integer 300 is written as 44.
            req.writeByte (((Number) data).byteValue());
            break;

        case -17 :  // unsigned int16
        case -15 :  // signed int16
        case 5 :    // int16
            req.writeInt (2);

            if (data instanceof Boolean)
                req.writeShort (((Boolean) data).booleanValue() ? 1 : 0);
            else
                req.writeShort (((Number) data).shortValue());
            break;

        case -18 :  // unsigned int32
        case -16 :  // signed int32
        case 4 :    // int32
            req.writeInt (4);

            if (data instanceof Boolean)
                req.writeInt (((Boolean) data).booleanValue() ? 1 : 0);
            else
                req.writeInt (((Number) data).intValue());
            break;

        case -27 :  // unsigned int64
        case -25 :  // signed int64
            req.writeInt (8);

            if (data instanceof Boolean)
                req.writeLong (((Boolean) data).booleanValue() ? 1L : 0L);
            else
                req.writeLong (((Number) data).longValue());
            break;

        case 7 :    // float
            req.writeInt (4);

            if (data instanceof Boolean)
                req.writeFloat (((Boolean) data).booleanValue() ? 1.0F : 0.0F);
            else
                req.writeFloat (((Number) data).floatValue());
            break;

        case 8 :    // double
            req.writeInt (8);

            if (data instanceof Boolean)
                req.writeDouble (((Boolean) data).booleanValue() ? 1.0 : 0.0);
            else
                req.writeDouble (((Number) data).doubleValue());
            break;

        case 9 :    // date
            // The declared sizes for date, time and timestamp are constants, independent of the
            // value.
            req.writeInt  (6);
            req.writeDate ((Date) data);
            break;

        case 10 :   // time
            req.writeInt  (6);
            req.writeTime ((Time) data);
            break;

        case 11 :   // timestamp
            req.writeInt (16);
            req.writeTimestamp ((Timestamp) data);
            break;

        case 1 :    // char
            if (data instanceof Boolean)
                data = ((Boolean) data).booleanValue() ? "1" : "0";

            if (data instanceof String)
            {
                // The size is the byte length in the request's encoding, not the character count;
                // an empty string writes size 0 and no bytes.
                int len = ((String) data).getBytes(req.getEncoding())
                                         .length;

                req.writeInt (len);
                if (len > 0)
                    req.writeString ((String) data);
            }
            else 
                req.writeInt (-2);
            break;

        case -8 :   // native (UTF-16LE) char
            if (data instanceof Boolean)
                data = ((Boolean) data).booleanValue() ? "1" : "0";

            if (data instanceof String)
            {
                // UTF-16LE takes two bytes per code unit, so "abc" gives a size of 6.
                int len = ((String) data).getBytes("UTF-16LE").length;

                req.writeInt (len);
                if (len > 0)
                    req.writeString ((String) data, "UTF-16LE");
            }
            else
                req.writeInt (-2);
            break;

        case -11 :  // uuid
            req.writeInt (16);
            // The value's toString form is handed to writeGUID under a fixed size of 16.
            req.writeGUID (data.toString());
            break;

        case -2 :   // bytes
            if (data instanceof byte[])
            {
                // Any object other than a byte array gets size -2 and no payload.
                int len = ((byte[]) data).length;

                req.writeInt (len);
                if (len > 0)
                    req.writeBytes ((byte[]) data);
            }
            else
                req.writeInt (-2);
            break;

        default:
            throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
        }
    }

    /**
     * After size -1, a zeroed placeholder of the type's fixed width is written so fixed-width
     * values keep their layout; char, native char and bytes write nothing after the size.
     */
    static public void writeAsNull (LNARequest req, short type)
        throws IOException
    {
        req.writeShort (type);
        req.writeInt (-1);
    
        switch (type)
        {
        case -7 :   // bool
            req.writeBoolean (false);
            break;

        case -17 :  // unsigned int16
        case -15 :  // signed int16
        case 5 :    // int16
            req.writeShort ((short) 0);
            break;

        case -18 :  // unsigned int32
        case -16 :  // signed int32
        case 4 :    // int32
            req.writeInt (0);
            break;

        case -27 :  // unsigned int64
        case -25 :  // signed int64
            req.writeLong (0L);
            break;

        case 7 :    // float
            req.writeFloat (0f);
            break;

        case 8 :    // double
            req.writeDouble (0d);
            break;

        case -28 :  // unsigned int8
        case -26 :  // signed int8
        case -6 :   // int8
            req.writeByte (0);
            break;

        case 9 :    // date
        case 10 :   // time
            // An int plus a short gives 6 bytes, matching the size of 6 declared for date and time
            // in writeSizeAndValue.
            req.writeInt (0);
            req.writeShort ((short) 0);
            break;

        case 11 :   // timestamp
            // Four ints give 16 bytes, matching the timestamp size of 16; the uuid case below
            // writes the same 16 bytes.
            req.writeInt (0);
            req.writeInt (0);
            req.writeInt (0);
            req.writeInt (0);
            break;

        case 1 :    // char
        case -8 :   // native char
            break;

        case -11 :  // uuid
            req.writeInt (0);
            req.writeInt (0);
            req.writeInt (0);
            req.writeInt (0);
            break;
    
        case -2 :   // bytes
            break;

        default:
            throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
        }
    }

    /**
     * Writes a complete int32 value in one call: type 4, size 4, then the value.
     */
    static public void writeIntTo (LNARequest req, int x)
        throws IOException
    {
        req.writeShort (4);
        req.writeInt   (4);
        req.writeInt   (x);
    }

    static public void writeStringTo (LNARequest req, String s)
        throws IOException
    {
        req.writeShort (1);
    
        // The size is the character count from length(); null writes -1 with no payload, and an
        // empty string writes 0.
        int size = (s != null)
                   ? s.length()
                   : -1;

        req.writeInt (size);

        if (size > 0)
            req.writeString (s);
    }

    static public void writeNullTermStringTo (LNARequest req, String s)
        throws IOException
    {
        // Uses the same header as writeStringTo, with the size still set to the character count,
        // but the payload goes through writeNullTermString.
        req.writeShort (1);
    
        int size = (s != null)
                   ? s.length()
                   : -1;

        req.writeInt (size);

        if (size > 0)
            req.writeNullTermString (s);
    }

    static public void writeBytesTo(LNARequest req, short type, 
                                                    byte[] bytes, int length)
    throws IOException
    {
        // Only the first length bytes are written; a length of zero or less writes just the
        // header, so -1 can be passed to mark null.
        req.writeShort (type);
        req.writeInt (length);
        if (length > 0)
            req.writeBytes (bytes, length);
    }

}
