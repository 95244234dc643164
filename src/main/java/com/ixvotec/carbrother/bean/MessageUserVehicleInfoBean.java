/*
 * Response for the user's car overview: a license flush date, per-car stats and an announcement
 * summary with an unread count. Each car's stats hold int counters such as days and mileage left,
 * violation money and points, plus restriction entries for today and tomorrow.
 */
package com.ixvotec.carbrother.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**********************************************
 * @describe:所有车辆的信息
 **********************************************/
public class MessageUserVehicleInfoBean extends BaseRequestBean implements Serializable{
	
	private static final long serialVersionUID = 5072746113351001143L;

	/**
	 * 当前车辆的限行
	 */
	public class SimpleTrafficControlUnit implements Serializable{
		private static final long serialVersionUID = -8531946787983264756L;
		public int limit;
		public String citycode;
		public String date;
		public int tcmode;
	}
	
	/**
	 * 车辆的详细信息
	 */
	public class Carstats implements Serializable {
		private static final long serialVersionUID = -5428591729525103420L;
		public String id;
		public String number;
		public String avatar;
		/**
		 * All counters are ints, so an unset one reads as 0.
		 */
		public int mleftday;
		public int ileftday;
		public int vmoney;
		public int vpoint;
		public int mleftmiles;//到期里程
		public int aleftday;//天数
		/**
		 * tctoday and tctomorrow share SimpleTrafficControlUnit, whose limit and tcmode are ints.
		 */
		public SimpleTrafficControlUnit tctoday;
		public SimpleTrafficControlUnit tctomorrow;
	}
	
	/**
	 * 小喇叭
	 */
	public class Announcement implements Serializable{
		private static final long serialVersionUID = -780849099116224800L;
		public int urcount;
		public String title;
	}
	
	/**
	 * 最终登陆的bean
	 */
	public class MessageUserVehicleInfo {
		public String licenseflushdate;
		public ArrayList<Carstats> carstats;
		public Announcement lpa;
	}
	
	public MessageUserVehicleInfo data;
}
