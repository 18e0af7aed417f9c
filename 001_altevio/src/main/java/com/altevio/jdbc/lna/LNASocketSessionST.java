package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.io.EOFException;
import java.io.IOException;
import java.util.EventObject;

/**
 * Single-threaded socket-based session.  Each request is written and its
 * response is read from the InputStream on the calling thread, without
 * spawning a background listener thread.
 */

public class LNASocketSessionST extends LNAAbstractSession {
    public LNASocketSessionST(JDBCURL url, PervasiveConnectionListener eventListener, boolean ignoreCase) {
        super( url, eventListener, ignoreCase);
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

            // close this session
            this.d_in.close();
            this.d_out.close();
            this.d_socket.close();
        }
    }

    public LNAResponse request( LNARequest request) throws IOException {
        LNAResponse response = null;

        if( !this.d_open ) {
            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }

        Integer requestNumber;
        response = new LNAResponse();
        response.associateWithRequest( request);
        response.setCurrentThread();

        // Numbering, write and read happen under one lock, so the reply read here belongs to the
        // request just sent.
        try {
            synchronized( getSyncObject() ) {
                // get a unique request number by incrementing the current request number
                requestNumber = new Integer( this.d_curReqNum++);
                // send the request
                request.setRequestNumber( (short) requestNumber.intValue());
                request.setNextRequest( this.d_curReqNum);
                request.writeTo( this.d_out);
                request.close();

                this.d_out.flush();

                try {
                    // read a response from the data stream
                    LNAPacket pkt = new LNAPacket();
                    // Reads the header, then exactly the payload, leaving the stream at the start
                    // of the next reply.
                    pkt.readFrom( this.d_in);
                    response.setPacket( pkt);
                    response.readPacketData( this.d_in);
                }
                catch( EOFException ex) {
                    final PervasiveConnectionListener eventListener = getEventListener();
                    if( eventListener != null ) {
                        EventObject eventObj = new EventObject( this);
                        eventListener.connectionClosed( eventObj);
                    }

                    try {
                        // Only end of stream closes the session; other I/O errors leave it open.
                        close();
                    } catch( Exception ignored ) {
                    }

                    // The outer handler catches this IOException too, so after end of stream the
                    // listener gets connectionClosed and then connectionErrorOccurred.
                    throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
                }
            }

            // return the response
            return response;
        }
        catch( IOException ex) {
            // Every I/O failure, including one during the write, is reported and rethrown as
            // session closed; the original message is dropped.
            final PervasiveConnectionListener eventListener = getEventListener();
            if( eventListener != null ) {
                EventObject eventObj = new EventObject( this);
                eventListener.connectionErrorOccurred( eventObj);
            }

            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }
    }

    /**
     * Same exchange as request(LNARequest), but it fills the caller's response after reinit clears
     * its full flag.
     */
    public LNAResponse request( LNARequest request, LNAResponse response) throws IOException {
        if( !this.d_open ) {
            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }

        Integer requestNumber;

        // initialize the response object
        response.reinit();
        response.associateWithRequest( request);
        response.setCurrentThread();

        try {
            synchronized( getSyncObject() ) {
                // get a unique request number by incrementing the current request number
                requestNumber = new Integer( this.d_curReqNum++);
                // send the request
                request.setRequestNumber( (short) requestNumber.intValue());
                request.setNextRequest( this.d_curReqNum);
                request.writeTo( this.d_out);
                request.close();

                this.d_out.flush();

                try {
                    // read a response from the data stream
                    LNAPacket pkt = new LNAPacket();
                    pkt.readFrom( this.d_in);
                    response.setPacket( pkt);
                    response.readPacketData( this.d_in);
                }
                catch( EOFException ex) {
                    final PervasiveConnectionListener eventListener = getEventListener();
                    if( eventListener != null ) {
                        EventObject eventObj = new EventObject( this);
                        eventListener.connectionClosed( eventObj);
                    }

                    try {
                        close();
                    } catch( Exception ignored ) {
                    }

                    throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
                }
            }

            // return the response
            return response;
        }
        catch( IOException ex) {
            final PervasiveConnectionListener eventListener = getEventListener();
            if( eventListener != null ) {
                EventObject eventObj = new EventObject( this);
                eventListener.connectionErrorOccurred( eventObj);
            }

            throw new IOException( LocalStrings.ERR_LNA_SESSION_CLOSED);
        }
    }

    protected Object getSyncObject()
    {
        // The socket is the lock, so both request methods serialize on it; a subclass can supply
        // another object.
        return this.d_socket;
    }
}
