package com.altevio.jdbc.lna;

import com.altevio.io.EndianDataInputStream;
import com.altevio.jdbc.common.LocalStrings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * The packet associated with the Linked Node Architecture (LNA) layer.
 * That class contains the response handling required by requests.
 *
 */
public class LNAPacket
{
	/**
	 * Data input stream for fetching values from the response.
	 */
	private EndianDataInputStream d_dataIn;


	/**
	 * Function code for the packet's response.
	 */
	private int d_function;


	/**
	 * Request number for the packet's response.
	 */
	private short d_requestNumber;


	/**
	 * Return code from the response.
	 */
	private short d_returnCode;


	/**
	 * Payload size of the response.
	 */
	private int d_payloadSize;


	/**
	 * Reading time in milliseconds as according to a system clock.
	 */
	private long d_readTime;


	/**
	 * Constructor.
	 */
	public LNAPacket()
	{
	}


	/**
	 * Reads a response packet header from the given stream.  The 30-byte
	 * header contains the following fields handled in order:
	 * <pre>
	 * 	32-bits			Magic ID (666000666).
	 * 	32-bits			Header size (16 + total packet length).
	 * 	16-bits			Ignored.
	 * 	16-bits			Ignored.
	 * 	32-bits			Total packet length.
	 * 	32-bits			Payload size.
	 * 	32-bits			Function code.
	 * 	16-bits			Request number.
	 * 	16-bits			Return status code.
	 * 	16-bits			Ignored.
	 * </pre>
	 * The payload size is the total packet length minus 14 bytes.
	 * If the magic ID or the lengths do not match, an exception is thrown.
	 * Reads interrupted by a timeout are retried.
	 *
	 * @param in						Input stream to be read from.
	 *
	 * @exception IOException	If the stream cannot be read or the header
	 *							is invalid.
	 */
	public void readFrom(
		InputStream in)
		throws IOException
	{
		ByteArrayInputStream header = null;

		do
		{
			try
			{
				byte data[] = new byte[30];

				new DataInputStream(in).readFully(data);
				header = new ByteArrayInputStream(data);
			}
			catch (InterruptedIOException e)
			{
			}
		} while (header == null);
		EndianDataInputStream headerIn = new EndianDataInputStream(header);
		int checkMagic = headerIn.readInt();
		int checkLength = headerIn.readInt();
		headerIn.readShort();
		headerIn.readShort();
		int length = headerIn.readInt();
		int size = headerIn.readInt();
		d_function = headerIn.readInt();
		d_requestNumber = headerIn.readShort();
		d_returnCode = headerIn.readShort();
		headerIn.readShort();
		if (checkMagic == 666000666 &&
			checkLength == length + 16 &&
			size == length && size >= 14)
		{
			size -= 14;
			d_payloadSize = size;
			d_readTime = System.currentTimeMillis();
		}
		else
			throw new IOException(LocalStrings.ERR_LNA_BAD_RESPONSE);
	}


	/**
	 * Gets the input stream attached to this response packet.
	 *
	 * @return		The input stream.
	 *
	 * @see LNAResponse
	 */
	public InputStream getInputStream()
	{
		return(d_dataIn);
	}


	/**
	 * Gets the response packet's function code.
	 *
	 * @return		The function code.
	 */
	public int getFunction()
	{
		return(d_function);
	}


	/**
	 * Gets the response packet's request number.
	 *
	 * @return		The request number.
	 */
	public short getRequestNumber()
	{
		return(d_requestNumber);
	}


	/**
	 * Gets the response packet's return code.
	 *
	 * @see #readFrom
	 * @return		The return code.
	 */
	public short getReturnCode()
	{
		return(d_returnCode);
	}


	/**
	 * Gets the read time for this response packet.
	 *
	 * @return		The read time in milliseconds.
	 */
	public long getReadTime()
	{
		return(d_readTime);
	}


	/**
	 * Gets the payload size of the response packet.
	 *
	 * @return		The payload size.
	 */
	public int getPayloadSize()
	{
		return(d_payloadSize);
	}
}
