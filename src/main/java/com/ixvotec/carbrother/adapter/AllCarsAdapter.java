/*
 * Shows the user's vehicles as rows of the allcars_item layout, with the plate number in each
 * row's name text.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsalor.EfficientAdapter;

import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.jk.chexd.R;

import java.util.List;

/**
 * 车辆的适配器
 */
public class AllCarsAdapter extends EfficientAdapter<UserVehicleListBean.VehicleBean> {
	
	public AllCarsAdapter(Context context, List<UserVehicleListBean.VehicleBean> dataList) {
		super(context, dataList);
	}
	
	@Override
	protected void bindView(View v, UserVehicleListBean.VehicleBean data, int position) {
		// Uses the holder that initView tagged onto this view, so initView must have run on it
		// first; a null entry leaves the row's text as it was.
		ViewHolder holder = (ViewHolder) v.getTag();
		if (data != null) {
			String carNum = data.carnumber;
			holder.vCarname.setText(carNum);
		}
	}
	
	@Override
	protected int getItemLayout() {
		return R.layout.allcars_item;
	}
	
	@Override
	protected void initView(View v) {
		// Lookups happen only when the view has no tag yet, so recycled rows skip findViewById.
		if (v.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			holder.vCarname = (TextView) v.findViewById(R.id.carname);
			holder.vGou = (ImageView) v.findViewById(R.id.gou);
			v.setTag(holder);
		}
	}
	
	private class ViewHolder {
		TextView vCarname;
		ImageView vGou;
	}
	
}
