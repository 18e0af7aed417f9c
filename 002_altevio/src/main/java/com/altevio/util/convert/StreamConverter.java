/*
 * Drains a byte stream or a character reader into a single byte array or string by reading
 * fixed-size chunks into a reused buffer and appending each chunk.
 */
package com.altevio.util.convert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads streams and readers to their end.
 */
public final class StreamConverter
{
    public static byte[] getStreamBytes(final InputStream in) throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[8192];
        int n;
        // Reading stops once read returns zero or less, as it does at end of input (-1); an empty
        // stream gives an empty array.
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String getReaderString(final Reader in) throws IOException
    {
        final StringBuilder sb = new StringBuilder();
        final char[] buf = new char[4096];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            // Only the first n chars are appended, because the buffer is reused and its tail may
            // hold chars from an earlier read.
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }
}
