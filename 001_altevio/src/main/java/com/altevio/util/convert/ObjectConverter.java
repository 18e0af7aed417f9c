/*
 * Coerces an arbitrary Java object into a byte array, string, number, boolean, SQL date/time value
 * or stream, using static methods that test the argument's runtime type and take the first
 * matching branch. Streams and readers are handed to StreamConverter, and I/O or encoding failures
 * are rethrown as ConversionException carrying only the original exception's text. The numeric and
 * boolean methods handle Number, Boolean and the words true/false directly, then fall back to
 * convertBigDecimal, which in turn goes through convertString. Any input they cannot take directly
 * is therefore parsed as a decimal string, and a non-numeric string ends in a
 * NumberFormatException from BigDecimal rather than a ConversionException.
 */
package com.altevio.util.convert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Conversions from any type of Java object to primitive SQL types.<br>
 * <br>
 * NOTE: all numeric data types may throw a string-to-number RuntimeException.
 */
public final class ObjectConverter
{
    /**
     * A byte array is returned as the same instance, so later changes by the caller show through.
     * A Reader is read to a string and encoded with the platform default charset, as is the
     * toString of any other object. A null argument falls to the last branch and fails with
     * NullPointerException.
     */
    public static byte[] convertBytes(final Object x) throws ConversionException
    {
        try
        {
            if (x instanceof byte[])
            {
                return (byte[]) x;
            }
            else if (x instanceof InputStream)
            {
                return StreamConverter.getStreamBytes((InputStream) x);
            }
            else if (x instanceof java.io.Reader)
            {
                return StreamConverter.getReaderString((Reader) x).getBytes();
            }
            else
            {
                return x.toString().getBytes();
            }
        }
        catch (final IOException e)
        {
            // Only e.toString() reaches the ConversionException, so callers see the exception
            // class and message but not the cause object itself.
            throw new ConversionException(e.toString());
        }
    }

    /**
     * Byte arrays and InputStream contents are decoded with the platform default charset, while a
     * Reader already supplies characters and is used as it is.
     */
    public static String convertString(final Object x) throws ConversionException
    {
        try
        {
            if (x instanceof byte[])
            {
                return new String((byte[]) x);
            }
            else if (x instanceof InputStream)
            {
                return StreamConverter.getReaderString(new InputStreamReader((InputStream) x));
            }
            else if (x instanceof java.io.Reader)
            {
                return StreamConverter.getReaderString((Reader) x);
            }
            else
            {
                return x.toString();
            }
        }
        catch (final IOException e)
        {
            throw new ConversionException(e.toString());
        }
    }

    /**
     * Takes the same branches as convertString(Object), but the named charset decodes byte arrays
     * and InputStreams; for a Reader or a toString result the encoding plays no part. An unknown
     * charset name raises UnsupportedEncodingException, which is an IOException and so is wrapped
     * in ConversionException.
     */
    public static String convertString(final Object x, final String encoding) throws ConversionException
    {
        try
        {
            if (x instanceof byte[])
            {
                return new String((byte[]) x, encoding);
            }
            else if (x instanceof InputStream)
            {
                return StreamConverter.getReaderString(new InputStreamReader((InputStream) x, encoding));
            }
            else if (x instanceof java.io.Reader)
            {
                return StreamConverter.getReaderString((Reader) x);
            }
            else
            {
                return x.toString();
            }
        }
        catch (final IOException e)
        {
            throw new ConversionException(e.toString());
        }
    }

    // -------------------------------------------------------
    // boolean
    // -------------------------------------------------------

    public static boolean convertBoolean(final Object x) throws ConversionException
    {
        // Numbers are truncated to int before the zero test, so 0.5 gives false and 2 gives true.
        // The words true and false match in any case and with surrounding spaces.
        if (x instanceof Boolean)
        {
            return (Boolean) x;
        }
        else if (x instanceof Number)
        {
            return ((Number) x).intValue() != 0;
        }
        else if (x instanceof String)
        {
            if (((String) x).trim().equalsIgnoreCase("true"))
            {
                return true;
            }
            else if (((String) x).trim().equalsIgnoreCase("false"))
            {
                return false;
            }

        }
        // Any other text is parsed as a decimal and tested through shortValue, which keeps only
        // the low 16 bits: "3" yields true, while "65536" yields false.
        return convertBigDecimal(x).shortValue() != 0;
    }

    // -------------------------------------------------------
    // byte
    // -------------------------------------------------------

    public static byte convertByte(final Object x) throws ConversionException
    {
        // Numbers narrow through byteValue, so 300 becomes 44 and 3.9 becomes 3. Boolean values
        // and the words true/false map to 1 and 0 before anything is parsed.
        if (x instanceof Number)
        {
            return ((Number) x).byteValue();
        }
        else if (x instanceof Boolean)
        {
            return ((Boolean) x).booleanValue() ? (byte) 1 : (byte) 0;
        }
        else if (x instanceof String)
        {
            if (((String) x).trim().equalsIgnoreCase("true"))
            {
                return (byte) 1;
            }
            else if (((String) x).trim().equalsIgnoreCase("false"))
            {
                return (byte) 0;
            }

        }
        // Remaining input is parsed as a BigDecimal whose fraction is dropped, so "12.9" gives 12.
        return convertBigDecimal(x).byteValue();
    }

    // -------------------------------------------------------
    // short
    // -------------------------------------------------------

    public static short convertShort(final Object x) throws ConversionException
    {
        // Uses the same case order as convertByte but narrows to 16 bits, so an Integer 40000
        // becomes -25536.
        if (x instanceof Number)
        {
            return ((Number) x).shortValue();
        }
        else if (x instanceof Boolean)
        {
            return ((Boolean) x).booleanValue() ? (short)1 : (short)0;
        }
        else if (x instanceof String)
        {
            if (((String) x).trim().equalsIgnoreCase("true"))
            {
                return (short)1;
            }
            else if (((String) x).trim().equalsIgnoreCase("false"))
            {
                return (short)0;
            }

        }
        return convertBigDecimal(x).shortValue();
    }

    // -------------------------------------------------------
    // int
    // -------------------------------------------------------

    public static int convertInt(final Object x) throws ConversionException
    {
        // Uses the same case order; a Long outside int range wraps, so 2147483648L gives
        // -2147483648.
        if (x instanceof Number)
        {
            return ((Number) x).intValue();
        }
        else if (x instanceof Boolean)
        {
            return ((Boolean) x).booleanValue() ? 1 : 0;
        }
        else if (x instanceof String)
        {
            if (((String) x).trim().equalsIgnoreCase("true"))
            {
                return 1;
            }
            else if (((String) x).trim().equalsIgnoreCase("false"))
            {
                return 0;
            }

        }
        return convertBigDecimal(x).intValue();
    }

    // -------------------------------------------------------
    // long
    // -------------------------------------------------------

    public static long convertLong(final Object x) throws ConversionException
    {
        // Fractions are truncated toward zero by longValue, so -2.7 gives -2, whether it arrives
        // as a Double or as text.
        if (x instanceof Number)
        {
            return ((Number) x).longValue();
        }
        else if (x instanceof Boolean)
        {
            return ((Boolean) x).booleanValue() ? 1L : 0L;
        }
        else if (x instanceof String)
        {
            if (((String) x).trim().equalsIgnoreCase("true"))
            {
                return 1L;
            }
            else if (((String) x).trim().equalsIgnoreCase("false"))
            {
                return 0L;
            }

        }
        return convertBigDecimal(x).longValue();
    }

    // -------------------------------------------------------
    // float
    // -------------------------------------------------------

    public static float convertFloat(final Object x) throws ConversionException
    {
        // Float keeps about 24 bits of precision, so a Long of 16777217 comes back as 16777216.0f.
        if (x instanceof Number)
        {
            return ((Number) x).floatValue();
        }
        else if (x instanceof Boolean)
        {
            return ((Boolean) x).booleanValue() ? (float) 1 : (float) 0;
        }
        else if (x instanceof String)
        {
            if (((String) x).trim().equalsIgnoreCase("true"))
            {
                return (float) 1;
            }
            else if (((String) x).trim().equalsIgnoreCase("false"))
            {
                return (float) 0;
            }

        }
        return convertBigDecimal(x).floatValue();
    }

    // -------------------------------------------------------
    // double
    // -------------------------------------------------------

    public static double convertDouble(final Object x) throws ConversionException
    {
        // Text in exponent form is accepted because it goes through BigDecimal, so "1e3" gives
        // 1000.0.
        if (x instanceof Number)
        {
            return ((Number) x).doubleValue();
        }
        else if (x instanceof Boolean)
        {
            return ((Boolean) x).booleanValue() ? (double) 1 : (double) 0;
        }
        else if (x instanceof String)
        {
            if (((String) x).trim().equalsIgnoreCase("true"))
            {
                return (double) 1;
            }
            else if (((String) x).trim().equalsIgnoreCase("false"))
            {
                return (double) 0;
            }

        }
        return convertBigDecimal(x).doubleValue();
    }

    // -------------------------------------------------------
    // BigDecimal
    // -------------------------------------------------------

    public static BigDecimal convertBigDecimal(final Object x) throws ConversionException
    {
        // Only a BigDecimal is returned as it is. Other Numbers go through their toString, so a
        // Double 0.1 becomes exactly 0.1 rather than the binary expansion that new
        // BigDecimal(double) gives. The text of a Double NaN or Infinity is rejected with
        // NumberFormatException.
        if (x instanceof BigDecimal)
        {
            return (BigDecimal) x;
        }
        else if (x instanceof Number)
        {
            return new BigDecimal(x.toString());
        }

        // Every other object, including streams and byte arrays, is first turned into text and
        // trimmed, so " 42 " parses as 42. A null argument fails inside convertString.
        final String y = convertString(x).trim();

        if (y instanceof String)
        {
            if (y.trim().equalsIgnoreCase("true"))
            {
                return new BigDecimal(1);
            }
            else if (y.trim().equalsIgnoreCase("false"))
            {
                return new BigDecimal(0);
            }
        }
        // Text that is neither true nor false must be valid BigDecimal syntax. Otherwise
        // BigDecimal throws NumberFormatException, which is not converted to ConversionException.
        return new BigDecimal(convertString(y).trim());
    }

    // -------------------------------------------------------
    // java.sql.Date, -Time, -Timestamp
    // -------------------------------------------------------

    public static java.sql.Date convertDate(final Object x) throws ConversionException
    {
        // A Timestamp keeps its full millisecond value, time of day included, in the resulting
        // Date. Other input must read as yyyy-[m]m-[d]d after trimming, or Date.valueOf throws
        // IllegalArgumentException.
        if (x instanceof Date)
        {
            return (Date) x;
        }
        else if (x instanceof Timestamp)
        {
            return new Date(((Timestamp) x).getTime());
        }
        else
        {
            return Date.valueOf(convertString(x).trim());
        }
    }

    public static java.sql.Time convertTime(final Object x) throws ConversionException
    {
        // Text must be in hh:mm:ss form. A Timestamp's millisecond value, date part included, is
        // carried into the Time unchanged.
        if (x instanceof Time)
        {
            return (java.sql.Time) x;
        }
        else if (x instanceof Timestamp)
        {
            return new java.sql.Time(((Timestamp) x).getTime());
        }
        else
        {
            return java.sql.Time.valueOf(convertString(x).trim());
        }
    }

    public static java.sql.Timestamp convertTimestamp(final Object x) throws ConversionException
    {
        // A Date or Time becomes a Timestamp with the same millisecond value. Text must follow
        // yyyy-[m]m-[d]d hh:mm:ss[.f...], so a date given without a time of day fails with
        // IllegalArgumentException.
        if (x instanceof Timestamp)
        {
            return (Timestamp) x;
        }
        else if (x instanceof java.sql.Date)
        {
            return new java.sql.Timestamp(((java.sql.Date) x).getTime());
        }
        else if (x instanceof java.sql.Time)
        {
            return new java.sql.Timestamp(((java.sql.Time) x).getTime());
        }
        else
        {
            return java.sql.Timestamp.valueOf(convertString(x).trim());
        }
    }

    public static java.io.InputStream convertBinaryStream(final Object x) throws ConversionException
    {
        // Only an InputStream passes through; every other type, Reader included, is fully
        // converted by convertBytes into an in-memory array first.
        if (x instanceof java.io.InputStream)
        {
            return (java.io.InputStream) x;
        }
        else
        {
            return new java.io.ByteArrayInputStream(convertBytes(x));
        }
    }

    /**
     * A Reader is returned as given, and an InputStream is wrapped in a reader using the named
     * charset. Other objects are converted to a string at once, where the charset only matters for
     * byte arrays. A charset name the platform does not support ends in ConversionException.
     */
    public static java.io.Reader convertCharacterStream(
        final Object x, final String intCharSet)
        throws ConversionException
    {
        try
        {
            if (x instanceof Reader)
            {
                return (Reader) x;
            }
            else
            if (x instanceof InputStream)
            {
                return new InputStreamReader((InputStream) x, intCharSet);
            }
            else
            {
                return new StringReader(convertString(x, intCharSet));
            }
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new ConversionException(e.toString());
        }
    }

    /**
     * The string form is encoded as ASCII, so characters outside that set are replaced by the
     * charset's substitute byte, and the whole value is held in memory.
     */
    public static java.io.InputStream convertAsciiStream(final Object x) throws ConversionException
    {
        try
        {
            return new java.io.ByteArrayInputStream(convertString(x).getBytes("ASCII"));
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new ConversionException(e.toString());
        }
    }

    /**
     * Works like convertAsciiStream but encodes as UTF-8, so no character is replaced; characters
     * beyond ASCII take two to four bytes each.
     */
    public static java.io.InputStream convertUnicodeStream(final Object x) throws ConversionException
    {
        try
        {
            return new java.io.ByteArrayInputStream(convertString(x).getBytes("UTF8"));
        }
        catch (final UnsupportedEncodingException e)
        {
            throw new ConversionException(e.toString());
        }
    }
}
