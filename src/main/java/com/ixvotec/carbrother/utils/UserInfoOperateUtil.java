/*
 * Stores the third-party sign-in's user in a private preferences file of its own, apart from the
 * screen settings. setPlatformUserInfo writes all five values in one edit, replacing the previous
 * sign-in's, and getWeixinUserToken reads the token back only while the stored platform is
 * "Wechat".
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user of a third-party sign-in (platform, token, id, icon, name) and the login state.
 */
public class UserInfoOperateUtil {

	private static final String PREFS_NAME = "carbrother.platform";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setPlatformUserInfo(Context context, String token, String userId, String platform,
			String icon, String name) {
		prefs(context).edit().putString("token", token).putString("userId", userId).putString("platform", platform)
				.putString("icon", icon).putString("name", name).apply();
	}

	/** The WeChat sign-in's token, null if the last sign-in was not WeChat's. */
	public static String getWeixinUserToken(Context context) {
		SharedPreferences p = prefs(context);
		// Calling equals on the literal keeps a missing platform (null) from throwing; that case
		// also gives null.
		return "Wechat".equals(p.getString("platform", null)) ? p.getString("token", null) : null;
	}

	public static void setLoginState(Context context, int state) {
		prefs(context).edit().putInt("loginState", state).apply();
	}
}
