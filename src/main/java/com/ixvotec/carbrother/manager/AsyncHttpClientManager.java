/*
 * Holds one AsyncHttpClient, created when the class loads. Every getClient caller gets that same
 * object, so settings made on it apply app-wide.
 */
package com.ixvotec.carbrother.manager;

import com.ta.util.http.AsyncHttpClient;

/**
 * The one HTTP client the app shares; its headers and timeout are set by BaseActivity.
 */
public class AsyncHttpClientManager {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getClient() {
		return client;
	}
}
