/*
 * Supplies the all-actions tab's adapter and detail screen to ActionListFragment, which builds the
 * list and opens that screen on any row tap.
 */
package com.ixvotec.carbrother.fragment.action;

import android.widget.BaseAdapter;

import com.ixvotec.carbrother.activity.action.ActionAllDetailActivity;
import com.ixvotec.carbrother.adapter.ActionAllItemAdapter;

/**
 * Lists the all actions; tapping any row opens their detail screen.
 */
public class ActionAllFragment extends ActionListFragment {

	@Override
	protected BaseAdapter createAdapter() {
		ActionAllItemAdapter adapter = new ActionAllItemAdapter(getActivity());
		// The data source is set to null here, so this fragment hands no rows to the adapter.
		adapter.setDataSource(null);
		return adapter;
	}

	@Override
	protected Class<?> getDetailActivity() {
		return ActionAllDetailActivity.class;
	}
}
