package com.torberio.purelunarcalendar.ui.others;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.chexd.R;
import com.torberio.purelunarcalendar.module.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarTableCellProvider {

	private long firstDayMillis = 0;

	public CalendarTableCellProvider(Resources resources, int monthIndex) {
		// Same month index encoding as the pager. Month is zero-based for GregorianCalendar.
		int year = LunarCalendar.getMinYear() + monthIndex / 12;
		int month = monthIndex % 12;

		Calendar date = new GregorianCalendar(year, month, 1);

		// Move back to the Sunday that starts the first week of the month
		int shift = 0;
		if (date.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			// SUNDAY is 1, so a month starting on Wednesday (4) gives a shift of -3.
			shift = Calendar.SUNDAY - date.get(Calendar.DAY_OF_WEEK);
		}
		date.add(Calendar.DATE, shift);

		// Start of cell 0. Each later cell adds whole days to this value.
		this.firstDayMillis = date.getTimeInMillis();
	}

	/**
	 * 
	 * @param cellCount
	 *            current cell index on grid
	 * @param inflater
	 *            LayoutInflater instance
	 * @param container
	 *            current month grid parent
	 * @return cell view for current index
	 */
	@SuppressWarnings("deprecation")
	public View getView(int cellCount, LayoutInflater inflater, ViewGroup container, ArrayList<String> mLimitDays) {

		// Whole calendar days are added, so a day that daylight saving time makes 23 or 25 hours
		// long still moves the cell to the next midnight.
		Calendar cellDay = Calendar.getInstance();
		cellDay.setTimeInMillis(this.firstDayMillis);
		cellDay.add(Calendar.DATE, cellCount);
		LunarCalendar date = new LunarCalendar(cellDay.getTimeInMillis());

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_calendar_day_cell, container, false);
		TextView txtCellGregorian = (TextView) rootView.findViewById(R.id.txtCellGregorian);
		 RelativeLayout dayLayout=(RelativeLayout) rootView.findViewById(R.id.limit_day_layout); 

		int day = date.getGregorianDate(Calendar.DATE);

		// In row one, a day above 7 belongs to the previous month. From cell 8 on, a day below
		// cellCount - 13 belongs to the next month. For example, cell 35 showing day 2 is out of
		// range because 2 < 22. Days inside the month never fall below cellCount - 5.
		boolean isOutOfRange = (cellCount < 7 && day > 7) || (cellCount > 7 && day < (cellCount - 7 - 6));
		txtCellGregorian.setText(String.valueOf(day));

		Resources resources = container.getResources();
		if (isOutOfRange) {
			// out of range
			rootView.setBackgroundResource(R.drawable.shape_calendar_cell_outrange);
			dayLayout.setBackgroundColor(resources.getColor(R.color.gray_white));
			txtCellGregorian.setTextColor(resources.getColor(R.color.gray));
		} else {
			// mLimitDays 保存当月限行日期列表，提供日历判断限行。
			if (isLimitDays(date, mLimitDays)) {
				// Day in limit
				txtCellGregorian.setTextColor(resources.getColor(R.color.red));
				dayLayout.setBackgroundResource(R.drawable.limit_press);
			} else {
				// Day in common.
				txtCellGregorian.setTextColor(resources.getColor(R.color.black));
				dayLayout.setBackgroundResource(R.drawable.limit_common);
			}

			if (date.isToday()) {
				// In current day
				ImageView imgCellHint = (ImageView) rootView.findViewById(R.id.imgCellHint);				
				imgCellHint.setVisibility(View.VISIBLE);
			}
		}

		// CurrentCityLimitInfoActivity.onFocusChange reads this tag back as a LunarCalendar.
		rootView.setTag(date);

		return rootView;
	}

	/**
	 * Returns false for a null list. Each entry must be "yyyy-MM-dd". Shorter or non-numeric
	 * strings throw.
	 */
	public boolean isLimitDays(LunarCalendar date, ArrayList<String> limitDays) {
		boolean islimitday = false;
		
		int day = date.getGregorianDate(Calendar.DATE);
		int month = date.getGregorianDate(Calendar.MONTH);
		int year = date.getGregorianDate(Calendar.YEAR);
		if (limitDays != null) {
			for (int i = 0, length = limitDays.size(); i < length; i++) {
				String limitDate = limitDays.get(i);
				int tempYear = Integer.valueOf((String)limitDate.subSequence(0, 4));
				int tempMonth = Integer.valueOf((String)limitDate.subSequence(5, 7));
				int tempDay = Integer.valueOf((String)limitDate.subSequence(8, 10));
				// Calendar.MONTH is zero-based and the string month is one-based, hence the + 1.
				if (day == tempDay && ((month + 1) == tempMonth) && (year == tempYear)) {
					islimitday = true;
				}
			}
		}
		return islimitday;
	}
}
