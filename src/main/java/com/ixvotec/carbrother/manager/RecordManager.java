/*
 * A Manager subtype that fetches one fixed page with an async HTTP client and shows a toast on
 * failure, on success and on finish. The context is static and is set through an instance setter,
 * so every instance shares it.
 */
package com.ixvotec.carbrother.manager;

import android.content.Context;
import android.widget.Toast;

import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class RecordManager extends Manager{

	/**
	 * Shared by all instances; setmContext must be called before loadPage, because both the
	 * request and the toasts use it.
	 */
	private static Context mContext;
	
	public static RecordManager getInstance() {
		// Returns a new object on each call; Manager.get caches the first one.
		return new RecordManager();
	}
	public void loadPage() {
		 
		 String URL = "http://www.blog.example/p/Android-Fragment-ActivityGroup.html";
		 AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		 asyncHttpClient.get(mContext, URL, new AsyncHttpResponseHandler() {

			 @Override
			 public void onFailure(Throwable error) {
				 super.onFailure(error);
				 Toast.makeText(mContext, "bbbb", Toast.LENGTH_SHORT).show();
			 }

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				Toast.makeText(mContext, "aaaaa", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Toast.makeText(mContext, "cccc", Toast.LENGTH_SHORT).show();
			} 
	        });
	}
	
	public static Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		RecordManager.mContext = mContext;
	}
	 
}
