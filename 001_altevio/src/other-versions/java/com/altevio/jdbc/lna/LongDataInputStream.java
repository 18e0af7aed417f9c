package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

// Input stream that reads the data of a long column from the server in chunks.

public final class LongDataInputStream extends InputStream
{
	private final static int CHUNK_SIZE = 8192;

	private LNAStatement d_lnaStmt;
	private short d_columnIndex;
	private short d_cDataType;
	private byte d_buf[];
	private int d_pos;
	private int d_count;
	private boolean d_eof;
	private boolean d_isClosed;
	private boolean d_isNull;
	private boolean d_firstFetch;

	public LongDataInputStream(LNAStatement stmt, short index, short ctype)
	{
		d_lnaStmt = stmt;
		d_columnIndex = index;
		d_cDataType = ctype; // the type to request long data in
		d_isNull = false;
		d_firstFetch = true; // but make sure we've got first chunk before determining this
	}

	/**
	 * The chunk fetched here to learn nullness stays buffered, so a later read still returns it.
	 */
	public boolean isNull() throws IOException
	{
		// this should always be called before the first read()
		// on the other hand, calling fillBuffer won't hurt anything if it gets accidentally called
		if(d_firstFetch)
		{
			ensureOpen();
			fillBuffer();
		}
		return d_isNull;
	}

	public int read() throws IOException
	{
		ensureOpen();
		// need more data?
		if(d_pos == d_count && !d_eof)
		{
			fillBuffer();
		}
		// data available?
		return d_pos < d_count ? d_buf[d_pos++] & 0xFF : -1;
	}

	public int read(byte b[], int off, int len) throws IOException
	{
		ensureOpen();
		if(len > 0)
		{
			// need more data?
			if(d_pos == d_count && !d_eof)
			{
				fillBuffer();
			}
			// data available?
			if(d_pos < d_count)
			{
				int toRead = Math.min(len, d_count - d_pos);
				System.arraycopy(d_buf, d_pos, b, off, toRead);
				d_pos += toRead;
				return toRead;
			}
			else
			{
				return -1;
			}
		}
		return 0;
	}

	public long skip(long n) throws IOException
	{
		ensureOpen();
		long remain = n;
		if(n > 0)
		{
			// skip across as many buffers as necessary
			while(remain > 0)
			{
				// need more data?
				if(d_pos == d_count && !d_eof)
				{
					fillBuffer();
				}
				// data available?
				if(d_pos < d_count)
				{
					// The cast is safe because d_count - d_pos is an int and bounds the minimum.
					int toSkip = (int)Math.min(remain, d_count - d_pos);
					d_pos += toSkip;
					remain -= toSkip;
				}
				else
				{
					break;
				}
			}
			return n - remain;
		}
		return 0;
	}

	public int available() throws IOException
	{
		ensureOpen();
		// This counts only buffered bytes, so it is 0 before the first fill and between chunks.
		return d_count > d_pos ? d_count - d_pos : 0;
	}

	public void close() throws IOException
	{
		d_isClosed = true;
		d_buf = null;
	}

	// private helper methods
	private void ensureOpen() throws IOException
	{
		if(d_isClosed)
		{
			throw new IOException(LocalStrings.ERR_STREAM_CLOSED);
		}
	}

	private void fillBuffer() throws IOException
	{
		try
		{
			// allocate if we don't have one yet
			if(d_buf == null)
			{
				d_buf = new byte[LongDataInputStream.CHUNK_SIZE];
			}
			// reset vars
			d_pos = 0;
			d_count = d_lnaStmt.getLongData(d_columnIndex, d_cDataType, d_buf.length, d_buf);
			// figure out if we got all the information for this field
			int cmp = LongDataInputStream.CHUNK_SIZE;
			if(d_cDataType == 1)
			{
				// char data carries a null terminator
				--cmp;
			}
			// A chunk shorter than the limit ends the stream. For ctype 1 the limit is 8191
			// because one byte is the terminator. For example, 8191 char bytes means more may
			// follow, and 8190 means the end.
			if(d_count < cmp)
			{
				d_eof = true;
			}
			// determine if column is NULL
			// have to actually try a fetch to determine this for the transport layer
			if(d_firstFetch)
			{
				// -1 on the first fetch marks the value as NULL. Because -1 is below the limit it
				// also sets d_eof, and because d_pos < d_count is false, reads return -1.
				if(d_count == -1)
				{
					d_isNull = true;
				}
				d_firstFetch = false;
			}
		}
		catch(SQLException e)
		{
			throw new IOException(e.toString());
		}
	}
}
