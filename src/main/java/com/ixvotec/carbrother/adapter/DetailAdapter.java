/*
 * Shows a list of DetailBean.Detail entries, each with an icon chosen by log type, the fee, plate
 * number, log type and date. The list starts as an empty ArrayList, so getCount is 0 before any
 * data arrives. setDatas adopts the caller's list as is; addDatas, delItem and clear then change
 * that same list and refresh the view. getView builds a ViewHolder once per inflated row and
 * refills all of its fields on each call.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.DetailBean;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseAdapter {

	private List<DetailBean.Detail> list;
	private LayoutInflater inflater;
	private Context vContext;

	public DetailAdapter(Context context) {
		vContext = context;
		inflater = LayoutInflater.from(context);
		// Starts non-null so getCount, addDatas and clear work before setDatas is ever called.
		list = new ArrayList<DetailBean.Detail>();
	}

	public void setDatas(List<DetailBean.Detail> list) {
		// The caller's list becomes the backing list itself, so later addDatas, delItem and clear
		// change that same object.
		this.list = list;
		notifyDataSetChanged();
	}

	public void delItem(int postion) {
		// The index must be between 0 and size-1, or List.remove throws IndexOutOfBoundsException.
		list.remove(postion);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DetailBean.Detail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_detail, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.fee = (TextView) convertView.findViewById(R.id.fee);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.logtype = (TextView) convertView.findViewById(R.id.logtype);
			holder.carnumber = (TextView) convertView.findViewById(R.id.carnumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The fee is shown after the money_mark string; a fee of 30 shows the mark followed by
		// "30".
		holder.fee.setText(vContext.getResources().getString(R.string.money_mark) +list.get(position).fee);
		holder.carnumber.setText(list.get(position).carnumber);
		holder.logtype.setText(list.get(position).logtype);
		// A non-empty chargetype is appended in brackets, so logtype "加油" with chargetype "92"
		// shows as "加油(92)".
		if(!TextUtils.isEmpty(list.get(position).chargetype)){
			holder.logtype.append("(");
			holder.logtype.append(list.get(position).chargetype);
			holder.logtype.append(")");
		}

		// Matching uses the raw logtype field, not the displayed text, so an appended chargetype
		// does not change the icon; a type outside these six leaves the image as it was.
		if ("记账".equals(list.get(position).logtype)) {
			holder.img.setImageResource(R.drawable.jizhang_nomal);
		} else if ("加油".equals(list.get(position).logtype)) {
			holder.img.setImageResource(R.drawable.add_oil_nomal);
		} else if ("维修保养".equals(list.get(position).logtype)) {
			holder.img.setImageResource(R.drawable.repair_nomal);
		} else if ("美容改装".equals(list.get(position).logtype)) {
			holder.img.setImageResource(R.drawable.beatufl_nomal);
		} else if ("购买保险".equals(list.get(position).logtype)) {
			holder.img.setImageResource(R.drawable.buy_nomal);
		} else if ("汽车出险".equals(list.get(position).logtype)) {
			holder.img.setImageResource(R.drawable.baoxian_nomal);
		}

		// occurdate goes through TimeUtils.formatDate with a year-month-day pattern.
		holder.time.setText(TimeUtils.formatDate(list.get(position).occurdate, "yyyy-MM-dd"));

		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public TextView fee;
		public TextView time;
		public TextView logtype;
		public TextView carnumber;
	}

	public void addDatas(ArrayList<DetailBean.Detail> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
}
