/*
 * A fixed list of filter labels from string resources, with one row highlighted;
 * setSelectedPosition moves the highlight and redraws.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.chexd.R;

/**
 * 明细筛选：位置即筛选值 t（0 全部，1 加油，2 记账，3 维修保养，4 美容改装，5 购买保险，6 汽车出险），选中行高亮。
 */
public class DetailSelectAdapter extends BaseAdapter {

	/**
	 * Order matters: a row's position is the filter value, so inserting an entry shifts every
	 * later value.
	 */
	private static final int[] TYPES = { R.string.all, R.string.add_oil, R.string.jizhang, R.string.repair,
			R.string.beatuful, R.string.buy, R.string.baoxian };

	private Context mContext;
	/**
	 * Not checked against TYPES' range; a value outside it highlights no row.
	 */
	private int selectedPosition;

	public DetailSelectAdapter(Context mContext, int selectedPosition) {
		this.mContext = mContext;
		this.selectedPosition = selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getCount() {
		return TYPES.length;
	}

	public Object getItem(int position) {
		return mContext.getString(TYPES[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// The platform one-line layout has a TextView as its root, which is why the view is
			// cast directly.
			view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) view;
		text.setText(TYPES[position]);
		// The background is set both ways on every call so a recycled row doesn't keep an old
		// highlight.
		text.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.WHITE);
		text.setTextColor(Color.BLACK);
		return view;
	}
}
