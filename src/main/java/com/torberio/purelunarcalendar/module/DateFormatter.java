/*
 * Turns a LunarCalendar day into text: the Gregorian fields and the lunar month and day words fill
 * the full_date_info string resource.
 */
package com.torberio.purelunarcalendar.module;

import android.content.res.Resources;

import com.jk.chexd.R;

import java.util.Calendar;

/**
 * Writes a day as its Gregorian date and its Chinese lunar date, for example
 * "2026年12月14日 农历十月廿六".
 */
public class DateFormatter {

	private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
	private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	private final Resources resources;

	public DateFormatter(Resources resources) {
		this.resources = resources;
	}

	public String getFullDateInfo(LunarCalendar date) {
		// Calendar.MONTH counts from 0, hence +1. The leap prefix goes before the month word, and
		// MONTHS is indexed by lunar month minus 1, so 11 gives 冬 and 12 gives 腊.
		return resources.getString(R.string.full_date_info, date.getGregorianDate(Calendar.YEAR),
				date.getGregorianDate(Calendar.MONTH) + 1, date.getGregorianDate(Calendar.DATE),
				(date.isLeapMonth() ? "闰" : "") + MONTHS[date.getLunarMonth() - 1] + "月", lunarDay(date.getLunarDay()));
	}

	/** 1 初一, 10 初十, 11 十一, 20 二十, 21 廿一, 30 三十. */
	static String lunarDay(int day) {
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// The tens word comes from (day-1)/10 and the unit from day%10, with DIGITS[0] for ten: 10
		// gives 初十 and 21 gives 廿一. The rule alone would turn 20 into 十十 and 30 into 廿十, hence the
		// two cases above.
		return DAY_TENS[(day - 1) / 10] + DIGITS[day % 10];
	}
}
