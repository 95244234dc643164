/*
 * Supplies the doing-actions tab's adapter and detail screen to ActionListFragment, which builds
 * the list and opens that screen on any row tap.
 */
package com.ixvotec.carbrother.fragment.action;

import android.widget.BaseAdapter;

import com.ixvotec.carbrother.activity.action.ActionDoingDetailActivity;
import com.ixvotec.carbrother.adapter.ActionDoingItemAdapter;

/**
 * Lists the doing actions; tapping any row opens their detail screen.
 */
public class ActionDoingFragment extends ActionListFragment {

	@Override
	protected BaseAdapter createAdapter() {
		ActionDoingItemAdapter adapter = new ActionDoingItemAdapter(getActivity());
		// The data source is set to null here, so this fragment hands no rows to the adapter.
		adapter.setDataSource(null);
		return adapter;
	}

	@Override
	protected Class<?> getDetailActivity() {
		return ActionDoingDetailActivity.class;
	}
}
