/*
 * Response for notifications: the city plus per-car stats with the same fields as
 * MessageUserVehicleInfoBean, including restriction entries for today and tomorrow. It declares an
 * Announcement type that data does not reference.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifyMessageVehicleInfoBean extends BaseRequestBean
{
    public class SimpleTrafficControlUnit implements Serializable
    {
        private static final long serialVersionUID = 5865521170902504393L;
        public int limit;  // 是否限行 1表示限行，0表示不限行
        public String citycode;
        public String date;
        public int tcmode; // 0表示省城，1表示普通城市
    }

    /**
     * Carstats matches MessageUserVehicleInfoBean.Carstats field for field but is a separate type,
     * so values must be copied field by field to move between them.
     */
    public class Carstats implements Serializable
    {
        private static final long serialVersionUID = -2711703162524806839L;
        public String id;
        public String number;
        public String avatar;
        public int mleftday;
        public int ileftday;
        public int vmoney;
        public int vpoint;
        public int mleftmiles;
        public int aleftday;
        public SimpleTrafficControlUnit tctoday;
        public SimpleTrafficControlUnit tctomorrow;
    }

    public class Announcement
    {
        public String title;
        public int urcount;
    }

    public class NotifyCity
    {
        public String plname;
        public String name;
        public String code;
    }

    public class NotifyVehicleInfo
    {
        public NotifyCity city;
        public ArrayList<Carstats> cars;     
    }

    public NotifyVehicleInfo data;
}
