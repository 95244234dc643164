/*
 * Shows a DatePickerDialog, a TimePickerDialog, or one after the other, and writes every pick into
 * one Calendar. The callback gets that Calendar formatted by mode. The Calendar starts at the
 * initial text, or at the current time when none is given or it doesn't parse.
 */
package com.carbrotherlib.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, a time or both and hands back the text. Modes: 0 a date ("yyyy-MM-dd"), 2 a time
 * ("HH:mm"), 3 a date and then a time ("yyyy-MM-dd HH:mm"). It starts at the initial text, read
 * with its pattern, or at now.
 */
public class OFDatePicker {

	/**
	 * Any mode other than MODE_TIME and MODE_DATE_TIME is handled as MODE_DATE by showDate and
	 * format.
	 */
	public static final int MODE_DATE = 0;
	public static final int MODE_TIME = 2;
	public static final int MODE_DATE_TIME = 3;

	public interface DateCallBack {
		void onDateSet(String date);
	}

	private final Context context;
	private final int mode;
	/**
	 * Shared by both dialogs and kept between calls, so showing the picker again starts from the
	 * last pick.
	 */
	private final Calendar calendar = Calendar.getInstance();

	public OFDatePicker(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	public OFDatePicker(Context context, int mode, String initial, String pattern) {
		this(context, mode);
		try {
			// A null initial text or pattern throws a RuntimeException that is caught here,
			// leaving the current time.
			calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(initial));
		} catch (ParseException | RuntimeException e) {
			// not a date in that pattern: start at now
		}
	}

	public void showDate(final DateCallBack callBack) {
		if (mode == MODE_TIME) {
			showTime(callBack);
			return;
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are zero-based like Calendar's, so no shift is needed; the
				// time fields stay as they were.
				calendar.set(year, month, day);
				if (mode == MODE_DATE_TIME) {
					// In date-and-time mode the callback fires only once a time is set; cancelling
					// the time dialog means no callback at all.
					showTime(callBack);
				} else {
					callBack.onDateSet(format());
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showTime(final DateCallBack callBack) {
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				callBack.onDateSet(format());
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
	}

	/** The picked value as text in the mode's format. */
	String format() {
		String pattern = mode == MODE_TIME ? "HH:mm" : mode == MODE_DATE_TIME ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}
}
