/*
 * Keeps the app's screen settings in one private preferences file behind a single shared instance.
 * The first getInstance call builds it from the application context, and later calls return that
 * instance and ignore their argument. Typed gets return the caller's default for a missing key,
 * and each put writes one key on its own edit.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Screen-level settings (nav dog switch, warn type and way, camera data version): get with a
 * default, put by type.
 */
public class SharedPreferenceService {

	private static final String PREFS_NAME = "carbrother.settings";
	private static SharedPreferenceService instance;
	private final SharedPreferences prefs;

	private SharedPreferenceService(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public synchronized static SharedPreferenceService getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferenceService(context);
		}
		return instance;
	}

	public boolean get(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int get(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String get(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void put(String key, boolean value) {
		// apply() updates the in-memory values at once and writes the file in the background, so a
		// get right after a put already sees the new value.
		prefs.edit().putBoolean(key, value).apply();
	}

	public void put(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
