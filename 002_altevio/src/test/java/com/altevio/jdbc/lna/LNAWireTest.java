/*
 * Writes packets with LNARequest and reads them back with LNAResponse through FakeSession.parse,
 * so each test checks that the writer's layout and the reader's agree. The tests cover header
 * fields, length-prefixed and null-terminated strings, byte arrays, dates and times, GUIDs and
 * VarData values. roundTrip ties the response to its request before parsing, as the session does
 * for real requests.
 */
package com.altevio.jdbc.lna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Locale;

import org.junit.Test;

/** Requests written by LNARequest read back through the response classes. */
public class LNAWireTest {

	private final FakeSession session;

	public LNAWireTest() throws IOException {
		session = new FakeSession();
	}

	private LNAResponse roundTrip(LNARequest req) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		req.writeTo(out);
		LNAResponse res = new LNAResponse();
		res.associateWithRequest(req);
		return FakeSession.parse(out.toByteArray(), res);
	}

	@Test
	public void headerCarriesLengthsFunctionAndNumbers() throws IOException {
		LNARequest req = session.newReply();
		req.setFunction(65);
		req.setRequestNumber((short) 7);
		req.setNextRequest((short) 8);
		req.writeInt(12345);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		req.writeTo(out);
		DataInputStream raw = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		// The packet opens with this fixed int, followed by the total packet length: 34 is a
		// 30-byte header plus the one 4-byte int of payload.
		assertEquals(666000666, raw.readInt());
		assertEquals(34, raw.readInt());
		LNAResponse res = FakeSession.parse(out.toByteArray(), new LNAResponse());
		assertEquals(65, res.getFunction());
		assertEquals(7, res.getRequestNumber());
		// The reply's next-request number and the response's return code share one header field,
		// which is how FakeSession.queue sets return codes.
		assertEquals(8, res.getReturnCode());
		assertEquals(12345, res.readInt());
	}

	@Test
	public void valuesRoundTrip() throws IOException {
		LNARequest req = session.newReply();
		Timestamp ts = Timestamp.valueOf("2024-02-29 13:14:15.123456789");
		req.writeString("Gr\u00fc\u00dfe");
		req.writeNullTermString("abc");
		req.writeBytes(new byte[] { 1, 2, 3 });
		// A zero-length array written with an explicit length still reads back as an empty array.
		req.writeBytes(new byte[0], 0);
		req.writeDate(Date.valueOf("2024-02-29"));
		req.writeTime(Time.valueOf("13:14:15"));
		req.writeTimestamp(ts);
		req.writeGUID("00112233-4455-6677-8899-aabbccddeeff");
		LNAResponse res = roundTrip(req);
		assertEquals("Gr\u00fc\u00dfe", res.readString());
		assertEquals("abc", res.readNullTermString());
		assertArrayEquals(new byte[] { 1, 2, 3 }, res.readBytes());
		assertArrayEquals(new byte[0], res.readBytes());
		assertEquals(Date.valueOf("2024-02-29"), res.readDate());
		assertEquals(Time.valueOf("13:14:15"), res.readTime());
		// Timestamps travel with millisecond precision, so .123456789 comes back as .123. The test
		// compares getTime because Timestamp.equals also compares nanoseconds.
		assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123").getTime(), res.readTimestamp().getTime());
		// The hex digits come back upper case.
		assertEquals("00112233-4455-6677-8899-AABBCCDDEEFF", res.readGUID(16));
	}

	@Test
	public void datesTravelAsGregorianFieldsWhateverTheDefaultLocale() throws IOException {
		Locale saved = Locale.getDefault();
		// Under a Thai default locale, java.util.Calendar gives a Buddhist calendar. This test
		// shows that dates are still written as Gregorian fields.
		Locale.setDefault(new Locale("th", "TH"));
		try {
			LNARequest req = session.newReply();
			req.writeDate(Date.valueOf("2024-02-29"));
			req.writeDate(Date.valueOf("2024-02-29"));
			LNAResponse res = roundTrip(req);
			// The date begins with its year as a short, and it is 2024, not the Buddhist-era year.
			assertEquals(2024, res.readShort());
			res.readInt(); // month and day
			assertEquals(Date.valueOf("2024-02-29"), res.readDate());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void reinitStartsAnEmptyPayload() throws IOException {
		LNARequest req = session.newReply();
		req.writeString("left over from the previous request");
		req.reinit();
		req.writeInt(7);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		req.writeTo(out);
		// reinit drops the earlier string: 34 bytes is the same header plus one int as in the
		// header test.
		assertEquals(34, out.size());
	}

	@Test(expected = IOException.class)
	public void lengthPastThePayloadIsRejected() throws IOException {
		LNARequest req = session.newReply();
		req.writeInt(100);
		req.write(new byte[] { 'a', 'b', 'c' });
		// The string claims 100 bytes but only 3 follow, so reading fails instead of running past
		// the payload.
		roundTrip(req).readString();
	}

	@Test
	public void varDataKeepsValuesAlignedAroundNulls() throws IOException {
		LNARequest req = session.newReply();
		VarData.writeTo(req, "text");
		// A NULL of type 4 still writes filler, and the next readFrom consumes it, so the values
		// after it stay in step.
		VarData.writeTo(req, (short) 4, null);
		VarData.writeTo(req, Integer.valueOf(42));
		VarData.writeTo(req, Date.valueOf("2001-02-03"));
		VarData.writeTo(req, "\u00e9\0");
		LNAResponse res = roundTrip(req);
		assertEquals("text", VarData.readFrom(res));
		VarData.readFrom(res); // the NULL's zero filler is consumed
		assertEquals(Integer.valueOf(42), VarData.readFrom(res));
		assertEquals(Date.valueOf("2001-02-03"), VarData.readFrom(res));
		assertEquals("\u00e9", VarData.readFrom(res)); // the terminator is dropped
	}
}
