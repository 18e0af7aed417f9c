/*
 * Translates integer data type codes into three views: a java.sql.Types constant, a Java class
 * name for values of that type, and a SQL type name. The three static methods are independent
 * switches over the same codes, -11 to 12, and hold no state. Adding or changing a code means
 * editing each switch so the three views stay aligned.
 */
package com.altevio.jdbc.common;

import java.sql.Types;

public class DataTypeUtils
{
    /**
     * Unknown codes map to Types.OTHER. -11 shares CHAR with 1, but getTypeNameForDataType names
     * it UNIQUEIDENTIFIER.
     */
    public static int getSQLTypeForDataType(int dataType) {
		switch (dataType) {
		case -11:
		case 1:
			return Types.CHAR;
		case -10:
			return Types.LONGNVARCHAR;
		case -9:
			return Types.NVARCHAR;
		// The result is Types.NCHAR, whose value is -15, so this input code is not passed through
		// unchanged.
		case -8:
			return Types.NCHAR;
		case -7:
			return Types.BIT;
		case -6:
			return Types.TINYINT;
		case -5:
			return Types.BIGINT;
		case -4:
			return Types.LONGVARBINARY;
		case -3:
			return Types.VARBINARY;
		case -2:
			return Types.BINARY;
		case -1:
			return Types.LONGVARCHAR;
		case 2:
			return Types.NUMERIC;
		case 3:
			return Types.DECIMAL;
		case 4:
			return Types.INTEGER;
		case 5:
			return Types.SMALLINT;
		case 6:
			return Types.FLOAT;
		case 7:
			return Types.REAL;
		case 8:
			return Types.DOUBLE;
		// Codes 9, 10 and 11 map to Types.DATE, TIME and TIMESTAMP, whose values are 91, 92 and
		// 93, so callers cannot treat the input code as the Types value.
		case 9:
			return Types.DATE;
		case 10:
			return Types.TIME;
		case 11:
			return Types.TIMESTAMP;
		case 12:
			return Types.VARCHAR;
		default:
			return Types.OTHER;
		}
    }
    
    /**
     * "byte[]" is the source-form name, not the Class.getName form "[B". Unknown codes give
     * java.lang.Object.
     */
    public static String getClassNameForDataType(int dataType) {
		// Several codes share one class name, so this mapping cannot be reversed; for example, -5,
		// 2 and 3 all give java.math.BigDecimal.
		switch (dataType) {
		case -11:
		case -1:
		case 1:
		case 12:
			return "java.lang.String";  //$NON-NLS-1$
		case -10:
		case -9:
		case -8:
			return "java.lang.String";  //$NON-NLS-1$
		case -7:
			return "java.lang.Boolean";  //$NON-NLS-1$
		// Code -6 gives java.lang.Short, the same class as code 5.
		case -6:
			return "java.lang.Short"; 
		// Code -5 (BIGINT in the other two methods) is reported as java.math.BigDecimal, not
		// java.lang.Long.
		case -5:
		case 2:
		case 3:
			return "java.math.BigDecimal";  //$NON-NLS-1$
		case -4:
		case -3:
		case -2:
			return "byte[]";  //$NON-NLS-1$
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
			return "java.sql.Date"; //$NON-NLS-1$
		case 10:
			return "java.sql.Time";  //$NON-NLS-1$
		case 11:
			return "java.sql.Timestamp";  //$NON-NLS-1$
		default:
			return "java.lang.Object";       //$NON-NLS-1$
		}
    }
    
    /**
     * subType is consulted only for -6, -5, 4 and 5. For example, (-6, -17) gives "UTINYINT" and
     * (-6, 0) gives "TINYINT". Unknown codes give "UNKNOWN".
     */
    public static String getTypeNameForDataType(int dataType, int subType)
    {
		switch (dataType) {
		case -11:
			return "UNIQUEIDENTIFIER";  //$NON-NLS-1$
		case -10:
			return "NLONGVARCHAR"; 
		case -9:
			return "NVARCHAR"; 
		case -8:
			return "NCHAR";   //$NON-NLS-1$
		case -7:
			return "BIT"; 
		case -6:
			if (subType == -17) {			
				return "UTINYINT";
			} else {
				return "TINYINT"; 
			}
		// This case tests subType -27, and case 4 tests -18, unlike the -17 used for -6 and 5.
		case -5:
			if (subType == -27) {			
				return "UBIGINT";
			} else {
				return "BIGINT";  
			}
		case -4:
			return "LONGVARBINARY"; 
		case -3:
			return "VARBINARY";
		case -2:
			return "BINARY";  //$NON-NLS-1$
		case -1:
			return "LONGVARCHAR"; 
		case 1:
			return "CHAR";
		case 2:
			return "NUMERIC";   //$NON-NLS-1$
		case 3:
			return "DECIMAL"; 
		case 4:
			if (subType == -18) {			
				return "UINTEGER";
			} else {
				return "INTEGER"; 
			}
		case 5:
			// The same subType -17 that selects UTINYINT for -6 selects USMALLINT here.
			if (subType == -17) {			
				return "USMALLINT";
			} else {
				return "SMALLINT"; 
			}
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
