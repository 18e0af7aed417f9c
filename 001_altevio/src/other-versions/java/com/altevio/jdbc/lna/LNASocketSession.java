package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.Debug;
import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * Socket-based session that sends requests and matches the responses read by
 * a background listener thread to the waiting requests.
 */
public class LNASocketSession extends LNAAbstractSession
                              implements Runnable {

    private Thread                   d_thread;
    /**
     * Maps each request number to the response waiting for it; the listener thread removes each
     * entry as its reply arrives.
     */
    private Hashtable                d_responses;

    private int d_reqCount = 0;


    public LNASocketSession( JDBCURL url, PervasiveConnectionListener eventListener,
                             boolean ignoreCase) {
        super( url, eventListener, ignoreCase);
        this.d_responses = new Hashtable();
    }


    /**
     * Delete resources associated with this object when it is known that it will
     * no longer be needed.  This method ultimately calls close()
     */
    protected void finalize() throws Throwable {
        close();
    }


    /**
     * Close the socket channel associated with this session and set the closed
     * flag to true.  If the closed flag is currently true, this method does nothing.
     *
     * @exception java.io.IOException if an I/O error occurs.
     */
    public synchronized void close() throws IOException {
        if( this.d_open ) {
            this.d_open = false;

            // The listener blocks in wait() on this table while it is empty. This notify wakes it;
            // it sees d_open false and returns.
            synchronized( this.d_responses ) {
                // wake up listener thread; this is how it dies
                this.d_responses.notify();
            }

            // close this session
            this.d_in.close();
            this.d_out.close();
            this.d_socket.close();
        }
    }


    /**
     * Perform the handshake and start the listener thread that processes the
     * responses from the engine.
     */
    public String handshake( String user) throws IOException {
        // execute the super's version of handshake()
        String password = super.handshake( user);

        // create a thread to process the response data from the engine
        this.d_thread = new Thread( this, LocalStrings.LISTENER_THREAD_NAME);
        // Daemon, so a session that is never closed does not keep the JVM alive. It starts only
        // after the handshake exchange has finished.
        this.d_thread.setDaemon( true);
        this.d_thread.start();

        return password;
    }


    /**
     * Synchronously perform a Pervasive request.  This method writes the data
     * specified by the request to the DB engine and waits for the response before
     * returning the response to the method's caller.
     *
     * @param    request    the Pervasive request to be requested
     */
    public LNAResponse request( LNARequest request) throws IOException {
        if( !this.d_open ) {
            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }

        LNAResponse response = new LNAResponse();
        response.associateWithRequest( request);
        Integer requestNumber;
        // Recorded so notifyAllOfError can interrupt this caller if the listener fails.
        response.setCurrentThread();

        // The lock keeps concurrent callers from getting the same number.
        synchronized( this.d_curReqNumLock) {
            requestNumber = new Integer( this.d_curReqNum++);
        }

        //Enters the response into the Response hashtable.  Responses are matched
        //to their requests by matching Response#s in the LNAPacket with the Key
        //in the Hashtable.
        this.d_responses.put( requestNumber, response);

        // The entry is registered before sending, so a reply that arrives at once finds it.
        try {
            // Holding d_out keeps the bytes of concurrent requests from interleaving on the
            // socket.
            synchronized( this.d_out ) {
                // send the request
                request.setRequestNumber( requestNumber.shortValue());
                request.setNextRequest( (short) this.d_curReqNum);
                request.writeTo( d_out);
                request.close();

            }
        } catch( java.io.IOException e ) {
            // remove request as we had an error
            this.d_responses.remove( requestNumber);

            // Without the removal above, the entry would keep the table non-empty, and the
            // listener would block reading a reply that never comes.
            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }

        // wake up background listener thread
        synchronized( this.d_responses ) {
            // The listener may be waiting on an empty table; this wakes it to read the reply.
            this.d_responses.notify();
        }

        waitForResponse( response);

        return response;
    }

    /**
     * Same exchange as request(LNARequest), but it reuses the caller's response object, which
     * reinit clears.
     */
    public LNAResponse request( LNARequest request, LNAResponse response) throws IOException {
        if( !this.d_open ) {
            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }

        // initialize the response object
        response.reinit();
        response.associateWithRequest( request);
        Integer requestNumber;
        response.setCurrentThread();

        // get a unique request number by incrementing the current request number
        // protected by a mutex
        synchronized( this.d_curReqNumLock) {
            requestNumber = new Integer( this.d_curReqNum++);
        }

        // Enters the response into the Response hashtable.  Responses are matched
        // to their requests by matching Response#s in the LNAPacket with the Key
        // in the Hashtable.
        this.d_responses.put( requestNumber, response);

        try {
            synchronized( this.d_out ) {
                // send the request
                request.setRequestNumber( requestNumber.shortValue());
                short nextRequest = (short) this.d_curReqNum;
                request.setNextRequest( nextRequest);
                request.writeTo( d_out);
                request.close();
            }
        } catch( java.io.IOException e ) {
            // remove request as we had an error
            this.d_responses.remove( requestNumber);

            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }

        // wake up background listener thread
        synchronized( this.d_responses ) {
            this.d_responses.notify();
        }

        waitForResponse( response);

        // return the response
        return response;
    }


    /**
     * Main worker method for the listener which processes responses received from
     * the DB engine.
     */
    public void run() {
        for(;;) {
            LNAResponse response = null;
            short requestNumber = 0;
            LNAPacket pkt = null;
            try {
                pkt = new LNAPacket();
                // d_in is held across header and payload, so one reply is read whole before the
                // next.
                synchronized( this.d_in ) {
                    synchronized( this.d_responses ) {
                        // Reads only while some response is pending; an interrupt or a spurious
                        // wake-up just rechecks.
                        while( this.d_responses.isEmpty() ) {
                            if( !this.d_open ) {
                                return;
                            }
                            try {
                                this.d_responses.wait();
                            } catch( InterruptedException iex ) {}

                            // close() sets d_open false and notifies; this is the listener's only
                            // normal exit.
                            if( !this.d_open ) {
                                return;
                            }
                        }
                    }

                    // read a response from the data stream
                    pkt.readFrom( d_in);

                    // get the associated request
                    requestNumber = pkt.getRequestNumber();
                    response = (LNAResponse) this.d_responses.remove(
                               new Integer( requestNumber));
                    if( response == null ) {
                        throw new IOException( "Response for unknown request number " + requestNumber);
                    }

                    response.setPacket( pkt);

                    // read the payload data from the stream into the response
                    response.readPacketData( d_in);
                }

                if( response != null ) {
                    // "wake up" the guy who is waiting for this response
                    synchronized( response ) {
                        // Pairs with wait() in waitForResponse, which rechecks isFull under the
                        // same monitor.
                        response.notify();
                    }
                }

            } catch( IOException ex2 ) {
                EventObject eventObj;
                final PervasiveConnectionListener eventListener = getEventListener();
                // End of stream closes the session; any other I/O error is reported and also closes
                // it. Either way the listener stops after notifying waiters.
                if( ex2 instanceof EOFException ) {
                    if( eventListener != null ) {
                        eventObj = new EventObject( this);
                        eventListener.connectionClosed( eventObj);
                    }

                    if( this.d_log ) {
                        Debug.println( 4, "EOF Error reading response.");
                        Debug.println( 4, ex2.getMessage());
                        if( Debug.out != null ) {
                            ex2.printStackTrace( Debug.out);
                        }
                    }

                    try {
                        close();
                    } catch( Exception fwind ) {
                    }
                } else {
                    if( eventListener != null ) {
                        eventObj = new EventObject( this);
                        eventListener.connectionErrorOccurred( eventObj);
                    }

                    if( this.d_log ) {
                        Debug.println( 4, "IO Error reading response.");
                        Debug.println( 4, ex2.getMessage());
                        if( Debug.out != null ) {
                            ex2.printStackTrace( Debug.out);
                        }
                    }

                    try {
                        close();
                    } catch( Exception fwind ) {
                    }
                }

                // The reply being read was already taken out of the table, so notifyAllOfError
                // does not reach its caller.
                if( response != null && !response.isFull() ) {
                    synchronized( response ) {
                        response.interrupt();
                    }
                }

                notifyAllOfError();
                break;
            }
        }

    }

    // private helper methods


    /**
     * Notify all waiting responses that there is an error
     */
    private void notifyAllOfError()
    {
        Enumeration elem;
        LNAResponse response = null;

        synchronized( this.d_responses ) {
            elem = this.d_responses.elements();
            while( elem.hasMoreElements() ) {
                response = (LNAResponse) elem.nextElement();

                // interrupt the thread waiting for this response
                synchronized( response ) {
                    // The interrupt ends the caller's wait() in waitForResponse, which then throws
                    // session closed.
                    response.interrupt();
                }
            }
            this.d_responses.clear();
        }
    }


    /**
     * Block until the listener thread has filled the response.
     */
    private void waitForResponse( LNAResponse response) throws IOException {

        // wait for response to come in from DB Engine
        synchronized( response ) {

            try {
                // The loop covers a reply that arrives before wait() is entered, when isFull is
                // already true, and also spurious wake-ups.
                while( !response.isFull() ) {
                    response.wait();
                }
            } catch( InterruptedException ex ) {
                // Any interrupt of the caller, from notifyAllOfError or elsewhere, surfaces as
                // session closed.
                throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
            }
        }
    }
}
