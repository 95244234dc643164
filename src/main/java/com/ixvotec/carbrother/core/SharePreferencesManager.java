/*
 * Wraps one private SharedPreferences file in a process-wide instance. create must run with the
 * Application before instance() is used, because instance() returns null until then.
 */
package com.ixvotec.carbrother.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session (keys in ConfigManager.PassKey). A missing string reads as
 * "", a missing int as 0 and a missing boolean as false.
 */
public final class SharePreferencesManager {

	private static final String PREFS_NAME = "carbother.prefs";
	/**
	 * Set only by create; read without locking.
	 */
	private static SharePreferencesManager instance;
	private final SharedPreferences prefs;

	private SharePreferencesManager(Application context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public synchronized static void create(Application context) {
		// A second call replaces the instance; both read and write the same file.
		instance = new SharePreferencesManager(context);
	}

	public static SharePreferencesManager instance() {
		return instance;
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void setString(String key, String value) {
		// apply returns at once and writes to disk in the background; a read right after still
		// sees the new value because the in-memory copy changes first.
		prefs.edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void setInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
