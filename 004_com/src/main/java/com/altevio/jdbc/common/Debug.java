/*
 * Static tracing facility shared by the whole process. The bit mask DEBUG selects which categories
 * print, setDebugStream chooses the destination once, and enter/exit change an indent that is
 * written at the start of each new line. Untyped print methods write whenever any bit is set,
 * while typed ones write only when their type overlaps the mask.
 */
package com.altevio.jdbc.common;

import java.io.FileOutputStream;
import java.io.PrintStream;

// Utility class for tracing and logging driver info.  This class is not thread safe!
//----------------------------------------------------------------------------------------------------------------------------------
public class Debug
//----------------------------------------------------------------------------------------------------------------------------------
{
	// Constants
	public static final int DEFAULT = 1 << 0;
	public static final int LNA_REQUEST = 1 << 1;
	public static final int LNA_RESPONSE = 1 << 2;
	public static final int LNA_SESSION = 1 << 3;
	public static final int DM_READ = 1 << 4;
	public static final int DM_WRITE = 1 << 5;
	public static final int SQL_CONNECTION = 1 << 6;
	public static final int SQL_EXEC = 1 << 7;
	public static final int SQL_FETCH = 1 << 8;
	/**
	 * All 32 bits are set, so checkDebug(ANY) is true for any nonzero mask.
	 */
	public static final int ANY = 0xFFFFFFFF;


	/**
	 * Zero turns off all output; setDebugStream sets it to request plus response tracing, 2|4 = 6.
	 */
	public static int DEBUG = 0;

	public static PrintStream out = null;

	public static FileOutputStream m_fos = null;

	public static final void setDebugStream (String outputStream)
	{
		// The early return also leaves DEBUG untouched on every call after the first.
		if (out != null)	// allow only one output stream to be setup
			return;

		DEBUG = (LNA_REQUEST|LNA_RESPONSE);

		// "std" in any letter case selects standard output; any other value is treated as a file
		// path.
		if (outputStream.equalsIgnoreCase ("std"))
		{
			out = System.out;
		}
		else
		{
			try
			{
				m_fos = new FileOutputStream (outputStream);
				out = new PrintStream (m_fos);
			}
			catch (Exception e)
			{
				// If the file cannot be opened, tracing still runs and goes to standard output.
				out = System.out;
				m_fos = null;
			}
		}
	}



	// Get the debug enabled status
	//-----------------------------------------------------------------------------------------------------------------
	public static final boolean checkDebug (int type)
	{
		// With DEBUG = 6 and type SQL_EXEC (128), 6 & 128 = 0, so this returns false.
		return ((DEBUG & type) != 0);
	}

	// Control indenting levels
	//-----------------------------------------------------------------------------------------------------------------
	public static final void enter () { s_indent ++; }
	public static final void exit () { s_indent--; }

	// Print messages to the output stream
	//-----------------------------------------------------------------------------------------------------------------
	public static final void print (String s)
	{
		// Untyped output only requires that some category is enabled.
		if (DEBUG == 0)
			return;
		// The indent is written once per line, and print leaves s_newLine false, so later prints
		// continue on the same line.
		if (s_newLine)
			printIndent ();
		out.print (s);
	}
	public static final void println (String s)
	{
		if (DEBUG == 0)
			return;
		if (s_newLine)
			printIndent ();
		out.println (s);
		s_newLine = true;
	}
	public static final void println ()
	{
		if (DEBUG == 0)
			return;
		if (s_newLine)
			printIndent ();
		out.println ();
		s_newLine = true;
	}
	public static final void print (int type, String s)
	{
		// With DEBUG = 6, LNA_REQUEST (2) prints, but DM_READ (16) is dropped.
		if ((DEBUG & type) == 0)
			return;
		if (s_newLine)
			printIndent ();
		out.print (s);
	}
	public static final void println (int type, String s)
	{
		if ((DEBUG & type) == 0)
			return;
		if (s_newLine)
			printIndent ();
		out.println (s);
		s_newLine = true;
	}
	public static final void println (int type)
	{
		if ((DEBUG & type) == 0)
			return;
		if (s_newLine)
			printIndent ();
		out.println ();
		s_newLine = true;
	}

	private static final void printIndent ()
	{
		int i;
		// Two spaces per level; a negative level left by an extra exit() prints no indent.
		for (i = 0; i < s_indent; i ++)
		{
			out.print ("  ");
		}

		s_newLine = false;
	}

	private static int s_indent = 0;
	private static boolean s_newLine = true;
}
