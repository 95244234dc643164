/*
 * Wraps android.util.Log with a global switch that starts off.
 */
package com.ixvotec.carbrother.utils;

import android.util.Log;

/**
 * Debug log that can be switched off as a whole.
 */
public class Logger {

	private static boolean isDebug = false;

	public static void setIsDebug(boolean debug) {
		isDebug = debug;
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null message into "null", since Log.i throws on a null
			// message.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
