/*
 * Date helpers built on the default Calendar. Day arithmetic first moves each date to a fixed
 * early-morning hour so that whole-day steps and differences land on calendar days. Pattern
 * formatting and parsing share one SimpleDateFormat per thread.
 */
package com.altevio.psql.utilities.ui.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility for dates.
 */
public class DateUtil {

	public static final long HOUR_MS	= 60 * 60 * 1000;
	public static final long DAY_MS		= HOUR_MS * 24;

	// SimpleDateFormat is not thread safe, so each thread gets its own instance.
	private static ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<SimpleDateFormat>() {
		synchronized protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("");
		}
	};
	
	private DateUtil() {}
	
	/**
	 * Set the time of the given date to 2 AM (adjusted for daylight saving time),
	 * with minutes, seconds and milliseconds set to zero.
	 */
	public static Date normalizeDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR, 2);
		cal.set(Calendar.AM_PM, Calendar.AM);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// With DST active, DST_OFFSET is 3600000 ms, so the hour becomes 2 + 1 = 3. That 3 AM
		// daylight instant equals 2 AM standard time, which keeps normalized days whole multiples
		// of DAY_MS apart.
		cal.set(Calendar.HOUR, 2 + (int)(cal.get(Calendar.DST_OFFSET) / HOUR_MS));
		return cal.getTime();
	}

	public static Date getPreviousDay(Date date) {
		Date normalized = normalizeDate(date);
		Date prevDay = new Date(normalized.getTime() - DAY_MS);
		// Normalizing again fixes the hour if the 24-hour step crossed a DST change.
		return normalizeDate(prevDay);
	}
	
	public static Date getNextDay(Date date) {
		Date normalized = normalizeDate(date);
		Date nextDay = new Date(normalized.getTime() + DAY_MS);
		return normalizeDate(nextDay);
	}
	
	public static int getDifferenceInDays(Date one, Date two) {
		one				= normalizeDate(one);
		two				= normalizeDate(two);
		long difference	= two.getTime() - one.getTime();
		// Integer division truncates toward zero. For example, one on the 1st and two on the 4th
		// give 3, and swapping them gives -3.
		return (int)(difference / DAY_MS);
	}

	public static String formatDate(Date d) {
		return DateFormat.getDateInstance().format(d);
	}
	
	public static String formatDate(Date d, String pattern){
		SimpleDateFormat sdf = threadLocal.get();
		// The thread's instance keeps whatever pattern was applied last, so each method sets its
		// own before formatting or parsing.
		sdf.applyPattern(pattern);
		return sdf.format(d);
	}
	
	public static String formatDateForCSV(Date d){
		SimpleDateFormat sdf = threadLocal.get();
		sdf.applyPattern("yyyy-MM-dd");
		return sdf.format(d);
	}
	
	public static String formatDateForFilename(Date d){
		SimpleDateFormat sdf = threadLocal.get();
		sdf.applyPattern("yyyyMMdd");
		return sdf.format(d);
	}
	
	public static Date parseDate(String s) throws ParseException{
		SimpleDateFormat sdf = threadLocal.get();
		sdf.applyPattern("yyyy-MM-dd");
		return sdf.parse(s);
	}
	
	public static Date formatTime(String s) throws ParseException{
		SimpleDateFormat sdf = threadLocal.get();
		sdf.applyPattern("HH:mm:ss");
		// Only the time is parsed, and the unparsed date fields take the formatter's defaults.
		return sdf.parse(s);
	}
	
	public static int getYear(Date d){
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.YEAR);
	}
}
