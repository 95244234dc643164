/*
 * Density conversions and a string check used across screens.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;

public class AndroidUtils {

	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 10 dp at
		// density 1.5 gives 15.5, which truncates to 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isStringEmpty(String text) {
		return CommonUtils.isStringEmpty(text);
	}
}
