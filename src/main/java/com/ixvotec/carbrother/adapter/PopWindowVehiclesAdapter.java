/*
 * Lists vehicle numbers for a popup and shows a marker image next to the row whose number equals
 * mCurrentNum. Rows can be added with addDatas, removed with clear, or the whole list and current
 * number replaced with setDataResource. Each of these notifies the list so visible rows rebind.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.MessageUserVehicleInfoBean;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.List;

public class PopWindowVehiclesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MessageUserVehicleInfoBean.Carstats> listData;
	private Context mContext;
	/**
	 * When this is null, no row shows the marker.
	 */
	private String mCurrentNum;

	public PopWindowVehiclesAdapter(Context context) {
		mContext = context;
		this.inflater = LayoutInflater.from(context);
		listData = new ArrayList<MessageUserVehicleInfoBean.Carstats>();
	}

	/**
	 * Same as the one-argument constructor, but a row can be marked from the start.
	 */
	public PopWindowVehiclesAdapter(Context context, String currentNum) {
		mCurrentNum = currentNum;
		mContext = context;
		this.inflater = LayoutInflater.from(context);
		listData = new ArrayList<MessageUserVehicleInfoBean.Carstats>();
	}


	public void addDatas(List<MessageUserVehicleInfoBean.Carstats> astList) {
		listData.addAll(astList);
		notifyDataSetChanged();
	}

	public void clear() {
		listData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public MessageUserVehicleInfoBean.Carstats getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pop_vehicles, null);
			holder.vTextNum = (TextView) convertView.findViewById(R.id.item_pop_car_num);
			holder.vChooseImage = (ImageView) convertView.findViewById(R.id.view_list_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.vTextNum.setText(listData.get(position).number);
		// The number is compared with equals, so two entries with the same number both show the
		// marker.
		if (mCurrentNum != null && mCurrentNum.equals(listData.get(position).number)) {
			holder.vChooseImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so numbers stay lined up whether
			// marked or not.
			holder.vChooseImage.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void setDataResource(ArrayList<MessageUserVehicleInfoBean.Carstats> carstatus, String currentNum) {
		mCurrentNum = currentNum;
		// Keeps the caller's list itself, so a later clear or addDatas changes that list too.
		listData = carstatus;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView vTextNum;
		public ImageView vChooseImage;
	}
}
