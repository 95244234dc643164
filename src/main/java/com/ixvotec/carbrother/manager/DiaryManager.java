/*
 * Sends the app's HTTP requests to one fixed HTTPS API and turns the JSON replies into beans or
 * listener calls. Every request method first asks NetworkManager whether data is up, and if not
 * shows only the network error message. Otherwise it takes a client from AsyncHttpClientManager
 * into the shared client field and sends a GET, POST, PUT or DELETE with an anonymous handler.
 * Many methods build the address from the base, the stored user token and a relative path, map the
 * body onto a bean class with OFJsonUtil, and route on its code: 200 goes to onSuccess, 401 to
 * onDissmiss, and anything else to onError. getCars, getcarsLogInfo and getRank instead parse by
 * hand with the JSON helpers near the end, and on a 401 they clear the activity stack and open
 * LoginActivity. Loading dialogs are shown in onStart and hidden in onFinish when requested, and
 * some GETs also append start and finish lines to a crash log, with the token masked.
 */
package com.ixvotec.carbrother.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.avos.avoscloud.LogUtil;
import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.Brand;
import com.ixvotec.carbrother.bean.CarsLogInfo;
import com.ixvotec.carbrother.bean.Model;
import com.ixvotec.carbrother.bean.RankInfo;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.bean.Series;
import com.ixvotec.carbrother.bean.UserCars;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.utils.ContentListener;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.NetworkManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.ixvotec.carbrother.utils.UIUtil;
import com.ixvotec.carbrother.utils.ssl.ApacheClientUtil;
import com.carbrotherlib.util.OFJsonUtil;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers reach it through instance() and share one object, including the public client field that
 * every request method reassigns before it sends.
 */
public class DiaryManager {
   
	/**
	 * Null until the first call to instance(); after that it holds the only object handed out.
	 */
	private static DiaryManager instance;
	/**
	 * Overwritten by each request with the result of AsyncHttpClientManager.getClient(), so it
	 * holds the client taken by the most recent call.
	 */
	public AsyncHttpClient client;
		
	/**
	 * Creates the object on the first call and returns the same one on every later call.
	 */
	public static DiaryManager instance(){
		if(instance == null)
			instance = new DiaryManager();
		return instance;
	}
	
	
	/**
	 * Expects at least four entries. params 0 goes before /log/, params 1 after it, and params 2
	 * and 3 become from and to. For example T, 7, A, B gives the base followed by
	 * T/log/7/stat?from=A&to=B. Values are appended as given with no URL encoding, and a shorter
	 * list throws IndexOutOfBoundsException.
	 */
	public String spliceUrl(List<String> params){
		StringBuilder builder = new StringBuilder();		
		builder.append("https://api.service.example:443/");
		builder.append(params.get(0)).append("/log/").append(params.get(1)).append("/stat?");
		builder.append("from=").append(params.get(2));
		builder.append("&to=").append(params.get(3));
		return builder.toString();
	}
	
	
	/**
	 * Expects at least three entries laid out like spliceUrl, but ends in /rank with a single
	 * month parameter. For example T, 7, M gives the base followed by T/log/7/rank?month=M.
	 */
	public String spliceLogRankUrl(List<String> params){
		StringBuilder builder = new StringBuilder();		
		builder.append("https://api.service.example:443/");
		builder.append(params.get(0)).append("/log/").append(params.get(1)).append("/rank?");
		builder.append("month=").append(params.get(2));  
		return builder.toString();
	}
	


	
	/**
	 * Loads the user's cars from the address ApacheClientUtil builds for user/car from params, and
	 * always shows a loading dialog for the request. With no data connection the listener gets no
	 * callback at all.
	 */
	public void getCars(final Context context,List<String> params, final ContentListener<ResultInfo<UserCars>> listener){
		if(NetworkManager.instance().isDataUp()){  
		// Copied into a final local so the anonymous handler below can read the context.
		final Context requestContext = context; 
		client = AsyncHttpClientManager.getClient();

	    String url =  ApacheClientUtil.getMethodGetUrl(true,"user/car",params);
		
		client.get(url, new AsyncHttpResponseHandler() {		 
		    // A new handler is created for each call, so this starts out null for every request
		    // and is filled only in onSuccess.
		    ResultInfo<UserCars> info = null;
			@Override
			public void onStart() {
				ShowUtils.showLoadingDialog(requestContext, null);
			}
			
			@Override
			public void onSuccess(String content) {
			   JSONObject jsonObject;
			// Any failure here, including a body that is not JSON, is only printed. The listener
			// then receives neither onSuccess nor onError for this request.
			try {
				 jsonObject = new JSONObject(content);
				 info = getCarsInfo(jsonObject);
				 // A 401 in the body calls ActivityStackManager.finishAllActivity and then starts
				 // LoginActivity from the request's context instead of calling the listener, so
				 // the caller never sees this result.
				 if(info.getCode()==401){
					 ActivityStackManager.finishAllActivity();
					 Intent intent=new Intent();
					 intent.setClass(requestContext, LoginActivity.class);
					 requestContext.startActivity(intent);
				 }else{
			    	listener.onSuccess(info);
				  }
				
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			}
			
			// Passes the library's throwable and body to the listener unchanged.
			@Override
			public void onFailure(Throwable error, String content) {
				listener.onError(error, content);
			}
			
			@Override
			public void onFinish() {
				// Hides the dialog that onStart showed for this same context.
				ShowUtils.hideLoadingDialog(requestContext);
			}
		});
 	  }else{
 		 UIUtil.showNetErrorMessage();
 	 }
   }
	
	
	/**
	 * Loads the monthly cost statistics. The address comes from spliceUrl, so params must follow
	 * its four-entry layout. The reply is parsed with getCarsLogInfo, and the 401 and error
	 * handling match getCars.
	 */
	public void getcarsLogInfo(final Context context,List<String> params, final ContentListener<ResultInfo<CarsLogInfo>> listener){
		if(NetworkManager.instance().isDataUp()){  
		final Context requestContext = context; 
		client = AsyncHttpClientManager.getClient();

		String url = spliceUrl(params);
		
		client.get(url, new AsyncHttpResponseHandler() {
			
		    ResultInfo<CarsLogInfo> info = null;
			@Override
			public void onStart() {
				ShowUtils.showLoadingDialog(requestContext, null);
			}
			
			@Override
			public void onSuccess(String content) {
			   JSONObject jsonObject;
			try {
				 jsonObject = new JSONObject(content);
				 // getCarsLogInfo always returns a non-null info, so reading its code here is fine
				 // even when the data array is missing.
				 info = getCarsLogInfo(jsonObject);
				 if(info.getCode()==401){
					 ActivityStackManager.finishAllActivity();
					 Intent intent=new Intent();
					 intent.setClass(requestContext, LoginActivity.class);
					 requestContext.startActivity(intent);
				 }else{
			    	listener.onSuccess(info);
				  }
				
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				listener.onError(error, content);
			}
			
			@Override
			public void onFinish() {
				ShowUtils.hideLoadingDialog(requestContext);
			}
		});
 	  }else{
 		 UIUtil.showNetErrorMessage();
 	 } 
	}
	

	/**
	 * GET to a full url with no dialog. The parsed bean reaches onSuccess whatever its code, with
	 * no 401 or error routing, and both the url and the body go to the debug log.
	 */
	public void getRespondInfo(String url ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 LogUtil.log.d("NetBack", url);
			 client.get( url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// onPreExecute runs before the request goes out, and finish runs at the end,
					// so the listener sees start, then a result or an error, then finish.
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
					listener.onSuccess(bean);	
					
				}	
				
				@Override
				public void onFinish() {
					
					listener.finish();
				}
   
				@Override
				public void onFailure(Throwable error) {
					// The throwable's message is used as the content argument, so it may be null.
					listener.onError(error, error.getMessage()); 
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	/**
	 * PUT with no body to a full url. show controls the loading dialog. As in the plain GET above,
	 * the parsed bean reaches onSuccess without any code check.
	 */
	public void putRespondInfo(final Context context, final boolean show, String url ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 LogUtil.log.d("NetRequest", url);
			 client.put( url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(show){
					 ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
					listener.onSuccess(bean);	
					
				}	
				
				@Override
				public void onFinish() {
					
					// Here the listener's finish runs before the dialog is hidden.
					listener.finish();
					if(show){
						System.out.println("AA---Hide");
				        ShowUtils.hideLoadingDialog(context);
					}
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error, error.getMessage()); 
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	/**
	 * Same flow as postRespondInfo, but it first adds an Accept header asking the client for the
	 * v2 JSON media type. The token is always put into the path, so ConfigManager.getUserInfo()
	 * must be non-null here, and a null token is appended as the text null.
	 */
	public void postV2RespondInfo(final Context context, final boolean show, String relativeUrl,RequestParams params ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 client.addHeader("Accept", "application/vnd.chexd.v2+json");
			 String url= "https://api.service.example:443/";
			 // File.separatorChar is a slash on Android. For example, token abc and relativeUrl
			 // log/fuel give the base followed by abc/log/fuel.
			 url += ConfigManager.getUserInfo().getToken()+File.separatorChar+relativeUrl;
			 client.post( url,params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(show){
					 ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					// With no bean class, the raw body string goes to onSuccess. Otherwise the
					// parsed code picks the callback: 200 to onSuccess, 401 to onDissmiss, and any
					// other code to onError with the bean's msg and a null throwable.
					if(clssBean!=null){
						BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
					if(bean.code==200){
							listener.onSuccess(bean);
						}else if(bean.code==401){
							listener.onDissmiss(bean);
						}else{
							listener.onError(null, bean.msg);
						}
					}else{
						listener.onSuccess(content);
					}
					
				}	
				
				@Override
				public void onFinish() {
					
					listener.finish();
					if(show){
				        ShowUtils.hideLoadingDialog(context);
					}
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	/**
	 * Posts params to the base plus token, separator and relativeUrl, without the v2 header. Reply
	 * routing is the same as in postV2RespondInfo.
	 */
	public void postRespondInfo(final Context context, final boolean show, String relativeUrl,RequestParams params ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 String url= "https://api.service.example:443/";
			 url += ConfigManager.getUserInfo().getToken()+File.separatorChar+relativeUrl;
			 client.post( url,params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(show){
					 ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					if(clssBean!=null){
						BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
						if(bean.code==200){
							listener.onSuccess(bean);
						}else if(bean.code==401){
							listener.onDissmiss(bean);
						}else{
							listener.onError(null, bean.msg);
						}
					}else{
						listener.onSuccess(content);
					}
					
				}	
				
				@Override
				public void onFinish() {
					
					listener.finish();
					if(show){
				        ShowUtils.hideLoadingDialog(context);
					}
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	/**
	 * Puts the user token into the path only when token is true and the stored token is non-null
	 * and non-empty. Otherwise the address is just the base plus relativeUrl, so token false with
	 * relativeUrl a/b gives the base followed by a/b.
	 */
	public void postRespondInfo(boolean token ,final Context context, final boolean show, String relativeUrl,RequestParams params ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 String url= "https://api.service.example:443/";
			 if((token)&& (ConfigManager.getUserInfo().getToken()!=null) && (!"".equals(ConfigManager.getUserInfo().getToken()))){
			 url += ConfigManager.getUserInfo().getToken()+File.separatorChar+relativeUrl;
			 } else {
			 url+=relativeUrl;
			 }
			 client.post( url,params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(show){
					 ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					if(clssBean!=null){
						BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
						if(bean.code==200){
							listener.onSuccess(bean);
						}else if(bean.code==401){
							listener.onDissmiss(bean);
						}else{
							listener.onError(null, bean.msg);
						}
					}else{
						listener.onSuccess(content);
					}
					
				}	
				
				@Override
				public void onFinish() {
					
					// The listener's finish is called before the dialog is hidden, the same order
					// used by the other POST and PUT methods.
					listener.finish();
					if(show){
				        ShowUtils.hideLoadingDialog(context);
					}
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	
	/**
	 * GET to a full url with the reply routed on its code. Here show does not open a dialog in
	 * onStart. It only turns on the crash-log lines in both callbacks and the hide call in
	 * onFinish.
	 */
	public void getRespondInfo(final Context context, final boolean show,final String url ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 LogUtil.log.d("NetBack", url);
			 client.get( url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
					if(show){
						// Each saveCrashInfo2File call appends one line, so a request with show
						// set adds four lines across start and finish.
						saveCrashInfo2File("onStart url---->"+url);
						saveCrashInfo2File("onStart bean---->"+(clssBean == null ? null : clssBean.getName()));
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
					if(bean.code==200){
						listener.onSuccess(bean);
					}else if(bean.code==401){
						listener.onDissmiss(bean);
					}else{
						listener.onError(null, bean.msg);
					}
					
				}	
				
				@Override
				public void onFinish() {
					// In this method the dialog is hidden before the listener's finish runs, the
					// reverse of the POST order.
					if(show){
						saveCrashInfo2File("onFinish url---->"+url);
						saveCrashInfo2File("onFinish bean---->"+(clssBean == null ? null : clssBean.getName()));
						System.out.println("AA---Hide");
				       ShowUtils.hideLoadingDialog(context);
					}
					listener.finish();
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	
	/**
	 * Works like the full-url getRespondInfo above, but adds the v2 Accept header and, when show
	 * is set, also opens the loading dialog in onStart.
	 */
	public void getV2RespondInfo(final Context context, final boolean show,final String url ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 client.addHeader("Accept", "application/vnd.chexd.v2+json");
			 LogUtil.log.d("NetBack", url);
			 client.get( url, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
					if(show){
						saveCrashInfo2File("onStart url---->"+url);
						saveCrashInfo2File("onStart bean---->"+(clssBean == null ? null : clssBean.getName()));
					   ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
					if(bean.code==200){
						listener.onSuccess(bean);
					}else if(bean.code==401){
						listener.onDissmiss(bean);
					}else{
						listener.onError(null, bean.msg);
					}
					
				}	
				
				@Override
				public void onFinish() {
					if(show){
						saveCrashInfo2File("onFinish url---->"+url);
						saveCrashInfo2File("onFinish bean---->"+(clssBean == null ? null : clssBean.getName()));
						System.out.println("AA---Hide");
				       ShowUtils.hideLoadingDialog(context);
					}
					listener.finish();
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	
	
	/**
	 * GET with params sent as the query. The address is chosen the same way as in the token
	 * overload of postRespondInfo. Only relativeUrl is written to the crash log, never the full
	 * address.
	 */
	public void getRespondInfo(boolean token,final Context context,final boolean show, final String relativeUrl,RequestParams params ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 String url= "https://api.service.example:443/";
			 if((token)&& (ConfigManager.getUserInfo().getToken()!=null) && (!"".equals(ConfigManager.getUserInfo().getToken()))){
			 url += ConfigManager.getUserInfo().getToken()+File.separatorChar+relativeUrl;
			 } else {
			 url+=relativeUrl;
			 }
			 // the full url carries the user token, so only the relative part is logged
			 LogUtil.log.d("NetBack", relativeUrl);
			 client.get( url,params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(show){
						saveCrashInfo2File("onStart url---->"+relativeUrl);
						saveCrashInfo2File("onStart bean---->"+(clssBean == null ? null : clssBean.getName()));
					 ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					if(clssBean!=null){
						BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
						// A null bean is not read. It is reported through onError with a fixed
						// text instead.
						if(bean!=null){
							if(bean.code==200){
								listener.onSuccess(bean);
							}else if(bean.code==401){
								listener.onDissmiss(bean);
							}else if(bean.msg.equals("该手机号码已被注册")){
								listener.onHasOrNoRegister(false);
							}else if(bean.msg.equals("用户不存在")){
							    listener.onHasOrNoRegister(true);
						    }else{
								listener.onError(null, bean.msg);
							}
						}else{
							listener.onError(null, "没有数据");
						}
					}else{
						listener.onSuccess(content);
					}	
					
				}	
				
				@Override
				public void onFinish() {
					
					
					
					// The listener's finish is called before the crash-log lines and the dialog
					// hide.
					listener.finish();
					if(show){
						saveCrashInfo2File("onFinish url---->"+relativeUrl);
						saveCrashInfo2File("onFinish bean---->"+(clssBean == null ? null : clssBean.getName()));
				        ShowUtils.hideLoadingDialog(context);
					}
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	/**
	 * Same as the token overload above, except the token is added whenever a non-empty one is
	 * stored, and there are no branches for the register messages.
	 */
	public void getRespondInfo(final Context context, final boolean show, final String relativeUrl,RequestParams params ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 String url= "https://api.service.example:443/";
			 if((ConfigManager.getUserInfo().getToken()!=null) && (!"".equals(ConfigManager.getUserInfo().getToken()))){
			 url += ConfigManager.getUserInfo().getToken()+File.separatorChar+relativeUrl;
			 } else {
			 url+=relativeUrl;
			 }
			 // the full url carries the user token, so only the relative part is logged
			 LogUtil.log.d("NetBack", relativeUrl);
			 client.get( url,params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(show){
						saveCrashInfo2File("onStart url---->"+relativeUrl);
						saveCrashInfo2File("onStart bean---->"+(clssBean == null ? null : clssBean.getName()));
					 ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					if(clssBean!=null){
						BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
						if(bean!=null){
							// Any code other than 200 or 401 goes straight to onError with the
							// bean's msg.
							if(bean.code==200){
								listener.onSuccess(bean);
							}else if(bean.code==401){
								listener.onDissmiss(bean);
							}else{
								listener.onError(null, bean.msg);
							}
						}else{
							listener.onError(null, "没有数据");
						}
					}else{
						listener.onSuccess(content);
					}	
					
				}	
				
				@Override
				public void onFinish() {
					
					
					
					listener.finish();
					if(show){
						saveCrashInfo2File("onFinish url---->"+relativeUrl);
						saveCrashInfo2File("onFinish bean---->"+(clssBean == null ? null : clssBean.getName()));
				        ShowUtils.hideLoadingDialog(context);
					}
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	
	
	
	/**
	 * PUT of params to the base plus token, separator and relativeUrl. Reply routing is the same
	 * as in the POST methods.
	 */
	public void putRespondInfo(final Context context, final boolean show, String relativeUrl,RequestParams params ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 String url= "https://api.service.example:443/";
			 url += ConfigManager.getUserInfo().getToken()+File.separatorChar+relativeUrl;
			 client.put( url,params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(show){
					 ShowUtils.showLoadingDialog(context, null);
					}
					listener.onPreExecute();
				}	
 
				@Override
				public void onSuccess(String content) {
					LogUtil.log.d("NetBack", content);
					if(clssBean!=null){
						BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
						if(bean.code==200){
							listener.onSuccess(bean);
						}else if(bean.code==401){
							listener.onDissmiss(bean);
						}else{
							listener.onError(null, bean.msg);
						}
					}else{
						listener.onSuccess(content);
					}
					
				}	
				
				@Override
				public void onFinish() {
					
					listener.finish();
					if(show){
				        ShowUtils.hideLoadingDialog(context);
					}
				}
   
				@Override
				public void onFailure(Throwable error) {
					listener.onError(error,error.getMessage());
				}
				
			});
		}else {
			UIUtil.showNetErrorMessage();
		}
		
	}
	
	/**
	 * Here params is one extra path segment, not a query. Token abc, relativeUrl car and params 12
	 * give an address ending in abc/car/12.
	 */
	public void deleteRespondInfo(final Context context, final boolean show, String relativeUrl,String params ,final Class<?> clssBean ,final RequsetBackListener listener ) {
		if(NetworkManager.instance().isDataUp()){ 
			 client = AsyncHttpClientManager.getClient();
			 String url= "https://api.service.example:443/";
			 url += ConfigManager.getUserInfo().getToken()+File.separatorChar+relativeUrl;
			 url += File.separator+params;
			 // This call also takes the context, unlike the other request methods in this class.
			 client.delete(context, url, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						if(show){
							ShowUtils.showLoadingDialog(context, null);
						}
						listener.onPreExecute();
					}	

					@Override
					public void onSuccess(String content) {
						LogUtil.log.d("NetBack", content);
						if(clssBean!=null){
							BaseRequestBean bean = OFJsonUtil.getObjectFromJson(content, clssBean);
							if(bean.code==200){
							    listener.onSuccess(bean);
							 }else if(bean.code==401){
								 listener.onDissmiss(bean);
							 }else{
							    listener.onError(null, bean.msg);
						     }
		
						}else{
							listener.onSuccess(content);
						}
					}	

					@Override
					public void onFinish() {

						listener.finish();
						if(show){
							ShowUtils.hideLoadingDialog(context);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						listener.onError(error,error.getMessage());
					}

				});
		}else {
			UIUtil.showNetErrorMessage();
		}
	}
	
	
	
	
	/**
	 * Loads the monthly rank figures from the spliceLogRankUrl address, so params needs at least
	 * three entries. isShow decides whether a dialog is shown and hidden.
	 */
	public void getRank(final Context context,boolean isShow, List<String> params, final ContentListener<ResultInfo<RankInfo>> listener){
		if(NetworkManager.instance().isDataUp()){  
		final Context requestContext = context; 
		// Copied into a final local so the anonymous handler can read it.
		final boolean mIsShow = isShow;
		client = AsyncHttpClientManager.getClient();
		String url = spliceLogRankUrl(params);
		
		client.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				if(mIsShow){
				ShowUtils.showLoadingDialog(requestContext, null);
				}
			}
			
			@Override
			public void onSuccess(String content) {
			   JSONObject jsonObject;
			try {
				 jsonObject = new JSONObject(content);
				 ResultInfo<RankInfo> info = getCarsRankInfo(jsonObject);
				 // A reply without a data object (an error, a 401) gives no info; its code and
				 // message are read from the reply itself.
				 if(jsonObject.optInt("code")==401){
					 ActivityStackManager.finishAllActivity();
					 Intent intent=new Intent();
					 intent.setClass(requestContext, LoginActivity.class);
					 requestContext.startActivity(intent);
				 }else if(info==null){
					 listener.onError(null, jsonObject.optString("msg"));
				 }else{
			    	listener.onSuccess(info);
				  }
				
			  } catch (Exception e) {
				  // Unlike getCars, a parse failure is also passed to the listener together with
				  // the raw body.
				  e.printStackTrace();
				  listener.onError(e, content);
			  }
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				listener.onError(error, content);
			}
			
			@Override
			public void onFinish() {
				if(mIsShow){
				ShowUtils.hideLoadingDialog(requestContext);
				}
			}
		});
 	  }else{
 		 UIUtil.showNetErrorMessage();
 	 }
	}
	
	
	/**
	 * Posts to the address NetUrlUtil builds from the single key log/charge, with no parameters,
	 * no dialog and no start or finish hooks on the listener.
	 */
	public void subMitCharge(final ContentListener<Integer> listener){
		if(NetworkManager.instance().isDataUp()){  
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("log/charge", "");
		String url = NetUrlUtil.getPostMethodUrl(true, params);
		// The response body is not parsed, only the status code is passed on.
		client = AsyncHttpClientManager.getClient();
		client.post(url, new AsyncHttpResponseHandler() {
			
			// Overrides the variant that receives the status code, so the listener gets that
			// number and not the body.
			@Override
			public void onSuccess(int statusCode, String content) {
				listener.onSuccess(statusCode);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				listener.onError(error, content);
			}
		});
		}else {
			UIUtil.showNetErrorMessage();
		}
	}

	/**
	 * Copies code and msg from the top level and builds one UserCars for each element of the data
	 * array. When data is missing or empty, setListInfo is never called. A null jo gives an info
	 * with nothing set. Missing keys become 0 through optInt and optLong, or empty text through
	 * optString.
	 */
	public ResultInfo<UserCars> getCarsInfo(JSONObject jo){
		ResultInfo<UserCars> info = new ResultInfo<UserCars>();
		if(jo!=null){
			info.setCode(jo.optInt("code"));
			info.setMsg(jo.optString("msg"));
			JSONArray arrays = jo.optJSONArray("data");
			if(arrays!=null && arrays.length()>0){
				List<UserCars> list = new ArrayList<UserCars>(); 
				for(int i=0;i<arrays.length();i++){
					UserCars userCar = new UserCars();
					userCar.setCarid(arrays.optJSONObject(i).optLong("carid"));
					// Brand, series and model are set only when the nested object exists, so a car
					// without one keeps whatever UserCars starts with.
					JSONObject object = arrays.optJSONObject(i).optJSONObject("brand");
					if(object!= null){
					  userCar.setBrand(getBrand(object));
					}
					JSONObject serieObject = arrays.optJSONObject(i).optJSONObject("series");
					if(serieObject!= null){
					  userCar.setSeries(getSeries(serieObject));
					}
					JSONObject modelObject = arrays.optJSONObject(i).optJSONObject("model");
					if(modelObject!= null){
					  userCar.setModel(getModel(modelObject));
					}
					userCar.setCarname(arrays.optJSONObject(i).optString("carname"));
					userCar.setCarnumbercolor(arrays.optJSONObject(i).optInt("carnumbercolor"));
					userCar.setCarnumber(arrays.optJSONObject(i).optString("carnumber"));
					userCar.setBuydate(arrays.optJSONObject(i).optString("buydate"));
					userCar.setBuymoney(arrays.optJSONObject(i).optLong("buymoney"));
					userCar.setAvatar(arrays.optJSONObject(i).optString("avatar"));
					userCar.setTotalmileage(arrays.optJSONObject(i).optInt("totalmileage"));
					userCar.setTotalfee(arrays.optJSONObject(i).optInt("totalfee"));
					userCar.setNextmaintenancetime(arrays.optJSONObject(i).optString("nextmaintenancetime"));
					userCar.setInsurancetime(arrays.optJSONObject(i).optString("insurancetime"));
					userCar.setNextannualsurveytime(arrays.optJSONObject(i).optString("nextannualsurveytime"));
					userCar.setEngineno(arrays.optJSONObject(i).optString("engineno"));
					userCar.setClassno(arrays.optJSONObject(i).optString("classno"));
					userCar.setRegistno(arrays.optJSONObject(i).optString("registno"));
					userCar.setMovecarcode(arrays.optJSONObject(i).optString("movecarcode"));
					list.add(userCar);
					}
				info.setListInfo(list);
				}
		}
		return info;
	}
	
    /**
     * Has the same shape as getCarsInfo for the statistics list. Every amount and percentage is
     * read with optString, so a JSON number such as 12.5 is stored as the text 12.5.
     */
    public ResultInfo<CarsLogInfo> getCarsLogInfo(JSONObject jo){
    	ResultInfo<CarsLogInfo> info = new ResultInfo<CarsLogInfo>();
		if(jo!=null){
			info.setCode(jo.optInt("code"));
			info.setMsg(jo.optString("msg"));
			JSONArray arrays = jo.optJSONArray("data");
			if(arrays!=null&& arrays.length()>0){
				List<CarsLogInfo> list = new ArrayList<CarsLogInfo>();
				for(int i=0;i<arrays.length();i++){
					CarsLogInfo carLog  = new CarsLogInfo();
					carLog.setMonth(arrays.optJSONObject(i).optString("month"));
					carLog.setRefuel(arrays.optJSONObject(i).optString("refuel"));
					carLog.setRefuelpercent(arrays.optJSONObject(i).optString("refuelpercent"));
					carLog.setCharge(arrays.optJSONObject(i).optString("charge"));
					carLog.setChargepercent(arrays.optJSONObject(i).optString("chargepercent"));
					carLog.setMaintenance(arrays.optJSONObject(i).optString("maintenance"));
					carLog.setMaintenancepercent(arrays.optJSONObject(i).optString("maintenancepercent"));
					carLog.setBrushup(arrays.optJSONObject(i).optString("brushup"));
					carLog.setBrushuppercent(arrays.optJSONObject(i).optString("brushuppercent"));
					carLog.setInsurance(arrays.optJSONObject(i).optString("insurance"));
					carLog.setInsurancepercent(arrays.optJSONObject(i).optString("insurancepercent"));
					carLog.setAccident(arrays.optJSONObject(i).optString("accident"));
					carLog.setAccidentpercent(arrays.optJSONObject(i).optString("accidentpercent"));
					list.add(carLog);
					}
				info.setListInfo(list);
			   }
		  }
    	return info;
    }
	
	/**
	 * Reads code as a long and name as text. A null jo gives a Brand with neither field set.
	 */
	public Brand getBrand(JSONObject jo){
		Brand brand = new Brand();
		if(jo!=null){
			brand.setCode(jo.optLong("code"));
			brand.setName(jo.optString("name"));
		}
		return brand;
	}	
	
	/**
	 * Has the same reading rules as getBrand, for the series object.
	 */
	public Series getSeries(JSONObject jo){
		Series series = new Series();
		if(jo!=null){
			series.setCode(jo.optLong("code"));
			series.setName(jo.optString("name"));
		}
		return series;
	}
	
	/**
	 * Has the same reading rules as getBrand, for the model object.
	 */
	public Model getModel(JSONObject jo){
		Model model = new Model();
		if(jo!=null){
			model.setCode(jo.optLong("code"));
			model.setName(jo.optString("name"));
		}
		return model;
	}
	
	/**
	 * A null jo gives an empty info. Without a data object it returns null rather than an info,
	 * even though code and msg were set first, which is why getRank reads the code from the raw
	 * reply.
	 */
	public ResultInfo<RankInfo> getCarsRankInfo(JSONObject jo){
		ResultInfo<RankInfo> info = new ResultInfo<RankInfo>();
		if(jo!=null){
			RankInfo rankInfo = new RankInfo();	
			info.setCode(jo.optInt("code"));
			info.setMsg(jo.optString("msg"));
			JSONObject json = jo.optJSONObject("data");
			if(json==null){
			   info = null;
			}else{
			   // The month key is stored through setMouth.
			   rankInfo.setMouth(json.optString("month"));
			   rankInfo.setSameseriesfee(json.optString("sameseriesfee"));
			   rankInfo.setSamegradefee(json.optString("samegradefee"));
			   rankInfo.setAllfee(json.optString("allfee"));
			   rankInfo.setSameseriesoil(json.optString("sameseriesoil"));
			   rankInfo.setSamegradeoil(json.optString("samegradeoil"));
			   rankInfo.setAlloil(json.optString("alloil"));
			   rankInfo.setSameseriesfuel(json.optString("sameseriesfuel"));
			   rankInfo.setSamegradefuel(json.optString("samegradefuel"));
			   rankInfo.setAllfuel(json.optString("allfuel"));
			   rankInfo.setSameseriesother(json.optString("sameseriesother"));
			   rankInfo.setSamegradeother(json.optString("samegradeother"));
			   rankInfo.setAllother(json.optString("allother"));
			   info.setInfo(rankInfo);
			}
		}
	   return info;
	}	
	
	/** Replaces the user token, which request urls carry in their path, before a line is written out. */
	private String maskToken(String text) {
		// With no user info or an empty token there is nothing to hide, so the text is returned
		// unchanged.
		if (text == null || ConfigManager.getUserInfo() == null) {
			return text;
		}
		String token = ConfigManager.getUserInfo().getToken();
		if (token == null || "".equals(token)) {
			return text;
		}
		return text.replace(token, "***");
	}

	/** Appends a timestamped line to the crash log on external storage. */
	private String saveCrashInfo2File(String log) {
		// Each call opens the file in append mode, writes one line and closes it, so lines from
		// all requests build up in one file.
		StringBuffer sb = new StringBuffer();
		FileOutputStream fos;
		try {			
			// The timestamp separates hours, minutes and seconds with hyphens, and it is built per
			// call from the device clock.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
			String time = formatter.format(new Date());
			String fileName = "crash-log.log";
			// Nothing is written unless external storage is mounted, but the file name is still
			// returned in that case.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			  String path = "/sdcard/crash/";
			  File dir = new File(path);
			  if (!dir.exists()) {
				   dir.mkdirs();
				}
			  // The line is masked before it is written, so a url that carries the token is stored
			  // with asterisks in its place.
			  sb.append(time + " : " + maskToken(log) + "\r\n");
			  fos = new FileOutputStream(path+fileName,true);
			  fos.write(sb.toString().getBytes());
			  fos.close();
			}
			return fileName;
		} catch (Exception e) {
		}
		// Any exception is swallowed and null is returned, so a failed write never reaches the
		// request callbacks.
		return null;
	}



	
	
}
