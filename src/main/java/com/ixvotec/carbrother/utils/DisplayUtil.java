/*
 * Reads sizes from the context's display metrics or from the activity's window.
 */
package com.ixvotec.carbrother.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen metrics and dp-to-pixel conversion.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: 4 dp at density 2.75 gives 11 + 0.5, which truncates to 11.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** The status bar's height: the top of the window's visible frame. */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/** The whole display's height in pixels, bars included. */
	public static int getRealScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics counts the navigation bar, unlike the metrics from getDisplayMetrics.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}
}
