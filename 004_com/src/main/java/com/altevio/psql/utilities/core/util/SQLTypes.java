/*
 * Classifies column type names into groups (date, binary, identity, variable record, numeric and
 * others) and supplies value ranges for numeric types and scale ranges for TIMESTAMP and
 * TIMESTAMP2. Names are matched exactly and case-sensitively against fixed lists and a map built
 * once in static field initializers. rangeMap serves two purposes: its keys define which types
 * count as numeric, and its values give fixed bounds. Decimal-based types are stored with a null
 * value, which tells getNumericalRange to build a range from precision and scale. Callers read the
 * bounds through the nested Range holder.
 */
package com.altevio.psql.utilities.core.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLTypes
{
    /**
     * Keys without a range (DECIMAL, NUMERIC and the NUMERICS* variants) map to null, so
     * containsKey, not get, decides whether a type is numeric.
     */
    private static Map<String, Range> rangeMap = buildRangeMap();

    private static List<String> varRecordTypeList = buildVarRecordTypeList();

    private static List<String> dateTypeList = buildDateTypeList();

    private static List<String> binaryTypeList = buildBinaryTypeList();

    private static List<String> identityTypeList = buildIdentityTypeList();

    private static List<String> timestampWithPrecisionTypeList = buildTimestampTypeList();

    private static List<String> buildVarRecordTypeList()
    {
        List<String> varRecordTypeList = new ArrayList<String>();
        // LONGVARBINARY is also in the binary list, so it satisfies both isVariableRecordType and
        // isBinaryType.
        varRecordTypeList.add("LONGVARBINARY");
        varRecordTypeList.add("LONGVARCHAR");
        varRecordTypeList.add("NLONGVARCHAR");
        return varRecordTypeList;
    }
    private static List<String> buildDateTypeList()
    {
        List<String> dateTypeList = new ArrayList<String>();
        dateTypeList.add("DATE");
        dateTypeList.add("TIME");
        dateTypeList.add("TIMESTAMP");
        dateTypeList.add("TIMESTAMP2");
        dateTypeList.add("AUTOTIMESTAMP");
        dateTypeList.add("DATETIME");
        return dateTypeList;
    }
    private static List<String> buildIdentityTypeList()
    {
        List<String> identityTypeList = new ArrayList<String>();
        identityTypeList.add("BIGIDENTITY");
        identityTypeList.add("IDENTITY");
        identityTypeList.add("SMALLIDENTITY");
        return identityTypeList;
    }
    private static List<String> buildTimestampTypeList()
    {
        // Arrays.asList returns a fixed-size list; it is only read through contains.
        return Arrays.asList("TIMESTAMP", "TIMESTAMP2");
    }
    private static List<String> buildBinaryTypeList()
    {
        List<String> binaryTypeList = new ArrayList<String>();
        binaryTypeList.add("BINARY");
        binaryTypeList.add("LONGVARBINARY");
        return binaryTypeList;
    }
    private static Map<String, Range> buildRangeMap()
    {
        Map<String, Range> range = new HashMap<String, Range>();

        range.put("BFLOAT4", new Range(new BigDecimal("-1.70141172e+38"), new BigDecimal("1.70141173e+38")));//$NON-NLS-1$ //$NON-NLS-2$
        range.put("BFLOAT8", new Range(new BigDecimal("-1.70141172e+38"), new BigDecimal("1.70141172e+38")));//$NON-NLS-1$ //$NON-NLS-2$
        range.put("FLOAT", new Range(new BigDecimal("-1.7976931348623157e+308"), new BigDecimal("1.7976931348623157E+308")));//$NON-NLS-1$ //$NON-NLS-2$
        range.put("CURRENCY", new Range(new BigDecimal("-922337203685477.5808"), new BigDecimal("922337203685477.5807")));//$NON-NLS-1$ //$NON-NLS-2$
        range.put("MONEY", new Range(new BigDecimal("-99999999999999999.99"), new BigDecimal("99999999999999999.99")));//$NON-NLS-1$ //$NON-NLS-2$
        range.put("REAL", new Range(new BigDecimal("-3.4028234E+38"), new BigDecimal("3.4028234e+38")));//$NON-NLS-1$ //$NON-NLS-2$
        range.put("DOUBLE", new Range(new BigDecimal("-1.7976931348623157e+308"), new BigDecimal("1.7976931348623157e+308")));//$NON-NLS-1$ //$NON-NLS-2$

        range.put("SMALLIDENTITY", new Range(new BigDecimal(-32768), new BigDecimal(32767)));//$NON-NLS-1$
        range.put("IDENTITY", new Range(new BigDecimal(-2147483648), new BigDecimal(2147483647)));//$NON-NLS-1$
        range.put("BIGIDENTITY", new Range(new BigDecimal(Long.MIN_VALUE), new BigDecimal(Long.MAX_VALUE)));//$NON-NLS-1$

        range.put("TINYINT", new Range(new BigDecimal(-128), new BigDecimal(127)));//$NON-NLS-1$
        range.put("SMALLINT", new Range(new BigDecimal(-32768), new BigDecimal(32767)));//$NON-NLS-1$
        range.put("INTEGER", new Range(new BigDecimal(-2147483648), new BigDecimal(2147483647)));//$NON-NLS-1$
        range.put("BIGINT", new Range(new BigDecimal(Long.MIN_VALUE), new BigDecimal(Long.MAX_VALUE)));//$NON-NLS-1$
        range.put("UTINYINT", new Range(new BigDecimal(0), new BigDecimal(255)));//$NON-NLS-1$
        range.put("USMALLINT", new Range(new BigDecimal(0), new BigDecimal(65535)));//$NON-NLS-1$
        range.put("UINTEGER", new Range(new BigDecimal(0), new BigDecimal(4294967295L)));//$NON-NLS-1$
        range.put("UBIGINT", new Range(new BigDecimal(0), new BigDecimal("18446744073709551615")));//$NON-NLS-1$

        // For TIMESTAMP and TIMESTAMP2 the bounds are the allowed scale (0 to 7 and 0 to 9), not
        // values; getTimestampScaleRange returns them.
        range.put("TIMESTAMP", new Range(new BigDecimal(0), new BigDecimal(7)));//$NON-NLS-1$
        range.put("TIMESTAMP2", new Range(new BigDecimal(0), new BigDecimal(9)));//$NON-NLS-1$

        //decimal based types don't use the range, only put in keys
        range.put("DECIMAL", null);
        range.put("NUMERIC", null);
        range.put("NUMERICSA", null);
        range.put("NUMERICSTS", null);
        range.put("NUMERICSLS", null);
        range.put("NUMERICSLB", null);
        range.put("NUMERICSTB", null);
        return range;
    }
    private SQLTypes()
    {
        // do nothing
    }

    public static boolean isVariableRecordType(String sqlTypeName)
    {
        return varRecordTypeList.contains(sqlTypeName);
    }

    public static boolean isIdentityType(String sqlTypeName)
    {
        return identityTypeList.contains(sqlTypeName);
    }

    public static boolean isDateType(String sqlTypeName)
    {
        return dateTypeList.contains(sqlTypeName);
    }

    public static boolean isBinaryType(String sqlTypeName)
    {
        return binaryTypeList.contains(sqlTypeName);
    }
    public static boolean isNumericalType(String sqlTypeName)
    {
        return rangeMap.containsKey(sqlTypeName);
    }

    public static boolean isBitType(String sqlTypeName)
    {
        // Comparing from the constant makes a null name return false, whereas isDatetimeType and
        // isAutoTimestampType call equals on the argument and throw NullPointerException for null.
        return "BIT".equals(sqlTypeName); //$NON-NLS-1$
    }

    public static boolean isGUIDType(String sqlTypeName)
    {
        return "UNIQUEIDENTIFIER".equals(sqlTypeName); //$NON-NLS-1$
    }

    public static boolean isTimestampWithPrecisionType(String sqlTypeName)
    {
        return timestampWithPrecisionTypeList.contains(sqlTypeName);
    }

    public static boolean isDatetimeType(String sqlTypeName)
    {
        return sqlTypeName.equals("DATETIME"); //$NON-NLS-1$
    }

    public static boolean isAutoTimestampType(String sqlTypeName)
    {
        return sqlTypeName.equals("AUTOTIMESTAMP"); //$NON-NLS-1$
    }

    /**
     * startsWith lets sized names such as "NCHAR(10)" or "NVARCHAR(50)" match, unlike the exact
     * list lookups elsewhere.
     */
    public static boolean isNCharType(String sqlTypeName)
    {
        //NCHAR types are in the form NCHAR, NVARCHAR and NLONGVARCHAR only
        if (!sqlTypeName.startsWith("NCHAR") && !sqlTypeName.startsWith("NVARCHAR") && !sqlTypeName.startsWith("NLONGVARCHAR"))
        {
            return false;
        }
        return true;
    }

    public static Range getTimestampScaleRange(String sqlTypeName)
    {
        // The check keeps the scale entries of rangeMap from being returned for other types.
        if(!isTimestampWithPrecisionType(sqlTypeName))
        {
            return null;
        }
        else
        {
            return rangeMap.get(sqlTypeName);
        }
    }

    public static Range getNumericalRange(String sqlTypeName, int precision, int scale)
    {
        // precision and scale are used only for the decimal-based types whose map value is null;
        // fixed types return their stored Range and ignore them.
        if(!isNumericalType(sqlTypeName))
        {
            return null;
        }
        else
        {
            Range range = rangeMap.get(sqlTypeName);
            if(range == null)
            {
                range = buildRange(precision, scale);
            }
            return range;
        }
    }

    /**
     * Builds the symmetric bound from precision - scale integer nines and scale fraction nines:
     * precision 5 and scale 2 give "999.99", so the range is -999.99 to 999.99.
     */
    private static Range buildRange(int precision, int scale)
    {
        StringBuffer val = new StringBuffer();
        for(int i = 0; i < (precision - scale); i++)
        {
            val.append('9');
        }
        // When precision equals scale the string starts with '.', such as ".99", which BigDecimal
        // accepts; precision 0 with scale 0 leaves an empty string, which BigDecimal rejects with
        // NumberFormatException.
        if(scale > 0)
        {
            val.append('.');
            for(int j = 0; j < scale; j++)
            {
                val.append('9');
            }
        }
        String post = val.toString();
        BigDecimal max = new BigDecimal(post);
        post = "-" + post;
        BigDecimal min = new BigDecimal(post);
        return new Range(min, max);
    }

    /**
     * Fixed bounds are built once in rangeMap and shared across calls; decimal ranges are built
     * new on each call.
     */
    public static class Range
    {
        BigDecimal min = null;
        BigDecimal max = null;

        Range(BigDecimal min, BigDecimal max)
        {
            this.min = min;
            this.max = max;
        }

        public BigDecimal getMinValue()
        {
            return min;
        }

        public BigDecimal getMaxValue()
        {
            return max;
        }
    }
}
