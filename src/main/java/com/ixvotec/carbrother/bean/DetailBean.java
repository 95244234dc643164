/*
 * Response listing ledger detail rows; data is initialized to an empty list when the bean is
 * constructed.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**********************************************
 * @describe:首页流水详情
 **********************************************/
public class DetailBean extends BaseRequestBean{

	/**
	 * 流水详情
	 */
	public class Detail implements Serializable{
		public String logtype;
		public String carnumber;
		public String chargetype;//支付方式
		public String time;//发生时间
		public String fee;//费用
		public int logid;
		public int carid;//车辆ID
		public int uid;//用户ID
		/**
		 * occurdate is a timestamp kept as a string, alongside the separate time field.
		 */
		public String occurdate;//发生日期时间戳
	}
	
	public ArrayList<Detail> data = new ArrayList<Detail>();
}
