/*
 * A horizontal row of STAR_TOTAL_NUM star images in which the first starnum use the selected
 * drawable and the rest the unselected one. Both constructors build the row with no stars
 * selected, and setStarNum stores the count and rebuilds every image.
 */
package com.ixvotec.carbrother.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvotec.carbrother.utils.DisplayUtil;
import com.jk.chexd.R;

public class StarView extends LinearLayout {
    private Context context;
    private int starnum=0;
    public static final int STAR_TOTAL_NUM=5;
    public StarView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    /*
     *  设置星级数量
     */
    private void initView()
    {
        setOrientation(LinearLayout.HORIZONTAL);
        // Old stars are cleared first, so each rebuild shows exactly STAR_TOTAL_NUM images and
        // does not append.
        removeAllViewsInLayout();
        for(int pos=0;pos<STAR_TOTAL_NUM;pos++)
        {
            ImageView img=new ImageView(context);


            // Values above five select all stars, and zero or negative values select none. For
            // example, setStarNum(3) gives three selected stars followed by two unselected ones.
            if(pos<starnum)
            {
                img.setImageResource(R.drawable.nav_rate_select);
            }else
            {
                img.setImageResource(R.drawable.nav_rate_unselect);
            }
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A 2dp right padding spaces the stars apart.
            img.setPadding(0, 0, DisplayUtil.dip2px(context, 2), 0);
            addView(img);
        }
    }
    //设置星级
    public void setStarNum(int starnumber){
        this.starnum=starnumber;
        initView();
    }
    //获取星级
    public int getStarNum(){
        return this.starnum;
    }
}
