package com.altevio.jdbc.v2;

import com.altevio.jdbc.common.LocalStrings;
import com.altevio.util.convert.CalendarConverter;
import com.altevio.util.convert.ConversionException;
import com.altevio.util.convert.ObjectConverter;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/*******************************************************************************
 * <P>
 * This class provides an implementation of the java.sql.CallableStatement interface.
 * <p>
 * </P>
 ******************************************************************************/
public class CallableStatement extends PreparedStatement implements java.sql.CallableStatement
{
  /**
   * Set by each typed getter before conversion runs, so it already describes the fetched value
   * even when that conversion then throws. It stays false until the first such call.
   */
  private boolean d_wasNull;

  /**
   * The constructor is package-private, so only code in com.altevio.jdbc.v2 can create
   * instances. All arguments pass unchanged to PreparedStatement.
   */
  CallableStatement(final Connection conn, final String sql, final int resultType, final int resultConcurrency) throws SQLException
  {
    super(conn, sql, resultType, resultConcurrency);
  }
  
  
  /**************************************************************************
   * Registers a given out parameter.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2...
   * @param sqlType
   *          SQL type code defined by java.sql.Types.
   * @throws SQLException
   *           If the result set is closed, for an invalid parameter index, or for an invalid type parameter.
   **************************************************************************/
  public void registerOutParameter(final int parameterIndex, final int sqlType) throws SQLException
  {
    // The java.sql.Types constant is narrowed to a short. Every Types constant fits, but an int
    // outside -32768..32767 wraps, so 65540 becomes 4.
    d_pis.registerOutParameter(parameterIndex, (short) sqlType);
  }
  
  
  /**************************************************************************
   * Registers a given out parameter.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2...
   * @param sqlType
   *          SQL type code defined by java.sql.Types.
   * @param scale
   *          the desired number of digits after the decimal point.
   * @throws SQLException
   *           If the result set is closed, for an invalid parameter index, or for an invalid type parameter.
   **************************************************************************/
  public void registerOutParameter(final int parameterIndex, final int sqlType, final int scale) throws SQLException
  {
    // The scale is narrowed to a short as well and set on the entry that registration returns. It
    // then drives getBigDecimal only through whatever d_pis does with it.
    d_pis.registerOutParameter(parameterIndex, (short) sqlType).setScale((short) scale);
  }
  
  
  /**************************************************************************
   * Reports if the last registered OUT parameter was SQL NULL.
   * 
   * @return true if SQL NULL, false otherwise
   * @throws SQLException
   *           If the prepared statement is closed
   **************************************************************************/
  public boolean wasNull() throws SQLException
  {
    // Reports what the most recent getter recorded, whatever parameter index that getter used.
    return d_wasNull;
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a String in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed
   **************************************************************************/
  public String getString(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // d_wasNull is assigned before the conversion is attempted. A ConversionException is
      // rethrown as an SQLException carrying only its toString() text.
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertString(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a boolean in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is false.
   * @throws SQLException
   *           If the result set is closed
   **************************************************************************/
  public boolean getBoolean(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns false, which cannot be told apart from a stored false without calling
      // wasNull().
      return (d_wasNull = (o == null) ? true : false) ? false : ObjectConverter.convertBoolean(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a byte in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return The parameter value. If the value is SQL NULL, the result is 0.
   * @throws SQLException
   *           If the statement is closed, parameterIndex is less than 1 or greater than the number of parameters in the
   *           statement, or the parameter type can not be converted to a byte where the value might be truncated
   **************************************************************************/
  public byte getByte(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns 0, so only wasNull() separates it from a stored zero.
      return (d_wasNull = (o == null) ? true : false) ? 0 : ObjectConverter.convertByte(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a short in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return The parameter value. If the value is SQL NULL, the result is 0.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a short where the value might be truncated
   **************************************************************************/
  public short getShort(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns 0, so only wasNull() separates it from a stored zero.
      return (d_wasNull = (o == null) ? true : false) ? (short) 0 : ObjectConverter.convertShort(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as an int in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return The parameter value. If the value is SQL NULL, the result is 0.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a int where the value might be truncated
   **************************************************************************/
  public int getInt(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns 0, so only wasNull() separates it from a stored zero.
      return (d_wasNull = (o == null) ? true : false) ? 0 : ObjectConverter.convertInt(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a long in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return The parameter value. If the value is SQL NULL, the result is 0.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a long where the value might be truncated
   **************************************************************************/
  public long getLong(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns 0L, so only wasNull() separates it from a stored zero.
      return (d_wasNull = (o == null) ? true : false) ? 0L : ObjectConverter.convertLong(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a float in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return The parameter value. If the value is SQL NULL, the result is 0.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a float
   **************************************************************************/
  public float getFloat(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns 0.0f, so only wasNull() separates it from a stored zero.
      return (d_wasNull = (o == null) ? true : false) ? 0.0f : ObjectConverter.convertFloat(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a double in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return The parameter value. If the value is SQL NULL, the result is 0.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a double
   **************************************************************************/
  public double getDouble(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns 0.0d, so only wasNull() separates it from a stored zero.
      return (d_wasNull = (o == null) ? true : false) ? 0.0d : ObjectConverter.convertDouble(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.math.BigDecimal in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @param scale
   *          number of digits to the right of the decimal point
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed or the parameter type can not be converted to a java.math.BigDecimal
   **************************************************************************/
  public BigDecimal getBigDecimal(final int parameterIndex, final int scale) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // HALF_UP rounds ties away from zero: 2.345 at scale 2 gives 2.35 and -2.345 gives -2.35. A
      // larger scale pads with zeros (1.5 at scale 3 gives 1.500). A negative scale rounds to tens
      // or hundreds (1234 at scale -2 gives 1.2E+3).
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertBigDecimal(o).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a byte array in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a byte[]
   **************************************************************************/
  public byte[] getBytes(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // SQL NULL returns null rather than an empty array.
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertBytes(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.sql.Date in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a java.sql.Date
   **************************************************************************/
  public java.sql.Date getDate(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertDate(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.sql.Time in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a java.sql.Time
   **************************************************************************/
  public java.sql.Time getTime(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertTime(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.sql.Timestamp in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a java.sql.Timestamp
   **************************************************************************/
  public java.sql.Timestamp getTimestamp(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertTimestamp(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as an Object in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return a java.lang.Object holding the OUT parameter value If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed or parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement
   **************************************************************************/
  public Object getObject(final int parameterIndex) throws SQLException
  {
    // The stored value is returned without conversion, so its class is whatever d_pis holds for
    // that index.
    final Object o = d_pis.getObject(parameterIndex);
    d_wasNull = (o == null);
    return o;
  }
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.math.BigDecimal in the Java programming language.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed or the parameter type can not be converted to a java.math.BigDecimal
   **************************************************************************/
  public BigDecimal getBigDecimal(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // No scale is applied here, so the result keeps whatever scale the conversion produces.
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertBigDecimal(o);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  /**************************************************************************
   * Gets the value of an OUT parameter as an Object in the Java programming language. The map is ignored.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return a java.lang.Object holding the OUT parameter value If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed or parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement
   **************************************************************************/
  public Object getObject(final int parameterIndex, final Map map) throws SQLException
  {
    // Returns the same result as the one-argument form; the map plays no part.
    return getObject(parameterIndex);
  }
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.sql.Date in the Java programming language. This version of getDate
   * takes a Calendar object to use in constructing the date.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @param cal
   *          The Calendar to use in constructing the date.
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a java.sql.Date
   **************************************************************************/
  public java.sql.Date getDate(final int parameterIndex, final Calendar cal) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // The date is converted first and the calendar is applied only to a non-null result. A
      // conversion failure surfaces before the calendar is used.
      return (d_wasNull = (o == null) ? true : false) ? null : CalendarConverter.changeCalendar(ObjectConverter.convertDate(o), cal);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.sql.Time in the Java programming language. This version of getTime
   * takes a Calendar object to use in constructing the date.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @param cal
   *          The Calendar to use in constructing the time.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a java.sql.Time
   **************************************************************************/
  public java.sql.Time getTime(final int parameterIndex, final Calendar cal) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // The time is converted first and the calendar is applied only to a non-null result.
      return (d_wasNull = (o == null) ? true : false) ? null : CalendarConverter.changeCalendar(ObjectConverter.convertTime(o), cal);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  
  /**************************************************************************
   * Gets the value of an OUT parameter as a java.sql.Timestamp in the Java programming language. This version of
   * getTimestamp takes a Calendar object to use in constructing the Timestamp.
   * 
   * @param parameterIndex
   *          The first parameter is 1, the second is 2, ...
   * @param cal
   *          The Calendar to use in constructing the Timestamp.
   * @return the parameter value. If the value is SQL NULL, the result is null.
   * @throws SQLException
   *           If the result set is closed, parameterIndex is less than 1 or greater than the number of parameters in
   *           the statement, or the parameter type can not be converted to a java.sql.Timestamp
   **************************************************************************/
  public java.sql.Timestamp getTimestamp(final int parameterIndex, final Calendar cal) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      // The timestamp is converted first and the calendar is applied only to a non-null result.
      return (d_wasNull = (o == null) ? true : false) ? null : CalendarConverter.changeCalendar(ObjectConverter.convertTimestamp(o), cal);
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }
  
  /**************************************************************************
   * Registers the designated output parameter. The type name is ignored.
   * 
   * @param paramIndex
   *          The first parameter is 1, the second is 2, and so on.
   * @param sqlType
   *          A value from java.sql.Types.
   * @param typeName
   *          The fully qualified name of an SQL structured type.
   * @throws SQLException
   *           If the result set is closed, for an invalid parameter index, or for an invalid type parameter
   **************************************************************************/
  public void registerOutParameter(final int paramIndex, final int sqlType, final String typeName) throws SQLException
  {
    // Behaves exactly like the two-argument form: no scale is set and the type name plays no part.
    d_pis.registerOutParameter(paramIndex, (short) sqlType);
  }
  
  
  /**************************************************************************
   * Gets a REF(structured-type) parameter from a callable statement. Not implemented.
   * 
   * @param i
   *          the first parameter is 1, the second is 2, and so on
   * @return a Ref object that represents an SQL REF value
   * @throws SQLException
   **************************************************************************/
  public Ref getRef(final int i) throws SQLException
  {
    // Throws on every call, whatever the index, and leaves d_wasNull unchanged.
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Gets a BLOB parameter from a callable statement. Not implemented.
   * 
   * @param i
   *          the first parameter is 1, the second is 2, and so on
   * @return a Blob object that represents the BLOB parameter value
   * @throws SQLException
   **************************************************************************/
  public Blob getBlob(final int i) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Gets a CLOB parameter from a callable statement. Not implemented.
   * 
   * @param i
   *          the first parameter is 1, the second is 2, and so on
   * @return a Clob object that represents the CLOB parameter value
   * @throws SQLException
   **************************************************************************/
  public Clob getClob(final int i) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Gets an Array parameter from a callable statement. Not implemented.
   * 
   * @param i
   *          the first parameter is 1, the second is 2, and so on
   * @return an Array object that represents the ARRAY parameter value
   * @throws SQLException
   **************************************************************************/
  public Array getArray(final int i) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  
  // The following methods address parameters by name and are not implemented.
  
  /**************************************************************************
   * Registers the designated output parameter.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param sqlType
   *          SQL type code defined by java.sql.Types.
   * @throws SQLException
   **************************************************************************/
  public void registerOutParameter(final String parameterName, final int sqlType) throws SQLException
  {
    // Every by-name method below throws before looking at its arguments, so a null or unknown name
    // gives the same error as a valid one.
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Registers the designated output parameter. This version of the method registerOutParameter should be used for an
   * OUT parameter whose type is Numeric or Decimal.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param sqlType
   *          SQL type code defined by java.sql.Types.
   * @param scale
   *          the desired number of digits after the decimal point
   * @throws SQLException
   **************************************************************************/
  public void registerOutParameter(final String parameterName, final int sqlType, final int scale) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Registers the designated output parameter. This version of the method registerOutParameter should be used for a
   * user-named or REF output parameter. Examples of user-named types include: STRUCT, DISTINCT, JAVA_OBJECT, and
   * named array types.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param sqlType
   *          A value from java.sql.Types.
   * @param typeName
   *          the fully qualified name of an SQL structured type
   * @throws SQLException
   **************************************************************************/
  public void registerOutParameter(final String parameterName, final int sqlType, final String typeName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Gets the value of a JDBC DATALINK parameter as a java.net.URL object.
   * 
   * @param parameterIndex
   *          the first parameter is 1, the second is 2, and so on
   * @return a java.net.URL object that represents the JDBC DATALINK value used as the designated parameter
   * @throws SQLException
   **************************************************************************/
  public URL getURL(final int parameterIndex) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the java.sql.Datalink object designated by parameterName to the given java.net.URL object.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param val
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setURL(final String parameterName, final URL val) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to SQL NULL. Note: You must specify the parameter's SQL type.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param sqlType
   *          the SQL type code defined in java.sql.Types
   * @throws SQLException
   **************************************************************************/
  public void setNull(final String parameterName, final int sqlType) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java boolean value. The driver converts this to a SQL BIT or BOOLEAN value when
   * it sends it to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setBoolean(final String parameterName, final boolean x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java byte value. The driver converts this to a SQL TINYINT value when it sends it
   * to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setByte(final String parameterName, final byte x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java short value. The driver converts this to a SQL SMALLINT value when it sends
   * it to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setShort(final String parameterName, final short x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java int value. The driver converts this to a SQL INTEGER value when it sends it
   * to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setInt(final String parameterName, final int x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java long value. The driver converts this to a SQL BIGINT value when it sends it
   * to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setLong(final String parameterName, final long x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java float value. The driver converts this to a SQL FLOAT value when it sends it
   * to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setFloat(final String parameterName, final float x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java double value. The driver converts this to a SQL DOUBLE value when it sends
   * it to the database
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setDouble(final String parameterName, final double x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a java.math.BigDecimal value. The driver converts this to a SQL NUMERIC value when
   * it sends it to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setBigDecimal(final String parameterName, final BigDecimal x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java String value. The driver converts this to a SQL VARCHAR or LONGVARCHAR value
   * (depending on the argument's size relative to the driver's limits on VARCHARs) when it sends it to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setString(final String parameterName, final String x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a Java array of bytes. The driver converts this to a SQL VARBINARY or
   * LONGVARBINARY (depending on the argument's size relative to the driver's limits on VARBINARYs) when it sends it to
   * the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setBytes(final String parameterName, final byte x[]) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a java.sql.Date value. The driver converts this to a SQL DATE value when it sends
   * it to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setDate(final String parameterName, final java.sql.Date x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a java.sql.Time value. The driver converts this to a SQL TIME value when it sends
   * it to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setTime(final String parameterName, final Time x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to a java.sql.Timestamp value. The driver converts this to a SQL TIMESTAMP value when
   * it sends it to the database.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the parameter value
   * @throws SQLException
   **************************************************************************/
  public void setTimestamp(final String parameterName, final Timestamp x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to the given input stream, which will have the specified number of bytes. When a very
   * large ASCII value is input to a LONGVARCHAR parameter, it may be more practical to send it via a java.io.InputStream.
   * Data will be read from the stream as needed until end-of-file is reached. The JDBC driver will do any necessary
   * conversion from ASCII to the database char format.
   * 
   * Note: This stream object can either be a standard Java stream object or your own subclass that implements the
   * standard interface.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the Java input stream that contains the ASCII parameter value
   * @param length
   *          the number of bytes in the stream
   * @throws SQLException
   **************************************************************************/
  public void setAsciiStream(final String parameterName, final java.io.InputStream x, final int length) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to the given input stream, which will have the specified number of bytes. When a very
   * large binary value is input to a LONGVARBINARY parameter, it may be more practical to send it via a
   * java.io.InputStream. Data will be read from the stream as needed until end-of-file is reached.
   * 
   * Note: This stream object can either be a standard Java stream object or your own subclass that implements the
   * standard interface.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the Java input stream that contains the binary parameter value
   * @param length
   *          the number of bytes in the stream
   * @throws SQLException
   **************************************************************************/
  public void setBinaryStream(final String parameterName, final java.io.InputStream x, final int length) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the value of the designated parameter with the given object. This method is like setObject above, but the scale
   * used is the scale of the second parameter.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the object containing the input parameter value
   * @param targetSqlType
   *          the SQL type (as defined in java.sql.Types) to be sent to the database. The scale argument may further
   *          qualify this type.
   * @param scale
   *          for java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types, this is the number of digits after the decimal
   *          point. For all other types, this value will be ignored.
   * @throws SQLException
   **************************************************************************/
  public void setObject(final String parameterName, final Object x, final int targetSqlType, final int scale)
      throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the value of the designated parameter with the given object.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the object containing the input parameter value
   * @param targetSqlType
   *          the SQL type (as defined in java.sql.Types) to be sent to the database
   * @throws SQLException
   **************************************************************************/
  public void setObject(final String parameterName, final Object x, final int targetSqlType) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the value of the designated parameter with the given object. The second argument must be an object type; for
   * integral values, the java.lang equivalent objects should be used.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param x
   *          the object containing the input parameter value
   * @throws SQLException
   **************************************************************************/
  public void setObject(final String parameterName, final Object x) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated parameter to the given Reader object, which is the given number of characters long. When a very
   * large UNICODE value is input to a LONGVARCHAR parameter, it may be more practical to send it via a java.io.Reader.
   * Data will be read from the stream as needed until end-of-file is reached. The JDBC driver will do any necessary
   * conversion from UNICODE to the database char format.
   * 
   * Note: This stream object can either be a standard Java stream object or your own subclass that implements the
   * standard interface.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param reader
   *          the java.io.Reader object that contains the UNICODE data used as the designated parameter
   * @param length
   *          the number of characters in the stream
   * @throws SQLException
   **************************************************************************/
  public void setCharacterStream(final String parameterName, final java.io.Reader reader, final int length) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the value of a designated parameter using the given object.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param data
   *          the object containing the input parameter value
   * @param cal
   *          The Calendar to use in constructing the date.
   * @throws SQLException
   **************************************************************************/
  public void setDate(final String parameterName, final java.sql.Date data, final Calendar cal) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the value of a designated parameter using the given object.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param data
   *          the object containing the input parameter value
   * @param cal
   *          The Calendar to use in constructing the date.
   * @throws SQLException
   **************************************************************************/
  public void setTime(final String parameterName, final Time data, final Calendar cal) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the value of a designated parameter using the given object.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param data
   *          the object containing the input parameter value
   * @param cal
   *          The Calendar to use in constructing the date.
   * @throws SQLException
   **************************************************************************/
  public void setTimestamp(final String parameterName, final Timestamp data, final Calendar cal) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Sets the designated nullable parameter to the given input value.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param jdbcType
   *          a value from java.sql.Types
   * @param typeName
   *          the fully qualified name of an SQL user-defined type; ignored if the parameter is not a user-named type or
   *          REF type
   * @throws SQLException
   **************************************************************************/
  public void setNull(final String parameterName, final int jdbcType, final String typeName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as String.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a String. Not all types can be converted to String.
   * @throws SQLException
   **************************************************************************/
  public String getString(final String parameterName) throws SQLException
  {
    // By-name getters throw without reading anything, so wasNull() keeps the state left by the
    // last index-based getter.
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as boolean.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a boolean.
   * @throws SQLException
   **************************************************************************/
  public boolean getBoolean(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as byte.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a byte. Not all types can be converted to byte.
   * @throws SQLException
   **************************************************************************/
  public byte getByte(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as short.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a short. Not all types can be converted to short.
   * @throws SQLException
   **************************************************************************/
  public short getShort(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as int.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as an int. Not all types can be converted to int.
   * @throws SQLException
   **************************************************************************/
  public int getInt(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as long.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a long. Not all types can be converted to long.
   * @throws SQLException
   **************************************************************************/
  public long getLong(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as float.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a float. Not all types can be converted to float.
   * @throws SQLException
   **************************************************************************/
  public float getFloat(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as double.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a double. Not all types can be converted to double.
   * @throws SQLException
   **************************************************************************/
  public double getDouble(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as a byte array.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a byte array. Not all types can be converted to byte array.
   * @throws SQLException
   **************************************************************************/
  public byte[] getBytes(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as java.sql.Date.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a java.sql.Date. Not all types can be converted to java.sql.Date.
   * @throws SQLException
   **************************************************************************/
  public java.sql.Date getDate(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as java.sql.Time.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a java.sql.Time. Not all types can be converted to java.sql.Time.
   * @throws SQLException
   **************************************************************************/
  public Time getTime(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as java.sql.Timestamp.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a java.sql.Timestamp. Not all types can be converted to java.sql.Timestamp.
   * @throws SQLException
   **************************************************************************/
  public Timestamp getTimestamp(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as Object.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a Object.
   * @throws SQLException
   **************************************************************************/
  public Object getObject(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as BigDecimal.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as BigDecimal. Not all types can be converted to BigDecimal.
   * @throws SQLException
   **************************************************************************/
  public BigDecimal getBigDecimal(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as Object.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a Object.
   * @throws SQLException
   **************************************************************************/
  public Object getObject(final String parameterName, final Map map) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as Ref.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a Ref.
   * @throws SQLException
   **************************************************************************/
  public Ref getRef(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as Blob.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a Blob.
   * @throws SQLException
   **************************************************************************/
  public Blob getBlob(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as Clob.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as an Clob.
   * @throws SQLException
   **************************************************************************/
  public Clob getClob(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as Array.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as an Array.
   * @throws SQLException
   **************************************************************************/
  public Array getArray(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as java.sql.Date. This version of getDate takes a Calendar object to use
   * in constructing the date.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param cal
   *          The Calendar to use in constructing the date.
   * @return The value as a java.sql.Date
   * @throws SQLException
   **************************************************************************/
  public java.sql.Date getDate(final String parameterName, final Calendar cal) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as java.sql.Time. This version of getTime takes a Calendar object to use
   * in constructing the date.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param cal
   *          The Calendar to use in constructing the time.
   * @return The value as a java.sql.Time
   * @throws SQLException
   **************************************************************************/
  public Time getTime(final String parameterName, final Calendar cal) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as java.sql.Timestamp. This version of getTimestamp takes a Calendar
   * object to use in constructing the date.
   * 
   * @param parameterName
   *          the name of the parameter
   * @param cal
   *          The Calendar to use in constructing the timestamp.
   * @return The value as a java.sql.Timestamp
   * @throws SQLException
   **************************************************************************/
  public Timestamp getTimestamp(final String parameterName, final Calendar cal) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }
  
  /**************************************************************************
   * Returns the value of the designated column as a java.net.URL.
   * 
   * @param parameterName
   *          the name of the parameter
   * @return The value as a java.net.URL
   * @throws SQLException
   **************************************************************************/
  public URL getURL(final String parameterName) throws SQLException
  {
    throw new SQLException(LocalStrings.ERR_NOT_IMPL);
  }

  /**************************************************************************
   * JDBC 4 members. Named parameters, RowId, NClob and SQLXML are not supported, like the named
   * parameter members above.
   **************************************************************************/
  public java.io.Reader getCharacterStream(final int parameterIndex) throws SQLException
  {
    final Object o = d_pis.getObject(parameterIndex);
    try
    {
      return (d_wasNull = (o == null) ? true : false) ? null : ObjectConverter.convertCharacterStream(o, d_conn.getLNAConnection().getEncoding());
    }
    catch (ConversionException ce)
    {
      throw new SQLException(ce.toString());
    }
  }

  public <T> T getObject(final int parameterIndex, final Class<T> type) throws SQLException
  {
    final Object o = getObject(parameterIndex);
    if (o == null || type.isInstance(o))
    {
      return type.cast(o);
    }
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.sql.RowId getRowId(final int parameterIndex) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.sql.RowId getRowId(final String parameterName) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setRowId(final String parameterName, final java.sql.RowId x) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setNString(final String parameterName, final String value) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setNCharacterStream(final String parameterName, final java.io.Reader value, final long length) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setNCharacterStream(final String parameterName, final java.io.Reader value) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setNClob(final String parameterName, final java.sql.NClob value) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setNClob(final String parameterName, final java.io.Reader reader, final long length) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setNClob(final String parameterName, final java.io.Reader reader) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setClob(final String parameterName, final Clob x) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setClob(final String parameterName, final java.io.Reader reader, final long length) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setClob(final String parameterName, final java.io.Reader reader) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setBlob(final String parameterName, final Blob x) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setBlob(final String parameterName, final java.io.InputStream inputStream, final long length) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setBlob(final String parameterName, final java.io.InputStream inputStream) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.sql.NClob getNClob(final int parameterIndex) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.sql.NClob getNClob(final String parameterName) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setSQLXML(final String parameterName, final java.sql.SQLXML xmlObject) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.sql.SQLXML getSQLXML(final int parameterIndex) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.sql.SQLXML getSQLXML(final String parameterName) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public String getNString(final int parameterIndex) throws SQLException
  {
    return getString(parameterIndex);
  }

  public String getNString(final String parameterName) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.io.Reader getNCharacterStream(final int parameterIndex) throws SQLException
  {
    return getCharacterStream(parameterIndex);
  }

  public java.io.Reader getNCharacterStream(final String parameterName) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public java.io.Reader getCharacterStream(final String parameterName) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setAsciiStream(final String parameterName, final java.io.InputStream x, final long length) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setAsciiStream(final String parameterName, final java.io.InputStream x) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setBinaryStream(final String parameterName, final java.io.InputStream x, final long length) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setBinaryStream(final String parameterName, final java.io.InputStream x) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setCharacterStream(final String parameterName, final java.io.Reader reader, final long length) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public void setCharacterStream(final String parameterName, final java.io.Reader reader) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }

  public <T> T getObject(final String parameterName, final Class<T> type) throws SQLException
  {
    throw new java.sql.SQLFeatureNotSupportedException();
  }
}
