/*
 * Adds a 4-byte length at offset 4 and a 4-byte type at offset 8 after the count and flags.
 */
package com.altevio.pscs;

import java.nio.ByteBuffer;

public class HeaderMessage extends ReplyMessage
{
    public HeaderMessage(ByteBuffer b)
    {
        super(b);
    }

    public void setLength(int l)
    {
        buffer.putInt(4, l );
    }
   
    public void setType(int t)
    {
        // The short cast keeps only the low 16 bits of t, sign-extended, before the 4-byte write.
        buffer.putInt(8, (short)t );
    }
    
    public int getType()
    {
        return buffer.getInt(8);
    }

}
