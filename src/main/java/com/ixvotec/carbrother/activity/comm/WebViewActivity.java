/*
 * Opens the URL from the starting intent in a WebView placed inside R.id.weblayout, titled from
 * the intent when it carries a title.
 */
package com.ixvotec.carbrother.activity.comm;

import android.os.Bundle;

import com.ixvotec.carbrother.base.BaseWebActivity;
import com.jk.chexd.R;

/**
 * 通用网页页面：打开extra "url"，标题为extra "title"。
 */
public class WebViewActivity extends BaseWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_detail_info);
		String title = getIntent().getStringExtra("title");
		// Without a title extra, setTitles is not called.
		if (title != null) {
			setTitles(title);
		}
		setLeftBackListener();
		initWebView(R.id.weblayout).loadUrl(getIntent().getStringExtra("url"));
	}
}
