/*
 * Drives the mine screen inflated from fragment_mine: a profile header, a violation summary row
 * and links to vehicle management and settings. When the view is created, it finds the widgets,
 * prepares circular avatar options and attaches click handlers. It then asks for the vehicle list,
 * kept in data, and the violation summary with force 0. Each resume reloads the profile, fills the
 * header and copies the fields into ConfigManager. A tap on the violation row opens the violation
 * list only when data holds vehicles, and otherwise shows a dialog that leads to adding one.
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

public class MineFragment extends BaseFragment {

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
	 * Null until /user/car returns at least one vehicle. Later empty responses leave the stored
	 * list in place.
	 */
	private ArrayList<UserVehicleListBean.VehicleBean> data;

	/**
	 * Order matters: views are found first, then options are built, then listeners are attached to
	 * those views. Both network requests start only here, not on resume.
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
	 * getUserInfo runs on every resume. It relies on options and the header views that
	 * onCreateView set up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getUserInfo();
	}

	/**
	 * Uses user_cricle_icon as the placeholder and empty-URI image, caches in memory and on disk,
	 * and crops avatars through CircleBitmapDisplayer.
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
	 * Attaches handlers to the violation row, vehicle manager row, settings row and refresh icon.
	 */
	private void setListener() {
		vIlleagleInfoLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Data stays null or empty until the vehicle request succeeds with vehicles, so
				// early taps get the add-vehicle prompt.
				if (data != null && data.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyIlleagleInfoActivity.class);
					startActivity(intent);
				} else {
					// Warning dialog: cancel just closes it, and confirm opens
					// AddOrEditVehicleInfoActivity in add mode.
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
									// Puts the edit screen into add mode rather than edit mode.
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
				// Month from TimeUtils plus one, then month text, day, and day text. For example,
				// 10 and 3 give "11" + month + "3" + day. The extra plus is unary on the int day
				// and leaves the concatenation intact.
				String time = (TimeUtils.getNowMonth() + 1) + getResources().getString(R.string.month) +
						+ TimeUtils.getNowDay() + getResources().getString(R.string.day);
				SharePreferencesManager.instance().setString("refresh_time", time);
				// Repeats the violation request with force 1, after storing the stamp under
				// refresh_time.
				getIlleagleVehiclesInfo("1");
			}
		});
	}

	/**
	 * Fetches /user/info as UserBean and refreshes the header from it.
	 */
	public void getUserInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("/user/info", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(getActivity(), true, url,
				UserBean.class, new RequsetBackListener() {
					public void onSuccess(Object object) {
						UserBean userBean = (UserBean) object;
						// Skips the whole update when the response or its data is null.
						if (userBean != null && userBean.data != null) {
							ImageLoader.getInstance().displayImage(
									userBean.data.avatar, vMineIcon, options);
							vUserName.setText(userBean.data.username);
							vDescrible.setText(userBean.data.signature);
							// Sex 1 shows sex_boy, and any other value shows sex_gril.
							if(userBean.data.sex == 1) {
								vSex.setBackgroundResource(R.drawable.sex_boy);
							} else {
								vSex.setBackgroundResource(R.drawable.sex_gril);
							}
							// Caches the profile in ConfigManager, passing the arguments in the
							// order that method takes them.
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

					// Clears the activity stack and starts LoginActivity from this fragment's
					// activity.
					public void onDissmiss(Object dialog) {
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
	}

	/**
	 * Fetches /user/car into data. Failures and dismissal are ignored, so data simply stays as it
	 * was.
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
						// Only a non-empty vehicle list is stored.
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
	 * Fetches the violation statistics. The status becomes force in the query: "0" from
	 * onCreateView, "1" from the refresh icon.
	 */
	public void getIlleagleVehiclesInfo(String status) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/car/violation/stat", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		// The query string is appended to the URL returned by NetUrlUtil.
		url += "?force="+status;
		DiaryManager.instance().getRespondInfo(getActivity(), true,
				url, IlleagleVehicleListBean.class,new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						ShowUtils.hideLoadingDialog(getActivity());
						IlleagleVehicleListBean bean = (IlleagleVehicleListBean)object;
						if(bean.data != null && bean.data.size() > 0) {
							// The first entry's lastsynctime fills the summary text. With no
							// entries, the old text stays.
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
