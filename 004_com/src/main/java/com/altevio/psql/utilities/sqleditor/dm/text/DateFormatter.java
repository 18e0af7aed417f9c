package com.altevio.psql.utilities.sqleditor.dm.text;

import com.altevio.psql.utilities.core.ITable;
import com.altevio.psql.utilities.core.util.TimestampUtils;
import com.altevio.psql.utilities.sqleditor.Messages;
import com.altevio.psql.utilities.sqleditor.SqlEditorPlugin;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date, Time, and Timestamp format utility class.
 * Within DbM apps, date, time, and timestamp data values
 * should be displayed using the formats contained herein.
 */
public class DateFormatter {

    public static final String DEFAULT_TIMESTAMP_FORMAT;
    public static final String[] ACCEPTED_TIME_FORMATS;
    public static final String[] ACCEPTED_DATE_FORMATS;
    public static final String[] ACCEPTED_TIMESTAMP_FORMATS;

    private static int maxTimeLen = -1;
    private static int maxDateLen = -1;
    private static int maxTimestampLen = -1;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own. Non-lenient parsing
     * rejects out-of-range fields such as month 13 instead of rolling them over.
     */
    private static ThreadLocal<SimpleDateFormat> threadLocal =
        new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected synchronized SimpleDateFormat initialValue() {
                SimpleDateFormat formatter = new SimpleDateFormat();
                formatter.setLenient(false);
                return formatter;
            }
        };

    private static final String nullTS = "0000-00-00 00:00:00.000";
    /**
     * Timestamp.valueOf reads the text in the JVM default time zone, so this millisecond value
     * depends on that zone.
     */
    private static final long DATETIME_LEGACY_NULL = Timestamp.valueOf("1900-01-01 00:00:00.000").getTime();

    static {
        DEFAULT_TIMESTAMP_FORMAT = Messages.DB_TIMESTAMP_FORMAT0.get();
        ACCEPTED_TIME_FORMATS = new String [] {
            Messages.DB_TIME_FORMAT_DEF.get(),
            Messages.DB_TIME_FORMAT0.get(),
            Messages.DB_TIME_FORMAT1.get()
        };
        ACCEPTED_DATE_FORMATS = new String [] {
            Messages.DB_DATE_FORMAT_DEF.get(),
            Messages.DB_DATE_FORMAT0.get()
        };
        ACCEPTED_TIMESTAMP_FORMATS = new String [] {
            Messages.DB_TIMESTAMP_FORMAT0.get(),
            Messages.DB_TIMESTAMP_FORMAT1.get(),
            Messages.DB_TIMESTAMP_FORMAT2.get(),
            Messages.DB_TIMESTAMP_FORMAT3.get(),
            Messages.DB_TIMESTAMP_FORMAT4.get(),
            Messages.DB_TIMESTAMP_FORMAT5.get(),
            Messages.DB_TIMESTAMP_FORMAT6.get()
        };
    }

    /**
     * Private Constructor
     * (This class should not be instantiated)
     */
    private DateFormatter() {}

    /**
     * Formats a timestamp value; legacy timestamps use the Preferences format.
     * @param ts
     * @return the formatted timestamp as a string.
     */
    public static String format(Timestamp ts, int precision, int scale) {
        String ret = null;
        // Non-legacy values print through Timestamp.toString after createPTimestamp adjusts them
        // to the precision and scale. Legacy values use the preferences pattern.
        if (! TimestampUtils.isLegacyTimestamp(precision, scale)) {
                Timestamp pTimestamp =  TimestampUtils.createPTimestamp(ts, precision, scale);
            ret = pTimestamp.toString();
        } else {
            ret = format(ts);
        }
        return ret;
    }

    /**
     * Check for null timestamp.
     *
     * @param ts
     * @param version
     * @return
     */
    public static String checkForNullTimestamp(Timestamp ts, String version) {
        // ts must not be null. getTime() == 0 is the instant 1970-01-01 00:00:00 UTC. Both that
        // instant and the legacy value display as nullTS.
        if (ts.getTime() == 0 || ts.getTime() == DATETIME_LEGACY_NULL) {
                return nullTS;
        } else {
            // The pattern is read from the preferences on every call, so a changed preference
            // applies immediately.
            SimpleDateFormat formatter = getFormatter(SqlEditorPlugin.getDefault().getPluginPreferences().getString("pref.datetime.format")); //$NON-NLS-1$;
            return formatter.format(ts) ;
        }
    }

    /**
     * Formats a date value to the default format.
     * @param date
     * @return the formatted date as a string.
     */
    public static String format(Date date) {
        SimpleDateFormat formatter = getFormatter(Messages.DB_DATE_FORMAT_DEF.get());
        return formatter.format(date);
    }

    /**
     * Formats a time value to the default format.
     * @param time
     * @return the formatted time as a string.
     */
    public static String format(Time time) {
        SimpleDateFormat formatter = getFormatter(Messages.DB_TIME_FORMAT_DEF.get());
        return formatter.format(time);
    }

    /**
     * Formats a timestamp value to the DB format
     * @param ts
     * @return the formatted timestamp as a string.
     */
    public static String formatInDBFormat(Timestamp ts) {
        SimpleDateFormat formatter = getFormatter(Messages.DB_TIMESTAMP_FORMAT0.get());
        return formatter.format(ts);
    }

    /**
     * Formats a date value to the DB format
     * @param date
     * @return the formatted date as a string.
     */
    public static String formatInDBFormat(Date date) {
        SimpleDateFormat formatter = getFormatter(Messages.DB_DATE_FORMAT0.get());
        return formatter.format(date);
    }

    /**
     * Formats a time value to the DB format
     * @param time
     * @return a string of the formatted time.
     */
    public static String formatInDBFormat(Time time) {
        SimpleDateFormat formatter = getFormatter(Messages.DB_TIME_FORMAT0.get());
        return formatter.format(time);
    }

    /**
     * Returns value of <code>val</code> (which is assumed to be in DB format)
     * in display format.
     * @param val
     * @return the converted timestamp string.
     * @throws ParseException
     */
    public static String convertTimestampDBToDisplayFormat(String val, int precision, int scale) throws ParseException {
        String ret = null;

        if (TimestampUtils.isLegacyTimestamp(precision, scale)) {
                ret = convertTimestampDBToDisplayFormat(val);
        } else {
            // The text is parsed through the accepted legacy formats, then printed at the column's
            // precision and scale.
            ret = format(parseTimestamp(val), precision, scale);
        }

        return ret;
    }

    private static String convertTimestampDBToDisplayFormat(String val) throws ParseException {
        return format(parseTimestamp(val));
    }

    /**
     * Returns value of <code>val</code> (which is assumed to be in DB format)
     * in display format.
     * @param val
     * @return  the converted date string.
     * @throws ParseException
     */
    public static String convertDateDBToDisplayFormat(String val) throws ParseException {
        return format(parseDate(val));
    }

    /**
     * Returns value of <code>val</code> (which is assumed to be in DB format)
     * in display format.
     * @param val
     * @return the converted time string.
     * @throws ParseException
     */
    public static String convertTimeDBToDisplayFormat(String val) throws ParseException {
        return format(parseTime(val));
    }

    /**
     * Returns value of <code>val</code> (which is assumed to be in display format)
     * in DB format.
     * @param val
     * @return the converted timestamp string.
     * @throws ParseException
     */
     //need a real timestamp from the column
    public static String convertTimestampDisplayToDBFormat(String val, ITable.Column column) throws ParseException {
        // Legacy columns go through the accepted format list. All other columns parse with the
        // column's own scale.
        if (TimestampUtils.isLegacyTimestamp(column)) {
            return convertTimestampDisplayToDBFormat(val);
        }
        else {
            // An empty value uses scale 9 instead of the column's scale. Precision is always
            // derived from the chosen scale.
            int scale = val.isEmpty()? 9: TimestampUtils.getScaleAttribute(column);
            return convertTimestampPDisplayToDBFormat(val,
                                                      TimestampUtils.getTimestampPrecisionForScale(scale),
                                                      scale);
        }
    }

    /**
     * Returns value of <code>val</code> (which is assumed to be in display format)
     * in DB format.
     * @param val
     * @return the converted date string.
     * @throws ParseException
     */
    public static String convertDateDisplayToDBFormat(String val) throws ParseException {
       return formatInDBFormat(parseDate(val));
    }

    /**
     * Returns value of <code>val</code> (which is assumed to be in display format)
     * in DB format.
     * @param val
     * @return the converted time string.
     * @throws ParseException
     */
    public static String convertTimeDisplayToDBFormat(String val) throws ParseException {
        return formatInDBFormat(parseTime(val));
    }

    /**
     * Parses a given string and returns a Timestamp.
     * @param val
     * @return the parsed timestamp
     * @throws ParseException
     */
    public static Timestamp parseTimestamp(String val) throws ParseException {
        Timestamp result = null;
        SimpleDateFormat formatter;
        // Formats are tried in list order and the first success wins. Failures before the last
        // format are ignored, so only the last format's error reaches the caller. The default
        // format goes through Timestamp.valueOf, which takes the JDBC form, for example 2004-11-22
        // 11:30:30.999.
        for (int i = 0; i < ACCEPTED_TIMESTAMP_FORMATS.length; ++i) {
            try {
                if (ACCEPTED_TIMESTAMP_FORMATS[i].equals(DEFAULT_TIMESTAMP_FORMAT)) {
                    result = Timestamp.valueOf(val);
                    break;
                } else {
                    formatter = getFormatter(ACCEPTED_TIMESTAMP_FORMATS[i]);
                    result = new Timestamp(formatter.parse(val).getTime());
                    break;
                }
            } catch (IllegalArgumentException ex) {
                // Exception was either thrown from Timestamp.valueOf() or
                // from the formatter
                if (i == ACCEPTED_TIMESTAMP_FORMATS.length - 1) {
                    // Converted so callers only need to handle ParseException. The offset is
                    // always 0.
                    throw new ParseException(ex.getMessage(), 0);
                }
            } catch (ParseException ex) {
                if (i == ACCEPTED_TIMESTAMP_FORMATS.length - 1) {
                    // All attempts to parse a string to a
                    // timestamp have failed
                    throw ex;
                }
            }
        }

        return result;
    }

    /**
     * Parse the given string and return a PTimestamp instance.
     * @param val
     * @param precision
     * @param scale
     * @return
     * @throws ParseException
     */
    public static Timestamp parseTimestampP(String val, int precision, int scale) throws ParseException {
        Timestamp result = null;
        try {
            result = TimestampUtils.createPTimestamp(val, precision, scale);
        }
        catch (IllegalArgumentException e) {
                    // Converted so callers only need to handle ParseException. The offset is
                    // always 0.
                    throw new ParseException(e.getMessage(), 0);
        }

        return result;
    }

    /**
     * Parse the given string and return a Time instance.
     * @param val
     * @return
     * @throws ParseException
     */
    public static Time parseTime(String val) throws ParseException {
        Time result = null;
        SimpleDateFormat formatter;
        // DateFormat.parse(String) ignores text after a match, so an earlier format in the list
        // can accept a longer input.
        for (int i = 0; i < ACCEPTED_TIME_FORMATS.length; ++i) {
            try {
                formatter = getFormatter(ACCEPTED_TIME_FORMATS[i]);
                result = new Time(formatter.parse(val).getTime());
                break;
            } catch (ParseException ex) {
                if (i == ACCEPTED_TIME_FORMATS.length - 1) {
                    // All attempts to parse a string to a
                    // time have failed
                    throw ex;
                }
            }
        }

        return result;
    }

    /**
     * Parse the given string and return a Date instance.
     * @param val
     * @return
     * @throws ParseException
     */
    public static Date parseDate(String val) throws ParseException {
        Date result = null;
        SimpleDateFormat formatter;
        // Same order rule as parseTime: the first format that matches a prefix of val wins.
        for (int i = 0; i < ACCEPTED_DATE_FORMATS.length; ++i) {
            try {
                formatter = getFormatter(ACCEPTED_DATE_FORMATS[i]);
                result = new Date(formatter.parse(val).getTime());
                break;
            } catch (ParseException ex) {
                if (i == ACCEPTED_DATE_FORMATS.length - 1) {
                    // All attempts to parse a string to a
                    // date have failed
                    throw ex;
                }
            }
        }

        return result;
    }

    /**
     * Returns the maximal time length.
     * @return the maximum time length.
     */
    public static int getMaxTimeDisplaySize() {
        // Computed once and cached, with -1 meaning not yet computed. The length counts bytes in
        // the platform default charset, not characters.
        if (maxTimeLen == -1) {
            Time time = Time.valueOf("11:30:30"); //$NON-NLS-1$
            int maxLen = -1;
            for (int i = 0; i < ACCEPTED_TIME_FORMATS.length; ++i) {
                int len = getFormatter(ACCEPTED_TIME_FORMATS[i]).
                                       format(time).getBytes().length;
                maxLen = len > maxLen ? len : maxLen;
            }
            // Never less than 29 characters.
            maxTimeLen = Math.max(maxLen, 29);
        }
        return maxTimeLen;
    }

    /**
     * Returns the maximal date length.
     * @return the maximum date length
     */
    public static int getMaxDateDisplaySize() {
        if (maxDateLen == -1) {
            Date date = Date.valueOf("2004-11-22"); //$NON-NLS-1$
            int maxLen = -1;
            for (int i = 0; i < ACCEPTED_DATE_FORMATS.length; ++i) {
                int len = getFormatter(ACCEPTED_DATE_FORMATS[i]).
                                       format(date).getBytes().length;
                maxLen = len > maxLen ? len : maxLen;
            }
            // Never less than 29 characters.
            maxDateLen = Math.max(maxLen, 29);
        }
        return maxDateLen;
    }

    /**
     * Returns the maximal timestamp length.
     * @return the maximum timestamp length
     */
    public static int getMaxTimestampDisplaySize() {
        if (maxTimestampLen == -1) {
            // Only three fractional digits here, so the floor of 29 below usually decides the
            // result.
            Timestamp timestamp = Timestamp.valueOf("2004-11-22 11:30:30.999"); //$NON-NLS-1$
            int maxLen = -1;
            for (int i = 0; i < ACCEPTED_TIMESTAMP_FORMATS.length; ++i) {
                int len = getFormatter(ACCEPTED_TIMESTAMP_FORMATS[i]).
                                       format(timestamp).getBytes().length;
                maxLen = len > maxLen ? len : maxLen;
            }
            maxTimestampLen = Math.max(maxLen, 29);
        }
        return maxTimestampLen;
    }

    /**
     * Returns an example of times as string in all accepted formats.
     * @return
     */
    public static String[] getExampleTimes() {
        // Built from the current time, so the examples change on every call.
        Time time = new Time(System.currentTimeMillis());
        String[] ret = new String[ACCEPTED_TIME_FORMATS.length];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = getFormatter(ACCEPTED_TIME_FORMATS[i]).format(time);
        return ret;
    }

    /**
     * Returns an example of timestamps as string in all accepted formats.
     * @return
     */
    public static String[] getExampleTimestamps() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // One extra slot: index 0 holds the scaled example, and format i-1 fills slot i. With
        // seven formats, ret has 8 entries.
        String[] ret = new String[ACCEPTED_TIMESTAMP_FORMATS.length + 1];
        
        ret[0] = getExampleTimestampP();
        
        for (int i = 1; i < ret.length; ++i)
            ret[i] = getFormatter(ACCEPTED_TIMESTAMP_FORMATS[i-1]).format(timestamp).trim();

        return ret;
    }

    /**
     * Returns a default example of timestamp, including the scale attribute.
     * @return
     */
    public static String getExampleTimestampP() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // Nine nonzero nanosecond digits make toString print the full fraction, for example
        // ...:30.123456789.
        timestamp.setNanos(123456789);
        return timestamp.toString();                     
    }
    
    /**
     * Returns an example of dates as string in all accepted formats.
     * @return
     */
    public static String[] getExampleDates() {
        Date date = new Date(System.currentTimeMillis());
        String[] ret = new String[ACCEPTED_DATE_FORMATS.length];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = getFormatter(ACCEPTED_DATE_FORMATS[i]).format(date);
        return ret;
    }

    /**
     * Using the Preferences formatter, this method formats a timestamp.
     *
     * @param ts - the timestamp to format.
     */
    private static String format(Timestamp ts) {
        SimpleDateFormat formatter = getFormatter(SqlEditorPlugin.getDefault().getPluginPreferences().getString("pref.datetime.format")); //$NON-NLS-1$
        return formatter.format(ts);
     }

    /**
     * Converts the timestamp in display format to DB format.
     * @param val
     * @return the converted timestamp string.
     * @throws ParseException
     */
    private static String convertTimestampDisplayToDBFormat(String val) throws ParseException {
        return formatInDBFormat(parseTimestamp(val));
    }

    private static String convertTimestampPDisplayToDBFormat(
                                           String val,
                                           int precision,
                                           int scale) throws ParseException {
        Timestamp ts = parseTimestampP(val, precision, scale);
        return ts.toString();
    }
    
    /**
     * Returns date format object corresponding to
     *         <code>pattern</code>.
     */
    private static SimpleDateFormat getFormatter(String pattern) {
        // Returns this thread's shared instance with its pattern replaced. A formatter already
        // obtained on the same thread changes pattern at the next getFormatter call, so it must be
        // used before then.
        SimpleDateFormat formatter = threadLocal.get();
        formatter.applyPattern(pattern);
        return formatter;
    }

}
