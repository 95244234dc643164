/*
 * Lists the user's vehicles, showing on each row the plate, model, purchase year, total mileage,
 * total cost, a grouped move-car code and an avatar image. Each row has edit and delete buttons.
 * Edit opens AddOrEditVehicleInfoActivity in edit mode with the vehicle bean. Delete asks for
 * confirmation, then has the server delete the car by its id, and on success removes the bean from
 * the shown list and redraws. Data arrives through setDataResource, which replaces the list
 * reference.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.AddOrEditVehicleInfoActivity;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MyCarManagerAdapter extends BaseAdapter {

	private ArrayList<UserVehicleListBean.VehicleBean> searchList;
	private Context context;
	
	/**
	 * This field is reassigned on every getView call, and bindView uses its own parameter instead.
	 */
	private ViewHolder holder = null;
	/**
	 * This holds the most recently built confirmation dialog, because each delete tap builds a new
	 * one.
	 */
	private OFAlertDialog alertDialogPhone;
	private DisplayImageOptions options;
	
	public MyCarManagerAdapter(Context context) {
		this.context = context;
		 searchList = new ArrayList<UserVehicleListBean.VehicleBean>();
		 // These options are built once and shared by every row. The user icon is shown while an
		 // image loads and when the avatar URI is empty, and loaded images are cached in memory
		 // and on disc. A corner radius of 0 gives square corners.
		 options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.user_icon)  
		 .showImageForEmptyUri(R.drawable.user_icon)
	 	 .cacheInMemory() //设置下载的图片是否缓存在内存中
	     .cacheOnDisc() //设置下载的图片是否缓存在SD卡中
	     .displayer(new RoundedBitmapDisplayer(0))  //显示成圆角矩形  
	     .build();
	}
	
	public int getCount() {
		// A null list counts as empty, but getItem has no guard, so setDataResource must not be
		// given null.
		return searchList != null ? searchList.size() : 0;
	}

	public UserVehicleListBean.VehicleBean getItem(int position) {
		return searchList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 // Inflating with a null parent means the root layout attributes from the XML are not
			 // applied to the row.
			 convertView = layoutInflater.inflate(R.layout.item_my_vehicle_mananger, null);
			 holder.vVehicleIcon = (ImageView) convertView.findViewById(R.id.mine_icon_image);
			 holder.vVehicleNum = (TextView)convertView.findViewById(R.id.mine_car_num_text);
			 holder.vSeriesType = (TextView)convertView.findViewById(R.id.mine_car_series_text);
			 holder.vVehicleYear = (TextView)convertView.findViewById(R.id.mine_car_year_text);
			 holder.vTotalMile = (TextView)convertView.findViewById(R.id.mine_total_mile_text);
			 holder.vTotalFee = (TextView)convertView.findViewById(R.id.mine_total_fee_text);
			 holder.vMoveVehicleCode = (TextView)convertView.findViewById(R.id.move_car_code_text);
			 holder.vEditLayout = (LinearLayout)convertView.findViewById(R.id.mine_edit_layout);
			 holder.vDeleteLayout = (LinearLayout)convertView.findViewById(R.id.mine_delete_layout);
			 convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		bindView(position, holder);
		return convertView;
	} 

	public void bindView(final int position, ViewHolder holder) {
		
		// The listeners are set again on every bind and replace those of the row's earlier
		// position, so each button acts on the position being shown.
		holder.vEditLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AddOrEditVehicleInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAdd", false);
				// The whole bean is passed as a Serializable extra under "VehicleBean", and isAdd
				// set to false marks edit mode.
				bundle.putSerializable("VehicleBean", getItem(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.vDeleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserVehicleListBean.VehicleBean itemBeanId = getItem(position);
				initPhoneDialog(itemBeanId);
			}
		});
		
		UserVehicleListBean.VehicleBean vehicleBean = getItem(position);
		// The listeners above are still attached when the item is null, and the text fields then
		// keep whatever the recycled row last showed.
		if (vehicleBean == null) {
			return;
		} else {
			holder.vVehicleNum.setText(vehicleBean.carnumber); //车牌号码
			holder.vSeriesType.setText(vehicleBean.carname);//汽车型号系列
			holder.vVehicleYear.setText(vehicleBean.buydatedesc); // 购买年份
			// Mileage and cost are formatted through string resources used as format patterns.
			holder.vTotalMile.setText(String.format(context.getResources().getString(R.string.mile_add), vehicleBean.totalmileage)); //总里程
			holder.vTotalFee.setText(String.format(context.getResources().getString(R.string.rmb), vehicleBean.totalfee));//总费用
			// A move-car code of nine or more characters is shown in three groups of three, e.g.
			// "123456789" becomes "123-456-789", and characters past the ninth are dropped. A
			// shorter code is shown as it is.
			if (vehicleBean.movecarcode != null && vehicleBean.movecarcode.length() >= 9) {
				String first = vehicleBean.movecarcode.substring(0, 3) ;
				String second = vehicleBean.movecarcode.substring(3, 6) ;
				String three = vehicleBean.movecarcode.substring(6, 9) ;
				holder.vMoveVehicleCode.setText(first + "-" + second +"-"+three);
			} else {
				holder.vMoveVehicleCode.setText(vehicleBean.movecarcode);
			}
			// 头像
			ImageLoader.getInstance().displayImage(vehicleBean.avatar, holder.vVehicleIcon, options);
		}
	}
	
	public void setDataResource(ArrayList<UserVehicleListBean.VehicleBean> vehicleBeans) {
		this.searchList = vehicleBeans;
		this.notifyDataSetChanged();
	}
	
	public final class ViewHolder {
		public ImageView vVehicleIcon;
		public TextView vVehicleNum;
		public TextView vSeriesType;
		public TextView vVehicleYear;
		public TextView vTotalMile;
		public TextView vTotalFee;
		public TextView vMoveVehicleCode;
		public LinearLayout vEditLayout;
		public LinearLayout vDeleteLayout;
	}
	
	public void initPhoneDialog(final UserVehicleListBean.VehicleBean vehicleBean) {
		 alertDialogPhone = new OFAlertDialog(context);
		 alertDialogPhone.setTitles(R.string.warn);
		 alertDialogPhone.setMessage(R.string.delete_current_info);
		 alertDialogPhone.setPositiveButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	deleteUserCarInfoFromNet(vehicleBean);
            }
        });

		 alertDialogPhone.setNegativeButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        alertDialogPhone.show();
	}
	
	/**
	 * The delete is sent to "user/car" with the car id. The result bean is not inspected, so any
	 * success callback removes the vehicle locally.
	 */
	public void deleteUserCarInfoFromNet(final UserVehicleListBean.VehicleBean vehicleBean) {
		DiaryManager.instance().deleteRespondInfo(
				context,
                true,
                "user/car",
                vehicleBean.carid,
                OnlyDataBean.class,
                new RequsetBackListener() {
                            
                    @Override
                    public void onError(Throwable error, String msg) {
                    	Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
                    }
                    
                    @Override
                    public void onSuccess(Object object) {
                    	OnlyDataBean bean = (OnlyDataBean)object;
	                    	Toast.makeText(context, R.string.has_delete, Toast.LENGTH_SHORT).show();
	                    	// The vehicle is removed by the bean captured when delete was tapped,
	                    	// not by position, so the list need not be in the same order as when
	                    	// the dialog opened.
	                    	searchList.remove(vehicleBean);
	                        notifyDataSetChanged();
                    }
                }
               );
	}
}
