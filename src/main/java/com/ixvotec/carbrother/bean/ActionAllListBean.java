/*
 * Holds a list of ActionAllBean items, which declare no fields, and unlike most beans here it
 * carries no code or msg.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**********************************************
 * @describe:得到所有运动的数据
 **********************************************/
public class ActionAllListBean {

	
	/**
	 * 所有运动数据
	 */
	public class ActionAllBean {
		
	}
	
	public ArrayList<ActionAllBean> actionAllListBean;
}
