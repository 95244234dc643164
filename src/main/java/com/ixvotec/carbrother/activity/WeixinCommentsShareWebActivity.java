/*
 * Loads a share page in a web view and lets the user post that page to the WeChat timeline through
 * the title bar's right button. onCreate creates and registers the IWXAPI, hands it the launching
 * intent, and then wires the button. The button click calls share2weixin, so the api must exist
 * before any click arrives. share2weixin wraps the page url in a webpage object and then in a
 * media message with a title, description and thumbnail. It then sends that message as a request
 * with its own transaction id. The WeChat and ShareSDK callback methods have empty bodies.
 */
package com.ixvotec.carbrother.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixvotec.carbrother.base.BaseWebActivity;
import com.jk.chexd.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * @Description: 微信分享网页界面
 */
public class WeixinCommentsShareWebActivity extends BaseWebActivity implements
		View.OnClickListener, PlatformActionListener, IWXAPIEventHandler {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * Set once in onCreate and used by share2weixin for the install check and the send.
	 */
	private IWXAPI api;

	private WebView webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_detail_info);
		webview = initWebView(R.id.weblayout);
		setTitles(R.string.move_car_num);
		setRightName(R.string.weixin_comments);
		// 第一步：初始化api
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

		// Registered under the same id passed to createWXAPI.
		api.registerApp(WX_APP_ID);
		// Lets WeChat deliver any request or response carried by the launching intent to onReq or
		// onResp on this activity.
		api.handleIntent(getIntent(), this);

		// Sizes the right title-bar button to 300 by 100 so it can hold the text label.
		setRightImageButtonParams(300, 100);
		setRightListener(R.drawable.selector_green_button,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The scene constant passed here ends up in req.scene and selects the
						// timeline as the destination.
						share2weixin(SendMessageToWX.Req.WXSceneTimeline);
					}
				});
		webview.loadUrl("http://share.example/weixin/request.html");
	}

	@Override
	public void onClick(View v) {
	}

	private void share2weixin(int flag) {
		// Without the WeChat client a toast is shown and no request is built or sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://share.example/weixin/request.html";
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			 WXMediaMessage msg = new WXMediaMessage(webpage);  
			msg.title = "免费获取挪车牌-车兄弟";
			msg.description = "http://share.example/weixin/request.html";
			// The thumbnail is decoded from the share_icon resource again on every share.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
			msg.setThumbImage(thumb);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the transaction id, so two shares made
			// even one millisecond apart carry different ids.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
	}
}
