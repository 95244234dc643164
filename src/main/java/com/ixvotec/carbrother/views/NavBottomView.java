/*
 * White panel that shows one history record's driving summary: drive time, camera count, red
 * alerts, fine reduction, safety star grade and rank. Either constructor inflates the
 * history_bottom_view layout and caches its six TextViews. setData2View then fills them from a
 * CarHistoryBean, writing "-" for any empty field, and changes nothing when the bean is null.
 */
package com.ixvotec.carbrother.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean;
import com.jk.chexd.R;

import java.math.BigDecimal;

/**
 * 用于现实底部时长，摄像头处理量等信息
 */
public class NavBottomView extends RelativeLayout {
    private Context context;
    private LinearLayout bottom_main;
    private TextView history_bottom_time;//时长
    private TextView history_bottom_cameranum;//摄像头处理量
    private TextView history_bottom_redminenum;//红码预警数量
    private TextView history_bottom_forfeit;//罚金减免
    private TextView history_bottom_securitylevel;//安全驾驶星级
    private TextView history_bottom_mathematics;//数学排名
    private String starText="";

    public NavBottomView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public NavBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    private void initView() {
        //背景色
        setBackgroundColor(Color.WHITE);
        // 加载布局
        bottom_main = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.history_bottom_view, null);
        history_bottom_time= (TextView) bottom_main.findViewById(R.id.history_bottom_time);
        history_bottom_cameranum= (TextView) bottom_main.findViewById(R.id.history_bottom_cameranum);
        history_bottom_redminenum= (TextView) bottom_main.findViewById(R.id.history_bottom_redminenum);
        history_bottom_forfeit= (TextView) bottom_main.findViewById(R.id.history_bottom_forfeit);
        history_bottom_securitylevel= (TextView) bottom_main.findViewById(R.id.history_bottom_securitylevel);
        history_bottom_mathematics= (TextView) bottom_main.findViewById(R.id.history_bottom_mathematics);
        addView(bottom_main);
    }

    /*
   * 注释：设置数据
   */
    public void setData2View(CarSecurityHistoryListBean.CarHistoryBean bean)
    {
        if(bean!=null)
        {
            String drivetime="";
            try
            {
                // drivetime is treated as minutes and shown in hours, rounded half-up to two
                // decimals. For example "95" gives 1.5833… → 1.58 → "1.58h", and "90" gives "1.5h"
                // because doubleValue drops the trailing zero. A null or non-numeric value throws
                // inside the try, which leaves drivetime empty so "-" is shown.
                float time=((float)Float.valueOf(bean.drivetime))/60f;
                //保留两位小数
                BigDecimal b = new BigDecimal(time);
                drivetime= ""+b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }catch (Exception e)
            {

            }

            history_bottom_time.setText(TextUtils.isEmpty(drivetime)?"-":drivetime+"h");
            history_bottom_cameranum.setText(TextUtils.isEmpty(bean.eyenum)?"-":bean.eyenum);
            history_bottom_redminenum.setText(TextUtils.isEmpty(bean.osanum)?"-":bean.osanum);
            // The fine reduction is prefixed with the ￥ sign, and the value itself is not
            // reformatted.
            history_bottom_forfeit.setText(TextUtils.isEmpty(bean.reducefine)?"-":"￥"+bean.reducefine);
            // getStarText parses grade outside the try above. So a non-numeric grade sends
            // NumberFormatException out of setData2View after the earlier fields are already set.
            history_bottom_securitylevel.setText(TextUtils.isEmpty(bean.grade)?"-":getStarText(bean.grade));
            history_bottom_mathematics.setText(TextUtils.isEmpty(bean.order)?"-":bean.order);
        }
    }

  private String getStarText(String gradeStr)
    {
        String starText;
        // Grades 1 to 5 map to their Chinese star wording; any other integer, including 0 or 6,
        // shows "-".
        switch (Integer.valueOf(gradeStr))
        {
            case 1:
                starText="一星";
                break;
            case 2:
                starText="二星";
                break;
            case 3:
                starText="三星";
                break;
            case 4:
                starText="四星";
                break;
            case 5:
                starText="五星";
                break;
            default:
                starText="-";
                break;
        }
        return starText;
    }
}
