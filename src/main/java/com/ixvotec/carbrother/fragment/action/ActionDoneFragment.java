/*
 * Supplies the done-actions tab's adapter and detail screen to ActionListFragment, which builds
 * the list and opens that screen on any row tap.
 */
package com.ixvotec.carbrother.fragment.action;

import android.widget.BaseAdapter;

import com.ixvotec.carbrother.activity.action.ActionDoneDetailActivity;
import com.ixvotec.carbrother.adapter.ActionDoneItemAdapter;

/**
 * Lists the done actions; tapping any row opens their detail screen.
 */
public class ActionDoneFragment extends ActionListFragment {

	@Override
	protected BaseAdapter createAdapter() {
		ActionDoneItemAdapter adapter = new ActionDoneItemAdapter(getActivity());
		// The data source is set to null here, so this fragment hands no rows to the adapter.
		adapter.setDataSource(null);
		return adapter;
	}

	@Override
	protected Class<?> getDetailActivity() {
		return ActionDoneDetailActivity.class;
	}
}
