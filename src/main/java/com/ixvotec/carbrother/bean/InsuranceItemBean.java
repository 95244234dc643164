/*
 * Response listing insurance items keyed by icid and ipid.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**
 * @Description: 保险项目
 */
public class InsuranceItemBean extends BaseRequestBean
{
    public class InsuranceItem
    {
        public int icid, ipid;

        /**
         * <pre>
         * 当ipid=100时，说明此name不是项目名称，而是项目说明	
         * </pre>
         */
        public String name;
        public String mome;// 说明
    }

    /**
     * Starting data empty lets callers add or loop over items on a freshly constructed bean.
     */
    public InsuranceItemBean()
    {
        data = new ArrayList<InsuranceItem>();
    }

    public ArrayList<InsuranceItem> data;
}
