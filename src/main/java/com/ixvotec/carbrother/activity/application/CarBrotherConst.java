/*
 * Holds shared app constants: the default page size, a debug flag, a mark key, the share-channel
 * name strings passed to ShareSDK, and a share URL.
 */
package com.ixvotec.carbrother.activity.application;

public class CarBrotherConst {
    public static final int DEFAULT_COUNT = 20;
    /**
     * Not final, so any code can change it at runtime.
     */
    public static boolean IS_DEBUG = false;
    public static final String NAVDOG_MARK = "navdog_mark";

    /**
     * Interface fields are implicitly public static final, so these work as grouped string
     * constants.
     */
    public interface ThirdPlatformShare {
        //第三方分享途径
        String WechatMoments = "WechatMoments";//微信朋友圈
        String WechatFavorite = "WechatFavorite";//微信收藏
        String Wechat = "Wechat";//微信好友
        String QZone = "QZone";//QQ空间
        String QQ = "QQ";//QQ好友
        String SinaWeibo = "SinaWeibo";// 新浪微博
        String Instagram = "Instagram";// ins
        String ShareByAppClient = "ShareByAppClient";//第三方应用
        String yohoShowPackage = "cn.yoho.show";
        String yohoboyCache = "/ShareSDK/cn.yoho.yohoboy/cache/";
    }

    public static final String SHARE_MOVE_CAR_URL = "http://service.example/weixin/request.html";
}
