/*
 * Response listing car history entries for annual inspection or violations; each entry is a static
 * nested class, so it can be built and reused without an enclosing bean.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarSecurityHistoryListBean extends BaseRequestBean
{

    public static class CarHistoryBean implements Serializable
    {

        // "sdate": "2015-11-05", //年审或违章时间
        public String sdate;

        // "grade": "",//评级，车辆不存在年审，此字段为空
        public String grade;

        // "osanum": 0, //在无违章且无年检情况，取上次数据
        public String osanum;

        /**
         * Every field here is a string, even values shown as numbers such as osanum, so parse
         * before comparing.
         */
        public String eyenum;

        // "drivetime": "", //有效期至
        public String drivetime;

        // "reducefine": 2333, //消除罚单
        public String reducefine;

        // "order":"消除罚单"// 按时间给的
        public String order;

        // "point": "", //车辆分
        public String point;


    }

    public  ArrayList<CarHistoryBean> data;
}
