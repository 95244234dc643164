/*
 * Wraps android.util.Log so every message goes out under one fixed tag. The int-level method picks
 * the Log call, and the shorthand methods route through it.
 */
package com.ixvotec.carbrother.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "appplant";

    /**
     * 打印log日志
     */
    public static void log(String msg, int level) {
        switch (level) {
            case Log.DEBUG:
                // Prefixing "" turns a null message into the text "null".
                Log.d(TAG, "" + msg);
                break;
            case Log.INFO:
                Log.i(TAG, "" + msg);
                break;
            case Log.WARN:
                Log.w(TAG, "" + msg);
                break;
            case Log.ERROR:
                Log.e(TAG, "" + msg);
                break;
            // Other levels, such as Log.VERBOSE or Log.ASSERT, fall back to debug.
            default:
                Log.d(TAG, "" + msg);
                break;
        }
    }

    /**
     * Logs msg at WARN under the class's fixed tag.
     */
    public static void log(String tag, String msg) {
        log("" + msg, Log.WARN);
    }

    /**
     * 打印log日志
     *
     * @param msg 提示信息
     **/
    public static void log(String msg) {
        log("" + msg, Log.DEBUG);
    }

    /**
     * Information 信息
     *
     * @param msg 提示信息
     **/
    public static void i(String msg) {
        log("" + msg, Log.INFO);
    }

    /**
     * Error 错误
     *
     * @param msg 提示信息
     **/
    public static void e(String msg) {
        log("" + msg, Log.ERROR);
    }

    /**
     * Debug 调试
     *
     * @param msg 提示信息
     **/
    public static void d(String msg) {
        log("" + msg, Log.DEBUG);
    }
}
