/*
 * Response listing insurance companies with icid, name, contact name, and contact, report and
 * purchase phone numbers; data starts as an empty list.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**
 * @Description: 保险公司
 */
public class InsurancesBean extends BaseRequestBean
{
    public class Insurance
    {
        public int icid;
        public String name, contactphone, reportphone, buyphone, contactname;
    }

    public InsurancesBean()
    {
        data = new ArrayList<InsurancesBean.Insurance>();
    }

    public ArrayList<Insurance> data;
}
