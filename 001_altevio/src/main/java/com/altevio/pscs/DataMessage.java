/*
 * A header message whose default buffer holds only the 12 header bytes.
 */
package com.altevio.pscs;

import java.nio.ByteBuffer;

public class DataMessage extends HeaderMessage
{
    public DataMessage(ByteBuffer b)
    {
        super(b);
    }

    public DataMessage()
    {
        super(ByteBuffer.allocate(12));
    }
}
