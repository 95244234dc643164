/*
 * One bar of a history bar chart, built once from a CarHistoryBean at construction. The
 * constructor inflates the bar layout, derives the full bar height from the screen, sizes the bar
 * by the bean's grade and labels it with part of its date. setChecked and setUnChecked only
 * restyle the bar afterwards.
 */
package com.ixvotec.carbrother.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean;
import com.ixvotec.carbrother.utils.DisplayUtil;
import com.ixvotec.carbrother.utils.Util;
import com.jk.chexd.R;

/**
 * 条形图单个条目View
 */
public class BarChartViewItem extends LinearLayout {
    private TextView barchart_date;
    private View barchart_bar;
    private int mBarChartViewHeight=0;

    public static final int UPDATE_VIEW=100;
    private CarSecurityHistoryListBean.CarHistoryBean mCarHistoryBean;
    private Context context;
    public BarChartViewItem(Context context, CarSecurityHistoryListBean.CarHistoryBean mCarHistoryBean)
    {
        super(context);
        this.context=context;
        this.mCarHistoryBean=mCarHistoryBean;
        initView();
    }
    private void initView()
    {
        // context must be an Activity, because the screen-height calls below cast it. The full
        // height is screen height minus status bar minus 170dp, times 5/6, e.g. (1920 - 60 - 510)
        // * 5/6 = 1125 at density 3.
        RelativeLayout view= (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.barchart_itemview,null);
        barchart_bar= view.findViewById(R.id.barchart_bar);
        barchart_date= (TextView) view.findViewById(R.id.barchart_date);
        //初始化条形图的高度
        mBarChartViewHeight=(DisplayUtil.getRealScreenHeight((Activity) context)
                - DisplayUtil.getStatusBarHeight((Activity) context)
                - Util.dip2px(context, 170))*5/6;
        //设置数据
        setDataToView();
        addView(view);
    }
    /*
     * 注释：设置数据
     */
    private void setDataToView() {
        //设置条形图的高度
        RelativeLayout.LayoutParams barpar= (RelativeLayout.LayoutParams) barchart_bar.getLayoutParams();
        // grade is parsed as an integer, so a non-numeric grade throws NumberFormatException. The
        // bar takes grade/6 of the full height, e.g. grade 3 with 1125 gives 3375/6 = 562 in
        // integer division.
        barpar.height=Integer.valueOf(mCarHistoryBean.grade)*mBarChartViewHeight/6;
        barchart_bar.setLayoutParams(barpar);
        //设置date
        String[] timeAry=mCarHistoryBean.sdate.split("-");
        // sdate is split on "-" and its second and third parts are joined with "/", so "a-b-c"
        // shows "b/c". Fewer than three parts throws ArrayIndexOutOfBoundsException.
        String time=timeAry[1]+"/"+timeAry[2];
        barchart_date.setText(time);
    }
    /*
     * 注释：设置条形图选中样式
     */
    public void setChecked()
    {
        // The selected bar gets more opaque white (alpha a0 against 60), and the date gets a
        // green, 12sp label.
        barchart_bar.setBackgroundColor(Color.parseColor("#a0ffffff"));
        barchart_date.setTextColor(Color.parseColor("#10c257"));
        barchart_date.setTextSize(12);
    }
    /*
     * 注释：设置条形图未选中样式
     */
    public void setUnChecked()
    {
        barchart_bar.setBackgroundColor(Color.parseColor("#60ffffff"));
        barchart_date.setTextColor(Color.parseColor("#666666"));
        barchart_date.setTextSize(10);
    }
}
