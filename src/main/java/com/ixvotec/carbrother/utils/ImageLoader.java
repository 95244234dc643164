/*
 * create must run before displayImage or loadImageSync, since both call the library's singleton
 * directly. The wrapper holds no state of its own.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's image loader: sets up Universal Image Loader once (create) and hands each call on to
 * it, so screens that use the library directly share the same loader.
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	public static void create(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The isInited guard lets create run more than once; only the first configuration applies.
		if (!loader.isInited()) {
			// Downloads run on the shared ImagePoolExecutor.
			loader.init(new ImageLoaderConfiguration.Builder(context).taskExecutor(ImagePoolExecutor.getInstance()).build());
		}
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public Bitmap loadImageSync(String uri) {
		// Blocks until the image is loaded, so it must not run on the main thread.
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(uri);
	}
}
