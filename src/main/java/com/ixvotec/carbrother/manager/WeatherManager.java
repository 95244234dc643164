/*
 * Maps weather image paths to drawable resource ids for showing weather icons. The singleton's
 * private constructor fills the static map once through addWeatherData, and getWeatherId reads
 * from it, falling back to the clear-day image. Because the map is public and static, code that
 * reads weatherNameToId directly finds it empty until getInstance or addWeatherData has run.
 */
package com.ixvotec.carbrother.manager;

import com.jk.chexd.R;

import java.util.HashMap;

public class WeatherManager {

	/**
	 * Created lazily on the first getInstance call; later calls return the same object, so the map
	 * is filled by the constructor only once.
	 */
	private static WeatherManager weatherManager;
	/**
	 * Keys are relative image paths such as "day/qing.png"; values are R.drawable ids.
	 */
	public static final HashMap<String, Integer> weatherNameToId = new HashMap<String, Integer>();
	
	private WeatherManager() {
		// Filling the map here ensures an instance's getWeatherId lookups run against a populated
		// map.
		addWeatherData();
	}
	
	public static WeatherManager getInstance() {
		if(weatherManager == null) weatherManager = new WeatherManager();
		return weatherManager;
	}
	
	/**
	 * 填充天气图片名到资源id的映射
	 */
	public static void addWeatherData() {
		
		// Each day key has the form "day/<name>.png". Resource names usually follow as day_<name>,
		// but not always: "day/baoyu.png" maps to day_day_baoyu. Keys therefore have to be listed
		// one by one rather than derived from resource names. Calling this method again does no
		// harm, since put replaces the same keys with the same ids.
		weatherNameToId.put("day/baoxue.png", R.drawable.day_baoxue);
		weatherNameToId.put("day/baoyuzhuandabaoyu.png", R.drawable.day_baoyuzhuandabaoyu);
		weatherNameToId.put("day/dabaoyu.png", R.drawable.day_dabaoyu);
		weatherNameToId.put("day/dabaoyuzhuantedabaoyu.png", R.drawable.day_dabaoyuzhuantedabaoyu);
		weatherNameToId.put("day/daxue.png", R.drawable.day_daxue);
		weatherNameToId.put("day/daxuezhuanbaoxue.png", R.drawable.day_daxuezhuanbaoxue);
		weatherNameToId.put("day/baoyu.png", R.drawable.day_day_baoyu);
		weatherNameToId.put("day/dayu.png", R.drawable.day_dayu);
		weatherNameToId.put("day/dayuzhuanbaoyu.png", R.drawable.day_dayuzhuanbaoyu);
		weatherNameToId.put("day/dongyu.png", R.drawable.day_dongyu);
		weatherNameToId.put("day/duoyun.png", R.drawable.day_duoyun);
		weatherNameToId.put("day/fuchen.png", R.drawable.day_fuchen);
		weatherNameToId.put("day/leizhenyu.png", R.drawable.day_leizhenyu);
		weatherNameToId.put("day/leizhenyubanyoubingbao.png", R.drawable.day_leizhenyubanyoubingbao);
		weatherNameToId.put("day/mai.png", R.drawable.day_mai);
		weatherNameToId.put("day/qiangshachenbao.png", R.drawable.day_qiangshachenbao);
		weatherNameToId.put("day/qing.png", R.drawable.day_qing);
		weatherNameToId.put("day/shachenbao.png", R.drawable.day_shachenbao);
		weatherNameToId.put("day/tedabaoyu.png", R.drawable.day_tedabaoyu);
		weatherNameToId.put("day/wu.png", R.drawable.day_wu);
		weatherNameToId.put("day/xiaoxue.png", R.drawable.day_xiaoxue);
		weatherNameToId.put("day/xiaoxuezhuanzhongxue.png", R.drawable.day_xiaoxuezhuanzhongxue);
		weatherNameToId.put("day/xiaoyu.png", R.drawable.day_xiaoyu);
		weatherNameToId.put("day/xiaoyuzhuanzhongyu.png", R.drawable.day_xiaoyuzhuanzhongyu);
		weatherNameToId.put("day/yangsha.png", R.drawable.day_yangsha);
		weatherNameToId.put("day/yin.png", R.drawable.day_yin);
		weatherNameToId.put("day/yujiaxue.png", R.drawable.day_yujiaxue);
		weatherNameToId.put("day/zhenxue.png", R.drawable.day_zhenxue);
		weatherNameToId.put("day/zhenyu.png", R.drawable.day_zhenyu);
		weatherNameToId.put("day/zhongxue.png", R.drawable.day_zhongxue);
		weatherNameToId.put("day/zhongxuezhuandaxue.png", R.drawable.day_zhongxuezhuandaxue);
		weatherNameToId.put("day/zhongyu.png", R.drawable.day_zhongyu);
		weatherNameToId.put("day/zhongyuzhuandayu.png", R.drawable.day_zhongyuzhuandayu);
		//夜晚天气
		weatherNameToId.put("night/baoyuzhuandabaoyu.png", R.drawable.night_baoyuzhuandabaoyu);
		// Night keys use the "night/" prefix. This set differs from the day set:
		// "night/chenxue.png" has no day entry, and the day "zhenxue" key has no night entry. A
		// lookup for a missing night name falls back to the day clear image, not a night one. Here
		// too the resource names differ for some keys: "night/baoxue.png" and "night/baoyu.png"
		// map to night_night_* ids.
		weatherNameToId.put("night/chenxue.png", R.drawable.night_chenxue);
		weatherNameToId.put("night/dabaoyu.png", R.drawable.night_dabaoyu);
		weatherNameToId.put("night/dabaoyuzhuantedabaoyu.png", R.drawable.night_dabaoyuzhuantedabaoyu);
		
		weatherNameToId.put("night/daxue.png", R.drawable.night_daxue);
		weatherNameToId.put("night/daxuezhuanbaoxue.png", R.drawable.night_daxuezhuanbaoxue);
		weatherNameToId.put("night/dayu.png", R.drawable.night_dayu);
		weatherNameToId.put("night/dayuzhuanbaoyu.png", R.drawable.night_dayuzhuanbaoyu);
		weatherNameToId.put("night/dongyu.png", R.drawable.night_dongyu);
		weatherNameToId.put("night/duoyun.png", R.drawable.night_duoyun);
		weatherNameToId.put("night/fuchen.png", R.drawable.night_fuchen);
		weatherNameToId.put("night/leizhenyu.png", R.drawable.night_leizhenyu);
		weatherNameToId.put("night/leizhenyubanyoubingbao.png", R.drawable.night_leizhenyubanyoubingbao);
		weatherNameToId.put("night/mai.png", R.drawable.night_mai);
		weatherNameToId.put("night/baoxue.png", R.drawable.night_night_baoxue);
		weatherNameToId.put("night/baoyu.png", R.drawable.night_night_baoyu);
		weatherNameToId.put("night/qiangshachenbao.png", R.drawable.night_qiangshachenbao);
		weatherNameToId.put("night/qing.png", R.drawable.night_qing);
		weatherNameToId.put("night/shachenbao.png", R.drawable.night_shachenbao);
		weatherNameToId.put("night/tedabaoyu.png", R.drawable.night_tedabaoyu);
		weatherNameToId.put("night/wu.png", R.drawable.night_wu);
		weatherNameToId.put("night/xiaoxue.png", R.drawable.night_xiaoxue);
		weatherNameToId.put("night/xiaoxuezhuanzhongxue.png", R.drawable.night_xiaoxuezhuanzhongxue);
		weatherNameToId.put("night/xiaoyu.png", R.drawable.night_xiaoyu);
		weatherNameToId.put("night/xiaoyuzhuanzhongyu.png", R.drawable.night_xiaoyuzhuanzhongyu);
		weatherNameToId.put("night/yangsha.png", R.drawable.night_yangsha);
		weatherNameToId.put("night/yin.png", R.drawable.night_yin);
		weatherNameToId.put("night/yujiaxue.png", R.drawable.night_yujiaxue);
		weatherNameToId.put("night/zhenyu.png", R.drawable.night_zhenyu);
		weatherNameToId.put("night/zhongxue.png", R.drawable.night_zhongxue);
		weatherNameToId.put("night/zhongxuezhuandaxue.png", R.drawable.night_zhongxuezhuandaxue);
		weatherNameToId.put("night/zhongyu.png", R.drawable.night_zhongyu);
		// The unknown image key has no day or night prefix, so it is found only when the caller
		// passes exactly "unknow.png".
		weatherNameToId.put("night/zhongyuzhuandayu.png", R.drawable.night_zhongyuzhuandayu);
		//未知名天气
		weatherNameToId.put("unknow.png", R.drawable.weather_unknow);
	}
	
	/**
	 * 根据名称找到图片资源id，找不到时返回晴天图片
	 */
	public int getWeatherId(String weatherName) {
		// The map is searched twice: once to test for null, once to return the value. For example,
		// "night/qing.png" returns R.drawable.night_qing, while an unlisted name such as
		// "day/abc.png", or a null name (HashMap allows null keys), returns R.drawable.day_qing.
		return weatherNameToId.get(weatherName) != null ? weatherNameToId.get(weatherName) : R.drawable.day_qing;
	}
}
