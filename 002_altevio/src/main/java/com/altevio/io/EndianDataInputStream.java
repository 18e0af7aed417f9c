package com.altevio.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 A FilterInputStream implementing DataInput that reads in either big-endian or little-endian format.
 */
public class EndianDataInputStream
    extends FilterInputStream
    implements DataInput
  {
    /**
     A flag indicating whether to read data in big-endian or little-endian format (default to Big).
     */
    private boolean d_bigEndian = true ;

    /**
     Construct an InputStream to read with the specified InputStream, reading big-endian by default.
     @param in the InputStream to read from
     */
    public EndianDataInputStream( InputStream in )
      {
        super( in );
      }

    /**
     Construct an InputStream to read with the specified InputStream and select big/little endian.
     @param in the InputStream to read from
     @param bigmode true->big-endian, false->little-endian
     */
    public EndianDataInputStream( InputStream in, boolean bigmode )
      {
        super( in );
        d_bigEndian = bigmode ;
      }

    /**
     * Get whether this stream is set to big- or little-endian.
     */
    public final boolean getBigEndian()
      {
        return d_bigEndian ;
      }

    /**
     * Set whether this stream is big or little-endian.
     */
    public final void setBigEndian( boolean newmode )
      {
        d_bigEndian = newmode ;
      }

    /**
     Read up to b.length bytes of data into buffer b.  It returns the
     number of bytes read, which may be less than b.length.
     @param b buffer to fill with input data
     */
    public int read( byte[] b ) throws IOException
      {
        // This goes straight to the wrapped stream. It may return fewer than b.length bytes, or -1
        // at the end of the stream.
        return in.read( b, 0, b.length );
      }

    /**
     Read up to len bytes of data into buffer b, starting at buffer
     offset off.  It returns the number of bytes read, which may be
     less than len.
     @param b buffer to fill with input data
     @param off offset where input data should be placed
     @param len number of bytes to read
     */
    public int read( byte[] b, int off, int len ) throws IOException
      {
        return in.read( b, off, len );
      }

    /**
     Read buffer.length bytes into the supplied buffer,
     blocking until the buffer is filled or an exception occurs.
     @param b buffer to fill with input data
     */
    public void readFully( byte[] b ) throws IOException
      {
        readFully( b, 0, b.length );
      }

    /**
     Read len bytes into the specified buffer, starting
     at offset off, blocking until the buffer is filled
     or an exception occurs.
     @param b buffer to fill with input data
     @param off offset where input data should be placed
     @param len number of bytes to read
     */
    public void readFully( byte[] b, int off, int len )
        throws IOException
      {
        // The loop is needed because a single in.read may return fewer bytes than asked. With len
        // 0 nothing is read.
        int total = 0 ;
        while ( total < len )
          {
            int nread = in.read( b, off + total, len - total );
            // Only -1 marks the end of the stream. Bytes already copied into b stay there when the
            // EOFException is thrown.
            if ( 0 > nread )
              {
                throw new EOFException();
              }
            total += nread ;
          }
      }

    /**
     Skip up to n bytes, stopping when the underlying stream
     skips nothing.
     @param n number of bytes to skip over
     @return number of bytes actually skipped
     */
    public int skipBytes( int n ) throws IOException
      {
        int total = 0, count ;
        // This stops as soon as skip returns 0, because skip may skip nothing before the end. The
        // result may therefore be less than n.
        while ( total < n && ( count = (int)in.skip( n - total ) ) > 0 )
          {
            total += count ;
          }
        return total ;
      }

    /**
     @return true if the next byte of the input stream is non-zero
     @exception EOFException if the input stream is exhausted.
     */
    public boolean readBoolean() throws IOException
      {
        int a = in.read();
        if ( a < 0 )
          {
            throw new EOFException();
          }
        return ( a != 0 );
      }

    /**
     @return one byte from input stream
     @exception EOFException if the input stream is exhausted.
     */
    public byte readByte() throws IOException
      {
        int a = in.read();
        if ( a < 0 )
          {
            throw new EOFException();
          }
        return (byte)a ;
      }

    /**
     @return one unsigned byte from the input stream
     @exception EOFException if the input stream is exhausted.
     */
    public int readUnsignedByte() throws IOException
      {
        int a = in.read();
        if ( a < 0 )
          {
            throw new EOFException();
          }
        return a ;
      }

    /**
     @return one signed short, read from two bytes of the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public short readShort() throws IOException
      {
        int a = in.read(), b = in.read();
        // Each in.read returns 0..255, or -1 at the end, so the OR is negative only if a byte is
        // missing. Both bytes are consumed before this check.
        if ( ( a | b ) < 0 )
          {
            throw new EOFException();
          }
        // For bytes 0x12, 0x34, big-endian gives 0x1234 and little-endian gives 0x3412. The short
        // cast sign-extends, so bytes 0xFF, 0xFE read big-endian give -2.
        return ( d_bigEndian
                 ? // big-endian
                 (short)( ( a<< 8 ) + ( b<< 0 ) )
                 : // else little-endian
                 (short)( ( b<< 8 ) + ( a<< 0 ) ) );
      }

    /**
     @return two bytes of one unsigned short, read from the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public int readUnsignedShort() throws IOException
      {
        int a = in.read();
        int b = in.read();
        if ( ( a | b ) < 0 )
          {
            throw new EOFException();
          }
        // There is no narrowing cast, so the result stays in 0..65535.
        return ( d_bigEndian
                 ? // big-endian
                 ( ( a << 8 ) + ( b << 0 ) )
                 : // else little-endian
                 ( ( b << 8 ) + ( a << 0 ) ) );
      }

    /**
     @return two bytes of one char, read from the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public char readChar() throws IOException
      {
        int a = in.read();
        int b = in.read();
        if ( ( a | b ) < 0 )
          {
            throw new EOFException();
          }
        return ( d_bigEndian
                 ? // big-endian
                 (char)( ( a << 8 ) + ( b << 0 ) )
                 : // else little-endian
                 (char)( ( b << 8 ) + ( a << 0 ) ) );
      }

    /**
     @return four bytes of one signed int, read from the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public int readInt() throws IOException
      {
        int a = in.read();
        int b = in.read();
        int c = in.read();
        int d = in.read();
        if ( ( a | b | c | d ) < 0 )
          {
            throw new EOFException();
          }
        // A first byte of 0x80 or more shifts into the sign bit, which yields the signed value.
        // For example, bytes FF FF FF FE read big-endian give -2.
        return ( d_bigEndian
                 ? // big-endian
                 ( ( a << 24 ) + ( b << 16 ) + ( c << 8 ) + ( d << 0 ) )
                 : // else little-endian
                 ( ( d << 24 ) + ( c << 16 ) + ( b << 8 ) + ( a << 0 ) ) );
      }

    /**
     @return four bytes of one unsigned int, read from the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public long readUnsignedInt() throws IOException
      {
        int a = in.read();
        int b = in.read();
        int c = in.read();
        int d = in.read();
        if ( ( a | b | c | d ) < 0 )
          {
            throw new EOFException();
          }
        // Each byte is widened to long before shifting, so the top byte never sets a sign bit. The
        // result is 0..4294967295, and FF FF FF FE read big-endian gives 4294967294.
        return ( d_bigEndian
                 ? // big-endian - zero-extended bytes
                 ( ( ((long)a) << 24 ) | ( ((long)b) << 16 ) | ( ((long)c) << 8 ) | ( ((long)d) << 0 ) )
                 : // else little-endian - zero-extended bytes
                 ( ( ((long)d) << 24 ) | ( ((long)c) << 16 ) | ( ((long)b) << 8 ) | ( ((long)a) << 0 ) ) );
      }

    /**
     @return eight bytes of one signed long, read from the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public long readLong() throws IOException
      {
        // Each half is itself read in the current byte order. In little-endian mode the first four
        // bytes therefore form the low word.
        int a = readInt();
        int b = readInt();
        // The mask stops a negative low word from sign-extending into the high word. For example,
        // a = 1 and b = -1 give 0x00000001FFFFFFFF.
        return ( d_bigEndian
                 ? // big-endian
                 ( ( ((long)a) << 32 ) + ( b & 0xFFFFFFFFL ) )
                 : // else little-endian
                 ( ( ((long)b) << 32 ) + ( a & 0xFFFFFFFFL ) ) );
      }

    /**
     @return eight bytes of one unsigned long, always read in big-endian
     order; the end of the stream is not checked.
     */
    public BigInteger readUnsignedLong() throws IOException
      {
        BigInteger a = BigInteger.valueOf( in.read() );
        BigInteger b = BigInteger.valueOf( in.read() );
        BigInteger c = BigInteger.valueOf( in.read() );
        BigInteger d = BigInteger.valueOf( in.read() );
        BigInteger e = BigInteger.valueOf( in.read() );
        BigInteger f = BigInteger.valueOf( in.read() );
        BigInteger g = BigInteger.valueOf( in.read() );
        BigInteger h = BigInteger.valueOf( in.read() );

        // The result covers 0..2^64-1, which does not fit in a long; this is why BigInteger is
        // used.
        return
        ( ( ( a.shiftLeft( 56 ) ).or( b.shiftLeft( 48 ) ) ).or
          (
              ( c.shiftLeft( 40 ) ).or( d.shiftLeft( 32 ) )
          ).or
            (
                ( e.shiftLeft( 24 ) ).or( f.shiftLeft( 16 ) )
            ).or
              (
                  ( g.shiftLeft( 8 ) ).or( h )
              ) );
      }

    /**
     @return four bytes of one signed float, read from the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public float readFloat() throws IOException
      {
        // The byte order comes from readInt, so the float bits follow the current mode.
        return Float.intBitsToFloat( readInt() );
      }

    /**
     @return eight bytes of one double, read from the input
     stream in either big- or little-endian mode, as appropriate.
     @exception EOFException if the input stream is exhausted
     */
    public double readDouble() throws IOException
      {
        return Double.longBitsToDouble( readLong() );
      }

    /**
     Not implemented: always throws an IOException.
     */
    public String readLine() throws IOException
      {
        throw new IOException();
      }

    /**
     @return one (modified UTF-8) string, read by DataInputStream.readUTF()
     */
    public String readUTF() throws IOException
      {
        // DataInputStream.readUTF reads its two-byte length through this stream's
        // readUnsignedShort. The length prefix therefore follows the current byte order too.
        return DataInputStream.readUTF( this );
      }
}
