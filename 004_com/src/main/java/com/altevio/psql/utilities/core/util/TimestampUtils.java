/*
 * Creates and formats timestamps that may carry a chosen fractional-second scale, and reads or
 * writes the "timestamp_p" and "scale" type attributes of table columns. A precision of 23 with a
 * scale of 0 marks a legacy timestamp; any other pair marks a timestamp with precision.
 * createPTimestamp wraps values in the private PTimestamp subclass, whose toString trims or pads
 * the fraction to the scale in the same way as convertTimestampValuetoScale. Attribute access goes
 * through getAttributeValue and setAttributeValue, which fall back to a default or do nothing when
 * the column type lacks the attribute.
 */
package com.altevio.psql.utilities.core.util;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.ITableModel;
import com.altevio.psql.utilities.core.NotFoundException;

import java.sql.Timestamp;

public class TimestampUtils
{
    private static final String ATTR_WITHOUT_PRECISION = "0";
    private static final String ATTR_WITH_PRECISION = "1";

    private TimestampUtils()
    {
        /* Do nothing */
    }

    public static Timestamp createPTimestamp(Timestamp ts, int precision, int scale)
    {
        // The millisecond constructor keeps only millisecond nanos, so the full nanos are copied
        // only for precision timestamps; legacy values stay at millisecond resolution.
        PTimestamp pts = new PTimestamp(ts.getTime(), 1, precision, scale);
        if(isTimestampWithPrecision(precision, scale))
        {
            pts.setNanos(ts.getNanos());
        }
        return pts;
    }
    
    public static boolean isTimestampWithPrecision(int prec, int scale)
    {
    	return(!isLegacyTimestamp(prec, scale));
    }    
    
    public static boolean isLegacyTimestamp(int prec, int scale)
    {
    	if(prec == 23 && scale == 0) 
    	{
    		return(true);
    	}
    	return(false);
    }
    
    public static boolean isLegacyTimestamp(ITable.Column col)
    {
    	// a TIMESTAMP2 column is never a legacy column
    	if(col.getType().getName().equals("TIMESTAMP2"))//$NON-NLS-1$
    	{
    		return(false);
    	}
    	
    	return(isTimestampWithoutPrecision(col));
    }

    public static boolean isTimestampWithoutPrecision(ITable.Column col)
    {
        // A missing attribute reads as "", which matches neither "0" nor "1", so such a column is
        // neither with nor without precision.
        return getTimestampPrecisionAttr(col).equals(ATTR_WITHOUT_PRECISION);
    }

    public static boolean isTimestampWithPrecision(ITable.Column col)
    {
        return getTimestampPrecisionAttr(col).equals(ATTR_WITH_PRECISION);
    }

    public static Timestamp createPTimestamp(String s, int precision, int scale)
    {
        return createPTimestamp(Timestamp.valueOf(s), precision, scale);
    }

    public static Timestamp createTimestampWithPrecision(String s, int scale)
    {
        return Timestamp.valueOf(convertTimestampValuetoScale(s, scale));
    }
    
    /**
     * Expects a fractional part after the last '.'; for a value ending in "30.123456", scale 3
     * cuts three digits to give "30.123", and for one ending in "30.5", scale 3 pads to "30.500".
     */
    public static String convertTimestampValuetoScale(String tsString, int scale)
    {
        if (scale == 0)
        {
            tsString = tsString.substring(0, tsString.lastIndexOf('.')); //$NON-NLS-1$
            return tsString;
        }
        String subsec = tsString.substring(tsString.lastIndexOf('.') + 1);//$NON-NLS-1$
        
        if (subsec.length() > scale)
        {
            tsString = tsString.substring(0, tsString.length() - (subsec.length() - scale));//$NON-NLS-1$
        }

        int length = scale - subsec.length();
        for (int i = 0; i < length; i++)
        {
            tsString += "0";
        }
        return tsString;
    }
    
    public static int getScaleAttribute(ITable.Column col)
    {
        String typeName = col.getType().getName();
        // The default is applied twice: once when the attribute is missing and once when it exists
        // but is empty; a non-numeric value throws NumberFormatException.
        String value = getAttributeValue(col, "scale", typeName.equals("TIMESTAMP") ? "3" : "9");//$NON-NLS-1$
        
        if(value.isEmpty()) 
        {
           return typeName.equals("TIMESTAMP") ? 3 : 9;//$NON-NLS-1$
        }
        return Integer.parseInt(value);
    }

    public static void setScaleValue(ITable.Column col, String value)
    {
        setAttributeValue(col, "scale", value);//$NON-NLS-1$
    }

    public static void setTimestampWithPrecision(ITable.Column col, boolean val)
    {
        String strValue = val ? ATTR_WITH_PRECISION : ATTR_WITHOUT_PRECISION; 
        setAttributeValue(col, "timestamp_p", strValue);//$NON-NLS-1$
    }

    public static String getTimestampPrecisionAttr(ITable.Column col)
    {
        return getAttributeValue(col, "timestamp_p", "");//$NON-NLS-1$
    }
    
    /**
     * 19 is the length of the date and time without a fraction; a positive scale adds the '.' and
     * the digits, so scale 3 gives 23, the legacy precision.
     */
    public static int getTimestampPrecisionForScale(int scale)
    {
        if (scale == 0)
        {
            return 19;
        }
        return 20 + scale;
    }

    public static int getTimestampMaxDisplaySize(int scale)
    {
        return getTimestampPrecisionForScale(scale);
    }

    public static void setAttributeValue(ITable.Column col, String attr, String value)
    {
        try
        {
            ((ITableModel.Column.Type.Attribute) col.getType().getAttribute(attr)).setValue(value);
        }
        catch (NotFoundException e)
        {
            // do nothing
        }
    }

    public static String getAttributeValue(ITable.Column col, String attr, String defVal)
    {
        String value = defVal;
        try
        {
            value = col.getType().getAttribute(attr).getValue();
        }
        catch (NotFoundException e1)
        {
            // do nothing
        }
        return value;
    }

    /**
     * Carries the precision and scale so that converting the value to text yields exactly scale
     * fractional digits.
     */
    private static class PTimestamp extends Timestamp
    {

        private int hourAdjustment = 0;
        private static final long serialVersionUID = 3659149046565707443L;
        /**
         * The defaults 23 and 0 are the legacy pair, so the two-argument constructor creates a
         * legacy timestamp.
         */
        private int precision = 23;
        private int scale = 0;

        public PTimestamp(long elapsedTime, int hour)
        {
            super(elapsedTime);
            hourAdjustment = hour;
        }

        public PTimestamp(long elapsedTime, int hour, int prec, int scale)
        {
            this(elapsedTime, hour);
            this.precision = prec;
            this.scale = scale;
        }

        public int getHourAdjustment()
        {
            return hourAdjustment;
        }

        public int getPrecision()
        {
            return precision;
        }

        public int getScale()
        {
            return scale;
        }

        public boolean isTimestampP()
        {
            // Mirrors isTimestampWithPrecision(int, int): only the pair 23 and 0 counts as legacy.
            return precision != 23 || scale != 0;
        }

        @Override
        public String toString()
        {
            // Timestamp.toString always ends with a fraction of at least one digit (".0" for zero
            // nanos), so a '.' is present; with scale 6 a fraction of ".5" becomes ".500000", and
            // a legacy value is returned unchanged.
            String superString = super.toString();
            if (isTimestampP())
            {
                if (scale == 0)
                {
                    superString = superString.substring(0, superString.lastIndexOf('.')); //$NON-NLS-1$
                    return superString;
                }

                String subsec = superString.substring(superString.lastIndexOf('.') + 1);//$NON-NLS-1$

                if (subsec.length() > scale)
                {
                    superString = superString.substring(0, superString.length() - (subsec.length() - scale));//$NON-NLS-1$
                }

                int length = scale - subsec.length();
                for (int i = 0; i < length; i++)
                {
                    superString += "0";
                }
                return superString;
            }
            return superString;
        }
    }

}
