/*
 * Profile page that shows the user's avatar, name, signature and sex icon, plus rows that open the
 * violation info, vehicle manager and settings screens. Three requests feed it. The profile is
 * reloaded on every resume and also saved to ConfigManager. The vehicle list is loaded once per
 * view creation and fills data, which decides whether the violation row opens its screen or asks
 * the user to add a vehicle. The violation stats are requested with force "0" at start and "1"
 * from the refresh icon, and the first entry's last sync time is shown.
 */
package com.ixvotec.carbrother.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class LimitCanclerFragment extends BaseFragment {
	private ImageView vMineIcon;
	private TextView vUserName;
	private TextView vDescrible;
	private ImageView vSex;
	private ImageView vIlleagleRefresh;
	private TextView vIlleagleContent;
	private RelativeLayout vIlleagleInfoLayout;
	private RelativeLayout vMyVehicleManagerLayout;
	private LinearLayout vSetLayout;
	/**
	 * Stays null until the vehicle list request returns at least one vehicle; an empty reply does
	 * not clear a list already held.
	 */
	private ArrayList<UserVehicleListBean.VehicleBean> data;
	/**
	 * Built in initData during onCreateView, before onResume calls getUserInfo, whose success
	 * handler passes it to displayImage.
	 */
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		// The views must be bound before setListener attaches click handlers and before any
		// network callback writes to them.
		initView(rootView);
		initData();
		setListener();
		getMessageUserInfo();
		// "0" is sent as force=0; the refresh icon sends "1".
		getIlleagleVehiclesInfo("0");
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The profile is fetched each time the page resumes, so edits made in other screens show
		// on return.
		getUserInfo();
	}

	private void initData() {
		// While loading, and when the avatar URI is empty, the round user icon is shown.
		// Downloaded images are cached in memory and on disc and drawn as circles by
		// CircleBitmapDisplayer.
		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showStubImage(R.drawable.user_cricle_icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.user_cricle_icon)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory()
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc().displayer(new CircleBitmapDisplayer())
				// 创建配置过的DisplayImageOption对象
				.build();
	}

	private void initView(View rootView) {
		vMineIcon = (ImageView) findView(rootView, R.id.home_mine_image);
		vUserName = (TextView) findView(rootView, R.id.home_mine_name_text);
		vDescrible = (TextView) findView(rootView, R.id.home_mine_describle_text);
		vSex = (ImageView) findView(rootView, R.id.home_mine_sex_image);
		vIlleagleRefresh = (ImageView) findView(rootView, R.id.home_mine_illeagle_refresh_image);
		vIlleagleContent = (TextView) findView(rootView, R.id.home_mine_illeagle_content_text);
		vIlleagleInfoLayout = (RelativeLayout) findView(rootView, R.id.home_mine_illeagle_layout);
		vMyVehicleManagerLayout = (RelativeLayout) findView(rootView, R.id.home_mine_vehicle_manager_layout);
		vSetLayout = (LinearLayout) findView(rootView, R.id.home_mine_set_layout);
		vRefreshMarkImage = (ImageView) findView(rootView, R.id.home_mine_illeagle_refresh_icon);
	}

	private void setListener() {
		vIlleagleInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no vehicles loaded, a dialog is shown whose positive button opens
				// AddOrEditVehicleInfoActivity with isAdd set to true.
				if (data != null && data.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MyIlleagleInfoActivity.class);
					startActivity(intent);
				} else {
					// 提示添加车辆信息
					OFAlertDialog dialog = new OFAlertDialog(getActivity());
					dialog.setTitles(R.string.warn);
					dialog.setMessage(R.string.add_your_vehicle_info);
					dialog.setNegativeButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					dialog.setPositiveButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), AddOrEditVehicleInfoActivity.class);
							intent.putExtra("isAdd", true);
							startActivity(intent);
						}
					});
					dialog.show();
				}
			}
		});

		vMyVehicleManagerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyVehicleManagerActivity.class);
				startActivity(intent);
			}
		});

		vSetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});

		vIlleagleRefresh.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// The month value is getNowMonth() plus one, so a getNowMonth() of 2 writes 3,
				// followed by the month word, the day and the day word. The string is stored under
				// refresh_time before the forced reload.
				String time = (TimeUtils.getNowMonth() + 1) + getResources().getString(R.string.month)
						+ TimeUtils.getNowDay() + getResources().getString(R.string.day);
				SharePreferencesManager.instance().setString("refresh_time", time);
				getIlleagleVehiclesInfo("1");
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The API path is the key with an empty value, and getGetMethodUrl builds the URL from it.
		params.put("/user/info", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(getActivity(), true, url, UserBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				UserBean userBean = (UserBean) object;
				if (userBean != null && userBean.data != null) {
					ImageLoader.getInstance().displayImage(userBean.data.avatar, vMineIcon, options);
					vUserName.setText(userBean.data.username);
					vDescrible.setText(userBean.data.signature);
					// Only sex == 1 (boy) shows the boy icon. Any other value shows the girl icon.
					if (userBean.data.sex == 1) {
						vSex.setBackgroundResource(R.drawable.sex_boy);
					} else {
						vSex.setBackgroundResource(R.drawable.sex_gril);
					}
					// Copies every profile field into ConfigManager so other screens can read the
					// latest values without another request.
					ConfigManager.setUserOtherInfo(userBean.data.username, userBean.data.cellphone,
							userBean.data.email, userBean.data.avatar, userBean.data.signature,
							userBean.data.bgfilename, userBean.data.bgcolor, userBean.data.citycode,
							userBean.data.membercode, userBean.data.pwdstatus, userBean.data.sex,
							userBean.data.licensedate, userBean.data.newstatus,
							userBean.data.notificationstatus, userBean.data.dndstart, userBean.data.dndend);
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				UIUtil.showShortMessage(msg);

			}

			@Override
			public void onDissmiss(Object object) {
				// Every activity in the ActivityStackManager stack is finished before
				// LoginActivity is started from this fragment's activity.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * 获取已有车辆列表
	 */
	public void getMessageUserInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("/user/car", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(getActivity(), false, url, UserVehicleListBean.class,
				new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						// The loading dialog is hidden before the result is checked.
						ShowUtils.hideLoadingDialog(getActivity());
						UserVehicleListBean bean = (UserVehicleListBean) object;
						// Only a non-empty list replaces data; if bean itself is null, the
						// bean.data access throws.
						if (bean.data != null && bean.data.size() > 0) {
							data = bean.data;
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

	private ImageView vRefreshMarkImage;
	private String refreshTime;

	/**
	 * 获取违章列表
	 */
	public void getIlleagleVehiclesInfo(String status) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/car/violation/stat", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		// The force flag is added as the URL's query string, for example ?force=1 after a tap on
		// refresh.
		url += "?force=" + status;
		DiaryManager.instance().getRespondInfo(getActivity(), true, url, IlleagleVehicleListBean.class,
				new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						ShowUtils.hideLoadingDialog(getActivity());
						IlleagleVehicleListBean bean = (IlleagleVehicleListBean) object;
						// Only the first entry's lastsynctime is shown; an empty or null list
						// leaves the text as it was.
						if (bean.data != null && bean.data.size() > 0) {
							String publishTime = bean.data.get(0).lastsynctime;
							vIlleagleContent.setText(publishTime);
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
}
