/*
 * Sends the verification-code request for registration through a shared async HTTP client and
 * passes the server's integer "code" to a listener. When the data connection is down, it shows a
 * network error message and never calls the listener.
 */
package com.ixvotec.carbrother.manager;

import com.ixvotec.carbrother.utils.ContentListener;
import com.ixvotec.carbrother.utils.NetworkManager;
import com.ixvotec.carbrother.utils.UIUtil;
import com.ixvotec.carbrother.utils.ssl.ApacheClientUtil;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	private static final String TAG = "LoginManager";

	public AsyncHttpClient client;
	/**
	 * Created lazily by instance() and reused for every later call.
	 */
	private static LoginManager instance;
	/**
	 * 获取唯一实例
	 */
	public static LoginManager instance() {
		if(instance==null) {
			instance = new LoginManager();
		} 
		return instance;
	}
	
	
	public void register(List<String> params, final ContentListener<Integer> listener) {
		if (NetworkManager.instance().isDataUp()) {
			 // The client is stored in the public field so it stays reachable after the call
			 // returns.
			 client = AsyncHttpClientManager.getClient();
			 // Builds a GET URL for the "user/verify-code" path, passing "1" and the caller's
			 // parameters to ApacheClientUtil.
			 String url = ApacheClientUtil.getMethodGetUrl("user/verify-code", "1", params);
			 client.get(url, new AsyncHttpResponseHandler() {

				 @Override
				 public void onFailure(Throwable error, String content) {
					 listener.onError(error, content);
				 }

				 @Override
				 public void onSuccess(String content) {
					  // Stays 0 if the body is not JSON or has no integer "code", so the listener
					  // gets 0 in that case.
					  int code =0;
					  try {
						  code =new JSONObject(content).getInt("code");
					  } catch (JSONException e) {
						  e.printStackTrace();
					  }
					  listener.onSuccess(code);
					  
				 }
	        });
		}else {
			// Only a message is shown here; the listener gets neither onSuccess nor onError.
			UIUtil.showNetErrorMessage();
		}
	}
	
}
