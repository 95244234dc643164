/*
 * Shows one month of the restriction calendar as a six-by-seven table of day cells, for a page
 * index and an optional vehicle id. create stores both in the arguments, and onCreate turns the
 * index into a year and month. onCreateView returns an empty table that the response callback
 * later fills through CalendarTableCellProvider. Cells are marked as restricted only when the
 * request succeeds; on error the grid is built without any marked days.
 */
package com.torberio.purelunarcalendar.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.bean.LimitDateBean;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.torberio.purelunarcalendar.module.LunarCalendar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CalendarPagerFragment extends Fragment {

	public static final String ARG_PAGE = "page";
	public static final String ARG_CID = "cid";
	private String cid;
	public TableLayout tableView;
	private CalendarTableCellProvider cellProvider;

	private View cellView;

	private int mMonthIndex;
	private String mCurrentMonth;
	private String mCurrentYear;
	private TableRow tableRow;

	/**
	 * Passed through the arguments so that onCreate can read them again whenever the state pager
	 * adapter recreates the page.
	 */
	public static CalendarPagerFragment create(int monthIndex, String cid) {
		CalendarPagerFragment fragment = new CalendarPagerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, monthIndex);
		args.putSerializable(ARG_CID, cid);
		fragment.setArguments(args);
		return fragment;
	}

	public static CalendarPagerFragment create(int monthIndex) {
		CalendarPagerFragment fragment = new CalendarPagerFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, monthIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMonthIndex = getArguments().getInt(ARG_PAGE);
		cid = getArguments().getString(ARG_CID);
		// Index 26 gives year getMinYear() + 2 and month 26 % 12 + 1 = 3.
		mCurrentYear = String.valueOf(mMonthIndex / 12 + LunarCalendar.getMinYear());
		int temp = mMonthIndex % 12 + 1;
		if (temp != 0) {
			mCurrentMonth = String.valueOf(mMonthIndex % 12 + 1);
		} else {
			mCurrentMonth = String.valueOf(12);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tableView = (TableLayout) inflater.inflate(R.layout.view_calendar_table, container, false);

		cellProvider = new CalendarTableCellProvider(getResources(), mMonthIndex);
		// Pads to two digits for the yyyy-MM query. The length check keeps a second onCreateView
		// on the same fragment from padding again.
		if (mCurrentMonth.length() == 1) {
			mCurrentMonth = "0" + mCurrentMonth;
		}
		getLimitDateInfo(inflater, container, cid, mCurrentYear + "-" + mCurrentMonth);

		return tableView;
	}

	public void getLimitDateInfo(final LayoutInflater inflater, final ViewGroup container, String cid, String month) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/message/tc-calendar", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		// The month and id are appended as query parameters after the URL built from the path key.
		url = url + "?month=" + month + "&cid=" + cid;
		System.out.println("TEST:" + url);
		DiaryManager.instance().getRespondInfo(getActivity(), true, url, LimitDateBean.class, new RequsetBackListener() {

			@Override
			public void onError(Throwable throwable, String error) {
				// Without server data the grid is built with a null list, so no day is marked as
				// restricted. Cell index row * 7 + column runs from 0 to 41; for example, row 2,
				// column 3 is 17.
				for (int row = 0; row < 6; row++) {
					tableRow = new TableRow(tableView.getContext());
					for (int column = 0; column < 7; column++) {
						cellView = cellProvider.getView(row * 7 + column, inflater, tableRow, null);
						// The container's context is the hosting activity, which must implement
						// View.OnFocusChangeListener or this cast throws.
						cellView.setOnFocusChangeListener((View.OnFocusChangeListener) container.getContext());
						tableRow.addView(cellView);
					}
					tableView.addView(tableRow);
				}

				tableView.invalidate();
			}

			@Override
			public void onSuccess(Object object) {
				LimitDateBean bean = (LimitDateBean) object;
				if (bean != null) {
					if (bean.data != null) {
						if (bean.data != null) {
							ArrayList<LimitDateBean.LimitDate> content = bean.data;
							ArrayList<String> dates = new ArrayList<String>();
							int size = content.size();
							for (int i = 0; i < size; i++) {
								// Only entries whose limit is "1" are kept.
								// CalendarTableCellProvider.isLimitDays later cuts their date
								// strings at fixed positions for year, month and day, so the
								// server format must match.
								if (content.get(i).limit.equals("1")) {
									dates.add(content.get(i).date);
								}
							}

							for (int row = 0; row < 6; row++) {
								tableRow = new TableRow(tableView.getContext());
								for (int column = 0; column < 7; column++) {
									cellView = cellProvider.getView(row * 7 + column, inflater, tableRow, dates);
									cellView.setOnFocusChangeListener((View.OnFocusChangeListener) container.getContext());
									tableRow.addView(cellView);

								}
								tableView.addView(tableRow);
							}
							tableView.invalidate();
						}
					}
				}
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				// The page may already be gone from the pager, so its table's screen opens login.
				intent.setClass(tableView.getContext(), LoginActivity.class);
				tableView.getContext().startActivity(intent);
			}
		});

	}

}
