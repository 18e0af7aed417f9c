package com.altevio.jdbc.lna;

import com.altevio.jdbc.common.LocalStrings;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/*******************************************************************************
 * Helper methods for reading and writing variable-length data in the LNA protocol.
 ******************************************************************************/
public final class VarData
{
  /*****************************************************************************
   * Reads the data type code and returns the data at the current location as an Object.
   * 
   * @param resp
   * @return an Object
   * @throws IOException
   *           On any I/O error.
   ****************************************************************************/
  public static Object readFrom(final LNAResponse resp) throws IOException
  {
    // The wire order is type short, then length int, then value. The overload below starts reading
    // at the length.
    final short type = resp.readShort();
    return readFrom(resp, type);
  }
  
  /*****************************************************************************
   * Returns the data at the current location as an Object.
   * 
   * @param resp
   * @param type
   *          The data type code
   * @return an Object
   * @throws IOException
   *           On any I/O error.
   ****************************************************************************/
  public static Object readFrom(final LNAResponse resp, final short type) throws IOException
  {
    // a length of -3 marks null-terminated data
    final int len = resp.readInt();
    Object val = null;

    // The length int is consumed for every type, fixed-width ones included, and most branches
    // never look at it. Removing that read would misalign every value that follows.
    switch (type)
    {
    case 1:
      // Only -3 or a positive length reads a body. Zero, -1 and any other negative length return
      // null with nothing further read.
      if (len == -3 || len > 0)
      {
        if (len == -3)
          val = resp.readNullTermString();
        else
        {
          val = resp.readString();
          if (((String) val).endsWith("\0"))
            val = ((String) val).substring(0, ((String) val).indexOf('\0'));
        }
      }
      break;

    case -28:
      // The unsigned byte is widened into a Short so values up to 255 stay positive: wire byte
      // 0xFF yields 255, not -1.
      val = new Short((short) resp.readUnsignedByte());
      break;

    case -17:
      // The unsigned 16-bit value is widened into an Integer: 0xFFFF yields 65535.
      val = new Integer(resp.readUnsignedShort());
      break;

    case -16:
    case 4:
      val = new Integer(resp.readInt());
      break;

    case -15:
    case 5:
      val = new Short(resp.readShort());
      break;

    case 7:
      val = new Float(resp.readFloat());
      break;

    case 8:
      val = new Double(resp.readDouble());
      break;
      
    case -25:
      val = new Long(resp.readLong());
      break;
      
    case -18:
      // The unsigned 32-bit value is widened into a Long: 0xFFFFFFFF yields 4294967295.
      val = new Long(resp.readUnsignedInt());
      break;
      
    case 9:
      val = resp.readDate();
      break;

    case 10:
      val = resp.readTime();
      break;

    case 11:
      val = resp.readTimestamp();
      break;
      
    case -26:
    case -6:
      val = new Byte(resp.readByte());
      break;

    case -2:
      // Same rule as type 1: a zero or negative length other than -3 returns null and reads no
      // body.
      if (len == -3 || len > 0)
        val = resp.readBytes();
      break;

    case -27:
      val = resp.readUnsignedLong();
      break;
    	
    case -11:
      // The GUID reader is handed the length read above.
      val = new String(resp.readGUID(len));
      break;
      
    case -7:
      val = new Boolean(resp.readBoolean());
      break;
    
    default:
      // An unknown code throws after both the type and the length have been consumed, so the
      // response is left inside the value.
      throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
    }
    return val;
  }
  
  
  /*****************************************************************************
   * Returns the BLOB data at the current location in the response.
   * 
   * @param resp
   * @param b byte[] to receive the bytes
   * @return The number of bytes in the BLOB, or -1 for null data
   * @throws IOException
   *           On any I/O error.
   ****************************************************************************/
  public static int readBytesFrom(final LNAResponse resp, byte[] b) throws IOException
  {
    int retVal = 0;
    final short type = resp.readShort();
    // Only types 1 and -2 are accepted. Any other code throws after the type short has already
    // been consumed.
    if ((type == 1) || (type == -2))
    {
      final int len = resp.readInt();
      if (len == -3 || len > 0)
      {
        // For non-null data a second int follows the length: the number of bytes actually on the
        // wire, which can be larger than the count returned to the caller.
        final int availLen = resp.readInt();
        // Worked numbers: length -3 with 6 bytes available copies 5 and skips 1. Length 4 with 10
        // available copies 4 and skips 6.
        if (len == -3)
          retVal = availLen - 1; // don't return the null terminator
        else
          retVal = len;

        // b must hold at least retVal bytes; this method never allocates or grows it.
        resp.readBytes(b, retVal);
        
        // Skipping the remainder leaves the response positioned at the next value even when fewer
        // bytes are copied than were sent.
        resp.skipBytes(availLen - retVal);
        // For type 1 a trailing zero byte inside the copied data is dropped from the count, so
        // "ab\0" copied as 3 bytes returns 2.
        if (type == 1 && retVal > 0
            && b[retVal - 1] == 0)
          retVal--;
      }
      else
      {
        // Only length -1 yields -1. Zero and any other negative length return 0 with nothing more
        // read for this value.
        if (len == -1)
          retVal = -1;
      }
    }
    else
    {
      throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
    }

    return retVal;
  }
  
  
  /*****************************************************************************
   * Writes the data type code, size and value, choosing the type code from the class of the value.
   * 
   * @param req
   * @param val
   * @throws IOException
   ****************************************************************************/
  public static void writeTo(final LNARequest req, final Object val) throws IOException
  {
    short type = -1;
    // A null of unknown class is sent as a null of type 1. A Reader also takes type 1 but gets
    // size -2 and no body from writeSizeAndValue, as does an InputStream under -2.
    boolean wantString = (val == null || (val instanceof String) || (val instanceof Reader)) ? true : false;

    // java.sql.Date, Time and Timestamp are sibling subclasses of java.util.Date, so their order
    // in this chain does not change the result.
    if (wantString)
      type = 1;
    else if (val instanceof BigInteger)
      type = -27;
    else if (val instanceof Long)
      type = -25;
    else if (val instanceof Integer)
      type = 4;
    else if (val instanceof Short)
      type = 5;
    else if (val instanceof Float)
      type = 7;
    else if (val instanceof Double)
      type = 8;
    else if (val instanceof Date)
      type = 9;
    else if (val instanceof Time)
      type = 10;
    else if (val instanceof Timestamp)
      type = 11;
    else if ((val instanceof byte[]) || (val instanceof InputStream))
      type = -2;
    else if (val instanceof Boolean)
      type = -7;
    else if (val instanceof Byte)
      type = -6;
    else
    {
      // Any other class throws, including Number types not listed here such as BigDecimal.
      throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
    }

    writeTo(req, type, val);
  }
  
  
  /*****************************************************************************
   * Writes the data type code followed by the size and value, or a null value if val is null.
   * 
   * @param req
   * @param type
   *          The data type code
   * @param val
   * @throws IOException
   ****************************************************************************/
  public static void writeTo(final LNARequest req, final short type, final Object val) throws IOException
  {
    // A null value still gets a full record of type, size -1 and a zero body, so its width matches
    // a non-null value of the same fixed-width type.
    if (val == null)
    {
      writeAsNull(req, type);
      return;
    }

    req.writeShort(type);

    writeSizeAndValue(req, type, val);
  }
  
  /*****************************************************************************
   * Writes the size and value of this object to the LNARequest. If will adjust the size of the object according to the
   * data type.
   * 
   * @param req
   * @param type
   *          The data type code
   * @param val
   * @throws IOException
   ****************************************************************************/
  public static void writeSizeAndValue(final LNARequest req, final short type, final Object val) throws IOException
  {
    int size = 0;
    Object strVal;

    switch (type)
    {
    case 1:
      strVal = (val instanceof Boolean) ? (((Boolean) val).booleanValue() ? "1" : "0") : val;
      // Only a String gets a byte size and a body. A Reader or any other non-String value gets
      // size -2 and nothing else.
      if (strVal instanceof String)
      {
        // The size is the encoded byte count, not the char count: "é" is 2 bytes in UTF-8 and 1 in
        // ISO-8859-1. An empty string writes size 0 and no body. An unknown encoding name throws
        // UnsupportedEncodingException, which is an IOException.
        size = ((String) strVal).getBytes(req.getEncoding()).length;
        req.writeInt(size);
        if (size > 0)
          req.writeString((String) strVal);
      }
      else
        req.writeInt(-2);
      break;

    case -28:
    case -26:
    case -6:
      req.writeInt(1); // sz
      // byteValue keeps the low 8 bits, so 300 goes out as 44. This branch requires a Number; a
      // Boolean fails the cast here, unlike the wider branches.
      req.writeByte(((Number) val).byteValue());
      break;

    case -18:
    case -16:
    case 4:
      req.writeInt(4); // sz
      // In the integer and floating branches a Boolean is sent as 1 or 0. intValue keeps the low
      // 32 bits, so 4294967297L is sent as 1.
      if (val instanceof Boolean)
        req.writeInt(((Boolean) val).booleanValue() ? 1 : 0);
      else
        req.writeInt(((Number) val).intValue());
      break;

    case -27:
    case -25:
      req.writeInt(8); // sz
      // A BigInteger outside the long range keeps only its low 64 bits: 2^64 + 5 is sent as 5.
      if (val instanceof Boolean)
        req.writeLong(((Boolean) val).booleanValue() ? 1l : 0l);
      else
        req.writeLong(((Number) val).longValue());
      break;
      
    case -17:
    case -15:
    case 5:
      req.writeInt(2); // sz
      // shortValue keeps the low 16 bits, so 70000 is sent as 4464.
      if (val instanceof Boolean)
        req.writeShort(((Boolean) val).booleanValue() ? 1 : 0);
      else
        req.writeShort(((Number) val).shortValue());
      break;

    case 7:
      req.writeInt(4); // sz
      if (val instanceof Boolean)
        req.writeFloat(((Boolean) val).booleanValue() ? 1.0f : 0.0f);
      else
        req.writeFloat(((Number) val).floatValue());
      break;

    case 8:
      req.writeInt(8); // sz
      if (val instanceof Boolean)
        req.writeDouble(((Boolean) val).booleanValue() ? 1.0d : 0.0d);
      else
        req.writeDouble(((Number) val).doubleValue());
      break;
      
    case -11:
      req.writeInt(16); // sz
      // The GUID is taken from val.toString(), so any object whose string form the writer accepts
      // is allowed here.
      req.writeGUID(val.toString());
      break;

    case 9:
      // These fixed sizes must match what the date, time and timestamp writers emit: 6, 6 and 16
      // bytes.
      req.writeInt(6); // sz
      req.writeDate((Date) val);
      break;

    case 10:
      req.writeInt(6); // sz
      req.writeTime((Time) val);
      break;

    case 11:
      req.writeInt(16); // sz
      req.writeTimestamp((Timestamp) val);
      break;

    case -7:
      req.writeInt(1); // sz
      req.writeBoolean(((Boolean) val).booleanValue());
      break;

    case -2:
      // An InputStream or any other non-array value gets size -2 and no body. An empty array
      // writes size 0 and no body.
      if ((val instanceof byte[]))
      {
        size = ((byte[]) val).length;
        req.writeInt(size);
        if (size > 0)
          req.writeBytes((byte[]) val);
      }
      else
        req.writeInt(-2);
      break;

    default:
      throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
    }
  }

  
  /*****************************************************************************
   * Writes the data type code, the null size indicator and a zero value of the type's width.
   * 
   * @param req
   * @param type
   * @throws IOException
   ****************************************************************************/
  public static void writeAsNull(final LNARequest req, final short type) throws IOException
  {
    req.writeShort(type);
    // Size -1 marks null. The zeroed body that follows must have the width writeSizeAndValue uses
    // for the same type: 6 bytes for 9 and 10, and 16 for 11 and -11.
    req.writeInt(-1);
    
    switch (type)
    {
      case -28:
      case -26:
      case -6:
        req.writeByte(0x00);
        break;
        
      case -18:
      case -16:
      case 4:
        req.writeInt(0);
        break;

      case -27:
      case -25:
        req.writeLong(0l);
        break;
        
      case -17:
      case -15:
      case 5:
        req.writeShort(0);
        break;
        
      case 7:
        req.writeFloat(0f);
        break;
        
      case 8:
        req.writeDouble(0d);
        break;

      case 9:
        req.writeInt(0);
        req.writeShort(0);
        break;

      case 10:
        req.writeInt(0);
        req.writeShort(0);
        break;

      case 11:
        req.writeInt(0);
        req.writeInt(0);
        req.writeInt(0);
        req.writeInt(0);
        break;
        
      case -11:
        req.writeInt(0);
        req.writeInt(0);
        req.writeInt(0);
        req.writeInt(0);
        break;
        
      case -7:
        req.writeBoolean(false);
        break;

      // Types 1 and -2 have no fixed width, so nothing follows the -1 size.
      case 1:
      case -2:
        break;

      default:
        throw new IOException(LocalStrings.ERR_LNA_INVALID_DATA_TYPE);
    }
  }
  
  
  /*****************************************************************************
   * A convenience method for writing an int variable.
   * 
   * @param req
   * @param val
   * @throws IOException
   ****************************************************************************/
  public static void writeIntTo(final LNARequest req, final int val) throws IOException
  {
    // This is the same layout writeTo produces for type 4: code, size 4, then the value.
    req.writeShort(4);
    req.writeInt(4);
    req.writeInt(val);
  }
  
  
  /*****************************************************************************
   * A convenience method for writing a String.
   * 
   * @param req
   * @param val
   * @throws IOException
   ****************************************************************************/
  public static void writeStringTo(final LNARequest req, final String val) throws IOException
  {
    req.writeShort(1);
    // The length is String.length(), a char count. Null sends -1 and an empty string sends 0, and
    // neither is followed by a body.
    final int len = (val != null ? val.length() : -1);
    req.writeInt(len);
    if (len > 0)
      req.writeString(val);
  }
  
  /*****************************************************************************
   * A convenience method for writing a String as a null-terminated string.
   * 
   * @param req
   * @param val
   * @throws IOException
   ****************************************************************************/
  public static void writeNullTermStringTo(final LNARequest req, final String val) throws IOException
  {
    req.writeShort(1);
    // Null and empty strings follow the same rule as writeStringTo. Only a positive length writes
    // the terminated body.
    final int len = (val != null ? val.length() : -1);
    req.writeInt(len);
    if (len > 0)
      req.writeNullTermString(val);
  }
  
  
  /*****************************************************************************
   * A convenience method for writing bytes.
   * 
   * @param req
   * @param type
   * @param b
   * @param len
   * @throws IOException
   ****************************************************************************/
  public static void writeBytesTo(final LNARequest req, final short type, final byte b[], final int len) throws IOException
  {
    // The first len bytes of b are written, so b must hold at least len. A length of zero or less
    // writes only the header, which lets a caller pass -1 for null.
    req.writeShort(type);
    req.writeInt(len);
    if (len > 0)
      req.writeBytes(b, len);
  }
  
}
