package com.altevio.util.convert;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Moves date/time values between calendars (time zones), keeping the wall-clock fields: the
 * fields the value shows in one calendar are built again in the other.
 */
public final class CalendarConverter
{
    /**
     * Rebuilds a value read in the default calendar in cal; a null cal leaves it unchanged.
     */
    public static Date changeCalendar(final Date x, final Calendar cal)
    {
        return cal == null ? x : changeCalendar(x, Calendar.getInstance(), cal);
    }

    public static Time changeCalendar(final Time x, final Calendar cal)
    {
        return cal == null ? x : changeCalendar(x, Calendar.getInstance(), cal);
    }

    public static Timestamp changeCalendar(final Timestamp x, final Calendar cal)
    {
        return cal == null ? x : changeCalendar(x, Calendar.getInstance(), cal);
    }

    public static Date changeCalendar(final Date x, final Calendar from, final Calendar to)
    {
        return x == null ? null : new Date(move(x.getTime(), from, to));
    }

    public static Time changeCalendar(final Time x, final Calendar from, final Calendar to)
    {
        return x == null ? null : new Time(move(x.getTime(), from, to));
    }

    public static Timestamp changeCalendar(final Timestamp x, final Calendar from, final Calendar to)
    {
        if (x == null)
        {
            return null;
        }
        final Timestamp ts = new Timestamp(move(x.getTime(), from, to));
        ts.setNanos(x.getNanos());
        return ts;
    }

    private static long move(final long millis, final Calendar from, final Calendar to)
    {
        final Calendar src = (Calendar) from.clone();
        final Calendar dst = (Calendar) to.clone();
        src.setTimeInMillis(millis);
        dst.clear();
        dst.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH),
                src.get(Calendar.HOUR_OF_DAY), src.get(Calendar.MINUTE), src.get(Calendar.SECOND));
        dst.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
        dst.set(Calendar.ERA, src.get(Calendar.ERA));
        return dst.getTimeInMillis();
    }
}
