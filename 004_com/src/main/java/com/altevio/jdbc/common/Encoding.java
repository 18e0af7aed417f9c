package com.altevio.jdbc.common;

import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.UnsupportedEncodingException;

//----------------------------------------------------------------------------------------------------------------------------------
public class Encoding
//----------------------------------------------------------------------------------------------------------------------------------
{
	/**
	 * Starts with the platform default name returned by getSystemEncoding.
	 */
	public Encoding ()
		{ m_encoding = getSystemEncoding (); }
	/**
	 * Throws UnsupportedEncodingException for a name the platform cannot convert; null selects the
	 * system default.
	 */
	public Encoding (String encoding)
		throws UnsupportedEncodingException
		{ setNewEncoding (encoding); }


	// Convert the encoding to a string
	//-----------------------------------------------------------------------------------------------------------------
	public String toString ()
		{ return m_encoding; }

	// Get the encoding as a string
	//-----------------------------------------------------------------------------------------------------------------
	public String getEncoding ()
		{ return toString (); }


	// Set the encoding to use
	//-----------------------------------------------------------------------------------------------------------------
	private void setNewEncoding (String encoding)
		throws UnsupportedEncodingException
	{
		if (encoding == null)
		{
			m_encoding = getSystemEncoding ();
		}
		else
		{
			checkEncoding (encoding);
			m_encoding = encoding;
		}
	}
	// Just assign the member variable.  This is intended for use when you know the encoding has already been checked.
	//-----------------------------------------------------------------------------------------------------------------
	public void setEncoding (String encoding)
	{
		// No check here: any name is stored as given. Only the constructor path runs
		// checkEncoding.
		if (encoding == null)
			m_encoding = getSystemEncoding ();
		else
			m_encoding = encoding;
	}

	// Check to see if the specified encoding is valid
	//-----------------------------------------------------------------------------------------------------------------
	public static void checkEncoding (String encoding)
		throws UnsupportedEncodingException
	{
		// we're only interested if we can convert to the encoding,
		// the subject string is not important.
		if (encoding != null)
		{
			// Decoding any bytes with the named charset throws UnsupportedEncodingException if the
			// name is unknown. Null is accepted without a check.
			byte[] data = {'A','B','C',};
			new String (data, encoding);
		}
	}

	// Get the system default encoding
	//-----------------------------------------------------------------------------------------------------------------
	static public String getSystemEncoding ()
	{
		// The first name found is cached for the life of the class, so later changes to
		// file.encoding are not seen.
		if (m_defaultEncoding != null)
			return m_defaultEncoding;

		try
		{
			// The preferred source is the name a default InputStreamReader reports. The
			// file.encoding property is tried next, then US-ASCII.
			m_defaultEncoding = (new InputStreamReader (new PipedInputStream ()).getEncoding ()).toString ();
			return m_defaultEncoding;
		}
		catch (Throwable e)
		{
			// ignore because this is just a hack attempt and does not indicate an error that we care about
		}

		try
		{
			m_defaultEncoding = System.getProperty ("file.encoding");
			return m_defaultEncoding;
		}
		catch (Throwable e)
		{
			// ignore because this is just a hack attempt and does not indicate an error that we care about
		}

		m_defaultEncoding = "US-ASCII";
		return m_defaultEncoding;
	}


	protected String m_encoding;
	static private String m_defaultEncoding = null;
}
