/*
 * Shows one month's car expense statistics split into six categories, each with an amount, a
 * percentage bar and a label, plus a total and a pie chart. The month is held as "yyyy-MM" text in
 * vData; every load, month step and detail launch reads that text. getCarsLog runs on each resume
 * and each month change, sends the request through DiaryManager, and its success callback rebuilds
 * four parallel lists (values, titles, colors, icons). The pie listener registered on the host
 * activity reuses those lists later. Tapping a category row opens DeailActivity with a type code
 * and the shown month.
 */
package com.ixvotec.carbrother.fragment.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.activity.diary.DeailActivity;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CarsLogInfo;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ContentListener;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.ixvotec.carbrother.utils.UIUtil;
import com.ixvotec.carbrother.widget.PieChart;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.List;

public class DiaryStatisticFragment extends Fragment implements OnClickListener {
	private HomesActivity activity;
	private TextView vTotalPrice, vData;
	private RelativeLayout vJizhangRel, vAddOilRel, vRepailRel,
			vBeautifulRel, vBuyRel, vBaoXianRel;
	private ProgressBar vJizhangPrecent, vAddOilPrecent, vRepairPrecent,
			vBeatufulPrecent, vBuyPrecent, vBaoxianPrecent;
	private PieChart vPie;
	/**
	 * Sum of all six amounts from the last successful load; the pie receives it truncated to long,
	 * so 350.5 becomes 350.
	 */
	private double total;
	/**
	 * Container shown in list mode instead of the pie. The two are toggled so that exactly one is
	 * GONE at a time.
	 */
	private LinearLayout vCow;
	private Button vTimeleft, vTimeright;
	/**
	 * colors, values, titles and icons run in parallel: index i of each describes the same pie
	 * slice. They are always cleared and refilled together.
	 */
	private List<Integer> colors;
	private List<Float> values;
	private List<String> titles;
	private List<Integer> icons;
	private TextView vJizhangPrice, vJizhangTxt, vAddOilPrice, vAddOilTxt,
			vRepairPrice, vRepairTxt, vBeatufulPrice, vBeatufulTxt, vBuyPrice,
			vBuyTxt, vBaoxianPrice, vBaoxianTxt;

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a HomesActivity. The lists are created here so they
		// exist before onCreateView or any network callback uses them.
		this.activity = (HomesActivity) activity;
		colors = new ArrayList<Integer>();
		values = new ArrayList<Float>();
		titles = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_diayr_tongji,
				container, false);
		vTotalPrice = (TextView) rootView.findViewById(R.id.price);
		vData = (TextView) rootView.findViewById(R.id.date);

		vJizhangTxt = (TextView) rootView.findViewById(R.id.jizhang_txt);
		vJizhangPrice = (TextView) rootView.findViewById(R.id.jizhang_price);
		vJizhangPrecent = (ProgressBar) rootView
				.findViewById(R.id.jizhang_precent);
		vAddOilTxt = (TextView) rootView.findViewById(R.id.add_oil_txt);
		vAddOilPrice = (TextView) rootView.findViewById(R.id.add_oil_price);
		vAddOilPrecent = (ProgressBar) rootView
				.findViewById(R.id.add_oil_precent);
		vRepairTxt = (TextView) rootView.findViewById(R.id.repair_txt);
		vRepairPrice = (TextView) rootView.findViewById(R.id.repair_price);
		vRepairPrecent = (ProgressBar) rootView
				.findViewById(R.id.repair_precent);
		vBeatufulTxt = (TextView) rootView.findViewById(R.id.beatuful_txt);
		vBeatufulPrice = (TextView) rootView.findViewById(R.id.beatuful_price);
		vBeatufulPrecent = (ProgressBar) rootView
				.findViewById(R.id.beatuful_precent);
		vBuyTxt = (TextView) rootView.findViewById(R.id.buy_txt);
		vBuyPrice = (TextView) rootView.findViewById(R.id.buy_price);
		vBuyPrecent = (ProgressBar) rootView.findViewById(R.id.buy_precent);
		vBaoxianTxt = (TextView) rootView.findViewById(R.id.baoxian_txt);
		vBaoxianPrice = (TextView) rootView.findViewById(R.id.baoxian_price);
		vBaoxianPrecent = (ProgressBar) rootView
				.findViewById(R.id.baoxian_precent);

		vJizhangRel = (RelativeLayout) rootView
				.findViewById(R.id.jizhang_layout);
		vJizhangRel.setOnClickListener(this);
		vAddOilRel = (RelativeLayout) rootView
				.findViewById(R.id.add_oil_layout);
		vAddOilRel.setOnClickListener(this);
		vRepailRel = (RelativeLayout) rootView.findViewById(R.id.repair_layout);
		vRepailRel.setOnClickListener(this);
		vBeautifulRel = (RelativeLayout) rootView
				.findViewById(R.id.beatuful_layout);
		vBeautifulRel.setOnClickListener(this);
		vBuyRel = (RelativeLayout) rootView.findViewById(R.id.buy_layout);
		vBuyRel.setOnClickListener(this);
		vBaoXianRel = (RelativeLayout) rootView
				.findViewById(R.id.baoxian_layout);
		vBaoXianRel.setOnClickListener(this);

		vPie = (PieChart) rootView.findViewById(R.id.pie);
		vCow = (LinearLayout) rootView.findViewById(R.id.cow);
		vTimeleft = (Button) rootView.findViewById(R.id.tv_time_left);
		vTimeright = (Button) rootView.findViewById(R.id.tv_time_right);

		// Starts on the current month; the month buttons and getCarsLog parse this text, so it
		// must stay in "yyyy-MM" form.
		vData.setText(TimeUtils.getNowTime("yyyy-MM"));

		activity.setInitStatisticStatus();

		// Must run after all views are found, because the listeners reference vPie, vCow, vData
		// and the month buttons.
		setListener();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including on return from DeailActivity, so the figures follow
		// the current month text.
		getCarsLog();
	}

	private void setListener() {
		activity.setPieListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vPie.setVisibility(View.VISIBLE);
				vCow.setVisibility(View.GONE);
				activity.setTab(BaseActivity.PicType.PIE);
				// values is created in onAttach, so in practice only the size check matters. An
				// empty list means the last load had no data or no amount of 1 or more, and the
				// pie is hidden but keeps its space.
				if (values != null && values.size() > 0) {
					vPie.setValues(values, colors, titles, icons, (long) total);
				} else {
					vPie.setVisibility(View.INVISIBLE);
				}
			}
		});

		activity.setCowListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vPie.setVisibility(View.GONE);
				vCow.setVisibility(View.VISIBLE);
				activity.setTab(BaseActivity.PicType.LIST);
			}
		});

		vTimeleft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping back always leaves at least one later month, so the forward button is
				// re-enabled.
				vTimeright.setEnabled(true);
				vData.setText(TimeUtils.getPreDate(vData.getText().toString()));
				getCarsLog();
			}
		});
		vTimeright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vData.setText(TimeUtils.getNextDate(vData.getText().toString()));
				// The request uses the new month text set just above. The button is then disabled
				// once that text equals the current month, compared in "yyyy-MM" format.
				getCarsLog();
				// no navigating past the current month
				if (TimeUtils.compare2Time(vData.getText().toString(),
						TimeUtils.getNowTime("yyyy-MM"), "yyyy-MM") == 0) {
					vTimeright.setEnabled(false);
				}
			}
		});
	}

	/**
	 * The request parameters are, in order: the user token, the car id, and the shown month passed
	 * twice. Only the first entry of the reply list is used.
	 */
	public void getCarsLog() {
		List<String> params = new ArrayList<String>();
		String token = ConfigManager.getUserInfo().getToken();
		params.add(token);
		params.add(ConfigManager.getCarId());
		params.add(vData.getText().toString());
		params.add(vData.getText().toString());
		DiaryManager.instance().getcarsLogInfo(activity, params,
				new ContentListener<ResultInfo<CarsLogInfo>>() {

					@Override
					public void onSuccess(ResultInfo<CarsLogInfo> result) {
						// A fragment left before the reply came has no resources to draw with.
						if (isAdded() && result != null && result.getListInfo() != null
								&& result.getListInfo().size() > 0) {
							// The lists are cleared before refilling so that slices from an
							// earlier month never mix with this one.
							values.clear();
							titles.clear();
							colors.clear();
							icons.clear();
							CarsLogInfo info = result.getListInfo().get(0);
							vJizhangPrice.setText("￥" + info.getCharge());
							// A category becomes a pie slice only if its integer part is above
							// zero. So "0.5" is left out of the chart but still counted in total.
							// Each amount and percent string must parse as a number, because
							// parseDouble throws otherwise.
							if ((int) Double.parseDouble(info.getCharge()) > 0) {
								values.add(Float.parseFloat(info.getCharge()));
								// getResources() needs the fragment to still be attached, as checked
								// above.
								titles.add(getResources().getString(
										R.string.jizhang_pirnt,
										info.getChargepercent() + "%"));
								colors.add(Color.argb(0xFF, 0x41, 0xBA, 0xE7));
								icons.add(R.drawable.jizhang_nomal);
							}
							// Progress takes the integer part of the percent string, so "37.8"
							// shows as 37 while the label keeps "37.8%".
							vJizhangPrecent.setProgress((int) Double
									.parseDouble(info.getChargepercent()));
							vJizhangTxt.setText(getResources().getString(
									R.string.jizhang_pirnt,
									info.getChargepercent() + "%"));

							// The remaining five categories repeat the same steps: show the
							// amount, add a slice if the amount is at least 1, then set the bar
							// and the label. Slices are appended in a fixed order (charge, refuel,
							// maintenance, brushup, insurance, accident), so their index follows
							// that order.
							vAddOilPrice.setText("￥" + info.getRefuel());
							if ((int) Double.parseDouble(info.getRefuel()) > 0) {
								values.add(Float.parseFloat(info.getRefuel()));
								titles.add(getResources().getString(
										R.string.add_oil_pirnt,
										info.getRefuelpercent() + "%"));
								colors.add(Color.argb(0xFF, 0xF5, 0xC1, 0x34));
								icons.add(R.drawable.add_oil_nomal);
							}
							vAddOilPrecent.setProgress((int) Double
									.parseDouble(info.getRefuelpercent()));
							vAddOilTxt.setText(getResources().getString(
									R.string.add_oil_pirnt,
									info.getRefuelpercent() + "%"));
							vRepairPrice.setText("￥" + info.getMaintenance());
							if ((int) Double.parseDouble(info.getMaintenance()) > 0) {
								values.add(Float.parseFloat(info
										.getMaintenance()));
								titles.add(getResources().getString(
										R.string.repair_pirnt,
										info.getMaintenancepercent() + "%"));
								colors.add(Color.argb(0xFF, 0xFF, 0x88, 0x64));
								icons.add(R.drawable.repair_nomal);
							}
							vRepairPrecent.setProgress((int) Double
									.parseDouble(info.getMaintenancepercent()));
							vRepairTxt.setText(getResources().getString(
									R.string.repair_pirnt,
									info.getMaintenancepercent() + "%"));
							vBeatufulPrice.setText("￥" + info.getBrushup());
							if ((int) Double.parseDouble(info.getBrushup()) > 0) {
								values.add(Float
										.parseFloat(info.getBrushup()));
								titles.add(getResources().getString(
										R.string.beauful_pirnt,
										info.getBrushuppercent() + "%"));
								colors.add(Color.argb(0xFF, 0x59, 0xD9, 0xBF));
								icons.add(R.drawable.beatufl_nomal);
							}
							vBeatufulPrecent.setProgress((int) Double
									.parseDouble(info.getBrushuppercent()));
							vBeatufulTxt.setText(getResources().getString(
									R.string.beauful_pirnt,
									info.getBrushuppercent() + "%"));
							vBuyPrice.setText("￥" + info.getInsurance());
							if ((int) Double.parseDouble(info.getInsurance()) > 0) {
								values.add(Float
										.parseFloat(info.getInsurance()));
								titles.add(getResources().getString(
										R.string.buy_pirnt,
										info.getInsurancepercent() + "%"));
								colors.add(Color.argb(0xFF, 0xFC, 0x8E, 0x35));
								icons.add(R.drawable.buy_nomal);
							}
							vBuyPrecent.setProgress((int) Double
									.parseDouble(info.getInsurancepercent()));
							vBuyTxt.setText(getResources().getString(
									R.string.buy_pirnt,
									info.getInsurancepercent() + "%"));
							vBaoxianPrice.setText("￥" + info.getAccident());
							if ((int) Double.parseDouble(info.getAccident()) > 0) {
								values.add(Float
										.parseFloat(info.getAccident()));
								titles.add(getResources().getString(
										R.string.baoxian_pirnt,
										info.getAccidentpercent() + "%"));
								colors.add(Color.argb(0xFF, 0x89, 0xD3, 0x64));
								icons.add(R.drawable.baoxian_nomal);
							}
							vBaoxianPrecent.setProgress((int) Double
									.parseDouble(info.getAccidentpercent()));
							vBaoxianTxt.setText(getResources().getString(
									R.string.baoxian_pirnt,
									info.getAccidentpercent() + "%"));
							// For example, charge "100", refuel "250.5" and the rest "0" give
							// total 350.5. The text then shows "￥350.5", and values holds [100.0,
							// 250.5].
							total = Double.parseDouble(info.getRefuel())
									+ Double.parseDouble(info.getCharge())
									+ Double.parseDouble(info.getMaintenance())
									+ Double.parseDouble(info.getBrushup())
									+ Double.parseDouble(info.getInsurance())
									+ Double.parseDouble(info.getAccident());
							vTotalPrice.setText("￥" + total);
							// GONE means list mode, set by the cow listener, so the pie is left
							// alone there. It is redrawn when there are slices and made INVISIBLE
							// when there are none; the pie listener draws it later from the same
							// lists.
							if (vPie.getVisibility() != View.GONE
									&& values.size() > 0) {
								vPie.setVisibility(View.VISIBLE);
								vPie.setValues(values, colors, titles, icons,
										(long) total);
							} else if (vPie.getVisibility() != View.GONE) {
								vPie.setVisibility(View.INVISIBLE);
							}

						} else {
							// Runs for a null result, a null list or an empty list. Clearing the
							// lists here makes a later tap on the pie tab hide the chart instead
							// of drawing stale data.
							values.clear();
							titles.clear();
							colors.clear();
							icons.clear();
							vJizhangPrice.setText("￥" + 0);
							vJizhangPrecent.setProgress(0);
							// The label is filled with the literal 0.0 + "%", giving "0.0%" to
							// match the shape of the server percent text.
							vJizhangTxt.setText(getResources().getString(
									R.string.jizhang_pirnt, 0.0 + "%"));

							vAddOilPrice.setText("￥" + 0);
							vAddOilPrecent.setProgress(0);
							vAddOilTxt.setText(getResources().getString(
									R.string.add_oil_pirnt, 0.0 + "%"));
							vRepairPrice.setText("￥" + 0);
							vRepairPrecent.setProgress(0);
							vRepairTxt.setText(getResources().getString(
									R.string.repair_pirnt, 0.0 + "%"));
							vBeatufulPrice.setText("￥" + 0);
							vBeatufulPrecent.setProgress(0);
							vBeatufulTxt.setText(getResources().getString(
									R.string.beauful_pirnt, 0.0 + "%"));
							vBuyPrice.setText("￥" + 0);
							vBuyPrecent.setProgress(0);
							vBuyTxt.setText(getResources().getString(
									R.string.buy_pirnt, 0.0 + "%"));
							vBaoxianPrice.setText("￥" + 0);
							vBaoxianPrecent.setProgress(0);
							vBaoxianTxt.setText(getResources().getString(
									R.string.baoxian_pirnt, 0.0 + "%"));
							vTotalPrice.setText("￥" + 0);
							// Only a visible pie is hidden; a GONE pie stays GONE so list mode is
							// not disturbed.
							if (vPie.getVisibility() == View.VISIBLE) {
								vPie.setVisibility(View.INVISIBLE);
							}
						}
					}

					@Override
					public void onError(Throwable error, String msg) {
						// Only the message is shown; the figures from the previous load stay on
						// screen.
						UIUtil.showShortMessage(msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the six category rows register this listener, so each click sets one type code from
		// "1" to "6". The default branch is not reached by them.
		switch (v.getId()) {
		case R.id.jizhang_layout:
			intent.putExtra("type", "2");
			break;
		case R.id.add_oil_layout:
			intent.putExtra("type", "1");
			break;
		case R.id.repair_layout:
			intent.putExtra("type", "3");
			break;
		case R.id.beatuful_layout:
			intent.putExtra("type", "4");
			break;
		case R.id.buy_layout:
			intent.putExtra("type", "5");
			break;
		case R.id.baoxian_layout:
			intent.putExtra("type", "6");
			break;

		default:
			break;
		}
		// Passes the month on screen so the detail view covers the same period as these
		// statistics.
		intent.putExtra("date", vData.getText().toString());
		intent.setClass(activity, DeailActivity.class);
		startActivity(intent);
	}
}
