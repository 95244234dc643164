/*
 * Supplies one CalendarPagerFragment per month page and switches all pages to another vehicle id
 * when setCarId is called.
 */
package com.torberio.purelunarcalendar.ui.others;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.torberio.purelunarcalendar.module.LunarCalendar;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {

	private String cid;

	public CalendarPagerAdapter(FragmentManager fm, String carId) {
		super(fm);
		cid = carId;
	}

	@Override
	public Fragment getItem(int position) {
		// An id that is null or empty builds a page without a vehicle id argument.
		return cid != null && !cid.equals("") ? CalendarPagerFragment.create(position, cid) : CalendarPagerFragment.create(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CalendarPagerFragment f = (CalendarPagerFragment) super.instantiateItem(container, position);
		return f;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces all pages to be recreated when the car changes
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Pages run from January of the minimum year through December of the year before the
		// maximum, giving (max - min) * 12 pages.
		int years = LunarCalendar.getMaxYear() - LunarCalendar.getMinYear();

		return years * 12;
	}

	public CalendarPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setCarId(String carId) {
		cid = carId;
		// Together with POSITION_NONE, this makes the pager drop and rebuild its pages, so each
		// page asks for the new id.
		this.notifyDataSetChanged();
	}

}
