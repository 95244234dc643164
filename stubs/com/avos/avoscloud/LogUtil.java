/*
 * Replacement for com.avos.avoscloud.LogUtil (the LeanCloud SDK's logger), which is not served at
 * this version. LogUtil.log.d(tag, msg) logs through android.util.Log.
 */
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {

    public static class log {
        public static void d(String tag, String msg) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
