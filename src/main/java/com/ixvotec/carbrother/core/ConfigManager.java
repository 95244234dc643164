/*
 * Holds app-wide settings in static fields and stores the signed-in user's profile through
 * SharePreferencesManager. create must run once with the Application before anything reads
 * SCREEN_WIDTH, SCREEN_HEIGHT, SCREEN_DPI or VERNAME, because only the private constructor fills
 * them. setUser and setUserOtherInfo write the profile under PassKey names, getUserInfo reads the
 * same names back into a new UserInfo, and clearUserInfo blanks them. All four must use the same
 * set of keys, or a field is saved but never read or never cleared. The car id and car number live
 * only in memory and are not persisted.
 */
package com.ixvotec.carbrother.core;

import android.app.Application;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.utils.DisplayUtil;
import com.ixvotec.carbrother.utils.SystemUtil;
import java.security.MessageDigest;

public final class ConfigManager {
    /**
     * Preference key names shared by every writer and reader here; changing a value leaves data
     * already saved under the old name unreachable.
     */
    public interface PassKey {
        String PREF_KEY_CORE_UID = "carbother.prefs.core.uid";
        String PREF_KEY_CORE_TOKEN = "carbother.prefs.core.token";
        String PREF_KEY_CORE_PASSWORD = "carbother.prefs.core.password";
        String PREF_KEY_CORE_USERNAME = "carbother.prefs.core.username";
        String PREF_KEY_CORE_FIRST_LOADING = "frist_loading";
        String USER_PHONE = "cellphone";
        String USER_EMAIL = "email";
        String USER_AVATAR = "avatar";
        String USER_SIGNATURE = "signature";
        String USER_BG_FILENAME = "bgfilename";
        String USER_BG_COLOR = "bgcolor";
        String USER_CITY_CODE = "citycode";
        String USER_MEMBER_CODE = "membercode";
        String USER_PASSWD_STATUS = "pwdstatus";
        String USER_SEX = "sex";
        String USER_LICENSE_DATE = "licensedate";
        String USER_NEW_STATUS = "newstatus";
        String USER_NOTIFICATION_STATUS = "notificationstatus";
        String USER_DND_START = "dndstart";
        String USER_DND_END = "dndend";
        String USER_REFRESH_TIME = "refresh_time";
        String USER_LIMIT_TIME = "limteTime";

    }

    public interface IntentKey {
        String KEY_CARNUM = "carNum";
    }

    /**
     * Set once by create; every other member is static, so this only records that initialisation
     * has run.
     */
    private static ConfigManager instance;

    /**
     * Synchronized so that concurrent first calls build one instance; later calls do nothing even
     * with another Application, so the statics keep the values taken from the first one.
     */
    public synchronized static void create(Application context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
    }

    private static Application mContext;

    private static String mUid;

    private ConfigManager(Application context) {
        mContext = context;
        setupAllVariables();
    }

    /**
     * These stay 0 until create runs, so a screen layout computed before that sees zero sizes.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static int SCREEN_DPI = 0;
    public static int SCREEN_STATUS_BAR_HEIGHT = 0;
    public static int SCREEN_REAL_HEIGHT = 0;
    public static String VERNAME;
    public static NETWORK_STATE NetState;

    /**
     * Values are captured once at creation and never refreshed in this class, so later changes to
     * the display metrics are not reflected here. The width, height and density come from the same
     * DisplayUtil metrics, fetched once per field.
     */
    private static void setupAllVariables() {
        SCREEN_WIDTH = DisplayUtil.getDisplayMetrics(mContext).widthPixels;
        SCREEN_HEIGHT = DisplayUtil.getDisplayMetrics(mContext).heightPixels;
        SCREEN_DPI = DisplayUtil.getDisplayMetrics(mContext).densityDpi;
        VERNAME = SystemUtil.getAppVersionName(mContext);

    }

    /**
     * The car id is held only in this static field, so it is null again after the process restarts
     * until setCarId is called.
     */
    public static String getCarId() {
        return carId;
    }

    public static void setCarId(String carId) {
        ConfigManager.carId = carId;
    }

    /**
     * Replaced by a fresh object on every getUserInfo call, so callers holding an earlier result
     * do not see later changes.
     */
    private static UserInfo mUserInfo = null;

    private static String carId = null;
    public static String carNumber = null;
    private static boolean firstLoading = true;
    public String licensedate;
    public String pwdstatus;
    public int sex;

    /**
     * The stored flag means "not first load", so passing true records that the first launch has
     * already happened.
     */
    public static void setNotFirstLoad(boolean notFirst) {
        SharePreferencesManager.instance().setBoolean(PassKey.PREF_KEY_CORE_FIRST_LOADING, notFirst);
    }

    public static boolean getNotFirstLoad() {
        return SharePreferencesManager.instance().getBoolean(PassKey.PREF_KEY_CORE_FIRST_LOADING);
    }

    /**
     * The uid and token are always overwritten, even with null or an empty string. The member code
     * and password are written only when non-empty, so a later call without them keeps the earlier
     * values. The password is stored through digest.
     */
    public static void setUser(String uid, String token, String membercode, String passwd) {
        SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_UID, uid);
        SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_TOKEN, token);
        if (membercode != null && !"".equals(membercode)) {
            SharePreferencesManager.instance().setString(PassKey.USER_MEMBER_CODE, membercode);
        }
        if (passwd != null && !"".equals(passwd)) {
            SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_PASSWORD, digest(passwd));
        }
    }

    /** The password is kept only as its SHA-256 digest in hex, never as it was typed. */
    private static String digest(String passwd) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits with a leading zero, so the 32-byte
            // SHA-256 result gives a 64-character string; a byte of -1 prints as "ff" and a byte
            // of 10 as "0a".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(passwd.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // On any failure the result is an empty string, and setUser stores that as the
            // password entry.
            return "";
        }
    }

    /**
     * Every field is written without a check, so a null or empty membercode here overwrites the
     * one setUser kept. Integer fields go through setInt and must be read back with getInt.
     */
    public static void setUserOtherInfo(String username, String cellphone, String email, String avatar,
                                        String signature, String bgfilename, String bgcolor, String citycode, String membercode,
                                        String pwdstatus, int sex, String licensedate, int newstatus, int notificationstatus,
                                        String dndstart, String dndend) {
        SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_USERNAME, username);
        SharePreferencesManager.instance().setString(PassKey.USER_PHONE, cellphone);
        SharePreferencesManager.instance().setString(PassKey.USER_EMAIL, email);
        SharePreferencesManager.instance().setString(PassKey.USER_AVATAR, avatar);
        SharePreferencesManager.instance().setString(PassKey.USER_SIGNATURE, signature);
        SharePreferencesManager.instance().setString(PassKey.USER_BG_FILENAME, bgfilename);
        SharePreferencesManager.instance().setString(PassKey.USER_BG_COLOR, bgcolor);
        SharePreferencesManager.instance().setString(PassKey.USER_CITY_CODE, citycode);
        SharePreferencesManager.instance().setString(PassKey.USER_MEMBER_CODE, membercode);
        SharePreferencesManager.instance().setString(PassKey.USER_PASSWD_STATUS, pwdstatus);
        SharePreferencesManager.instance().setInt(PassKey.USER_SEX, sex);
        SharePreferencesManager.instance().setString(PassKey.USER_LICENSE_DATE, licensedate);
        SharePreferencesManager.instance().setInt(PassKey.USER_NEW_STATUS, newstatus);
        SharePreferencesManager.instance().setInt(PassKey.USER_NOTIFICATION_STATUS, notificationstatus);
        SharePreferencesManager.instance().setString(PassKey.USER_DND_START, dndstart);
        SharePreferencesManager.instance().setString(PassKey.USER_DND_END, dndend);
    }

    /**
     * Builds a new UserInfo from the preferences on each call rather than caching one. The
     * password it returns is the hex digest written by setUser, not the typed password.
     */
    public static UserInfo getUserInfo() {
        mUserInfo = new UserInfo();
        String uid = SharePreferencesManager.instance().getString(PassKey.PREF_KEY_CORE_UID);
        String token = SharePreferencesManager.instance().getString(PassKey.PREF_KEY_CORE_TOKEN);
        String username = SharePreferencesManager.instance().getString(PassKey.PREF_KEY_CORE_USERNAME);
        String password = SharePreferencesManager.instance().getString(PassKey.PREF_KEY_CORE_PASSWORD);
        String cellphone = SharePreferencesManager.instance().getString(PassKey.USER_PHONE);
        String email = SharePreferencesManager.instance().getString(PassKey.USER_EMAIL);
        String avatar = SharePreferencesManager.instance().getString(PassKey.USER_AVATAR);
        String signature = SharePreferencesManager.instance().getString(PassKey.USER_SIGNATURE);
        String bgfilename = SharePreferencesManager.instance().getString(PassKey.USER_BG_FILENAME);
        String bgcolor = SharePreferencesManager.instance().getString(PassKey.USER_BG_COLOR);
        String citycode = SharePreferencesManager.instance().getString(PassKey.USER_CITY_CODE);
        String membercode = SharePreferencesManager.instance().getString(PassKey.USER_MEMBER_CODE);
        String pwdstatus = SharePreferencesManager.instance().getString(PassKey.USER_PASSWD_STATUS);
        int sex = SharePreferencesManager.instance().getInt(PassKey.USER_SEX);
        String licensedate = SharePreferencesManager.instance().getString(PassKey.USER_LICENSE_DATE);
        int newstatus = SharePreferencesManager.instance().getInt(PassKey.USER_NEW_STATUS);
        int notificationstatus = SharePreferencesManager.instance().getInt(PassKey.USER_NOTIFICATION_STATUS);
        String dndstart = SharePreferencesManager.instance().getString(PassKey.USER_DND_START);
        String dndend = SharePreferencesManager.instance().getString(PassKey.USER_DND_END);
        mUserInfo.setUid(uid);
        mUserInfo.setToken(token);
        mUserInfo.setUsername(username);
        mUserInfo.setPassword(password);
        mUserInfo.setCellphone(cellphone);
        mUserInfo.setEmail(email);
        mUserInfo.setAvatar(avatar);
        mUserInfo.setSignature(signature);
        mUserInfo.setBgfilename(bgfilename);
        mUserInfo.setBgcolor(bgcolor);
        mUserInfo.setCitycode(citycode);
        mUserInfo.setMembercode(membercode);
        mUserInfo.setPasswdStatus(pwdstatus);
        mUserInfo.setSex(sex);
        mUserInfo.setLicenseDate(licensedate);
        mUserInfo.setNewstatus(newstatus);
        mUserInfo.setNotificationstatus(notificationstatus);
        mUserInfo.setDndstart(dndstart);
        mUserInfo.setDndend(dndend);
        return mUserInfo;
    }

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The uid and token come from the static fields of CarBrotherApplication, so those must be set
     * before this call; otherwise whatever they hold replaces the stored values.
     */
    public static void setInitData(String memberCode, String password) {

        ConfigManager.setUser(CarBrotherApplication.uid, CarBrotherApplication.token, memberCode, password);
    }

    /**
     * Keys are overwritten with "" and 0 rather than removed, so getUserInfo afterwards returns
     * empty strings and zeros. The first-loading flag is left untouched, so clearing the user does
     * not bring back first-launch behaviour.
     */
    public static void clearUserInfo() {
        SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_UID, "");
        SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_TOKEN, "");
        SharePreferencesManager.instance().setString(PassKey.USER_MEMBER_CODE, "");
        SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_PASSWORD, "");
        SharePreferencesManager.instance().setString(PassKey.PREF_KEY_CORE_USERNAME, "");
        SharePreferencesManager.instance().setString(PassKey.USER_PHONE, "");
        SharePreferencesManager.instance().setString(PassKey.USER_EMAIL, "");
        SharePreferencesManager.instance().setString(PassKey.USER_AVATAR, "");
        SharePreferencesManager.instance().setString(PassKey.USER_SIGNATURE, "");
        SharePreferencesManager.instance().setString(PassKey.USER_BG_FILENAME, "");
        SharePreferencesManager.instance().setString(PassKey.USER_BG_COLOR, "");
        SharePreferencesManager.instance().setString(PassKey.USER_CITY_CODE, "");
        SharePreferencesManager.instance().setString(PassKey.USER_MEMBER_CODE, "");
        SharePreferencesManager.instance().setString(PassKey.USER_PASSWD_STATUS, "");
        SharePreferencesManager.instance().setInt(PassKey.USER_SEX, 0);
        SharePreferencesManager.instance().setString(PassKey.USER_LICENSE_DATE, "");
        SharePreferencesManager.instance().setInt(PassKey.USER_NEW_STATUS, 0);
        SharePreferencesManager.instance().setInt(PassKey.USER_NOTIFICATION_STATUS, 0);
        SharePreferencesManager.instance().setString(PassKey.USER_DND_START, "");
        SharePreferencesManager.instance().setString(PassKey.USER_DND_END, "");
    }

    /**
     * 网络状态
     */
    public enum NETWORK_STATE {
        NETWORK_NULL, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ENABLE
    }
}
