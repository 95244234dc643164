/*
 * Holds a list of Announcement entries in data, each with title, brief, context and date strings
 * and an int readstatus.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

public class SystemListInfoBean extends BaseRequestBean {
	public ArrayList<Announcement> data;

	/**
	 * Announcement itself extends BaseRequestBean, so each entry carries the inherited base fields
	 * in addition to its own.
	 */
	public class Announcement extends BaseRequestBean {

		public String brief;

		public String context;

		public String date;

		public String enddate;

		public String publishaid;

		public String publishdate;

		public String publishtousertype;

		public int readstatus;

		public String singleuid;

		public String sysaid;

		public String title;
	}
}
