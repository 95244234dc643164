/*
 * Each broadcast only calls NavDogUtil.getInstance, for its side effect.
 */
package com.ixvotec.carbrother.nav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 每分钟（ACTION_TIME_TICK）检查一次：后台模式开着而电子狗服务被停掉时，重新启动它。
 */
public class NavDogBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The returned instance is unused; what matters is the service start inside.
        NavDogUtil.getInstance(context);
    }
}
