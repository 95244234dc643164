/*
 * Loads shared startup data from the server and stores it in static fields of
 * CarBrotherApplication for the rest of the app to read. Each fetch builds a URL or parameter set,
 * hands it to the DiaryManager singleton, and writes the parsed bean's data into the application
 * fields from its success callback. The calls are independent and asynchronous, so callers cannot
 * rely on the fields being filled as soon as a method returns. Failures are ignored, so the fields
 * keep whatever they held before.
 */
package com.ixvotec.carbrother.manager;

import android.content.Context;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.bean.CarBrandsBean;
import com.ixvotec.carbrother.bean.CityCodeBean;
import com.ixvotec.carbrother.bean.CommonCityCodeBean;
import com.ixvotec.carbrother.bean.UserTokenBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ta.util.http.RequestParams;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class InitDataManager {
	
	/**
	 * Request context for getQiNiuTokenFromNet; it must be assigned before that method is called.
	 */
	public static  Context context;
	public static final HashMap<String, Integer> weatherNameToId = new HashMap<String, Integer>();
	
	/**
	 * 获取当前城市和热门城市
	 */
	public static void getHotCitiesFromNet() {
		 
		 // The endpoint path is the map key with an empty value, and the map keeps insertion
		 // order, so the path goes to NetUrlUtil.getGetMethodUrl in the order it was added.
		 LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
       	 params.put("public/city/hot", "");
	     String url = NetUrlUtil.getGetMethodUrl(true, params);
		// The request runs in the background; the fields below change only when the callback
		// fires.
		DiaryManager.instance().getRespondInfo(url, CityCodeBean.class,
				new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						CityCodeBean cityCodeBean = (CityCodeBean) object;
						// A null bean or null data leaves the previous hot-city values in place
						// instead of clearing them.
						if (cityCodeBean != null && cityCodeBean.data != null && cityCodeBean.data!= null ) {
							CarBrotherApplication.HotCityList = cityCodeBean.data.hots;
							// The server's current city fills both the current-city field and the
							// location field, so the two start out equal after each successful
							// load.
							CarBrotherApplication.CurrentCity = cityCodeBean.data.current;
							CarBrotherApplication.LocationsCity = cityCodeBean.data.current;
						}
					}

					// Errors are ignored, so the application fields keep their earlier values.
					@Override
					public void onError(Throwable error, String content) {
					}
				});
	}

	
	public static void getCitiesFromNet() {
		
		 LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
       	 params.put("public/cities", "");
	     String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(url, CommonCityCodeBean.class,
				new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						CommonCityCodeBean commonCityResultBean = (CommonCityCodeBean) object;
						// Only replaces CommonCityList when the response has data, so a failed or
						// empty reply leaves the old list.
						if (commonCityResultBean != null && commonCityResultBean.data != null && commonCityResultBean.data!= null ) {
							CarBrotherApplication.CommonCityList = commonCityResultBean.data;
						}
					}

					@Override
					public void onError(Throwable error, String content) {
					}
				});
	}
	
	
	public static void getQiNiuTokenFromNet() {
		
		RequestParams params = new RequestParams();
		// The user-info token is sent as the "token" parameter, so ConfigManager.getUserInfo()
		// must return a user when this is called.
		params.put("token", ConfigManager.getUserInfo().getToken());
		// Uses the overload that takes a context, a flag and a relative path, and passes the
		// static context field.
		DiaryManager.instance().getRespondInfo(context,false,"user/upload-token",
				params, UserTokenBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						UserTokenBean qiNiuToken = ((UserTokenBean) object);
						String token =qiNiuToken.data;
						// Stores the upload token globally for later uploads.
						CarBrotherApplication.QiNiuUploadToken = token;
					}
					
					@Override
					public void onError(Throwable error, String content) {
						
					}

				});
	}
	
	/**
	 * 获取品牌列表
	 */
	public static void getCarBrandFromNet() {
		 LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
       	 params.put("public/car/brands", "");
	     String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(url, CarBrandsBean.class,
				new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						CarBrandsBean carBrandsBean = (CarBrandsBean) object;
						// A null bean or null data leaves CarBrandsList unchanged.
						if (carBrandsBean != null && carBrandsBean.data != null && carBrandsBean.data!= null ) {
							CarBrotherApplication.CarBrandsList = carBrandsBean.data;
						}
					}

					@Override
					public void onError(Throwable error, String content) {
					}
				});
	}
	
}
