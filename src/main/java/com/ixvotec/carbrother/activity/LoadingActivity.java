/*
 * Shows the intro pages by giving the layout's ViewPager a LoadingAdapter built from the support
 * fragment manager and this activity.
 */
package com.ixvotec.carbrother.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixvotec.carbrother.adapter.LoadingAdapter;
import com.ixvotec.carbrother.base.BaseNoBarActivity;
import com.jk.chexd.R;

/**
 * 首次启动的引导页：四页左右滑动，最后一页结束后进入登录页。
 */
public class LoadingActivity extends BaseNoBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		ViewPager pager = (ViewPager) findViewById(R.id.loading_pager);
		pager.setAdapter(new LoadingAdapter(getSupportFragmentManager(), this));
	}
}
