/*
 * Shows one card per vehicle with colour-coded countdowns for maintenance, insurance and annual
 * inspection, the current fine and points, and today's and tomorrow's driving-restriction state.
 * getView inflates or recycles a row and bindView fills it from a Carstats item. Remaining days
 * and miles map to an index into textColors through getDayTextColor and getMileTextColor, so those
 * two methods and the colour array must keep the same green, yellow, red order. Zero maintenance
 * or insurance counts turn the field into an add-diary link, and the restriction area links to the
 * city restriction screen. setDataResource swaps the list, and the tap handlers read the item
 * again when tapped.
 */
package com.ixvotec.carbrother.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.diary.BuyInsuranceActivity;
import com.ixvotec.carbrother.activity.diary.MaintenRepairActivity;
import com.ixvotec.carbrother.bean.MessageUserVehicleInfoBean.Carstats;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.MetricsUtil;
import com.jk.chexd.R;
import com.torberio.purelunarcalendar.ui.activity.CurrentCityLimitInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MyVehicleAdapter extends BaseAdapter {

    private DisplayImageOptions options;
    /**
     * By the code: miles above 500 are green, 101 to 500 yellow, and 100 or less (negatives too)
     * red.
     */
    private final static int MILE_YELLOW = 100; //里程小于500的时候黄色
    private final static int MILE_GREEN = 500; // 绿色
    /**
     * By the code: more than 30 days is green, 8 to 30 yellow, and 7 or fewer (overdue too) red.
     */
    private final static int DAY_YELLOW = 7; //天数剩余小于30天 变黄
    private final static int DAY_GREEN = 30; // 绿色
    private Context context;
    /**
     * Index 0 green, 1 yellow, 2 red; the helper methods return these indexes, so the order is
     * fixed.
     */
    private int[] textColors = null;
    /**
     * Shared field reassigned on each getView; bindView works on its parameter.
     */
    private ViewHolder holder = null;
    /**
     * May be null; getCount then reports 0.
     */
    private ArrayList<Carstats> searchList;

    public MyVehicleAdapter(Context context,ArrayList<Carstats> vehicles) {
        this.context = context;
        searchList = vehicles;
        textColors = new int[3]; //text颜色
        //获取颜色
        textColors[0] = context.getResources().getColor(R.color.green);
        textColors[1] = context.getResources().getColor(R.color.yellow);
        textColors[2] = context.getResources().getColor(R.color.red);

        MetricsUtil.getCurrentWindowMetrics(this.context);
        // Logo options: user_icon stands in while loading or for an empty URI, bitmaps are cached,
        // and corners get a 5-pixel radius.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_icon) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.user_icon) // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(5))  // 设置成圆角图片
                .build();
    }

    @Override
    public int getCount() {
        return searchList != null ?searchList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; callers pass positions below getCount.
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate and look up the views only when no recycled row is offered; the holder travels
        // in the view's tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_home_message_my_vehicles, null);

            holder.vVehicleIcon = (ImageView) convertView.findViewById(R.id.home_message_my_vehicle_icon_image);
            holder.vVehicleNum = (TextView) convertView.findViewById(R.id.home_message_my_car_num_text);
            holder.vProtectLastDay = (TextView) convertView.findViewById(R.id.home_message_last_protect_day_text);
            holder.vProtectLastMile = (TextView) convertView.findViewById(R.id.home_message_last_protect_mile_text);
            holder.vProtectIndiver = (TextView) convertView.findViewById(R.id.home_message_last_protect_indiver_text);
            holder.vInsureLastTime = (TextView) convertView.findViewById(R.id.home_message_insure_text);
            holder.vIlleagleCount = (TextView) convertView.findViewById(R.id.home_message_illeagle_menoy_text);
            holder.vCheckLastTime = (TextView) convertView.findViewById(R.id.home_message_check_text);

            holder.vCheckTimeText = (TextView) convertView.findViewById(R.id.home_adapter_show_text);
            holder.vInsureText = (TextView) convertView.findViewById(R.id.home_adapter_insure_text);

            holder.vKeepText = (TextView) convertView.findViewById(R.id.home_adapter_keep_text);

            holder.vTodayLimitText = (TextView) convertView.findViewById(R.id.today_limit_info_text);
            holder.vTomorrowLimitText  = (TextView) convertView.findViewById(R.id.tomorray_limit_info_text);
            holder.vLinkLimitInfoText = (TextView) convertView.findViewById(R.id.check_limit_detail_info_text);

            holder.vLimitLayout = (LinearLayout) convertView.findViewById(R.id.home_limit_detail_layout);
            holder.check_limit_detail_info_text_layout = (LinearLayout) convertView.findViewById(R.id.check_limit_detail_info_text_layout);

            holder.home_limit_detail_line = (ImageView) convertView.findViewById(R.id.home_limit_detail_line);
            holder.check_limit_detail_info_text_line = (ImageView) convertView.findViewById(R.id.check_limit_detail_info_text_line);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bindView sets each field's text, colour and listener again, so recycled rows show the
        // new vehicle.
        bindView(position, holder);

        return convertView;
    }

    public final class ViewHolder {
        public ImageView vVehicleIcon;

        public TextView vVehicleNum; //车牌号
        public TextView vProtectLastDay; //保养日期剩余时间
        public TextView vProtectLastMile; //保养里程剩余
        public TextView vProtectIndiver; //. 以上两个的分隔符
        public TextView vInsureLastTime; //保险剩余日期
        public TextView vIlleagleCount; //违章次数
        public TextView vCheckLastTime; // 年检剩余

        public TextView vCheckTimeText; //判断年检是否剩余
        public TextView vInsureText; //判断保险是否剩余
        public TextView vKeepText; //是否保养是否过期

        public TextView vTodayLimitText; //今日限行
        public TextView vTomorrowLimitText; //明日限
        public TextView vLinkLimitInfoText; //跳转限制信息具体页面

        public LinearLayout vLimitLayout;//限行详情选择

        public LinearLayout check_limit_detail_info_text_layout;

        public ImageView home_limit_detail_line; //分割线

        public ImageView check_limit_detail_info_text_line; //分割线

    }


    public void bindView(int position, ViewHolder holder) {
        // Cast back from Object.
        Carstats mesInfo = (Carstats) getItem(position);

        System.out.println("MMMP--:"+mesInfo.avatar);

        ImageLoader.getInstance().displayImage(mesInfo.avatar, holder.vVehicleIcon,options);
        //车牌号
        holder.vVehicleNum.setText(mesInfo.number);
        // Every bind writes this car's avatar URL into preferences under the car id, overwriting
        // the previous value.
        SharePreferencesManager.instance().setString(mesInfo.id, mesInfo.avatar);
        //保养
        if (mesInfo.mleftday == 0 && mesInfo.mleftmiles == 0) {
            // Both maintenance counters at zero is treated as "no maintenance record": the miles
            // and divider are hidden, and the day field becomes an add-diary link.
            holder.vProtectLastMile.setVisibility(View.GONE);
            holder.vProtectIndiver.setVisibility(View.GONE);

            holder.vProtectLastDay.setText(R.string.add_driary);
            holder.vProtectLastDay.setTextColor(context.getResources().getColor(R.color.black));
            // The item rides in the view's tag, and the listener reads it from there when tapped.
            holder.vProtectLastDay.setTag(mesInfo);
            holder.vProtectLastDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Carstats car = (Carstats) v.getTag();
                    Intent intent = new Intent();
                    intent.setClass(context, MaintenRepairActivity.class);
                    // The id is parsed as a decimal int; a non-numeric id throws
                    // NumberFormatException when tapped.
                    intent.putExtra("carId", Integer.parseInt(car.id));
                    intent.putExtra("carNumber", car.number);
                    context.startActivity(intent);
                }
            });
        } else {
            // 复用的视图不应保留"添加日记"的点击事件
            holder.vProtectLastDay.setOnClickListener(null);
            // The miles and divider are shown again because a recycled row may have hidden them.
            holder.vProtectLastMile.setVisibility(View.VISIBLE);
            holder.vProtectIndiver.setVisibility(View.VISIBLE);

            // Same as mleftday >= 0; zero days only reaches this branch when the miles are
            // non-zero.
            if(mesInfo.mleftday > 0 || mesInfo.mleftday == 0){
                holder.vKeepText.setText("维保剩余");
                holder.vProtectLastDay.setText(String.format(context.getResources().getString(R.string.day_add),mesInfo.mleftday ));
            }else {
                holder.vKeepText.setText("维保超时");
                // Overdue days are shown as a positive number: -5 becomes 5 under the "overdue"
                // label.
                holder.vProtectLastDay.setText(String.format(context.getResources().getString(R.string.day_add),mesInfo.mleftday * (-1) ));
            }

            // The colour uses the signed value, so any overdue count (at most 7) is red.
            holder.vProtectLastDay.setTextColor(textColors[getDayTextColor(mesInfo.mleftday)]);

            holder.vProtectLastMile.setText(String.format(context.getResources().getString(R.string.mile_add),mesInfo.mleftmiles));
            holder.vProtectLastMile.setTextColor(textColors[getMileTextColor(mesInfo.mleftmiles)]);


            // The divider takes the shared colour only when both halves agree: 12 days and 300
            // miles are both yellow, so it is yellow; 40 days (green) with 80 miles (red) leaves
            // it black.
            if (getDayTextColor(mesInfo.mleftday) == getMileTextColor(mesInfo.mleftmiles)) {
                holder.vProtectIndiver.setTextColor(textColors[getDayTextColor(mesInfo.mleftday)]);
            } else {
                holder.vProtectIndiver.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        //保险
        if (mesInfo.ileftday == 0) {
            // Zero insurance days is treated as "no insurance record" and becomes a black
            // add-diary link that opens the insurance screen.
            holder.vInsureLastTime.setText(R.string.add_driary);
            holder.vInsureLastTime.setTextColor(context.getResources().getColor(R.color.black));
            holder.vInsureLastTime.setTag(mesInfo);
            holder.vInsureLastTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Carstats car = (Carstats) v.getTag();
                    Intent intent = new Intent();
                    intent.setClass(context, BuyInsuranceActivity.class);
                    intent.putExtra("carId", Integer.parseInt(car.id));
                    intent.putExtra("carNumber", car.number);
                    context.startActivity(intent);
                }
            });
        } else if(mesInfo.ileftday < 0){
            // Drops any add-diary listener left on a recycled row.
            holder.vInsureLastTime.setOnClickListener(null);
            holder.vInsureText.setText("保险超时");
            // Negative days are shown as positive, so -3 reads as 3 days overdue.
            holder.vInsureLastTime.setText(String.format(context.getResources().getString(R.string.day_add),mesInfo.ileftday * (-1)));
            // Overdue insurance is always red, regardless of how many days.
            holder.vInsureLastTime.setTextColor(textColors[2]);
        }else {
            holder.vInsureLastTime.setOnClickListener(null);
            holder.vInsureText.setText("保险剩余");
            holder.vInsureLastTime.setText(String.format(context.getResources().getString(R.string.day_add),mesInfo.ileftday));
            // Positive days use the day thresholds: 45 is green, 20 yellow, 5 red.
            holder.vInsureLastTime.setTextColor(textColors[getDayTextColor(mesInfo.ileftday)]);
        }
        //违章
        holder.vIlleagleCount.setText(String.format(context.getResources().getString(R.string.money_and_day_add),mesInfo.vmoney,mesInfo.vpoint));

        // The text is green only when there is neither a fine nor points, red otherwise.
        if(mesInfo.vmoney == 0 && mesInfo.vpoint == 0){
            holder.vIlleagleCount.setTextColor(textColors[0]);
        } else {
            holder.vIlleagleCount.setTextColor(textColors[2]);
        }
        //年检
        if(mesInfo.aleftday > 0){
            // Only a positive count counts as remaining; zero falls into the overdue branch and
            // shows 0 days.
            holder.vCheckTimeText.setText("年检剩余");
            holder.vCheckLastTime.setText(String.format(context.getResources().getString(R.string.day_add),mesInfo.aleftday));
        }else {
            holder.vCheckTimeText.setText("年检超时");
            holder.vCheckLastTime.setText(String.format(context.getResources().getString(R.string.day_add),mesInfo.aleftday * (-1)));
        }

        // Coloured from the signed value: 20 is yellow, while 0 or any negative is red.
        holder.vCheckLastTime.setTextColor(textColors[getDayTextColor(mesInfo.aleftday)]);

        //今日限行限行状态 (a day without limit data has no limit)
        if(mesInfo.tctoday == null || mesInfo.tctoday.limit == 0){
            holder.vTodayLimitText.setText(R.string.today_go);
            holder.vTodayLimitText.setBackgroundColor(context.getResources().getColor(R.color.green));
        }else {
            holder.vTodayLimitText.setText(R.string.today_limit);
            holder.vTodayLimitText.setBackgroundColor(context.getResources().getColor(R.color.red));
        }

        // Tomorrow is judged on its own data, the same way as today.
        if(mesInfo.tctomorrow == null || mesInfo.tctomorrow.limit == 0){
            holder.vTomorrowLimitText.setText(R.string.tomorrow_go);
            holder.vTomorrowLimitText.setBackgroundColor(context.getResources().getColor(R.color.green));
        }else {
            holder.vTomorrowLimitText.setText(R.string.tomorrow_limit);
            holder.vTomorrowLimitText.setBackgroundColor(context.getResources().getColor(R.color.red));
        }


        // 今明两天都为限行模式时显示限行详情
        if(mesInfo.tctoday != null && mesInfo.tctoday.tcmode == 1 && mesInfo.tctomorrow != null && mesInfo.tctomorrow.tcmode == 1){
            holder.vLimitLayout.setVisibility(View.VISIBLE);
            holder.home_limit_detail_line.setVisibility(View.VISIBLE);
            holder.check_limit_detail_info_text_line.setVisibility(View.VISIBLE);
            holder.check_limit_detail_info_text_layout.setVisibility(View.VISIBLE);
        }else {
            // Hidden whenever either day's data is missing or its tcmode is not 1; the layout and
            // its two dividers always change together.
            holder.vLimitLayout.setVisibility(View.GONE);
            holder.home_limit_detail_line.setVisibility(View.GONE);
            holder.check_limit_detail_info_text_line.setVisibility(View.GONE);
            holder.check_limit_detail_info_text_layout.setVisibility(View.GONE);
        }

        //点击事件
        holder.vLinkLimitInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up at tap time, so after setDataResource the position refers
                // to the new list.
                Carstats car = (Carstats) getItem(position);
                // Reads car.tctoday.citycode, so this needs today's restriction data to be present
                // when tapped.
                Intent intent = new Intent();

                intent.putExtra("cId",car.id);
                intent.putExtra("cityName",car.tctoday.citycode);
                intent.putExtra("cNum",car.number);
                // The whole current list is passed along, not just the tapped car.
                intent.putExtra("vichels",searchList);

                intent.setClass(context, CurrentCityLimitInfoActivity.class);
                context.startActivity(intent);
            }
        });
        //点击事件
        holder.vLimitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target and extras as the link above, so tapping either control opens the
                // same screen.
                Carstats car = (Carstats) getItem(position);
                Intent intent = new Intent();

                intent.putExtra("cId",car.id);
                intent.putExtra("cityName",car.tctoday.citycode);
                intent.putExtra("cNum",car.number);
                intent.putExtra("vichels",searchList);

                intent.setClass(context, CurrentCityLimitInfoActivity.class);
                context.startActivity(intent);
            }
        });


    }


    /**
     * Replaces the list reference and rebinds the visible rows; the tap handlers then read from
     * the new list.
     */
    public void setDataResource(ArrayList<Carstats> vehicles){
        this.searchList = vehicles;
        this.notifyDataSetChanged();
    }


    /**
     * Example: 501 returns 0 (green), 500 returns 1 (yellow), 101 returns 1, and 100 or -20
     * returns 2 (red).
     */
    public int getMileTextColor(int mileNum) {
        if (mileNum > MILE_GREEN) {
            return 0;
        }

        if (mileNum <= MILE_GREEN && mileNum > MILE_YELLOW) {
            return 1;
        }

        return 2;
    }

    /**
     * Example: 31 returns 0, 30 and 8 return 1, and 7, 0 or -3 return 2; the callers index
     * textColors with the result.
     */
    public int getDayTextColor(int day) {
        if (day > DAY_GREEN) {
            return 0;
        }
        if (day <= DAY_GREEN && day > DAY_YELLOW) {
            return 1;
        }

        return 2;
    }

}
