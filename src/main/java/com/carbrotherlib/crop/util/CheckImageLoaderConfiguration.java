/*
 * Starts the shared ImageLoader singleton with default settings on the first call; later calls
 * find it started and do nothing.
 */
package com.carbrotherlib.crop.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader if nothing has yet.
 */
public class CheckImageLoaderConfiguration {

	public static void checkImageLoaderConfiguration(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			// The application context is passed, so the loader does not keep a reference to the
			// caller's activity.
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
	}
}
