/*
 * Returns a list of UserShareMsgType entries in data. In each entry status is the only int and
 * reads 0 when absent, while the other four fields stay strings.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

public class ShopperSecrityBean extends BaseRequestBean {

    public ArrayList<UserShareMsgType> data;

    public class UserShareMsgType {
        public String usbid;
        public String msgtype;
        public int status;
        public String typedesc;
        public String usertype;
    }

}
