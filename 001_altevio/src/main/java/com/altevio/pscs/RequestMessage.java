/*
 * A 28-byte connect request: the header, then version and flags at 12 and 14, wire encryption at
 * 20 and encryption level at 24.
 */
package com.altevio.pscs;

import java.nio.ByteBuffer;

public class RequestMessage extends HeaderMessage
{
    public RequestMessage(ByteBuffer b)
    {
        super(b);
    }

    public RequestMessage()
    {
        super(ByteBuffer.allocate(28));
    }

    public void setVersionAndFlags(int v, int f)
    {
        // Bytes 16 to 19 are never written, so they stay zero in a new buffer.
        buffer.putShort(12, (short)v );
        buffer.putShort(14, (short)f );
    }
    
    public void setWireEncryption(int e)
    {
        buffer.putInt(20, e);
    }
    
    public void setEncryptionLevel(int e)
    {
        buffer.putInt(24, e);
    }
}
