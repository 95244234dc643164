/*
 * Holds a share callback in data as five strings (sns, item, uid, usid, time), stored as given
 * without parsing.
 */
package com.ixvotec.carbrother.bean;

public class ShareCallBackBean extends BaseRequestBean {

    public ShareCallBack data;

    public class ShareCallBack {
        public String sns;
        public String item;
        public String uid;
        public String usid;
        public String time;
    }
}
