/*
 * Feeds a horizontal Gallery of bar-chart items, one per CarHistoryBean, each 60 dp wide and as
 * tall as the gallery. Callers prepend entries with appendDate, empty the list with clearAll and
 * choose the highlighted position with setSelectItem. Each of these calls notifies the gallery,
 * which then calls getView again and rebuilds every visible item.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean;
import com.ixvotec.carbrother.utils.Util;
import com.ixvotec.carbrother.views.BarChartViewItem;

import java.util.ArrayList;

/**
 * Gallery adapter that draws one BarChartViewItem per history entry and marks the entry at
 * selectId as checked.
 */
public class NavDogHistoryGalleyAdapter extends BaseAdapter{
	private ArrayList<CarSecurityHistoryListBean.CarHistoryBean> datalist;
	private Context mContext;
	public static final int BARCHAR_BG_COLOR = Color.parseColor("#10c257");
	public static final int BARCHAR_ITEM_WIDTH = 60;
	/**
	 * Starts at 0, so position 0 is drawn checked until setSelectItem is called.
	 */
	private int selectId; 
	public NavDogHistoryGalleyAdapter(ArrayList<CarSecurityHistoryListBean.CarHistoryBean> datalist, Context Content) {
		this.datalist = datalist;
		this.mContext=Content;
	}

	public void clearAll(){
		datalist.clear();
		notifyDataSetChanged();
	}

	public void appendDate(ArrayList<CarSecurityHistoryListBean.CarHistoryBean> appenddatalist){
		// Inserts at index 0, so existing entries move back. selectId is not moved: prepending 3
		// entries keeps the same index checked, which is now a different bean.
		datalist.addAll(0, appenddatalist);
		notifyDataSetChanged();
	}
	public void setSelectItem(int selId){
		this.selectId=selId;
		notifyDataSetChanged();
	}  
	
	@Override
	public int getCount() {
		// Only the count checks for null. getItem and getView index the list directly.
		return datalist!=null?datalist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarSecurityHistoryListBean.CarHistoryBean bean = datalist.get(position);
		// A new item is built on every call and convertView is ignored, so no check state carries
		// over between rows.
		BarChartViewItem view = new BarChartViewItem(mContext, bean);										  
		if(selectId==position){
			view.setChecked();
		}else{
			view.setUnChecked();
		}
		Gallery.LayoutParams parm = new Gallery.LayoutParams(Util.dip2px(mContext, BARCHAR_ITEM_WIDTH), Gallery.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(parm);
		// The tag holds the bean, so a click handler can read the entry back from the view.
		view.setTag(bean);  
		return view;
	}
}
