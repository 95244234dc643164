/*
 * Fills a list view with one row per violation record from the bean list it is given, using a view
 * holder so recycled rows skip the view lookups. getView inflates or reuses a row, then bindView
 * copies the place, reason, fine, points and time into it. setDataResource swaps in a new list and
 * asks the list view to redraw, and a null list counts as zero rows.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.IlleagleDeatilBean;
import com.ixvotec.carbrother.utils.MetricsUtil;
import com.jk.chexd.R;

import java.util.ArrayList;

public class IlleagleInfoDetailAdapter extends BaseAdapter {

	private ArrayList<IlleagleDeatilBean.IlleagleDetailVehicleBean> searchList;
	private Context context;
	
	/**
	 * This shared field is reassigned on every getView call; bindView works only from the holder
	 * passed to it, so only the current call's value matters.
	 */
	ViewHolder holder = null;
	
	public IlleagleInfoDetailAdapter(Context context, ArrayList<IlleagleDeatilBean.IlleagleDetailVehicleBean> vehicleBeans) {
		this.context = context;
		this.searchList = vehicleBeans;
		MetricsUtil.getCurrentWindowMetrics(context);
	}
	
	public int getCount() {
		return searchList != null ? searchList.size() : 0;
	}

	public Object getItem(int position) {
		// There is no null or range check here, so callers rely on getCount having bounded the
		// position.
		return searchList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // Inflating with a null parent means the layout_width and layout_height of the row's
			 // root in the XML are not applied to the row.
			 convertView = layoutInflater.inflate(R.layout.item_illeagle_info, null);
			 holder.vIlleagleAddress = (TextView)convertView.findViewById(R.id.mine_illeagle_address_num_text);
			 holder.vIlleagleType = (TextView)convertView.findViewById(R.id.mine_illeagle_type_num_text);
			 holder.vIlleagleTime = (TextView)convertView.findViewById(R.id.mine_illeagle_time_text);
			 holder.vPublishMoney = (TextView)convertView.findViewById(R.id.mine_illeagle_detail_money_text);
			 holder.vPublishFore = (TextView)convertView.findViewById(R.id.mine_illeagle_detail_fore_text);
			 holder.vErrorMessage = (TextView)convertView.findViewById(R.id.mine_illeagle_warn_message);
			 convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		bindView(position, holder);
		return convertView;
	} 

	public void bindView(int position, ViewHolder holder) {
		IlleagleDeatilBean.IlleagleDetailVehicleBean vehicleBean = (IlleagleDeatilBean.IlleagleDetailVehicleBean) getItem(position);
		if (vehicleBean == null) {
			return;
		} else {
			holder.vIlleagleAddress.setText((vehicleBean.occurarea)); //违章地点
			holder.vIlleagleType.setText(vehicleBean.info); //违章事由
			// Fine and points are shown with a leading minus sign, e.g. a money value of 200 is
			// shown as "-200".
			holder.vPublishMoney.setText("-"+vehicleBean.money);//罚款
			holder.vPublishFore.setText("-"+vehicleBean.fen);//扣分
			holder.vIlleagleTime.setText(vehicleBean.occurdate); // 发生时间
			
		}
	}
	
	/**
	 * The list reference is stored, not copied, so later changes to the passed list appear on the
	 * next redraw.
	 */
	public void setDataResource(ArrayList<IlleagleDeatilBean.IlleagleDetailVehicleBean> vehicleBeans) {
		this.searchList = vehicleBeans;
		this.notifyDataSetChanged();
	}

	public final class ViewHolder {
		public TextView vIlleagleAddress;
		public TextView vIlleagleType;
		public TextView vPublishMoney;
		public TextView vPublishFore;
		public TextView vIlleagleTime;
		public TextView vErrorMessage;
	}
	
	public void setErrorMessage(String errorString, ViewHolder viewHolder) {

	}
}
