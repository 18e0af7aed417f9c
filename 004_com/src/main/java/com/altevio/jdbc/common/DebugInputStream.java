/*
 * Wraps an input stream and passes reads and skips through unchanged, echoing each byte read
 * through Debug as two-digit hex. Lines hold 16 bytes, each prefixed with the instance name. A
 * completed read ends with <eot>, and end of stream is shown as <eof>. Nothing appears unless
 * Debug's mask is nonzero.
 */
package com.altevio.jdbc.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

//----------------------------------------------------------------------------------------------------------------------------------
public class DebugInputStream
	extends FilterInputStream
//----------------------------------------------------------------------------------------------------------------------------------
{
	public DebugInputStream (InputStream in)
	{
		super (in);
	}


	// Read bytes from the stream.
	//-----------------------------------------------------------------------------------------------------------------
	public int read () throws IOException
	{
		// A single-byte read always ends its own line, so each call yields a line such as
		// "DebugInputStream@1a2b: 41 <eot>".
		int b = in.read ();
		if (b < 0)
		{
			print (" <eof>");
			newLine ();
		}
		else
		{
			printByte (b);
			print (" <eot>");
			newLine ();
		}

		return b;
	}
	public int read (byte[] b) throws IOException
	{
		int count = in.read (b);
		if (count >= 0)
		{
			// Only the count bytes actually read are dumped, not the whole buffer.
			for (int i = 0;  i < count;  i ++)
				printByte (b[i]);
			print (" <eot>");
			newLine ();
		}
		else
		{
			print (" <eof>");
			newLine ();
		}

		return count;
	}
	public int read (byte[] b, int off, int len) throws IOException
	{
		int count = in.read (b, off, len);
		if (count >= 0)
		{
			// Bytes are read from off onward, so the index is shifted by off.
			for (int i = 0;  i < count;  i ++)
				printByte (b[i + off]);
			print (" <eot>");
			newLine ();
		}
		else
		{
			print (" <eof>");
			newLine ();
		}

		return count;
	}

	// Skip bytes in the stream
	//-----------------------------------------------------------------------------------------------------------------
	public long skip (long n) throws IOException
	{
		long count = in.skip (n);
		// A negative count is reported as end of stream; a zero skip prints "<skipped 0>".
		if (count < 0)
		{
			print (" <eof>");
			newLine ();
		}
		else
		{
			print (" <skipped " + count + ">");
			newLine ();
		}

		return count;
	}

	// Object method to make it easier to distinguish instances during debugging
	//-----------------------------------------------------------------------------------------------------------------
	public String toString ()
	{
		return "DebugInputStream@" + Integer.toHexString (hashCode ());
	}


private static final int BLOCK_SIZE = 16;

private void print (String s)
{
	// The instance name is printed only at the start of a line, i.e. when no bytes have yet been
	// counted on it.
	if (d_lineCount == 0)
		Debug.print (toString () + ":");
	Debug.print (s);
}

private void newLine ()
{
	Debug.println ();
	d_lineCount = 0;
}

private void printByte (int i)
{
	// Masking removes sign extension, so byte -1 prints "ff" and 5 is padded to "05".
	String s = Integer.toHexString (i & 0xFF);
	if (s.length () < 2)
		s = "0" + s;

	print (" " + s);

	d_lineCount ++;
	// After 16 bytes the line is closed, and the next byte starts a new prefixed line.
	if (d_lineCount >= BLOCK_SIZE)
		newLine ();
}

private int d_lineCount;
}
