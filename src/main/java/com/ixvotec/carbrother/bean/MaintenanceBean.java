/*
 * Response for one maintenance record with its car summary, cost, mileage and dates, plus the next
 * due month and mileage.
 */
package com.ixvotec.carbrother.bean;

/**
 * @describe:保养bean
 */
public class MaintenanceBean extends BaseRequestBean{

	public class Car {
		public String carname;
		public String carnumber;
		public int carnumbercolor;
	}

	/**
	 * 保养详细
	 */
	public class Maintenance {
		public Car car;
		public int logid;
		public String submittime;//数据添加时间
		public String title;
		public String workinghours;//工时
		public String content;//保养内容
		public String fee;
		/**
		 * Mileages and fee are strings, so comparisons with the next due values need parsing.
		 */
		public String mileage;//本次保养里程
		public String mdate;//本次保养时间
		public String nextmonth;//下次保养月份
		public String nextmileage;//下次保养里程
		public int uid;
	}
	
	public Maintenance data;
}
