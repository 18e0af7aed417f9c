package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Allows long data (LONGVARCHAR, LONGVARBINARY) from the engine to be read
 * using a standard Java input stream. When long data is detected, wrap an
 * instance of this class with an InputStreamReader.
 * <p>
 * LongDataInputStream and InputStreamReader generally behave transparently with
 * respect to JDBC, however, the isNull() method must be called before accessing
 * the data so we can determine whether to return null to the application if the
 * call to wasNull() is made.   
 */
public final class LongDataInputStream extends InputStream
{    
    /**
     * Bytes requested from the engine per call; a return shorter than this (minus any terminator
     * room) ends the stream.
     */
    private static final int CHUNK_SIZE = 8192;
    
    /**
     * The statement.
     */
    private LNAStatement d_lnaStmt;
    
    /**
     * The current column index (1-based).
     */
    private short d_columnIndex;
    
    /**
     * The C data type.
     */
    private short d_cDataType;
    
    /**
     * Internal buffer filled in increments from the engine.
     */
    private byte[] d_buf;
    
    /**
     * The current position within the buffer.
     */
    private int d_pos;
    
    /**
     * The number of bytes currently in the buffer.
     */
    private int d_count;
    
    /**
     * True if we've already fetched all the data from the engine.
     */
    private boolean d_eof;
    
    /**
     * True if the stream has been closed.
     */
    private boolean d_isClosed;

    /**
     * True if the column value to be fetched is NULL.
     */
    private boolean d_isNull;
    
    /**
     * True until the first fetch has been made.
     */
    private boolean d_firstFetch;

    /**
     * Constructor.
     */
    public LongDataInputStream(LNAStatement lnaStmt, short columnIndex, short c_type)
    {
        // The statement is shared with the result set, so the engine read position for this column
        // advances only through this stream.
        d_lnaStmt = lnaStmt;
        d_columnIndex = columnIndex;
        d_cDataType = c_type;
        d_isNull = false;
        // Stays true until the first fetch, so isNull() fetches at most once.
        d_firstFetch = true;
    }
    
    /**
     * Fetch the first chunk of data from the engine to determine whether the
     * column value is NULL.
     */
    public boolean isNull() throws java.io.IOException
    {
    	// The fetch here loads the first chunk into the buffer at d_pos 0, so read() serves those
    	// bytes rather than losing them.
    	if (d_firstFetch) {
    		ensureOpen();
    		fillBuffer();
    	}
    	
    	return d_isNull;    	
    }
    
    /**
     * Reads the next byte of data from the input stream. The value byte is
     * returned as an int in the range 0-255. If no byte is available because
     * the end of the stream has been reached, the value -1 is returned. This
     * method blocks until input data is available, the end of the stream is
     * detected, or an exception is thrown.
     * 
     * @return the next byte of data, or -1 if the end of the stream is reached.
     * @exception IOException if an I/O error occurs.
     */
    public int read() throws java.io.IOException
    {
        ensureOpen();
        // Refill only when every buffered byte is consumed and the engine has not already
        // signalled the last chunk.
        if (d_pos == d_count && !d_eof) {
            fillBuffer();
        }
        
        // Masking keeps bytes 0x80-0xFF as 128-255, so no data byte can be confused with the -1
        // end marker.
        return (d_pos < d_count) ? (d_buf[d_pos++] & 0xff) : -1;  
    }

    /**
     * Reads up to len bytes of data from the input stream into an array of
     * bytes. An attempt is made to read as many as len bytes, but a smaller
     * number may be read. The number of bytes actually read is returned as an
     * integer.
     * 
     * @param b
     *            - the buffer into which the data is read.
     * @param off
     *            - the start offset of the array.
     * @param len
     *            - the maximum number of bytes to read.
     * @return number of bytes read from the data stream, or -1 once the entire
     *         stream has been read.
     * @exception IOException
     *                if an I/O error occurs.
     */
    public int read(byte[] b, int off, int len) throws java.io.IOException
    {
        ensureOpen();
        // A zero-length request returns 0 without touching the engine, as InputStream requires.
        if (len > 0) {
            if (d_pos == d_count && !d_eof)
                fillBuffer();
            
        	if (d_pos < d_count) {
    	        // Copies only what is left in the current chunk, so a call may return fewer than
    	        // len bytes even when more data remains.
    	        int min = Math.min(len, d_count - d_pos);
    	        System.arraycopy(d_buf, d_pos, b, off, min);
    	        d_pos += min;
    	        
    	        return min;
        	}
        	
        	// Also reached for a NULL value, where d_count is -1, so a NULL column reads as an
        	// empty stream.
        	return -1;
        }
        
        return 0;
    }

    /**
     * Skips n bytes of input from this input stream. Fewer bytes might be
     * skipped if the end of the input stream is reached. The actual number k of
     * bytes to be skipped is equal to the smaller of n and in - k, where k is
     * the number of bytes that have been skipped so far.
     * 
     * @param n the number of bytes to be skipped.
     * @return the actual number of bytes skipped.
     * @exception IOException if an I/O error occurs.
     */
    public long skip(long n) throws java.io.IOException
    {       
        ensureOpen();
        if (n > 0) {
            long remaining = n;
            while (remaining > 0) {
                if (d_pos == d_count && !d_eof)
                    fillBuffer();
                
                if (d_pos < d_count) {
                    // The cast cannot overflow because the result is bounded by d_count - d_pos,
                    // an int.
                    int len = (int)Math.min(remaining, d_count - d_pos);
                    d_pos += len;
                    remaining -= len;
                    
                } else {
                    break;
                }
            }
            
            // Example: skip(10000) on a 9000-byte value stops when data runs out and returns 9000.
            return n - remaining;
        }
        
        return 0;
    }

    /**
     * Report the number of bytes that can be read without fetching more data.
     * 
     * @return the number of bytes remaining in the buffer
     * @exception IOException if an I/O error occurs.
     */
    public int available() throws java.io.IOException
    {
        ensureOpen();
        // Counts only bytes already buffered; 0 does not mean the value is exhausted.
        return d_count > d_pos ? d_count - d_pos : 0;
    }

    /**
     * Close the stream.
     * 
     * @exception IOException if an I/O error occurs.
     */
    public void close() throws java.io.IOException
    {
    	// Repeated calls are harmless; every later read, skip or available call fails in
    	// ensureOpen.
    	d_isClosed = true;
    	d_buf = null;
    }

    /**
     * Check that the stream is not closed.
     * 
     * @exception IOException if the stream is closed.
     */
    private void ensureOpen() throws java.io.IOException
    {
        if (d_isClosed)
            throw new IOException(LocalStrings.ERR_STREAM_CLOSED);
    }

    /**
     * Fill the buffer with data from the engine.
     * 
     * @exception IOException if an I/O error occurs.
     */
    private void fillBuffer() throws java.io.IOException
    {
        try {
        	// Allocated on first use, so a stream that is never read costs no buffer.
        	if (d_buf == null)
        		d_buf = new byte[CHUNK_SIZE];
        	
            d_pos = 0;
            d_count = d_lnaStmt.getLongData(d_columnIndex, d_cDataType, d_buf.length, d_buf);
            // Character data leaves room for a terminator, so a full chunk
            // holds one (char) or two (wide char) bytes less.
            int chunkSize = CHUNK_SIZE;
            // Example: a full character chunk returns 8191 bytes and a full wide-character chunk
            // 8190, so only counts below those mark the last chunk.
            if (d_cDataType == 1)
            	--chunkSize;
            else if (d_cDataType == -8)
            	chunkSize -= 2;
            // A 20000-byte binary value arrives as 8192, 8192 and 3616 bytes; only the third count
            // is short, which sets d_eof.
            if (d_count < chunkSize)
                d_eof = true;
            
            // If this is the first fetch, we'll get -1 back if the actual
            // data value in this column is NULL.
            if (d_firstFetch) {
            	// -1 is also below any chunk size, so d_eof was set above and no further fetch
            	// occurs.
            	d_isNull = (d_count == -1);
            	d_firstFetch = false;
            }
        	
        } catch (SQLException ex) {
            // InputStream methods may only throw IOException, so the SQL error is carried as its
            // text only.
            throw new IOException(ex.toString());
        }
    }
}
