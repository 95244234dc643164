/*
 * Plain stand-in for com.umeng.update.UmengUpdateAgent (Umeng's update service), which is not
 * rebuilt. An update check answers "no update" (status 1) to the listener; the settings do nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    /** Umeng's status for "no update". */
    public static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /**
     * Answers at once on the calling thread, while Umeng's agent asks its server in the background
     * and answers later.
     */
    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(NO_UPDATE, null);
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }
}
