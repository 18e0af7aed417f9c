/*
 * Holds one data-type row decoded from an LNAResponse. readFrom pulls fifteen fields in a fixed
 * wire order (five strings, one int and nine shorts), and the getters return them unchanged. Until
 * readFrom runs, the strings are null and the numbers are zero.
 */
package com.altevio.jdbc.lna;

/**
 * One data type of the engine, with the columns of DatabaseMetaData.getTypeInfo, read in that
 * column order. Empty strings stand for absent values.
 */
public class TypeInfo
{
   private String d_typeName;
   private short d_dataType;
   private int d_precision;
   private String d_literalPrefix;
   private String d_literalSuffix;
   private String d_createParams;
   private short d_nullable;
   private short d_caseSensitive;
   private short d_searchable;
   private short d_unsigned;
   private short d_money;
   private short d_autoIncrement;
   private String d_localTypeName;
   private short d_minScale;
   private short d_maxScale;

   /**
    * The read order must match the response layout exactly. Each read consumes bytes from the
    * response, so swapping, adding or dropping one line shifts every later field and misreads the
    * rest of the set.
    */
   public void readFrom(LNAResponse response)
       throws java.io.IOException
   {
      d_typeName = response.readString();
      d_dataType = response.readShort();
      // Precision is the only int field; every other number is read as a short.
      d_precision = response.readInt();
      d_literalPrefix = response.readString();
      d_literalSuffix = response.readString();
      d_createParams = response.readString();
      d_nullable = response.readShort();
      d_caseSensitive = response.readShort();
      d_searchable = response.readShort();
      d_unsigned = response.readShort();
      d_money = response.readShort();
      d_autoIncrement = response.readShort();
      d_localTypeName = response.readString();
      d_minScale = response.readShort();
      d_maxScale = response.readShort();
   }

   public String getTypeName() { return d_typeName; }
   public short getDataType() { return d_dataType; }
   public int getPrecision() { return d_precision; }
   public String getLiteralPrefix() { return d_literalPrefix; }
   public String getLiteralSuffix() { return d_literalSuffix; }
   public String getCreateParams() { return d_createParams; }
   public short getNullable() { return d_nullable; }
   public short getCaseSensitive() { return d_caseSensitive; }
   public short getSearchable() { return d_searchable; }
   public short getUnsigned() { return d_unsigned; }
   public short getMoney() { return d_money; }
   public short getAutoIncrement() { return d_autoIncrement; }
   public String getLocalTypeName() { return d_localTypeName; }
   public short getMinScale() { return d_minScale; }
   public short getMaxScale() { return d_maxScale; }
}
