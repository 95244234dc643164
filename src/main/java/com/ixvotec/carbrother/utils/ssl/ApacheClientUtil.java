/*
 * Builds GET URLs by appending a relative path to a fixed HTTPS base, then either path segments or
 * query pairs. Two overloads put the user token in the first path segment: one reads the static
 * CarBrotherApplication.token, the other asks ConfigManager for the current user's token.
 */
package com.ixvotec.carbrother.utils.ssl;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.utils.CommonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ApacheClientUtil {

	public static String getMethodGetUrl(String urlName,String method,List<String> args) {
		StringBuilder sUrl = new StringBuilder();
		sUrl.append("https://api.roadmate.example:443/");
		sUrl.append(urlName);
		// Each arg becomes one path segment, and File.separator is "/" on Android. So urlName
		// "user/car" with args ["12","3"] gives base + "user/car/12/3", and an empty list adds
		// nothing.
		for(String arg:args){
			sUrl.append(File.separator);
			sUrl.append(arg);
		}
		// The query is added only when CommonUtils.isStringEmpty returns false for method, giving
		// for example "...?method=list".
		if(!CommonUtils.isStringEmpty(method)){
            sUrl.append("?").append("method=").append(method);
		}
		return sUrl.toString();
	}

    public static String getMethodGetUrl(String urlName,List<String> args) {
        StringBuilder sUrl = new StringBuilder();
        sUrl.append("https://api.roadmate.example:443/");
        sUrl.append(urlName);
        for(String arg:args){
            sUrl.append(File.separator);
            sUrl.append(arg);
        }
        return sUrl.toString();
    }

	public static String getMethodGetUrl(boolean isToken,String urlName,Map<String,String> params){
		StringBuilder sUrl = new StringBuilder();
		sUrl.append("https://api.roadmate.example:443/");
		sUrl.append(CarBrotherApplication.token).append("/");
		sUrl.append(urlName);
        // Pairs appear in the map's key iteration order.
        for(String key:params.keySet())
        {
            // The pairs form the query: "?" before the first, "&" between the others. A null map
            // value makes toString() throw NullPointerException.
            sUrl.append(sUrl.indexOf("?") < 0 ? "?" : "&");
            sUrl.append(key).append("=").append(params.get(key).toString());
        }
		return sUrl.toString();
	}

    public static String getMethodGetUrl(boolean isToken,String urlName,List<String> params){
        StringBuilder sUrl = new StringBuilder();
        sUrl.append("https://api.roadmate.example:443/");
        // Unlike the map overload, this one takes the token from ConfigManager's user info at call
        // time.
        String token = ConfigManager.getUserInfo().getToken();
        sUrl.append(token).append("/");
        sUrl.append(urlName);
        for(String param:params){
            sUrl.append(File.separator);
            sUrl.append(param);
        }
        return sUrl.toString();
    }
}
