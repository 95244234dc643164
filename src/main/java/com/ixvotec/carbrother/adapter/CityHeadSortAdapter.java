/*
 * Reuses SortAdapter's rows but hides their catalog view.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvotec.carbrother.listcity.SortAdapter;
import com.ixvotec.carbrother.listcity.SortModel;
import com.jk.chexd.R;

import java.util.List;

/**
 * 热门城市列表，只显示城市名，不分字母组。
 */
public class CityHeadSortAdapter extends SortAdapter {

	public CityHeadSortAdapter(Context mContext, List<SortModel> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		// Hidden after the parent has filled the row, so whatever the parent set is overridden on
		// every row, recycled ones included.
		view.findViewById(R.id.catalog).setVisibility(View.GONE);
		return view;
	}
}
