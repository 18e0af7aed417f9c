/*
 * Converts typed values to and from the LNA stream, where a value is sent as a short type code,
 * then an int size, then the payload. readFrom takes the type code (or reads it first) and the
 * size, then picks a payload reader by type. readBytesFrom copies string or binary payloads into a
 * caller's buffer instead of building an object. writeTo either infers the code from the value's
 * Java class or takes it explicitly, then sends null values to writeAsNull and all others to
 * writeSizeAndValue, which writes the size and payload. The convenience writers produce the same
 * three-part layout directly for ints, strings and byte arrays.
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

final public class VarData
{
    //----------------------------------------------------------------------------
    //  Handlers for LNA/LNI data types (reading and writing typed values)
    //----------------------------------------------------------------------------
    static public Object readFrom( LNAResponse dp )
        throws IOException
    {
        // The type code comes before the size, so it must be read first; the two-argument overload
        // serves callers that have already read it.
        short type = dp.readShort();
        return readFrom( dp, type );
    }
    static public Object readFrom( LNAResponse dp, short type )
        throws IOException
    {
        //  LNI PLATFORM: Read Size of Value
        int size = dp.readInt();
        switch ( type )
        {
            //  Integer Types
            case 5:
            case -15:  return new Short( dp.readShort() );
            case 4:
            case -16:  return new Integer( dp.readInt() );
            // Unsigned readers return a wider box so the value stays non-negative: an unsigned
            // 16-bit 65535 comes back as Integer 65535, and an unsigned 32-bit value comes back as
            // a Long.
            case -17:  return new Integer( dp.readUnsignedShort() );
            case -18:  return new Long( dp.readUnsignedInt() );
            // writeTo maps a BigInteger to this code, and writeSizeAndValue sends it as 8 bytes
            // through longValue.
            case -27:  return dp.readUnsignedLong();
            case -6:
            case -26:  return new Byte( dp.readByte() );
            // The unsigned byte is widened to Short, so values 128 to 255 do not read back as
            // negative.
            case -28:  return new Short( (short) dp.readUnsignedByte() );
            case -25:  return new Long( dp.readLong() );

            //  Floats and Doubles
            case 7:    return new Float( dp.readFloat() );
            case 8:    return new Double( dp.readDouble() );

            //  Boolean
            case -7:   return new Boolean( dp.readBoolean() );

            //  Date/Time
            case 9:    return dp.readDate();
            case 10:   return dp.readTime();
            case 11:   return dp.readTimestamp();

            //  String Types (a size of -3 marks null terminated data)
            case 1:
                // A size of -3 means the length is not given up front, and the string is read up
                // to its terminator.
                if ( size == -3 )
                    return dp.readNullTermString();
                // A size of zero, or a negative size other than -3 (such as the -1 that
                // writeAsNull sends), returns null, so an empty string and a null both read back
                // as null.
                if ( size > 0 ) {
                    // The cut is at the first null, not the last: "ab\0c\0" becomes "ab", while
                    // "ab\0c" is kept whole because it does not end in a null.
                    String str = dp.readString();
                    //  Data ending in a null terminator is cut at its first null
                    return ( str.endsWith( "\0" ) ? str.substring( 0, str.indexOf( '\0' ) ) : str );
                }
                return null;

            //  Binary data
            case -2:
                // Binary data is read for a positive size or the -3 marker; any other size yields
                // null, and nothing is read after the size.
                return ( size > 0 || size == -3 ? dp.readBytes() : null );

            //  GUID
            case -11:
                return new String( dp.readGUID(size) );

            default: break;
        }
        // An unknown type code reaches this point after its size has already been read.
        throw new IOException( LocalStrings.ERR_LNA_INVALID_DATA_TYPE );
    }
    /**
     * Returns the usable byte count written into the caller's array, 0 for an empty or other
     * non-positive size, or -1 for null.
     */
    static public int readBytesFrom( LNAResponse dp, byte[] bytes )
        throws IOException
    {
        //  Although this method also reads binary data
        //   the common use case is for reading strings from the server

        int size = 0;
        // Only string and binary codes are accepted; any other code throws before the size is
        // read.
        short type = dp.readShort();
        switch ( type )
        {
            case 1:
            case -2:
                break;
            default:
                throw new IOException( LocalStrings.ERR_LNA_INVALID_DATA_TYPE );
        }

        //  LNA HEADER: Read Size of Value
        size = dp.readInt();

        int len = 0;
        // Non-positive sizes other than -3 carry no length word and no payload, so nothing more is
        // read; -1 gives a -1 result and the rest give 0.
        if ( size <= 0 && size != -3 ) {
            //  Null data is indicated by -1
            if ( size == -1 ) {
                len = -1;
            }
        }
        else
        {
            //  LNA HEADER: Read Actual Length
            int actual = dp.readInt();

            //  A size of -3 marks null terminated data; the terminator is not read
            len = size;
            // With -3 the actual length counts the terminator: actual 6 gives len 5, so five bytes
            // are copied and the skip consumes the sixth.
            if ( size == -3 ) {
                len = actual - 1;
            }
            dp.readBytes( bytes, len );
            // Skipping actual - len leaves the stream at the next value whether or not the
            // declared size matches the actual length; when they match, nothing is skipped.
            dp.skipBytes( actual - len );

            //  Remove null terminator in data buffer (not essential)
            if ( type == 1 && len > 0 && bytes[len - 1] == 0 ) {
                // A 4-byte string payload ending in 0 returns 3; binary payloads keep trailing
                // zero bytes because the check applies only to type 1.
                --len;
            }
        }
        return len;
    }

    //  Write routine defaults to sending String data (type 1)
    static public void writeTo( LNARequest dp, Object val )
        throws IOException
    {
        int type;
        // null, String and Reader all map to type 1; a null then goes out through writeAsNull,
        // while a Reader reaches the non-String branch of writeSizeAndValue, which sends size -2
        // with no data. Any class not listed here throws before anything is written.
        if ( val == null || val instanceof String || val instanceof Reader )
            type = 1;
        else if ( val instanceof BigInteger)
            type = -27;
        else if ( val instanceof Long)
            type = -25;
        else if ( val instanceof Integer)
            type = 4;
        else if ( val instanceof Short)
            type = 5;
        else if ( val instanceof Float)
            type = 7;
        else if ( val instanceof Double)
            type = 8;
        else if ( val instanceof Time)
            type = 10;
        else if ( val instanceof Timestamp)
            type = 11;
        else if ( val instanceof Date)
            type = 9;
        else if ( val instanceof byte[] || val instanceof InputStream )
            type = -2;
        else if ( val instanceof Boolean)
            type = -7;
        else if ( val instanceof Byte )
            type = -6;
        else
            throw new IOException( LocalStrings.ERR_LNA_INVALID_DATA_TYPE );
        // Only the code is chosen here; the explicit-type overload does all the writing, so both
        // paths send the same bytes for the same code.
        writeTo( dp, (short) type, val );
    }
    static public void writeTo( LNARequest dp, short type, Object val )
        throws IOException
    {
        // writeAsNull writes the type code itself, so it is written only once on either branch.
        if ( val == null ) {
            writeAsNull( dp, type );
        } else {
            dp.writeShort( type );
            writeSizeAndValue( dp, type, val );
        }
    }
    /**
     * Writes the size and the payload but not the type code, so the caller must already have sent
     * the code. A Boolean is accepted for the 2-, 4- and 8-byte integer codes, the float and
     * double codes and the string code, and is sent as 1 or 0.
     */
    static public void writeSizeAndValue( LNARequest dp, short type, Object val )
        throws IOException
    {
        //  send LNA length prefix and value
        switch ( type )
        {
            //  BOOLEAN - Send LNA length prefix and value
            case -7:
                dp.writeInt( 1 );
                dp.writeBoolean( (Boolean) val );
                break;

            //  INTEGERS
            //  Send LNA length prefix and value
            case 5:
            case -17:
            case -15:
                // shortValue keeps only the low 16 bits, so 70000 is sent as 4464.
                dp.writeInt( 2 );
                if ( val instanceof Boolean )
                    dp.writeShort( ( (Boolean) val ).booleanValue() ? (short)1 : (short)0 );
                else
                    dp.writeShort( ( (Number) val ).shortValue() );
                break;

            case -6:
            case -26:
            case -28:
                // byteValue keeps the low 8 bits, so 300 is sent as 44.
                dp.writeInt( 1 );
                dp.writeByte( ( (Number) val ).byteValue() );
                break;

            case 4:
            case -18:
            case -16:
                // Code -18 is read back unsigned but written through intValue, so 3000000000L goes
                // out as its low 32 bits and reads back as 3000000000.
                dp.writeInt( 4 );
                if ( val instanceof Boolean )
                    dp.writeInt( ( (Boolean) val ).booleanValue() ? (int)1 : (int)0 );
                else
                    dp.writeInt( ( (Number) val ).intValue() );
                break;
            case -27:
            case -25:
                // A BigInteger under -27 is sent through longValue, which keeps its low 64 bits.
                dp.writeInt( 8 );
                if ( val instanceof Boolean )
                    dp.writeLong( ( (Boolean) val ).booleanValue() ? 1 : 0 );
                else
                    dp.writeLong( ( (Number) val ).longValue() );
                break;

            case 7:
                dp.writeInt( 4 );
                if ( val instanceof Boolean )
                    dp.writeFloat( ( (Boolean) val ).booleanValue() ? 1 : 0 );
                else
                    dp.writeFloat( ( (Number) val ).floatValue() );
                break;

            case 8:
                dp.writeInt( 8 );
                if ( val instanceof Boolean )
                    dp.writeDouble( ( (Boolean) val ).booleanValue() ? 1 : 0 );
                else
                    dp.writeDouble( ( (Number) val ).doubleValue() );
                break;

            //  Send LNA length prefix and value
            case 9:
                // Date and time payloads are 6 bytes, the same width as the int plus short that
                // writeAsNull sends for their null form; the 16-byte timestamp matches four ints.
                dp.writeInt( 6 );
                dp.writeDate( (Date) val );
                break;

            case 10:
                dp.writeInt( 6 );
                dp.writeTime( (Time) val );
                break;

            case 11:
                dp.writeInt( 16 );
                dp.writeTimestamp( (Timestamp) val );
                break;

            //  Send LNA length prefix and GUID
            case -11:
                dp.writeInt( 16 );
                dp.writeGUID( val.toString() );
                break;

            case 1:
                if ( val instanceof Boolean )
                    val = ( (Boolean) val ).booleanValue() ? "1" : "0";

                if ( val instanceof String ) {
                    // The size is the length in bytes in the stream's encoding, not the character
                    // count: "é" under UTF-8 has size 2.
                    byte[] buff = ( (String) val ).getBytes( dp.getEncoding() );
                    int len = buff.length;
                    dp.writeInt( len );
                    // An empty string sends size 0 and no bytes, which readFrom turns back into
                    // null.
                    if ( len > 0 ) {
                        dp.writeString( (String) val );
                    }
                } else {
                    // A non-String value here, such as a Reader from writeTo, sends size -2 with
                    // no data, unlike the -1 that marks null.
                    dp.writeInt( -2 );
                }
                break;

            //  SPECIAL: Send LNA length prefix and byte array
            case -2:
                if ( val instanceof byte[] ) {
                    int len = ((byte[]) val).length;
                    dp.writeInt( len );
                    if ( len > 0 ) {
                        dp.writeBytes( (byte[]) val );
                    }
                } else {
                    // An InputStream or other non-array value likewise sends size -2 with no data.
                    dp.writeInt( -2 );
                }
                break;

            default:
                throw new IOException( LocalStrings.ERR_LNA_INVALID_DATA_TYPE );
        }
    }
    /**
     * Null is sent as size -1, but fixed-width types still get a zero payload of their normal
     * width, because readFrom reads that width whatever the size is. String and binary codes send
     * no payload, matching the null that readFrom returns for size -1.
     */
    static public void writeAsNull( LNARequest dp, short type )
        throws IOException
    {
        //  Send LNI Datatype, LNI length prefix (-1) and null data (if required)
        dp.writeShort( type );
        dp.writeInt( -1 );
        switch ( type )
        {
            case -7:
                dp.writeBoolean( false );
                break;
            case 5:
            case -17:
            case -15:
                dp.writeShort( (short)0 );
                break;
            case 4:
            case -18:
            case -16:
                dp.writeInt( 0 );
                break;
            case -27:
            case -25:
                dp.writeLong( 0 );
                break;
            case -6:
            case -26:
            case -28:
                dp.writeByte( 0 );
                break;
            case 7:
                dp.writeFloat( (float) 0.0 );
                break;
            case 8:
                dp.writeDouble( 0.0 );
                break;
            case 9:
                // A zero int plus a zero short fill the 6 bytes of a date or time payload.
                dp.writeInt( 0 );
                dp.writeShort( (short) 0 );
                break;
            case 10:
                dp.writeInt( 0 );
                dp.writeShort( (short) 0 );
                break;
            case 11:
                // Four zero ints fill the 16-byte timestamp and GUID payloads.
                dp.writeInt( 0 );
                dp.writeInt( 0 );
                dp.writeInt( 0 );
                dp.writeInt( 0 );
                break;
            case -11:
                dp.writeInt( 0 );
                dp.writeInt( 0 );
                dp.writeInt( 0 );
                dp.writeInt( 0 );
                break;
            case 1:
            case -2:
                //  No data for empty string or binary
                break;
            default:
                throw new IOException( LocalStrings.ERR_LNA_INVALID_DATA_TYPE );
        }
    }

    //----------------------------------------------------------------------------
    //  Convenience writers for LNA/LNI data types
    //----------------------------------------------------------------------------
    static public void writeIntTo( LNARequest dp, int val )
        throws IOException
    {
        //  Send the Data as a 4 byte integer
        dp.writeShort( 4 );
        // Type code 4 and size 4 come before the value, the same bytes writeTo produces for an
        // Integer.
        dp.writeInt( 4 );
        dp.writeInt( val );
    }
    static public void writeStringTo( LNARequest dp, String str )
        throws IOException
    {
        dp.writeShort( 1 );
        // The size is str.length(), the character count; null sends -1 and an empty string sends
        // 0, both with no data.
        int len = (str == null ? -1 : str.length());
        dp.writeInt( len );
        if ( len > 0 )
            dp.writeString( str );
    }
    static public void writeNullTermStringTo( LNARequest dp, String str )
        throws IOException
    {
        dp.writeShort( 1 );
        // Same header as writeStringTo; only the payload writer differs.
        int len = (str == null ? -1 : str.length());
        dp.writeInt( len );
        if ( len > 0 )
            dp.writeNullTermString( str );
    }
    static public void writeBytesTo( LNARequest dp, short type, byte[] bytes, int len )
        throws IOException
    {
        // The caller picks the type code and how many leading bytes of the array are sent; a len
        // of 0 or less sends only the header, so -1 marks null.
        dp.writeShort( type );
        dp.writeInt( len );
        if ( len > 0 )
            dp.writeBytes( bytes, len );
    }

}
