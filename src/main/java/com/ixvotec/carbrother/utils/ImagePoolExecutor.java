/*
 * One fixed pool, created when the class loads.
 */
package com.ixvotec.carbrother.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The image loader's download pool (ImageLoader.create hands it to the loader), so that
 * ImageLoaderManager can wait until the queued loads are done.
 */
public class ImagePoolExecutor extends ThreadPoolExecutor {

	private static final ImagePoolExecutor instance = new ImagePoolExecutor();

	private ImagePoolExecutor() {
		// Three threads always stay alive with no idle timeout. The queue is unbounded, so
		// submissions are never rejected and any extra tasks wait.
		super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public static ImagePoolExecutor getInstance() {
		return instance;
	}

	/** Loads waiting for a thread. */
	public int getQueueSize() {
		// Counts only waiting tasks, not the up to three that are running.
		return getQueue().size();
	}
}
