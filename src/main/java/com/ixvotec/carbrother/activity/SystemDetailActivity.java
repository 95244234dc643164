/*
 * Shows the full text of one announcement in a web view. The id comes from the "sysaid" extra and
 * is fetched from "public/announcement/detail", and the returned HTML is rendered in place. On
 * error a short message appears. When the listener's dismiss callback fires, the activity stack is
 * cleared and login opens.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixvotec.carbrother.base.BaseWebActivity;
import com.ixvotec.carbrother.bean.AnnouncementBean;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UIUtil;
import com.jk.chexd.R;

import java.util.LinkedHashMap;

public class SystemDetailActivity extends BaseWebActivity implements View.OnClickListener{
	
	private String sysaid;
	
	private WebView webview;
	private String scontent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_detail_info);
		sysaid = getIntent().getStringExtra("sysaid");
		scontent = getIntent().getStringExtra("scontent");
		// The web view is set up before the request below, because the success callback writes
		// into it.
		webview = initWebView(R.id.weblayout);
		setTitles(R.string.message_detail_info);
		getSystemListInfo(sysaid);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void getSystemListInfo(String sysaid){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("public/announcement/detail", sysaid);
		
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true,
				url,
				AnnouncementBean.class, new RequsetBackListener() {
					
					@Override
					public void onError(Throwable error, String msg) {
						UIUtil.showShortMessage(msg);
					}
					
					@Override
					public void onSuccess(Object object) {
						AnnouncementBean bean = (AnnouncementBean) object;
						// Nothing is loaded when the reply or its data is null, so the page stays
						// blank.
						if (bean != null && bean.data != null && bean.data != null) {
							String content = bean.data.context;
							// The context field is rendered as UTF-8 HTML with no base URL, so
							// relative links in it have nothing to resolve against.
							webview.loadDataWithBaseURL(null,content, "text/html", "utf-8", null);
						}
					}
					
					@Override
					public void onDissmiss(Object object) {
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(SystemDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				});
	}

}
