/*
 * Lists oil prices, one row each, as type and price.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;

import com.ixvotec.carbrother.bean.MessageCityInfoBean;

import java.util.List;

/**
 * 当前城市油价：每行“油品 价格”。
 */
public class OileTypeAdapter extends TextListAdapter<MessageCityInfoBean.Oilprices> {

	public OileTypeAdapter(Context mContext, List<MessageCityInfoBean.Oilprices> list) {
		super(mContext, list);
	}

	public void setDataResource(List<MessageCityInfoBean.Oilprices> list) {
		// Same as updateListView: swaps in the list and redraws.
		updateListView(list);
	}

	@Override
	protected CharSequence getText(MessageCityInfoBean.Oilprices oil) {
		// Two spaces separate type and price; a null field shows as "null".
		return oil.type + "  " + oil.money;
	}
}
