/*
 * Static helpers for dip-to-pixel conversion, money and phone input checks, and GPS handling. The
 * GPS path runs from isGpsEnable, which reads the GPS provider state, to showConfirmDialog: its
 * confirm button calls openGPS to launch the system settings, and its cancel button stores a false
 * navdog_mark preference.
 */
package com.ixvotec.carbrother.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * 工具类
 */
public class Util {

    /**
     * 将dip转化为pix
     */
    public static int dip2px(Context context, float dipValue) {
        // A null context falls back to treating dips as pixels (truncated). Otherwise context must
        // be an Activity, since it is cast to reach the window manager. Adding 0.5 before the int
        // cast rounds positive results to the nearest pixel, e.g. 1.5 dip at density 1.5 gives
        // 2.25 + 0.5 = 2.75, so 2.
        int pixValue;
        if (context == null) {
            pixValue = (int) dipValue;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final float scale = metrics.density;
            pixValue = (int) (dipValue * scale + 0.5f);
        }
        return pixValue;
    }

    /**
     * 防止输入过大的数
     */
    public static boolean isAboveMillion(Context mContext, String money) {
        boolean flag = false;
        // The check short-circuits: strings longer than seven characters are rejected without
        // parsing, e.g. "12345678". Shorter ones are parsed and truncated, so a non-numeric value
        // throws NumberFormatException here.
        if (money.length() > 7 || (int) Double.parseDouble(money) > 10000000) {
            Toast.makeText(mContext, "您输入的金额不能超过百万", Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }

    /**
     * 校验手机号
     */
    public static boolean checkPHONE(String phone) {
        String regex = "\\d{11}";
        // String.matches needs the whole string to match, so only exactly eleven digits pass; a
        // null phone throws NullPointerException.
        return phone.matches(regex);
    }

    /**
     * 查询GPS状态
     */
    public static boolean isGpsEnable(Context mContext) {
        LocationManager lm = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gpsState = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsState;
    }

    public static final void openGPS(Context mContext) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings activity start from a context that is not an Activity, such
        // as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch(ActivityNotFoundException ex) {
            // The location settings screen is unavailable,
            // show the general settings instead.
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    public static AlertDialog showConfirmDialog(final Context mContext) {
        //提示用户打开GPS定位
        AlertDialog.Builder combuilder=new AlertDialog.Builder(mContext);
        combuilder.setTitle("是否需要打开GPS？");
        combuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferenceService.getInstance(mContext).put("navdog_mark", false);
                dialog.dismiss();
            }
        });
        combuilder.setPositiveButton("打开", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                //打开GPS
                openGPS(mContext);
                dialog.dismiss();
            }
        });
        AlertDialog mDialog = combuilder.create();
        mDialog.show();
        return mDialog;
    }

}
