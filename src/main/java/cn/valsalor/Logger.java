/*
 * Writes a debug line; a null message is logged as the text "null".
 */
package cn.valsalor;

import android.util.Log;

/**
 * The HTTP helper's debug log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
