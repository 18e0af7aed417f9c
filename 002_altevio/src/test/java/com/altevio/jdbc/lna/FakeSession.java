package com.altevio.jdbc.lna;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Test fixture: a session that answers each request with the next queued reply packet and keeps
 * the function codes it was sent.
 */
public class FakeSession implements LNASession {

	public final List<Integer> functions = new ArrayList<Integer>();

	private final LinkedList<byte[]> replies = new LinkedList<byte[]>();

	private final LNAEnvironment env = new LNAEnvironment(this);

	public FakeSession() throws IOException {
		env.setEncoding("UTF-8");
	}

	public LNAEnvironment getEnvironment() {
		return env;
	}

	/** A reply body, written with the request writer; its packet carries the return code rc. */
	public LNARequest newReply() {
		return new LNARequest(env);
	}

	public void queue(LNARequest body, short rc) throws IOException {
		body.setNextRequest(rc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		body.writeTo(out);
		replies.add(out.toByteArray());
	}

	/** Parses a packet into a response, as a socket session does. */
	public static LNAResponse parse(byte[] packet, LNAResponse res) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(packet);
		LNAPacket header = new LNAPacket();
		header.readFrom(in);
		res.setPacket(header);
		res.readPacketData(in);
		return res;
	}

	public LNAResponse request(LNARequest req, LNAResponse res) throws IOException {
		functions.add(Integer.valueOf(req.getFunction()));
		res.associateWithRequest(req);
		return parse(replies.removeFirst(), res);
	}

	public LNAResponse request(LNARequest req) throws IOException {
		return request(req, new LNAResponse());
	}

	public void open() {
	}

	public void close() {
	}

	public boolean isClosed() {
		return false;
	}

	public String handshake(String greeting) {
		return "";
	}
}
