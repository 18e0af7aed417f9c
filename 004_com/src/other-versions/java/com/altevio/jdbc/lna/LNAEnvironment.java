package com.altevio.jdbc.lna;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The JDBC Linked Node Architecture (LNA) Database Environment object.
 * This class represents the access to a database environment or server
 * provided by LNA.
 *
 */
public class LNAEnvironment extends LNAObject
{
	/**
	 * Constructor for the environment requires a LNA session.
	 *
	 * @param session	An LNA session.
	 */
	public LNAEnvironment(
		LNASession session)
	{
		super(session);
	}


	/**
	 * Closes the environment object and underlying session.
	 *
	 * @exception		SQLException if an error occurs when closing the session.
	 */
	public void close()
		throws SQLException
	{
		if (!isClosed())
		{
			super.close();
			try
			{
				d_session.close();
			}
			catch (IOException e)
			{
				throw new SQLException(e.toString());
			}
		}
	}


	/**
	 * Determines if this environment is closed.  This is determined by
	 * querying the session.
	 *
	 * @return		true if the environment is closed.
	 */
	public boolean isClosed()
	{
		return(d_session.isClosed());
	}


	/**
	 * Request a new database connection.  A CONNECTING (65) request
	 * followed by the connection string (as scrambled data), and a 32-bit
	 * value of 256.  The scrambled data is the connection string prefixed
	 * with the two low bytes of the current time and then encrypted.
	 *
	 * @param connectString		Database connect string.
	 *
	 * @return					The new connection object.
	 *
	 * @exception SQLException	If errors occurred.
	 */
	public LNAConnection connect(
		String connectString)
		throws SQLException
	{
		d_errorsCleared = false;

		try
		{
			byte[] bytes = connectString.getBytes(getEncoding());
			int connLength = bytes.length;
			byte data[] = new byte[connLength + 2];
			long currentTime = System.currentTimeMillis();
			data[0] = (byte)(currentTime & 0xFF);
			data[1] = (byte)((currentTime >>> 8) & 0xFF);
			System.arraycopy(bytes, 0, data, 2, connLength);
			encrypt(data);
			LNARequest request = new LNARequest(this);
			request.setFunction(65);
			request.writeBytes(data);
			request.writeInt(0x0100);
			LNAResponse response = d_session.request(request);
			LNAConnection connection = new LNAConnection(this);
			connection.readFrom(response);
			try
			{
				if (response.getReturnCode() == -19)
					connection.checkError(response);
				checkError(response);
				return(connection);
			}
			catch (SQLException e)
			{
				connection.close();
				throw e;
			}
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Calculate the GCD of two integers.
	 *
	 * @param a		A integer.
	 * @param b		A integer.
	 *
	 * @return		The greatest common divisor.
	 */
	private static int gcd(
		int a,
		int b)
	{
		return(a == 0 ? b : b == 0 ? a : a > b ? gcd(a % b, b) : gcd(a, b % a));
	}


	/**
	 * Returns a rotated byte.
	 *
	 * @param value		The original byte value.
	 * @param second	The position of the target byte.
	 *
	 * @return			The rotated value.
	 */
	private static byte munge(
		byte value,
		int second)
	{
		return((byte)((value << ((value + second) & 0x7)) |
			(value >> (~(value + second) & 0x7))));
	}


	/**
	 * Encrypts a byte array.  This utilizes a relative prime (co-prime)
	 * algorithm which is used to ensure that every byte is contributed to
	 * the encrypted byte array.  For each step co-prime to the length, the
	 * array is walked with that step and each byte is exclusive-OR'ed with
	 * a rotation of the previous byte.  Once complete, the first byte is
	 * exclusive-OR'ed with all other bytes successively.
	 *
	 * @param bytes				The original byte array.
	 */
	private static void encrypt(
		byte[] bytes)
	{
		int length = bytes.length;

		for (int prime = 1; prime < length; prime++)
		{
			if (gcd(prime, length) <= 1)
			{
				int sec = 0;
				int first;

				while (true)
				{
					first = sec;
					sec += prime;
					if (sec >= length)
						sec -= length;
					if (sec == 0)
						break;
					bytes[sec] ^= munge(bytes[first], sec);
				}
			}
		}
		for (int sec = 1; sec < length; sec++)
			bytes[0] ^= bytes[sec];
	}


	/**
	 * Decrypts a byte array.  This reverses {@link #encrypt}: the first
	 * byte is exclusive-OR'ed with all other bytes, then each co-prime step
	 * is undone in reverse order.
	 *
	 * @param bytes				The encrypted byte array.
	 */
	private static void decrypt(
		byte bytes[])
	{
		int length = bytes.length;

		for (int i = 1; i < length; i++)
			bytes[0] ^= bytes[i];
		for (int i = length - 1; i > 0; i--)
		{
			if (gcd(i, length) <= 1)
			{
				int cfail = length - i;

				do
				{
					int j = cfail;
					cfail -= i;
					if (cfail < 0)
						cfail += length;
					bytes[j] ^= munge(bytes[cfail], j);
				} while (cfail != 0);
			}
		}
	}
}
