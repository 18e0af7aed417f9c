package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.io.EOFException;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * This class encapsulates an LNA Socket Session, which sends requests over a
 * socket and dispatches the responses read by a listener thread.
 */

public class LNASocketSession extends LNAAbstractSession implements Runnable {

	private Thread d_thread;

	/**
	 * Outstanding responses keyed by request number; the listener removes each entry when its
	 * reply arrives.
	 */
	private Hashtable d_responses = new Hashtable();

	private int d_reqCount = 0;

	/**
	 * Construct a plain session using the supplied JDBCURL, event listener and
	 * logging flag.
	 * 
	 * @param sessionURL
	 *            JDBCURL
	 * @param loggingEnabled
	 *            logging flag
	 */

	public LNASocketSession(JDBCURL sessionURL,
			PervasiveConnectionListener listener, boolean loggingEnabled) {
		super(sessionURL, listener, loggingEnabled);
	}

	/**
	 * Closes this <code>LNASocketSession</code>.
	 * 
	 * @exception Throwable
	 *                return by <code>close</code>.
	 */

	protected void finalize() throws Throwable {
		close();
	}

	/**
	 * Closes this <code>LNASocketSession</code> and its socket.
	 * 
	 * @exception IOException
	 *                on I/O errors.
	 */

	public synchronized void close() throws IOException {
		// d_open is cleared before the notify, so the woken listener sees the closed state and
		// exits.
		if (d_open) {
			d_open = false;
			synchronized (d_responses) {
				d_responses.notify();
			}
			d_in.close();
			d_out.close();
			d_socket.close();
		}
	}

	/**
	 * Overrides handshake in <code>LNAAbstractSession</code> by creating a
	 * listening thread for input.
	 * 
	 * @param sessionKey
	 *            The session key.
	 * @return the value returned by the base handshake.
	 * @exception IOException
	 *                on I/O errors.
	 * @see <code>com.altevio.jdbc.lna.LNAAbstractSession#handshake()</code>
	 */

	public String handshake(String sessionKey) throws IOException {
		String pathName = super.handshake(sessionKey);
		d_thread = new Thread(this, LocalStrings.LISTENER_THREAD_NAME);
		// Daemon, so the listener thread does not keep the JVM running; it starts only after the
		// base handshake returns.
		d_thread.setDaemon(true);
		d_thread.start();
		return pathName;
	}

	/**
	 * Send a request and return a response.
	 * 
	 * @param lnaRequest
	 *            The request to send.
	 * @exception IOException
	 *                on I/O errors.
	 * @see <code>com.altevio.jdbc.lna.LNARequest</code>
	 */

	public LNAResponse request(LNARequest lnaRequest) throws IOException {
		if (!d_open) {
			throw new IOException(LocalStrings.ERR_LNA_SESSION_CLOSED);
		}

		LNAResponse lnaResponse = new LNAResponse();
		lnaResponse.associateWithRequest(lnaRequest);
		// Recorded so notifyAllOfError can interrupt this thread out of waitForResponse.
		lnaResponse.setCurrentThread(); // so owner can interrupt our wait

		Integer requestKey = null;

		synchronized (d_curReqNumLock) {
			// Taken under the lock so concurrent requests never share a number.
			requestKey = new Integer(d_curReqNum++);
		}

		// Registered before sending, so a reply that arrives quickly finds its entry.
		d_responses.put(requestKey, lnaResponse);

		try {
			// Holding d_out keeps each packet contiguous on the socket when requests are sent from
			// several threads.
			synchronized (d_out) {
				lnaRequest.setRequestNumber(requestKey.shortValue());
				lnaRequest.setNextRequest(d_curReqNum);
				lnaRequest.writeTo(d_out);
				lnaRequest.close();
			}
		} catch (IOException ioe) {
			// Unregistered so the listener is not left waiting for a reply that will never come.
			d_responses.remove(requestKey);
			throw new IOException(LocalStrings.ERR_LNA_SESSION_CLOSED);
		}

		// Wakes the listener, which sleeps while no request is outstanding.
		synchronized (d_responses) {
			d_responses.notify();
		}

		// A legitimate IOException from waitForResponse will get thrown here.

		waitForResponse(lnaResponse);
		return lnaResponse;
	}

	/**
	 * Send a request, reusing the supplied response object for the reply.
	 * 
	 * @param lnaRequest
	 *            The request to send.
	 * @exception IOException
	 *                on I/O errors.
	 * @see <code>com.altevio.jdbc.lna.LNARequest</code>
	 */

	public LNAResponse request(LNARequest lnaRequest, LNAResponse lnaResponse)
			throws IOException {
		// Server is gone, or closed; don't even bother trying.

		if (!d_open) {
			throw new IOException(LocalStrings.ERR_LNA_SESSION_CLOSED);
		}

		// Clears the full flag first, so waitForResponse blocks for the new reply and does not
		// return the old data.
		lnaResponse.reinit();
		lnaResponse.associateWithRequest(lnaRequest);
		lnaResponse.setCurrentThread(); // so owner can interrupt our wait

		Integer requestKey = null;

		synchronized (d_curReqNumLock) {
			requestKey = new Integer(d_curReqNum++);
		}

		d_responses.put(requestKey, lnaResponse);

		try {
			synchronized (d_out) {
				lnaRequest.setRequestNumber(requestKey.shortValue());
				lnaRequest.setNextRequest(d_curReqNum);
				lnaRequest.writeTo(d_out);
				lnaRequest.close();
			}
		} catch (IOException ioe) {
			d_responses.remove(requestKey);
			throw new IOException(LocalStrings.ERR_LNA_SESSION_CLOSED);
		}

		synchronized (d_responses) {
			d_responses.notify();
		}

		// A legitimate IOException from waitForResponse will get thrown here.

		waitForResponse(lnaResponse);
		return lnaResponse;
	}

	/**
	 * Read from the input stream and process resulting packets.
	 */

	public void run() {
		LNAPacket lnaPacket;
		Integer requestNumber = null;
		LNAResponse lnaResponse = null;

		try {
			for (;;) {
				lnaPacket = new LNAPacket();
				// d_in is held for a whole packet, header and payload, so packets are never read
				// interleaved.
				synchronized (d_in) {
					synchronized (d_responses) {
						// Nothing to read, because no one wants a response.
						while (d_responses.isEmpty()) {
							// close() clears d_open and notifies; this is where the listener
							// exits, also when close() ran before the wait.
							if (!d_open) {
								return;
							}
							try {
								d_responses.wait();
							} catch (InterruptedException ie) {
								// Just keep going.
							}
						}
					}

					lnaPacket.readFrom(d_in);
					requestNumber = new Integer(lnaPacket.getRequestNumber());
					// The entry stays registered until its data is in, so a failed payload read
					// still wakes the waiting thread through notifyAllOfError.
					lnaResponse = (LNAResponse) d_responses.get(requestNumber);
					if (lnaResponse == null) {
						throw new IOException("Response for unknown request number " + requestNumber);
					}
					// The reply is matched to its waiting response by the request number in the
					// packet header.
					lnaResponse.setPacket(lnaPacket);
					lnaResponse.readPacketData(d_in); // reads in one packet
					d_responses.remove(requestNumber);
				}
				if (lnaResponse != null) {
					// Notified after readPacketData has set the full flag, and outside the d_in
					// lock.
					synchronized (lnaResponse) {
						lnaResponse.notify();
					}
				}

			}

		} catch (EOFException eex) {
			PervasiveConnectionListener connectionEventListener = null;
			if ((connectionEventListener = getEventListener()) != null) {
				connectionEventListener.connectionClosed(new EventObject(this));
			}
			// -- Logging --
			if (d_log) {
				Debug.println(4, "EOF Error reading response.");
				Debug.println(4, eex.getMessage());
				if (Debug.out != null) {
					eex.printStackTrace(Debug.out);
				}
			}

			// Be sure the socket is really closed.

			try {
				// Both the EOF and IOException paths close the session.
				close();
			} catch (Exception e) {
				// The exception must mean the socket is closed.
			}

			// Be sure everyone who is waiting is notified.

			notifyAllOfError();
			return;
		} catch (IOException ioe) {
			PervasiveConnectionListener connectionEventListener = null;
			if ((connectionEventListener = getEventListener()) != null) {
				connectionEventListener.connectionErrorOccurred(new EventObject(
						this));
			}
			// -- Logging --
			if (d_log) {
				Debug.println(4, "IO Error reading response.");
				Debug.println(4, ioe.getMessage());
				if (Debug.out != null) {
					ioe.printStackTrace(Debug.out);
				}
			}

			// Be sure the socket is really closed.

			try {
				close();
			} catch (Exception e) {
				// The exception must mean the socket is closed.
			}

			// Be sure everyone who is waiting is notified.

			notifyAllOfError();
			return;
		}

	}

	/**
	 * Interrupt the threads waiting on the responses in
	 * <code>d_responses</code> and clear it.
	 */

	private void notifyAllOfError() {
		LNAResponse lnaResponse = null;

		synchronized (d_responses) {
			for (Enumeration e = d_responses.elements(); e.hasMoreElements();) {
				lnaResponse = (LNAResponse) e.nextElement();
				synchronized (lnaResponse) {
					lnaResponse.interrupt();
				}
			}
			// Cleared, so the listener sees no outstanding requests.
			d_responses.clear();
		}
	}

	/**
	 * Wait until a given response is complete.
	 * 
	 * @param response
	 *            the LNA Response.
	 * @exception IOException
	 *                for IO errors.
	 */

	private void waitForResponse(LNAResponse response) throws IOException {
		synchronized (response) {
			try {
				// Checking the flag before waiting covers both a notify that came before the wait
				// and spurious wakeups.
				while (!response.isFull()) {
					response.wait();
				}
			} catch (InterruptedException ie) {
				// The waiting thread is interrupted when the session fails.

				throw new IOException(LocalStrings.ERR_LNA_SESSION_CLOSED);
			}
		}
	}

	/**
	 * Returns the local address of the socket.
	 * 
	 * @return the local address of the socket, bracketed for IPv6.
	 */

	public String getSockName() {
		InetAddress addr = d_socket.getLocalAddress();
		String hostname = "<unknown host>";
		if (addr != null) {
			hostname = addr.getHostAddress();
			// IPv6 addresses are bracketed, e.g. "[::1]"; IPv4 addresses are returned as they are.
			if (addr instanceof Inet6Address) {
				hostname = ('[' + hostname + ']');
			}
		}
		return hostname;
	}

}
