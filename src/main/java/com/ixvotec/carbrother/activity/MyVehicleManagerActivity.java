/*
 * Lists the user's vehicles and keeps the application-wide copy in
 * CarBrotherApplication.userVehicleList in step with each successful response. The list is fetched
 * in onResume rather than onCreate, so it is reloaded each time the screen returns to the front,
 * including after the add screen opened from the right button closes. initView and initData run in
 * onCreate before that first fetch, which matters because the callback uses both the adapter and
 * the warning image.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.adapter.MyCarManagerAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 车辆管理
 */
public class MyVehicleManagerActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private MyCarManagerAdapter vehicleAdapter;
	/**
	 * Warning image shown when there are no vehicles or the request fails.
	 */
	private ImageView vNoDataWarn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMessageUserInfo();
	}

	private void initData() {
		vehicleAdapter = new MyCarManagerAdapter(this);
		listView.setAdapter(vehicleAdapter);
	}

	private void initView() {
		listView = (ListView) findView(R.id.common_list);
		vNoDataWarn = (ImageView) findView(R.id.common_ImageView);

		setTitles(R.string.love_vehicle_manager);
		setLeftVisible(true);
		setRightVisible(false);
	}

	private void setListener() {
		setRightImageButtonParams(85, 85);
		// The add icon opens AddOrEditVehicleInfoActivity with isAdd true and no vehicle data.
		setRightListener(R.drawable.add_icon_common, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyVehicleManagerActivity.this, AddOrEditVehicleInfoActivity.class);
				intent.putExtra("isAdd", true);
				startActivity(intent);
			}
		});
	}

	public void setTabButtonChose(int tabNum) {
		clearAllChose();
	}

	private void clearAllChose() {
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * 4.登录后，初始化用户所有车辆信息
	 */
	public void getMessageUserInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Same path key as the single-vehicle requests, but with an empty value in place of a
		// vehicle id.
		params.put("/user/car", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url, UserVehicleListBean.class, new RequsetBackListener() {
			@Override
			public void onSuccess(Object object) {
				ShowUtils.hideLoadingDialog(MyVehicleManagerActivity.this);

				UserVehicleListBean bean = (UserVehicleListBean) object;
				// Every result replaces the application-wide vehicle list; an empty or null list
				// empties the rows and shows the warning image.
				CarBrotherApplication.userVehicleList = bean;
				if (bean.data != null && bean.data.size() > 0) {
					vehicleAdapter.setDataResource(bean.data);
					vNoDataWarn.setVisibility(View.GONE);
				} else {
					vehicleAdapter.setDataResource(new ArrayList<UserVehicleListBean.VehicleBean>());
					vNoDataWarn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				// A failure shows the warning image but keeps whatever rows and application-wide
				// list the last success left.
				vNoDataWarn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDissmiss(Object object) {
				// On onDissmiss all activities tracked by ActivityStackManager are finished and
				// the login screen is opened.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(MyVehicleManagerActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
}
