/*
 * Checks the library's rules under Robolectric with the plain Application class. OFJsonUtil must
 * fill nested beans and lists and give null for a body that is not JSON, and OFDatePicker's modes
 * must return text in their own formats. DateFormatter must give known lunar dates, and
 * EfficientAdapter must count a null list as empty. The picker test drives real dialogs and
 * confirms each through its positive button.
 */
package com.carbrotherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.carbrotherlib.util.OFJsonUtil;
import com.carbrotherlib.widget.OFDatePicker;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.torberio.purelunarcalendar.module.DateFormatter;
import com.torberio.purelunarcalendar.module.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.valsalor.EfficientAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The maker's library and the lunar module: JSON beans, picker output, lunar dates, adapter data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryRulesTest {

	@Test
	public void jsonFillsInnerClassBeansAndListsOrGivesNull() {
		UserVehicleListBean bean = OFJsonUtil.getObjectFromJson("{\"code\":200,\"msg\":\"ok\",\"data\":"
				+ "[{\"carid\":\"7\",\"carnumber\":\"京A12345\",\"brand\":{\"code\":\"3\",\"name\":\"奥迪\"}}]}",
				UserVehicleListBean.class);
		assertEquals(200, bean.code);
		assertEquals("京A12345", bean.data.get(0).carnumber);
		assertEquals("奥迪", bean.data.get(0).brand.name);
		// An HTML error page must give null rather than an exception.
		assertNull(OFJsonUtil.getObjectFromJson("<html>502</html>", UserVehicleListBean.class));
	}

	/**
	 * A field, because the lambda below cannot assign a local variable.
	 */
	private String picked;

	@Test
	public void datePickerModesGiveTheirFormats() {
		OFDatePicker.DateCallBack keep = date -> picked = date;
		// Mode 0 opens a date dialog preset from the text; confirming it unchanged must give the
		// same text back.
		new OFDatePicker(RuntimeEnvironment.getApplication(), 0, "2026-03-05", "yyyy-MM-dd").showDate(keep);
		confirm(DatePickerDialog.class);
		assertEquals("2026-03-05", picked);
		new OFDatePicker(RuntimeEnvironment.getApplication(), 2, "21:30", "HH:mm").showDate(keep);
		confirm(TimePickerDialog.class);
		assertEquals("21:30", picked);
		// Mode 3 shows a date dialog and then a time dialog, and its result drops the seconds of
		// the given text.
		new OFDatePicker(RuntimeEnvironment.getApplication(), 3, "2026-03-05 07:08:09", "yyyy-MM-dd HH:mm:ss").showDate(keep);
		confirm(DatePickerDialog.class);
		confirm(TimePickerDialog.class);
		assertEquals("2026-03-05 07:08", picked);
	}

	private static void confirm(Class<?> type) {
		// Both picker dialogs extend android.app.AlertDialog, so one cast serves either, and the
		// class check tells which one opened.
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(type, dialog.getClass());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work the click queued, so the callback has set picked before the
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void knownDaysHaveTheirLunarDates() {
		DateFormatter formatter = new DateFormatter(RuntimeEnvironment.getApplication().getResources());
		// Covers the first day of a lunar year, a mid-year day, a day in 2020's leap fourth month
		// and a day in the twelfth month.
		assertEquals("2024年2月10日 农历正月初一", formatter.getFullDateInfo(day(2024, 2, 10)));
		assertEquals("2023年6月22日 农历五月初五", formatter.getFullDateInfo(day(2023, 6, 22)));
		assertEquals("2020年5月23日 农历闰四月初一", formatter.getFullDateInfo(day(2020, 5, 23)));
		assertEquals("2025年1月28日 农历腊月廿九", formatter.getFullDateInfo(day(2025, 1, 28)));
	}

	private static LunarCalendar day(int year, int month, int date) {
		Calendar c = Calendar.getInstance();
		// Calendar months count from 0. Noon keeps the instant away from both ends of the day.
		c.set(year, month - 1, date, 12, 0, 0);
		return new LunarCalendar(c.getTimeInMillis());
	}

	@Test
	public void adapterTreatsANullListAsEmpty() {
		EfficientAdapter<String> adapter = new EfficientAdapter<String>(RuntimeEnvironment.getApplication(), null) {
			protected int getItemLayout() {
				return android.R.layout.simple_list_item_1;
			}

			protected void initView(View v) {
			}

			protected void bindView(View v, String data, int position) {
			}
		};
		assertEquals(0, adapter.getCount());
		List<String> rows = new ArrayList<String>();
		rows.add("a");
		adapter.setDataSource(rows);
		assertEquals(1, adapter.getCount());
		assertEquals("a", adapter.getItem(0));
	}
}
