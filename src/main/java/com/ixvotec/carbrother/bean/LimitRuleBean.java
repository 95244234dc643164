/*
 * Response with one city's restriction rule text and that city's code, name and plname.
 */
package com.ixvotec.carbrother.bean;

/**********************************************
 * @describe:车辆限行规则
 **********************************************/
public class LimitRuleBean extends BaseRequestBean{

	/**
	 * @describe: 限行城市信息
	 */
	public class LimitCityInfo {
		public String code;
		public String name;
		public String plname;
	}
	
	/**
	 * @describe: 城市限行规则信息
	 */
	public class LimitCityBean {
		public String rule;
		public LimitCityInfo city;
	}
	
    public LimitCityBean data;	
}
