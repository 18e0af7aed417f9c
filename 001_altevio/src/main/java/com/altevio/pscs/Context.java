/*
 * Runs a two-step client handshake over a pair of byte streams, then hands out streams that
 * encrypt and decrypt length-prefixed frames. init must come first to wrap the raw streams.
 * initiate sends a request built from the attributes and reads and parses the reply. Unless
 * wireEncryption equals OPTION_0, it then asks the provider for a suite, handshake, cipher and
 * digest. The cipher and the shared data streams are used by every decrypting and encrypting
 * stream the getters create, and most failures come out as WireEncryptionError.
 */
package com.altevio.pscs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Context {
    static final int NONE = 0;
    static final int CODE_5000_ALT = 5000;
    static final int CODE_5000 = 5000;
    static final int CODE_5001 = 5001;
    static final int OPTION_0 = 0;
    static final int OPTION_1 = 1;
    static final int OPTION_2 = 2;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    static final int CODE_5002 = 5002;
    static final int CODE_5003 = 5003;
    static final int CODE_5004 = 5004;
    static final int CODE_5005 = 5005;
    static final int CODE_5006 = 5006;
    static final int CODE_5007 = 5007;

    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_12 = 12;

    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;
    private static final int VERSION_5 = 5;

    private static final int MASK = 255;
    /**
     * Written as the first four bytes of every outgoing frame; the reading side skips those four
     * bytes without comparing them.
     */
    private static final int MAGIC = 0x43455350;

    private CipherSuite cipherSuite;
    /**
     * Keyed by SystemAttribute instances; initiate copies WIRE_ENCRYPTION and ENCRYPTION_LEVEL
     * from here into the request, while its own decisions use the wireEncryption and
     * encryptionLevel fields.
     */
    private Map attributes = new HashMap();
    private ContextSpi provider;
    private HandShakeSpi handShake;
    private CipherSpi cipher;
    private DigestSpi digest;

    /**
     * Handshake step: 1 sends the request, 2 reads the reply and 3 is done. Nothing sets it back
     * to 1, so a second initiate after success skips the loop and returns false.
     */
    private int state = 1;  // client
    private boolean connected;
    /**
     * After construction only their setters change these two fields; initiate compares
     * wireEncryption with OPTION_0, and selectCipherSuite passes encryptionLevel to the provider.
     */
    private int wireEncryption = OPTION_2;
    private int encryptionLevel = LEVEL_2;
    private short version;
    private int suiteId;
    private InputStream input;
    private OutputStream output;
    private DataInputStream dataIn;
    private DataOutputStream dataOut;

    /**
     * Uses the given provider as is; both constructors seed the same two attributes, which
     * getIntAttribute later expects to hold Integer values.
     */
    Context( ContextSpi provider ) throws ProviderNotFoundException, IllegalAccessException, InstantiationException {
        this.provider = provider;

        // Initialize attributes (system defaults)
        setAttribute( SystemAttribute.WIRE_ENCRYPTION, new Integer( OPTION_2 ) );
        setAttribute( SystemAttribute.ENCRYPTION_LEVEL, new Integer( LEVEL_2 ) );
    }

    Context( String providerClass ) throws ProviderNotFoundException, IllegalAccessException, InstantiationException {
        try {
            // Loads the provider through its no-argument constructor; a missing class becomes
            // ProviderNotFoundException, and a class that does not implement ContextSpi fails with
            // ClassCastException.
            provider = (ContextSpi) Class.forName( providerClass ).newInstance();
        }
        catch( ClassNotFoundException e ) {
            throw new ProviderNotFoundException();
        }

        // Initialize attributes (system defaults)
        setAttribute( SystemAttribute.WIRE_ENCRYPTION, new Integer( OPTION_2 ) );
        setAttribute( SystemAttribute.ENCRYPTION_LEVEL, new Integer( LEVEL_2 ) );
    }

    /**
     * Must run before initiate or any cipher stream is used, since sendMessage, readMessage and
     * both stream classes go through dataIn and dataOut.
     */
    public void init( InputStream in, OutputStream out ) {
        input = in;
        output = out;
        dataIn = new DataInputStream( in );
        dataOut = new DataOutputStream( out );
    }

    public boolean initiate( byte[] host, byte[] authToken )
            throws WireEncryptionError
    {
        RequestMessage request;
        Message response;
        boolean encryption = false;

        while( state != 3 ) {
            switch( state ) {
            case 1:
                // send cipher suite request
                request = new RequestMessage();
                request.setCount( VERSION_1 );
                request.setFlags( 0 );
                request.setLength( 28 );
                request.setType( TYPE_1 );
                request.setVersionAndFlags( OPTION_1, NONE );
                request.setWireEncryption( getIntAttribute( SystemAttribute.WIRE_ENCRYPTION ) );
                request.setEncryptionLevel( getIntAttribute( SystemAttribute.ENCRYPTION_LEVEL ) );
                request.setProtocolVersion( 3 );
                // state moves to 2 before the send, so if sendMessage throws, a later call skips
                // the request and goes straight to reading a reply.
                state = 2;
                sendMessage( request );
                break;

            case 2:
                // read cipher suite
                response = readMessage().parse( this );
                // When wireEncryption equals OPTION_0, no suite or cipher is set up and initiate
                // returns false, leaving the cipher streams without a cipher.
                if( wireEncryption != OPTION_0 ) {
                    selectCipherSuite();
                    if( cipherSuite == null ) {
                        throw new WireEncryptionError();
                    }
                    handShake = provider.getHandShake( cipherSuite.getAuthentication() );
                    if( handShake == null ) {
                        throw new WireEncryptionError();
                    }
                    // The key comes from unwrapping the whole backing array of the reply's buffer
                    // with the handshake chosen by the suite's authentication name; with a
                    // Blowfish suite, for example, the cipher is requested as Blowfish and the
                    // digest as NULL.
                    cipher = provider.getCipher( cipherSuite.getSession(), handShake.unwrapKey( response.buffer.array() ) );
                    digest = provider.getDigest( cipherSuite.getDigest() );
                    if( handShake==null || cipher==null || digest==null ) {
                        throw new WireEncryptionError();
                    }
                    encryption = true;
                }
                state = 3;
                break;

            case 3:
                break;
            }
        }
        // connected is set even when encryption is off; the returned flag tells the caller whether
        // a cipher is ready.
        connected = true;
        return encryption;
    }

    public void accept( byte[] key, byte[] ticket )
        throws WireEncryptionError
    {
    }

    /**
     * Each call returns a new stream with its own decrypted buffer, but all of them pull frames
     * from the same dataIn.
     */
    public InputStream getCipherInputStream() {
        return new DecryptingInputStream();
    }

    /**
     * Each call returns a new stream with its own plaintext buffer; all of them write frames to
     * the shared dataOut.
     */
    public OutputStream getCipherOutputStream() {
        return new EncryptingOutputStream();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setAttribute( SystemAttribute name, Object value ) {
        attributes.put( name, value );
    }

    public Object getAttribute( SystemAttribute name ) {
        return attributes.get( name );
    }

    /**
     * Throws NullPointerException if the attribute was set to null or never set, and
     * ClassCastException if it holds anything other than an Integer.
     */
    final int getIntAttribute( SystemAttribute name ) {
        return ((Integer) getAttribute( name )).intValue();
    }

    final HandShakeSpi getHandShake() {
        return handShake;
    }

    final CipherSpi getCipher() {
        return cipher;
    }

    final DigestSpi getDigest() {
        return digest;
    }

    /**
     * Returns the same field as getCipher.
     */
    final CipherSpi getCipherSpi() {
        return cipher;
    }

    final void setVersion( short version ) {
        this.version = version;
    }

    final void setSuiteId( int suiteId ) {
        this.suiteId = suiteId;
    }

    final void setWireEncryption( int wireEncryption ) {
        this.wireEncryption = wireEncryption;
    }

    final void setEncryptionLevel( int level ) {
        this.encryptionLevel = level;
    }

    private void selectCipherSuite() {
        // Reads the level from the encryptionLevel field, not from the ENCRYPTION_LEVEL attribute;
        // a null result makes initiate throw WireEncryptionError.
        cipherSuite = provider.getCipherSuite( encryptionLevel );
    }

    private void sendMessage( Message message )
        throws WireEncryptionError
    {
        try {
            // Locks on the message while it writes itself to dataOut; any exception thrown while
            // writing becomes a WireEncryptionError without the original cause.
            synchronized( message ) {
                message.writeTo( dataOut );
            }
        }
        catch( Exception e ) {
            throw new WireEncryptionError();
        }
    }

    private Message readMessage()
        throws WireEncryptionError
    {
        try {
            // A reply is a four-byte big-endian length followed by that many bytes and is always
            // parsed as version 3; end of stream, a negative length and parse errors all come out
            // as WireEncryptionError.
            byte[] buffer = readBlock( dataIn.readInt() );
            return parseMessage( buffer, VERSION_3 );
        }
        catch( Exception e ) {
            throw new WireEncryptionError();
        }
    }

    private byte[] readBlock( int length ) throws IOException {
        if( length < 0 ) {
            throw new WireEncryptionError();
        }
        // The buffer starts at no more than 512 bytes and the chunk at no more than 8192, so a
        // large declared length is not allocated up front; for length 20000 each pass reads at
        // most 8192 bytes until remaining reaches 0, and length 0 returns an empty array without
        // reading.
        ByteArrayOutputStream block = new ByteArrayOutputStream( Math.min( length, 512 ) );
        byte[] chunk = new byte[ Math.min( length, 8192 ) ];
        int remaining = length;
        while( remaining > 0 ) {
            int n = dataIn.read( chunk, 0, Math.min( remaining, chunk.length ) );
            // The stream ended before the declared length arrived.
            if( n < 0 ) {
                throw new EOFException();
            }
            block.write( chunk, 0, n );
            remaining -= n;
        }
        return block.toByteArray();
    }

    private Message parseMessage( byte[] buffer, int version )
        throws WireEncryptionError
    {
        ByteBuffer data = ByteBuffer.wrap( buffer );

        switch( version ) {
        case VERSION_2:
            return new Message( data, version );
        case VERSION_3:
            // Version 3 reads a header from the same wrapped buffer and picks the message class by
            // its type: 1 and 2 give a RequestMessage, 12 a DataMessage, and any other type
            // throws.
            HeaderMessage header = new HeaderMessage( data );
            header.setProtocolVersion( 3 );
            switch( header.getType() ) {
            case TYPE_1:
            case TYPE_2:
                return new RequestMessage( data );
            case TYPE_12:
                return new DataMessage( data );
            default:
                throw new WireEncryptionError();
            }
        default:
            throw new WireEncryptionError();        // unknown protocol
        }
    }

//----------------------------------------------

    private class DecryptingInputStream extends InputStream {
        /**
         * Plaintext of the current frame; null until the first read, and refilled only once fully
         * consumed.
         */
        ByteArrayInputStream decrypted;

        public int read() throws IOException {
            // A new frame is fetched only when nothing buffered is left, so one read never spans
            // two frames and may return fewer bytes than asked.
            if( decrypted == null || decrypted.available() == 0 ) {
                fillBuffer();
            }
            return decrypted.read();
        }

        public int read( byte[] buffer, int offset, int length ) throws IOException {
            if( decrypted == null || decrypted.available() == 0 ) {
                fillBuffer();
            }
            return decrypted.read( buffer, offset, length );
        }

        public int read( byte[] buffer ) throws IOException {
            if( decrypted == null || decrypted.available() == 0 ) {
                fillBuffer();
            }
            return decrypted.read( buffer );
        }

        /**
         * Counts only bytes already decrypted and never touches the underlying stream.
         */
        public int available() {
            return decrypted == null ? 0 : decrypted.available();
        }

        public boolean markSupported() {
            return false;
        }

        private void fillBuffer() throws IOException {
            byte[] head = new byte[8];
            // The first byte is read on its own so that a stream ending cleanly between frames
            // gives an empty buffer and the caller sees -1; ending after that byte makes readFully
            // throw EOFException.
            int first = dataIn.read();
            if( first < 0 ) {
                decrypted = new ByteArrayInputStream( new byte[0] );
                return;
            }
            head[0] = (byte) first;
            // Frame header: four bytes of magic, then the four-byte length of the ciphertext that
            // follows.
            dataIn.readFully( head, 1, 7 );
            DataInputStream headIn = new DataInputStream( new ByteArrayInputStream( head ) );
            headIn.readInt();       // magic, not checked
            byte[] block = readBlock( headIn.readInt() );
            try {
                // Decrypts the whole frame in one call; a decrypt failure, or a cipher that
                // initiate never set, surfaces as WireEncryptionError.
                byte[] plainText = cipher.decrypt( block );
                decrypted = new ByteArrayInputStream( plainText );
            }
            catch( Exception e ) {
                throw new WireEncryptionError();
            }
        }
    }

//-----------------------------------------------------------------

    private class EncryptingOutputStream extends OutputStream {
        /**
         * Plaintext collected by the write methods; nothing reaches dataOut until flush.
         */
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream( 512 );
        private ByteArrayOutputStream encrypted = new ByteArrayOutputStream( 512 );

        public void write( int b ) {
            buffer.write( b );
        }

        public void write( byte b[], int off, int len ) throws IOException {
            buffer.write( b, off, len );
        }

        public void write( byte b[] ) throws IOException {
            buffer.write( b );
        }

        public void flush() throws IOException {
            // An empty buffer sends nothing, so two flushes in a row write a single frame.
            if( buffer.size() == 0 ) {
                return;
            }
            // The frame (magic, ciphertext length, ciphertext) is built in memory and sent with
            // one writeTo, so a failed encrypt writes nothing; if encrypt returns 8 bytes, the
            // frame is 16 bytes long.
            encrypted.reset();
            DataOutputStream out = new DataOutputStream( encrypted );
            out.writeInt( MAGIC );
            // encrypt here
            byte[] plainText = buffer.toByteArray();
            try {
                byte[] cipherText = cipher.encrypt( plainText );
                out.writeInt( cipherText.length );
                out.write( cipherText );
                // flush to real stream
                encrypted.writeTo( dataOut );
                dataOut.flush();
            }
            catch( Exception e ) {
                throw new WireEncryptionError();
            }
            finally {
                // reset buffers, also after a failed send, so close() does not send it again
                buffer.reset();
                encrypted.reset();
            }
        }

        /**
         * Sends any pending plaintext but leaves dataOut and the underlying stream open.
         */
        public void close() throws IOException {
            flush();
        }
    }

}
