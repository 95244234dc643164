/*
 * Response bundling a city's details, its weather for a date and a list of oil prices by type.
 */
package com.ixvotec.carbrother.bean;

import java.util.ArrayList;

/**********************************************
 * @describe:城市详细信息bean
 **********************************************/
public class MessageCityInfoBean extends BaseRequestBean{

	/**
	 * 城市信息
	 */
	public class CityInfo {
		public String plname;
		public String name;
		public String code;
	}
	
	/**
	 * 天气信息
	 */
	public class WeatherInfo {
		public String sdate;
		public String weather;
		public String temperature;
		/**
		 * wid is the only numeric weather field; the day and night pictures and wash-car
		 * suitability are strings.
		 */
		public int wid;
		public String nightpic;
		public String daypic;
		public String suitwashcar;
		public String citycode;
	}
	
	/**
	 * 汽油信息
	 */
	public class Oilprices {
		/**
		 * Both money and type are strings, as in OilInfoBean.OilPrice.
		 */
		public String money;
		public String type;
	}
	
	/**
	 * 所有信息池
	 */
	public class MessageCityInfo {
		public CityInfo city;
		public WeatherInfo weather;
		public ArrayList<Oilprices> oilprices;
	}
	
    public MessageCityInfo data;
	
}
