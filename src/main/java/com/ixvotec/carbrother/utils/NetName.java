/*
 * Holds the relative REST paths the app requests, as string constants. Interface fields are
 * implicitly public static final, so callers read them as NetName.GET_WEATHER, or unqualified
 * after implementing the interface. Most paths have no leading or trailing slash. Several names
 * share one path text.
 */
package com.ixvotec.carbrother.utils;

public interface NetName {
    /**
     * 获取气象信息
     */
    String GET_WEATHER = "public/weather";

    /**
     * Ends in a slash, so a key concatenated straight after it forms the next path segment.
     */
    String GET_PUBLIC_KEY_VALUE = "public/kv/";
    /**
     * 获取所有可查询违章的地市
     */
    String GET_CITES = "public/cities";
    /**
     * 获取上次加油记录
     */
    String GET_LAST_REFUEL = "log/refuel";

    /**
     * Same text as DEL_LOG, so both names build identical paths.
     */
    String GET_LOG = "log/";

    /**
     * This and GET_PUBLIC_CAR_MODEL carry no "public/" prefix, unlike the public car brand and
     * series paths.
     */
    String GET_PUBLIC_CAR_SERIES = "serieses";

    String DEL_LOG = "log/";

    String GET_PUBLIC_CAR_MODEL = "models";
    /**
     * 获取加油记录
     */
    String GET_REFUEL = "log/refuel";

    String GET_PRECAUTION = "public/precaution";

    String PUBLIC_ANNOUNCEMENT = "public/announcement";

    String PUBLIC_ANNOUNCEMENT_HOT = "public/announcement/detail";

    String GET_CHARGE = "log/charge";

    String GET_USER_MESSAGE = "user/message/status";

    String SET_USER_NEWS_STATUS = "user/news";

    String GET_BRUSHUP = "log/brushup";

    String PUT_USER_NAME = "user/username";

    String PUT_USER_SEX = "user/sex";

    String PUT_USER_LICENSE = "user/license";

    String GET_MESSAGE_CITY = "user/message";

    String GET_ILLEAGLE_STAT = "user/car/violation/stat";

    String GET_ACCIDENT = "log/accident";

    String GET_BROTHER_CODE = "user/membercode";

    String PUT_USER_EMAIL = "user/email";

    String PUT_USER_SIGNATURE = "user/signature";

    String PUT_USER_PHONE = "user/phone";

    String GET_MAINTENANCE = "log/maintenance";

    /**
     * Shares "log/refuel" with GET_REFUEL and GET_LAST_REFUEL.
     */
    String POST_LOG_REFUEL = "log/refuel";

    /**
     * "log/charge" also backs GET_CHARGE and POST_CHARGE.
     */
    String POST_LOG_CHARGE = "log/charge";

    String POST_LOG_BRUSHUP = "log/brushup";

    String POST_LOG_ACCIDENT = "log/accident";

    String POST_LOG_MAINTENANCE = "log/maintenance";
    /**
     * user/edog/security-info
     */
    String GET_CARSECURITY_HISTORY_DATE2 = "user/edog/security-info";
    /**
     * user/edog
     */
    String GET_CARSECURITY_HISTORY_DATE = "user/edog";

    String GET_USER_PRIVACY_SHOP = "user/privacy/shop";

    /**
     * STATUS and FORCE are single bare segments rather than full paths.
     */
    String STATUS = "status";

    String SET_USER_DND = "user/dnd";

    String SET_USER_NEWS_NOTIFICATION = "user/notification";

    /**
     * Ends in a slash, like GET_PUBLIC_KEY_VALUE and GET_VIOLATION_QUERY_CONDITION.
     */
    String PUT_CAR_AVATAR = "user/car/";

    String PUT_USER_AVATAR = "user/avatar";

    String POST_USER_MOVECAR_REQUEST = "user/car/movecar/request";

    String PUT_USER_PASSWORD = "user/password";

    /**
     * Same path as GET_CARSECURITY_HISTORY_DATE2.
     */
    String GET_CARSECURITY_HISTORY = "user/edog/security-info";

    String POST_QUERY_CONDITION = "violation/query-condition";

    String GET_VIOLATION_QUERY_CONDITION = "public/violation/querycondition/";

    /**
     * Starts with a slash, as do GET_MESSAGE_CITY_STATUS and GET_USER_VEHICLES.
     */
    String GET_USER_INFO = "/user/info";

    /**
     * Same path as GET_BROTHER_CODE.
     */
    String MODIFTY_USER_BROTHERCODE = "user/membercode";

    String MODIFTY_USER_CITYCODE = "user/citycode";

    String GET_USER_MESSAGE_TC_RULE = "user/message/tc-rule";

    String GET_USER_MESSAGE_NOTIFY_STATUS = "user/message/notification/status";

    String GET_USER_MESSAGE_TC_CALENDAR = "user/message/tc-calendar";

    String POST_WEIXIN_BIND = "user/bind/wechat";

    String GET_WEIXIN_INFO = "user/auth/wechat";

    String GET_VIOLATIONS = "violations";

    String GET_MESSAGE_CITY_STATUS = "/user/message/city/status";


    String POST_CHARGE = "log/charge";

    String GET_SHARECALLBACK = "user/edog/share-log";

    String POST_USER_CLIENT = "other/client/rate";

    String GET_INSURANCES = "public/insurances";

    String GET_INSURANCE = "log/insurance";

    String POST_LOG_INSURANCE = "log/insurance";

    String GET_USER_VEHICLES = "/user/car";

    String GET_USER_VERIFTY_CODE = "user/verify-code";

    String GET_QINIU_TOKEN = "user/upload-token";

    String POST_USER_CAR = "user/car";

    String FORCE = "force";

    String GET_OIL = "public/oil-price";

    /**
     * Same path as POST_USER_CAR, and the prefix of PUT_CAR_AVATAR.
     */
    String GET_OIL_WEAR = "user/car";

    String GET_DIGITALEYE = "user/edog/digital-eye";

    String GET_PUBLIC_INSURANCE = "public/insurance";

    String GET_CITES_HOT = "public/city/hot";

    String GET_PUBLIC_CAR_BRANDS = "public/car/brands";

    String GET_PUBLIC_CAR_BRAND = "public/car/brand";

    String GET_PUBLIC_CAR_TYPE = "public/car/series";

    String GET_CHECK_CLIENT = "public/client/check";

}
