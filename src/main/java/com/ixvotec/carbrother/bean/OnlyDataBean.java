/*
 * Response whose data is a single string next to code and msg.
 */
package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:返回的json串中，只包含data字段
 **********************************************/
public class OnlyDataBean extends BaseRequestBean{
	
	public String data;
}
