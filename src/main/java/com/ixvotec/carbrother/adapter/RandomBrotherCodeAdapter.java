/*
 * Shows a list of code strings, one TextView per row, from a list the caller passes in or swaps
 * with setDataResource. getView inflates or recycles a row and then hands its holder to bindView,
 * which sets the text.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class RandomBrotherCodeAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> brotherCodes;
	/**
	 * Reassigned on every getView call. bindView works on the holder passed to it, not on this
	 * field.
	 */
	private ViewHolder holder = null;
	private DisplayImageOptions options;
	
	public RandomBrotherCodeAdapter(Context context, ArrayList<String> brotherCodes){
		this.context = context;
		this.brotherCodes = brotherCodes;
	}

	@Override
	public int getCount() {
		return brotherCodes != null ? brotherCodes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return brotherCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup happen only for new rows. Recycled rows reuse the holder in
		// their tag.
		if(convertView == null){
			holder=new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_brother_code, null);
			holder.vBrotherCode = (TextView)convertView.findViewById(R.id.brother_item_code);
			convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
			
		}
        bindView(position, holder);
        return convertView;
	}
	
	public void bindView(int position,ViewHolder holder){
		String vehicle = (String)getItem(position);
		// A null entry leaves the text alone, so a recycled row keeps the code it showed before.
		if(vehicle!=null){
				holder.vBrotherCode.setText(vehicle);		
		}
	}
	
	public void setDataResource(ArrayList<String> brotherCodes){
		// The caller's list is kept, not copied.
		this.brotherCodes = brotherCodes;
		notifyDataSetChanged();
	}

	public final class ViewHolder{

		public TextView vBrotherCode;
	}
}
