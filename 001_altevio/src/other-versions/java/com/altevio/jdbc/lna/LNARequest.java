package com.altevio.jdbc.lna;

import com.altevio.io.PacketOutputStream;
import com.altevio.jdbc.common.CharacterEncoding;
import com.altevio.jdbc.common.Encoding;
import com.altevio.jdbc.common.LocalStrings;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Request buffer with a 30-byte header slot at the front; the header is filled in only when the
 * request is sent. Every value goes through DataOutputStream, so multi-byte numbers are
 * big-endian.
 */
public final class LNARequest extends DataOutputStream
                              implements CharacterEncoding
{
    private int        d_function;
    private short      d_requestNumber;
    private short      d_nextRequest;
    private Encoding   d_encoding;
    private PacketOutputStream d_buffer;

    private final static int DEF_BUF_SIZE = 128;


    public LNARequest( LNAObject requestor)
    {
        super(null);
        this.d_encoding = requestor.getEncodingObject();
        this.d_buffer = new PacketOutputStream(DEF_BUF_SIZE);
        // DataOutputStream needs a stream at construction, so the packet buffer is installed
        // afterwards through the inherited out field; from here on every write lands in d_buffer.
        this.out = this.d_buffer;
        // Leaves room for the header that updateHeader writes at send time, so body writes start
        // at offset 30.
        skipHeader();
    }


    public LNARequest( LNAObject requestor, int bufferCapacity)
    {
        super(null);
        this.d_encoding = requestor.getEncodingObject();
        this.d_buffer = new PacketOutputStream(bufferCapacity);
        this.out = this.d_buffer;
        skipHeader();
    }


    public int getFunction()
    {
        return this.d_function;
    }


    public void setFunction( int function)
    {
        this.d_function = function;
    }


    public short getRequestNumber()
    {
        return this.d_requestNumber;
    }


    public void setRequestNumber( short requestNumber)
    {
        this.d_requestNumber = requestNumber;
    }


    public short getNextRequest()
    {
        return this.d_nextRequest;
    }


    public void setNextRequest( short nextRequest)
    {
        this.d_nextRequest = nextRequest;
    }


    /**
     * Get the data output stream for this session
     */
    public DataOutput getDataOutput()
    {
        return this;
    }


    /**
     * Get the current logical position in the request buffer.
     */
    public int getPosition()
    {
        return this.d_buffer.position();
    }


    /**
     * Move the logical position to the end of the request buffer.
     */
    public void seekToEnd()
    {
        this.d_buffer.seekToEnd();
    }


    /**
     * Move the logical position of the buffer to a position (Note: this
     * location is absolute from the beginning of the buffer).
     */
    public void seek( int position)
    {
        this.d_buffer.seek( position);
    }


    /**
     * Write a java.sql.Time object to the session as three shorts representing the
     * hour, minute and second.  Any Time.getTime() value is capable of being sent
     * since the time portion of the date is effectively zeroed out by only sending
     * part of the time information.
     *
     * @param    value    the time value to send
     */
    public void writeTime( Time value) throws IOException
    {
        // Fields are taken in the JVM default time zone; the date part of value is not sent.
        Calendar day = Calendar.getInstance();
        day.setTime( value);

        writeShort( (short) day.get( Calendar.HOUR_OF_DAY));
        writeShort( (short) day.get( Calendar.MINUTE));
        writeShort( (short) day.get( Calendar.SECOND));
    }


    /**
     * Write a java.sql.Date object to the session as three shorts representing the
     * year, month, and day.  Any Date.getTime() value is capable of being sent since
     * the time portion of the date is effectively zeroed out by only sending date
     * information.
     *
     * @param    value    the date value to send
     */
    public void writeDate( Date value) throws IOException
    {
        Calendar day = Calendar.getInstance();
        day.setTime( value);

        writeShort( (short) day.get( Calendar.YEAR));
        // Calendar months are 0-based and the wire uses 1 to 12, so January goes out as 1;
        // readDate subtracts the 1 again.
        writeShort( (short) (day.get( Calendar.MONTH) + 1));
        writeShort( (short) day.get( Calendar.DAY_OF_MONTH));
    }


    /**
     * Write a java.sql.Timestamp object to the session as six shorts representing the
     * year, month, day, hour, minute, and second, plus an int representing fractional
     * seconds.
     *
     * @param    value    the timestamp value to send
     */
    public void writeTimestamp( Timestamp value) throws IOException
    {
        Calendar day = Calendar.getInstance();
        day.setTime( value);

        writeShort( (short) day.get( Calendar.YEAR));
        writeShort( (short) (day.get( Calendar.MONTH) + 1));
        writeShort( (short) day.get( Calendar.DAY_OF_MONTH));
        writeShort( (short) day.get( Calendar.HOUR_OF_DAY));
        writeShort( (short) day.get( Calendar.MINUTE));
        writeShort( (short) day.get( Calendar.SECOND));
        // getNanos is 0 to 999,999,999, which fits an int; the calendar's millisecond field is not
        // sent separately.
        writeInt( value.getNanos());
    }


    /**
     * Write a GUID to the session as 16 individual bytes.
     *
     * @param    value    the GUID value to be sent
     */
    public void writeGUID( String value) throws IOException
    {
        int pos = 0;
        String origGUID = value;
        // Bytes keep the text order: "00112233-..." starts 0x00, 0x11, 0x22, 0x33.
        byte[] byt = new byte[16];

        try
        {
            // The 36-character check runs before the hyphens are removed. A null value fails here
            // with NullPointerException, not with the IOException below.
            if( value.length() != 36)
            {
                throw new NumberFormatException();
            }

            // strip out the '-' signs
            value = value.replaceAll( "-","");

            // convert 2 characters at a time to numbers
            for( int i = 0; i < value.length(); i += 2) {
                // Guards an odd digit count so substring never runs past the end.
                if( i + 2 > value.length() )
                {
                    throw new NumberFormatException();
                }

                // convert the hex digits to an integer
                int hexNum = Integer.parseInt( value.trim().substring(i, i + 2), 16);

                // store the byte in the array and move to the next array slot
                byt[pos++] = new Integer( hexNum).byteValue();
            }
        } catch( NumberFormatException ex) {
            // Every parse failure becomes an IOException carrying the original text, hyphens
            // included.
            throw new IOException ( LocalStrings.ERR_SQL_INVALID_GUID_STRING +
                                    ": " + origGUID );
        }

        // write out the 16 byte byte array
        write( byt, 0, byt.length);
    }

    /**
     * Write a string to the session.
     *
     * @param    value    a string to be sent
     */
    public void writeString( String value) throws IOException
    {
        writeString( value, getEncoding());
    }


    /**
     * Write a string to the session prefixed with the length and terminated by a
     * null (1-byte) character.
     *
     * @param    value    the string to be sent
     */
    public void writeNullTermString( String value) throws IOException
    {
        writeNullTermString( value, getEncoding());
    }


    /**
     * Write a string to the session interpreting the string as the specified
     * encoding (not the connection's encoding).
     *
     * @param    value    the string to be sent
     * @param    encoding    the encoding of the string to be converted to a byte array
     */
    public void writeString( String value, String encoding) throws IOException
    {
        // send NULL string as INT length == -1
        if( value == null )
        {
            // For non-null values the length counts encoded bytes, not chars, and an empty string
            // goes out as 0, so it stays distinct from null.
            writeInt( -1);
            return;
        }

        // convert the string to an array of bytes using specified encoding
        byte[] byt = value.getBytes( encoding);

        // send the length of the string
        writeInt( byt.length);

        // send the string
        write( byt, 0, byt.length);
    }


    /**
     * Write a string to the session interpreting the string as the specified
     * encoding (not the connection's encoding).  This string is prefixed with
     * an integer indicating the length of the string including the null
     * terminator and terminated with a null (single byte) terminator.
     *
     * @param    value    the string to be sent
     * @param    encoding    the encoding of the string to be converted to a byte array
     */
    public void writeNullTermString( String value, String encoding) throws IOException
    {
        // send NULL string as INT length == -1
        if( value == null )
        {
            // The prefix counts the terminator: "abc" goes out as length 4, then a, b, c and one
            // zero byte.
            writeInt( -1);
            return;
        }

        // convert the string to an array of bytes using specified encoding
        byte[] byt = value.getBytes( encoding);

        // send the length of the string
        writeInt( byt.length+1);

        // write the array
        write( byt, 0, byt.length);

        // send the null terminator
        write( '\0');
    }


    /**
     * Write a binary blob to the session.
     *
     * @param    value    a binary BLOB object
     */
    public void writeBytes( byte[]value) throws IOException
    {
        // send NULL byte array as INT len == 0
        if( value == null )
        {
            // Null and an empty array both go out as length 0, so the receiver cannot tell them
            // apart.
            writeInt( 0);
            return;
        }

        // send the length of the byte array
        writeInt( value.length);

        // send the byte array
        write( value, 0, value.length);
    }


    /**
     * Write a binary blob to the session.
     *
     * @param    value    a binary BLOB object
     */
    public void writeBytes( byte[]value, int len) throws IOException
    {
        // send NULL byte array as INT len == 0
        if( value == null || len <= 0 )
        {
            // As in the one-argument form, a len of 0 or less is sent as length 0.
            // A len beyond value.length fails in write with IndexOutOfBoundsException.
            writeInt( 0);
            return;
        }

        // send the length of the byte array
        writeInt( len);

        // send the byte array
        write( value, 0, len);
    }


    /**
     * Write a BigDecimal to the session.
     *
     * @param    value    a BigDecimal object
     */
    public void writeBigDecimal( BigDecimal value) throws IOException
    {
        // BigDecimal.toString may use exponent notation such as 1E+10, and the text goes out in
        // the connection encoding. A null value throws NullPointerException.
        writeString( value.toString());
    }


    /**
     * Write a Numeric object to the session.
     *
     * @param    value    a String containing a numeric (represented by 19 bytes)
     */
    public void writeNumeric( String value) throws IOException
    {
        // Layout: [0] precision, [1] scale, [2] sign (1 positive, 0 negative), [3..18] the
        // unscaled magnitude, least significant byte first. A null value sends 19 zero bytes.
        byte[] num = new byte[19];

        // ignore null values
        if( value != null )
        {
            BigInteger bi;
            // Precision counts every character, so leading zeros count too: "007" gives 3. An
            // empty string fails at charAt(0).
            int precision = value.length();
            int scale = 0;
            boolean isPositive = true;

            // is this a negative number?
            if( value.charAt( 0) == '-' )
            {
                isPositive = false;
                precision-=1;
                value = value.substring( 1, value.length());
            }

            // record sign of number
            num[2] = (byte) (isPositive ? 1 : 0);

            // detect if value is fractional
            int idx = value.indexOf( ".");
            if( idx >= 0 )
            {
                // the period does not count toward the precision
                precision-=1;

                // set the scale based on the number of digits past the period
                scale = (value.length() - 1) - idx;

                // remove the period
                StringBuffer sb = new StringBuffer( value);
                value = sb.substring( 0, idx) +
                        sb.substring( idx+1, value.length());
            }

            // record precision and scale
            num[0] = (byte) precision;
            num[1] = (byte) scale;

            // "-12.34" arrives here as precision 4, scale 2, sign 0 and digits "1234". That is
            // 0x04D2, stored as num[3]=0xD2, num[4]=0x04.
            bi = new BigInteger( value);
            value = bi.toString( 16);
            // Pads to an even digit count so the loop reads whole byte pairs. Without it, "4d2"
            // would split into "d2" and a one-digit tail, and substring would throw.
            if( value.length() % 2 != 0 )
            {
                value = "0" + value;
            }

            // store the bytes least significant first, starting at index 3
            int pos = 3;
            // Only 16 bytes fit in num[3..18]; a larger magnitude runs past the array.
            for( int i = value.length(); i > 0; i-=2 )
            {
                String ch = value.substring( i-2, i);
                num[ pos] = (byte) Integer.parseInt( ch, 16);
                pos++;
            }
        }

        //Send num array to DB, always of length 19
        write( num, 0, num.length);
    }


    /**
     * Write a BigInteger to the session.
     *
     * @param    value    a String containing a BigInteger value
     */
    public void writeBigInteger( String value) throws IOException
    {
        writeString( value);
    }


    public void writeTo( OutputStream out) throws IOException
    {
        // The header is written at send time because the session sets the request number and next
        // request just before calling this.
        updateHeader();
        this.d_buffer.writeTo( out);
        out.flush();
    }



    /**
     * Return the name of the character encoding scheme currently in use.
     */
    public String getEncoding()
    {
        return this.d_encoding.toString();
    }


    /**
     * Return the Encoding object associated with this object.  This object is
     * used internally by the driver and is exposed for the convenience of
     * out-of-package I/O classes.
     */
    public Encoding getEncodingObject()
    {
        return this.d_encoding;
    }


    /**
     * Set the name of the character encoding scheme to be used by this session.
     *
     * @param    encoding    the name of a character encoding scheme recognized by the JVM
     */
    public void setEncoding( String encoding)
    {
        this.d_encoding.setEncoding( encoding);
    }


    /**
     * Reinitialize this LNA request so that it can be used again.
     */
    public void reinit()
    {
        // Restores the state the constructor left: an empty body after the reserved header. The 30
        // must match skipHeader and the field sizes written in updateHeader.
        this.d_buffer.reset();
        this.d_buffer.seek( 30);
    }


    /**
     * Resize a string so that it will fit in the allocated space.  Characters
     * are removed from the end until the encoded string fits, so multi-byte
     * characters are never split.
     *
     * @param    s    the string to be fit into the byte array
     * @param    maxBytes    the maximum number of bytes the string should consume
     */
    public String resizeStringToFit( String s, int maxBytes) throws IOException
    {
        String encoding = this.d_encoding.getEncoding();

        // first pass, if String in non-Latin, the length of String can be
        // less than the # of bytes needed to store the String
        if( s.length() > maxBytes )
        {
            // A string with more chars than maxBytes cannot fit when each char takes at least one
            // byte, so it is cut first and the loop has less to do.
            s = s.substring( 0, maxBytes);
        }

        // is the String too big for the size of the data item?
        byte[] b = s.getBytes( encoding);
        // Drops one char per pass and re-encodes the rest; a maxBytes of 0 ends with the empty
        // string.
        while( b.length > maxBytes )
        {
            // String is too big for the input parameter; resize by 1 char and retest
            s = s.substring( 0, s.length() - 1);
            b = s.getBytes( encoding);
        }

        return s;
    }


    // Reserves N bytes for the header which is written when the request is written to its buffer
    private void skipHeader()
    {
        // 30 is what updateHeader writes: five ints and five shorts, 20 + 10 bytes.
        this.d_buffer.seek( 30);
    }


    // Writes the packet header fields at the start of the buffer, then returns to the end
    private void updateHeader() throws IOException
    {
        // The header overwrites the reserved slot in place; the order and width of these writes
        // are the header layout.
        d_buffer.seek( 0);
        int dataSize = this.d_buffer.size();
        // For a size of 40 (30 header + 10 body), both length fields carry 24.
        int length = dataSize - 16;

        // Write the packet header
        writeInt( 666000666);
        writeInt( dataSize);
        writeShort( (short) 0);
        writeShort( (short) 0);
        writeInt( length);
        writeInt( length);
        writeInt( this.d_function);
        writeShort( this.d_requestNumber);
        writeShort( this.d_nextRequest);
        writeShort( (short) 0);

        // Back to the end so later writes append after the body instead of overwriting it.
        this.d_buffer.seekToEnd();
    }
}
