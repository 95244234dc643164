/*
 * Plain stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK's stored sign-in of a platform).
 * Sign-in is not rebuilt, so it holds only the platform's name.
 */
package cn.sharesdk.framework;

/**
 * User id, token, icon and name always give null here; ShareSDK's PlatformDb returns the stored
 * values once signed in.
 */
public class PlatformDb {

    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
