/*
 * Stands in as the LNA session when the connection is tunneled: open and close do nothing,
 * isClosed always reports true, and handshake and both request forms throw IOException with the
 * not-implemented message.
 */
package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.JDBCURL;
import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;

// dummy lna session object used when tunneling
public class LNATunnelSession implements LNASession
{
	private JDBCURL d_url;

	public LNATunnelSession(JDBCURL url)
	{
		d_url = url;
	}

	protected void finalize() throws Throwable
	{
		close();
	}

	public void open() throws IOException
	{
	}

	public void close() throws IOException
	{
	}

	public boolean isClosed()
	{
		// Reporting closed even right after open() tells callers no live session exists here.
		return true;
	}

	public String handshake(String header) throws IOException
	{
		throw new IOException(LocalStrings.ERR_NOT_IMPL);
	}

	public LNAResponse request(LNARequest req) throws IOException
	{
		throw new IOException(LocalStrings.ERR_NOT_IMPL);
	}

	public LNAResponse request(LNARequest req, LNAResponse res) throws IOException
	{
		throw new IOException(LocalStrings.ERR_NOT_IMPL);
	}
}
