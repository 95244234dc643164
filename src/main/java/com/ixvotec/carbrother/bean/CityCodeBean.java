/*
 * Response holding the current city and a list of hot cities; CityBean, with plname, name and
 * code, is reused by CommonCityCodeBean.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**
 * @describe:城市列表bean
 */
public class CityCodeBean extends BaseRequestBean {
	/**
	 * 城市父类
	 */
	public class CityBean {

		public String plname;
		public String name;
		public String code;
	}
	/**
	 * @describe:其它相关城市池
	 */
	public class HostCity {
		public CityBean current;
		public ArrayList<CityBean> hots;
	}
	
    public HostCity data;

}
