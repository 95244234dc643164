/*
 * Controls the nav dog service through two switches. One is a stored background-mode flag
 * (NAVDOG_MARK). The other is a one-off manual start or stop, chosen from
 * NavDogService._isShowDigitDog. The static counters hold one trip's figures and are shared with
 * whatever code updates them. getInstance also keeps the service alive: every call restarts it
 * while background mode is on.
 */
package com.ixvotec.carbrother.nav;

import android.content.Context;
import android.content.Intent;

import com.ixvotec.carbrother.activity.application.CarBrotherConst;
import com.ixvotec.carbrother.service.NavDogService;
import com.ixvotec.carbrother.utils.SharedPreferenceService;

/**
 * 电子狗开关：后台模式（navdog_mark）与单次手动开启；以及本次行程的统计。
 */
public class NavDogUtil {

    /** 本次激活的开始时间（毫秒），0为未激活 */
    public static long startTime = 0;
    /** 通过的电子眼数 */
    public static int passEPSNum = 0;
    /** 超速提醒数 */
    public static int remindEPSNum = 0;
    /** 避免的罚款 */
    public static int reduceFine = 0;
    /** 上报行车时间时扣除的分钟数（低速自动关闭前的等待） */
    public static int IsAutoCloseTime = 0;

    private static NavDogUtil instance = null;
    private Context mContext;
    private SharedPreferenceService mSharedPreferenceService;

    private NavDogUtil(Context context) {
        // The application context is kept, so the singleton never holds on to the first caller's
        // activity.
        mContext = context.getApplicationContext();
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
    }

    /** 后台模式开着时，确保电子狗服务在运行 */
    public synchronized static NavDogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NavDogUtil(context);
        }
        if (instance.mSharedPreferenceService.get(CarBrotherConst.NAVDOG_MARK, false)) {
            // startService on a running service only delivers another start command, so repeated
            // calls never create a second service.
            instance.mContext.startService(new Intent(instance.mContext, NavDogService.class));
        }
        return instance;
    }

    /** 切换后台模式：开启时启动服务，关闭时停止服务 */
    public void switchNavDog() {
        // Flips the stored flag: off or unset becomes on, and on becomes off.
        boolean on = !mSharedPreferenceService.get(CarBrotherConst.NAVDOG_MARK, false);
        mSharedPreferenceService.put(CarBrotherConst.NAVDOG_MARK, on);
        Intent intent = new Intent(mContext, NavDogService.class);
        if (on) {
            mContext.startService(intent);
        } else {
            mContext.stopService(intent);
        }
    }

    /** 单次开启或关闭电子狗；后台模式关着时，关闭后服务也停止 */
    public void switchNavDogManually() {
        Intent intent = new Intent(mContext, NavDogService.class);
        // If the digit dog is showing, this call stops it; otherwise it starts it.
        boolean stop = NavDogService._isShowDigitDog;
        intent.putExtra(NavDogService.NavDogManually, stop ? NavDogService.stopActive : NavDogService.startActive);
        mContext.startService(intent);
        // With background mode on, the service keeps running after a manual stop.
        if (stop && !mSharedPreferenceService.get(CarBrotherConst.NAVDOG_MARK, false)) {
            mContext.stopService(new Intent(mContext, NavDogService.class));
        }
    }
}
