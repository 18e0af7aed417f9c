/*
 * Drives one server-side statement over the connection's session. Each operation resets a single
 * reused request, then writes the function code, this statement's handle and the call's arguments.
 * It sends the request, reads the reply fields in a fixed order and then checks the reply for
 * errors, wrapping any IOException in an SQLException. The handle comes from readFrom; it is zero
 * before that and again after a successful drop, and isClosed reports exactly that. Executes
 * answered with a need-data code enter a loop that streams long parameter values in chunks until
 * the server stops asking. Statement text goes as UTF-8 or in the statement encoding, depending on
 * the server's major version and the encoding settings.
 */
package com.altevio.jdbc.lna;

import com.altevio.io.YourByteArrayOutputStream;
import com.altevio.jdbc.common.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.sql.SQLException;

public class LNAStatement extends LNAObject {
	
    /**
     * Byte size of each long-data chunk, 24 * 1024 = 24576. Reader input is read in CHUNK_SIZE/3 =
     * 8192 characters at a time, so one read's encoded bytes fit a buffer of this size for
     * encodings that use at most three bytes per char.
     */
    protected static final int CHUNK_SIZE = 24 * 1024;
	
	/**
	 * Server-assigned statement handle. Zero means no handle, which isClosed reports as closed; a
	 * successful freeStmt with SQL_DROP sets it back to zero.
	 */
	private int d_handle = 0;
	private String d_cursorName;
	private StatementOptions d_stmtOpts;
    /**
     * One request and one response object serve every call on this statement. Each call
     * reinitialises the request before writing, and the response holds only the latest reply, so
     * the next call overwrites what the previous one read.
     */
    private LNARequest d_req; // allocate once
    private LNAResponse d_res; // allocate once
    
    /**
     * Builds statement options from this statement and the connection's options, and allocates the
     * reused request bound to this statement. The handle stays zero until readFrom runs.
     */
    public LNAStatement( LNAConnection parentConnection )
    {
    	super( parentConnection );
    	d_stmtOpts = new StatementOptions( this, 
    	                                   parentConnection.getStmtOpts() );
    	d_req = new LNARequest( this );
    	d_res = new LNAResponse();
    }
    
    public LNAConnection getLNAConnection()
    {
        return ( LNAConnection) d_parent;
    }
    
    public StatementOptions getStmtOpts()
    {
    	return d_stmtOpts;
    }
    
    public boolean scrollCapable()
    {
    	return ( ( LNAConnection ) d_parent ).scrollCapable();
    }
        
    /**
     * Runs the superclass close first, then sends a drop only while a handle is still held. A
     * successful drop zeroes the handle, so a second close sends nothing.
     */
    @Override
    public void close() throws SQLException
    {
        super.close();
    	if(!isClosed()) {
    	    freeStmt( LNAConstants.SQL_DROP );
    	}
    }
    
    @Override
    public boolean isClosed()
    {
        return (d_handle == 0);
    }
    
    /**
     * Takes the handle from the next int of the response. It must run before any other server
     * call, because every request carries this handle.
     */
    public void readFrom( LNAResponse response ) throws IOException
    {
        d_handle = response.readInt(); // handle for this statement
    }
        
    /**
     * Names the cursor from the handle in hex, for example handle 255 gives JDBC_CURff, and
     * registers it through setCursorName.
     */
    public void generateCursorName() throws SQLException
    {
    	setCursorName( "JDBC_CUR" + Integer.toHexString( d_handle ) );
    }
    
    public String getCursorName()
    {
        return d_cursorName;
    }

    /**
     * Sends a cancel for this handle. putLongDataChunk calls it when a chunk is rejected.
     */
    public void cancelStmt() throws SQLException
    {
        d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_CancelSP );
            d_req.writeInt( d_handle );
            d_session.request( d_req, d_res );
            checkError( d_res );
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    	
    }
    
	/**
	 * Only SQL_DROP zeroes the handle, and only after checkError passes; any other option leaves
	 * the handle in use.
	 */
	public void freeStmt( short option ) throws SQLException
	{
        d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_FreeStmtSP );
            d_req.writeInt( d_handle );
            d_req.writeShort( option );
            d_session.request( d_req, d_res );
            checkError( d_res );
            if( option == LNAConstants.SQL_DROP )
            {
                d_handle = 0; // signal this statement handle is being freed
            }
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
	}
	
	/**
	 * Returns the int read from the reply before checkError runs. The initial -1 is never
	 * returned, because a failed read becomes a thrown SQLException.
	 */
	public int getStmtOpt( short option ) throws SQLException
	{
        d_errorsCleared = false;
        int value = -1;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_GetStmtOptionSP );
            d_req.writeInt( d_handle );
            d_req.writeShort( option );
            d_session.request( d_req, d_res );
            value = d_res.readInt();
            checkError( d_res );
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
        return value;
    }
	
	public void setStmtOpt( short option, int value ) throws SQLException
	{
        d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_SetStmtOptionSP );
            d_req.writeInt( d_handle );
            d_req.writeShort( option );
            // The value goes through VarData.writeIntTo, while the handle and the option code use
            // the plain writers.
            VarData.writeIntTo( d_req, value );
            d_session.request( d_req, d_res );
            checkError( d_res );
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
    }
	
    public void setCursorName( String cursorName ) throws SQLException
    {
        d_errorsCleared = false;
        try
        {  
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_SetCursorNameSP );
            d_req.writeInt( d_handle );
            d_req.writeString( cursorName );
            d_session.request( d_req, d_res );
            checkError( d_res );
            // Stored only after the server accepts the name, so a failed call keeps the previous
            // name.
            d_cursorName = cursorName;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
    }
	
	/**
	 * Reads column descriptions and then parameter descriptions from the reply, in that order,
	 * before checking errors. An SQLException raised inside the try, including one from
	 * checkError, closes the statement before it is rethrown. One built from an IOException in the
	 * first catch does not pass through the second catch, so it leaves the statement open.
	 */
	public void prepare( String stmtText, ColumnInfoSet colInfo, ParamDescSet paramDesc ) throws SQLException
	{
        d_errorsCleared = false;
        try
        {   
            String encoding;
            int fnCode;
            // Chooses the text encoding and the function code together, so the code sent always
            // matches how the text was encoded.
            if ( shouldUseUTF8() )
            {
                encoding = "UTF-8";
                fnCode = 88;
            }
            else
            {
                encoding = getEncoding();
                fnCode = 77;
            }

            d_req.reinit();
            d_req.setFunction( fnCode );
            d_req.writeInt( d_handle );
            d_req.writeString( stmtText, encoding );
            d_req.writeBoolean( false );
            d_session.request( d_req, d_res );
            colInfo.readFrom( d_res );
            paramDesc.readFrom( d_res );
            checkError( d_res );
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
        catch ( SQLException sqe )
        {
        	close();
        	throw sqe;
        }
	}
	
	/**
	 * Writes the parameter values, then reads back the return code, the updated parameter info and
	 * the affected-row count. On need-data the count comes instead from sendParams, which streams
	 * long values and returns the final count. checkError is skipped here in that case, because
	 * startParamData checks the last reply itself.
	 */
	public int execute( ParamInfoSet paramInfo ) throws SQLException
	{
        d_errorsCleared = false;
        try
        {    
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_ExecuteMP );
            d_req.writeInt( d_handle );
            paramInfo.writeTo( d_req );
            d_req.writeBoolean( false );
            d_session.request( d_req, d_res );
            
            // The return code is taken before the body fields are read and tested only after they
            // are consumed, so the reply is always read through to the row count.
            short code = d_res.getReturnCode();
            paramInfo.readFrom( d_res );
            
            int rowsAffected = d_res.readInt();
            if ( code == LNAConstants.LNA_NeedData )
                rowsAffected = sendParams( paramInfo );
            else
                checkError( d_res );
            
            return rowsAffected;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
	}
	
	/**
	 * Follows the same flow as execute, but also sends the statement text and reads column and
	 * parameter descriptions ahead of the parameter info.
	 */
	public int execDirect( String stmtText, ParamInfoSet paramInfo, ColumnInfoSet colInfo, ParamDescSet paramDesc ) throws SQLException
	{
	    d_errorsCleared = false;
		try
		{
	        String encoding;
	        int fnCode;
	        if ( shouldUseUTF8() )
	        {
	            encoding = "UTF-8";
	            fnCode = LNAConstants.RPC_ExecDirectMPW;
	        }
	        else
	        {
	            encoding = getEncoding();
	            fnCode = LNAConstants.RPC_ExecDirectMP;
	        }

	        d_req.reinit();
            d_req.setFunction( fnCode );
			d_req.writeInt( d_handle );
			d_req.writeString( stmtText, encoding );
			paramInfo.writeTo( d_req );
			d_req.writeBoolean( false );
			d_session.request( d_req, d_res );
			
			short code = d_res.getReturnCode();
            colInfo.readFrom( d_res );
            paramDesc.readFrom( d_res );
			paramInfo.readFrom( d_res );
			
			int rowsAffected = d_res.readInt();
			if ( code == LNAConstants.LNA_NeedData )
			    rowsAffected = sendParams( paramInfo );
	        else
	            checkError( d_res );
			
			return rowsAffected;
		}
		catch( IOException e )
		{
            throw new SQLException( e.toString(), e );
		}    
	}
	

	/**
	 * Like execDirect, but the reply also carries rows, which reader decodes using the column info
	 * just read. A no-data code skips checkError, so an empty result still returns the row count.
	 * This path has no need-data loop.
	 */
	public int execDirFetch( String stmtText, ParamInfoSet paramInfo, ColumnInfoSet colInfo, ParamDescSet paramDesc, FetchReader reader ) throws SQLException
	{
	    d_errorsCleared = false;
		try
		{
	        String encoding;
	        int fnCode;
	        if ( shouldUseUTF8() )
	        {
	            encoding = "UTF-8";
	            fnCode = LNAConstants.RPC_ExecDirFetchMPW;
	        }
	        else
	        {
	            encoding = getEncoding();
	            fnCode = LNAConstants.RPC_ExecDirFetchMP;
	        }

			d_req.reinit();
            d_req.setFunction( fnCode );
            d_req.writeInt( d_handle );
            d_req.writeString( stmtText, encoding );
			paramInfo.writeTo( d_req );
			d_req.writeBoolean( false );
			d_session.request( d_req, d_res );
			
			short returnCode = d_res.getReturnCode();
            colInfo.readFrom( d_res );
            paramDesc.readFrom( d_res );
			paramInfo.readFrom( d_res );
	        
	        int rowsAffected = d_res.readInt();
	        
	        reader.readFrom( d_res, colInfo );
	        
	        if ( returnCode != LNAConstants.LNA_NoDataFound )
	            checkError( d_res );
	        
			return rowsAffected;
		}
		catch( IOException e )
		{
            throw new SQLException( e.toString(), e );
		}    
	}

    /**
     * Returns false on the no-data code without checking errors. Any other code means another
     * result follows, and that reply is checked.
     */
    public boolean moreResults() throws SQLException
    {
        d_errorsCleared = false;
        boolean more = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_MoreResultsSP );
            d_req.writeInt( d_handle );
            d_req.writeBoolean( false );
            d_session.request( d_req, d_res );
            more = d_res.getReturnCode() == LNAConstants.LNA_NoDataFound ? false : true;
            if( more )
            {
                checkError( d_res );
            }
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }
        return more;
    }
	
	/**
	 * Sends the column bindings with the request and lets reader consume the rows. It returns the
	 * raw return code so the caller can tell no-data from success; checkError is skipped only for
	 * no-data.
	 */
	public short fetch( ColumnInfoSet colInfo, FetchReader reader ) throws SQLException
	{
        d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_FetchMP );
            d_req.writeInt( d_handle );
            d_req.writeBoolean( false ); // never accept an empty response
            colInfo.writeBindingTo( d_req );
            d_session.request( d_req, d_res );
            
            short returnCode = d_res.getReturnCode();
            reader.readFrom( d_res );
            if ( returnCode != LNAConstants.LNA_NoDataFound )
                checkError( d_res );
            
            return returnCode;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }
	}

    /**
     * Same request and reply layout as fetch, sent under the array-fetch function code.
     */
    public short arrayFetch( ColumnInfoSet colInfo, FetchReader reader ) throws SQLException
    {
        d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_ArrayFetchMP );
            d_req.writeInt( d_handle );
            d_req.writeBoolean( false ); // never accept an empty response
            colInfo.writeBindingTo( d_req );
            d_session.request( d_req, d_res );
            
            short returnCode = d_res.getReturnCode();
            reader.readFrom( d_res );
            if ( returnCode != LNAConstants.LNA_NoDataFound )
                checkError( d_res );
            
            return returnCode;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }
    }

	/**
	 * Moves by orientation and offset. After the bindings it writes a count of 1 and one
	 * three-field entry, which carries -18 and size 4 only when getUseBookmarks returns 1 and
	 * zeros otherwise.
	 */
	public short extendedFetch( short orientation, int offset, ColumnInfoSet colInfo, FetchReader reader ) throws SQLException
    {
        d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_ExtendedFetchMP );
            d_req.writeInt( d_handle );
            d_req.writeShort( orientation );
            d_req.writeInt( offset );
            d_req.writeBoolean( false );
            d_req.writeBoolean( false );
            colInfo.writeBindingTo( d_req );
            d_req.writeInt( 1 );
            if ( d_stmtOpts.getUseBookmarks() == 1 )
            {
                d_req.writeShort( -18 );
                d_req.writeInt( 4 ); // size
                d_req.writeShort( 0 ); // value
            }
            else
            {
                d_req.writeShort( 0 );
                d_req.writeInt( 0 ); // size
                d_req.writeShort( 0 ); // value
            }
            d_session.request( d_req, d_res );
            
            short returnCode = d_res.getReturnCode();
            reader.readFrom( d_res );
            if ( returnCode != LNAConstants.LNA_NoDataFound )
                checkError( d_res );
            
            return returnCode;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }
    }

	/**
	 * row is 1-based, since cbValues[row - 1] holds that row's entry. Operations 2 and 4 send the
	 * row's column values through writeFixedColumns. Operations 0, 1 and 3 send two ints of 2 and
	 * the row's cbValues entry. Any other operation sends 0 and -1.
	 */
	public short setPos( short row, short operation, short lock, ColumnInfoSet colInfo, ParamInfoSet paramInfo, short cbValues[], Object values[], boolean isNull[] ) throws SQLException
	{
        d_errorsCleared = false;
        short updateCount = 0;
        try
        {    
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_SetPosSP );
            d_req.writeInt( d_handle );
            d_req.writeShort( row );
            d_req.writeShort( operation );
            d_req.writeShort( lock );
            d_req.writeBoolean( false );
            // With no paramInfo, a zero short and a -1 int are written where the data-at-exec
            // parameters would go.
            if ( paramInfo == null )
            {
                d_req.writeShort( 0 );
                d_req.writeInt( -1 );
            }
            else
            {
                paramInfo.writeDataAtExecParams( d_req );
            }
            colInfo.writeBindingTo( d_req );
            d_req.writeInt( 1 );
            d_req.writeShort( -18 );
            d_req.writeInt( 4 );
            d_req.writeShort( 0 );
            switch ( operation )
            {
                case 0:
                    d_req.writeInt( 2 );
                    d_req.writeInt( 2 );
                    d_req.writeShort( cbValues[row - 1] );
                    break;
                case 1:
                    d_req.writeInt( 2 );
                    d_req.writeInt( 2 );
                    d_req.writeShort( cbValues[row - 1] );
                    break;
                case 2:
                    colInfo.writeFixedColumns( d_req, values, cbValues[row - 1], isNull );
                    break;
                case 3:
                    d_req.writeInt( 2 );
                    d_req.writeInt( 2 );
                    d_req.writeShort( cbValues[row - 1] );
                    break;
                case 4:
                    colInfo.writeFixedColumns( d_req, values, cbValues[row - 1], isNull );
                    break;
                default:
                    d_req.writeInt( 0 );
                    d_req.writeInt( -1 );
                    break;
            }
            d_session.request( d_req, d_res );
            
            // The reply opens with a count and a second int that is read and dropped. The update
            // count is read as a short only when that count is non-zero; otherwise it is 0.
            int count = d_res.readInt();
            d_res.readInt();
            updateCount = count != 0 ? d_res.readShort() : 0;
            
            short returnCode = d_res.getReturnCode();
            int rowsAffected = 0;
            // On need-data, paramInfo's values are streamed through sendLongCols before the update
            // count read above is returned.
            if ( returnCode == LNAConstants.LNA_NeedData )
                rowsAffected = sendLongCols( paramInfo );
            else
                checkError( d_res );
            
            return updateCount;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
    }
	
	/**
	 * Reads one piece of a long column, starting at columnOffset, into buf and returns the byte
	 * count from VarData.readBytesFrom. A no-data code returns that count without an error check.
	 */
	public int getLongData( short row, short colNo, int columnOffset, byte[] buf )
		throws SQLException
    {
        d_errorsCleared = false;
        int outLen = 0;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_GetLongDataSP );
            d_req.writeInt( d_handle );
            d_req.writeShort( row );
            d_req.writeShort( colNo );
            d_req.writeInt( columnOffset );
            d_req.writeBoolean( false ); // never accept an empty response
            d_session.request( d_req, d_res );

            short returnCode = d_res.getReturnCode();
            outLen = VarData.readBytesFrom( d_res, buf );
            if ( returnCode != LNAConstants.LNA_NoDataFound )
                checkError( d_res );
            
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
        return outLen;
    }

	/**
	 * Each round asks startParamData whether the server still needs data. While it does, the scan
	 * resumes at colIndex and sends the next parameter that has long data, so parameters go in
	 * index order and each at most once. When none remain, a null value with bind type 1 is sent
	 * instead. Example: with long data at indexes 1 and 3, round one sends 1, round two sends 3,
	 * and a third need-data round sends the null value.
	 */
	private int sendParams( ParamInfoSet paramInfo ) throws SQLException
	{
		int fnRet = 0;
        int colIndex = 0, colCount = paramInfo.getCount();
        ParamInfo param = null;
            
        // startParamData() returns -2 while the server still needs data
        while (  ( fnRet = startParamData() ) == -2 )
        {
            while ( colIndex < colCount )
            {
                param = paramInfo.getItem( colIndex );
                if ( param.hasLongData() )
                    break;
                ++colIndex;
            }
            if ( colIndex < colCount )
            {
                putLongData( param.getBindType(), param.getValue() );
                ++colIndex;
            }
            else
            {
                putLongData( (short) 1, null );
            }
        }
		return fnRet;
	}
    
    /**
     * Unlike sendParams, sends parameters strictly in index order, one per need-data round,
     * without checking hasLongData.
     */
    private int sendLongCols( ParamInfoSet paramInfo ) throws SQLException
    {
        int fnRet = 0;
        int colCount = paramInfo.getCount();
        ParamInfo param = null;
            
        int colIndex = 0;
        while ( ( fnRet = startParamData() ) == -2 )
        {
            param = paramInfo.getItem( colIndex );
            putLongData( param.getBindType(), param.getValue() );
            ++colIndex;
        }
        return fnRet;
    }

    /**
     * Returns -2 while the server still needs data; otherwise it runs checkError and returns the
     * row count from the reply.
     */
    private int startParamData() throws SQLException
    {
        d_errorsCleared = false;
        int rowsAffected = 0;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_ParamDataSP );
            d_req.writeInt( d_handle );
            d_session.request( d_req, d_res );
            
            boolean needData = d_res.getReturnCode() == LNAConstants.LNA_NeedData;
            rowsAffected = d_res.readInt();
            if ( !needData )
                checkError( d_res );
            
            return needData ? -2 : rowsAffected;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
    }
	
	/**
	 * A Reader is encoded chunk by chunk into bytes, as UTF-16LE for bind type -8 and in the
	 * statement encoding otherwise. An InputStream is sent as read, and any other value goes as a
	 * single VarData value. A Reader or stream always sends at least one chunk, an empty one if it
	 * yields nothing.
	 */
	private void putLongData( short cDataType, Object value )
		throws SQLException
	{
		try {
			if(value instanceof Reader) {
				int readCount;
				Reader reader = (Reader) value;
				YourByteArrayOutputStream baos = new YourByteArrayOutputStream(CHUNK_SIZE);
				char cbuf[] = new char[CHUNK_SIZE/3];
				byte bbuf[] = new byte[CHUNK_SIZE];
				int dataWritten = 0;
				
				OutputStreamWriter osw;
				if(cDataType == -8) {
					osw = new OutputStreamWriter(baos, "UTF-16LE");
				}
				else {
					osw = new OutputStreamWriter(baos, getEncoding()); 
				}

				// The loop ends when read returns 0 or -1, so a Reader that returns 0 before its
				// end stops early.
				while((readCount = reader.read(cbuf)) > 0) {
					osw.write(cbuf, 0, readCount);
					// The flush pushes the encoded bytes into baos before they are copied out. The
					// reset below empties baos so each chunk holds only the latest read.
					osw.flush();

					// The value returned by getBytes is passed as the chunk length, with bbuf as
					// the payload.
					putLongDataChunk(cDataType, bbuf, baos.getBytes(bbuf));
					dataWritten++;
					baos.reset();
				}
					
				if(dataWritten == 0) {
					/* if nothing has been written yet, we still
					   need to call putLongDataChunk() with an empty payload */
					bbuf = new byte[0];
					putLongDataChunk(cDataType, bbuf, 0);
				}
			}
			else if(value instanceof InputStream) {
				int readCount;
				InputStream is = (InputStream) value;
				byte bbuf[] = new byte[CHUNK_SIZE];
				int dataWritten = 0;
				
				// Each chunk is the readCount bytes just read, at most CHUNK_SIZE.
				while((readCount = is.read(bbuf)) > 0) {
					putLongDataChunk(cDataType, bbuf, readCount);
					dataWritten++;
				}
					
				if(dataWritten == 0) {
					bbuf = new byte[0];
					putLongDataChunk(cDataType, bbuf, 0);
				}
			}
			else {
				putLongDataChunk(value);
			}
		}
		catch(IOException ioe) {
			throw new SQLException(ioe.toString(), ioe);
		}
	}
	
	/**
	 * A server error cancels the statement before the original exception is rethrown. An
	 * IOException is wrapped without cancelling.
	 */
	private void putLongDataChunk(short cDataType, byte[] payload, int len)
		throws SQLException
	{
        d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_PutLongDataSP );
            d_req.writeInt( d_handle );
            VarData.writeBytesTo( d_req, cDataType, payload, len );
            d_req.writeBoolean( false );
            d_session.request( d_req, d_res );
            checkError( d_res );
        }
        catch( SQLException sqle )
        {
            cancelStmt();
            throw sqle;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
	}
	
	/**
	 * Same request as the chunked form, but the whole value is written through VarData.writeTo in
	 * one request, with the same cancel on error.
	 */
	private void putLongDataChunk( Object value ) throws SQLException
    {
		d_errorsCleared = false;
        try
        {   
            d_req.reinit();
            d_req.setFunction( LNAConstants.RPC_PutLongDataSP );
            d_req.writeInt( d_handle );
            VarData.writeTo( d_req, value );
            d_req.writeBoolean( false );
            d_session.request( d_req, d_res );
            checkError( d_res );
        }
        catch( SQLException sqle )
        {
            cancelStmt();
            throw sqle;
        }
        catch( IOException e )
        {
            throw new SQLException( e.toString(), e );
        }    
    }
    
    /**
     * Asks the superclass for errors tied to this statement's handle, passing 0 as the first
     * argument.
     */
    @Override
    public SQLException getErrors( boolean clear ) throws SQLException
    {
        return super.getErrors( 0, d_handle, clear );
    }
    
    //Checks whether we need to send UTF-8
    private boolean shouldUseUTF8() {
    	// Both checks must pass. For example, a server with major version 11 keeps the statement
    	// encoding even when auto-translate is on.
    	if(serverSupportsUTF8() && shouldUseAutoTranslate()) {
    		return true;
    	}
    	
    	return false;
    }
    
    //Does the server support UTF-8? This requires a V12 or later server.
    private boolean serverSupportsUTF8() {
    	
    	String fullVersion = getLNAConnection().getConnInfo().d_dbmsVersion;
    	//get the major version
    	int majorVersion = Integer.parseInt(fullVersion.substring(0, fullVersion.indexOf('.')));
    	if(majorVersion >= 12) {
    		return true;
    	}
    	
    	return false;
    }
    
    //Based on the statement encoding and connection settings, should we send UTF-8?
    private boolean shouldUseAutoTranslate() {
    	
    	boolean autoTranslateEnabled = getLNAConnection().getAutoTranslate();
    	
    	String serverEncoding = getLNAConnection().getServerEncoding();
    	String dbmsEncoding = getEncoding();
    	// Compared ignoring case, so "utf-8" matches "UTF-8".
    	boolean encodingsMatch = serverEncoding.equalsIgnoreCase(dbmsEncoding);
    	
    	//either auto-translate is on, or the user's set the dbms encoding to match the server encoding
    	if (autoTranslateEnabled || encodingsMatch) {
    		return true;
    	}
    	
    	return false;
    }
    
	/**
	 * Returns an empty string rather than null when there is no connection.
	 */
	@Override
	public String getDBMSVersionString() {
		String version = "";
		if (null != getLNAConnection()) {
			version = getLNAConnection().getConnInfo().d_dbmsVersion;
		}
		
		return version;
	}
}
