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
import java.util.GregorianCalendar;

/**
 * A response packet read from an LNA session, readable as a data input
 * stream.
 */

public final class LNAResponse extends EndianDataInputStream implements
		CharacterEncoding {

	/**
	 * Default buffer size. readPacketData shrinks back to it after a larger payload, so one big
	 * response does not keep a large array.
	 */
	private static final int MAX_ARRAY_SIZE = 256;

	private Encoding d_encoding;

	private LNAPacket d_lnaPacket;

	/*
	 * true once the packet data has been read into the buffer.
	 */

	private boolean d_full = false;

	/*
	 * the thread that made the request; it is interrupted by interrupt()
	 * when the session fails.
	 */

	private Thread d_currentThread;

	/**
	 * Chain: d_dataArray is read through d_arrayStream, then d_dataIn, which becomes the inherited
	 * in. readPacketData may replace the array and repoints d_arrayStream at it.
	 */
	private byte[] d_dataArray = new byte[MAX_ARRAY_SIZE];

	private InterchangableByteArrayInputStream d_arrayStream = new InterchangableByteArrayInputStream(
			d_dataArray);

	private EndianDataInputStream d_dataIn = new EndianDataInputStream(
			d_arrayStream);

	/**
	 * Constructs a LNAResponse with a default size.
	 * 
	 * @see <code>java.io.DataInputStream</code>
	 */

	public LNAResponse() {
		// The target is set after the super call, as in LNARequest.
		super(null);
		in = d_dataIn;
	}

	/**
	 * Get the function identifier of this response.
	 */

	public int getFunction() {
		return d_lnaPacket.getFunction();
	}

	/**
	 * Get the request number of this response.
	 */

	public short getRequestNumber() {
		return d_lnaPacket.getRequestNumber();
	}

	/**
	 * Get the return code of this response.
	 */

	public short getReturnCode() {
		return d_lnaPacket.getReturnCode();
	}

	/**
	 * Get the read time of this response.
	 */

	public long getReadTime() {
		return d_lnaPacket.getReadTime();
	}

	/**
	 * Gets the primitive input stream from which to read. It is recommended
	 * that DataInput methods generally be used instead since they are less
	 * error prone.
	 * 
	 * @return the primitive input stream from which to read.
	 */

	public DataInput getDataInput() {
		return (DataInput) in;
	}

	/**
	 * @see com.altevio.jdbc.common.CharacterEncoding#getEncoding()
	 */

	public String getEncoding() {
		return d_encoding.toString();
	}

	/**
	 * @see com.altevio.jdbc.common.CharacterEncoding#getEncodingObject()
	 */

	public Encoding getEncodingObject() {
		return d_encoding;
	}

	/**
	 * @see com.altevio.jdbc.common.CharacterEncoding#setEncoding(java.lang.String)
	 */

	public void setEncoding(String charset) {
		d_encoding.setEncoding(charset);
	}

	/**
	 * Uses the encoding of the given request for this response.
	 */

	public void associateWithRequest(LNARequest lnaRequest) {
		d_encoding = lnaRequest.getEncodingObject();
	}

	/**
	 * Read a <code>java.sql.Time</code> from the response.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public Time readTime() throws IOException {

		Calendar cal = Calendar.getInstance();
		// clear() leaves unset fields at their defaults, so the date part becomes 1970-01-01 in
		// the default time zone and milliseconds are 0.
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, readShort());
		cal.set(Calendar.MINUTE, readShort());
		cal.set(Calendar.SECOND, readShort());
		return new Time(cal.getTime().getTime());
	}

	/**
	 * Read a <code>java.sql.Date</code> from the response.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public Date readDate() throws IOException {
		Calendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(Calendar.YEAR, readShort());
		// The wire month is 1-12; Calendar.MONTH is zero-based.
		cal.set(Calendar.MONTH, readShort() - 1);
		cal.set(Calendar.DAY_OF_MONTH, readShort());
		return new Date(cal.getTime().getTime());
	}

	/**
	 * Read a <code>java.sql.Timestamp</code> from the response.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public Timestamp readTimestamp() throws IOException {
		Calendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(Calendar.YEAR, readShort());
		cal.set(Calendar.MONTH, readShort() - 1);
		cal.set(Calendar.DAY_OF_MONTH, readShort());
		// The raw hour is kept to measure how far the lenient Calendar shifted it. For example,
		// hour 24 normalises to 0 on the next day, giving an offset of -24; a normal hour gives 0.
		int utcHour = readShort();
		cal.set(Calendar.HOUR_OF_DAY, utcHour);
		cal.set(Calendar.MINUTE, readShort());
		cal.set(Calendar.SECOND, readShort());
		// Nanoseconds are cut to milliseconds, e.g. 123456789 becomes 123 ms; finer digits are
		// lost.
		cal.set(Calendar.MILLISECOND, readInt() / 1000000);
		return new PTimestamp(cal.getTime().getTime(), cal
				.get(Calendar.HOUR_OF_DAY) - utcHour);
	}

	/**
	 * Read a GUID string from the response.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public String readGUID(int size) throws IOException {
		byte[] guidBytes = readBytes(size);
		StringBuffer guidStrBuf = new StringBuffer();
		for (int i = 0; i < guidBytes.length; ++i) {
			// Adding 256 forces three hex digits so substring(1) keeps a leading zero: byte 0x0A
			// gives "10a", then "0a", then "0A".
			guidStrBuf.append(Integer.toHexString(256
					+ (guidBytes[i] & 255)).substring(1).toUpperCase());
			// For 16 bytes, this gives the 8-4-4-4-12 digit grouping.
			if (i == 3 || i == 5 || i == 7 || i == 9) {
				// Insert '-' after the bytes at index 3, 5, 7 and 9
				guidStrBuf.append('-');
			}
		}
		return guidStrBuf.toString();
	}

	/**
	 * Read a String from the response. Assumes a String length is the inbound
	 * data, and that the entire string should be read. Uses the value returned
	 * by getEncoding to decode the bytes.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public String readString() throws IOException {
		return readString(getEncoding());
	}

	/**
	 * Read a String with a null (0x00) terminator from the response, using
	 * the value returned by getEncoding.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public String readNullTermString() throws IOException {
		return readNullTermString(getEncoding());
	}

	/**
	 * Read a String from the response. Assumes a String length is the inbound
	 * data, and that the entire string should be read.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public String readString(String charset) throws IOException {
		// checkLength rejects negative lengths, so the -1 that LNARequest.writeString sends for
		// null causes an IOException here instead of returning null. A null charset decodes with
		// the platform default.
		byte[] bytes = new byte[checkLength(readInt())];
		readFully(bytes);
		return charset == null ? new String(bytes) : new String(bytes, charset);
	}

	/**
	 * Read a String with a null (0x00) terminator from the response.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public String readNullTermString(String charset) throws IOException {
		String result = readString(charset);
		// The string is cut at the first NUL, even one in the middle, not only at a trailing one.
		int nullPos = result.indexOf(0);
		if (nullPos >= 0) {
			result = result.substring(0, nullPos);
		}
		return result;
	}

	/**
	 * Read an array of <code>byte</code>s from the response.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public byte[] readBytes() throws IOException {
		byte[] bytes = new byte[checkLength(readInt())];
		readFully(bytes);
		return bytes;
	}

	/**
	 * Read an array of <code>byte</code>s of a specified length from the
	 * response.
	 * 
	 * @param size
	 *            The number of bytes to read.
	 * @return the array of <code>byte</code>s.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public byte[] readBytes(int size) throws IOException {
		byte[] bytes = new byte[checkLength(size)];
		readFully(bytes);
		return bytes;
	}

	/**
	 * Read an array of binary data into the provided byte array.
	 * 
	 * @param array
	 *            The array in which to put the binary data.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void readBytes(byte[] array, int size) throws IOException {
		// Unlike the other readBytes methods, size is not checked against the packet.
		readFully(array, 0, size);
	}

	/**
	 * Read a <code>java.math.BigDecimal</code> value from the response.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public BigDecimal readBigDecimal() throws IOException {
		// The decimal text is plain ASCII whatever the session encoding is.
		return new BigDecimal(readString("US-ASCII"));
	}

	/**
	 * 
	 * Reads a NUMERIC value from the response.
	 * 
	 * @param charBufSize
	 *            The byte array size of the incoming NUMERIC.
	 * @return the value read.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public BigDecimal readNumeric(int charBufSize) throws IOException {
		byte[] numericBuf = readBytes(charBufSize);
		BigDecimal value;
		// byteBuf format:
		// precision, scale, sign, data (16 bytes, least significant first)
		int scale = numericBuf[1];
		int conversionFlag = numericBuf[2];
		// Convert little-endian data bytes to big-endian
		// byte-array for BigInteger():
		BigInteger b19 = BigInteger.valueOf((numericBuf[18] & 255))
				.shiftLeft(15 << 3);
		BigInteger b18 = BigInteger.valueOf((numericBuf[17] & 255))
				.shiftLeft(14 << 3);
		BigInteger b17 = BigInteger.valueOf((numericBuf[16] & 255))
				.shiftLeft(13 << 3);
		BigInteger b16 = BigInteger.valueOf((numericBuf[15] & 255))
				.shiftLeft(12 << 3);
		BigInteger b15 = BigInteger.valueOf((numericBuf[14] & 255))
				.shiftLeft(11 << 3);
		BigInteger b14 = BigInteger.valueOf((numericBuf[13] & 255))
				.shiftLeft(10 << 3);
		BigInteger b13 = BigInteger.valueOf((numericBuf[12] & 255))
				.shiftLeft(9 << 3);
		BigInteger b12 = BigInteger.valueOf((numericBuf[11] & 255))
				.shiftLeft(8 << 3);
		BigInteger b11 = BigInteger.valueOf((numericBuf[10] & 255))
				.shiftLeft(7 << 3);
		BigInteger b10 = BigInteger.valueOf((numericBuf[9] & 255))
				.shiftLeft(6 << 3);
		BigInteger b9 = BigInteger.valueOf((numericBuf[8] & 255))
				.shiftLeft(5 << 3);
		BigInteger b8 = BigInteger.valueOf((numericBuf[7] & 255))
				.shiftLeft(4 << 3);
		BigInteger b7 = BigInteger.valueOf((numericBuf[6] & 255)).shiftLeft(
				3 << 3);
		BigInteger b6 = BigInteger.valueOf((numericBuf[5] & 255)).shiftLeft(
				2 << 3);
		BigInteger b5 = BigInteger.valueOf((numericBuf[4] & 255)).shiftLeft(1 << 3);
		BigInteger b4 = BigInteger.valueOf(numericBuf[3] & 255);
		
		BigInteger numericBigInt = b19.or(b18).or(b17).or(b16).or(b15).or(b14).
			or(b13).or(b12).or(b11).or(b10).or(b9).or(b8).or(b7).or(b6).or(b5).
			or(b4);
		value = new BigDecimal(numericBigInt, scale);			
		// Only sign byte 0 negates; any other value is read as non-negative.
		if (conversionFlag == 0) return value.negate(); else return value;				
	}

	/**
	 * Set the packet portion of the response header.
	 * 
	 * @param packet
	 *            The packet portion of the response header.
	 * @see <code>com.altevio.jdbc.lna.LNAPacket</code>
	 */

	public void setPacket(LNAPacket packet) {
		d_lnaPacket = packet;
	}

	/**
	 * Whether or not this response has been filled with packet data.
	 */

	public synchronized boolean isFull() {
		return d_full;
	}

	/**
	 * Records the calling thread so that it can be interrupted later.
	 */

	public void setCurrentThread() {
		d_currentThread = Thread.currentThread();
	}

	/**
	 * Interrupts the recorded thread, if any.
	 */

	public void interrupt() {
		if (d_currentThread == null) {
			return;
		}
		d_currentThread.interrupt();
	}

	/**
	 * Reinitialize this LNAResponse.
	 */

	public synchronized void reinit() {
		d_full = false;
	}

	/**
	 * Read in the response data of a specified length into the underlying byte
	 * buffer.
	 * 
	 * @param in
	 *            The stream containing the response.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void readPacketData(InputStream in) throws IOException {
		int payloadSize = d_lnaPacket.getPayloadSize();
		if (payloadSize < 0) {
			throw new IOException("Invalid payload size: " + payloadSize);
		}
		// Grows the array to fit a larger payload. A small payload after a large one drops back to
		// MAX_ARRAY_SIZE.
		if (payloadSize > d_dataArray.length) {
			d_dataArray = new byte[payloadSize];
		} else if (payloadSize <= MAX_ARRAY_SIZE && d_dataArray.length > MAX_ARRAY_SIZE) {
			d_dataArray = new byte[MAX_ARRAY_SIZE];
		}

		// A read of 0 is retried; end of stream (-1) before payloadSize bytes have arrived raises
		// an IOException.
		read: for (int sofar = 0; sofar < payloadSize;) {
			int numRead = in.read(d_dataArray, sofar, payloadSize - sofar);
			switch (numRead) {
			case -1:
				throw new IOException("Unexpected end of stream: read " + sofar
						+ " of " + payloadSize + " bytes");
			case 0:
				continue;
			default:
				sofar += numRead;
				continue;
			}
		}
		// Repoints the stream, since d_dataArray may have just been replaced, and limits reads to
		// payloadSize bytes.
		d_arrayStream.setByteArray(d_dataArray, 0, payloadSize);
		// Set last, so a thread that sees isFull() true finds the data already in place.
		synchronized (this) {
			d_full = true;
		}
	}

	/**
	 * Checks that a length read from the response fits in the packet data.
	 */

	private int checkLength(int length) throws IOException {
		// Lengths are capped by the packet's payload size, or by the buffer size before any packet
		// is set.
		int limit = d_lnaPacket == null ? d_dataArray.length : d_lnaPacket
				.getPayloadSize();
		if (length < 0 || length > limit) {
			throw new IOException("Invalid data length: " + length);
		}
		return length;
	}

}
