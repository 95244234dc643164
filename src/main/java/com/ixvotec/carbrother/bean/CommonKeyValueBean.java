/*
 * Response listing key/value options, each with an icon name, an icon path and a type flag.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonKeyValueBean extends BaseRequestBean {

    public ArrayList<KeyValue> data;

    public class KeyValue implements Serializable
    {
        private static final long serialVersionUID = 4786109719506773857L;

        public String key;  //充值渠道
        public String value;
        public String iconname; //图标的名字
        public String iconpath; //图标的路径
        /**
         * type is a string flag, so compare it against "0" or "1", not ints.
         */
        public String type;  // 0接入支付，1手动录入
    }
}
