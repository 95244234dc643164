/*
 * Holds one limitData in data: a prefix string, three int lengths for engineno, classno and
 * registerno, and three int need-status flags for them. Each int reads 0 when absent.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;

public class VehicleLimitInfo extends BaseRequestBean implements Serializable {

    public limitData data;

    public class limitData implements Serializable {

        private static final long serialVersionUID = 1L;

        public String prefix;

        public int enginenolength;

        public int classnolength;

        public int registernolength;

        public int needenginestatus;

        public int needclassstatus;

        public int needregisterstatus;

    }
}
