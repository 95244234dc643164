/*
 * Hosts a three-tab home screen in which the bottom bar chooses which child fragment fills the
 * single `home_container`. Taps on the three tab layouts go through `setTabButtonChose`. Find and
 * Message restyle the bar and swap their child in at once. Diary first fetches the user's vehicle
 * list and only shows its child when a vehicle exists; otherwise a dialog offers to add one.
 * Children are created on first use and cached by tag in `mfragments`, which is rebuilt each time
 * the view is created. `onAttach` must have run first, because building the view already calls
 * into the host activity.
 */
package com.ixvotec.carbrother.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.AddOrEditVehicleInfoActivity;
import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseFragment;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * DIARY is not switched to directly: choosing it starts a network check, and the tab changes
	 * only if that check finds a vehicle.
	 */
	public enum StyleType {
		DIARY, MESSAGE, FIND
	}

	private Context mContext;
	/**
	 * Set in `onAttach` by a cast, so attaching this fragment to any other activity type throws
	 * `ClassCastException` there.
	 */
	private HomesActivity activity;

	public HomeFragment() {
	}

	private ImageView vMessageImage, vDiaryImage, vFindImage;
	private TextView vMessageText, vDiaryTxt, vFindTxt;
	private RelativeLayout vMsgLayout, vDiaryLayout, vFindLayout;

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment homeDiaryFragment, homeMessageFragment, homeFindFragment;
	public final static String TAGMessage = "Message";
	public final static String TAGDiary = "Diary";
	public final static String TAGFind = "Find";

	/**
	 * Keyed by the `TAG` constants, which are also passed as the fragment tags in each `replace`
	 * call.
	 */
	private Map<String, Fragment> mfragments;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomesActivity) activity;
		mContext = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes from the XML are not applied
		// against `container`.
		View view = inflater.inflate(R.layout.activity_home_manager, null);
		initView(view);
		// `initView` must come first: `initData` opens the Find tab, which restyles the tab views,
		// so Find is the tab shown on start.
		initData();
		setListener();
		return view;
	}

	// 初始化数据
	private void initData() {
		// Children go into the child manager, so they are nested in this fragment instead of the
		// activity's own stack.
		fragmentManager = getChildFragmentManager();
		// A fresh map each time the view is built means child fragments cached for an earlier view
		// are not reused.
		mfragments = new HashMap<String, Fragment>();
		getFindModule();
	}

	private void initView(View view) {
		vMessageImage = (ImageView) findView(view, R.id.msg_image);
		vMessageText = (TextView) findView(view, R.id.msg_text);
		vMsgLayout = (RelativeLayout) findView(view, R.id.msg_layout);
		vDiaryImage = (ImageView) findView(view, R.id.diary_image);
		vDiaryTxt = (TextView) findView(view, R.id.diary_text);
		vDiaryLayout = (RelativeLayout) findView(view, R.id.diary_layout);
		vFindImage = (ImageView) findView(view, R.id.find_image);
		vFindTxt = (TextView) findView(view, R.id.find_text);
		vFindLayout = (RelativeLayout) findView(view, R.id.find_layout);
	}

	private void setListener() {
		vDiaryLayout.setOnClickListener(this);
		vMsgLayout.setOnClickListener(this);
		vFindLayout.setOnClickListener(this);
	}

	/**
	 * Entry point for both tab clicks and outside callers; for DIARY the actual switch happens
	 * later in the request callback.
	 */
	public void setTabButtonChose(StyleType style) {
		switch (style) {
		case DIARY:
			getMessageUserInfo();
			break;
		case MESSAGE:
			getMsgModule();
			break;
		case FIND:
			getFindModule();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the host title, marks Find green with the other two tabs in their normal style, then
	 * shows the cached or new Find child.
	 */
	private void getFindModule() {
		activity.setTitleStatus();
		activity.setTitles(R.string.navdog);

		vDiaryImage.setImageResource(R.drawable.diary_nomal);
		vDiaryTxt.setTextColor(getResources().getColor(R.color.tab_txt_color));

		vMessageImage.setImageResource(R.drawable.msg_nomal);
		vMessageText.setTextColor(getResources().getColor(R.color.tab_txt_color));

		vFindImage.setImageResource(R.drawable.tab_find_2);
		vFindTxt.setTextColor(getResources().getColor(R.color.green));

		homeFindFragment = mfragments.get(TAGFind);
		fragmentTransaction = fragmentManager.beginTransaction();

		// Created only on first use; `replace` then detaches whatever child was in the container,
		// so one child is shown at a time.
		if (homeFindFragment == null) {
			homeFindFragment = new HomeNavFragment(mContext);
			mfragments.put(TAGFind, homeFindFragment);
		}
		fragmentTransaction.replace(R.id.home_container, homeFindFragment, TAGFind);
		fragmentTransaction.commit();
	}

	/**
	 * Same steps as the Find tab, with the message title and the Message tab highlighted.
	 */
	private void getMsgModule() {
		activity.setTitleStatus();
		activity.setTitles(R.string.message);
		vDiaryImage.setImageResource(R.drawable.diary_nomal);
		vDiaryTxt.setTextColor(getResources().getColor(R.color.tab_txt_color));

		vMessageImage.setImageResource(R.drawable.msg_down);
		vMessageText.setTextColor(getResources().getColor(R.color.green));

		vFindImage.setImageResource(R.drawable.tab_find_1);
		vFindTxt.setTextColor(getResources().getColor(R.color.tab_txt_color));

		homeMessageFragment = mfragments.get(TAGMessage);
		fragmentTransaction = fragmentManager.beginTransaction();

		if (homeMessageFragment == null) {
			homeMessageFragment = new HomeMessageFragment(mContext);
			mfragments.put(TAGMessage, homeMessageFragment);
		}
		fragmentTransaction.replace(R.id.home_container, homeMessageFragment, TAGMessage);
		fragmentTransaction.commit();
	}

	/**
	 * Unlike the other tabs, it shows the host's add control and diary type instead of setting a
	 * title.
	 */
	private void getDiaryModule() {
		activity.setAddVisible();
		activity.setDiaryType(CarBrotherApplication.diaryType);
		vDiaryImage.setImageResource(R.drawable.diary_down);
		vDiaryTxt.setTextColor(getResources().getColor(R.color.green));

		vMessageImage.setImageResource(R.drawable.msg_nomal);
		vMessageText.setTextColor(getResources().getColor(R.color.tab_txt_color));

		vFindImage.setImageResource(R.drawable.tab_find_1);
		vFindTxt.setTextColor(getResources().getColor(R.color.tab_txt_color));

		homeDiaryFragment = mfragments.get(TAGDiary);
		fragmentTransaction = fragmentManager.beginTransaction();

		if (homeDiaryFragment == null) {
			homeDiaryFragment = new HomeDiaryFragment(mContext);
			mfragments.put(TAGDiary, homeDiaryFragment);
		}
		fragmentTransaction.replace(R.id.home_container, homeDiaryFragment, TAGDiary);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		// Clicks from views with any other id are ignored.
		switch (v.getId()) {
		case R.id.find_layout:
			setTabButtonChose(StyleType.FIND);
			break;
		case R.id.msg_layout:
			setTabButtonChose(StyleType.MESSAGE);
			break;
		case R.id.diary_layout:
			setTabButtonChose(StyleType.DIARY);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reaching this fragment are passed on to the Message child as well.
		homeMessageFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests the car list through a GET URL built from the single path key with an empty value.
	 * The bean is parsed as `UserVehicleListBean` and stored in the application-wide
	 * `userVehicleList`.
	 */
	public void getMessageUserInfo() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("/user/car", "");
		String url = NetUrlUtil.getGetMethodUrl(true, map);
		DiaryManager.instance().getRespondInfo(mContext, true, url, UserVehicleListBean.class, new RequsetBackListener() {
			@Override
			public void onSuccess(Object object) {
				UserVehicleListBean bean = (UserVehicleListBean) object;
				CarBrotherApplication.userVehicleList = bean;
				// A null bean, null data or an empty list all count as having no vehicle, and each
				// case leads to the add-vehicle prompt.
				if (CarBrotherApplication.userVehicleList == null || CarBrotherApplication.userVehicleList.data == null
						|| CarBrotherApplication.userVehicleList.data.size() == 0) {
					OFAlertDialog alert = new OFAlertDialog(mContext);
					alert.setTitles(R.string.warn);
					alert.setMessage("请先添加您的爱车信息");
					alert.setPositiveButton(R.string.ok, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, AddOrEditVehicleInfoActivity.class);
							// `isAdd` set to true is passed to the vehicle editor when the user
							// agrees to add a car.
							intent.putExtra("isAdd", true);
							activity.startActivity(intent);
						}
					});
					alert.setNegativeButton(R.string.cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					alert.show();
				} else {
					// The first vehicle in the returned list becomes the current car number and id
					// in `ConfigManager`.
					ConfigManager.carNumber = bean.data.get(0).carnumber;
					ConfigManager.setCarId(bean.data.get(0).carid);
					// The tab is switched only while this screen is in front: a fragment that was
					// left meanwhile can no longer read its resources or commit a transaction.
					if (isResumed()) {
						getDiaryModule();
					}
				}
			}

			@Override
			public void onError(Throwable error, String errorMsg) {
				// On failure the server or error message is toasted and the tab bar stays on its
				// current tab.
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
