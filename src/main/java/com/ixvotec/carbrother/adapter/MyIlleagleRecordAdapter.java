/*
 * Shows one list row per vehicle with its traffic-violation count, fine and penalty points, or an
 * error message when that vehicle's violation lookup failed. getView inflates or recycles a row
 * and hands it to bindView, which fills the texts and chooses between the error layout and the
 * figures layout. Tapping an error row calls getMessageCarInfo, which fetches the car's details
 * and opens the query-condition screen for a result. Tapping a normal row opens the violation
 * detail screen, but only when the list holds more than one vehicle. setDataResource swaps the
 * list and triggers a rebind.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.IlleagleDetailActivity;
import com.ixvotec.carbrother.activity.MyIlleagleInfoActivity;
import com.ixvotec.carbrother.activity.SettingCehckConditionsInfoActivity;
import com.ixvotec.carbrother.bean.IlleagleVehicleListBean;
import com.ixvotec.carbrother.bean.VehicleInfoOnlyBean;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.MetricsUtil;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的违章
 */
public class MyIlleagleRecordAdapter extends BaseAdapter {
    /**
     * Typed as the concrete activity because getMessageCarInfo needs startActivityForResult and
     * showToast from it.
     */
    private MyIlleagleInfoActivity context;
    /**
     * Reassigned on every getView call; bindView and its click listener use their own parameter,
     * not this field.
     */
    private ViewHolder holder = null;
    private DisplayImageOptions options;
    /**
     * May be null, in which case getCount reports 0, so getView and getItem are not reached.
     */
    private ArrayList<IlleagleVehicleListBean.IlleagleVehicleBean> searchList;

    public MyIlleagleRecordAdapter(Context applicationContext,ArrayList<IlleagleVehicleListBean.IlleagleVehicleBean> vehicles) {
        // Throws ClassCastException for any Context that is not a MyIlleagleInfoActivity, so the
        // adapter can only be built from that screen.
        this.context = (MyIlleagleInfoActivity) applicationContext;
        searchList = vehicles;
        MetricsUtil.getCurrentWindowMetrics(this.context);
        // Options for the car logo: user_icon shows while loading and for an empty or bad URI, and
        // loaded bitmaps are kept in memory and disk caches.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.user_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0))  // 设置成圆角图片
                .build();
    }

    @Override
    public int getCount() {
        return searchList != null ?searchList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the list view only asks for positions below getCount.
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when there is nothing to recycle; the holder is kept in the
        // view's tag, so findViewById runs once per inflated row.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_my_illeagle_vehicle, null);

            holder.vVehicleIcon = (ImageView) convertView.findViewById(R.id.mine_illeagle_car_icon_image);
            holder.vVehicleNum = (TextView) convertView.findViewById(R.id.mine_illeagle_car_num_text);
            holder.vIlleagleCount = (TextView) convertView.findViewById(R.id.mine_illeagle_count_text);
            holder.vPublishMoney = (TextView) convertView.findViewById(R.id.mine_illeagle_money_text);
            holder.vPublishFore = (TextView) convertView.findViewById(R.id.mine_illeagle_fore_text);
            holder.vErrorInfo = (TextView) convertView.findViewById(R.id.mine_illeagle_error_text);

            holder.vIlleagleInfoLayout = (RelativeLayout) convertView.findViewById(R.id.mine_illeagle_info_layout);
            holder.vIlleagleLayout = (LinearLayout) convertView.findViewById(R.id.mine_illeagle_count_layout);
            holder.vPublishLayout = (LinearLayout) convertView.findViewById(R.id.mine_car_year_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bindView resets visibility and the click listener on every call, so a recycled row keeps
        // nothing from the vehicle it showed before.
        bindView(position, holder);

        return convertView;
    }

    public final class ViewHolder {

        public ImageView vVehicleIcon; // 车辆车标

        public TextView vVehicleNum; // 车牌号
        public TextView vIlleagleCount; // 违章次数
        public TextView vPublishMoney; //罚款金额
        public TextView vPublishFore; //违章扣分
        public TextView vErrorInfo; //错误违章信息

        public RelativeLayout vIlleagleInfoLayout;//整个item的布局

        public LinearLayout vIlleagleLayout;//违章次数布局
        public LinearLayout vPublishLayout;// 发布处理布局

    }


    public void bindView(int position, ViewHolder holder) {
        // getItem returns Object, so the bean is cast back to its real type.
        final IlleagleVehicleListBean.IlleagleVehicleBean illeagleVehicleBean = (IlleagleVehicleListBean.IlleagleVehicleBean) getItem(position);
        if (illeagleVehicleBean != null) {
            //车牌号
            holder.vVehicleNum.setText(illeagleVehicleBean.carnumber);
            //违章次数
            holder.vIlleagleCount.setText(illeagleVehicleBean.count);
            //罚款金额
            holder.vPublishMoney.setText(illeagleVehicleBean.money);
            //扣分
            holder.vPublishFore.setText(illeagleVehicleBean.point);
            // A non-empty error string switches the row into error mode; both null and "" count as
            // no error.
            if(illeagleVehicleBean.error != null && !"".equals(illeagleVehicleBean.error)){
                // Two-line HTML text: the error in red, with the set_check_condition string below
                // it in grey.
                CharSequence  titleSpanned = Html.fromHtml("<font color=#FF5353>"+illeagleVehicleBean.error + "</font><br/><font color=#9F9F9F>"+ context.getResources().getString(R.string.set_check_condition) + "</font>");
                holder.vErrorInfo.setText(titleSpanned);
                holder.vErrorInfo.setVisibility(View.VISIBLE);
                // In error mode the count and fine/points layouts are hidden, leaving only the
                // message.
                holder.vIlleagleLayout.setVisibility(View.GONE);
                holder.vPublishLayout.setVisibility(View.GONE);
            }else {
                // Each layout is set back to visible here, because a recycled row may have been in
                // error mode.
                holder.vErrorInfo.setVisibility(View.GONE);
                holder.vPublishLayout.setVisibility(View.VISIBLE);
                holder.vIlleagleLayout.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(illeagleVehicleBean.avatar, holder.vVehicleIcon, options);

            //点击事件
            holder.vIlleagleInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The error view's visibility at tap time acts as the mode flag, so the choice
                    // follows whatever bindView last set on this row.
                    if(holder.vErrorInfo.getVisibility() == View.VISIBLE){
                        getMessageCarInfo(illeagleVehicleBean.carid);
                    }else{
                        // With one vehicle or none, tapping a normal row does nothing.
                        if(searchList.size() >1){
                            Intent intent = new Intent();
                            intent.setClass(context,IlleagleDetailActivity.class);
                            intent.putExtra("carId",illeagleVehicleBean.carid);
                            intent.putExtra("carNu",illeagleVehicleBean.carnumber);
                            intent.putExtra("illeagleVehicle",illeagleVehicleBean);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }


    /**
     * Replaces the list reference rather than copying it; notifyDataSetChanged makes the list view
     * call getView again for the visible rows.
     */
    public void setDataResource(ArrayList<IlleagleVehicleListBean.IlleagleVehicleBean> vehicles){
        this.searchList = vehicles;
        this.notifyDataSetChanged();
    }

    /**
     * 获取车辆信息 再次打开设置违章查询条件
     */
    public void getMessageCarInfo(String carId) {
        // Single entry mapping the "/user/car" path to the car id; NetUrlUtil builds the GET URL
        // from it.
        LinkedHashMap<String ,String>  params = new LinkedHashMap<String, String>();
        params.put("/user/car",carId);
        String url = NetUrlUtil.getGetMethodUrl(true, params);
        // The response is parsed into VehicleInfoOnlyBean and handed back through one of the two
        // listener callbacks.
        DiaryManager.instance().getRespondInfo(context,true,url,VehicleInfoOnlyBean.class,new RequsetBackListener() {
            @Override
            public void onSuccess(Object object) {
                VehicleInfoOnlyBean vehicleInfoOnlyBean = (VehicleInfoOnlyBean) object;
                // When data is null nothing happens, and no message is shown.
                if(vehicleInfoOnlyBean.data != null){
                    Intent intent = new Intent();
                    intent.setClass(context, SettingCehckConditionsInfoActivity.class);
                    intent.putExtra("set_cid",vehicleInfoOnlyBean.data.carid);
                    intent.putExtra("set_car_num",vehicleInfoOnlyBean.data.carnumber);
                    // Request code 230 lets the activity recognise this result in its
                    // onActivityResult.
                    context.startActivityForResult(intent, 230);
                }
            }

            @Override
            public void onError(Throwable error, String msg) {
                // Failures surface only as a toast with the message from the request layer.
                context.showToast(msg);
            }
        });
    }


}
