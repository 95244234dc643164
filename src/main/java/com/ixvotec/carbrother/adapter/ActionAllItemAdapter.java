/*
 * Supplies rows inflated from item_action_all to a list view, backed by ActionAllBean items that
 * setDataSource sets. getView inflates a row only when no recycled view is offered, stores a new
 * Holder as its tag, and then passes that holder with the position to bindView. setDataSource
 * swaps the list and calls notifyDataSetChanged, so the list asks for its rows again.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.ActionAllListBean;
import com.carbrotherlib.widget.CircleBitmapDisplayer;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ActionAllItemAdapter extends BaseAdapter {
	private boolean show;
	public Context context;
	private LayoutInflater layoutInflater;
	public ArrayList<ActionAllListBean.ActionAllBean> insuranceDataList;
	private DisplayImageOptions circleOptions;
	private int carType;

	public ActionAllItemAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		// Image options for round-cropped pictures, with user_icon shown while loading and for
		// empty URIs, cached in memory and on disc.
		this.circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.user_icon).cacheInMemory()
				.cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		// The row count is fixed at three whatever insuranceDataList holds.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// The list field starts null, so setDataSource must have run first and position must be
		// below the list size.
		return insuranceDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_action_all, null);
			holder = new Holder();
			convertView.setTag(holder);
		} else {
			// A reused row already holds the Holder made with it, so only the tag is read back.
			holder = (Holder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}

	public void bindView(Holder holder, int position) {
	}

	public void setDataSource(ArrayList<ActionAllListBean.ActionAllBean> datas) {
		this.insuranceDataList = datas;
		notifyDataSetChanged();
	}

	class Holder {
		public TextView vCarCode;
		public TextView vIllegalType;
		public TextView vResponsibilityPeople;
		public ImageView vCarIcon;
		public ImageView vDetail;
	}
}
