package com.altevio.jdbc.common;

/**
 * Utility methods for converting between PSQL data type IDs and SQL types
 * and between PSQL types and Java Class names.
 */
public class DataTypeUtils
  {
    /**
     * Return the JDBC SQL type for the specified PSQL Data Type
     * @param dataType    the PSQL data type
     * @return the JDBC SQL type
     */
    public static int getSQLTypeForDataType(int dataType)
      {
        // Codes not listed here map to Types.OTHER. Both -11 and 1 map to CHAR.
        switch (dataType)
          {
           case -11:
           case 1:
             return java.sql.Types.CHAR;

           case -10:
             return java.sql.Types.LONGNVARCHAR;

           case -9:
             return java.sql.Types.NVARCHAR;

           case -8:
             return java.sql.Types.NCHAR;

           case -7:
             return java.sql.Types.BIT;

           case -6:
             return java.sql.Types.TINYINT;

           case -5:
             return java.sql.Types.BIGINT;

           case -4:
             return java.sql.Types.LONGVARBINARY;

           case -3:
             return java.sql.Types.VARBINARY;

           case -2:
             return java.sql.Types.BINARY;

           case -1:
             return java.sql.Types.LONGVARCHAR;

           case 2:
             return java.sql.Types.NUMERIC;

           case 3:
             return java.sql.Types.DECIMAL;

           case 4:
             return java.sql.Types.INTEGER;

           case 5:
             return java.sql.Types.SMALLINT;

           case 6:
             return java.sql.Types.FLOAT;

           case 7:
             return java.sql.Types.REAL;

           case 8:
             return java.sql.Types.DOUBLE;

           case 9:
             return java.sql.Types.DATE;

           case 10:
             return java.sql.Types.TIME;

           case 11:
             return java.sql.Types.TIMESTAMP;

           case 12:
             return java.sql.Types.VARCHAR;

           default:
             return java.sql.Types.OTHER;
          }
      }

    /**
     * Get the Java class name for a specific data type.
     */
    public static String getClassNameForDataType(int dataType)
      {
        // -6 maps to Short and -5 to BigDecimal. That way the UTINYINT and UBIGINT ranges named by
        // getTypeNameForDataType also fit.
        switch (dataType)
          {
           case -11:
           case -1:
           case 1:
           case 12:
             return "java.lang.String";

           case -10:
           case -9:
           case -8:
             return "java.lang.String";

           case -7:
             return "java.lang.Boolean";

           case -6:
             return "java.lang.Short";

           case -5:
           case 2:
           case 3:
             return "java.math.BigDecimal";

           case -4:
           case -3:
           case -2:
             return "byte[]";

           case 4:
             return "java.lang.Integer";

           case 5:
             return "java.lang.Short";

           case 6:
           case 8:
             return "java.lang.Double";

           case 7:
             return "java.lang.Float";

           case 9:
             return "java.sql.Date";

           case 10:
             return "java.sql.Time";

           case 11:
             return "java.sql.Timestamp";

           // Map Others to Object
           default:
             return "java.lang.Object";
          }
      }

    /**
     * Return the name of the JDBC SQL type for the specified PSQL Data Type
     * @param dataType    the PSQL data type
     * @param unsign      the PSQL data sub-type
     * @return the JDBC SQL type
     */
    public static String getTypeNameForDataType(int dataType, int unsign)
      {
        // The unsign argument matters only for -6, -5, 4 and 5. The code -11 returns
        // "UNKNOWN" here, although the two methods above map it.
        switch (dataType)
          {
           case -10:
             return "NLONGVARCHAR";

           case -9:
             return "NVARCHAR";

           case -8:
             return "NCHAR";

           case -7:
             return "BIT";

           case -6:
             // The sub-type value differs by type: -17 selects the unsigned name for -6 and 5, -18
             // for 4, and -27 for -5.
             if (unsign == -17)
               return "UTINYINT";
             else
               return "TINYINT";

           case -5:
             if (unsign == -27)
               return "UBIGINT";
             else
               return "BIGINT";

           case -4:
             return "LONGVARBINARY";

           case -3:
             return "VARBINARY";

           case -2:
             return "BINARY";

           case -1:
             return "LONGVARCHAR";

           case 1:
             return "CHAR";

           case 2:
             return "NUMERIC";

           case 3:
             return "DECIMAL";

           case 4:
             if (unsign == -18)
               return "UINTEGER";
             else
               return "INTEGER";

           case 5:
             if (unsign == -17)
               return "USMALLINT";
             else
               return "SMALLINT";

           case 6:
             return "FLOAT";

           case 7:
             return "REAL";

           case 8:
             return "DOUBLE";

           case 9:
             return "DATE";

           case 10:
             return "TIME";

           case 11:
             return "TIMESTAMP";

           case 12:
             return "VARCHAR";

           default:
             return "UNKNOWN";
          }
      }
  }
