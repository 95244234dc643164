/*
 * Diary tab of the home screen: a ViewPager with a tab indicator, whose pages come from
 * HomeMessageAdapter on the child fragment manager. The host must be HomesActivity. onAttach casts
 * to it, and initView uses it to switch to diary mode and to register a callback that refreshes
 * the pages when a car item is picked. Selecting a page records the current diary type in both the
 * static CarBrotherApplication.diaryType and the activity.
 */
package com.ixvotec.carbrother.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.adapter.HomeMessageAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.base.BaseFragment;
import com.jk.chexd.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Homes页，日记Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class HomeDiaryFragment extends BaseFragment {
	private ViewPager vViewPager;
	private HomesActivity activity;
	/**
	 * Set only by the one-argument constructor; it is passed on to HomeMessageAdapter.
	 */
	private Context mContext;
	private HomeMessageAdapter homePieceAdapter;
	private FragmentManager fragmentManager;
	private TabPageIndicator indicator;

	public HomeDiaryFragment() {

	}

	public HomeDiaryFragment(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host is not HomesActivity.
		this.activity = (HomesActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_diary, container,
				false);
		// initView must run first, because it finds the pager and indicator that initData wires
		// up. The callback it registers reads homePieceAdapter only when fired.
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Child manager, so the page fragments are tied to this fragment's lifecycle.
		fragmentManager = this.getChildFragmentManager();
		homePieceAdapter = new HomeMessageAdapter(fragmentManager, mContext);
		vViewPager.setAdapter(homePieceAdapter);
		indicator.setViewPager(vViewPager, 0);
		vViewPager.setCurrentItem(0);
		// Set directly to match page 0, which is selected at start without a page-change event.
		CarBrotherApplication.diaryType = BaseActivity.DiaryType.STATISTICS;

	}

	/**
	 * 初始化
	 * 
	 */
	private void initView(View rootView) {
		indicator = (TabPageIndicator) findView(rootView,
				R.id.home_message_indicator);
		vViewPager = (ViewPager) findView(rootView, R.id.home_message_viewpager);
		activity.setTypeDiary();
		activity.setOnCarsItemsListener(new HomesActivity.CarsItemsListener() {

			@Override
			public void onItemClick() {
				homePieceAdapter.notifyDataSetChanged();
			}
		});

		indicator
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
							CarBrotherApplication.diaryType = BaseActivity.DiaryType.STATISTICS;
							activity.setDiaryType(BaseActivity.DiaryType.STATISTICS);
							break;
						case 1:
							CarBrotherApplication.diaryType = BaseActivity.DiaryType.DETAIL;
							activity.setDiaryType(BaseActivity.DiaryType.DETAIL);
							break;
						case 2:
							CarBrotherApplication.diaryType = BaseActivity.DiaryType.OTHER;
							activity.setDiaryType(BaseActivity.DiaryType.OTHER);
							break;
						// Page 3 updates the activity only; the static diaryType keeps the value
						// the previous page set.
						case 3:
							activity.setDiaryType(BaseActivity.DiaryType.OTHER);
							break;
						default:
							break;
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}
}
