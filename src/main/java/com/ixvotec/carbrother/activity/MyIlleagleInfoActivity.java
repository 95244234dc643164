/*
 * Shows the signed-in user's vehicles with their violation summary in one list. When there is
 * exactly one vehicle, it also shows that vehicle's violation records in a second list. onCreate
 * binds the views, creates both adapters empty, then requests the summary with force=1; the
 * refresh button and a result with request code 230 repeat that request. The summary response is
 * kept in the bean field, and a failed detail request writes its message back into the first
 * summary row, so the detail call relies on the summary having loaded first.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvotec.carbrother.adapter.IlleagleInfoDetailAdapter;
import com.ixvotec.carbrother.adapter.MyIlleagleRecordAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.IlleagleDeatilBean;
import com.ixvotec.carbrother.bean.IlleagleVehicleListBean;
import com.ixvotec.carbrother.bean.VehicleInfoOnlyBean;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedHashMap;

public class MyIlleagleInfoActivity extends BaseActivity implements View.OnClickListener {
	private ListView listDetailView;

	private ListView listView;
	
	private MyIlleagleRecordAdapter illeagleAdapter;

	private String carId;

	private IlleagleInfoDetailAdapter adapter;

	private DisplayImageOptions options;

	/**
	 * Last summary response; changeErrorInfo writes into its first vehicle, so it must be set
	 * before any detail request can fail.
	 */
	private IlleagleVehicleListBean bean;
	
	public MyIlleagleInfoActivity() {
		super(ActionBarType.LOGIN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_illeagle_list);
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		// Both adapters start with null data and are filled only from the network callbacks.
		illeagleAdapter = new MyIlleagleRecordAdapter(this, null);
		listView.setAdapter(illeagleAdapter);
		
		adapter = new IlleagleInfoDetailAdapter(this, null);
		listDetailView.setAdapter(adapter);

		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_icon).showImageForEmptyUri(R.drawable.user_icon).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0)).build();

		getIlleagleVehiclesInfo("1");
	}

	private void initView() {
		listView = (ListView) findView(R.id.common_list);
		listDetailView = (ListView) findView(R.id.home_detail_info_list);
		
		setTitles(R.string.my_illeagle);
		setLeftVisible(true);
		setRightVisible(false);
	}

	private void setListener() {
		setRightImageButtonParams(100, 100);
		setRightListener(R.drawable.selector_refresh, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getIlleagleVehiclesInfo("1");
			}
		});
	}

	/**
	 * 3.获取车辆基本信息
	 */
	public void getMessageCarInfo(String carId) {
		// Fetches one vehicle's details and, only when the response carries data, opens
		// AddOrEditVehicleInfoActivity in edit mode (isAdd false) with the whole response under
		// "VehicleBeanOn"; on error the message is shown as a toast.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("/user/car", carId);
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url, VehicleInfoOnlyBean.class, new RequsetBackListener() {
			@Override
			public void onSuccess(Object object) {
				VehicleInfoOnlyBean bean = (VehicleInfoOnlyBean) object;
				if(bean.data != null){
					Intent intent = new Intent();
					intent.setClass(MyIlleagleInfoActivity.this, AddOrEditVehicleInfoActivity.class);
					intent.putExtra("isAdd", false);
					intent.putExtra("VehicleBeanOn", bean);
					startActivity(intent);
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}
		});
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
	 * 1.获取所有车辆信息
	 */
	public void getIlleagleVehiclesInfo(String status) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/car/violation/stat", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		// The status argument is appended unchanged as the force query value, e.g. the URL from
		// getGetMethodUrl followed by "?force=1" for every call in this class.
		url += "?force="+status;
		DiaryManager.instance().getV2RespondInfo(this, true, url, IlleagleVehicleListBean.class, new RequsetBackListener() {
			@Override
			public void onSuccess(Object object) {
				ShowUtils.hideLoadingDialog(MyIlleagleInfoActivity.this);
				bean = (IlleagleVehicleListBean) object;
				illeagleAdapter.setDataResource(bean.data);
				// A null or empty list hides the detail list; exactly one vehicle loads its
				// records through getSystemListInfo; two or more vehicles leave the detail list as
				// it was.
				if(bean.data != null && bean.data.size() > 0){
					if(bean.data.size() == 1){
						getSystemListInfo(bean.data.get(0).carid);
					}
				}else{
					listDetailView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
			}
			
			@Override
			public void onDissmiss(Object object) {
				// On onDissmiss every activity tracked by ActivityStackManager is finished and the
				// login screen is started in their place.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(MyIlleagleInfoActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 2.查询所有违章记录
	 */
	public void getSystemListInfo(String vehicleId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The LinkedHashMap keeps insertion order, so getGetMethodUrl receives the vehicle id
		// entry first and then violations with value "0".
		params.put("/user/car", vehicleId);
		params.put("violations", "0");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url, IlleagleDeatilBean.class, new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				IlleagleDeatilBean bean = (IlleagleDeatilBean) object;
				if(bean != null && bean.data != null && bean.data != null){
					// The detail list is made visible again here because an earlier empty summary
					// may have hidden it.
					listDetailView.setVisibility(View.VISIBLE);
					adapter.setDataResource(bean.data);
				}else{
					Toast.makeText(MyIlleagleInfoActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Throwable error, String msg) {
				// The error text is shown inside the first summary row rather than as a toast;
				// that is the row of the single vehicle whose records were requested.
				changeErrorInfo(msg);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 230 reloads the summary with force=1; other results change nothing here.
		if(requestCode == 230){
			getIlleagleVehiclesInfo("1");
		}
	}
	
	public void changeErrorInfo(String error){
		bean.data.get(0).error = error;
		illeagleAdapter.notifyDataSetChanged();
	}
}
