/*
 * Response for one insurance record: the car summary, an Ic with icid and name, and a list of Ip
 * items with id and name, which starts empty.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

public class InsuranceBean extends BaseRequestBean {

	public class Car {
		public String carname;
		public String carnumber;
		public int carnumbercolor;
	}

	public class Ip {
		public int id;
		public String name;
	}

	public class Ic {
		public int icid;
		public String name;
	}

	public class Insurance {
		public Car car;
		public Ic ic;
		public int logid;
		public ArrayList<Ip> ips = new ArrayList<Ip>();
		public String content;
		public String fee;
		public String ibdate;
		public String submittime;
		public int uid;
	}

	public Insurance data;
}
