/*
 * Response wrapper for one announcement: its text, dates, audience and read state.
 */
package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:公告
 **********************************************/
public class AnnouncementBean extends BaseRequestBean{
	
	

	/**
	 * 公告详细内容
	 */
	public class Announcement {
		// 公告系统管理员id
		public String sysaid;
		// 发送单人uid
		public String singleuid;
		// 公告发布时间
		public String publishdate;
		// 公告加入系统时间
		public String date;
		// 读取状态，0-未读，1-已读
		public int readstatus;
		// 公告题目
		public String title;
		// 发布角色，0-所有用户，1-司机用户，2-车队成员
		public String publishaid;
		// 单人或群发消息标识。0-群发，1-单人
		public String publishtousertype;
		// 公告截止时间
		public String enddate;
		// 公告内容
		public String context;
		// 公告摘要
		public String brief;
	}

	
	/**
	 * readstatus is an int, but publishaid and publishtousertype are strings, so compare those as
	 * text such as "0".
	 */
	public Announcement data;
}
