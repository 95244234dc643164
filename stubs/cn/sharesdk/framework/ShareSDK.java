/*
 * Plain stand-in for cn.sharesdk.framework.ShareSDK (the ShareSDK social sharing service), which is
 * not rebuilt. getPlatform gives a Platform of that name; see Platform for what it does.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Does nothing here, while ShareSDK's initSDK sets the SDK up.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
