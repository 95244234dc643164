/*
 * Serves four fixed pages to a view pager, with tab titles read from string resources. Each page
 * is a fragment created once in the constructor and kept in an array. The position indexes both
 * the fragment array and the title array, so the two must keep the same length and order.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvotec.carbrother.fragment.loading.LoadingFourFragment;
import com.ixvotec.carbrother.fragment.loading.LoadingOneFragment;
import com.ixvotec.carbrother.fragment.loading.LoadingThreeFragment;
import com.ixvotec.carbrother.fragment.loading.LoadingTwoFragment;
import com.jk.chexd.R;

public class LoadingAdapter extends FragmentPagerAdapter {

	private Context context;
	/**
	 * The page count is taken from this array's length, and its order matches the order of the
	 * fragments stored in the array below.
	 */
	private static final int[] TITLE = new int[] { 
	R.string.statistic, R.string.detail, R.string.rank, R.string.oil
	};
	private LoadingOneFragment loadingOneFragment;
	private LoadingTwoFragment loadingTwoFragment;
	private LoadingThreeFragment loadingThreeFragment;
	private LoadingFourFragment loadingFourFragment;
	private Fragment fragments[]=new Fragment[4];
	public LoadingAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		loadingOneFragment=new LoadingOneFragment();
		loadingTwoFragment=new LoadingTwoFragment();
		loadingThreeFragment=new LoadingThreeFragment();
		loadingFourFragment=new LoadingFourFragment();
		fragments[0]=loadingOneFragment;
		fragments[1]=loadingTwoFragment;
		fragments[2]=loadingThreeFragment;
		fragments[3]=loadingFourFragment;
		
	}

	@Override
	public Fragment getItem(int position) {
		// The same fragment instance is returned for a position every time, instead of a new one
		// being built.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return TITLE.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getResources().getString(TITLE[position]);
	}
}
