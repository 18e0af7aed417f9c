package com.altevio.jdbc.lna;

import com.altevio.io.EndianDataInputStream;
import com.altevio.io.InterchangableByteArrayInputStream;
import com.altevio.jdbc.common.CharacterEncoding;
import com.altevio.jdbc.common.Encoding;
import com.altevio.util.misc.PTimestamp;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Reads a response payload from an in-memory copy filled by readPacketData, not from the socket.
 * Lengths read from the payload are checked against its size.
 */
public final class LNAResponse extends EndianDataInputStream
                               implements CharacterEncoding {

    private final static int MAX_ARRAY_SIZE = 256;

    private Encoding d_encoding;
    private LNAPacket d_lnaPacket;
    private boolean d_full = false;
    private Thread d_currentThread;
    private byte[] d_dataArray;
    private InterchangableByteArrayInputStream d_arrayStream;
    private EndianDataInputStream d_dataIn;

    public LNAResponse() {
        super( null);
        // Starts with a 256-byte array; readPacketData grows it for larger payloads and drops back
        // to this size afterwards.
        d_dataArray = new byte[MAX_ARRAY_SIZE];
        d_arrayStream = new InterchangableByteArrayInputStream( d_dataArray);
        d_dataIn = new EndianDataInputStream( d_arrayStream);
        this.in = d_dataIn;
    }

    public int getFunction() {
        // The packet accessors need setPacket first; before that they throw NullPointerException.
        return this.d_lnaPacket.getFunction();
    }

    public short getRequestNumber() {
        return this.d_lnaPacket.getRequestNumber();
    }

    public short getReturnCode() {
        return this.d_lnaPacket.getReturnCode();
    }

    public long getReadTime() {
        return this.d_lnaPacket.getReadTime();
    }

    /**
     * Get the data input stream for this session
     */
    public DataInput getDataInput() {
        return (DataInput)this.in;
    }

    /**
     * Return the name of the character encoding scheme currently in use.
     */
    public String getEncoding() {
        return this.d_encoding.toString();
    }

    /**
     * Return the Encoding object associated with this object.  This object is
     * used internally by the driver and is exposed for the convenience of
     * out-of-package I/O classes.
     */
    public Encoding getEncodingObject() {
        return this.d_encoding;
    }

    /**
     * Set the name of the character encoding scheme to be used by this session.
     *
     * @param    encoding    the name of a character encoding scheme recognized by the JVM
     */
    public void setEncoding( String encoding) {
        this.d_encoding.setEncoding( encoding);
    }

    /**
     * Associate this response object with an LNARequest object, taking over
     * the request's encoding object.
     *
     * @param    request    the request to associate this response with
     */
    public void associateWithRequest( LNARequest request) {
        // Shares the request's Encoding object rather than copying it, so setEncoding on either
        // side changes both. This must run before the no-argument string readers, which use
        // d_encoding.
        this.d_encoding = request.getEncodingObject();
    }

    /**
     * Read a java.sql.Time object from the session as three shorts representing the
     * hour, minute and second.
     */
    public Time readTime() throws IOException {
        Calendar day = Calendar.getInstance();
        // clear() leaves the date at the epoch day and milliseconds at zero, so only the time of
        // day carries information.
        day.clear();
        day.set( Calendar.HOUR_OF_DAY, readShort());
        day.set( Calendar.MINUTE, readShort());
        day.set( Calendar.SECOND, readShort());

        return new Time( day.getTime().getTime());
    }


    /**
     * Read a java.sql.Date object from the session as three shorts representing the
     * year, month, and day.
     */
    public Date readDate() throws IOException {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set( Calendar.YEAR, readShort());
        // Undoes the +1 the wire uses for months: 1 becomes Calendar's January (0).
        day.set( Calendar.MONTH, readShort()-1);
        day.set( Calendar.DAY_OF_MONTH, readShort());

        return new Date( day.getTime().getTime());
    }


    /**
     * Read a java.sql.Timestamp object from the session as six shorts representing the
     * year, month, day, hour, minute, and second, plus an int representing fractional
     * seconds.
     */
    public Timestamp readTimestamp() throws IOException {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set( Calendar.YEAR, readShort());
        day.set( Calendar.MONTH, readShort()-1);
        day.set( Calendar.DAY_OF_MONTH, readShort());

        short hour = readShort();
        day.set( Calendar.HOUR_OF_DAY, hour);
        day.set( Calendar.MINUTE, readShort());
        day.set( Calendar.SECOND, readShort());

        // DB returns timestamps with nanoseconds precision.  We must
        // convert it to milliseconds for java.
        day.set( Calendar.MILLISECOND, readInt()/1000000);

        // Nanos become milliseconds by truncation: 123,456,789 ns gives 123 ms. The second
        // argument is the shift between the hour sent and the hour the calendar resolved. It is
        // non-zero when that hour does not exist in the default zone, such as 1 in a
        // daylight-saving gap.
        return new PTimestamp( day.getTime().getTime(), day.get( Calendar.HOUR_OF_DAY)-hour);
    }


    /**
     * Read individual bytes from the session and return them as a GUID string.
     *
     * @param    size    the number of bytes to read
     */
    public String readGUID( int size) throws IOException {
        byte[] byt = readBytes( size);
        StringBuffer guid = new StringBuffer();

        for( int i = 0; i < byt.length; i++ )
        {
            // create a string digit in hex
            String s = Integer.toHexString( 0x100 + (byt[i] & 0xFF)).substring( 1);
            // Adding 0x100 forces three hex digits, so substring(1) always leaves two: byte 0x0A
            // gives "10a", then "0a", stored as "0A".
            guid.append( s.toUpperCase());

            // format this 16 byte GUID as nnnnnnnn-nnnn-nnnn-nnnn-nnnnnnnnnnnn
            if( i == 3 || i == 5 || i == 7 || i == 9 )
            {
                // For 16 bytes this yields 8-4-4-4-12 groups; other sizes get hyphens at the same
                // byte indexes.
                guid.append( '-');
            }
        }

        return guid.toString();
    }


    /**
     * Read a string from the session.
     */
    public String readString() throws IOException {
        return readString( getEncoding());
    }


    /**
     * Read a null-terminated string from the session.  The length of the string is
     * determined by the position of the first null character in the string.
     */
    public String readNullTermString() throws IOException {
        return readNullTermString( getEncoding());
    }


    /**
     * Read a string from the session interpreting the string as the specified
     * encoding (not the connection's encoding).
     *
     * @param    encoding    the encoding of the string to be converted to a byte array
     */
    public String readString( String encoding) throws IOException {
        // A length of -1, which the writer uses for null, fails checkLength with an IOException
        // instead of returning null.
        int len = readInt();
        checkLength( len);

        // read the char array
        byte[] buf = new byte[len];
        this.readFully( buf);

        // convert the data to a string using the specified encoding
        if( encoding == null )
        {
            // With no encoding name, the platform default charset decodes.
            return new String( buf);
        }
        else
        {
            return new String( buf, encoding);
        }
    }


    /**
     * Read a null-terminated string from the session interpreting the string as the
     * specified encoding (not the connection's encoding).
     *
     * @param    encoding    the encoding of the string to be converted to a byte array
     */
    public String readNullTermString( String encoding) throws IOException {
        String str = readString( encoding);

        // remove null terminator from string
        int idx = str.indexOf( '\0');
        if( idx >= 0 )
        {
            // Cuts at the first zero char, so text after an embedded NUL is lost; a string without
            // one comes back whole.
            str = str.substring( 0, idx);
        }

        return str;
    }


    /**
     * Read a binary blob from the session.
     */
    public byte[] readBytes() throws IOException {
        int len = readInt();
        checkLength( len);

        byte[] buf = new byte[len];
        this.readFully( buf);

        return buf;
    }

    /**
     * Read a binary blob from the session.
     *
     * @param    len    the number of bytes to read
     */
    public byte[] readBytes( int len) throws IOException {
        checkLength( len);
        byte[] buf = new byte[len];
        this.readFully( buf);

        return buf;
    }

    /**
     * Read a binary blob from the session.
     *
     * @param    buf    the buffer to fill
     * @param    len    the number of bytes to read
     */
    public void readBytes( byte[] buf, int len) throws IOException {
        // No checkLength here; a len beyond buf.length throws IndexOutOfBoundsException.
        this.readFully( buf, 0, len);
    }

    /**
     * Read a BigDecimal from the session.
     */
    public BigDecimal readBigDecimal() throws IOException {
        // Decoded as US-ASCII regardless of the connection encoding.
        return new BigDecimal (readString( "US-ASCII"));
    }

    /**
     * Read a Numeric from the session.
     *
     * @param    size    the number of bytes to read
     */
    public BigDecimal readNumeric( int size) throws IOException {
        // size must be at least 19, since bytes 0 to 18 are indexed below; extra bytes are read
        // but ignored. Byte 0, the precision, is not used.
        checkLength( size);
        byte[] num = new byte[size];

        byte scale, sign;
        BigInteger unscaledValue;
        BigDecimal bigDec;

        //Read the Numeric.
        num = readBytes( num.length);
        scale = (byte) num[1];
        // Only 0 means negative; writeNumeric sends 1 for positive.
        sign = (byte) num[2];

        // bytes 3..18 hold the unscaled value, least significant byte first
        BigInteger b18 = BigInteger.valueOf( (long) num[18]&0xFF).shiftLeft(120);
        BigInteger b17 = BigInteger.valueOf( (long) num[17]&0xFF).shiftLeft(112);
        BigInteger b16 = BigInteger.valueOf( (long) num[16]&0xFF).shiftLeft(104);
        BigInteger b15 = BigInteger.valueOf( (long) num[15]&0xFF).shiftLeft(96);
        BigInteger b14 = BigInteger.valueOf( (long) num[14]&0xFF).shiftLeft(88);
        BigInteger b13 = BigInteger.valueOf( (long) num[13]&0xFF).shiftLeft(80);
        BigInteger b12 = BigInteger.valueOf( (long) num[12]&0xFF).shiftLeft(72);
        BigInteger b11 = BigInteger.valueOf( (long) num[11]&0xFF).shiftLeft(64);
        BigInteger b10 = BigInteger.valueOf( (long) num[10]&0xFF).shiftLeft(56);
        BigInteger  b9 = BigInteger.valueOf( (long)  num[9]&0xFF).shiftLeft(48);
        BigInteger  b8 = BigInteger.valueOf( (long)  num[8]&0xFF).shiftLeft(40);
        BigInteger  b7 = BigInteger.valueOf( (long)  num[7]&0xFF).shiftLeft(32);
        BigInteger  b6 = BigInteger.valueOf( (long)  num[6]&0xFF).shiftLeft(24);
        BigInteger  b5 = BigInteger.valueOf( (long)  num[5]&0xFF).shiftLeft(16);
        BigInteger  b4 = BigInteger.valueOf( (long)  num[4]&0xFF).shiftLeft(8);
        // With num[3]=0xD2, num[4]=0x04 and scale 2, the result is 12.34.
        BigInteger  b3 = BigInteger.valueOf( (long)  num[3]&0xFF);

        // OR all the shifted bytes together
        unscaledValue = b18.or(b17).or(b16).or(b15).or(b14).or(b13).or(b12).
                        or(b11).or(b10).or(b9).or(b8).or(b7).or(b6).or(b5).
                        or(b4).or(b3);

        //construct (unscaled) Pervasive Decimal representation in BigDecimal format
        bigDec = new BigDecimal( unscaledValue, scale);

        // a sign byte of 0 marks a negative value
        return sign==0?bigDec.negate():bigDec;
    }


    public void setPacket( LNAPacket p) {
        this.d_lnaPacket = p;
    }

    public synchronized boolean isFull() {
        return this.d_full;
    }

    public void setCurrentThread() {
        this.d_currentThread = Thread.currentThread();
    }

    public void interrupt() {
        // Interrupts the thread that last called setCurrentThread; with none recorded this does
        // nothing.
        if( d_currentThread == null ) {
            return;
        }
        d_currentThread.interrupt();
    }

    public synchronized void reinit() {
        // Clearing the flag lets a reused response be waited on again.
        this.d_full = false;
    }

    public void readPacketData( InputStream in) throws IOException {
        int payloadSize = this.d_lnaPacket.getPayloadSize();
        if( payloadSize < 0 ) {
            throw new IOException( "Invalid payload size: " + payloadSize);
        }
        // Grows to fit a large payload. After one, a payload of 256 bytes or less drops back to a
        // 256-byte array, so the large one is not kept.
        if( payloadSize > d_dataArray.length ) {
            d_dataArray = new byte[payloadSize];
        }
        else if( payloadSize <= MAX_ARRAY_SIZE && d_dataArray.length > MAX_ARRAY_SIZE ) {
            d_dataArray = new byte[MAX_ARRAY_SIZE];
        }

        // read the data
        int total = 0, len = 0;
        // in.read may return fewer bytes than asked, so this loops until the payload is complete
        // or the stream ends.
        while( total < payloadSize &&
              (len = in.read( d_dataArray, total, payloadSize-total)) != -1) {
            total += len;
        }
        if( total < payloadSize ) {
            throw new IOException( "Incomplete payload: " + total + " of " + payloadSize + " bytes");
        }

        // initialize the data stream to the new data array
        d_arrayStream.setByteArray( d_dataArray, 0, payloadSize);
        // Set last, after the data is in place, because waiters treat the response as ready once
        // this is true.
        synchronized( this) {
            this.d_full = true;
        }
    }

    // A length read from the payload can never exceed the payload itself
    private void checkLength( int len) throws IOException {
        // Bounds against the whole payload, not against the bytes left unread.
        if( len < 0 || len > this.d_lnaPacket.getPayloadSize() ) {
            throw new IOException( "Invalid data length: " + len);
        }
    }
}
