/*
 * create must be called before instance(), which returns null until then. Each call to create
 * replaces the instance.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a data connection is up before a request is sent.
 */
public class NetworkManager {

	private static NetworkManager instance;
	private final ConnectivityManager connectivity;

	private NetworkManager(Context context) {
		connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public synchronized static void create(Context context) {
		// The application context is used so that no activity is kept alive.
		instance = new NetworkManager(context.getApplicationContext());
	}

	public static NetworkManager instance() {
		return instance;
	}

	public boolean isDataUp() {
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// With no active network the info is null, so this returns false.
		return info != null && info.isConnected();
	}
}
