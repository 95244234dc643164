/*
 * Carries a user's profile in data, with the same fields as UserBean.UserBeanData plus wxname and
 * wxstatus, but without dndstart, dndend, newstatus and notificationstatus. sex is the only int,
 * so every other field is null when absent.
 */
package com.ixvotec.carbrother.bean;

public class WeiXinUserInfoBean extends BaseRequestBean {

    public WeixinUserInfo data;

    public class WeixinUserInfo {
        public String membercode;

        public String bgfilename;

        public String signature;

        public String pwdstatus;

        public String wxname;

        public String licensedate;

        public String citycode;

        public String uid;

        public int sex;

        public String username;

        public String wxstatus;

        public String hxid;

        public String avatar;

        public String cellphone;

        public String bgcolor;

        public String email;
    }
}
