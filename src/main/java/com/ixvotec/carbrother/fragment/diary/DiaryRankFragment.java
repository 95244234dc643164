/*
 * Shows twelve percentage figures for the current car for one month, with buttons that step back
 * and forward a month at a time. The view starts on the month before the current one, stored as
 * mInitTime. The forward button is disabled once it returns there, so no later month can be shown.
 * getRank sends token, car id and month to DiaryManager.getRank and writes each returned value
 * with a "%" suffix. Before each month change, initRank sets every figure to "0%" so the previous
 * month's values do not linger while loading or after a failed request.
 */
package com.ixvotec.carbrother.fragment.diary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.bean.RankInfo;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ContentListener;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.List;

public class DiaryRankFragment extends Fragment {

	private TextView vTime, vAllSame, vAllCatogery, vAllMoney, vOilMoney,
			vOilMoneyCatogery, vOilTakeCars, vOilTake, vOilCatogery,
			vOilCars, vOtherSame, vOtherCatogery, vOtherAll;

	private Button vLeftBtn, vRightBtn;

	/**
	 * mInitTime is the latest month that can be shown. mCurrentTime is the month displayed and
	 * requested, in "yyyy-MM" form.
	 */
	private String mInitTime, mCurrentTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The current month set here is overwritten in onCreateView before any request is made.
		mCurrentTime = TimeUtils.getNowTime("yyyy-MM");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already run by now, so this first request uses the previous month. It
		// passes false for isShow, while the buttons pass true.
		getRank(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_diary_paiming,
				container, false);

		vTime = (TextView) rootView.findViewById(R.id.rank_price);
		vLeftBtn = (Button) rootView.findViewById(R.id.tv_time_left);
		vRightBtn = (Button) rootView.findViewById(R.id.tv_time_right);
		vAllSame = (TextView) rootView.findViewById(R.id.same_cae);
		vAllCatogery = (TextView) rootView.findViewById(R.id.all_same_catogery);
		vAllMoney = (TextView) rootView.findViewById(R.id.all_cars);
		vOilMoney = (TextView) rootView.findViewById(R.id.take_oil_same_car);
		vOilMoneyCatogery = (TextView) rootView.findViewById(R.id.all_catogerys);
		vOilTakeCars = (TextView) rootView.findViewById(R.id.oil_cars);
		vOilTake = (TextView) rootView.findViewById(R.id.oil_take);
		vOilCatogery = (TextView) rootView.findViewById(R.id.take_ca);
		vOilCars = (TextView) rootView.findViewById(R.id.take_oil_cars);
		vOtherSame = (TextView) rootView.findViewById(R.id.other_same_car);
		vOtherCatogery = (TextView) rootView.findViewById(R.id.other_catogery);
		vOtherAll = (TextView) rootView.findViewById(R.id.other_cars);

		// getPreDate of the current month, which is both the starting month and the upper bound.
		mInitTime = TimeUtils.getPreDate(TimeUtils.getNowTime("yyyy-MM"));
		mCurrentTime = mInitTime;
		vTime.setText(mCurrentTime);

		vLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentTime = TimeUtils.getPreDate(mCurrentTime);
				vTime.setText(mCurrentTime);
				// Stepping back always leaves a later month to return to, so forward is
				// re-enabled.
				vRightBtn.setEnabled(true);
				initRank();
				getRank(true);
			}
		});

		vRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentTime = TimeUtils.getNextDate(mCurrentTime);
				vTime.setText(mCurrentTime);
				initRank();
				getRank(true);
				// Forward is disabled when compare2Time reports the two months as equal (0).
				// Stepping back re-enables it.
				if (TimeUtils.compare2Time(mCurrentTime, mInitTime, "yyyy-MM") == 0) {
					vRightBtn.setEnabled(false);
				}
			}
		});

		return rootView;
	}

	public void getRank(boolean isShow) {
		// The values are positional, so their order (token, car id, month) must be kept.
		List<String> params = new ArrayList<String>();
		String token = ConfigManager.getUserInfo().getToken();
		params.add(token);
		params.add(ConfigManager.getCarId());
		params.add(mCurrentTime);
		DiaryManager.instance().getRank(getActivity(), isShow, params,
				new ContentListener<ResultInfo<RankInfo>>() {
					@Override
					public void onSuccess(ResultInfo<RankInfo> result) {
						RankInfo info = result.getInfo();
						vAllSame.setText(info.getSameseriesfee() + "%");
						vAllCatogery.setText(info.getSamegradefee() + "%");
						vAllMoney.setText(info.getAllfee() + "%");
						vOilMoney.setText(info.getSameseriesoil() + "%");
						vOilMoneyCatogery.setText(info.getSamegradeoil() + "%");
						vOilTakeCars.setText(info.getAlloil() + "%");
						vOilTake.setText(info.getSameseriesfuel() + "%");
						vOilCatogery.setText(info.getSamegradefuel() + "%");
						vOilCars.setText(info.getAllfuel() + "%");
						vOtherSame.setText(info.getSameseriesother() + "%");
						vOtherCatogery.setText(info.getSamegradeother() + "%");
						vOtherAll.setText(info.getAllother() + "%");
					}

					@Override
					public void onError(Throwable error, String msg) {
						// Empty messages are not shown, and any exception from showing the toast
						// is swallowed inside the callback.
						if (!TextUtils.isEmpty(msg)) {
							try {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
						}
					}
				});
	}

	private void initRank() {
		vAllSame.setText("0%");
		vAllCatogery.setText("0%");
		vAllMoney.setText("0%");
		vOilMoney.setText("0%");
		vOilMoneyCatogery.setText("0%");
		vOilTakeCars.setText("0%");
		vOilTake.setText("0%");
		vOilCatogery.setText("0%");
		vOilCars.setText("0%");
		vOtherSame.setText("0%");
		vOtherCatogery.setText("0%");
		vOtherAll.setText("0%");
	}

	/**
	 * Removes every '-' character and keeps the rest in order, so "12-34-5" becomes "12345". An
	 * empty string gives an empty result.
	 */
	public String filterString(String str) {
		String time = "";
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != '-') {
				time += str.charAt(i);
			}
		}
		return time;
	}
}
