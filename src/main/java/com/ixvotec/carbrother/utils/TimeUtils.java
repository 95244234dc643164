/*
 * Formats, shifts and compares dates held as strings, either as pattern text or as epoch
 * milliseconds in decimal. Each method builds its SimpleDateFormat inside the call with
 * Locale.CHINA, so no formatter is shared between threads. Where strings are compared as text, the
 * order only matches time order for zero-padded, fixed-width text written from year down to
 * minute.
 */
package com.ixvotec.carbrother.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show and send them: "yyyy-MM-dd", "yyyy-MM-dd HH:mm" and months "yyyy-MM".
 */
public class TimeUtils {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static String getNowTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** Formats a time given as milliseconds in a string. */
	public static String formatDate(String millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	/** Now plus (or, negative, minus) the number of days, as milliseconds in a string. */
	public static String dateAddAndDelete(int days) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries over month and year ends, so 2026-01-31 plus 1 gives 2026-02-01.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return String.valueOf(calendar.getTimeInMillis());
	}

	/** This month, 0 for January. */
	public static int getNowMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getNowDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** The weekday's name ("星期一") of a date in the given pattern. */
	public static String dayForWeek(String date, String pattern) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
		// WEEK_DAYS, which starts on Sunday.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * True when first is not before second. Type 0 compares the days alone ("yyyy-MM-dd", any time
	 * after it is ignored); any other type compares the whole "yyyy-MM-dd HH:mm" values.
	 */
	public static boolean compareTime(String first, String second, int type) {
		if (type == 0) {
			// Keeps the first 10 characters, so "2026-03-05 21:30" becomes "2026-03-05"; Math.min
			// leaves a shorter string whole instead of throwing.
			first = first.substring(0, Math.min(10, first.length()));
			second = second.substring(0, Math.min(10, second.length()));
		}
		// Text order is time order only when zero-padded: "2026-03-05" sorts after "2026-03-04",
		// but "2026-3-5" would sort after "2026-12-01".
		return first.compareTo(second) >= 0;
	}

	/** -1, 0 or 1 as the first time is before, equal to or after the second, in the pattern. */
	public static int compare2Time(String first, String second, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			return Integer.signum(format.parse(first).compareTo(format.parse(second)));
		} catch (ParseException e) {
			// If either string fails to parse, falls back to plain string order, with equal
			// strings giving 0.
			return first.compareTo(second) < 0 ? -1 : (first.equals(second) ? 0 : 1);
		}
	}

	/** The month ("yyyy-MM") before the given one. */
	public static String getPreDate(String month) {
		return addMonths(month, -1);
	}

	/** The month ("yyyy-MM") after the given one. */
	public static String getNextDate(String month) {
		return addMonths(month, 1);
	}

	private static String addMonths(String month, int months) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(month));
		} catch (ParseException e) {
			// Unparseable text comes back unchanged, so paging through months never throws.
			return month;
		}
		// "2026-01" with -1 gives "2025-12"; parsing leaves the day at 1, so no month-end day is
		// clamped.
		calendar.add(Calendar.MONTH, months);
		return format.format(calendar.getTime());
	}
}
