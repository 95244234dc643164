/*
 * Response listing per-month ledger totals: month, money, log count and car id; the constructor
 * starts data as an empty list.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

public class LogDetailBean extends BaseRequestBean
{

    public class Detail
    {
        public String month;
        public String money;
        public String lognum;
        public int carid;
    }

    public LogDetailBean()
    {
        data = new ArrayList<LogDetailBean.Detail>();
    }

    public ArrayList<Detail> data;

}
