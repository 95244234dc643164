package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**********************************************
 * @describe:电子眼数据更新
 **********************************************/
public class NavDogUpdateBean extends BaseRequestBean{

	/**
	 * 获取电子眼的数据
	 */
	public class NavDogDataNetBean {
		public String type;// 类型
		public String limit;//限速
		public String time;//更新时间
		public String deid;//电子眼的deid
		/**
		 * Coordinates are Strings, so parse them to numbers before any distance math.
		 */
		public String longitude;//经度
		public String latitude;//纬度
		public String angle;//角度
		public String status;//电子眼状态
	}
	
    /**
     * Starts as an empty list, so data is non-null after construction.
     */
    public ArrayList<NavDogDataNetBean> data = new ArrayList<NavDogDataNetBean>();
}
