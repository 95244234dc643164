/*
 * Plain stand-in for cn.sharesdk.framework.Platform (ShareSDK), which is not rebuilt. share()
 * reports onComplete to the listener on the main Looper, as the service does after a share;
 * sign-in (authorize) is not rebuilt and reports onError.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Results are posted only when a listener has been set; otherwise authorize and share do nothing,
 * while the real ShareSDK Platform signs in and sends the content.
 */
public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    private static int nextSortId = 1;

    private final String name;
    private final int sortId;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.sortId = nextSortId++;
    }

    public String getName() {
        return name;
    }

    public int getSortId() {
        return sortId;
    }

    /**
     * Always false here, whereas ShareSDK reports whether the platform account is authorized.
     */
    public boolean isValid() {
        return false;
    }

    public PlatformDb getDb() {
        return new PlatformDb(name);
    }

    /**
     * Ignores its argument, unlike ShareSDK, which turns single sign-on off or on.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        post(new Runnable() {
            public void run() {
                listener.onError(Platform.this, ACTION_AUTHORIZING,
                        new UnsupportedOperationException("sign-in is not available"));
            }
        });
    }

    public void share(ShareParams params) {
        post(new Runnable() {
            public void run() {
                // The share params are never read, and the result map is always empty.
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    private void post(Runnable r) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static class ShareParams {
        private String title, titleUrl, text, imagePath, site, siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
