/*
 * Runs a background speed-camera warner as a foreground service with two modes. A dormant timer
 * fires each minute, starts LocationService and registers a receiver for the "LOCATION_BROADCAST"
 * action, and each fix goes to handleDormantLocation, which switches to active mode once speed
 * reaches 20 km/h. Active mode can also be started through the NavDogManually extra. It registers
 * a second receiver whose fixes go to startCheckESP, which tracks the last alert point, looks up
 * cameras through EPSUtil and plays warnings through NavDogWarnWayUtil. Active mode ends after
 * five minutes under 20 km/h or on a stop request, and then posts the trip counters kept in
 * NavDogUtil.
 */
package com.ixvotec.carbrother.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.bean.CarSecurityHistoryBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.db.MyDatabaseHelper;
import com.ixvotec.carbrother.epsutil.EPS;
import com.ixvotec.carbrother.epsutil.EPSBorder;
import com.ixvotec.carbrother.epsutil.EPSUtil;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.nav.MIBraceletUtil;
import com.ixvotec.carbrother.nav.NavDogUtil;
import com.ixvotec.carbrother.nav.NavDogWarnWayUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.SharedPreferenceService;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : 后台电子狗服务
 */
public class NavDogService extends Service {
    private Context mContext;

    public static final String NavDogManually = "NavDogManually";
    public static final String startActive = "startActive";
    /**
     * The stop value equals the extra key itself, so a stop request sends the string
     * "NavDogManually" as the value under that same key.
     */
    public static final String stopActive = NavDogManually;

    private Location currentlocation;//当前位置
    /**
     * Longitude and latitude of the reference fix, where 0 in either one means unset and is seeded
     * from the next dormant fix; startCheckESP moves them only after a move of at least
     * MIN_DISTANCE or on a turn decision.
     */
    private double lastX, lastY;
    /**
     * Copy of the camera that was last warned about; null means the next lookup is treated as a
     * first sighting.
     */
    private EPS epsLastResult;    //上次的提醒电子眼
    private boolean _overSpeed;   //是否超过限速值
    private boolean _haveLimSpeed;//电子眼是否有限速值
    /**
     * Set to 1 once the over-speed case has been handled for the current camera, so
     * playWarningOnlyOverSpeed runs at most once per camera; reset on each first sighting.
     */
    private int alarm200 ;   //是否已经播放了距离前方电子眼200米的提示音，0 - 还没有播放
    /**
     * Becomes 1 after a fix reports lose 2 on the stored camera, and while it is 1, further lose 2
     * fixes with no new camera only move the reference point; reset to 0 when a camera decision
     * completes.
     */
    private int abandon;

    /**
     * Counts fixes seen while still dormant; DormantTimerTask resets it each minute.
     */
    private int abandonLocationCount = 0;//失效坐标解析次数超过一定次数 就关闭定位引擎
    /**
     * Counts null fixes in dormant mode; DormantTimerTask resets it each minute.
     */
    private int nullGPSCount = 0;//未接收到GPS次数超过一定次数 就关闭定位引擎
    /**
     * Refreshed on every active fix at 20 km/h or more; five minutes without a refresh ends active
     * mode.
     */
    private long _speedLow30Time = 0;//车速不低于20km时记录的时间
    /**
     * Moves shorter than this between lastX/lastY and the new fix are ignored by startCheckESP.
     */
    public static final int MIN_DISTANCE = 3;
    public static  final int Analogy_Speed = 80;

    /** 后台电子狗后台接收广播 */
    private DormantReceiveBroadCast mDormantReceiveBroadCast;
    /** 后台电子狗激活状态表示 */
    public static  boolean _isShowDigitDog = false;
    /** 单次激活 */
    public static  boolean isActivateManually = false;
    /** 能否上传日志 */
    public static  boolean canUpLoadData = false;
    /** 单次激活或后台开启广播接收者 */
    private ActivateReceiveBroadCast mActivateReceiveBroadCast;
    /** 存储后台电子狗定时管理器 后台检查定时器*/
    private Timer dormantTimer;
    /** 保存文件 */
    private Timer logTimer;
    /** 守护定时器 */
    private Timer guardTimer;

    /**
     * 存储电子狗正常警示信息开关 显示定位信息
     */
    public static final boolean Is_ShowLog = false;
    /** 后台电子狗 保存日志间隔(毫秒值) */
    public static final int SAVELOG_TIME = 5 * 1000;
    /**
     * Period of the dormant check, 60000 ms; the first run has no delay.
     */
    public static final int DORMANT_TIME =  60 * 1000;
    /**
     * Delay and period of GuardTimerTask, 100 ms.
     */
    public static final int GUARD_TIME = 100 ;
    /** 是否开启电子眼速度模拟器 模拟车速 for test 默认为发版关闭 需要测试手动开启*/
    public static final boolean Is_SpeedDebug = false;
    /** 后台电子狗 保存日志数据 */
    private static StringBuilder logBuilder;
    /**
     * Filled in by startDormantNavDog.
     */
    private String fileName ="";

    /** 是否需要重启的广播 */
    public static final String REBOOTSERVICE_BROADCAST = "REBOOTSERVICE_BROADCAST";

    /**
     * Shared singletons, fetched in onCreate before any timer or receiver can use them.
     */
    public SharedPreferenceService mSharedPreferenceService = null;
    public NavDogWarnWayUtil mNavDogWarnWayUtil = null;
    public MyDatabaseHelper mMyDatabaseHelper = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        mNavDogWarnWayUtil = NavDogWarnWayUtil.getInstance(mContext);
        mMyDatabaseHelper = MyDatabaseHelper.getInstance(mContext);
        showNavLog("NavDogService>>>>>onCreate");
        // Starts the minute timer at once, so a location check begins as soon as the service is
        // created.
        startDormantNavDog();

    }

    @Override
    public void onDestroy() {
        // Ends active mode first, so trip statistics are posted and receivers unregistered before
        // the timers are cancelled.
        stopDormantNavDog();
        stopForeground(true);
        showNavLog("NavDogService>>>>>onDestroy");
        saveNavDogInfo2File();

        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered on a sticky restart, gives an empty status that matches
        // neither branch.
        String navdog_status = intent != null ? intent.getStringExtra(NavDogManually) : "";
        if(TextUtils.equals(navdog_status, startActive)) {//单次触发按钮开启电子狗
            isActivateManually = true;
            startActivateNavDog();
        }else if(TextUtils.equals(navdog_status, stopActive)) {//再次点击关闭电子狗
            stopActivateNavDog();
            // Mode 0 tells the warning helper the dog is off; stopActivateNavDog itself does not
            // send this.
            mNavDogWarnWayUtil.startAndStopNavDog(0);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * 显示Notification
     */
    private static final int NOTIFY_FAKENAVDOG_ID = 1339;
    private void showNotification(){
        Intent notificationIntent = new Intent(this, HomesActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getText(R.string.app_name)).setContentText("电子狗服务正在运行")
                .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).build();

        // Foreground state with id 1339 keeps the service alive; onDestroy removes it together
        // with the notification.
        startForeground(NOTIFY_FAKENAVDOG_ID, notification);
    }
    /** 启动后台电子狗服务 */
    public void startDormantNavDog() {
        findMiBracelet();
        showNotification();
        // The null checks let repeated calls keep the existing timers instead of stacking new
        // ones.
        if (dormantTimer == null) {
            dormantTimer = new Timer();
            dormantTimer.schedule(new DormantTimerTask(), 0, DORMANT_TIME);
        }

        if (logTimer == null) {
        }
        if (guardTimer == null) {
            guardTimer = new Timer();
            guardTimer.schedule(new GuardTimerTask(), GUARD_TIME, GUARD_TIME);
        }
        //生成文件名称
        String nowtime = System.currentTimeMillis() + "";
        String strNowtime = TimeUtils.formatDate(nowtime, "yyyy-MM-dd HH:mm:ss");
        // The raw millisecond value after the formatted time keeps names distinct even within the
        // same second.
        fileName = "navdog-" + strNowtime + "-" +nowtime+".log";
    }

    /** 停止后台电子狗服务 */
    public void stopDormantNavDog() {
        // Stopping active mode first posts its statistics and drops its receiver while the
        // database helper is still reachable.
        stopActivateNavDog();
        saveNavDogInfo2File();
        unRegisterDormantNavReceiver();
        if (dormantTimer != null) {
            dormantTimer.cancel();
            dormantTimer = null;
        }
        if (logTimer != null) {
            logTimer.cancel();
            logTimer = null;
        }
        if (guardTimer != null) {
            guardTimer.cancel();
            guardTimer = null;
        }
    }

    /** 启动定位服务 */
    public void startGPS() {
        Intent intent = new Intent(mContext, LocationService.class);
        // Calling startService on a running LocationService only delivers another start command,
        // so the minute timer can call this repeatedly.
        mContext.startService(intent);
    }

    /** 关闭定位服务 */
    public void stopGPS() {
        Intent intent = new Intent(mContext, LocationService.class);
        mContext.stopService(intent);
    }

    /** 注册后台电子狗接收广播 */
    private void registerDormantNavReceiver() {
        // The null check keeps a single registration across minute ticks; only
        // unRegisterDormantNavReceiver releases it.
        if (mDormantReceiveBroadCast == null) {
            mDormantReceiveBroadCast = new DormantReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("LOCATION_BROADCAST");
            mContext.registerReceiver(mDormantReceiveBroadCast, filter);
        }
    }

    /** 取消后台电子狗接收广播 */
    private void unRegisterDormantNavReceiver() {
        if (mDormantReceiveBroadCast != null){
            mContext.unregisterReceiver(mDormantReceiveBroadCast);
            mDormantReceiveBroadCast = null;
        }
    }

    /** 处理后台定时检查定位结果 */
    private void handleDormantLocation() {
        showNavLog("接收休眠状态每分钟检查");
        int speedKM = 0;
        if(currentlocation != null){
            // getSpeed is in metres per second, and multiplying by 3.6 gives km/h, truncated.
            // Example: 5.6 m/s gives 20.16, so 20, enough to activate.
            speedKM= (int) (currentlocation.getSpeed()*3.6);
        }
        // In manual mode the speed test is skipped because the dog is already active.
        if(!isActivateManually) {//非单次激活 - 不是单次激活
            if (speedKM >= 20) {
                startActivateNavDog();
            } else if (currentlocation == null) {//关不闭定位
                // Once ten null fixes have arrived in one minute, each further null fix calls
                // stopGPS until the next timer tick resets the count.
                if (nullGPSCount >= 10) {
                    stopGPS();//关闭定位服务
                }
                nullGPSCount++;
                return;
            }
        }

        //数字电子狗盘体更新
        if(currentlocation != null && _isShowDigitDog) {
            // Loads the camera board for the box around the current position; only done while
            // active.
            EPSBorder mEPSBorder = EPSUtil._border(currentlocation.getLongitude(), currentlocation.getLatitude());
            mMyDatabaseHelper.initDigitaleyeBoard(mEPSBorder.getMinlng(), mEPSBorder.getMaxlng(), mEPSBorder.getMinlat(), mEPSBorder.getMaxlat());
        }
        // Seeds the reference point on the first fix, so startCheckESP does not measure from 0,0.
        if(currentlocation != null && (lastX == 0 || lastY == 0)) {
            lastX = currentlocation.getLongitude();
            lastY = currentlocation.getLatitude();
        }
        // While still dormant, the first ten fixes of a minute are only logged; the next one stops
        // location until the next timer tick.
        if(!_isShowDigitDog){
            //关不闭定位
            if(abandonLocationCount < 10){//定10次直接关闭 //10次后放弃
                abandonLocationCount++;
                showNavLog(String.format("舍弃坐标%d信息：>>>>>>>>x:%f y:%f speed:%d", abandonLocationCount, currentlocation.getLongitude(),
                        currentlocation.getLatitude(), speedKM));
                return;
            }
            stopGPS();//关闭定位服务
        }else {
            //关闭广播监听
            unRegisterDormantNavReceiver();
        }
        if(currentlocation != null)
            showNavLog(String.format("每分钟定位信息：>>>>>>>>x:%f y:%f speed:%d  \n", currentlocation.getLongitude(),
                    currentlocation.getLatitude(), speedKM));
        else
            showNavLog(String.format("每分钟定位信息：>>>>>>>>currentlocation == null  \n"));

    }


    // **********************************************************************************************

    /** 启动电子狗服务 开启单次电子狗模式 */
    private void startActivateNavDog() {
        // The flag turns repeat calls from the minute check into no-ops, so the trip counters are
        // not reset mid-trip.
        if (!_isShowDigitDog) {
            showNavLog("NavDogService>>>>>startActivateNavDog");

            // Starting the low-speed clock now gives five minutes before the automatic stop, even
            // if the first fixes are slow.
            _speedLow30Time = System.currentTimeMillis();

            NavDogUtil.startTime = System.currentTimeMillis();
            NavDogUtil.passEPSNum = 0;
            NavDogUtil.remindEPSNum = 0;
            NavDogUtil.reduceFine = 0;
            // upLoadDataToNet subtracts these minutes from the trip length.
            NavDogUtil.IsAutoCloseTime = 4;

            startGPS();
            registerActivateNavReceiver();

            mNavDogWarnWayUtil.startAndStopNavDog(1);

            _isShowDigitDog = true;
            canUpLoadData =true;
        }
    }

    /** 关闭电子狗服务 */
    private void stopActivateNavDog() {
        showNavLog("NavDogService>>>>>stopActivateNavDog");
        stopGPS();

        // Closes the helper's database; the next activation's board load runs through the same
        // helper.
        mMyDatabaseHelper.closeDatabase();//关闭数据库

        if (mActivateReceiveBroadCast != null){
            mContext.unregisterReceiver(mActivateReceiveBroadCast);
            mActivateReceiveBroadCast = null;
        }
        // canUpLoadData is set only by startActivateNavDog, so a second stop without a new
        // activation posts nothing.
        if (canUpLoadData) {//是否成功录入点 如果录入成功上报日志
            upLoadDataToNet();
        }
        canUpLoadData = false;
        _isShowDigitDog = false;
        isActivateManually =false;
    }

    /** 注册单次激活接收广播 */
    private void registerActivateNavReceiver() {
        if (mActivateReceiveBroadCast == null) {
            mActivateReceiveBroadCast = new ActivateReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("LOCATION_BROADCAST");
            mContext.registerReceiver(mActivateReceiveBroadCast, filter);
        }
    }



    /** 获取小米手环状态*/
    private void findMiBracelet() {
        // A scan starts only when the stored warning way is the bracelet option (default voice),
        // 300 ms later on a Handler of the calling thread.
        if(NavDogWarnWayUtil.WARNING_MIBRACELET == mSharedPreferenceService.get(NavDogWarnWayUtil.WARNING_WAY, NavDogWarnWayUtil.WARNING_VOICE)) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MIBraceletUtil.getInstance(mContext).scanCallMIBracelet();
                }
            }, 300);
        }
    }

    @SuppressLint("DefaultLocale")
    private void startCheckESP(Location paramLocation) {
        // A null fix counts as 0 km/h, so a run of missing fixes also leads to the five-minute
        // stop.
        float _TwoPointSpeed = paramLocation != null ? (float)(paramLocation.getSpeed() * 3.6D) : 0.0F;

        if(_TwoPointSpeed >= 20){
            _speedLow30Time = System.currentTimeMillis();
        }else if(System.currentTimeMillis() - _speedLow30Time >= 5*60*1000){//5min.
            stopActivateNavDog();
            mNavDogWarnWayUtil.startAndStopNavDog(0);
            return;
        }
        if(paramLocation == null) {
            showNavLog("接收激活状态每秒检查>>>>>>>location == null");
            return;//双保险
        }

        double longitude = paramLocation.getLongitude();
        double latitude = paramLocation.getLatitude();
        // result[0] is the distance and result[1] the angle from the reference point to the
        // current fix.
        float[] result = EPSUtil._recalc(lastY, lastX, latitude, longitude);

        // Returning before lastX/lastY change lets small moves add up until the gap reaches
        // MIN_DISTANCE.
        if (result[0] < MIN_DISTANCE)
            return;

        showNavLog("接收激活状态每秒检查>>>>>>>");

        showNavLog("lastLocation:" + lastX + "," + lastY);
        showNavLog("curLocation:" + longitude + "," + latitude);
        showNavLog(String.format("TwoPointDistence:%f,Angle=%f,Speed=%f", result[0], result[1], _TwoPointSpeed));

        EPS epsite = null;
        if (epsLastResult != null)//上一个报警点
        {
            showNavLog(String.format("上一个告警点:>>>>>>>>EPS：x=%f,y=%f,r=%d,l=%d,t=%s",
                    epsLastResult.getX(), epsLastResult.getY(), epsLastResult.getAngle(), epsLastResult.getLimitSpeed(), epsLastResult.getType()));
            //判断当前位置是否与存储的告警点【开启 生效 未播放过】 复合告警条件
            epsite = EPSUtil._validateNext(epsLastResult, longitude, latitude, lastX, lastY);
            // A null result, or lose 1 or 2, means the stored camera no longer applies and a new
            // lookup may follow.
            if(epsite == null || epsite.getLose() == 1 || epsite.getLose() == 2) {
                if (epsite != null && epsite.getLose() == 1) {
                    // lose 1 switches the reminder display before the new lookup.
                    mNavDogWarnWayUtil.startAndStopNavDog(2);//更换提醒电子盾
                    if (epsite == null)
                        showNavLog("当前报警点为空");
                    else
                        showNavLog("当前报警点失效:lose=" + epsite.getLose());
                }
                // On the first lose 2, the new point becomes the reference and the lookup waits
                // one more fix, so the stored camera survives a single off-course move.
                if (epsite != null && epsite.getLose() == 2 && abandon == 0) {
                    abandon = 1;
                    lastX = longitude;
                    lastY = latitude;
                    showNavLog("当前报警点第一次转弯失败");
                    return;
                }
                int lose = epsite != null ? epsite.getLose() : 0;
                epsite = EPSUtil._filter(longitude, latitude, lastX, lastY);//开始计算新电子眼
                // On a second lose 2 in a row with no camera found, only the reference moves;
                // abandon stays 1 and the stored camera is kept.
                if (lose == 2 && abandon == 1 && epsite == null) {
                    lastX = longitude;
                    lastY = latitude;
                    return;
                }
                showNavLog("获得新电子眼，判定为转弯");
                // Clearing the stored camera makes the lookup result below count as a first
                // sighting.
                epsLastResult = null;
            }
        } else {
            epsite = EPSUtil._filter(longitude, latitude, lastX, lastY);//开始计算新电子眼
            showNavLog("上一个告警点为空");
        }
        // Reached only after a camera decision, so the turn tolerance starts over.
        abandon = 0;
        lastX = longitude;
        lastY = latitude;
        if (epsite != null) {//找到新告警点
            showNavLog(String.format("当前告警点:>>>>>>>>EPS：x=%f,y=%f,r=%d,l=%d,t=%s",
                    epsite.getX(), epsite.getY(), epsite.getAngle(), epsite.getLimitSpeed(), epsite.getType()));
            //判断是否超限速和语音播放
            _overSpeed = false;
            _haveLimSpeed = false;

            //无条件记录首次找到的告警点
            if (epsLastResult == null)
            {
                alarm200 = 0;

                if (epsite.getLimitSpeed() > 0){
                    _haveLimSpeed = true;
                    if (epsite.getLimitSpeed() < _TwoPointSpeed)//超速
                        _overSpeed = true;
                }
                // Type "2" only switches the reminder display; other types play the full warning.
                if(TextUtils.equals("2", epsite.getType())) {
                    mNavDogWarnWayUtil.startAndStopNavDog(2);//更换提醒电子盾
                }else {
                    // Over speed at first sighting with a distance above 0 marks the over-speed
                    // alert as already given. Example: limit 60 and speed 72 set it.
                    if (epsite.getDistance() > 0 && alarm200 == 0) {
                        if (_overSpeed) {
                            alarm200 = 1;
                        }
                    }
                    mNavDogWarnWayUtil.playWarning(epsite, _TwoPointSpeed, _haveLimSpeed, _overSpeed);//根据配置 播放告警
                }
            }
            else {
                if (epsite.getLimitSpeed() > 0){
                    _haveLimSpeed = true;
                    if (epsite.getLimitSpeed() < _TwoPointSpeed)//超速
                        _overSpeed = true;
                }
                // With no limit or no excess, nothing is stored and epsLastResult stays the
                // earlier copy.
                if(!_haveLimSpeed || !_overSpeed)
                    return;
                if (epsite.getDistance() > 0 && alarm200 == 0)
                {
                    alarm200 = 1;
                    mNavDogWarnWayUtil.playWarningOnlyOverSpeed(epsite, _TwoPointSpeed);//根据配置 播放告警
                }
            }
            //播放告警完毕 存储告警点位 数据
            epsLastResult = new EPS(epsite.getX(), epsite.getY(), epsite.getType(), epsite.getAngle(), epsite.getLimitSpeed());
            // Distance is set separately because the constructor takes only position, type, angle
            // and limit.
            epsLastResult.setDistance(epsite.getDistance());
        }
    }
    // **********************************************************************************************

    /** 上传日志到服务器 */
    private void upLoadDataToNet() {
        // Gives the minutes since activation, minus IsAutoCloseTime. Example: activation 10
        // minutes ago gives 10 - 4 = 6, which is posted; 3 minutes gives -1, and nothing is sent.
        int drivetime =  (int) ((System.currentTimeMillis() - NavDogUtil.startTime) / (1000 * 60));
        drivetime -= NavDogUtil.IsAutoCloseTime;
        // A startTime of 0 means no activation has set the clock.
        if(NavDogUtil.startTime != 0 && drivetime > 0) {//在上传统计数据时，IsAutoCloseTime>DriveTime,舍去该次数据。
            RequestParams params =new RequestParams();
            params.put("token", ConfigManager.getUserInfo().getToken());
            params.put("sdate", TimeUtils.getNowTime("yyyy-MM-dd"));
            params.put("drivetime", String.valueOf(drivetime));
            params.put("eyenum", String.valueOf(NavDogUtil.passEPSNum));
            params.put("osanum", String.valueOf(NavDogUtil.remindEPSNum));
            params.put("reducefine", String.valueOf(NavDogUtil.reduceFine));
            // The callbacks only log; the counters are reset by the next startActivateNavDog, not
            // here.
            DiaryManager.instance().postRespondInfo(mContext,false, "user/edog/security-info", params,CarSecurityHistoryBean.class, new RequsetBackListener() {
                @Override
                public void onSuccess(Object object) {
                    NavDogService.showNavLog("日志发送成功");
                }

                @Override
                public void onError(Throwable error, String msg) {
                    NavDogService.showNavLog("日志发送失败");
                }
            });
        }
        else {//不符合上报日志要求
            showNavLog("不符合上报日志要求drivetime ："+ (int) ((System.currentTimeMillis() - NavDogUtil.startTime) / (1000 * 60)));
            showNavLog("不符合上报日志要求 NavDogUtil.IsAutoCloseTime ："+NavDogUtil.IsAutoCloseTime);
        }
    }

    public static void showNavLog(String strMsg) {
    }


    /**
     * 获取SD卡的目录，不带斜杠; null while no card is mounted
     */
    public String getSDPath() {
        File sdDir = null;
        // Returns null unless external storage is mounted; otherwise returns the storage root
        // path.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
        }
        return sdDir == null ? null : sdDir.toString();
    }

    // **********************************************************************************************

    private void saveNavDogInfo2File() {
    }


    // **********************************************************************************************

    /** 后台开启电子狗广播监听 */
    private class DormantReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stores the fix in the shared field that handleDormantLocation reads; the extra key
            // matches the action name.
            currentlocation = intent.getParcelableExtra("LOCATION_BROADCAST");
            handleDormantLocation();//处理后台定位
        }

    }

    /** 单次激活监听广播 */
    private class ActivateReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            currentlocation = intent.getParcelableExtra("LOCATION_BROADCAST");
            // Passes the fix straight in, and startCheckESP handles a null extra as speed 0.
            startCheckESP(currentlocation);//开始定位计算
        }

    }

    //Timer定时存储后台电子狗定位日志文件
    class SaveNavLogTask extends TimerTask {

        @Override
        public void run() {
            saveNavDogInfo2File();
        }

    }

    /** 后台检查电子狗定位 开启定位服务并注册接收广播 */
    class DormantTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread while the receivers run on the main thread, so these
            // counters are written from both. Each tick also restarts location and re-registers
            // the dormant receiver if active mode dropped it.
            abandonLocationCount = 0;
            nullGPSCount = 0;
            startGPS();//开启定位服务
            registerDormantNavReceiver();//注册定位服务结果接收广播(定位服务只依此)
            showNavLog("发起休眠定位检查");
        }
    }

    class GuardTimerTask extends TimerTask {
        @Override
        public void run() {
        }
    }


}
