/*
 * Static date helpers that create a fresh SimpleDateFormat on each call, so they share no
 * formatter state. Null input is handled softly: format gives an empty string and parse gives
 * null.
 */
package com.alrivex.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	public static final String PATTERN_DATE = "yyyy-MM-dd";
	public static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatDate(Date date) {
		return format(date, PATTERN_DATE);
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String formatDateOfSecond() {
		return format(new Date(), PATTERN_SECOND);
	}

	public static String formatDateTimesecond(Date date) {
		return format(date, PATTERN_SECOND);
	}

	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Negative days move backwards, and the calendar rolls over month and year ends.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * @return null when the text is null or does not match the pattern
	 */
	public static Date parse(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String toDateString(Date date) {
		if (date == null) {
			// Unlike format, null input here gives null rather than an empty string.
			return null;
		}
		return formatDate(date);
	}

	/**
	 * 与今天按自然日比较：之后为 1，同一天为 0，之前（或无法解析）为 -1
	 */
	public static int compareToToday(String date, String pattern) {
		Date d = parse(date, pattern);
		if (d == null) {
			return -1;
		}
		// Comparing yyyyMMdd as integers orders whole days, since a later day always makes a
		// larger eight-digit number; the time of day is ignored.
		int day = Integer.parseInt(format(d, "yyyyMMdd"));
		int today = Integer.parseInt(format(new Date(), "yyyyMMdd"));
		return day > today ? 1 : (day == today ? 0 : -1);
	}

	/**
	 * 同 compareToToday
	 */
	public static int compareToDateForPattern(String date, String pattern) {
		return compareToToday(date, pattern);
	}

	public static Date praseDateByString(String date) {
		return parse(date, PATTERN_DATE);
	}
}
