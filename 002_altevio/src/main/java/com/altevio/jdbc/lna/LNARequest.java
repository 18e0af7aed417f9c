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
import java.util.GregorianCalendar;

/**
 * A request packet built in memory and written to an LNA session.
 */

public final class LNARequest extends DataOutputStream implements
		CharacterEncoding {

	/**
	 * Initial buffer capacity used by the one-argument constructor.
	 */
	private static final int DEF_BUF_SIZE = 128;

	private int d_function;

	private short d_requestNumber;

	private short d_nextRequest;

	private Encoding d_encoding;

	private PacketOutputStream d_buffer;

	/**
	 * Constructs a default size LNARequest.
	 * 
	 * @param lnaObject
	 *            The Pervasive JDBC connection for which this request applies.
	 * @see <code>com.altevio.jdbc.lna.LNAObject</code>
	 * @see <code>java.io.DataOutputStream</code>
	 */

	public LNARequest(LNAObject lnaObject) {
		// DataOutputStream takes its target in the super call, before any field can be set. The
		// inherited out field is pointed at the buffer just after, so every write* call lands in
		// d_buffer.
		super(null);
		d_encoding = lnaObject.getEncodingObject();
		d_buffer = new PacketOutputStream(DEF_BUF_SIZE);
		out = d_buffer;
		// Reserves the 30-byte header, which updateHeader fills in only when the request is sent.
		skipHeader();
	}

	/**
	 * Construct a sized LNARequest.
	 * 
	 * @param lnaObject
	 *            The Pervasive JDBC connection for which this request applies.
	 * @param size
	 *            The initial size of the internal byte buffer.
	 * @see <code>com.altevio.jdbc.lna.LNAObject</code>
	 * @see <code>java.io.DataOutputStream</code>
	 */

	public LNARequest(LNAObject lnaObject, int size) {
		// Same construction order as the default constructor; size is only the starting capacity.
		super(null);
		d_encoding = lnaObject.getEncodingObject();
		d_buffer = new PacketOutputStream(size);
		out = d_buffer;
		skipHeader();
	}

	/**
	 * Returns the function identifier of this LNARequest.
	 * 
	 * @return The function identifier of this LNARequest.
	 */

	public int getFunction() {
		return d_function;
	}

	/**
	 * Sets the function identifier of this LNARequest.
	 * 
	 * @param function
	 *            The value of the function identifier for this LNARequest.
	 */

	public void setFunction(int function) {
		d_function = function;
	}

	/**
	 * Gets the request number of this LNARequest.
	 * 
	 * @see <code>com.altevio.jdbc.lna.LNAPacket#getRequestNumber()</code>
	 */

	public short getRequestNumber() {
		return d_requestNumber;
	}

	/**
	 * Set the request number of this LNARequest.
	 * 
	 * @param number
	 *            The request number.
	 * @see <code>com.altevio.jdbc.lna.LNAPacket#setRequestNumber()</code>
	 */

	public void setRequestNumber(short number) {
		d_requestNumber = number;
	}

	/**
	 * Gets the next request number of this LNARequest.
	 * 
	 * @see <code>com.altevio.jdbc.lna.LNAPacket#getNextRequest()</code>
	 */

	public short getNextRequest() {
		return d_nextRequest;
	}

	/**
	 * Set the next request number of this LNARequest.
	 * 
	 * @param number
	 *            The request number.
	 * @see <code>com.altevio.jdbc.lna.LNAPacket#setNextRequest()</code>
	 */

	public void setNextRequest(short number) {
		d_nextRequest = number;
	}

	/**
	 * Get the primitive output stream to write to.
	 * 
	 * @return the primitive output stream to write to.
	 */

	public DataOutput getDataOutput() {
		return this;
	}

	/**
	 * Get current location in the buffer.
	 * 
	 * @return The current location in the buffer.
	 */

	public int getPosition() {
		return d_buffer.position();
	}

	/**
	 * Seek to the end of the buffer.
	 */

	public void seekToEnd() {
		d_buffer.seekToEnd();
	}

	/**
	 * Seek to the specified location in the buffer.
	 * 
	 * @param pos
	 *            The location to which to seek.
	 */

	public void seek(int pos) {
		d_buffer.seek(pos);
	}

	/**
	 * Write a <code>java.sql.Time</code> value.
	 * 
	 * @param value
	 *            The <code>java.sql.Time</code> value.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeTime(Time value) throws IOException {
		// Calendar.getInstance uses the default time zone, so the fields sent are local wall-clock
		// values. Milliseconds are not sent.
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		writeShort(cal.get(Calendar.HOUR_OF_DAY));
		writeShort(cal.get(Calendar.MINUTE));
		writeShort(cal.get(Calendar.SECOND));
	}

	/**
	 * Write a <code>java.sql.Date</code> value.
	 * 
	 * @param value
	 *            The <code>java.sql.Date</code> value.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeDate(Date value) throws IOException {
		Calendar cal = new GregorianCalendar();
		cal.setTime(value);
		writeShort(cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based; +1 sends 1-12, e.g. January as 1.
		writeShort(cal.get(Calendar.MONTH) + 1);
		writeShort(cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Write a <code>java.sql.Timestamp</code> value.
	 * 
	 * @param value
	 *            The <code>java.sql.Timestamp</code> value.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeTimestamp(Timestamp value) throws IOException {
		Calendar cal = new GregorianCalendar();
		cal.setTime(value);
		writeShort(cal.get(Calendar.YEAR));
		writeShort(cal.get(Calendar.MONTH) + 1);
		writeShort(cal.get(Calendar.DAY_OF_MONTH));
		writeShort(cal.get(Calendar.HOUR_OF_DAY));
		writeShort(cal.get(Calendar.MINUTE));
		writeShort(cal.get(Calendar.SECOND));
		// Nanoseconds go as a full int (0..999,999,999) after six shorts, 16 bytes in all.
		writeInt(value.getNanos());
	}

	/**
	 * Write a GUID value.
	 * 
	 * @param guidString -
	 *            String representation of a GUID: 36 characters, 32 hex
	 *            digits separated by '-'.
	 * @exception IOException
	 *            on I/O errors.
	 */

	public void writeGUID(String guidString) throws IOException {
		String originalStr = guidString; // Save for exception message
		byte[] guidBytes = new byte[16]; // GUIDs are 16 bytes

		try {
			// Only the total length is checked here; where the '-' characters sit is not.
			if (guidString.length() != 32 + 4) {
				throw new NumberFormatException();
			}

			// Strip '-' delimiters
			guidString = guidString.replaceAll("-", "");
			if (guidString.length() != 32) {
				throw new NumberFormatException();
			}

			for (int strIndex = 0, byteIndex = 0; strIndex < guidString.length(); strIndex += 2) {
				// An odd number of characters left after stripping cannot form whole bytes and is
				// rejected.
				if (strIndex + 2 > guidString.length()) {
					throw new NumberFormatException();
				}

				// Hex pairs are taken in text order, so the first pair becomes byte 0; readGUID
				// prints bytes in the same order.
				int i = Integer.parseInt(guidString.trim().substring(strIndex,
						strIndex + 2), 16);

				// byteValue keeps the low 8 bits, so "ff" (255) is stored as -1.
				guidBytes[byteIndex++] = new Integer(i).byteValue();
			}
		} catch (NumberFormatException e) {
			// A non-hex pair also ends up here through parseInt's NumberFormatException; the
			// message carries the string as passed in.
			throw new IOException(LocalStrings.ERR_SQL_INVALID_GUID_STRING
					+ ": " + originalStr);
		}

		write(guidBytes, 0, guidBytes.length);
	}

	/**
	 * Write a <code>java.lang.String</code> value.
	 * 
	 * @param value
	 *            The <code>java.lang.String</code> value.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeString(String value) throws IOException {
		writeString(value, getEncoding());
	}

	/**
	 * Write a <code>java.lang.String</code> value that has a null (0x00)
	 * terminator.
	 * 
	 * @param value
	 *            The <code>java.lang.String</code> value.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeNullTermString(String value) throws IOException {
		writeNullTermString(value, getEncoding());
	}

	/**
	 * Write a <code>java.lang.String</code> value in the provided encoding.
	 * 
	 * @param value
	 *            The <code>java.lang.String</code> value.
	 * @param encoding
	 *            The encoding to use.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeString(String value, String encoding) throws IOException {
		// null is sent as length -1, distinct from "", which is sent as length 0.
		if (value == null) {
			writeInt(-1);
			return;
		}

		byte[] bytes = value.getBytes(encoding);

		// The prefix counts encoded bytes, not characters, e.g. "é" in UTF-8 has length 2.
		writeInt(bytes.length);
		write(bytes, 0, bytes.length);
	}

	/**
	 * Write a <code>java.lang.String</code> value that has a null (0x00)
	 * terminator. Use the provided encoding.
	 * 
	 * @param value
	 *            The <code>java.lang.String</code> value.
	 * @param encoding
	 *            The encoding to use.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeNullTermString(String value, String encoding)
			throws IOException {
		if (value == null) {
			writeInt(-1);
			return;
		}

		byte[] bytes = value.getBytes(encoding);

		// The length includes the terminator: "ab" is sent as 3, 'a', 'b', 0.
		writeInt(bytes.length + 1);
		write(bytes, 0, bytes.length);
		write(0);
	}

	/**
	 * Write an array of <code>byte</code>s.
	 * 
	 * @param value
	 *            The array of <code>byte</code>s.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeBytes(byte[] value) throws IOException {
		// null is sent as length 0, the same as an empty array, so the receiver cannot tell them
		// apart.
		if (value == null) {
			writeInt(0);
			return;
		}

		writeInt(value.length);
		write(value, 0, value.length);
	}

	/**
	 * 
	 * Write an array of <code>byte</code>s of the specified length.
	 * 
	 * @param bytes
	 *            The array of <code>byte</code>s to write.
	 * @param length
	 *            The number of bytes to write.
	 * @exception IOException
	 *                on I/O errors.
	 */
	public void writeBytes(byte[] bytes, int length) throws IOException {
		// null and a length of 0 or less are sent as length 0, as the one-argument form does.
		if (bytes == null || length <= 0) {
			writeInt(0);
			return;
		}
		writeInt(length);
		write(bytes, 0, length);
	}
	
	/**
	 * Write a <code>java.lang.BigDecimal</code> value.
	 * 
	 * @param value
	 *            The <code>java.lang.BigDecimal</code> value.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public void writeBigDecimal(BigDecimal value) throws IOException {
		// value must not be null; unlike writeString(String), there is no -1 marker for null here.
		writeString(value.toString());
	}

	/**
	 * 
	 * Writes a NUMERIC value, given as a string, to the request as a
	 * 19-byte structure.
	 * 
	 * @param value
	 *            The string value to write.
	 * @exception IOException
	 *                on I/O errors.
	 */
	public void writeNumeric(String value) throws IOException {
		// Layout: byte 0 precision, byte 1 scale, byte 2 sign, bytes 3-18 up to 16 data bytes. A
		// null value sends all 19 bytes as zero; an empty string fails at charAt(0).
		byte[] byteBuf = new byte[19];
		if (value != null) {
			int precision = value.length();
			int scale = 0;
			int signum = 1;

			// NUMERIC precision does not include the sign character
			if (value.charAt(0) == '-') {
				// Sign byte 0 means negative and 1 means non-negative; readNumeric negates only
				// when it reads 0.
				signum = 0;
				--precision;
				value = value.substring(1, value.length());
			}
			byteBuf[2] = (byte) signum;

			int decimalPos = value.indexOf(".");

			// NUMERIC Scale is the number of decimal places
			if (decimalPos >= 0) {
				--precision;
				// Example "-12.345": length 7, minus 1 for the sign gives 6, minus 1 for the point
				// gives precision 5. decimalPos is 2, so scale is 5 - 2 = 3, and the digits left
				// are "12345".
				scale = precision - decimalPos;
				StringBuffer strBuf = new StringBuffer(value);
				value = strBuf.substring(0, decimalPos) + 
					strBuf.substring(decimalPos + 1, value.length());
			}
			byteBuf[0] = (byte) precision;
			byteBuf[1] = (byte) scale;
			// Convert to hex string with a leading zero if needed so that
			// it has an even number of characters (two per byte)
			String hexStr = new BigInteger(value).toString(16);
			int byteBufPos = 3;
			// Odd-length hex is padded, e.g. 500 gives "1f4", which becomes "01f4".
			if ((hexStr.length() % 2) != 0) hexStr = "0"+hexStr;
			int hexStrPos = hexStr.length();
			// Store the data bytes least significant first
			while (hexStrPos > 0) {
				byteBuf[byteBufPos++] =
						(byte) Integer.parseInt(hexStr.substring(
								hexStrPos - 2, hexStrPos), 16);
				hexStrPos -= 2;
			}
		}
		// Write byteBuf to output stream :
		write(byteBuf, 0, byteBuf.length);
	}
	
	/**
	 * Writes a BIGINT value as a string to the request.
	 * @param value The string value to write.
	 * @exception IOException on I/O errors.
	 */

	public void writeBigInteger(String value) throws IOException {
		writeString(value);
	}

	/**
	 * Write this LNARequest to the supplied output stream.
	 * 
	 * @param out
	 *            The OutputStream to which to write this LNARequest
	 * @exception IOException
	 *                on I/O errors.
	 * @see <code>java.io.OutputStream</code>
	 */

	public void writeTo(OutputStream out) throws IOException {
		// The header is written only now, because the packet length is known only once all data
		// has been written.
		updateHeader();
		d_buffer.writeTo(out);
		// Flushes so the whole packet leaves before the caller waits for the reply.
		out.flush();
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

	public void setEncoding(String encoding) {
		d_encoding.setEncoding(encoding);
	}

	/**
	 * Reinitialise this LNARequest.
	 */

	public void reinit() {
		// Reserves the same 30-byte header area as the constructors, so a reused request keeps its
		// layout.
		d_buffer.reset();
		d_buffer.seek(30);
	}

	/**
	 * Resize (truncate) the provided <code>java.lang.String</code> to fit in
	 * the available buffer space.
	 * 
	 * @param str
	 *            The <code>java.lang.String</code> to resize.
	 * @param maxLen
	 *            The maximum length to which str should be resized.
	 * @exception IOException
	 *                on I/O errors.
	 */

	public String resizeStringToFit(String str, int maxLen) throws IOException {
		// maxLen is a byte limit. The string is first cut to maxLen characters, then one character
		// at a time is dropped until the encoded form fits, e.g. with maxLen 4 in UTF-8, "ééé" (6
		// bytes) becomes "éé". str must not be null.
		String encoding = d_encoding.getEncoding();
		if (str.length() > maxLen) {
			str = str.substring(0, maxLen);
		}

		byte[] bytes = str.getBytes(encoding);

		while (bytes.length > maxLen) {
			str = str.substring(0, str.length() - 1);
			bytes = str.getBytes(encoding);
		}

		return str;
	}

	/**
	 * Leaves room for writing out the packet header later.
	 */

	private void skipHeader() {
		// 30 is the header size written by updateHeader: 4+4+2+2+4+4+4+2+2+2 bytes.
		d_buffer.seek(30);
	}

	/**
	 * Update the packet header when the I/O stream is written.
	 */

	private void updateHeader() throws IOException {
		// The header is written over the reserved area at the start. packetLength counts the whole
		// buffer, header included: 30 header bytes plus 10 data bytes give 40, and dataLength 24.
		d_buffer.seek(0);
		int packetLength = d_buffer.size();
		int dataLength = packetLength - 16;
		// Fixed leading marker; keep it unchanged.
		writeInt(666000666);
		writeInt(packetLength);
		writeShort(0);
		writeShort(0);
		writeInt(dataLength);
		writeInt(dataLength);
		writeInt(d_function);
		// The request and next-request numbers go out as shorts.
		writeShort(d_requestNumber);
		writeShort(d_nextRequest);
		writeShort(0);
		// Restores the position to the end so any later writes append instead of overwriting data.
		d_buffer.seekToEnd();
	}

}
