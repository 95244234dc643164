/*
 * Carries a user's profile in data: identifiers, contact details, avatar and background settings,
 * and dndstart and dndend, all as strings, with sex, newstatus and notificationstatus as ints.
 * Unlike UserInfo, it has no token or hxpwd field and spells pwdstatus, licensedate and username
 * in lower case, so the two types do not share field names one to one.
 */
package com.ixvotec.carbrother.bean;

public class UserBean extends BaseRequestBean {
    public UserBeanData data;

    public class UserBeanData {
        public String uid;
        public String citycode;
        public String email;
        public String cellphone;
        public String licensedate;
        public String username;
        public String avatar;
        public int sex;
        public String signature;
        public String bgcolor;
        public String membercode;
        public String bgfilename;
        public String hxid;
        public String pwdstatus;
        public int newstatus;
        public int notificationstatus;
        public String dndend;
        public String dndstart;
    }
}
