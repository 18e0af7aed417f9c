package com.altevio.jdbc.lna;

import com.altevio.io.YourByteArrayOutputStream;
import com.altevio.jdbc.common.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Wraps one server statement handle. Every call reuses the same cached request and response, so
 * calls on one instance must not overlap. Each call clears d_errorsCleared before it sends
 * anything.
 */
public class LNAStatement extends LNAObject
{
	protected final static int CHUNK_SIZE = 8192;

	/**
	 * Zero means no server statement is held, and isClosed relies on that. readFrom sets the
	 * handle and freeStmt with option 1 resets it to zero.
	 */
	private int d_handle = 0; // handle to the statement in the server (hstmt)
	private String d_cursorName;
	private StatementOptions d_stmtOpts;

	// cache these
	private LNARequest d_req;
	/**
	 * Each call starts with reinit(), so nothing from the previous request carries over.
	 */
	private LNAResponse d_res;

	public LNAStatement(LNAConnection p)
	{
		super(p);
		d_stmtOpts = new StatementOptions(this, p.getStmtOpts());
		d_req = new LNARequest(this);
		d_res = new LNAResponse();
	}

	public LNAConnection getLNAConnection()
	{
		return (LNAConnection)d_parent;
	}

	public StatementOptions getStmtOpts()
	{
		return d_stmtOpts;
	}

	public boolean scrollCapable()
	{
		return ((LNAConnection)d_parent).scrollCapable();
	}

	public void close() throws SQLException
	{
		// The handle is freed only while one is held, so a second close sends nothing to the
		// server.
		super.close();

		if(!isClosed())
		{
			// release the statement handle
			freeStmt((short)1);
		}
	}

	public boolean isClosed()
	{
		return d_handle == 0;
	}

	public void readFrom(LNAResponse res) throws IOException
	{
		// read handle from response
		d_handle = res.readInt();
	}

	public void generateCursorName() throws SQLException
	{
		// The name is built from the handle in hex, so readFrom must run first. For example,
		// handle 255 gives "JDBC_CURff" and handle -1 gives "JDBC_CURffffffff".
		setCursorName("JDBC_CUR" + Integer.toHexString(d_handle));
	}

	public String  getCursorName()
	{
		return d_cursorName;
	}

	public void cancelStmt() throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(4); // cancel statement
			d_req.writeInt(d_handle);
			d_session.request(d_req, d_res);
			// check for errors
			checkError(d_res);
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public void freeStmt(short option) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(18); // free statement
			d_req.writeInt(d_handle);
			// Option 1 drops the statement itself and marks this object closed once checkError
			// passes. Any other option keeps the handle, so the statement stays usable.
			d_req.writeShort(option);

			d_session.request(d_req, d_res);
			// check for errors
			checkError(d_res);

			// did we release the statement, or just the resources?
			if(option == 1)
			{
				// mark this object as closed
				d_handle = 0;
			}
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public int getStmtOpt(short option) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		int val = -1;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(22); // get statement option
			d_req.writeInt(d_handle);
			d_req.writeShort(option);

			d_session.request(d_req, d_res);

			// read output parameters
			int i = 0;
			while((i = d_res.read()) != -1)
				Debug.println(i);

			// check for errors
			checkError(d_res);
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
		return val;
	}

	public void setStmtOpt(short option, int value) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(35); // set statement option
			d_req.writeInt(d_handle);
			d_req.writeShort(option);
			// The option code is written as a fixed short, but the value goes as variable-length
			// data.
			VarData.writeIntTo(d_req, value);

			d_session.request(d_req, d_res);
			// check for errors
			checkError(d_res);
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public void setCursorName(String name) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(34); // set cursor name
			d_req.writeInt(d_handle);
			d_req.writeString(name);

			d_session.request(d_req, d_res);
			// check for errors
			checkError(d_res);

			// The name is stored only after the server accepts it, so a failed call leaves the
			// previous name in place.
			d_cursorName = name;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public void prepare(String query,
						ColumnInfoSet cols, ParamDescSet params) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// get number of params, set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(25); // prepare
			d_req.writeInt(d_handle);
			d_req.writeString(query, getEncoding());
			d_req.writeBoolean(false); // extended params
			d_session.request(d_req, d_res);

			// Columns are read before parameter descriptions because that is the response order.
			// Both must be consumed before checkError.
			cols.readFrom(d_res);
			params.readFrom(d_res);

			// check for errors
			checkError(d_res);
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
		catch(SQLException e)
		{
			// close statement & propagate exception
			close();
			// Any SQLException, including one from checkError, frees the server statement before
			// it is rethrown. An IOException is converted in the sibling catch and does not close
			// the statement.
			throw e;
		}
	}

	public int execute(ParamInfoSet params) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		int rows = -1;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(14); // execute
			d_req.writeInt(d_handle);
			// The order is parameter values, then the options flag, and the request layout depends
			// on it.
			params.writeTo(d_req);
			d_req.writeBoolean(false); // options

			d_session.request(d_req, d_res);
			// get return code
			int retcode = d_res.getReturnCode();

			// read output parameters
			params.readFrom(d_res);
			// read row count
			rows = d_res.readInt();

			// Output parameters and the row count are read before the return code is acted on. On
			// -15 that row count is replaced by the one returned after the long data has been
			// streamed.
			if(retcode == -15)
			{
				// send long data params, read row count
				rows = sendParams(params);
			}
			else
			{
				// check for errors
				checkError(d_res);
			}
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}

		return rows;
	}

	public int execDirect(String query, ParamInfoSet params,
						  ColumnInfoSet cols, ParamDescSet pds) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		int rows = -1;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(13); // execute direct
			d_req.writeInt(d_handle);
			d_req.writeString(query, getEncoding());
			params.writeTo(d_req);
			d_req.writeBoolean(false); // options
			d_session.request(d_req, d_res);
			// get return code
			int retcode = d_res.getReturnCode();

			// read output parameters
			cols.readFrom(d_res);
			// The response order is column info, parameter descriptions, output parameters, then
			// the row count.
			pds.readFrom(d_res);
			params.readFrom(d_res);
			// read row count
			rows = d_res.readInt();

			if(retcode == -15)
			{
				// send long data params, read row count
				rows = sendParams(params);
			}
			else
			{
				// check for errors
				checkError(d_res);
			}
		}
		catch(IOException e)
		{
			SQLException se = new SQLException(e.toString());
			// Only this method keeps the IOException as the cause of the SQLException it throws.
			se.initCause(e);
			throw se;
		}

		return rows;
	}

	public int execDirFetch(String query, ParamInfoSet params,
							ColumnInfoSet cols, ParamDescSet pds, FetchReader reader) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		int rows = -1;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(49); // execute direct and fetch
			d_req.writeInt(d_handle);
			d_req.writeString(query, getEncoding());
			params.writeTo(d_req);
			d_req.writeBoolean(false); // options

			d_session.request(d_req, d_res);
			// get return code
			int retcode = d_res.getReturnCode();

			// read output parameters
			cols.readFrom(d_res);
			pds.readFrom(d_res);
			params.readFrom(d_res);
			// read row count
			rows = d_res.readInt();
			// read result set
			reader.readFrom(d_res, cols);

			// A -16 return code skips checkError. No long data is streamed here, so a -15 code
			// goes through checkError like any other code.
			if(retcode != -16)
			{
				// check for errors
				checkError(d_res);
			}
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}

		return rows;
	}

	public boolean moreResults() throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		boolean more = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(23); // more results
			d_req.writeInt(d_handle);
			d_req.writeBoolean(false); // options

			d_session.request(d_req, d_res);
			// check return code for no more results
			more = d_res.getReturnCode() == -16;
			// This returns false only when the server answers -16, and any other code is checked
			// for errors first.
			if(!more)
			{
				// check for other errors
				checkError(d_res);
			}
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}

		return !more;
	}

	public short fetch(ColumnInfoSet cols, FetchReader reader) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(15); // fetch
			d_req.writeInt(d_handle);
			d_req.writeBoolean(false); // options
			// The column bindings follow the options flag in the request.
			cols.writeBindingTo(d_req);

			d_session.request(d_req, d_res);
			// get return code
			short retcode = d_res.getReturnCode();

			// read result set
			reader.readFrom(d_res);

			// check for errors
			if(retcode != -16)
			{
				checkError(d_res);
			}

			// The raw return code is returned so the caller can tell -16 apart from success.
			return retcode;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public short arrayFetch(ColumnInfoSet cols, FetchReader reader) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(2); // array fetch
			d_req.writeInt(d_handle);
			d_req.writeBoolean(false); // options
			cols.writeBindingTo(d_req);

			d_session.request(d_req, d_res);
			// get return code
			short retcode = d_res.getReturnCode();

			// read result set
			reader.readFrom(d_res);

			// check for errors
			if(retcode != -16)
			{
				checkError(d_res);
			}

			return retcode;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public short extendedFetch(short type, int offset, ColumnInfoSet cols,
							   FetchReader reader) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(66); // extended fetch
			d_req.writeInt(d_handle);
			d_req.writeShort(type);
			d_req.writeInt(offset);

			d_req.writeBoolean(false); // options
			d_req.writeBoolean(false); // get bookmark offset

			cols.writeBindingTo(d_req);

			// count col
			d_req.writeInt(1);

			// One bookmark column entry is always sent. With bookmarks on it has type -18 and
			// length 4, otherwise type and length are both 0.
			if(d_stmtOpts.getUseBookmarks() == 1)
			{
				d_req.writeShort(-18);// set bookmark value type
				d_req.writeInt(4);// set bookmark length
				d_req.writeShort(0);// set bookmark value to null, not needed for fetch
			}
			else
			{
				d_req.writeShort(0);// set bookmark value type
				d_req.writeInt(0);// set bookmark length
				d_req.writeShort(0);// set bookmark value to null
			}

			d_session.request(d_req, d_res);
			// get return code
			short retcode = d_res.getReturnCode();

			// read result set
			reader.readFrom(d_res);

			// check for errors
			if(retcode != -16)
			{
				checkError(d_res);
			}

			return retcode;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public short setPos(short pos, short action, short lock, ColumnInfoSet cols,
						ParamInfoSet params, short[] lengths, Object[] row, boolean[] changed) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(67); // set position
			d_req.writeInt(d_handle);
			d_req.writeShort(pos);
			d_req.writeShort(action);
			d_req.writeShort(lock);
			d_req.writeBoolean(false); // options

			// count param and col
			if(params == null)
			{
				// With no parameters, a zero count and a length of -1 take the place of the
				// parameter block.
				d_req.writeShort(0);
				d_req.writeInt(-1);
			}
			else
			{
				params.writeDataAtExecParams(d_req);
			}

			cols.writeBindingTo(d_req);

			// count col
			d_req.writeInt(1);

			d_req.writeShort(-18);// set bookmark value type
			d_req.writeInt(4);// set bookmark length
			d_req.writeShort(0);// set bookmark value

			// write the length indicator and the value
			switch(action)
			{
			case 0:
				d_req.writeInt(2); // const len 2
				d_req.writeInt(2); // output len 2
				// lengths is indexed by pos - 1, so pos is 1-based and a pos of 0 throws. Actions
				// 0, 1 and 3 send only a 2-byte indicator, while actions 2 and 4 send the row
				// data.
				d_req.writeShort(lengths[pos - 1]);// put in indicator
				break;

			case 1:
				d_req.writeInt(2); // const len 2
				d_req.writeInt(2); // output len 2
				d_req.writeShort(lengths[pos - 1]);// put in indicator
				break;

			case 2:
				// write column data
				cols.writeFixedColumns(d_req, row, lengths[pos - 1], changed);
				break;

			case 3:
				d_req.writeInt(2); // const len 2
				d_req.writeInt(2); // output len 2
				d_req.writeShort(lengths[pos - 1]);// put in indicator
				break;

			case 4:
				// write column data
				cols.writeFixedColumns(d_req, row, lengths[pos - 1], changed);
				break;

			default:
				// nothing to send beyond boiler plate:
				d_req.writeInt(0); // const len 0
				d_req.writeInt(-1);// length NULL
				break;
			}

			d_session.request(d_req, d_res);

			// The second int is read and discarded. The affected count is read only when the
			// output length is non-zero, otherwise 0 is returned.
			int len = d_res.readInt(); // output len
			d_res.readInt();
			short count = 0;
			if(len != 0)
			{
				// read num affected
				count = d_res.readShort();
			}

			short retcode = d_res.getReturnCode();

			// On -15 the long column values in params are streamed in index order.
			if(retcode == -15)
			{
				// send long data params
				sendLongCols(params);
			}
			else
			{
				// check return code for error / warning
				checkError(d_res);
			}

			return count;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public int getLongData(short index, short ctype, int bufLen, byte[] dataBuf) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(21); // get long data
			d_req.writeInt(d_handle);
			d_req.writeShort(index);
			d_req.writeShort(ctype);
			d_req.writeInt(bufLen);
			d_req.writeBoolean(false); // options
			d_session.request(d_req, d_res);
			// get return code
			short retcode = d_res.getReturnCode();

			// read output data
			int len = VarData.readBytesFrom(d_res, dataBuf);

			if(retcode != -16)
			{
				// check for other errors
				checkError(d_res);
			}
			return len;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Each round in which startParamData returns -2 sends one value. i persists across rounds, so
	 * each long parameter is sent once, in order, and parameters without long data are skipped. If
	 * the server asks again after the list runs out, a null chunk of type 1 is sent. The final row
	 * count is returned.
	 */
	private int sendParams(ParamInfoSet ps) throws SQLException
	{
		// send any long data
		int rows = -1;
		int count = ps.getCount();
		ParamInfo p = null;
		int i = 0;

		// -2 means the server needs more data
		while((rows = startParamData()) == -2)
		{
			p = null;
			// find next param which requires putLongData()
			for(; i < count; ++i)
			{
				p = ps.getItem(i);
				if(p.hasLongData())
				{
					break;
				}
			}

			if(i < count)
			{
				putLongData(p.getBindType(), p.getValue());
				++i;
			}
			else
			{
				putLongData((short)1, null); // terminate
			}
		}
		return rows;
	}

	/**
	 * One parameter is sent per round, taken by index with no skipping.
	 */
	private int sendLongCols(ParamInfoSet ps) throws SQLException
	{
		// send any long columns
		int rows = -1;
		int count = ps.getCount();
		ParamInfo p = null;
		int i = 0;

		// -2 means the server needs more data
		while((rows = startParamData()) == -2)
		{
			p = ps.getItem(i);
			// send long data
			putLongData(p.getBindType(), p.getValue());
			++i;
		}
		return rows;
	}

	/**
	 * This returns -2 when the server answers -15, otherwise it returns the row count after
	 * checkError.
	 */
	private int startParamData() throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		int rows = -1;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(24); // start param data
			d_req.writeInt(d_handle);
			d_session.request(d_req, d_res);
			// get return code for need data
			boolean needData = d_res.getReturnCode() == -15;

			// read output data (rows)
			rows = d_res.readInt();

			if(!needData)
			{
				// check for errors
				checkError(d_res);
			}

			if(needData)
			{
				rows = -2;
			}
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
		return rows;
	}

	/**
	 * A Reader is encoded with the connection encoding, up to 4096 chars per round, and each round
	 * is sent as one chunk. An InputStream goes in chunks of up to 8192 bytes. Any other value is
	 * sent in a single request.
	 */
	private void putLongData(short bindType, Object data) throws SQLException
	{
		try
		{
			if(data instanceof Reader)
			{
				Reader reader = (Reader)data;

				YourByteArrayOutputStream yourBAOS = new YourByteArrayOutputStream(CHUNK_SIZE);
				OutputStreamWriter out = new OutputStreamWriter(yourBAOS, getEncoding());

				char[] cBuf = new char[4096];
				byte[] bBuf = new byte[CHUNK_SIZE];
				int count = 0;
				int chunks = 0;

				// read chunk from reader
				// convert to bytes using connection encoding
				// send

				while((count = reader.read(cBuf)) > 0)
				{

					out.write(cBuf, 0, count);
					// The flush makes the encoded bytes for this round reach yourBAOS before
					// getBytes copies them out.
					out.flush();

					int len = yourBAOS.getBytes(bBuf);
					putLongDataChunk(bindType, bBuf, len);
					++chunks;
				}
				if(chunks == 0)
				{
					// need to send at least one chunk
					putLongDataChunk(bindType, "".getBytes(), 0);
				}
			}
			else if(data instanceof InputStream)
			{
				InputStream in = (InputStream)data;
				byte[] bBuf = new byte[CHUNK_SIZE];
				int count = 0;
				int chunks = 0;

				// read bytes from input stream
				// send

				while((count = in.read(bBuf)) > 0)
				{

					putLongDataChunk(bindType, bBuf, count);
					++chunks;
				}
				if(chunks == 0)
				{
					// need to send at least one chunk
					putLongDataChunk(bindType, new byte[0], 0);
				}
			}
			else
			{
				// send array, non-incremental
				putLongDataChunk(data);
			}
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	private void putLongDataChunk(short sqlType, byte[] value, int len) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(32); // put long data
			d_req.writeInt(d_handle);
			VarData.writeBytesTo(d_req, sqlType, value, len);
			d_req.writeBoolean(false); // options
			d_session.request(d_req, d_res);
			// check for errors
			checkError(d_res);
		}
		catch(SQLException e)
		{
			// cancel and throw original exception
			cancelStmt();
			// The statement is cancelled so the server is not left waiting for more data. If
			// cancelStmt throws, its exception replaces the original one.
			throw e;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	private void putLongDataChunk(Object data) throws SQLException
	{
		// clear errors
		d_errorsCleared = false;

		try
		{
			// set request fields, send request, get response
			d_req.reinit();
			d_req.setFunction(32); // put long data
			d_req.writeInt(d_handle);
			VarData.writeTo(d_req, data);
			d_req.writeBoolean(false); // options
			d_session.request(d_req, d_res);
			// check for errors
			checkError(d_res);
		}
		catch(SQLException e)
		{
			// cancel and throw original exception
			cancelStmt();
			throw e;
		}
		catch(IOException e)
		{
			throw new SQLException(e.toString());
		}
	}

	public SQLException getErrors(boolean clear) throws SQLException
	{
		return getErrors(0, d_handle, clear);
	}
}
