/*
 * Lists system announcements, showing each one's title and formatted brief and an unread marker
 * driven by readstatus. getView inflates or recycles a row and passes its holder to bindView to
 * fill. setDataResource swaps the list and refreshes it.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.SystemListInfoBean;
import com.carbrotherlib.widget.CircleBitmapDisplayer;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SystemInfoAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<SystemListInfoBean.Announcement> searchList;
	/**
	 * Reassigned on each getView. bindView uses the holder passed in as its argument.
	 */
	private ViewHolder holder = null;
	private DisplayImageOptions options;
	
	public SystemInfoAdapter(Context context, ArrayList<SystemListInfoBean.Announcement> vehicleList){
		this.context = context;
		this.searchList = vehicleList;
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

		// New rows are inflated and their four views looked up once. Recycled rows take the holder
		// from their tag.
		if(convertView == null){
			holder=new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_home_message_system_info, null);
			holder.vVehicleIcon = (ImageView)convertView.findViewById(R.id.home_message_system_info_image);
			holder.vSystemTitle = (TextView)convertView.findViewById(R.id.home_message_system_info_title_text);
			holder.vSystemContent = (TextView)convertView.findViewById(R.id.home_message_system_content_text);
			holder.vMarkIcon = (ImageView)convertView.findViewById(R.id.home_message_mark_image);
			convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
			
		}
        bindView(position, holder);
        return convertView;
	}
	
	public void bindView(int position,ViewHolder holder){
		// There is no null check here, so every entry in the list must be non-null.
		SystemListInfoBean.Announcement announcement = (SystemListInfoBean.Announcement)getItem(position);
				holder.vSystemTitle.setText(announcement.title);

				// The brief is inserted into the day_add format string from resources and is not
				// shown on its own.
				holder.vSystemContent.setText(String.format(context.getResources().getString(R.string.day_add), announcement.brief));
		// readstatus 0 shows the unread marker. Any other value hides it with GONE, so it takes no
		// space in the row.
		if (announcement.readstatus==0){
			holder.vMarkIcon.setVisibility(View.VISIBLE);
		}else {
			holder.vMarkIcon.setVisibility(View.GONE);
		}

	}
	
	public void setDataResource(ArrayList<SystemListInfoBean.Announcement> announcementList){
		// Keeps the caller's list itself, and null is allowed because getCount then returns 0.
		this.searchList = announcementList;
		notifyDataSetChanged();
	}

	public final class ViewHolder{
		public ImageView vVehicleIcon;
		public TextView vSystemTitle;
		public TextView vSystemContent;
		public ImageView vMarkIcon;
	}
}
