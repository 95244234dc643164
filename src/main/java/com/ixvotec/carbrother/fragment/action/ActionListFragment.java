/*
 * A subclass supplies an adapter and a detail activity class, and onCreateView builds the list
 * from them. Every tab inflates the same fragment_action_all layout, and each row tap opens the
 * subclass's detail screen whatever the position.
 */
package com.ixvotec.carbrother.fragment.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixvotec.carbrother.base.BaseFragment;
import com.jk.chexd.R;

/**
 * One tab of actions: a list whose rows all open the tab's detail screen.
 */
abstract class ActionListFragment extends BaseFragment {

	/**
	 * Called on every onCreateView, so a recreated view gets a fresh adapter.
	 */
	protected abstract BaseAdapter createAdapter();

	protected abstract Class<?> getDetailActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_action_all, container, false);
		ListView vListView = (ListView) findView(rootView, R.id.action_all_listview);
		vListView.setAdapter(createAdapter());
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No extras go into the intent, so the detail screen cannot tell which row was
				// tapped.
				startActivity(new Intent(getActivity(), getDetailActivity()));
			}
		});
		return rootView;
	}
}
