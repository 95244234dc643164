/*
 * Lists share-message types as rows with a label and a checkbox. The checkbox reflects each bean's
 * status field, and toggling it writes the new status back into that same bean. Callers can later
 * read the edited beans through getSearchList. getView reuses rows through a ViewHolder, and
 * bindView rewires the checkbox for whichever bean the row now shows.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.ShopperSecrityBean;
import com.ixvotec.carbrother.utils.MetricsUtil;
import com.carbrotherlib.widget.CircleBitmapDisplayer;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ShopperAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ShopperSecrityBean.UserShareMsgType> searchList;
	private ViewHolder holder = null;
	private DisplayImageOptions options;
	
	public ShopperAdapter(Context context, ArrayList<ShopperSecrityBean.UserShareMsgType> vehicleList){
		this.context = context;
		this.searchList = vehicleList;
		MetricsUtil.getCurrentWindowMetrics(this.context);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_icon)
		.showImageForEmptyUri(R.drawable.user_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new CircleBitmapDisplayer())
		.build();
	}

	@Override
	public int getCount() {
		return searchList != null ? searchList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			holder=new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_shopper, null);
			holder.vTextName = (TextView)convertView.findViewById(R.id.shop_text);
			holder.vCheckIcon = (CheckBox)convertView.findViewById(R.id.shop_oil_check);
			convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
			
		}
        bindView(position, holder);
        return convertView;
	}
	
	public void bindView(int position,ViewHolder holder){
		// final so the listener created below can write to this bean.
		final ShopperSecrityBean.UserShareMsgType userShareMsgType = (ShopperSecrityBean.UserShareMsgType)getItem(position);
		if(userShareMsgType!=null){
				holder.vTextName.setText(userShareMsgType.typedesc);
				// The listener of the bean this row showed before goes first, so setting the check
				// state below writes nothing into that bean.
				holder.vCheckIcon.setOnCheckedChangeListener(null);
				// Only status 1 shows as checked. Any other value, such as 0 or 2, shows
				// unchecked.
				if (userShareMsgType.status == 1){
					holder.vCheckIcon.setChecked(true);
				}else {
					holder.vCheckIcon.setChecked(false);
				}

				// A user toggle stores 1 or 0 in the bean. This changes the list held by the
				// adapter, so getSearchList returns the edited statuses.
				holder.vCheckIcon.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean b) {
						if (b){
							userShareMsgType.status = 1;
						}else {
							userShareMsgType.status = 0;
						}
					}
				});
				
		}
	}
	
	public void setDataResource(ArrayList<ShopperSecrityBean.UserShareMsgType> searchList){
		// Swaps in the caller's list and refreshes the rows that are visible.
		this.searchList = searchList;
		notifyDataSetChanged();
	}

	public final class ViewHolder{
		public TextView vTextName;
		public CheckBox vCheckIcon;
	}

	public ArrayList<ShopperSecrityBean.UserShareMsgType> getSearchList() {
		// Returns the same list the rows edit, not a copy.
		return searchList;
	}

	/**
	 * Unlike setDataResource, this does not call notifyDataSetChanged, so visible rows keep their
	 * old data until the next notify.
	 */
	public void setSearchList(ArrayList<ShopperSecrityBean.UserShareMsgType> searchList) {
		this.searchList = searchList;
	}
}
