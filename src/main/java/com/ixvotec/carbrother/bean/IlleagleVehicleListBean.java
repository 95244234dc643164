/*
 * Response listing per-car violation summaries: points, count, fine total, plate, car id, last
 * sync time and avatar.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IlleagleVehicleListBean  extends BaseRequestBean  implements Serializable{

    private static final long serialVersionUID = 5605368200441674027L;

    public class IlleagleVehicleBean implements Serializable
    {
        private static final long serialVersionUID = -8100286115164224878L;
        public String point;// 扣分
        public String count;// 数量
        /**
         * error has no documented meaning here; all values, counts included, are strings.
         */
        public String error;
        public String carnumber;// 车牌号
        public String money;// 金额
        public String carid;
        public String lastsynctime;
        public String avatar;
        
    }

    public ArrayList<IlleagleVehicleBean> data;
    
}
