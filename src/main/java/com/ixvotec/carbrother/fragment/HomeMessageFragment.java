/*
 * Fills a home screen with the current city's weather, date and oil prices, the user's vehicles,
 * the unread system message count and the driver's licence status. Views and click listeners are
 * bound once in onCreateView, and every onResume rebuilds empty lists and adapters and then fires
 * two independent GET requests. Their callbacks fill the views as responses arrive, in no fixed
 * order. Clicks open the city list, system messages, vehicle creation, or a date picker whose
 * chosen licence date is sent with a PUT request and then triggers a reload of the user data.
 */
package com.ixvotec.carbrother.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.AddOrEditVehicleInfoActivity;
import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.activity.SystemInfoActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.adapter.MyVehicleAdapter;
import com.ixvotec.carbrother.adapter.OileTypeAdapter;
import com.ixvotec.carbrother.base.BaseFragment;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.CityCodeBean;
import com.ixvotec.carbrother.bean.CommonKeyValueBean;
import com.ixvotec.carbrother.bean.MessageCityInfoBean;
import com.ixvotec.carbrother.bean.MessageUserVehicleInfoBean;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.listcity.CityListActivity;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.manager.WeatherManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.carbrotherlib.widget.OFDatePicker;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HomeMessageFragment extends BaseFragment{

	private Context mContext;
	private TextView vTemperatureText;
	private TextView vDataText;
	private TextView vWashingCarText;
	private TextView vCityText;
	private TextView vSundayText;
	private TextView vWeatherInfoText;
	private TextView vDriverInfoText;
	private TextView vDriverInfoTextText;
	private TextView vSysoInfoText;
	private TextView vCurrentOilText;
	private ListView vVehicleList;
	private ListView vOilTypeList;
	private RelativeLayout vNotifyLayout;
	private RelativeLayout vLicenceDateLayout;
	private RelativeLayout vAddVehicleLayout;
	private ScrollView  vScrollView;
	private ImageView   vWeatherImage;
	private LinearLayout vCityLayout;
	private TextView 	vNotifyCount;
	private String 		currentMonth;
	private String 		currentDay;
	private String      mCurrentCityName;

	private UserInfo userInfo;
	/**
	 * Starts empty on each resume; a successful user request replaces it with the server list,
	 * which may be null.
	 */
	private ArrayList<MessageUserVehicleInfoBean.Carstats> carstatsList;
	private int notifyCount;
	private ArrayList<MessageCityInfoBean.Oilprices> oilList;
	private MyVehicleAdapter vehicleAdapter;
	private OileTypeAdapter oilTypeAdapter;
	private OFDatePicker dataPickerTime;
	/**
	 * Set only from the user request: true when the latest system message title is non-empty, and
	 * it decides whether tapping the notice row opens SystemInfoActivity or only shows a toast.
	 */
	private boolean hasNEWMSG = false;
	
	/**
	 * Request code for the city list; it is passed to the host activity's startActivityForResult,
	 * so the result reaches the activity's onActivityResult rather than this fragment's.
	 */
	public static final int TAG = 10000; 

	/**
	 * mContext is used by every request and click handler; onAttach sets it to the host activity
	 * too, for a fragment rebuilt through the no-arg constructor.
	 */
	public HomeMessageFragment(Context context){
		mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	public HomeMessageFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View mContentView = inflater.inflate(R.layout.fragment_message, container, false);
		initView(mContentView);
		setListener();
		return mContentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onCreateView refreshes the screen after returning from the
		// city list, the vehicle editor or system messages.
		initData();
	}

	/**
	 *  初始化数据
	 */
	private void initData() {
		userInfo = ConfigManager.getUserInfo();
		// New lists and adapters on every resume drop earlier data, so both lists show empty until
		// the responses arrive.
		carstatsList = new ArrayList<MessageUserVehicleInfoBean.Carstats>();
		vehicleAdapter = new MyVehicleAdapter(mContext, carstatsList);
		vVehicleList.setAdapter(vehicleAdapter);
		
		oilList = new ArrayList<MessageCityInfoBean.Oilprices>();
		oilTypeAdapter = new OileTypeAdapter(mContext, oilList);
		vOilTypeList.setAdapter(oilTypeAdapter);
		
		getMessageCityInfo();  //用于获取天气数据，和油价数据
		
		getMessageUserInfo();
		// The lists sit inside a ScrollView; making them unfocusable stops them taking focus and
		// pulling the scroll position down to them.
		vScrollView.scrollTo(0, 0);
		vVehicleList.setFocusable(false);
		vOilTypeList.setFocusable(false);
	}

	private void initView(View view) {
		vScrollView = (ScrollView)findView(view, R.id.message_scroll_layout);
		vVehicleList = (ListView)findView(view, R.id.home_message_may_car_list);  //车辆列表
		vTemperatureText = (TextView)findView(view, R.id.home_message_tempeture_text);  //温度
		vDataText = (TextView)findView(view, R.id.home_message_date_text);
		vWashingCarText = (TextView)findView(view, R.id.home_message_wash_car_condition_text);
		vCityText = (TextView)findView(view, R.id.home_message_city_text);
		vSundayText = (TextView)findView(view, R.id.home_message_sunday_text);  //星期几
		vWeatherInfoText = (TextView)findView(view, R.id.home_message_weather_info_text);
		vDriverInfoText = (TextView)findView(view, R.id.home_message_driver_info_text);  //驾驶信息剩余天数
		vDriverInfoTextText = (TextView)findView(view, R.id.home_message_driver_text);
		vSysoInfoText = (TextView)findView(view, R.id.home_message_syso_notify_title_text);  //系统消息提示
		vCurrentOilText = (TextView)findView(view, R.id.home_message_current_oil_price_title_text);
		vWeatherImage = (ImageView)findView(view, R.id.home_message_weather_image);
		vNotifyCount = (TextView)findView(view, R.id.home_message_syso_notify_count_text);
		vNotifyLayout = (RelativeLayout)findView(view, R.id.home_message_syso_notify_layout);
		vCityLayout = (LinearLayout)findView(view, R.id.home_message_city_layout);
		vOilTypeList = (ListView)findView(view, R.id.home_message_current_oil_list);
		vLicenceDateLayout = (RelativeLayout)findView(view, R.id.home_message_driver_info_layout);
		vAddVehicleLayout = (RelativeLayout)findView(view, R.id.home_message_add_vehicle_layout);
	}

	private void setListener() {
		vCityLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Launched through the host FragmentActivity with TAG, so mContext must be a
				// FragmentActivity here or the cast fails.
				intent.setClass(mContext, CityListActivity.class);
				((FragmentActivity)mContext).startActivityForResult(intent, TAG);
			}
		});
		
		vNotifyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// hasNEWMSG stays false until a user response with a title arrives, so an early
				// tap only shows the toast.
				if(!hasNEWMSG){
					showToast("暂无系统消息");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, SystemInfoActivity.class);
				startActivity(intent);
			}
		});
		
		vLicenceDateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String textString = mContext.getString(R.string.please_add_lience_data);
				String driverText = vDriverInfoTextText.getText().toString().trim();
				// The picker opens only while the label shows the "add licence date" prompt set
				// when the server had no date; once a date is shown, taps do nothing.
				if(driverText.equals(textString)){
					dataPickerTime = new OFDatePicker(mContext, 0);
					dataPickerTime.showDate(new OFDatePicker.DateCallBack() {
						
						@Override
						public void onDateSet(String date) {
							// The picked date string goes to the server unchanged.
							changeLicenceDateFromNet(date);    //修改驾照有效期
						}
					});
				}
			}
		});
		
		vAddVehicleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddOrEditVehicleInfoActivity.class);
				// The "isAdd" extra set to true asks the editor for a new vehicle.
				intent.putExtra("isAdd", true);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 *  从网络获取用户信息，车辆信息，新的系统消息的信息
	 */
	public void getMessageUserInfo(){
		// The path is passed as a map key with an empty value for NetUrlUtil to build the GET URL;
		// LinkedHashMap keeps the entries in insertion order.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("user/message/status", "");
		String url = NetUrlUtil.getGetMethodUrl(true, map);
		DiaryManager.instance().getRespondInfo(mContext, true, url, MessageUserVehicleInfoBean.class, 
				new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				// Success hides the loading dialog before any view is updated.
				ShowUtils.hideLoadingDialog(mContext);
				MessageUserVehicleInfoBean bean = (MessageUserVehicleInfoBean)object;
				if(bean != null && bean.data != null){
					// A null or empty list shows the add-vehicle row instead of the list;
					// otherwise the list is shown and handed to the adapter.
					carstatsList = bean.data.carstats;
					if(carstatsList==null||carstatsList.size()==0){
						vAddVehicleLayout.setVisibility(View.VISIBLE);
						vVehicleList.setVisibility(View.GONE);
					}else{
						vAddVehicleLayout.setVisibility(View.GONE);
						vVehicleList.setVisibility(View.VISIBLE);
						setUserVehicleData(carstatsList);
					}
					
					notifyCount = bean.data.lpa.urcount;
					// Only a positive count shows the badge; for example 3 shows "3", while 0
					// hides it.
					if(notifyCount > 0){
						vNotifyCount.setVisibility(View.VISIBLE);
						vNotifyCount.setText(""+notifyCount);
					}else {
						vNotifyCount.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(bean.data.lpa.title)){
						hasNEWMSG = true;
					}else {
						hasNEWMSG = false;
					}
					vSysoInfoText.setText(bean.data.lpa.title);
					
					// Null, empty and "0" all mean no licence date: only the prompt text is shown,
					// which enables the date picker click. Any other value is inserted into the
					// day_add string by String.format beside the clear_driver_fore label.
					if(bean.data.licenseflushdate==null||"".equals(bean.data.licenseflushdate)||"0".equals(bean.data.licenseflushdate)){
						vDriverInfoText.setVisibility(View.GONE);
						vDriverInfoTextText.setVisibility(View.VISIBLE);
						vDriverInfoTextText.setText(R.string.please_add_lience_data);
					}else {
						vDriverInfoTextText.setVisibility(View.VISIBLE);
						vDriverInfoTextText.setText(mContext.getString(R.string.clear_driver_fore));
						vDriverInfoText.setVisibility(View.VISIBLE);
						vDriverInfoText.setText(String.format(mContext.getString(R.string.day_add), bean.data.licenseflushdate));
					}
					
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
			}

			@Override
			public void finish() {
				// Each finished request scrolls back to the top, since filled lists can change the
				// scroll position.
				vScrollView.scrollTo(0, 0);
				super.finish();
			}

			@Override
			public void onDissmiss(Object object) {
				// Clears the activity stack and opens LoginActivity; mContext starts it, so it
				// must still be valid when this runs.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
			
		}); 
	}
	
	/**
	 *  从网络获取所在城市数据，如：天气、油价
	 */
	public void getMessageCityInfo(){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("/user/message/city/status", "");
		String url = NetUrlUtil.getGetMethodUrl(true, map);
		DiaryManager.instance().getRespondInfo(mContext, true, url, MessageCityInfoBean.class, new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				MessageCityInfoBean bean = (MessageCityInfoBean)object;
				if(bean!=null&&bean.data!=null){
					// Weather, oil prices and city are each optional, and each present part
					// updates only its own views.
					if(bean.data.weather!=null){
						setWeatherData(bean, bean.data.weather);
					}
					if(bean.data.oilprices!=null){
						oilList = bean.data.oilprices;
						setOilTypeData(oilList);
					}
					if(bean.data.city!=null){
						// Without weather data the icon stays day_qing; otherwise WeatherManager
						// maps the day picture code to a drawable.
						int id = R.drawable.day_qing;
						if(bean.data.weather!=null){
							id = WeatherManager.getInstance().getWeatherId(bean.data.weather.daypic);
						}
						vWeatherImage.setBackgroundResource(id);
						mCurrentCityName = bean.data.city.plname;
						// CurrentCity is an application-wide static, created lazily as an inner
						// CityBean of a new CityCodeBean, so the city chosen here outlives this
						// fragment.
						if (CarBrotherApplication.CurrentCity == null) {
							CarBrotherApplication.CurrentCity = (new CityCodeBean()).new CityBean();
						}
						CarBrotherApplication.CurrentCity.plname = bean.data.city.plname;
						CarBrotherApplication.CurrentCity.code = bean.data.city.code;
						CarBrotherApplication.CurrentCity.name = bean.data.city.name;
						vCityText.setText(bean.data.city.plname);
					}
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				
			}

			@Override
			public void finish() {
				vScrollView.scrollTo(0, 0);
				super.finish();
			}

			@Override
			public void onDissmiss(Object object) {
				
			}

		});
	}
	
	/**
	 *  从网络获取键值数据
	 */
	public void getOilKeyValueFromNet(int key){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The numeric key becomes the map value paired with the path key.
		map.put("public/kv/", String.valueOf(key));
		String url = NetUrlUtil.getGetMethodUrl(true, map);
		DiaryManager.instance().getRespondInfo(mContext, true, url, CommonKeyValueBean.class, new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				CommonKeyValueBean bean = (CommonKeyValueBean)object;
				if(bean!=null&&bean.data!=null){
					
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				
			}

			@Override
			public void onDissmiss(Object object) {
				
			}
		});
	}
	
	//修改驾照有效期
	public void changeLicenceDateFromNet(final String licenceDate){
		// PUT to user/license with the stored user token and the picked date.
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("license", licenceDate);
		DiaryManager.instance().putRespondInfo(mContext, true, "user/license", 
				params, BaseRequestBean.class, new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				// Only after the server accepts is the date saved under "licensedate", then user
				// info is reloaded so the label switches from the prompt to the remaining days.
				SharePreferencesManager.instance().setString("licensedate", licenceDate);
				getMessageUserInfo();
			}

			@Override
			public void onError(Throwable error, String msg) {
				// The error message from the request layer is shown as a short toast.
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void finish() {
				vScrollView.scrollTo(0, 0);
				super.finish();
			}
		});
	}
	
	public void setWeatherData(MessageCityInfoBean citybean, MessageCityInfoBean.WeatherInfo bean){
		vTemperatureText.setText(bean.temperature);
		// sdate is read as yyyyMMdd: characters 4-5 are the month and 6-7 the day. These run
		// before the try, so sdate needs at least 8 characters.
		currentMonth = bean.sdate.substring(4, 6);
		currentDay = bean.sdate.substring(6, 8);
		try {
			// Any exception from here on is printed and caught, and the remaining setters are
			// skipped; for example, a response with weather but no city fails at the oil price
			// title and leaves the wash-car and weather texts unchanged.
			vSundayText.setText(TimeUtils.dayForWeek(bean.sdate, "yyyyMMdd"));
			// File.separator is the month/day separator, giving "MM/dd" on Android.
			vDataText.setText(currentMonth+File.separator+currentDay);
			vCurrentOilText.setText(String.format(getResources().getString(R.string.current_oil_price), citybean.data.city.plname, currentMonth, currentDay));
			vWashingCarText.setText(bean.suitwashcar + getResources().getString(R.string.wash_car));
			vWeatherInfoText.setText(bean.weather);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOilData() {
		
	}
	
	public void setUserVehicleData(ArrayList<MessageUserVehicleInfoBean.Carstats> data){
		// setDataResource passes the new list to the existing adapter, then the scroll goes back
		// to the top because the list height can change.
		vehicleAdapter.setDataResource(data);
		vScrollView.scrollTo(0, 0);
	}
	
	public void setOilTypeData(ArrayList<MessageCityInfoBean.Oilprices> data){
		// Same pattern as the vehicle list: the oil price rows are passed to the existing adapter
		// and the view scrolls to the top.
		oilTypeAdapter.setDataResource(data);
		vScrollView.scrollTo(0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the superclass runs; the city list result requested with TAG is handled by the
		// activity.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
