/*
 * Wraps the registration result in data as four strings: hxid, hxpwd, token and uid.
 */
package com.ixvotec.carbrother.bean;

public class RegisterBean extends BaseRequestBean{

	public Register data;
	
	public class Register {
		public String hxid;
		public String hxpwd;
		public String token;
		public String uid;
	}
}
