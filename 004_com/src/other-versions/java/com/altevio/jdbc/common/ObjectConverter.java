/*
 * Converts a value to a requested target type code by delegating to the util ObjectConverter's
 * typed converters, then boxing, masking or re-encoding the result. convertObject picks the branch
 * from toType, and for a few codes it also checks fromType. The timestamp branch hands off to
 * convertTimestampToPTimestamp to build a PTimestamp with the caller's timestamp mode and time
 * zone flags. A target code that is not handled returns the input object unchanged, and conversion
 * failures surface as SQLException.
 */
package com.altevio.jdbc.common;

import com.altevio.util.convert.ConversionException;
import com.altevio.util.misc.PTimestamp;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ObjectConverter {

   /**
    * Converts an object from one type to another.
    * @param o Object to attempt to convert...
    * @param fromType Specified type to convert from.
    * @param toType Specified type to convert to.
    * @param btrieveTimestampMode Timestamp mode used when building a PTimestamp.
    * @param btrieveTimeZoneFlags Time zone flags used when building a PTimestamp.
    * @return Returns an object of the specified toType, or the original object if no
    *    conversion applies.
    * @throws SQLException Thrown if the object cannot be converted.
    */
   public static Object convertObject(Object o, int fromType, int toType, int btrieveTimestampMode, int btrieveTimeZoneFlags) throws SQLException {
        // This check runs before the switch, so case 1 below is only reached for other fromType
        // values.
        if ((toType == 1) &&
            ((fromType == 2) ||
             (fromType == 3))) {
            // numeric values keep their original representation when requested as CHAR
            return o;
        }
        Object out = o;        
        try {
           switch (toType) {
             case -28:
                // Keeps only the low 8 bits as an unsigned value: a source of -1 gives 255, and
                // 300 gives 44.
                out = new Short((short) (com.altevio.util.convert.ObjectConverter.convertShort(o) &0xFF));  
                break;
             case -27:
                  {
                     out = new Long(com.altevio.util.convert.ObjectConverter.convertLong(o));
                  }
                  break;
             case -26:
             case -6:
                  {
                     out = new Byte(com.altevio.util.convert.ObjectConverter.convertByte(o));
                  }
                  break;
             case -25:
                  {
                     out = new Long(com.altevio.util.convert.ObjectConverter.convertLong(o));
                  }
                  break;
             case -18:
                  {
                     // Masks to the low 32 bits, treating the value as unsigned: -1 becomes
                     // 4294967295.
                     out = new Long(com.altevio.util.convert.ObjectConverter.convertLong(o) &0xFFFFFFFFL);
                  }
                  break;
             case -17:
                  {
                     // Masks to the low 16 bits, so -1 becomes 65535.
                     out = new Integer(com.altevio.util.convert.ObjectConverter.convertInt(o) &0xFFFF);
                  }
                  break;
             case -16:
             case 4:
                  {
                     out = new Integer(com.altevio.util.convert.ObjectConverter.convertInt(o));
                  }
                  break;
             case -15:
             case 5:
                  {
                     out = new Short(com.altevio.util.convert.ObjectConverter.convertShort(o));
                  }
                  break;
             case -11:
                  {
                     // Calls toString directly, so a null o throws NullPointerException here,
                     // which the catch blocks below do not wrap.
                     out = o.toString();
                  }
                  break;
             case -8:
                  // Converts only when the source code is -10; for any other fromType, out stays
                  // the original object. A String is encoded as UTF-16LE, so "A" becomes the two
                  // bytes 0x41 0x00.
                  if (fromType == -10) {                                          
                      if (o instanceof String) {
                          out = ((String) o).getBytes("UTF-16LE");
                      } else {
                          out = o.toString();
                      }
                  }
                  break;
             case -7:
                  {
                     out = new Boolean(com.altevio.util.convert.ObjectConverter.convertBoolean(o));
                  }
                  break;
             case 1:
                  {
                     // Only fromType -1 is turned into a String here; any other source keeps its
                     // original object.
                     if (fromType == -1) {
                        out = o.toString();
                     }
                  }
                  break;
             case 7:
                  {
                     out = new Float(com.altevio.util.convert.ObjectConverter.convertFloat(o));
                  }
                  break;
             case 8:
                  {
                     out = new Double(com.altevio.util.convert.ObjectConverter.convertDouble(o));
                  }
                  break;
             case 9:
                  {
                     out = com.altevio.util.convert.ObjectConverter.convertDate(o);
                  }
                  break;
             case 10:
                  {
                     out = com.altevio.util.convert.ObjectConverter.convertTime(o);
                  }
                  break;
             case 11:
                  // Normalizes the input to a java.sql.Timestamp first, so the helper only has to
                  // handle one input type.
                  Timestamp valueAsJdbc = com.altevio.util.convert.ObjectConverter.convertTimestamp(o);
                  PTimestamp jdbc;
                  jdbc = convertTimestampToPTimestamp(valueAsJdbc, btrieveTimestampMode, btrieveTimeZoneFlags);
                  out = jdbc;
                  break;
             // Unlisted target codes return o unchanged, since out has not been reassigned.
             default:
                  return out;
           }
        } catch (UnsupportedEncodingException err) {
        	// Only the exception's toString text is passed on as the SQLException message; the
        	// original is not attached as a cause.
        	throw new SQLException (err.toString());
        } catch (ConversionException err) {
        	throw new SQLException (err.toString());
        }
        return out;
   }
   

   /**
    * Builds the PTimestamp from the Timestamp's millisecond time, the fixed value 1 and the
    * caller's mode and flags. It then copies the Timestamp's nanosecond field onto it, because
    * getTime alone carries nothing finer than milliseconds.
    */
   private static PTimestamp convertTimestampToPTimestamp (Timestamp valueAsJdbc, final int btrieveTimestampMode, final int btrieveTimeZoneFlags) {
      long time = valueAsJdbc.getTime();
      PTimestamp newTimestamp = new PTimestamp (time, 1, btrieveTimestampMode, btrieveTimeZoneFlags);
      newTimestamp.setNanos(valueAsJdbc.getNanos());
      return newTimestamp;
   }
   
}
