/*
 * Shows a list of items through ActionJoinItemAdapter and opens ActionJoinDetailActivity when any
 * row is tapped. onCreateView builds the view in a fixed order: it finds the list, then attaches
 * the adapter, then sets the click listener. initView has to run first, because initData and
 * setListener both use vListView, which is null until it is found.
 */
package com.ixvotec.carbrother.fragment.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvotec.carbrother.activity.action.ActionJoinDetailActivity;
import com.ixvotec.carbrother.adapter.ActionJoinItemAdapter;
import com.ixvotec.carbrother.base.BaseFragment;
import com.jk.chexd.R;

public class ActionJoinFragment extends BaseFragment {

	private ListView vListView;
	private ActionJoinItemAdapter mActionJoinAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_action_all,
				container, false);
		initView(rootView);
		initData();
		setListener();
		return rootView;
	}

	private void setListener() {
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActionJoinDetailActivity.class);
				// The intent carries no extras, so every row opens the same detail screen whatever
				// its position.
				startActivity(intent);
			}
		});
	}

	private void initView(View view) {
		vListView = (ListView) findView(view, R.id.action_all_listview);
	}

	private void initData() {
		mActionJoinAdapter = new ActionJoinItemAdapter(getActivity());
		vListView.setAdapter(mActionJoinAdapter);
		mActionJoinAdapter.setDataSource(null);
	}
}
