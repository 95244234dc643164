/*
 * Supplies the four tab pages of a ViewPager with a tab indicator: all, joined, in progress and
 * finished. The constructor creates one fragment per tab, and getItem returns those same instances
 * by index. getCount and getPageTitle read TITLE, so TITLE and fragments must stay the same length
 * and in the same order.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvotec.carbrother.fragment.action.ActionAllFragment;
import com.ixvotec.carbrother.fragment.action.ActionDoingFragment;
import com.ixvotec.carbrother.fragment.action.ActionDoneFragment;
import com.ixvotec.carbrother.fragment.action.ActionJoinFragment;
import com.jk.chexd.R;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * 选项卡的适配器
 */
public class HomeActionAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {
	
	/** 选项卡标签数据 */
	private final static int[] TITLE = { R.string.all, R.string.has_join,
			R.string.doing, R.string.over };
	/**
	 * The entry at index i is the page whose title is TITLE[i].
	 */
	private Fragment[] fragments;
	private ActionAllFragment allFragment;
	private ActionJoinFragment readyFragment;
	private ActionDoingFragment doingFragment;
	private ActionDoneFragment doneFragment;
	private Context context;
	
	public HomeActionAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		allFragment = new ActionAllFragment();
		readyFragment = new ActionJoinFragment();
		doingFragment = new ActionDoingFragment();
		doneFragment = new ActionDoneFragment();
		fragments = new Fragment[] { allFragment,
				readyFragment, doingFragment, doneFragment };
	}
	
	@Override
	public Fragment getItem(int position) {
		// No bounds check is made, so position must be between 0 and 3.
		Fragment fragment = fragments[position];
		return fragment;
	}
	
	@Override
	public int getCount() {
		return TITLE.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The title is looked up from resources on each call, using the same index as the
		// fragment.
		return context.getResources().getString(TITLE[position]);
	}
	
	@Override
	public int getIconResId(int index) {
		// Every tab returns 0, so no tab has an icon resource.
		return 0;
	}
	
}
