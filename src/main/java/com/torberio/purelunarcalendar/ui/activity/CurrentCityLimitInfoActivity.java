/*
 * Shows a swipeable month calendar of restriction days for one vehicle, plus a web view with the
 * rule text, and lets the user switch vehicles from a popup. onCreate reads the vehicle id,
 * number, city name and vehicle list from the Intent, moves the pager to today's month and starts
 * the rule request. Page index and year/month convert both ways through (year -
 * LunarCalendar.getMinYear()) * 12 + zero-based month. getTodayMonthIndex, onDateSet,
 * onMenuItemClick and the page listener all use this formula. Picking a vehicle in the popup hands
 * its id to CalendarPagerAdapter, which rebuilds every month page for it.
 */
package com.torberio.purelunarcalendar.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import com.ixvotec.carbrother.activity.AboutActivity;
import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.adapter.PopWindowVehiclesAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.LimitRuleBean;
import com.ixvotec.carbrother.bean.MessageUserVehicleInfoBean;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.widget.ExtendWebView;
import com.jk.chexd.R;
import com.torberio.purelunarcalendar.module.DateFormatter;
import com.torberio.purelunarcalendar.module.LunarCalendar;
import com.torberio.purelunarcalendar.ui.others.CalendarPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

@SuppressLint("NewApi")
public class CurrentCityLimitInfoActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, PopupMenu.OnMenuItemClickListener, View.OnFocusChangeListener {

	/**
	 * Month of the opened screen, 1-based as shown in the title, unlike the zero-based
	 * Calendar.MONTH.
	 */
	public int mMonth;
	public int mYear;

	private LayoutInflater inflater;
	private DateFormatter formatter;

	private ViewPager mPager;
	private CalendarPagerAdapter mPagerAdapter;

	/**
	 * Vehicles from the "vichels" extra. onCreate reads its size without a null check, so the
	 * extra must be present. More than one entry enables the popup.
	 */
	public ArrayList<MessageUserVehicleInfoBean.Carstats> searchList;
	public String cCityName;

	private PopupWindow vPopVehicles;
	private PopWindowVehiclesAdapter vehicleAdapter;
	private ImageView vShadeImage;
	private View imgPreviousMonth;
	private View imgNextMonth;
	/**
	 * Id and number of the shown vehicle; both start from the Intent and are replaced when the
	 * user picks from the popup.
	 */
	public String cid;
	public String cNum;
	private ExtendWebView vWebView;

	/**
	 * Page index of the current month: with minimum year Y, March of year Y+2 (MONTH 2) gives 2 *
	 * 12 + 2 = 26.
	 */
	private int getTodayMonthIndex() {
		Calendar today = Calendar.getInstance();
		int m = (today.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + today.get(Calendar.MONTH);
		return m;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limit_calendar);
		cid = getIntent().getStringExtra("cId");
		cNum = getIntent().getStringExtra("cNum");
		cCityName = getIntent().getStringExtra("cityName");
		searchList = (ArrayList<MessageUserVehicleInfoBean.Carstats>) getIntent().getSerializableExtra("vichels");

		mPager = (ViewPager) findViewById(R.id.pager);

		vShadeImage = (ImageView) findView(R.id.limit_city_shade_image);

		// The adapter is built with the Intent's vehicle id, so the first pages already query that
		// vehicle.
		mPagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), cid);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new simplePageChangeListener());
		mPager.setCurrentItem(getTodayMonthIndex());

		formatter = new DateFormatter(getResources());

		vWebView = (ExtendWebView) findView(R.id.limit_city_webView_layout);
		WebSettings webSettings = vWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added. Months below ten get a leading zero so
		// the title reads year.0M, matching the page listener's format.
		mMonth = c.get(Calendar.MONTH) + 1;
		if (mMonth < 10) {
			setTitles(mYear + ".0" + mMonth + CarBrotherApplication.CurrentCity.plname + "限行");
		} else {
			setTitles(mYear + "." + mMonth + CarBrotherApplication.CurrentCity.plname + "限行");
		}
		// The arrow image marks the title as a vehicle switch only when there is more than one
		// vehicle; the click listener checks the same count.
		if (searchList.size() > 1) {
			setRightImageVisible(true);
		} else {
			setRightImageVisible(false);
		}
		setRightTitleListener(cNum, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchList != null && searchList.size() > 1) {
					show();
				}
			}
		});
		initPopWindow();
		getLimitRulesInfo();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based like the page formula, so the picked month maps
		// straight to its page; the day is ignored.
		int m = (year - LunarCalendar.getMinYear()) * 12 + monthOfYear;
		mPager.setCurrentItem(m);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			LunarCalendar lc = (LunarCalendar) v.getTag();
			formatter.getFullDateInfo(lc);
			Log.i("cell focus", v.getTag().toString());
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case R.id.menuGoto:
			// Inverse of the page formula: index 26 gives year getMinYear() + 2 and month 2, so
			// the dialog opens on the first of that month.
			int year = mPager.getCurrentItem() / 12 + LunarCalendar.getMinYear();
			int month = mPager.getCurrentItem() % 12;
			DatePickerDialog dpd = new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar, this, year, month, 1);
			dpd.getDatePicker().setCalendarViewShown(false);
			dpd.show();
			break;
		case R.id.menuAbout:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		// Unhandled items return false so other handlers may take them.
		default:
			b = false;
		}
		return b;
	}

	public void onCellClick(View v) {
	}

	/**
	 * Keeps the title in step with the shown page by rebuilding year.MM from the position:
	 * position 26 gives (getMinYear() + 2).03.
	 */
	private class simplePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			StringBuilder stb = new StringBuilder();
			stb.append(LunarCalendar.getMinYear() + position / 12);
			stb.append('.');
			int month = position % 12 + 1;
			if (month < 10) {
				stb.append('0');
			}
			stb.append(month);

			setTitles(stb + CarBrotherApplication.CurrentCity.plname + "限行");
		}

	}

	/**
	 * Fetches the rule text and shows it as HTML in the web view; on error the error message is
	 * loaded into the same view. On onDissmiss every activity is finished through
	 * ActivityStackManager and the login screen is opened.
	 */
	public void getLimitRulesInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/message/tc-rule", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url, LimitRuleBean.class, new RequsetBackListener() {
			@Override
			public void onError(Throwable throwable, String error) {
				vWebView.loadDataWithBaseURL(null, error, "text/html", "utf-8", null);
			}

			@Override
			public void onSuccess(Object object) {
				LimitRuleBean bean = (LimitRuleBean) object;
				if (bean != null) {
					if (bean.data != null) {
						if (bean.data != null) {
							String content = bean.data.rule;
							vWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
						}
					}
				}
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(CurrentCityLimitInfoActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the vehicle list popup once; show() fills and opens it each time.
	 */
	private void initPopWindow() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_listview, null);
		ListView listView = (ListView) layout.findViewById(R.id.view_list_id);
		vehicleAdapter = new PopWindowVehiclesAdapter(this);
		listView.setAdapter(vehicleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A pick switches the shown vehicle: the pager adapter rebuilds all month pages
				// for the new id, and the title shows the new number.
				cid = vehicleAdapter.getItem(position).id;
				cNum = vehicleAdapter.getItem(position).number;

				mPagerAdapter.setCarId(cid);

				setRightTitleListener(vehicleAdapter.getItem(position).number);
				vPopVehicles.dismiss();

			}
		});
		// The popup is 300 pixels wide. A background drawable is set so that touches outside it
		// can dismiss it.
		vPopVehicles = new PopupWindow(layout, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
		vPopVehicles.setFocusable(true);
		vPopVehicles.setOutsideTouchable(true);
		vPopVehicles.setBackgroundDrawable(new BitmapDrawable());

		// Dismissal from any cause hides the shade and restores the arrow that show() hid.
		vPopVehicles.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				vShadeImage.setVisibility(View.GONE);
				if (searchList.size() > 1) {
					setRightImageVisible(true);
				} else {
					setRightImageVisible(false);
				}
			}
		});
	}

	/**
	 * Passes the current number along with the list to the adapter. The shade and the hidden arrow
	 * mark the popup as open until the dismiss listener undoes both.
	 */
	private void show() {
		vShadeImage.setVisibility(View.VISIBLE);
		vehicleAdapter.setDataResource(searchList, cNum);
		vPopVehicles.showAsDropDown(getActionBarView(), 0, 0, 5);
		setRightImageVisible(false);
	}

}
