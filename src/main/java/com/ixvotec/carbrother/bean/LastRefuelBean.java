/*
 * Response with the latest refuel record; the int flags isrefuelfull and islighton sit beside
 * string price, fee, date and city fields.
 */
package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:加油记录bean
 **********************************************/
public class LastRefuelBean extends BaseRequestBean{

	/**
	 * 最近一次加油记录记录
	 */
	public class LastRefuel {
		public String oilprice;
		public String rdate;
		public int isrefuelfull;
		public String fee;
		public String cityname;
		public int islighton;
		public String citycode;
		public int oiltype;
	}
	
    public LastRefuel data;
	
}
