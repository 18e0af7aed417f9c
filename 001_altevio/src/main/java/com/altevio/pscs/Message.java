/*
 * Wraps a little-endian ByteBuffer with a protocol version. parse decrypts the whole backing array
 * through the context's cipher into a new Message. writeTo sends the buffer with a length prefix.
 */
package com.altevio.pscs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Message 
{
    protected ByteBuffer buffer;
    protected int protocolVersion;

    public Message(ByteBuffer b)
    {
        this (b, 1);
    }
    
    public Message(ByteBuffer b, int v)
    {
        buffer = b;
        // This sets the order on the shared buffer itself, so every subclass accessor reads and
        // writes little-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);    
        protocolVersion = v;        
    }
    
    public void setProtocolVersion(int v)
    {
        protocolVersion = v;
    }
    
    public Message parse(Context c) throws WireEncryptionError
    {
        try
        {
            byte[] b = c.getCipherSpi().decrypt(buffer.array());
            return new Message(ByteBuffer.wrap(b));
        }
        catch( Exception e )
        {
            // Any failure in getting the cipher or decrypting is reported only as this error.
            throw new WireEncryptionError();
        }
    }
    
    public void writeTo(OutputStream out) throws IOException
    {
        DataOutputStream dataOut = new DataOutputStream(out);
        
        // DataOutputStream writes this prefix big-endian, unlike the little-endian body.
        dataOut.writeInt(buffer.limit());
        dataOut.write(buffer.array());
        dataOut.flush();
    }
}
