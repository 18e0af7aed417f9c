package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.CharacterEncoding;
import com.altevio.jdbc.common.Encoding;
import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

/**
 * Abstract foundation for Java Linked Node Architecture (LNA) objects.
 * This class contains a parent and session reference, a child list,
 * and cleanup and error handling methods.
 *
 */
public abstract class LNAObject
	implements CharacterEncoding
{
	/**
	 * Session associated with this object.
	 */
	protected LNASession d_session = null;

	/**
	 * Parent LNA object associated with this object.
	 */
	protected LNAObject d_parent = null;


	/**
	 * Children LNA objects associated with this object.
	 */
	protected Vector d_children = null;


	/**
	 * Have errors been cleared for any active statement?
	 */
	protected boolean d_errorsCleared;

	/**
	 * Encoding used for strings exchanged with the server.
	 */
	protected Encoding d_encoding;


	/**
	 * Constructor which sets a session.
	 *
	 * @param session		Session associated with this object.
	 */
	public LNAObject(
		LNASession session)
	{
		d_session = session;
	}


	/**
	 * Constructor which sets a parent and session, adds itself into
	 * the parent's children and takes over the parent's encoding.
	 *
	 * @param parent		Parent object associated with this object.
	 */
	public LNAObject(
		LNAObject parent)
	{
		d_session = parent.d_session;
		d_parent = parent;
		d_parent.addChild(this);
		d_encoding = d_parent.getEncodingObject();
	}


	/**
	 * Finalize override.  Closes the object.
	 *
	 * @exception Throwable		If closing fails.
	 */
	protected void finalize()
		throws Throwable
	{
		close();
	}


	/**
	 * Gets the encoding used by this object.  This is equivalent
	 * to the Java encoding name.
	 *
	 * @return	Java encoding string.
	 */
	public String getEncoding()
	{
		return(d_encoding.toString());
	}


	/**
	 * Gets the Encoding object .  This is equivalent
	 * to the Java encoding name.
	 *
	 * @return	Java encoding object.
	 */
	public Encoding getEncodingObject()
	{
		return(d_encoding);
	}


	/**
	 * Sets the Java encoding used by this object, creating the encoding
	 * object if none exists yet.
	 *
	 * @param encoding	Java encoding string.
	 *
	 * @exception UnsupportedEncodingException	If the encoding is not supported.
	 */
	public void setEncoding(
		String encoding)
		throws UnsupportedEncodingException
	{
		if (d_encoding == null)
			d_encoding = new Encoding(encoding);
		else
			d_encoding.setEncoding(encoding);
	}


	/**
	 * Close the node.
	 * Removes itself from the parent.
	 * Releases all node's children.
	 *
	 * @exception SQLException		If errors occur.
	 */
	public synchronized void close()
		throws SQLException
	{
		if (d_parent != null)
		{
			d_parent.removeChild(this);
			d_parent = null;
		}
		if (d_children != null)
		{
			while (!d_children.isEmpty())
			{
				LNAObject obj = (LNAObject)d_children.lastElement();
				obj.close();
			}
			d_children = null;
		}
	}


	/**
	 * Determines if the node is closed.
	 *
	 * @return		true if the node is closed.
	 */
	public abstract boolean isClosed();


	/**
	 * Add a new leaf into the nodes stack.
	 *
	 */
	private void addChild(
		LNAObject object)
	{
		if (d_children == null)
			d_children = new Vector();
		d_children.addElement(object);
	}


	/**
	 * Remove a leaf from the nodes stack.
	 *
	 */
	private void removeChild(
		LNAObject object)
	{
		if (d_children != null)
			d_children.removeElement(object);
	}


	/**
	 * Clear the error status.
	 *
	 */
	public final void clearErrors()
	{
		d_errorsCleared = true;
	}


	/**
	 * Get the list of errors leading to the exception, as a SQLException.
	 * The exception is a list of exceptions linked by the method
	 * SQLException.setNextException(SQLException) or a list of SQLWarnings linked
	 * by SQLWarning.setNextWarning(SQLWarning).  The list is obtained by
	 * requesting errors from the server as
	 * DIAGNOSTIC_RECORD_STRING_FIELD (12) using zero handles.
	 *
	 * @param list				Whether to return the list of errors as a warning or exception.
	 * @return					The SQL exceptions/warnings attached with help of
	 *		SQLException.setNextException.
	 *
	 * @exception SQLException	If another error occurs.
	 */
	public SQLException getErrors(boolean list)
		throws SQLException
	{
		return(getErrors(0, 0, list));
	}


	/**
	 * Get the list of errors leading to the exception, as a SQLException.
	 * The exception is a list of exceptions linked by the method
	 * SQLException.setNextException(SQLException) or a list of SQLWarnings linked
	 * by SQLWarning.setNextWarning(SQLWarning).  The list is obtained by
	 * requesting errors from the server as
	 * DIAGNOSTIC_RECORD_STRING_FIELD (12) using the given connection and
	 * statement handles.  If the response's return code is negative, a
	 * single generic error is returned instead.
	 *
	 * @param connectionHandle	The Connection handle to use for this request.
	 * @param statementHandle	The Statement handle to use for this request.
	 * @param list				Whether to return the list of errors as a warning or exception.
	 * @return					The SQL exceptions/warnings attached with help of
	 *		SQLException.setNextException.
	 *
	 * @exception SQLException	If another error occurs.
	 */
	protected final SQLException getErrors(
		int connectionHandle,
		int statementHandle,
		boolean list)
		throws SQLException
	{
		if (d_errorsCleared)
			return(null);

		try
		{
			LNARequest request = new LNARequest(this);

			request.setFunction(12);
			request.writeInt(connectionHandle);
			request.writeInt(statementHandle);

			LNAResponse response = d_session.request(request);
			SQLException error = null;
			SQLException next = null;
			int count = response.readInt();

			for (int i = 0; i < count; i++)
			{
				String sqlState = response.readString(getEncoding());
				int nativeError = response.readInt();
				String errorText = null;

				errorText = response.readString(getEncoding());

				if (list)
				{
					SQLWarning nextWarning = new SQLWarning(
						errorText, sqlState, nativeError);

					if (error == null)
						error = nextWarning;
					else
						((SQLWarning)next).setNextWarning(nextWarning);
					next = nextWarning;
				}
				else
				{
					SQLException nextException = new SQLException(
						errorText, sqlState, nativeError);

					if (error == null)
						error = nextException;
					else
						next.setNextException(nextException);
					next = nextException;
				}
			}
			response.readShort();
			short returnCode = response.getReturnCode();

			if (returnCode < 0)
				if (list)
					error = new SQLWarning(
						LocalStrings.ERR_LNA_GET_ERRORS, "S1000", (int)returnCode);
				else
					error = new SQLException(
						LocalStrings.ERR_LNA_GET_ERRORS, "S1000", (int)returnCode);
			return(error);
		}
		catch (IOException e)
		{
			throw new SQLException(e.toString());
		}
	}


	/**
	 * Checks a response for errors.  If errors occurred then a list of the
	 * errors are thrown as appropriate exceptions.
	 *
	 * @param response					The response.
	 *
	 * @exception SQLException			If errors occurred.
	 */
	protected final void checkError(
		LNAResponse response)
		throws SQLException
	{
		short returnCode = response.getReturnCode();

		if (returnCode < 0)
		{
			SQLException error = getErrors(false);

			if (error == null)
				error = new SQLException(
					LocalStrings.ERR_SQL_UNKNOWN_ERROR + " : " + returnCode,
					"S1000",
					(int)returnCode);
			throw error;
		}
	}
}
