/*
 * Wraps an output stream and forwards every write and flush, then echoes the written bytes through
 * Debug as two-digit hex. Lines hold 16 bytes, each prefixed with the instance name. A write ends
 * with <eot>, and a flush is marked <flush>. Output is logged only after the underlying call
 * returns, so a failed write throws before anything is printed.
 */
package com.altevio.jdbc.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//----------------------------------------------------------------------------------------------------------------------------------
public class DebugOutputStream
	extends FilterOutputStream
//----------------------------------------------------------------------------------------------------------------------------------
{
	// Create the FilterOutputStream to write to the specified OutputStream.
	//-----------------------------------------------------------------------------------------------------------------
	public DebugOutputStream (OutputStream out) { super (out); }


	// Write data to the underlying stream
	//-----------------------------------------------------------------------------------------------------------------
	public void write (int b) throws IOException
	{
		out.write (b);
		printByte (b);
		print (" <eot>");
		newLine ();
	}

	public void write (byte[] b) throws IOException
	{
		// The whole array goes straight to the wrapped stream in one call instead of the
		// byte-at-a-time default of FilterOutputStream.
		out.write (b);

		for (int i = 0;  i < b.length;  i ++)
			printByte (b[i]);
		print (" <eot>");
		newLine ();
	}

	public void write (byte[] b, int off, int len) throws IOException
	{
		out.write (b, off, len);

		// Only the len bytes starting at off are echoed, matching what was written.
		for (int i = 0;  i < len;  i ++)
			printByte (b[i + off]);
		print (" <eot>");
		newLine ();
	}

	// Flush pending data
	//-----------------------------------------------------------------------------------------------------------------
	public void flush () throws IOException
	{
		// The flush is logged only after the wrapped stream has flushed successfully.
		out.flush ();
		print (" <flush>");
		newLine ();
	}

	// Object method to make it easier to distinguish instances during debugging
	//-----------------------------------------------------------------------------------------------------------------
	public String toString ()
	{
		return "DebugOutputStream@" + Integer.toHexString (hashCode ());
	}


private static final int BLOCK_SIZE = 16;

private void print (String s)
{
	// The name prefix marks the start of each dump line.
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
	// Masking with 0xFF prints a negative byte such as -2 as "fe", not as a sign-extended int.
	String s = Integer.toHexString (i & 0xFF);
	if (s.length () < 2)
		s = "0" + s;

	print (" " + s);

	d_lineCount ++;
	// A 16-byte block closes the line, so a 20-byte write spans two lines.
	if (d_lineCount >= BLOCK_SIZE)
		newLine ();
}

private int d_lineCount;
}
