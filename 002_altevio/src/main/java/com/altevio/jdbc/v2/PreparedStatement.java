/*
 * Binds input values for one SQL statement, prepared once in the constructor, and runs it through
 * d_lnaStmt either singly or as a batch. The prepare call receives the column set d_cis and the
 * parameter descriptions d_pds, and d_pis, the current input values, is built from d_pds; every
 * setter writes to item parm-1 of d_pis, so parameter indexes are 1-based. Typed setters give an
 * item a data type and a bind type only while its data type is 0, then convert the value through
 * convertObject, which reads those types. setObject picks a path from a type code, either the
 * caller's or the described one. execute sends d_pis and either builds a ResultSet or records an
 * update count; addBatch queues d_pis and starts a fresh set, and executeBatch runs queued sets
 * from the head.
 */
package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.LocalStrings;
import com.altevio.jdbc.lna.ColumnInfoSet;
import com.altevio.jdbc.lna.ParamDesc;
import com.altevio.jdbc.lna.ParamDescSet;
import com.altevio.jdbc.lna.ParamInfoSet;
import com.altevio.util.convert.CalendarConverter;
import com.altevio.util.convert.ObjectConverter;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

/**
 * PreparedStatement implements the java.sql.PreparedStatement interface.
 */
public class PreparedStatement extends Statement 
							   implements java.sql.PreparedStatement
{
	/**
	 * Passed to prepare and to each ResultSet that execute builds.
	 */
	protected String 			d_sql;			// SQL statement String
	/**
	 * Handed to prepare in the constructor and reused by every execute: a non-zero count makes
	 * execute return a result set instead of an update count, and getMetaData reads it without
	 * executing.
	 */
	protected ColumnInfoSet		d_cis;			// Result column information	
	protected ParamDescSet		d_pds;			// Parameter description information		
	/**
	 * Replaced by a new set on each addBatch, so setters always write to the set that the next
	 * execute or addBatch will take.
	 */
	protected ParamInfoSet 		d_pis;			// Parameter input values
	/**
	 * Null until the first addBatch; executeBatch consumes it from the front, and clearBatch
	 * empties it but keeps the Vector.
	 */
	protected Vector<ParamInfoSet> 	d_pisBatch;	// Batched parameter sets

	
    /**
     * Any SQLException from prepare propagates out of this constructor, so no statement object is
     * returned for SQL that fails to prepare.
     */
    PreparedStatement( Connection conn, 
					   String sql, 
					   int resultSetType, 
					   int resultSetConcurrency ) 
	    	throws SQLException
    {
        super( conn, resultSetType, resultSetConcurrency );

        d_sql = sql;
        d_cis = new ColumnInfoSet();
        d_pds = new ParamDescSet();
        
        d_lnaStmt.prepare( d_sql, d_cis, d_pds );
        // Built after prepare has been handed d_pds, so its items are made from the descriptions
        // as they stand after that call.
        d_pis = new ParamInfoSet( d_pds );
    }

    /**
     * Accepts only a run that left a result set; otherwise it throws SQLState 24000, after the
     * statement has already run.
     */
    public java.sql.ResultSet executeQuery() throws SQLException
    {
        execute();

        if ( d_curResults == null )
            throw new SQLException( LocalStrings.ERR_SQL_NOT_QUERY, "24000", 0 );
        
        return d_curResults;
    }
    
    /**
     * execute writes d_updateCount only when d_cis has no columns; otherwise d_updateCount keeps
     * whatever value it had after clearResults, and a value of -1 makes this throw S1000 after the
     * statement has already run.
     */
    public int executeUpdate() throws SQLException
    {
        execute();

        if ( d_updateCount == -1 )
            throw new SQLException( LocalStrings.ERR_SQL_NOT_UPDATE, "S1000", 0 );
        
        return d_updateCount;
    }
    
    /**
     * sqlType is not used: the value is stored as null and the item's data and bind types stay as
     * they are; setString and setObject use this for null input too.
     */
    public void setNull(int parm, int sqlType) throws SQLException
    {
        d_pis.setInParameter( parm, null );
    }
    
    /**
     * As in the other typed setters, type codes are assigned only when the item's data type is 0;
     * a type already on the item is kept, and the Boolean is converted to that type instead.
     */
    public void setBoolean(int parm, boolean x) throws SQLException
    {
        if ( d_pis.getItem(parm-1).getDataType() == 0 ) 
        {
            d_pis.getItem(parm-1).setDataType( (short)-7 );
            d_pis.getItem(parm-1).setBindType( (short)5 );
        }
            
        // The two-argument convertObject runs selectBinding first, so conversion uses whatever
        // bind type the item holds after that call.
        d_pis.setInParameter( parm, convertObject( parm, new Boolean( x ) ));
    }
    
    /**
     * Assigns the same type codes as setShort, so a byte and a short bind alike.
     */
    public void setByte(int parm, byte x) throws SQLException
    {
        /* No byte data type supported, so map to smallint. */
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)5 );
            d_pis.getItem(parm-1).setBindType( (short)5 );
        }
            
        d_pis.setInParameter( parm, convertObject( parm, new Byte( x )) );
    }
    
    public void setShort(int parm, short x) throws SQLException
    {
        /* No short data type supported, so map to smallint. */
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)5 );
            d_pis.getItem(parm-1).setBindType( (short)5 );
        }

        d_pis.setInParameter( parm, convertObject( parm, new Short( x ) ));

    }
   
    /**
     * Unlike most setters, this one does not reselect the binding at the end: for a preset type
     * other than 5, the item keeps whatever bind type it already had.
     */
    public void setInt(int parm, int x) throws SQLException
    {
        short	dataType;
        
        /* If parameter data type is not set, map to integer. */
        dataType = d_pis.getItem(parm-1).getDataType();
        // dataType is updated along with the item so that the check below sees the code just
        // assigned; a fresh item becomes 4 and skips that check.
        if ( dataType == 0 )
        {
            dataType = 4;
            d_pis.getItem(parm-1).setDataType( (short)4 );
            d_pis.getItem(parm-1).setBindType( (short)4 );
        }

		/*
		 * If column type is smallint, use pvLong bind type if x exceeds
		 * the value of a short.
		 */
        if ( dataType == 5 ) 
        {
            // Example: 40000 is above 32767, so bind type -17 is chosen; -40000 is below -32768
            // and fits no 2-byte binding, so it goes whole as a 4-byte integer (bind type 4) and
            // the server range-checks it; any value within the short range gets the binding
            // picked for the type.
            if( x > Short.MAX_VALUE )
                d_pis.getItem(parm-1).setBindType( (short)-17 );
            else if( x < Short.MIN_VALUE )
                d_pis.getItem(parm-1).setBindType( (short)4 );
            else
                d_pis.getItem(parm-1).selectBinding();
        }

		/* 
		 * Call convertObject without selecting the binding again, so the
		 * binding chosen above is kept.
		 */
        d_pis.setInParameter( parm, convertObject( parm, new Integer( x ), false ));
    }

    /**
     * A fresh item gets type -5 with bind type -25, and dataType mirrors that, so the int-range
     * check runs only when the item already had type 4. As in setInt, the binding is not
     * reselected for any other preset type.
     */
    public void setLong(int parm, long x) throws SQLException
    {
        short	dataType;

        /* No long data type supported, so map to bigint. */
        dataType = d_pis.getItem(parm-1).getDataType();
        if ( dataType == 0 )
        {
            dataType = -5;
            d_pis.getItem(parm-1).setDataType( (short)-5 );
            d_pis.getItem(parm-1).setBindType( (short)-25 );
        }
        
		/*
		 * If column type is int, use pvInt8Int bind type if x exceeds
		 * the value of an int.
		 */
		if ( dataType == 4 )
		{
			// Example: 3000000000 is above 2147483647, so bind type -18 is chosen; -3000000000 is
			// below -2147483648 and goes whole as an 8-byte integer (bind type -25); otherwise the
			// binding is selected for the type.
			if (x > Integer.MAX_VALUE)
		    {
			    d_pis.getItem(parm-1).setBindType( (short)-18 );
		    }
			else if (x < Integer.MIN_VALUE)
			{
			    d_pis.getItem(parm-1).setBindType( (short)-25 );
			}
			else
			{
				d_pis.getItem(parm-1).selectBinding();
			}
		}

        d_pis.setInParameter( parm, convertObject( parm, new Long( x ), false ));
    }
    
    /**
     * The Float itself is handed to convertObject; only the type codes are set to 8.
     */
    public void setFloat(int parm, float x) throws SQLException
    {
		// No float data type supported, so map to double. 
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)8 );
            d_pis.getItem(parm-1).setBindType( (short)8 );
        }
        
        d_pis.setInParameter( parm, convertObject( parm, new Float( x ) ));
    }
    
    public void setDouble(int parm, double x) throws SQLException
    {
		// Map to double.
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)8 );
            d_pis.getItem(parm-1).setBindType( (short)8 );
        }
        
        d_pis.setInParameter( parm, convertObject( parm, new Double( x ) ));
    }
    
    /**
     * Data type 3 is paired with bind type 1, the same bind type that setString assigns.
     */
    public void setBigDecimal(int parm, BigDecimal x) throws SQLException
    {
        /* Map to decimal.
         */
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)3 );
            d_pis.getItem(parm-1).setBindType( (short)1 );
        }
        
        d_pis.setInParameter( parm, convertObject( parm, x ));
    }
    
    /**
     * For codes -3 and -4 the string goes as a StringBufferInputStream, which yields the low eight
     * bits of each char; for -1 and -10 it goes as a StringReader. Both reach setUnicodeStream
     * with the data type already non-zero, so that method only stores the stream.
     */
    public void setString(int parm, String x) throws SQLException
    {
        /* If parameter data type is not set then map to CHAR.
         */
        short 	dataType = d_pis.getItem(parm-1).getDataType();

        // The local copy is kept in step with the item so the checks below test the code just
        // assigned; a fresh item becomes 1 and so takes the convertObject path.
        if ( dataType == 0 )
        {
            dataType = 1;
            d_pis.getItem(parm-1).setDataType( (short)1 );
            d_pis.getItem(parm-1).setBindType( (short)1 );
        }
        
        // Binary and long text types are sent as streams with x.length() as the length, so a null
        // x is set as NULL first.
        if ( x == null )
            setNull( parm, dataType );
        else if ( dataType == -3 || dataType == -4 )
            this.setUnicodeStream( parm, new StringBufferInputStream( x ), x.length() );
        else if ( dataType == -1 || dataType == -10 )
            this.setUnicodeStream( parm, new StringReader( x ), x.length() );
        else
            d_pis.setInParameter( parm, convertObject( parm, x ));
    }

    /**
     * The array is stored as given, with no convertObject call and no selectBinding, so a preset
     * bind type is kept.
     */
    public void setBytes(int parm, byte x[]) throws SQLException
    {
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)-2 );
            d_pis.getItem(parm-1).setBindType( (short)-2 );
        }
            
        d_pis.setInParameter( parm, x );
    }
    
    /**
     * This form assigns type codes and converts the value; the Calendar overloads further down do
     * neither.
     */
    public void setDate(int parm, Date x) throws SQLException
    {
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)9 );
            d_pis.getItem(parm-1).setBindType( (short)9 );
        }
        
        d_pis.setInParameter( parm, convertObject( parm, x ));
    }
    
    public void setTime(int parm, Time x) throws SQLException
    {
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)10 );
            d_pis.getItem(parm-1).setBindType( (short)10 );
        }

        d_pis.setInParameter( parm, convertObject( parm, x ));
    }
    
    public void setTimestamp(int parm, Timestamp x) throws SQLException
    {
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)11 );
            d_pis.getItem(parm-1).setBindType( (short)11 );
        }
        
        d_pis.setInParameter( parm, convertObject( parm, x ));
    }
    
    /**
     * byteLen is not used; the stream is stored in d_pis unconverted, with the same type codes as
     * the Unicode stream setters.
     */
    public void setAsciiStream(int parm, InputStream x, int byteLen) throws SQLException
    {
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)-1 );
            d_pis.getItem(parm-1).setBindType( (short)1 );
        }
        
        d_pis.setInParameter( parm, x );
    }
    
    /**
     * @deprecated
     */
    public void setUnicodeStream(int parm, InputStream x, int uniLen) throws SQLException
    {
        // uniLen is not used; a fresh item gets data type -1 with bind type 1, and the stream is
        // stored unconverted.
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)-1 );
            d_pis.getItem(parm-1).setBindType( (short)1 );
        }
            
        d_pis.setInParameter( parm, x );
    }
    
    /**
     * Reached from setString, setCharacterStream and the JDBC 4 reader setters; uniLen is not used
     * here either, which is why the no-length setCharacterStream can pass 0.
     */
    public void setUnicodeStream( int parm, Reader x, int uniLen )
    		throws SQLException
    {
        if ( d_pis.getItem(parm-1).getDataType() == 0 ) 
        {
            d_pis.getItem(parm-1).setDataType( (short)-1 );
            d_pis.getItem(parm-1).setBindType( (short)1 );
        }

        d_pis.setInParameter( parm, x );        
    }

	/**
	 * byteLen is not used; a fresh item gets data type -4 with bind type -2, the same bind type
	 * that setBytes assigns.
	 */
	public void setBinaryStream( int parm, InputStream x,
								  int byteLen) throws SQLException
	{
        if ( d_pis.getItem(parm-1).getDataType() == 0 )
        {
            d_pis.getItem(parm-1).setDataType( (short)-4 );
            d_pis.getItem(parm-1).setBindType( (short)-2 );
        }
            
        d_pis.setInParameter( parm, x );
	}

    /**
     * Only the current d_pis is cleared; sets already queued by addBatch stay in d_pisBatch.
     */
    public void clearParameters() throws SQLException
    {
         d_pis.clearParameterValues();
    }
    
    /**
     * A null x goes to setNull before the switch, so no case checks for null. Numeric cases first
     * map Boolean values and "true"/"false" strings to 1 or 0, then parse x.toString() as a
     * BigDecimal, so a string such as "abc" ends in NumberFormatException rather than
     * SQLException.
     */
    public void setObject(int parm, Object x, int type, int scale) throws SQLException
    {
		if ( x == null )
		{
			setNull( parm, type );
			return;
		}
		
        switch ( type )
        {
            // Stored as a string tagged -10; setObject(parm, x) reaches this case for a described
            // type -10.
            case -16:
                d_pis.setInParameter( parm, x.toString(), -10, scale );
                break;
            // The value is true only when its scaled integer value equals 1: "true" becomes 1 and
            // gives true, while 2 gives false. setScale with no rounding mode throws
            // ArithmeticException if digits would be lost, as with 1.5 at scale 0.
            case -7:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm, 
                					  new Boolean( (new BigDecimal(x.toString())).setScale( scale ).intValue() == 1 ) );
                break;
            // The scaled value is narrowed with intValue, which keeps only the low 32 bits of an
            // out-of-range integer; cases 4 and 5 narrow the same way.
            case -6:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm,
                					  new Integer( (new BigDecimal(x.toString())).setScale( scale ).intValue() ),
                					  -6, 
                					  scale );
                break;            	
            // The long is stored tagged 2, not -5, which is the same code as case 2.
            case -5:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm, 
                					  new Long( (new BigDecimal( x.toString() )).setScale( scale ).longValue() ),
                					  2, 
                					  scale );
                break;
            // A value that is not an array becomes the bytes of its string form in the platform
            // default charset; for example, the Integer 7 becomes the single byte of "7".
            case -4:
                d_pis.setInParameter( parm, 
                					  x instanceof byte[] ? (byte[]) x : x.toString().getBytes(), 
                					  -4, 
                					  scale );
                break;
            case -3:
                d_pis.setInParameter( parm, 
                					  x instanceof byte[] ? (byte[]) x : x.toString().getBytes(), 
                					  -3, 
                					  scale );
                break;
            // Goes through setBytes, which assigns type codes only when the item's data type is 0,
            // instead of passing a code the way cases -4 and -3 do.
            case -2:
                setBytes( parm, x instanceof byte[] ? (byte[]) x : x.toString().getBytes() );
                break;
            case -1:
                d_pis.setInParameter( parm, x.toString(), -1, scale );
                break;
            // Routes through setString, so the value can still be sent as a stream when the item's
            // data type is -3, -4, -1 or -10.
            case 1:
                setString( parm, x.toString() );
                break;
            // Cases 2 and 3 keep the full BigDecimal and pass scale along without calling
            // setScale, so no rounding error can arise here.
            case 2:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm, 
                					  new BigDecimal( x.toString() ), 
                					  2, 
                					  scale );
                break;
            case 3:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm, 
                					  new BigDecimal( x.toString() ), 
                					  3, 
                					  scale );
                break;
            case 4:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm, 
                					  new Integer( (new BigDecimal(x.toString())).setScale( scale ).intValue() ),
                					  4, 
                					  scale );
                break;
            case 5:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm,
                					  new Integer( (new BigDecimal(x.toString())).setScale( scale ).intValue() ),
                					  5, 
                					  scale );
                break;
            // Codes 6 and 8 both store a Double tagged 8; code 7 below stores a Float tagged 7.
            case 6:
            case 8:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm, 
                					  new Double(new BigDecimal( x.toString() ).doubleValue()), 
                					  8, 
                					  scale );
                break;
            case 7:
                x = covertBoolAndStrToNum( x );
                d_pis.setInParameter( parm, 
                					  new Float(new BigDecimal( x.toString() ).floatValue()), 
                					  7, 
                					  scale );
				break;
            // Any exception from ObjectConverter.convertDate or setDate is rethrown as a
            // SQLException that carries only its message, without its SQLState or cause; the time
            // and timestamp cases do the same.
            case 9:
            case 91:
            	try 
            	{
            	    this.setDate( parm, ObjectConverter.convertDate( x ));
            	} 
            	catch (Exception e)
               	{
            	    throw new SQLException( e.getMessage() );
                }
            	break;    	
            case 10:
            case 92:
            	try 
            	{
            	    this.setTime( parm, ObjectConverter.convertTime( x ));
            	}
            	catch (Exception e)
                {
            	    throw new SQLException( e.getMessage() );
            	}
            	break;            
            case 11:            	
            case 93:
            	try 
            	{
                    this.setTimestamp( parm, ObjectConverter.convertTimestamp( x ));
            	} 
            	catch (Exception e)
                {
            	    throw new SQLException( e.getMessage() );
            	}
                break;
            // Stored as a string tagged 12 directly, skipping setString and its stream routing.
            case 12:
                d_pis.setInParameter( parm, x.toString(), 12, scale );
                break;
            // These codes are rejected outright instead of falling through to the string default
            // below.
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
                throw new SQLException( LocalStrings.ERR_SQL_INVALID_DATA_TYPE );
            // Codes -9 and -15, which setObject(parm, x) passes on, also end up here.
            default:
            	/* Treat all other types as strings. */
                setString( parm, x.toString() );
                break;
        }
    }

    /**
     * Only Boolean values and the strings "true"/"false", in any letter case, are changed, to
     * Integer 1 or 0; "yes", numbers and other objects come back unchanged for the caller to
     * parse.
     */
    Object covertBoolAndStrToNum( Object x )
    {
        if ( x instanceof Boolean )
        {
            x = ((Boolean)x).booleanValue() == true ? new Integer( 1 ) : new Integer( 0 );
        }
        else if ( x instanceof String )
        {
            if ( ((String)x).equalsIgnoreCase("true") )
                x = new Integer( 1 );
            else if ( ((String)x).equalsIgnoreCase("false") )
                x = new Integer( 0 );
        }
            
        return x;
    }
    
    /**
     * The scale comes from the described parameter in d_pds, not from x; a BigDecimal bound as
     * type 4, for example, is rescaled to that described scale.
     */
    public void setObject(int parm, Object x, int type) throws SQLException
    {
        ParamDesc paramDesc = d_pds.getItem(parm-1);
        setObject( parm, x, type, paramDesc.getScale() );
    }
        

    /**
     * Maps the described data type to the code handed to the four-argument form: -11 and 1 become
     * 1, -10 becomes -16, -8 becomes -15, and 9, 10 and 11 become 91, 92 and 93; the rest pass
     * through unchanged. An unlisted described type throws RuntimeException, not SQLException,
     * even when x is null.
     */
    public void setObject(int parm, Object x) throws SQLException
    {
        ParamDesc paramDesc = d_pds.getItem(parm-1);

        switch (paramDesc.getDataType())
        {
            case -11:
            case 1:
                setObject( parm, x, 1, paramDesc.getScale() );
                break;
            case -10:
                setObject( parm, x, -16, paramDesc.getScale() );
                break;
            case -9:
                setObject( parm, x, -9, paramDesc.getScale() );
                break;
            case -8:
                setObject( parm, x, -15, paramDesc.getScale() );
                break;
            case -7:
                setObject( parm, x, -7, paramDesc.getScale() );
                break;
            case -6:
                setObject( parm, x, -6, paramDesc.getScale() );
                break;
            case -5:
                setObject( parm, x, -5, paramDesc.getScale() );
                break;
            case -4:
                setObject( parm, x, -4, paramDesc.getScale() );
                break;
            case -3:
                setObject( parm, x, -3, paramDesc.getScale() );
                break;
            case -2:
                setObject( parm, x, -2, paramDesc.getScale() );
                break;
            case -1:
                setObject( parm, x, -1, paramDesc.getScale() );
                break;
            case 2:
                setObject( parm, x, 2, paramDesc.getScale() );
                break;
            case 3:
                setObject( parm, x, 3, paramDesc.getScale() );
                break;
            case 4:
                setObject( parm, x, 4, paramDesc.getScale() );
                break;
            case 5:
                setObject( parm, x, 5, paramDesc.getScale() );
                break;
            case 6:
                setObject( parm, x, 6, paramDesc.getScale() );
                break;
            case 7:
                setObject( parm, x, 7, paramDesc.getScale() );
                break;
            case 8:
                setObject( parm, x, 8, paramDesc.getScale() );
                break;
            case 9:
                setObject( parm, x, 91, paramDesc.getScale() );
                break;
            case 10:
                setObject( parm, x, 92, paramDesc.getScale() );
                break;
            case 11:
                setObject( parm, x, 93, paramDesc.getScale() );
                break;
            case 12:
                setObject( parm, x, 12, paramDesc.getScale() );
                break;
            default:
                throw new RuntimeException( LocalStrings.ERR_SQL_INVALID_DATA_TYPE );
        }
    }    

    /**
     * d_curResults is closed and nulled after d_lnaStmt.execute returns, so any result set still
     * held then is closed before a new one replaces it. d_cis is not reset here, so a statement
     * prepared with result columns yields a result set on every run.
     */
    public boolean execute() throws SQLException
    {
        // Close any previous result set.
        clearResults();
        
        // Execute statement.
        int updateCount = d_lnaStmt.execute( d_pis );
       
        if ( d_curResults != null )
        {
            d_curResults.close();
            d_curResults = null;
        }

		/*
		 * If columns are returned create a result set.
		 */
        if (d_cis.getCount() > 0)
            d_curResults = new ResultSet( this, d_cis, d_sql );
        else
		    d_updateCount = updateCount;
            
		// True exactly when d_cis has columns, since only that branch sets d_curResults.
		return ( d_curResults != null );
    }

    /**
     * Only parameter-set batching is supported; a batch of SQL text is rejected.
     */
    public void addBatch( String sql ) throws SQLException
    {
        throw new SQLException( LocalStrings.ERR_NOT_IMPL );
    }

    /**
     * The set itself is queued, not a copy, and setters then reach only the new d_pis, so the
     * queued values stay fixed. Values, and any type codes that typed setters assign, must be set
     * again for each row, since the new set is built from d_pds.
     */
    public void addBatch() throws SQLException
    {

		if (d_pisBatch == null)
			d_pisBatch = new Vector<>();

		d_pisBatch.addElement( d_pis );

		// Create new ParamInfoSet in preparation for next set of parameters.
        d_pis = new ParamInfoSet( d_pds );
    }

	/**
	 * With no batch yet created this does nothing; d_pis is left untouched.
	 */
	public void clearBatch() throws SQLException
	{
		if( d_pisBatch != null )
		       d_pisBatch.removeAllElements();
	}

    /**
     * Sets run in queue order, and each is removed from the head only after it has run, so on
     * success the queue ends empty. For example, with five sets and the third failing, nProcessed
     * is 2, the BatchUpdateException carries two counts, and the failed set and the two after it
     * stay queued.
     */
    public int[] executeBatch() throws SQLException
    {
        // Set the initial array size to the number of batched statements.
        int size = 0;
        if( d_pisBatch != null )
        {
        	size = d_pisBatch.size();
        }
        // An empty or never-created batch gives a zero-length array without calling d_lnaStmt.
        int updateCounts[] = new int[size];
        
        int nProcessed = 0;
        try 
        {
            // Process the batched statements.
            for ( int idx = 0; idx < size; idx++, nProcessed++ )
            {
                // Each count is what d_lnaStmt.execute returns; batch runs change neither
                // d_curResults nor d_updateCount.
                updateCounts[idx] = d_lnaStmt.execute( d_pisBatch.elementAt(0) );
                d_pisBatch.removeElement( d_pisBatch.elementAt(0) );
            }
        }
        catch ( SQLException e )
        {
            // Report the update counts of the statements processed before the failure.
            int reportUpdateCounts[] = new int[nProcessed];
            System.arraycopy( updateCounts, 0, reportUpdateCounts, 0, nProcessed );

            throw new BatchUpdateException( e.getMessage(), e.getSQLState(), e.getErrorCode(), reportUpdateCounts);
        }
 
        return updateCounts;            
    }

       /**
        * Delegates to the Reader form of setUnicodeStream, so a fresh item gets data type -1 with
        * bind type 1.
        */
       public void setCharacterStream(int parm, Reader reader, int length)
	                                                    throws SQLException
	{
	    // The length is not used; the reader is streamed as long character data.
	    setUnicodeStream( parm, reader, length );
	}

	/**
	 * These setters throw a plain SQLException with ERR_NOT_IMPL, while the JDBC 4 ones below
	 * throw SQLFeatureNotSupportedException.
	 */
	public void setRef(int parm, Ref ref)
	                     throws SQLException
	{
		throw new SQLException( LocalStrings.ERR_NOT_IMPL );
	}

    public void setBlob(int parm, Blob blob) throws SQLException
	{
		throw new SQLException( LocalStrings.ERR_NOT_IMPL );

	}

    public void setClob(int parm, Clob clob) throws SQLException
	{
		throw new SQLException( LocalStrings.ERR_NOT_IMPL );

	}

    public void setArray(int parm, Array array) throws SQLException
	{
		throw new SQLException( LocalStrings.ERR_NOT_IMPL );

	}

    /**
     * Built from d_cis as it was set up at prepare time, so it can be called before execute.
     */
    public java.sql.ResultSetMetaData getMetaData() throws SQLException
	{
		return new com.altevio.jdbc.v2.ResultSetMetaData( d_conn.getLNAConnection(),
                                                         	 d_cis );
	}

    /**
     * Unlike setDate(parm, x), this assigns no type codes and does not call convertObject; it
     * stores the date, or when cal is given the changeCalendar result, directly. changeCalendar
     * receives cal and a new Calendar in the JVM default zone.
     */
    public void setDate(int parm, Date date, Calendar cal) throws SQLException
	{
		if( cal == null )
			d_pis.setInParameter( parm, date );
		else
		{
			d_pis.setInParameter( parm, CalendarConverter.changeCalendar( date, 
																		  cal, 
																		  Calendar.getInstance() ));
		}
	}

    /**
     * Same pattern as the Calendar form of setDate, for a Time.
     */
    public void setTime(int parm, Time time, Calendar cal) throws SQLException
	{
		if( cal == null )
			d_pis.setInParameter( parm, time );
		else
		{
			d_pis.setInParameter( parm, CalendarConverter.changeCalendar( time, 
																		  cal, 
																		  Calendar.getInstance() ));
		}
	}

    /**
     * Same pattern as the Calendar form of setDate, for a Timestamp.
     */
    public void setTimestamp(int parm, Timestamp timestamp, Calendar cal)
			throws SQLException
	{
		if( cal == null )
			d_pis.setInParameter( parm, timestamp );
		else
		{
			d_pis.setInParameter( parm, CalendarConverter.changeCalendar( timestamp,
																		  cal, 
																		  Calendar.getInstance() ));
		}
	}


	/**
	 * Only the two-argument setNull is supported; this overload always throws.
	 */
	public void setNull(int parm, int sqlType, String typeName)
	                    								throws SQLException
	{
		throw new SQLException( LocalStrings.ERR_NOT_IMPL );
	}
    
    /**
     * setBinding false lets setInt and setLong keep a bind type they chose from the value's range;
     * every other caller comes through the two-argument form with true. The type codes are read
     * after selectBinding, so its result is what the converter sees.
     */
    private Object convertObject(int parm, Object value, boolean setBinding)
            throws SQLException
    {
        if (setBinding) {
            d_pis.getItem(parm - 1).selectBinding();
        }

        return com.altevio.jdbc.common.ObjectConverter.convertObject(value, d_pis.getItem(parm - 1)
                .getDataType(), d_pis.getItem(parm - 1).getBindType());
    }

    private Object convertObject(int parm, Object value) throws SQLException
    {
        return convertObject(parm, value, true);
    }
    
	public void setURL(int parm, URL url)
	                   throws SQLException
	{
		throw new SQLException( LocalStrings.ERR_NOT_IMPL );

	}

	/**
	 * Uses the current d_pis, which after addBatch is the fresh set, not the queued one.
	 */
	public java.sql.ParameterMetaData getParameterMetaData()
	           throws SQLException
	{
		return new com.altevio.jdbc.v2.ParameterMetaData( d_pds, d_pis );
	}

    /******************************************************************
	 * Implement the following methods for JDBC 4
	 *
	 ******************************************************************/
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Handled as an ordinary string, so a fresh item gets data type 1 and the value can be
	 * streamed like any setString value.
	 */
	public void setNString(int parameterIndex, String value) throws SQLException {
		setString(parameterIndex, value);
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length)
			throws SQLException {
		// Routes through the long-length setCharacterStream, so its range check applies here too.
		setCharacterStream(parameterIndex, value, length);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int parameterIndex, Reader reader, long length)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();

	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length)
			throws SQLException {
		// The bounds are the int range, so a length such as 3000000000 throws
		// ERR_VALUE_OUT_OF_RANGE; in range the cast is exact, though the int overload does not use
		// the length.
		if(length > 0x7fffffff || length < -0x80000000)
			throw new SQLException(LocalStrings.ERR_VALUE_OUT_OF_RANGE);
		setCharacterStream(parameterIndex, reader, (int)length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBinaryStream(int parameterIndex, InputStream x)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setCharacterStream(int parameterIndex, Reader reader)
			throws SQLException {
		// 0 is passed because the Reader form of setUnicodeStream does not use the length.
		setUnicodeStream(parameterIndex, reader, 0);
	}

	public void setNCharacterStream(int parameterIndex, Reader value)
			throws SQLException {
		// Takes the same route as setCharacterStream(parm, reader).
		setCharacterStream(parameterIndex, value);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setBlob(int parameterIndex, InputStream inputStream)
			throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
