/*
 * Response listing daily driving-restriction entries by date and city code.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**********************************************
 * @describe:车辆限行
 **********************************************/
public class LimitDateBean extends BaseRequestBean{

	
	public class LimitDate {
		public String date;//日期
		public String citycode;//城市代码
		/**
		 * limit and tcmode are strings here, while MessageUserVehicleInfoBean stores the same
		 * fields as ints.
		 */
		public String limit;//是否限行
		public String tcmode;//0=省会城市 1=普通城市
	}
	
    public ArrayList<LimitDate> data;
}
