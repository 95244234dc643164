/*
 * getCurrentWindowMetrics must run first. Until it does, the getters return the size unchanged,
 * because widthDp and heightDp start at the design values.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes from the design (1080 x 1920 pixels) to this screen. getCurrentWidthSize and
 * getCurrentHeightSize give density-independent units; callers turn them into pixels as
 * size * CURRENT_DENSITY / 160.
 */
public class MetricsUtil {

	public static final int DESIGN_WIDTH = 1080;
	public static final int DESIGN_HEIGHT = 1920;

	public static int CURRENT_DENSITY = DisplayMetrics.DENSITY_DEFAULT;
	private static float widthDp = DESIGN_WIDTH;
	private static float heightDp = DESIGN_HEIGHT;

	/** Reads this screen's density and size; the getters below use them. */
	public static void getCurrentWindowMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		CURRENT_DENSITY = dm.densityDpi;
		// Width takes the shorter side and height the longer, so the results do not change with
		// orientation. A 1080x1920 screen at 480 dpi gives 360 by 640.
		widthDp = Math.min(dm.widthPixels, dm.heightPixels) * 160f / dm.densityDpi;
		heightDp = Math.max(dm.widthPixels, dm.heightPixels) * 160f / dm.densityDpi;
	}

	public static int getCurrentWidthSize(int size) {
		// For example, a design width of 540 at widthDp 360 gives 540*360/1080 = 180, which at 480
		// dpi is 180*480/160 = 540 pixels.
		return Math.round(size * widthDp / DESIGN_WIDTH);
	}

	public static int getCurrentHeightSize(int size) {
		return Math.round(size * heightDp / DESIGN_HEIGHT);
	}
}
