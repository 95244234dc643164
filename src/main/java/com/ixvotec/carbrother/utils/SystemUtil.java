/*
 * Small system helpers: dp to pixels, passed on to DisplayUtil, and the app's version name read
 * from the package manager.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

	public static int dip2px(Context context, float dpValue) {
		return DisplayUtil.dip2px(context, dpValue);
	}

	/** The app's versionName, "" if it can't be read. */
	public static String getAppVersionName(Context context) {
		try {
			// Flags 0 asks for the basic package info only, which is enough to hold versionName.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
