/*
 * Common base of the response beans: code and msg sit beside each subclass's data field.
 */
package com.ixvotec.carbrother.bean;

public class BaseRequestBean {
	 
	public int code;
	
	public String msg;
}
