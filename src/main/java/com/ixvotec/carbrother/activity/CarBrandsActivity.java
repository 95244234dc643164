/*
 * Two-step picker for brand and series. CarBrandsFragment fills the main content, and
 * CarSeriesFragment sits in a drawer at the END side. Tapping a brand remembers it, opens the
 * drawer and loads that brand's series. Tapping a series returns both the series and the
 * remembered brand with result code 200, then finishes. The activity registers itself as the
 * listener on both fragments.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.fragment.CarBrandsFragment;
import com.ixvotec.carbrother.fragment.CarSeriesFragment;
import com.ixvotec.carbrother.listcity.SortModel;
import com.jk.chexd.R;

public class CarBrandsActivity extends BaseActivity implements
		CarBrandsFragment.SelectBrandItemOnclickListener, CarSeriesFragment.SelectSeriesItemOnclickListener,CarBrandsFragment.SelectSlideOnclickListener {
	private DrawerLayout mDrawerLayout;

	private CarBrandsFragment carBrandsFragment;

	private CarSeriesFragment carSeriesFragment;

	private FrameLayout frameLayout;
	
	/**
	 * Brand tapped most recently, sent back as "BrandObject". It is null if a series is picked
	 * before any brand.
	 */
	private SortModel brandSortModel;
	
	/**
	 * Set only through the slide listener callback; null until that fires.
	 */
	private String slideBrandId;
	
	private String jumpType;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_brands_series);
		setTitles(R.string.choose_brand);
		jumpType = getIntent().getStringExtra("type");
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		frameLayout = (FrameLayout) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.shadow, Gravity.START);// 为DrawerLayout设置阴影
		selectItem();

		// 添加Fragment到右侧菜单
		selectLeft();

		// On a fresh start selectItem runs a second time, replacing the brand fragment with
		// another new instance.
		if (savedInstanceState == null) {
			selectItem();
		}

		setLeftListener(R.drawable.actionbar_back, new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Back closes an open series drawer first; the screen finishes only when the
				// drawer is shut.
				if (mDrawerLayout.isDrawerVisible(Gravity.END)) {
					mDrawerLayout.closeDrawer(Gravity.END);
				} else {
					finish();
				}
			}
		});

		// 实现Drawerlayout的状态改变的监听回调
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			public void onDrawerSlide(View v, float slideOffset) {
				// Called on every slide movement, so one drag can request the series many times,
				// each time with slideBrandId, which may still be null.
				carSeriesFragment.getCarSeriesFromNet(slideBrandId);
			}

			public void onDrawerOpened(View v) {
			}

			public void onDrawerClosed(View v) {

			}

			public void onDrawerStateChanged(final int newState) {
			}
		});
	}

	/**
	 * 车辆品牌
	 */
	private void selectItem() {
		carBrandsFragment = new CarBrandsFragment();
		carBrandsFragment.setOnBrandItemListener(this);
		carBrandsFragment.setOnSlideItemListener(this);
		Bundle args = new Bundle();
		carBrandsFragment.setArguments(args);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, carBrandsFragment).commit();
		// Keeps the series drawer shut whenever the brand list is installed.
		mDrawerLayout.closeDrawer(frameLayout);
	}

	/**
	 * 车型系列
	 */
	private void selectLeft() {
		carSeriesFragment = new CarSeriesFragment();
		Bundle args = new Bundle();
		carSeriesFragment.setArguments(args);
		carSeriesFragment.setOnSeriesItemListener(this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.left_drawer, carSeriesFragment).commit();
	}

	@Override
	public void onItemClick(int position,SortModel sort) {
		brandSortModel = sort;
		// Tapping a brand while the drawer is visible only closes it, without reloading, though
		// brandSortModel is still replaced.
		if (mDrawerLayout.isDrawerVisible(Gravity.END)) {
			mDrawerLayout.closeDrawer(Gravity.END);
		} else {
			mDrawerLayout.openDrawer(Gravity.END);
			carSeriesFragment.getCarSeriesFromNet(sort.getCode());
		}
	}

	@Override
	public void onSeriesItemClick(int position,SortModel sort) {
		Intent intent = new Intent();
		intent.putExtra("SeriesObject", sort);// 车系
		intent.putExtra("BrandObject", brandSortModel);
		// Code 200 is used instead of RESULT_OK, so a caller must test for 200 to read the series
		// and brand extras.
		setResult(200, intent);
		finish();
	}

	@Override
	public void onItemClick(String id) {
		slideBrandId = id;
	}

}
