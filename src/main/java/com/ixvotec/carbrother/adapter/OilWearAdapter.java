/*
 * Lists monthly oil-use rows from an OilWearBean that the adapter owns. addDatas appends the data
 * entries of another bean and clear empties them, and both refresh the list. getView reuses
 * inflated rows through a ViewHolder stored in the view tag.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.OilWearBean;
import com.jk.chexd.R;

public class OilWearAdapter extends BaseAdapter {
	private OilWearBean mWearBean;
	private LayoutInflater mInflater;
	private Context mContext;

	public OilWearAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		// The adapter's own bean. addDatas copies entries into it rather than keeping the caller's
		// bean.
		this.mWearBean = new OilWearBean();
		mContext = context;
	}

	public void addDatas(OilWearBean astList) {
		mWearBean.data.addAll(astList.data);
		notifyDataSetChanged();
	}

	public void clear() {
		mWearBean.data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWearBean.data.size();
	}

	@Override
	public Object getItem(int position) {
		return mWearBean.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and its views looked up. A recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_oil_wear, null);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.precent = (ProgressBar) convertView.findViewById(R.id.precent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.month.setText(mWearBean.data.get(position).month);
		// The cast drops any fraction of percent before it becomes the bar progress.
		holder.precent.setProgress((int) mWearBean.data.get(position).percent);
		// The unit text from resources is added right after the value, with no space between.
		holder.value.setText(mWearBean.data.get(position).value + mContext.getResources().getString(R.string.oil_unit));
		return convertView;
	}

	class ViewHolder {
		public TextView month;
		public ProgressBar precent;
		public TextView value;
	}

}
