/*
 * Shows one vehicle's violation summary and the list of its violation records. onCreate finds the
 * views, then initData fills the header from the vehicle bean passed in the intent and requests
 * the record list when a "carId" extra is present. setListener adds a refresh button that repeats
 * that request with "1" instead of "0". When the request fails with a message, the header is
 * replaced by a tappable error text; tapping it loads the vehicle's settings and opens
 * SettingCehckConditionsInfoActivity. mVehicleId is set in initData and read by both listeners, so
 * initData must run before any tap.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.adapter.IlleagleInfoDetailAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.IlleagleDeatilBean;
import com.ixvotec.carbrother.bean.IlleagleVehicleListBean;
import com.ixvotec.carbrother.bean.VehicleInfoOnlyBean;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedHashMap;

/***
 * 违章车辆详情
 */
public class IlleagleDetailActivity extends BaseActivity implements View.OnClickListener {

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);
		// initView must come first because initData writes into the views it finds.
		initView();
		initData();
		setListener();
	}
	private IlleagleInfoDetailAdapter adapter;
	private LinearLayout vIlleagleCountLayout;
	
	private void initData() {
		// The stub and empty-URI images are both user_icon, and a corner radius of 0 leaves the
		// bitmap's corners square.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_icon)
		.showImageForEmptyUri(R.drawable.user_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
		mVehicleId = getIntent().getStringExtra("carId");
		mVehicleNumber = getIntent().getStringExtra("carNu");
		// Callers must pass this extra, because its fields are read on the next lines without a
		// null check.
		illeagleVehicleBean = (IlleagleVehicleListBean.IlleagleVehicleBean) getIntent().getSerializableExtra("illeagleVehicle");
		vVehicleNum.setText(illeagleVehicleBean.carnumber);
		vIlleagleCount.setText(illeagleVehicleBean.count);
		vPublishMoney.setText(illeagleVehicleBean.money);
		vPublishFore.setText(illeagleVehicleBean.point);
		ImageLoader.getInstance().displayImage(illeagleVehicleBean.avatar, vVehicleIcon, options);
		// The adapter starts with no data; setDataResource fills it when the request succeeds.
		adapter = new IlleagleInfoDetailAdapter(this,null);
		vList.setAdapter(adapter);
		// The first load sends "0" as the "violations" value, while the refresh button sends "1";
		// an empty or missing id sends nothing.
		if (mVehicleId != null && !"".equals(mVehicleId)) {
			getSystemListInfo(mVehicleId,"0");
		}
		
		// This replaces the system_message title set in initView, which ran first; plate "A12345"
		// gives "A12345" followed by the illeagle_rule text.
		if (mVehicleNumber != null && !"".equals(mVehicleNumber)) {
			setTitles(mVehicleNumber+getResources().getString(R.string.illeagle_rule));			
		} else {
			setTitles(R.string.illeagle_vehicle_detail);
		}
		
	}
	private TextView vPublishMoney;
	private TextView vPublishFore;
	private TextView vErrorInfo;
	
	private void initView() {
		vList = (ListView) findViewById(R.id.home_system_info_list);
		vVehicleIcon = (ImageView) findViewById(R.id.mine_illeagle_car_icon_image);
		vVehicleNum = (TextView) findViewById(R.id.mine_illeagle_car_num_text);
		vIlleagleCount = (TextView) findViewById(R.id.mine_illeagle_count_text);
		vPublishMoney = (TextView) findViewById(R.id.mine_illeagle_money_text);
		vPublishFore = (TextView) findViewById(R.id.mine_illeagle_fore_text);
		vErrorInfo = (TextView) findViewById(R.id.mine_illeagle_error_text);
		vIlleagleCountLayout = (LinearLayout) findViewById(R.id.mine_illeagle_count_layout);
		vPublishLayout = (LinearLayout) findViewById(R.id.mine_car_year_layout);
		// This is only a first title, and initData always overwrites it.
		setTitles(getResources().getString(R.string.system_message));
		setRightVisible(false);
	}
	
	
	private void setListener() {
		// The refresh button is sized 100 by 100 before its icon and listener are set.
		setRightImageButtonParams(100, 100);
		setRightListener(R.drawable.selector_refresh, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mVehicleId != null && !"".equals(mVehicleId)) {
					getSystemListInfo(mVehicleId,"1");
				}
			}
		});
		vErrorInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike refresh, this passes mVehicleId without checking it for null or empty.
				getMessageCarInfo(mVehicleId);
				
			}
		});
	}
	
	/**
	 * 获取车辆消息
	 * @param carId
	 */
	public void getMessageCarInfo(String carId) {
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
		map.put("/user/car", carId);
		String url = NetUrlUtil.getGetMethodUrl(true, map);
		DiaryManager.instance().getRespondInfo(this,true, url, VehicleInfoOnlyBean.class, new RequsetBackListener() {
			@Override
			public void onSuccess(Object object) {
				VehicleInfoOnlyBean bean = (VehicleInfoOnlyBean) object;
				// The app navigates only when the response carries data, forwarding its carid and
				// carnumber as "set_cid" and "set_car_num".
				if (bean.data != null) {
					Intent intent = new Intent();
					intent.setClass(IlleagleDetailActivity.this, SettingCehckConditionsInfoActivity.class);
					intent.putExtra("set_cid",bean.data.carid);
					intent.putExtra("set_car_num",bean.data.carnumber);
					startActivity(intent);
				}
			}
			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}
		});
	}
	
	private DisplayImageOptions options;
	private ListView vList;
	private ImageView vVehicleIcon;
	private TextView vVehicleNum;
	private TextView vIlleagleCount;
	private LinearLayout vPublishLayout;
	private IlleagleVehicleListBean.IlleagleVehicleBean illeagleVehicleBean;
	
	private String mVehicleNumber;
	/**
	 * 车辆id
	 */
	private String mVehicleId;
	public void getSystemListInfo(String vehicleId,String isNet) {
		// LinkedHashMap keeps insertion order, so getGetMethodUrl receives the car path entry
		// before "violations".
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("/user/car", vehicleId);
		map.put("violations", isNet);
		String url = NetUrlUtil.getGetMethodUrl(true, map);
		DiaryManager.instance().getRespondInfo(this,true, url, IlleagleDeatilBean.class, new RequsetBackListener() {

			@Override
			public void onError(Throwable error, String msg) {
				// A non-empty message hides both summary layouts and shows two lines: the message
				// in #FF5353 over the set_check_condition hint in #9F9F9F. An empty message
				// restores the layouts, and a null msg would throw here.
				if (!msg.equals("")) {
					vIlleagleCountLayout.setVisibility(View.GONE);
					vPublishLayout.setVisibility(View.GONE);
					vErrorInfo.setVisibility(View.VISIBLE);
					CharSequence cCharSequence = Html.fromHtml("<font color=#FF5353>"+ msg +"</font><br/><font color=#9F9F9F>"+ getResources().getString(R.string.set_check_condition) +"</font>");
					vErrorInfo.setText(cCharSequence);
				} else {
					vErrorInfo.setVisibility(View.GONE);
					vIlleagleCountLayout.setVisibility(View.VISIBLE);
					vPublishLayout.setVisibility(View.VISIBLE);
				}
						
			}

			@Override
			public void onSuccess(Object object) {
				IlleagleDeatilBean bean = (IlleagleDeatilBean) object;
				// If the bean has no data, its msg is shown as a toast, and a null bean changes
				// nothing.
				if (bean != null && bean.data != null && bean.data != null) {
					adapter.setDataResource(bean.data);
					// An empty result hides the ListView entirely instead of showing an empty
					// list.
					if (bean.data.size() == 0) {
						vList.setVisibility(View.GONE);
					} else {
						vList.setVisibility(View.VISIBLE);
					}
				} else if (bean != null) {
					Toast.makeText(IlleagleDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onDissmiss(Object object) {
				// The whole tracked activity stack is closed before LoginActivity is started, so
				// back from login does not return here.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(IlleagleDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * This is required by View.OnClickListener, but no view in this class registers the activity
	 * itself, so the body stays empty.
	 */
	@Override
	public void onClick(View v) {
	}
}
