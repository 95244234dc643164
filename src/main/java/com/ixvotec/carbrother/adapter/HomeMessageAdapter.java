/*
 * Supplies four diary pages to a ViewPager with a tab indicator: statistics, detail, ranking and
 * oil. The fragments are built once in the constructor, and getItem hands back the same instance
 * for each index, paired with TITLE by position. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager treat every page as changed and rebuild it.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvotec.carbrother.fragment.diary.DiaryDetailFragment;
import com.ixvotec.carbrother.fragment.diary.DiaryOilFragment;
import com.ixvotec.carbrother.fragment.diary.DiaryRankFragment;
import com.ixvotec.carbrother.fragment.diary.DiaryStatisticFragment;
import com.jk.chexd.R;
import com.viewpagerindicator.IconPagerAdapter;

public class HomeMessageAdapter extends FragmentPagerAdapter implements IconPagerAdapter
{
    private Fragment[] fragments;

    private static final int[] TITLE = {R.string.statistic, R.string.detail, R.string.rank, R.string.oil};

    private DiaryStatisticFragment statisticFragment;
    private DiaryDetailFragment detailFragment;
    private DiaryRankFragment rankFragment;
    private DiaryOilFragment oilFragment;
    private Context context;

    public HomeMessageAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        this.context = context;
        statisticFragment = new DiaryStatisticFragment();
        detailFragment = new DiaryDetailFragment();
        rankFragment = new DiaryRankFragment();
        oilFragment = new DiaryOilFragment();
        // Order must match TITLE, because getItem and getPageTitle use the same index.
        fragments = new Fragment[] { statisticFragment, detailFragment, rankFragment, oilFragment };
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = fragments[position];
        return fragment;
    }

    @Override
    public int getCount()
    {
        return TITLE.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Without a context the title is an empty string instead of a resource lookup.
        return context == null ? "" : context.getResources().getString(TITLE[position]);
    }

    @Override
    public int getIconResId(int index)
    {
        // Returns 0 for every index, so no page has an icon resource.
        return 0;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE tells the pager that no page kept its place, so on each refresh it drops
        // the current pages and asks getItem for them again.
        return POSITION_NONE;
    }

}
