/*
 * Passes a picture to the shared ImageLoader, turning a bare file path into a URI.
 */
package com.carbrotherlib.crop.util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads a picture (a file path or a URI) for cropping.
 */
public class UniversalImageLoadTool {

	public static void loadImage(String path, ImageLoadingListener listener) {
		String uri = path != null && path.startsWith("/") ? "file://" + path : path;
		ImageLoader.getInstance().loadImage(uri, listener);
	}
}
