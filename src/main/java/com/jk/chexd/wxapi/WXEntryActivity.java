/*
 * Receives the WeChat SDK's callbacks on a screen that shows nothing and closes at once. onCreate
 * hands its intent to the SDK, which calls back onReq or onResp; only an authorization response is
 * passed on.
 */
package com.jk.chexd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.core.ConfigManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页：授权登录的结果交给登录页处理（登录页在onCreate里读取它），分享的结果到此结束。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, ConfigManager.APP_ID, true).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// Forwards this activity's own intent, which carries the response, to LoginActivity.
			// FLAG_ACTIVITY_CLEAR_TOP without single-top finishes the running login screen and
			// those above it, then creates it anew, so the response arrives in its onCreate.
			Intent intent = new Intent(getIntent());
			intent.setClass(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
