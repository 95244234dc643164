/*
 * Wraps uid, token, hxid and hxpwd in data, all as strings, matching fields of the same names in
 * UserInfo.
 */
package com.ixvotec.carbrother.bean;

public class UserInfoBean extends BaseRequestBean {

	public UserInfoes data;

	public class UserInfoes {

		public String uid;
		
		public String token;
		
		public String hxid;
		
		public String hxpwd;
	}
}
