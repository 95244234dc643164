/*
 * Entry screen that prepares the HTTP client and routes the user based on stored state. A
 * returning user with a saved token goes straight to the home screen. A returning user without a
 * token goes to login after 1.5 seconds, and a first launch goes to the loading screen after the
 * same delay. The splash screen finishes itself in each case.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseNoBarActivity;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.AsyncHttpClientManager;
import com.ixvotec.carbrother.manager.InitDataManager;
import com.jk.chexd.R;
import com.networkbench.agent.impl.NBSAppAgent;
import com.ta.util.http.AsyncHttpClient;

public class SplashActivity extends BaseNoBarActivity implements View.OnClickListener{

	public AsyncHttpClient client;
	public boolean firstNotload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		client = AsyncHttpClientManager.getClient();
		// Requests made through this client afterwards ask for JSON and time out after 5000 ms.
		client.addHeader("accept", "application/json");
		client.setTimeout(5000);
		initView();
		initData();
		setListener();
		
		// 网联错误收集配置
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this);
	}

	private void initData() {
		firstNotload = ConfigManager.getNotFirstLoad();
		if (firstNotload) {
			UserInfo userinfo = ConfigManager.getUserInfo();
			// Both a null and an empty token count as logged out.
			if (userinfo.getToken() == null || "".equals(userinfo.getToken())) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 非首次启动且未登录，跳转到登录页
						Intent intent = new Intent();
						intent.setClass(SplashActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}, 1500);

			} else {
				// 跳转到首页
				autoLogin();
			}
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 首次启动，跳转到loading页面
					Intent intent = new Intent();
					intent.setClass(SplashActivity.this, LoadingActivity.class);
					startActivity(intent);
					finish();
				}
			}, 1500);
		}

	}

	private void initView() {
	}

	private void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Copies the stored token and uid into the application's static fields, starts the initial
	 * data requests, then opens the home screen and finishes the splash.
	 */
	public void autoLogin() {
		CarBrotherApplication.token = ConfigManager.getUserInfo().getToken();
		CarBrotherApplication.uid = ConfigManager.getUserInfo().getUid();
		getInitData();
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this,
				HomesActivity.class);
		startActivity(intent);
		finish();
	}

	public void getInitData() {
		InitDataManager.getCarBrandFromNet();
		InitDataManager.getHotCitiesFromNet();
		InitDataManager.getCitiesFromNet();
	}

}
