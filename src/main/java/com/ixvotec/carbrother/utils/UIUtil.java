/*
 * Shows short toasts through the context CarBrotherApplication holds, so callers need no Context,
 * and converts dp to pixels.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.jk.chexd.R;

/**
 * Toasts shown from anywhere in the app, and a dp-to-pixel helper.
 */
public class UIUtil {

	public static void showShortMessage(String msg) {
		Toast.makeText(CarBrotherApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortMessage(int resId) {
		Toast.makeText(CarBrotherApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showNetErrorMessage() {
		showShortMessage(R.string.net_error);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
		// 5 rather than a truncated 4.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
