/*
 * Shows each CarBrands entry in a one-line row by its name field.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;

import com.ixvotec.carbrother.bean.CarBrandsBean;

import java.util.List;

/**
 * 车型列表，每行一个车型名。
 */
public class VehicleTypeAdapter extends TextListAdapter<CarBrandsBean.CarBrands> {

	public VehicleTypeAdapter(Context mContext, List<CarBrandsBean.CarBrands> list) {
		super(mContext, list);
	}

	@Override
	protected CharSequence getText(CarBrandsBean.CarBrands item) {
		return item.name;
	}
}
