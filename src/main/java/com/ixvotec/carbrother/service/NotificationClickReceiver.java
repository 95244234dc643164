/*
 * Opens HomesActivity when this broadcast arrives. NEW_TASK is required because a receiver's
 * Context is not an activity, and CLEAR_TOP removes any activities stacked above an existing
 * instance.
 */
package com.ixvotec.carbrother.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.carbrother.activity.HomesActivity;

public class NotificationClickReceiver extends BroadcastReceiver {
	public static final String ACTION = "message.receiver.onclick";
	private static final String LOG_TAG = "NotificationClickReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context, HomesActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(it);
	}

}
