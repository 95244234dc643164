package com.ixvotec.carbrother.utils;

import com.ixvotec.carbrother.core.ConfigManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于缓存图片
 */
public class ImageLoaderManager {
    /**
     * Chosen from the display options: disk when disk caching is on, otherwise memory.
     */
    private enum CashType {DISC_CACHE, MEMORY_CACHE}

    private static ImageLoaderManager instance;
    private Thread loadImagesThread;
    private DisplayImageOptions displayImageOptions;
    private List<String> images;
    private ListIterator<String> listIterator;
    private AtomicBoolean isWorking = new AtomicBoolean(false);
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private CashType cacheType;

    public ImageLoaderManager() {
        images = Collections.synchronizedList(new ArrayList<String>());
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * Queues image URIs and preloads them one at a time on a background thread. The given options
     * replace earlier ones for all pending images.
     */
    public void getAllImages(List<String> images, DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
        cacheType = getCacheType(displayImageOptions);

        // An empty list takes all URIs as given, duplicates included; otherwise only URIs not
        // already listed are added.
        if (this.images.isEmpty()) {
            this.images.addAll(images);
        } else {
            addImages(images);
        }
        if (loadImagesThread == null) {
            loadImagesThread = new LoadImagesThread();
            loadImagesThread.start();
        } else {
            // A finished thread leaves isWorking false, so a fresh thread is started; a running
            // one picks up the added URIs.
            if (!isWorking.get()) {
                loadImagesThread = new LoadImagesThread();
                loadImagesThread.start();
            }
        }
    }

    private CashType getCacheType(DisplayImageOptions displayImageOptions) {
        if (displayImageOptions.isCacheOnDisk())
            return CashType.DISC_CACHE;
        else
            return CashType.MEMORY_CACHE;
    }

    /**
     * Interrupts only a running thread. Clearing isWorking, before the list is emptied, makes the
     * thread's loops exit at their next check.
     */
    public void stopLoading() {
        if (isWorking.getAndSet(false))
            loadImagesThread.interrupt();
        images.clear();
    }

    /**
     * Each URI goes in just before the loader's cursor, which then steps back over it, so the
     * running loop visits it next. The list lock keeps this apart from the loop's own steps.
     */
    private void addImages(List<String> images) {
        synchronized (this.images) {
            for (String image : images) {
                if (!this.images.contains(image)) {
                    listIterator.add(image);
                    listIterator.previous();
                }
            }
        }
    }

    /** The loop's next URI, or null once the list is done or loading has stopped. */
    private String nextImage() {
        synchronized (images) {
            return isWorking.get() && listIterator.hasNext() ? listIterator.next() : null;
        }
    }

    private final class LoadImagesThread extends Thread {
        @Override
        public synchronized void start() {
            // The flag and the iterator are set before the thread starts, so a getAllImages call
            // right after sees it working, starts no second thread and adds through this iterator.
            // It is kept in a field so addImages inserts through the same iterator this loop walks.
            isWorking.set(true);
            listIterator = images.listIterator();
            super.start();
        }

        public void run() {
            String image;
            while ((image = nextImage()) != null) {
                // Polls every 100 ms until the queue reported by ImagePoolExecutor is empty, or
                // until loading is stopped.
                while ((ImagePoolExecutor.getInstance().getQueueSize() > 0)
                        && isWorking.get()) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        // Interrupts are swallowed; they only cut a sleep short. The loop ends
                        // only when isWorking turns false.
                        e.printStackTrace();
                    }
                }
                getNextImage(image);
            }
            // Marks the manager idle so the next getAllImages starts a fresh thread.
            isWorking.set(false);
        }

        /**
         * Skips URIs already cached. With no network it polls every second until the network
         * returns or loading stops. It then checks the cache again before loading, since the image
         * may have arrived meanwhile. loadImageSync blocks this thread.
         */
        private void getNextImage(String image) {
            if (!isImageInCache(image))
                if (ConfigManager.NetState == ConfigManager.NETWORK_STATE.NETWORK_NULL) {
                    while ((ConfigManager.NetState == ConfigManager.NETWORK_STATE.NETWORK_NULL)
                            && isWorking.get()) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isWorking.get() && !isImageInCache(image)) {
                        imageLoader.loadImageSync(image, displayImageOptions);
                    }
                } else {
                    imageLoader.loadImageSync(image, displayImageOptions);
                }
        }
    }

    /**
     * True only when the URI is found in the cache of the chosen type, with that cache enabled in
     * the options.
     */
    private boolean isImageInCache(String image) {
        boolean result = true;
        switch (cacheType) {
            case DISC_CACHE:
                if ((displayImageOptions.isCacheOnDisk())
                        && (DiskCacheUtils.findInCache(image, imageLoader.getDiskCache()) != null)) {
                    return result;
                }
                break;
            case MEMORY_CACHE:
                if ((displayImageOptions.isCacheInMemory())
                        && (MemoryCacheUtils.findCachedBitmapsForImageUri(image, imageLoader.getMemoryCache()) != null)) {
                    return result;
                }
                break;
        }
        return false;
    }
}
