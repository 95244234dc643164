/*
 * Shows each SortModel in a one-line row by the text from getName().
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;

import com.ixvotec.carbrother.listcity.SortModel;

import java.util.List;

/**
 * 车系列表，每行一个车系名。
 */
public class SeriesAdapter extends TextListAdapter<SortModel> {

	public SeriesAdapter(Context mContext, List<SortModel> list) {
		super(mContext, list);
	}

	@Override
	protected CharSequence getText(SortModel item) {
		return item.getName();
	}
}
