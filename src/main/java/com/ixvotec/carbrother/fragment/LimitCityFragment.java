/*
 * Shows the signed-in user's profile and a vehicle violation summary on a screen inflated from
 * fragment_mine, and sends taps on its rows to the vehicle, violation and settings screens.
 * onCreateView finds the views, builds the avatar image options and wires the click listeners. It
 * then starts two requests: the user's vehicle list, which fills the data field, and the violation
 * summary with force set to 0. onResume fetches the profile each time and draws it. The violation
 * row reads data to choose between opening the violation list and asking the user to add a
 * vehicle.
 */
package com.ixvotec.carbrother.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.AddOrEditVehicleInfoActivity;
import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.activity.MyIlleagleInfoActivity;
import com.ixvotec.carbrother.activity.MyVehicleManagerActivity;
import com.ixvotec.carbrother.activity.SettingActivity;
import com.ixvotec.carbrother.base.BaseFragment;
import com.ixvotec.carbrother.bean.IlleagleVehicleListBean;
import com.ixvotec.carbrother.bean.UserBean;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.ixvotec.carbrother.utils.UIUtil;
import com.carbrotherlib.widget.CircleBitmapDisplayer;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LimitCityFragment extends BaseFragment {

	private ImageView vMineIcon;
	private TextView vUserName;
	private TextView vDescrible;
	private ImageView vSex;
	private ImageView vIlleagleRefresh;
	private ImageView vRefreshMarkImage;
	private TextView vIlleagleContent;
	private RelativeLayout vIlleagleInfoLayout;
	private RelativeLayout vMyVehicleManagerLayout;
	private LinearLayout vSetLayout;
	private DisplayImageOptions options;
	private String refreshTime;
	/**
	 * Holds the user's vehicles from the /user/car request, and stays null until that request
	 * returns a non-empty list. An empty or missing list never overwrites it, so an earlier
	 * non-empty list is kept.
	 */
	private ArrayList<UserVehicleListBean.VehicleBean> data;

	/**
	 * initView must run before setListener, because the listeners attach to the views that
	 * initView finds. The two requests start here, so the vehicle list and the violation summary
	 * load only when the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		initView(view);
		initData();
		setListener();
		getMessageUserInfo();
		getIlleagleVehiclesInfo("0");
		return view;
	}

	/**
	 * The profile is requested on every resume, so changes made on other screens show when the
	 * user returns. By then onCreateView has already set options and the views.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
	}

	/**
	 * Avatar options show user_cricle_icon while loading and for an empty URI, cache in memory and
	 * on disk, and draw the image through CircleBitmapDisplayer.
	 */
	private void initData() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_cricle_icon)
				.showImageForEmptyUri(R.drawable.user_cricle_icon)
				.cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
	}

	private void initView(View v) {
		vMineIcon = (ImageView) findView(v, R.id.home_mine_image);
		vUserName = (TextView) findView(v, R.id.home_mine_name_text);
		vDescrible = (TextView) findView(v, R.id.home_mine_describle_text);
		vSex = (ImageView) findView(v, R.id.home_mine_sex_image);
		vIlleagleRefresh = (ImageView) findView(v,
				R.id.home_mine_illeagle_refresh_image);
		vIlleagleContent = (TextView) findView(v,
				R.id.home_mine_illeagle_content_text);
		vIlleagleInfoLayout = (RelativeLayout) findView(v,
				R.id.home_mine_illeagle_layout);
		vMyVehicleManagerLayout = (RelativeLayout) findView(v,
				R.id.home_mine_vehicle_manager_layout);
		vSetLayout = (LinearLayout) findView(v, R.id.home_mine_set_layout);
		vRefreshMarkImage = (ImageView) findView(v,
				R.id.home_mine_illeagle_refresh_icon);
	}

	/**
	 * Wires four rows: violation info, vehicle manager, settings and the violation refresh icon.
	 */
	private void setListener() {
		vIlleagleInfoLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A tap before the vehicle list arrives, or when the user has no vehicles, finds
				// data null and falls through to the prompt.
				if (data != null && data.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyIlleagleInfoActivity.class);
					startActivity(intent);
				} else {
					// The negative button does nothing. The positive one opens
					// AddOrEditVehicleInfoActivity.
					OFAlertDialog ofAlertDialog = new OFAlertDialog(
							getActivity());
					ofAlertDialog.setTitles(R.string.warn);
					ofAlertDialog.setMessage(R.string.add_your_vehicle_info);
					ofAlertDialog
							.setNegativeButtonListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
					ofAlertDialog
							.setPositiveButtonListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(getActivity(),
											AddOrEditVehicleInfoActivity.class);
									// isAdd set to true tells the edit screen to add a new
									// vehicle.
									intent.putExtra("isAdd", true);
									startActivity(intent);
								}
							});
					ofAlertDialog.show();
				}
			}
		});
		vMyVehicleManagerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyVehicleManagerActivity.class);
				startActivity(intent);
			}
		});
		vSetLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
		vIlleagleRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a month-day stamp from TimeUtils, with one added to the month. For
				// example, getNowMonth 4 and getNowDay 9 give "5" + month text + "9" + day text.
				// The doubled plus before the day is a unary plus on an int, so the day is still
				// appended as text.
				String time = (TimeUtils.getNowMonth() + 1) + getResources().getString(R.string.month) +
						+ TimeUtils.getNowDay() + getResources().getString(R.string.day);
				SharePreferencesManager.instance().setString("refresh_time", time);
				// Force 1, unlike the 0 sent from onCreateView, goes out in the query string when
				// the user presses refresh.
				getIlleagleVehiclesInfo("1");
			}
		});
	}

	/**
	 * Requests /user/info and parses it as UserBean. On success it updates the avatar, name,
	 * signature and sex icon.
	 */
	public void getUserInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("/user/info", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(getActivity(), true, url,
				UserBean.class, new RequsetBackListener() {
					public void onSuccess(Object object) {
						UserBean userBean = (UserBean) object;
						// Nothing changes if the response or its data is null.
						if (userBean != null && userBean.data != null) {
							ImageLoader.getInstance().displayImage(
									userBean.data.avatar, vMineIcon, options);
							vUserName.setText(userBean.data.username);
							vDescrible.setText(userBean.data.signature);
							// Sex value 1 (boy, as the sex picker sends it) selects the sex_boy
							// icon, and any other value selects sex_gril.
							if(userBean.data.sex == 1) {
								vSex.setBackgroundResource(R.drawable.sex_boy);
							} else {
								vSex.setBackgroundResource(R.drawable.sex_gril);
							}
							// Passes the profile fields to ConfigManager in this exact order, so
							// other screens can read them without another request.
							ConfigManager.setUserOtherInfo(userBean.data.username,
									userBean.data.cellphone, userBean.data.email,
									userBean.data.avatar,
									userBean.data.signature,
									userBean.data.bgfilename,
									userBean.data.bgcolor,
									userBean.data.citycode,
									userBean.data.membercode,
									userBean.data.pwdstatus,
									userBean.data.sex,
									userBean.data.licensedate,
									userBean.data.newstatus,
									userBean.data.notificationstatus,
									userBean.data.dndstart,
									userBean.data.dndend);
						}
					}

					public void onError(Throwable error, String msg) {
						UIUtil.showShortMessage(msg);
					}

					// Finishes every activity in ActivityStackManager and opens LoginActivity.
					// getActivity is used after that, so it must still be attached at this point.
					public void onDissmiss(Object dialog) {
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
	}

	/**
	 * Loads the user's vehicle list into data. Its only effect is on the violation row's click
	 * check, because errors and dismissal are ignored.
	 */
	public void getMessageUserInfo () {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("/user/car", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(getActivity(), false,
				url, UserVehicleListBean.class,new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						ShowUtils.hideLoadingDialog(getActivity());
						UserVehicleListBean bean = (UserVehicleListBean)object;
						// Assumes a non-null bean. Only a non-empty list replaces data.
						if(bean.data != null && bean.data.size() > 0) {
							data = bean.data;
						}
					}

					@Override
					public void onError(Throwable error, String msg) {

					}

					@Override
					public void onDissmiss(Object dialog) {

					}
				});
	}

	/**
	 * Requests the violation summary. The status argument is appended as the force query
	 * parameter: "0" at creation and "1" from the refresh icon.
	 */
	public void getIlleagleVehiclesInfo(String status) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/car/violation/stat", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		// Adds the query string straight onto the URL that NetUrlUtil builds.
		url += "?force="+status;
		DiaryManager.instance().getRespondInfo(getActivity(), true,
				url, IlleagleVehicleListBean.class,new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						ShowUtils.hideLoadingDialog(getActivity());
						IlleagleVehicleListBean bean = (IlleagleVehicleListBean)object;
						if(bean.data != null && bean.data.size() > 0) {
							// Only the first entry's lastsynctime is shown. An empty or missing
							// list leaves the text unchanged.
							String publishTime = bean.data.get(0).lastsynctime;
							vIlleagleContent.setText(publishTime);
						}
					}

					@Override
					public void onError(Throwable error, String msg) {

					}

					@Override
					public void onDissmiss(Object dialog) {

					}
				});
	}
}
