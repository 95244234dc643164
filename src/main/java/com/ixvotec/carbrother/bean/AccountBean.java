/*
 * Response wrapper for one expense-log entry; data carries the entry and a nested car summary with
 * the same three fields as the other record beans.
 */
package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:记账bean
 **********************************************/
public class AccountBean extends BaseRequestBean{

	public class Car {
		public String carname;
		public String carnumber;
		public int carnumbercolor;
	}


	public class Account {
		public Car car;
		public int logid;
		public int chargetype;
		public String submittime;
		public String fee;
		public String memo;
		public String cdate;
		public int uid;// 用户id
	}
	
	public Account data;
	
}
