/*
 * Walks a reply made of a 2-byte count, 2-byte flags and that many entries, each starting with a
 * 4-byte length and type. A connect entry stores version, wire encryption and suite id in the
 * Context. The first data entry returns the rest of the buffer as a new Message.
 */
package com.altevio.pscs;

import java.nio.ByteBuffer;

public class ReplyMessage extends Message
{
    ReplyMessage(ByteBuffer b)
    {
        super(b);
    }

    public void setFlags(int f)
    {
        buffer.putShort(2, (short)f );
    }
   
    public void setCount(int c)
    {
        buffer.putShort(0, (short)c );
    }
    
    public Message parse(Context c) throws WireEncryptionError
    {
        try
        {
            // Reads are relative, so the buffer's position must be at the start of the reply.
            short messageCount = buffer.getShort();
            short flags = buffer.getShort();
            
            for(int i = 0; i < messageCount; i++ )
            {
                // For example, length 20 with another type skips the 12 bytes that follow the
                // type.
                int length = buffer.getInt();
                int type = buffer.getInt();
                
                // 2 = connect reply, 12 = data
                if( type == 2 )
                {
                    short v = buffer.getShort();
                    flags = buffer.getShort();
                    // The connect entry's fields are consumed in fixed order rather than skipped
                    // by its length.
                    int f = buffer.getInt();
                    c.setVersion(v);
                    c.setWireEncryption(buffer.getInt());
                    c.setSuiteId(buffer.getInt());
                }
                else if( type == 12 )
                {
                    // Every remaining byte becomes the payload, including any bytes of later
                    // entries.
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    return new Message(ByteBuffer.wrap(data));
                }
                else
                {
                    // the length counts the 8 bytes of length and type already read
                    buffer.position(buffer.position() + length - 8);
                }
            }
            
            // Reached when none of the counted entries is a data entry.
            return null;
        }
        catch( Exception e)
        {
            // A read past the limit also ends up here.
            throw new WireEncryptionError();
        }
    }
}
