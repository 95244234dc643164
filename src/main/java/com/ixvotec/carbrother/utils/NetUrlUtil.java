/*
 * Builds request URLs by joining path segments onto one fixed HTTPS base, and uploads files to
 * cloud storage. Each builder writes the base and a slash, then adds the user's token as the first
 * segment when isLogin is true. For each entry it then appends the key, unless that key is null or
 * empty, and the value, each followed by a slash, so every result ends in "/". Map iteration order
 * sets the segment order.
 */
package com.ixvotec.carbrother.utils;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.core.ConfigManager;
import com.jk.chexd.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NetUrlUtil {

    public static String getGetMethodUrl(boolean isLogin, LinkedHashMap<String,String> param)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.sample-host.example:443").append("/");
        if(isLogin){
            // A null user info throws NullPointerException here, so login URLs need a user set
            // first.
            builder.append(ConfigManager.getUserInfo().getToken()).append("/");
        }
        // Example: entries ("", "public/weather") then ("city", "010") give
        // "<base>/public/weather/city/010/"; with isLogin, the token sits before "public".
        Set<Map.Entry<String, String>> set=param.entrySet();
        Iterator<Map.Entry<String, String>> it=set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry=it.next();
            if(entry.getKey()!=null&&!"".equals(entry.getKey())){
                builder.append(entry.getKey()).append("/");
            }
            // A null value appends the text "null", and an empty value leaves an empty segment
            // such as "city//".
            builder.append(entry.getValue()).append("/");
        }
        return builder.toString();
    }

    public static String getGetMethodUrl(boolean isLogin, ArrayList<HashMap<String,String>> param)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.sample-host.example:443").append("/");
        if(isLogin){
            builder.append(ConfigManager.getUserInfo().getToken()).append("/");
        }
        for(int i=0;i<param.size();i++){
            // Maps are read in list order, but entries within one HashMap come out in no defined
            // order, so only the list fixes the sequence.
            Set<Map.Entry<String, String>> set=param.get(i).entrySet();
            Iterator<Map.Entry<String, String>> it=set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry=it.next();
                if(entry.getKey()!=null&&!"".equals(entry.getKey())){
                    builder.append(entry.getKey()).append("/");
                }
                builder.append(entry.getValue()).append("/");
            }
        }
        return builder.toString();
    }
    
    public static String getPostMethodUrl(boolean isLogin, LinkedHashMap<String, String> param){
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.sample-host.example:443").append("/");
        if(isLogin){
            builder.append(ConfigManager.getUserInfo().getToken()).append("/");
        }
        Set<Map.Entry<String, String>> set=param.entrySet();
        Iterator<Map.Entry<String, String>> it=set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry=it.next();
            if(entry.getKey()!=null&&!"".equals(entry.getKey())){
                builder.append(entry.getKey()).append("/");
            }
            // Unlike the GET builders, an empty value is skipped: ("user/car", "") gives
            // "<base>/user/car/"; a null value still appends "null".
            if (!"".equals(entry.getValue())){
                builder.append(entry.getValue()).append("/");
            }
        }
        return builder.toString();
    }
    
    /**
     * Uploads the file under keyString with the token held in
     * CarBrotherApplication.QiNiuUploadToken, which must be set first. A new UploadManager is made
     * on each call. A failed upload is told to the user.
     */
    public static void putUp(File file,String keyString){
        String uptoken = CarBrotherApplication.QiNiuUploadToken;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(file, keyString,uptoken,new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info,
                                     JSONObject response) {
                if (!info.isOK()) {
                    UIUtil.showShortMessage(R.string.upload_failed);
                }
            }
        },null);
    }
}
