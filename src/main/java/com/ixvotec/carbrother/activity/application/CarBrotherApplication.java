/*
 * Sets up process-wide state when the app starts and keeps it in public static fields that other
 * code reads and writes directly. onCreate first stores the instance for getContext and installs
 * the crash handler. It then records screen size and density, removes an old crash log, and
 * creates the network, preference, config and image-loader singletons. Last it initialises
 * ShareSDK and registers a once-a-minute receiver. The login values token and uid stay here until
 * clearInfo resets them, and getContext returns null until onCreate has run.
 */
package com.ixvotec.carbrother.activity.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CarBrandsBean;
import com.ixvotec.carbrother.bean.CityCodeBean;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.CrashHandler;
import com.ixvotec.carbrother.nav.NavDogBroadcastReceiver;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.Logger;
import com.ixvotec.carbrother.utils.NetworkManager;

import java.io.File;
import java.util.ArrayList;

public class CarBrotherApplication extends Application {

    public static final String BASE_URL = "https://api.service.example:443/";
    /**
     * Evaluated once, when the class loads, so it holds the external storage path as it was at
     * that moment.
     */
    public final static String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
    public static final String PROGRAM_DIR = "/cxBox";
    public static final String PROGRAM_CAMERA = "/Camera";

    public static final String QI_NIU_USER = "user/avater";
    public static final String QI_NIU_CAR = "user/car";
    /**
     * 用户登录的密钥
     **/
    public static String token = null;
    public static String uid = null;
    public static ArrayList<CityCodeBean.CityBean> CommonCityList;
    public static ArrayList<CityCodeBean.CityBean> HotCityList;
    public static ArrayList<CarBrandsBean.CarBrands> CarBrandsList;
    public static CityCodeBean.CityBean CurrentCity;
    public static CityCodeBean.CityBean LocationsCity;
    public static String APP_PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chexd/";
    public static String BUCKETNAME = "";
    public static String DOMAIN = "";
    public static int SCREEN_H = 0;
    public static int SCREEN_W = 0;
    public static int DPI = 0;
    public static int StatusBarHeight = 0;
    public static int TitleHeight = 0;
    public static String QiNiuUploadToken = null;

    /**
     * 通知栏未读消息的数量
     **/
    public static int notificationNum = 0;
    public static UserVehicleListBean userVehicleList = null;
    public static BaseActivity.DiaryType diaryType = BaseActivity.DiaryType.STATISTICS;

    /**
     * Set at the start of onCreate and static so getContext can give the Application context to
     * code that has no Context of its own.
     */
    private static CarBrotherApplication context;
    public String mCityCode;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any manager is created so that everything called later in onCreate can
        // already use getContext.
        context = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        DPI = dm.densityDpi;
        SCREEN_W = dm.widthPixels;
        SCREEN_H = dm.heightPixels;
        // Swaps the values so SCREEN_W always holds the shorter side and SCREEN_H the longer,
        // whatever the orientation at launch; a 1920x1080 landscape reading becomes W=1080,
        // H=1920.
        if (SCREEN_W > SCREEN_H) {
            int t = SCREEN_H;
            SCREEN_H = SCREEN_W;
            SCREEN_W = t;
        }

        String localFile = "crash-log.log";

        // 启动时删除上次的崩溃日志
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The path is fixed and is only checked when external storage is mounted; if the file
            // is missing, nothing is deleted.
            String deviceSD = "/sdcard/crash/";
            File log = new File(deviceSD + localFile);
            if (log.exists()) {
                log.delete();
            }
        }

        NetworkManager.create(this);

        SharePreferencesManager.create(this);

        ConfigManager.create(this);

        ImageLoader.create(this);

        // Logger output is switched on at every start, regardless of CarBrotherConst.IS_DEBUG.
        Logger.setIsDebug(true);
        //初始化分享
        ShareSDK.initSDK(this);
        registerNavDogReceiver();
    }

    private void registerNavDogReceiver() {
        // ACTION_TIME_TICK is sent once per minute and is only delivered to receivers registered
        // in code, so it is registered here at runtime; NavDogBroadcastReceiver then runs each
        // minute for the life of the process.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        //构建广播
        NavDogBroadcastReceiver mBroadcastReceiver = new NavDogBroadcastReceiver();
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Clears only the login values; other static fields such as userVehicleList keep their
     * contents.
     */
    public static void clearInfo(){
        token = null;
        uid = null;
    }

}
