package com.altevio.jdbc.lna;

import java.io.IOException;

/**
 * A connection to the database engine over which LNA requests are sent and their responses read.
 */
public interface LNASession {

	/**
	 * Opens the connection to the engine.
	 */
	void open() throws IOException;

	/**
	 * Closes the connection.
	 */
	void close() throws IOException;

	boolean isClosed();

	/**
	 * Exchanges the opening block with the engine and returns the engine's block.
	 */
	String handshake(String greeting) throws IOException;

	/**
	 * Sends req and returns its response.
	 */
	LNAResponse request(LNARequest req) throws IOException;

	/**
	 * Sends req and reads its response into res.
	 */
	LNAResponse request(LNARequest req, LNAResponse res) throws IOException;
}
