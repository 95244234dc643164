/*
 * Response wrapper for one car-beauty record; data holds the record, its car summary, and string
 * dates, hours and fee.
 */
package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:美容bean
 **********************************************/
public class BrushupBean extends BaseRequestBean{

	public class Car {
		public String carname;
		public String carnumber;
		public int carnumbercolor;
	}

	/**
	 * 美容详情
	 */
	public class Brushup {
		public Car car;
		public int logid;
		public String bdate;//美容时间
		public String title;
		/**
		 * Working hours and fee are strings, so any arithmetic needs parsing first.
		 */
		public String workinghours;//工时
		public String content;//美容内容
		public String fee;
		public String submittime;//数据添加时间
		public int uid;
	}
	
	public Brushup data;
}
