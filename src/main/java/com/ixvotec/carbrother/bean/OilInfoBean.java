/*
 * Response listing daily oil prices, each a money string and a type string.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**********************************************
 * @describe:每日油价bean
 **********************************************/
public class OilInfoBean extends BaseRequestBean{

	public class OilPrice {
		public String money;
		public String type;
	}
    public ArrayList<OilPrice> data;
}
