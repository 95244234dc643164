/*
 * Response carrying a list of car brands, each with an avatar, a code and a name.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**********************************************
 * @describe:查询车辆信息
 **********************************************/
public class CarBrandsBean extends BaseRequestBean {

    /**
     * 车辆品牌信息
     */
    public class CarBrands implements Serializable
    {
        /**
         * A fixed serialVersionUID keeps serialized instances readable after compatible class
         * changes; CommonKeyValueBean.KeyValue uses the same value.
         */
        private static final long serialVersionUID = 4786109719506773857L;

        public String avatar;

        public String code;

        public String name;
    }

    public ArrayList<CarBrands> data;

}
