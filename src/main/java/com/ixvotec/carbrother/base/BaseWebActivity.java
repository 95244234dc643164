/*
 * Base for pages that show web content.
 */
package com.ixvotec.carbrother.base;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示网页的Activity基类。
 */
public class BaseWebActivity extends BaseActivity {

	/**
	 * Puts a WebView that runs JavaScript and opens links in place into the container with the
	 * given id, and returns it.
	 */
	protected WebView initWebView(int layoutId) {
		WebView webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Every link loads in this same WebView instead of going to another app; returning true
		// tells WebView the load is handled.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		((ViewGroup) findViewById(layoutId)).addView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Returned so the caller can load the first URL; the container must be a ViewGroup, or the
		// cast above throws.
		return webView;
	}
}
