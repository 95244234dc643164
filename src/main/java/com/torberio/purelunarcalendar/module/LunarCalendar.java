/*
 * Holds one instant as two calendars, both set once in the constructor from the same milliseconds:
 * a java.util.Calendar for the Gregorian fields and ICU's ChineseCalendar for the lunar month,
 * leap flag and day. Nothing changes them afterwards, so every getter reads the same fixed day.
 */
package com.torberio.purelunarcalendar.module;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * One day, in the Gregorian calendar and the Chinese lunar calendar (converted by the platform's
 * ICU ChineseCalendar). The calendar screens page through the years getMinYear() up to, not
 * including, getMaxYear().
 */
public class LunarCalendar {

	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2100;

	private final Calendar gregorian = Calendar.getInstance();
	private final ChineseCalendar lunar = new ChineseCalendar();

	public LunarCalendar(long millis) {
		gregorian.setTimeInMillis(millis);
		lunar.setTime(new Date(millis));
	}

	public static int getMinYear() {
		return MIN_YEAR;
	}

	/** The first year after the calendar's range (exclusive). */
	public static int getMaxYear() {
		return MAX_YEAR;
	}

	/** A Gregorian field (Calendar.YEAR, Calendar.MONTH from 0, Calendar.DATE, ...). */
	public int getGregorianDate(int field) {
		return gregorian.get(field);
	}

	/** The lunar month, 1 to 12. */
	public int getLunarMonth() {
		// ICU counts months from 0, hence +1. A leap month keeps the number of the month it
		// follows and sets IS_LEAP_MONTH, so 闰四月 is month 4 with isLeapMonth() true.
		return lunar.get(ChineseCalendar.MONTH) + 1;
	}

	public boolean isLeapMonth() {
		return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/** The lunar day of the month, 1 to 30. */
	public int getLunarDay() {
		return lunar.get(ChineseCalendar.DAY_OF_MONTH);
	}

	public boolean isToday() {
		Calendar now = Calendar.getInstance();
		// Both the year and the day of year must match; the day of year alone would also match the
		// same date in another year.
		return now.get(Calendar.YEAR) == gregorian.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == gregorian.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	public String toString() {
		// For example "2020-05-23 lunar leap 04-01".
		return String.format("%04d-%02d-%02d lunar %s%02d-%02d", gregorian.get(Calendar.YEAR),
				gregorian.get(Calendar.MONTH) + 1, gregorian.get(Calendar.DATE), isLeapMonth() ? "leap " : "",
				getLunarMonth(), getLunarDay());
	}
}
