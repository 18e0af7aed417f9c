package com.altevio.jdbc.common;

import com.altevio.util.convert.ConversionException;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * Public utility methods for converting objects. Data obtained from, or passed
 * to, Pervasive SQL native interface methods may need to be modified so that
 * applications can interpret/manipulate the data more easily.  Examples might 
 * include converting a signed type to an unsigned type to avoid negative numbers.
 * 
 */

public class ObjectConverter
{
	/**
	 * Convert an object to a new object of a given type.
	 * @param obj			the source object
	 * @param srcDataType	int which identifies the source object data type
	 * @param targetType	int which identifies the target data type
	 * @return				a new object of target type
	 */

	public static Object convertObject(Object obj, int srcDataType, int targetType) throws java.sql.SQLException
	{						
		// A DECIMAL or NUMERIC source asked for as CHAR is returned as given and never reaches the
		// converters.
		if ((targetType == java.sql.Types.CHAR) && 
			((srcDataType == java.sql.Types.DECIMAL) || (srcDataType == java.sql.Types.NUMERIC)))
		{				
			return obj;
		}
		
		// Both checked conversion failures reach callers only as an SQLException that carries the
		// cause's text.
		try
		{
			return convertObject2(obj, srcDataType, targetType);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new SQLException(ex.toString());
		}
		catch (ConversionException ex)
		{
			throw new SQLException(ex.toString());
		}
	}
	 
	private static Object convertObject2(Object obj, int srcDataType, int targetType)
		throws UnsupportedEncodingException, ConversionException
	{
		// Any target that no case handles, or a case that does not assign, returns the source
		// object itself.
		Object value = obj;

		switch (targetType)
		{
			case -28:	// unsigned byte
				// The value is masked to its low 8 bits and held in a Short so that 0 to 255 fits.
				// For example, -1 becomes 255.
				value = new Short((short)(com.altevio.util.convert.ObjectConverter.convertShort(obj) & 0xFF));
				break;

			case -27:
				value = new Long(com.altevio.util.convert.ObjectConverter.convertLong(obj));
				break;

			case -26:
			case java.sql.Types.TINYINT:
				value = new Byte(com.altevio.util.convert.ObjectConverter.convertByte(obj));
				break;

			case -25:
				value = new Long(com.altevio.util.convert.ObjectConverter.convertLong(obj));
				break;

			case -18:	// unsigned integer
				// The long mask keeps only the low 32 bits, so -1 becomes 4294967295. An int mask
				// of 0xFFFFFFFF would be sign-extended to all ones and change nothing.
				value = new Long(com.altevio.util.convert.ObjectConverter.convertLong(obj) & 0xFFFFFFFFL);
				break;

			case -17:	// unsigned small integer
				// The value is masked to its low 16 bits and held in an Integer. For example, -1
				// becomes 65535.
				value = new Integer(com.altevio.util.convert.ObjectConverter.convertInt(obj) & 0xFFFF);
				break;

			case -16:
			case java.sql.Types.INTEGER:
				value = new Integer(com.altevio.util.convert.ObjectConverter.convertInt(obj));
				break;

			case -15:
			case java.sql.Types.SMALLINT:
				value = new Short(com.altevio.util.convert.ObjectConverter.convertShort(obj));
				break;

			case -11:
				value = obj.toString();
				break;

			case -8:
				// Only a -10 source is changed here. A String becomes UTF-16LE bytes, so "A"
				// becomes {0x41, 0x00}. Every other source falls through unchanged.
				if (srcDataType == -10)
				{
					if (obj instanceof java.lang.String)
					{
						value = ((java.lang.String)obj).getBytes("UTF-16LE");
					}
					else
					{
						value = obj.toString();
					}
					break;
				}
			
				break;

			case java.sql.Types.BIT:
				value = new Boolean(com.altevio.util.convert.ObjectConverter.convertBoolean(obj));
				break;

			case java.sql.Types.CHAR:
				// A LONGVARCHAR source, a number or a date is turned into a String. Other sources
				// (a String, a Reader, a Boolean) are returned unchanged.
				if (srcDataType == java.sql.Types.LONGVARCHAR || obj instanceof Number || obj instanceof java.util.Date)
				{
					value = obj.toString();
				}
				break;
		
			case java.sql.Types.REAL:
				value = new Float(com.altevio.util.convert.ObjectConverter.convertFloat(obj));
				break;

			case java.sql.Types.DOUBLE:
				value = new Double(com.altevio.util.convert.ObjectConverter.convertDouble(obj));
				break;

			case 9:		// date
				value = com.altevio.util.convert.ObjectConverter.convertDate(obj);
				break;

			case 10:	// time
				value = com.altevio.util.convert.ObjectConverter.convertTime(obj);
				break;

			case 11:	// timestamp
				value = com.altevio.util.convert.ObjectConverter.convertTimestamp(obj);
				break;

			default:
				break;
		}
		
		return value;
	}
}
