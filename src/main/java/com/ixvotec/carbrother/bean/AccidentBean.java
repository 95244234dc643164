/*
 * Response wrapper for one accident record: it inherits code and msg, and data holds the accident
 * with a nested car summary.
 */
package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:事故记录信息
 **********************************************/
public class AccidentBean extends BaseRequestBean{

	/**
	 * 车辆 bean
	 */
	public class Car {
		public String carname;
		public String carnumber;
		public int carnumbercolor;
	}

	/**
	 * 事故 bean
	 */
	public class Accident {
		public Car car;
		public int logid;
		public String accidenttime;
		public String accidentprocess;
		public String liabilityjudgment;
		/**
		 * Payouts and personal outlays are floats, while the fee fields in the other record beans
		 * are strings.
		 */
		public float compensationpayouts;
		public String compensationdetail;
		public float personaloutlays;
		public String personaloutlaysdetail;
		public String surveyman;
		public String surveymanphonenumber;// 查勘人电话
		public String submittime;
		public int uid;// 用户id
		public String reportno;// 报案号;
	}
	
	public Accident data;
}
