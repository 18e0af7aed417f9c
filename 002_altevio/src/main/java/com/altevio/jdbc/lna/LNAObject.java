/*
 * Base class for the tree of protocol objects (environment, connection, statement) that share one
 * LNASession. Each child registers with its parent and takes the parent's Encoding object, and
 * close removes an object from its parent and then closes its children from the newest back.
 * checkError turns a negative reply return code into an exception chain that getErrors builds by
 * sending a separate error request over the same session. The choice of error RPC and of text
 * encoding depends on the engine's major version. clearErrors makes getErrors return null until
 * the next request-sending call resets the flag.
 */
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
 * LNAObject
 *
 *
 */
public abstract class LNAObject implements CharacterEncoding {

	protected LNASession d_session;
	protected LNAObject d_parent;
	/**
	 * Created only when the first child is added, so it is null for an object that has never had
	 * children.
	 */
	protected Vector d_children;
	protected boolean d_errorsCleared;
	/**
	 * A child holds the same Encoding reference as its parent, so setEncoding on a child with an
	 * existing encoding acts on the object its parent and siblings also use.
	 */
	protected Encoding d_encoding;

	/**
	 * Construct a LNAObject.
	 *
	 * @param session parent LNASession
	 */
	public LNAObject(LNASession session) {
		d_session = session;
	}

	/**
	 * Construct a LNAObject.
	 *
	 * @param parent LNAObject parent
	 */
	public LNAObject(LNAObject parent) {
		d_session = parent.d_session;
		d_parent = parent;
		// Registration happens before the encoding is copied, and it needs the parent's encoding
		// already set for children to get a non-null one.
		d_parent.addChild(this);
		d_encoding = d_parent.getEncodingObject();
	}

	/**
	 * finalize
	 *
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
	}

	@Override
	public String getEncoding() {
		// An object built directly from a session has a null encoding until setEncoding is called,
		// so this call needs that to have happened first.
		return d_encoding.toString();
	}

	@Override
	public Encoding getEncodingObject() {
		return d_encoding;
	}

	@Override
	public void setEncoding(String enc) throws UnsupportedEncodingException {
		if (d_encoding == null) {
			d_encoding = new Encoding(enc);
		}
		else {
			d_encoding.setEncoding(enc);
		}
	}

	/**
	 * close
	 *
	 * @throws SQLException
	 */
	public synchronized void close() throws SQLException {
		if (d_parent != null) {
			d_parent.removeChild(this);
			d_parent = null;
		}
		if (d_children != null) {
			// Each child's close calls removeChild on this object, which shrinks the vector and
			// lets the loop end; taking lastElement closes children newest first.
			while (!d_children.isEmpty()) {
				((LNAObject) d_children.lastElement()).close();
			}
			d_children = null;
		}
	}

	/**
	 * isClosed
	 *
	 * @return boolean
	 */
	public abstract boolean isClosed();

	/**
	 * addChild
	 *
	 * @param child LNAObject
	 */
	private void addChild(LNAObject child) {
		if (d_children == null) {
			d_children = new Vector();
		}
		d_children.addElement(child);
	}

	/**
	 * removeChild
	 *
	 * @param child LNAObject
	 */
	private void removeChild(LNAObject child) {

		if (d_children != null) {
			d_children.removeElement(child);
		}
	}

	/**
	 * clearErrors
	 *
	 */
	public final void clearErrors() {
		d_errorsCleared = true;
	}

	/**
	 * getErrors
	 *
	 * @return SQLException
	 */
	public SQLException getErrors(boolean warnings) throws SQLException {
		return getErrors(0, 0, warnings);
	}

	/**
	 * getErrors
	 *
	 * @param handle int
	 * @param line int
	 * @return SQLException
	 */
	protected final SQLException getErrors(int handle, int line, boolean warnings)
	                                       throws SQLException {
		int fnCall = LNAConstants.RPC_ErrorMP_UTF8;
		// With no version string the major version is 0, so the older RPC is used; a version such
		// as "11.50" also selects it, and "12.0" keeps the UTF-8 variant.
		if (getDBMSMajorVersion() < 12) {
			fnCall = LNAConstants.RPC_ErrorMP;
		}
		// After clearErrors this returns null without contacting the server, so checkError falls
		// back to its generic message.
		if (d_errorsCleared) {
			return (null);
		}
		try {
			LNARequest req = new LNARequest(this);
			req.setFunction(fnCall);
			req.writeInt(handle);
			req.writeInt(line);
			LNAResponse resp = d_session.request(req);
			SQLException sqeFirst = null;
			SQLException sqeLast = null;
			// older engines send the error text in the object's encoding
			String encoding = "UTF-8";
			if (fnCall == LNAConstants.RPC_ErrorMP) {
				encoding = getEncoding();
			}
			// The reply holds a count followed by that many records of state, native code and
			// message text. They are chained in arrival order as warnings or as exceptions,
			// depending on the flag.
			int count = resp.readInt();
			for (int i = 0; i < count; i++) {
				String state = resp.readString(encoding);
				int code = resp.readInt();
				String text = resp.readString(encoding);
				if (warnings) {
					SQLWarning sqw = new SQLWarning(text, state, code);
					if (sqeFirst == null) {
						sqeFirst = sqw;
					}
					else {
						((SQLWarning) sqeLast).setNextWarning(sqw);
					}
					sqeLast = sqw;
				}
				else {
					SQLException sqe = new SQLException(text, state, code);
					if (sqeFirst == null) {
						sqeFirst = sqe;
					}
					else {
						sqeLast.setNextException(sqe);
					}
					sqeLast = sqe;
				}
			}
			// A trailing short follows the records and is read and discarded before the return
			// code is checked.
			resp.readShort();
			final short FUNCTION_RETURN_CODE = resp.getReturnCode();
			// If the error request itself fails, the chain built so far is dropped and replaced by
			// a single generic S1000 entry carrying that return code.
			if (FUNCTION_RETURN_CODE < 0) {
				if (warnings) {
					sqeFirst = new SQLWarning(LocalStrings.ERR_LNA_GET_ERRORS, "S1000",
					                          FUNCTION_RETURN_CODE);
				}
				else {
					sqeFirst = new SQLException(LocalStrings.ERR_LNA_GET_ERRORS, "S1000",
					                            FUNCTION_RETURN_CODE);
				}
			}
			return (sqeFirst);
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString());
		}
	}

	/**
	 * Retrieves the errors (if any) and throws them if found.
	 *
	 * @param resp
	 * @throws SQLException
	 */
	final protected void checkError(LNAResponse resp) throws SQLException {
		final short FUNCTION_RETURN_CODE = resp.getReturnCode();
		if (FUNCTION_RETURN_CODE < 0) {
			SQLException sqe = getErrors(false);
			if (sqe == null) {
				sqe = new SQLException(LocalStrings.ERR_SQL_UNKNOWN_ERROR + " : " +
				                       FUNCTION_RETURN_CODE, "S1000", FUNCTION_RETURN_CODE);
			}
			throw sqe;
		}
	}

	protected String getDBMSVersionString() {
		// Overridden in subclasses that know the engine version.
		return "";
	}

	protected int getDBMSMajorVersion() {
		String version = getDBMSVersionString();
		int major = 0;
		if (version.length() > 0) {
			major = Integer.parseInt(version.substring(0, version.indexOf('.')));
		}
		return major;
	}

	protected int getDBMSMinorVersion() {
		String version = getDBMSVersionString();
		int minor = 0;
		if (version.length() > 0) {
			int dot = version.indexOf('.');
			// For "12.30.1" the minor version is 30, and for "12.30" it is also 30, because end
			// falls back to the string length.
			int end = version.indexOf('.', dot + 1);
			if (end == -1) {
				end = version.length();
			}
			minor = Integer.parseInt(version.substring(dot + 1, end));
		}
		return minor;
	}

}   // end class LNAObject
