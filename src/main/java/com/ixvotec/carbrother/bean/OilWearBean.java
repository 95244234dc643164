/*
 * Response listing monthly fuel-consumption values with float value and percent and an int car id;
 * data starts empty.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**********************************************
 * @describe:油耗统计信息
 **********************************************/
public class OilWearBean extends BaseRequestBean{

	public class OilWear {
		public String month;
		public float value;
		public int carid;
		public float percent;
	}
	
	public OilWearBean() {
		data = new ArrayList<OilWear>();
	}

	public ArrayList<OilWear> data;
}
