/*
 * Plays navigation-dog alerts in one of three ways: sound clips from a single-stream SoundPool, a
 * spoken sequence driven by a Timer, or band vibration through MIBraceletUtil. Each public entry
 * point rereads the warning way and the warning type from SharedPreferenceService. It then picks a
 * clip key into the shared resourceId field and hands off to playMediaResource, which looks the
 * key up in soundMap and then clears it. Over-speed alerts also add to NavDogUtil's reminder count
 * and accumulated fine through computeReduceFine. The instance is a lazily created singleton, and
 * soundMap is filled on a background thread, so sounds requested before loading ends are skipped.
 */
package com.ixvotec.carbrother.nav;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.ixvotec.carbrother.bean.TrafficOverSpeedBean;
import com.ixvotec.carbrother.db.MyDatabaseHelper;
import com.ixvotec.carbrother.epsutil.EPS;
import com.ixvotec.carbrother.service.NavDogService;
import com.ixvotec.carbrother.utils.SharedPreferenceService;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音警报
 *
 */
public class NavDogWarnWayUtil {
    // 语音播放分类
    public static final int PLAY_ENDNAVDOG = 0;
    public static final int PLAY_STARTNAVDOG = 1;
    public static final int PLAY_PASSEPS = 2;

    // 警报方式分类
    public static final String WARNING_WAY = "WARINING_WAY";
    /**
     * Values stored under WARNING_WAY; playWarning treats any value other than WARNING_TONE and
     * WARNING_MIBRACELET as voice.
     */
    public static final int WARNING_VOICE = 1;
    public static final int WARNING_TONE = 2;
    public static final int WARNING_MIBRACELET = 3;

    // 警报条件
    public static final String WARNING_TYPE = "WARINING_TYPE";
    /**
     * Values stored under WARNING_TYPE; only OVERSPEED_CODE changes behaviour in this class, where
     * it suppresses alerts that are not over-speed.
     */
    public static final int OVERSPEED_CODE = 1;
    public static final int LIMITEDSPEED_CODE = 2;
    public static final int ALL_CODE = 3;
    /**
     * Public static copy of the stored warning type, overwritten from preferences at the start of
     * playWarning and the int playWarningVoice, so it reflects the setting at the last such call.
     */
    public static int WARN_TYPE = ALL_CODE;

    private static NavDogWarnWayUtil instance = null;
    private SoundPool mSoundPool = null;
    private HashMap<String, Integer> soundMap;
    private Context mContext = null;
    public SharedPreferenceService mSharedPreferenceService = null;
    private Timer mPlayTimer;
    /**
     * Key of the clip to play next; it is set by each alert path and by VoiceTimerTask on the
     * timer thread, and reset to empty by playMediaResource after a play.
     */
    private String resourceId = "";

    public NavDogWarnWayUtil(Context context) {
        mContext = context;
        if (mSoundPool == null)
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        mSharedPreferenceService = SharedPreferenceService.getInstance(context);
        // Loads the clip library off the calling thread; soundMap is assigned only when loading
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                soundMap = NavDogSoundPoolInit
                        ._initLibrary(mContext, soundMap, mSoundPool);
            }
        }).start();
    }

    /**
     * Synchronized lazy singleton; only the context from the first call is kept, and later
     * contexts are ignored.
     */
    public synchronized static NavDogWarnWayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NavDogWarnWayUtil(context);
        }
        return instance;
    }

    public void startAndStopNavDog(int playType) {
        // Passing a camera is counted and logged even when the pass tone is then suppressed.
        if (playType == PLAY_PASSEPS) {
            NavDogUtil.passEPSNum++;
            NavDogService.showNavLog("---------------通过电子眼---------------");
        }
        playWarningVoice(playType);
    }

    /**
     * 播放类型警报 - 开启导航狗、关闭导航狗
     */
    private void playWarningVoice(int playType) {
        WARN_TYPE = mSharedPreferenceService.get(WARNING_TYPE, ALL_CODE);
        int warnWay = mSharedPreferenceService.get(WARNING_WAY, WARNING_VOICE);
        switch (playType) {
            case PLAY_ENDNAVDOG:
                resourceId = "guanbi";
                break;
            case PLAY_STARTNAVDOG:
                resourceId = "qidong";
                break;
            case PLAY_PASSEPS:
                // The pass tone is skipped when only over-speed alerts are wanted or when alerts
                // go to the band.
                if (WARN_TYPE == OVERSPEED_CODE || warnWay == WARNING_MIBRACELET)
                    return;
                resourceId = "dong";
                break;
        }
        try {
            playMediaResource();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放警报 - 只播报超速
     */
    public void playWarningOnlyOverSpeed(EPS nextEPS, float speed) {
        // This path counts a reminder and a fine on every call, without checking any over-speed
        // flag.
        computeReduceFine(nextEPS, speed);
        // Cancels a voice sequence still running, so it cannot overwrite resourceId for this
        // alert.
        resetPlayTimer();
        int warnWay = mSharedPreferenceService.get(WARNING_WAY, WARNING_VOICE);
        switch (warnWay) {
            case WARNING_VOICE:
                resourceId = "ninyichaosu";
                break;
            case WARNING_TONE:
                resourceId = "dingding";
                break;
            case WARNING_MIBRACELET:
                MIBraceletUtil.getInstance(mContext).goAlertStrong();
                return;
        }
        try {
            playMediaResource();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放警报
     */
    public void playWarning(EPS nextEPS, float speed,
                            boolean _haveLimSpeed, boolean isOverSpeed) {
        WARN_TYPE = mSharedPreferenceService.get(WARNING_TYPE, ALL_CODE);
        // With the over-speed-only setting, an alert that is not over-speed does nothing: no fine,
        // no timer reset.
        if (WARN_TYPE == OVERSPEED_CODE && !isOverSpeed)
            return;
        if (isOverSpeed)
            computeReduceFine(nextEPS, speed);
        // Any earlier spoken sequence is stopped before a new alert starts, whichever way is
        // chosen.
        resetPlayTimer();
        int warnWay = mSharedPreferenceService.get(WARNING_WAY, WARNING_VOICE);
        switch (warnWay) {
            case WARNING_TONE:
                playWarningTone(nextEPS, _haveLimSpeed, isOverSpeed);
                break;
            case WARNING_MIBRACELET:
                playWarningMiBracelet(nextEPS, _haveLimSpeed, isOverSpeed);
                break;
            default:
                playWarningVoice(nextEPS, _haveLimSpeed, isOverSpeed);
                break;
        }
    }

    /**
     * 播放警报 - 语音提示
     */
    private void playWarningVoice(EPS nextEPS, boolean _haveLimSpeed, boolean isOverSpeed) {
        int voiceDelayed = 2500;
        // Type "9" gets a 3500 ms gap between clips instead of 2500 ms.
        if (TextUtils.equals("9", nextEPS.getType())) {
            voiceDelayed = 3500;
        }
        mPlayTimer = new Timer();
        // The first tick runs at once, then every voiceDelayed ms; the field keeps the Timer so
        // resetPlayTimer can cancel it.
        mPlayTimer.schedule(new VoiceTimerTask(nextEPS, _haveLimSpeed, isOverSpeed), 0, voiceDelayed);
    }

    /**
     * 播放警报 - 声音提示
     */
    private void playWarningTone(EPS nextEPS, boolean _haveLimSpeed, boolean isOverSpeed) {
        // Checked in order: a positive limit with over-speed gives "dingding"; otherwise type "2"
        // gives "dong"; otherwise, since && binds tighter than ||, "ding" plays when a limit
        // exists but is not exceeded or when there is no limit. If none match, resourceId is left
        // as it was.
        if (nextEPS.getLimitSpeed() > 0 && isOverSpeed) {
            resourceId = "dingding";
        } else if (TextUtils.equals("2", nextEPS.getType())) {
            resourceId = "dong";
        } else if (nextEPS.getLimitSpeed() > 0 && !isOverSpeed || !_haveLimSpeed) {
            // 限速未超速或无限速时播放"叮"
            resourceId = "ding";
        }
        try {
            playMediaResource();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放警报 - 小米手环提醒
     */
    public void playWarningMiBracelet(EPS nextEPS, boolean _haveLimSpeed, boolean isOverSpeed) {
        // Over a positive limit gives the strong alert; type "2" never vibrates unless over-speed;
        // other types give the normal alert when under a positive limit or with no limit.
        if (nextEPS.getLimitSpeed() > 0 && isOverSpeed) {
            MIBraceletUtil.getInstance(mContext).goAlertStrong();
        } else if (!TextUtils.equals("2", nextEPS.getType())
                && (nextEPS.getLimitSpeed() > 0 && !isOverSpeed || !_haveLimSpeed)) {
            // 普通震动 - 限速未超速或无限速
            MIBraceletUtil.getInstance(mContext).goAlert();
        }
    }

    /**
     * Plays at full left and right volume, priority 0, no loop and normal rate.
     */
    private void playMediaResource() throws Exception {
        // soundMap stays null until the sound library has loaded on its thread.
        if (soundMap == null || soundMap.get(resourceId) == null || TextUtils.isEmpty(resourceId))
            return;
        mSoundPool.play(soundMap.get(resourceId), 1.0f,
                1.0f, 0, 0, 1.0f);
        // Clearing the key means a later call that sets no new key plays nothing.
        resourceId = "";
    }

    /**
     * Does nothing when no sequence is running; Timer.cancel stops all future ticks of the timer's
     * task.
     */
    private void resetPlayTimer() {
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
            mPlayTimer = null;
        }
    }

    /**
     * 计算罚款
     *
     * @param nextEPS
     * @param speed
     */
    private void computeReduceFine(EPS nextEPS, float speed) {
        NavDogUtil.remindEPSNum++;
        // Percent over the limit, truncated: speed 72 at limit 60 gives (1.2 - 1) * 100 = 20.
        int curScope = (int) ((speed / nextEPS.getLimitSpeed() - 1) * 100);
        int curFine = 0;
        for (TrafficOverSpeedBean trafficOverSpeedBean : MyDatabaseHelper.trafficOverRuleList) {
            // A rule with osend 0 is open-ended and matches only at 100 percent over or more;
            // below that it is skipped.
            if (trafficOverSpeedBean.getOsend() == 0) {
                if (curScope < 100) {
                    continue;
                } else {
                    curFine = trafficOverSpeedBean.getFine();
                    break;
                }
            }
            // Other rules match the half-open range [osstart, osend). The first match in list
            // order wins, and no match adds 0; for example, scope 20 matches a 20–50 rule but not
            // a 10–20 one.
            if (trafficOverSpeedBean.getOsstart() <= curScope && curScope < trafficOverSpeedBean.getOsend()) {
                curFine = trafficOverSpeedBean.getFine();
                break;
            }
        }
        // Adds to a shared running total rather than returning the fine.
        NavDogUtil.reduceFine += curFine;
    }

    /**
     * Speaks an alert as up to three clips, one per timer tick: the camera type, then the limit,
     * then the over-speed phrase.
     */
    class VoiceTimerTask extends TimerTask {

        EPS eps;
        boolean _haveLimSpeed, isOverSpeed;
        private int count = 0;

        public VoiceTimerTask(EPS eps, boolean _haveLimSpeed, boolean isOverSpeed) {
            this.eps = eps;
            this._haveLimSpeed = _haveLimSpeed;
            this.isOverSpeed = isOverSpeed;
        }

        @Override
        public void run() {
            // 按照次数播放
            switch (count) {
                case 0:
                    // The key is "t" plus the camera type, so type 9 uses "t9".
                    resourceId = "t" + eps.getType();
                    break;
                case 1:
                    // Without a limit the sequence ends after the type clip; cancel stops later
                    // ticks, but this tick still calls playMediaResource with resourceId
                    // unchanged.
                    if (_haveLimSpeed) {
                        // The limit's string form is the clip key.
                        resourceId = eps.getLimitSpeed() + "";
                    } else {
                        cancel();
                    }
                    break;
                case 2:
                    // The over-speed phrase is added only when there is a limit and it is
                    // exceeded.
                    if (_haveLimSpeed && isOverSpeed) {
                        resourceId = "ninyichaosu";
                    } else {
                        cancel();
                    }
                    break;
                default:
                    break;
            }
            try {
                playMediaResource();
            } catch (Exception e) {
                e.printStackTrace();
            }
            count++;
        }
    }
}
