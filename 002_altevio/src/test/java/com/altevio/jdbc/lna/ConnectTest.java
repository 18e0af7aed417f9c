/*
 * Checks that LNAConnection reads the connect reply (function 65) block by block without drifting.
 * queueConnectReply writes every field in the order the parser consumes them, so a block read too
 * short or too long would shift every value asserted after it. The second test queues one reply
 * ahead of each later statement call, in call order, because FakeSession hands replies out first
 * in, first out.
 */
package com.altevio.jdbc.lna;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** The connect response (function 65) in the layout the stand-in server sends. */
public class ConnectTest {

	private final FakeSession session;

	public ConnectTest() throws IOException {
		session = new FakeSession();
	}

	private void queueConnectReply() throws IOException {
		LNARequest r = session.newReply();
		r.writeInt(77);                                   // connection handle
		r.writeShort(1);                                  // server process id
		r.writeBytes(new byte[] { 0, 0 });                // output connect string: salt only
		r.writeInt(0);                                    // capabilities
		// Of the 27 strings, index 4 is read as the DBMS version and index 26 as the table term,
		// as the d_dbmsVersion and d_tableTerm assertions show.
		for (int i = 0; i < 27; i++) {
			r.writeString(i == 4 ? "11.30.000" : i == 26 ? "table" : "Y");
		}
		for (int i = 0; i < 25; i++) {
			r.writeInt(i == 17 ? 1 : i == 18 ? 0x11 : 0); // scroll concurrency / options
		}
		for (int i = 0; i < 27; i++) {
			r.writeShort(0);
		}
		for (int i = 0; i < 24; i++) {
			r.writeInt(0);
		}
		r.writeInt(1);                                    // TypeInfoSet: one type
		r.writeString("INTEGER");
		r.writeShort(4);
		r.writeInt(10);
		r.writeString("");
		r.writeString("");
		r.writeString("");
		for (int i = 0; i < 6; i++) {
			r.writeShort(i == 0 ? 1 : 0);
		}
		r.writeString("INTEGER");
		r.writeShort(0);
		r.writeShort(5);
		r.writeInt(2);                                    // TableTypeSet
		r.writeString("TABLE");
		r.writeString("VIEW");
		// A 200-byte block, all zero here, lies between the table types and the connection
		// options. The qualifier that follows only reads as DEMODATA if the parser consumes this
		// block whole.
		r.write(new byte[200]);
		r.writeInt(0);                                    // ConnectionOptions
		r.writeInt(1);
		r.writeString("DEMODATA");
		r.writeInt(0);
		r.writeInt(0);
		r.writeInt(2);
		for (int i = 0; i < 13; i++) {                    // StatementOptions, codes 0..12
			// Code 7 supplies the concurrency of 1 and code 9 the rowset size of 10 that the
			// connection's statement options report.
			r.writeInt(i == 7 ? 1 : i == 9 ? 10 : 0);
		}
		session.queue(r, (short) 0);
	}

	@Test
	public void connectResponseBlocksStayAligned() throws Exception {
		queueConnectReply();
		LNAConnection conn = session.getEnvironment().connect("DBQ=DEMODATA;");
		assertEquals(Arrays.asList(65), session.functions);
		assertEquals("11.30.000", conn.getConnInfo().d_dbmsVersion);
		assertEquals("table", conn.getConnInfo().d_tableTerm);
		assertEquals("UTF-8", conn.getServerEncoding());
		// This 5 is the short written just after the second INTEGER name in the type entry.
		assertEquals(5, conn.getTypeInfoSet().getItem(0).getMaxScale());
		assertEquals("VIEW", conn.getTableTypeSet().getItem(1).getTableTypeName());
		assertEquals("DEMODATA", conn.getConnOpts().getCurrentQualifier());
		assertEquals(1, conn.getStmtOpts().getConcurrency());
		assertEquals(10, conn.getStmtOpts().getRowSetSize());
		assertEquals(false, conn.scrollCapable());
	}

	@Test
	public void statementOptionsAreSentThenKept() throws Exception {
		queueConnectReply();
		LNAConnection conn = session.getEnvironment().connect("DBQ=DEMODATA;");
		// This is the reply to allocStmt, carrying statement handle 5; each reply is queued before
		// the call that consumes it.
		LNARequest handle = session.newReply();
		handle.writeInt(5);
		session.queue(handle, (short) 0);
		LNAStatement stmt = conn.allocStmt();
		session.queue(session.newReply(), (short) 0);
		// Setting the rowset size sends a request (function 35), which the empty reply queued just
		// before answers.
		stmt.getStmtOpts().setRowSetSize(25);
		LNARequest row = session.newReply();
		row.writeInt(3);
		session.queue(row, (short) 0);
		// Reading the row number goes to the server (function 22) and returns the 3 from the
		// queued reply.
		assertEquals(3, stmt.getStmtOpts().getRowNumber());
		assertEquals(Arrays.asList(65, 1, 35, 22), session.functions);
		assertEquals(25, stmt.getStmtOpts().getRowSetSize());
		// The statement keeps its own copy of the options, so the connection's default of 10 is
		// unchanged.
		assertEquals(10, conn.getStmtOpts().getRowSetSize());
	}
}
