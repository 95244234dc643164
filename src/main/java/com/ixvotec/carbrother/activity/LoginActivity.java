/*
 * Login screen offering account-and-password login, links to phone login and registration, and
 * WeChat authorization. Account login sends a GET to user/auth/classic with the name and password
 * encoded into the path. On success it stores token and uid in CarBrotherApplication, saves the
 * user via ConfigManager, fetches car brands and city lists on a background thread, and opens
 * HomesActivity. WeChat login sends a SendAuth request, and onResp passes the returned code to
 * getUserInfoFromWeixin, which exchanges it for token and uid the same way. The ShareSDK Platform
 * path reports through mHandler for codes 0 and 1, and through this activity's handleMessage for
 * MSG_LOGIN and the auth messages.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.UserInfoBean;
import com.ixvotec.carbrother.bean.WeiXinUserInfoBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.manager.InitDataManager;
import com.ixvotec.carbrother.utils.CommonUtils;
import com.ixvotec.carbrother.utils.FileUtil;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UserInfoOperateUtil;
import com.jk.chexd.R;
import com.mob.tools.utils.UIHandler;
import com.ta.util.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, PlatformActionListener, Handler.Callback ,IWXAPIEventHandler{

	private EditText user, password;
	private TextView phone_login;
	private TextView reg;
	private LinearLayout vUserLayout, vPasswordLayout;
	private LinearLayout vWeixinLoginLayout;
	/**
	 * mHandler sets this: true after platform authorization completes, false on the failure
	 * branch.
	 */
	public boolean isLogined = false;
    /**
     * The value 1 is also the code mHandler treats as its failure branch, which is why onCancel
     * and onError send it.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR= 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_REGISTER = 6;
    private IWXAPI api;
    private Button vLoginButton;
	public LoginActivity() {
		super(ActionBarType.LOGIN);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The not-first-load flag is set on every creation of this screen, before any login
		// happens.
		ConfigManager.setNotFirstLoad(true);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// handleIntent lets the WeChat SDK deliver a result carried by the launching intent to
		// onReq or onResp.
		api.handleIntent(getIntent(), this);
		initView();
		initData();
		setListener();
	}

	private void initData() {
		ShareSDK.initSDK(this);
		// The handler is built on the main thread. A what of 0 means the platform authorized: it
		// reads the stored WeChat token, logs in with it and closes the screen. A what of 1
		// records login state 3 and shows the no-client toast.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					isLogined = true;
					// onComplete stores this token through setPlatformUserInfo before it sends 0,
					// but only for the "Wechat" platform.
					String token = UserInfoOperateUtil.getWeixinUserToken(LoginActivity.this);
					getUserInfoFromWeixin(token);
					finish();
				} else if (msg.what == 1) {
					isLogined = false;
					UserInfoOperateUtil.setLoginState(LoginActivity.this, 3);
					Toast.makeText(LoginActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
				}
				super.handleMessage(msg);
			}

		};
	}

	private Handler mHandler;

	private void initView() {
		vUserLayout = (LinearLayout) findView(R.id.l1);
		vPasswordLayout = (LinearLayout) findView(R.id.l2);
		vWeixinLoginLayout = (LinearLayout) findView(R.id.weixin_login);
		vLoginButton = (Button) findView(R.id.login_button);
		phone_login = (TextView) findView(R.id.phone_login);
		user = (EditText) findView(R.id.user);
		password = (EditText) findView(R.id.password);
		reg = (TextView) findView(R.id.reg);
		setTitles(R.string.login);
		setLeftVisible(true);
		setRightVisible(false);
	}

	private void setListener() {
		vLoginButton.setOnClickListener(this);
		phone_login.setOnClickListener(this);
		reg.setOnClickListener(this);
		user.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);
		vWeixinLoginLayout.setOnClickListener(this);
	}

	public void setTabButtonChose(int tabNum) {
		clearAllChose();
	}

	private void clearAllChose() {
	}

	private Platform plat;

	/**
	 * If the platform already holds a valid session with a user id, authorization is skipped and
	 * the cached token is sent as MSG_LOGIN. Otherwise this activity becomes the listener and
	 * authorization starts, with the result arriving in onComplete, onCancel or onError.
	 */
	private void authorize(Platform plat) {
		this.plat = plat;
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			String token = plat.getDb().getToken();
			if (userId != null) {
				// handleMessage has no case for MSG_USERID_FOUND, so only the MSG_LOGIN sent by
				// login() has an effect.
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(token);
				return;
			}
		}
		plat.SSOSetting(false);
		plat.setPlatformActionListener(this);
		plat.authorize();
	}

	private void login(String token) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		// The token is wrapped in an array, and handleMessage reads element 0.
		msg.obj = new String[] { token };
		UIHandler.sendMessage(msg, this);
	}

	private String mUsername, mPassword;
	@Override
	public void onClick(View v) {
		// One Intent is created for every click, but only the registration and phone-login
		// branches fill and start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_button:
			mUsername = user.getText().toString();
			mPassword = password.getText().toString();
			// Both fields must be non-empty before any request is made; otherwise the login_empty
			// toast appears.
			if (!CommonUtils.isStringEmpty(mUsername)
					&& !CommonUtils.isStringEmpty(mPassword)) {
				getUserInfo(mUsername, mPassword);
			} else {
				showToast(R.string.login_empty);
			}
			break;
		case R.id.reg:
			intent.setClass(LoginActivity.this,
					RegisterAndPhoneLoginActivity.class);
			// Registration and phone login open the same screen, and the "title" and "isLogin"
			// extras select its mode.
			intent.putExtra("title", "注册");
			intent.putExtra("isLogin", false);
			startActivity(intent);
			break;
		case R.id.phone_login:
			intent.setClass(LoginActivity.this,
					RegisterAndPhoneLoginActivity.class);
			intent.putExtra("title", "手机登录");
			intent.putExtra("isLogin", true);
			startActivity(intent);
			break;
		case R.id.weixin_login:
			// WeChat must be both installed and API-compatible, or a toast is shown and nothing is
			// sent.
			boolean sIsWXAppInstalledAndSupported = api
					.isWXAppInstalled()
					&& api.isWXAppSupportAPI();
			if (!sIsWXAppInstalledAndSupported) {
				showToast("您未安装微信");
				return;
			}
			final SendAuth.Req req = new SendAuth.Req();
			// The result of this request arrives asynchronously in onResp, not here.
			req.scope = "snsapi_userinfo";
			req.state = "com.brook_rain.studio.carbrother";
			api.sendReq(req);
			break;
		}
	}

	public void getUserInfo(String userName, String passwd) {
		// A list of single-entry maps keeps the order fixed: the username entry first, then the
		// password entry, whose null key means it carries only a value.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		final HashMap<String, String> username = new HashMap<String, String>();
		// Both go into the path, so each is percent-encoded as one path segment.
		username.put("user/auth/classic", Uri.encode(userName));
		final HashMap<String, String> password = new HashMap<String, String>();
		password.put(null, Uri.encode(passwd));
		list.add(username);
		list.add(password);
		String url = NetUrlUtil.getGetMethodUrl(false, list);
		DiaryManager.instance().getRespondInfo(this, true, url, UserInfoBean.class,
				new RequsetBackListener() {
					@Override
					public void onError(Throwable error, String msg) {

						Toast.makeText(LoginActivity.this,
								msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						UserInfoBean bean = (UserInfoBean) object;
						// A non-null bean is assumed to have non-null data here.
						if (bean != null) {
							System.out.println("AA---LOGIN1");
							// These static fields must be set before setInitData, which reads them
							// to save the user.
							CarBrotherApplication.token = bean.data.token;
							CarBrotherApplication.uid = bean.data.uid;
							// as typed, not as encoded for the path
							setInitData(userName, passwd);
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this,
									HomesActivity.class);
							startActivity(intent);
							System.out.println("AA---LOGIN2");
							// Finishing removes the login screen, so back from HomesActivity does
							// not return to it.
							LoginActivity.this.finish();
						}
					}
				});
	}
	
	/**
	 * 将当前用户与微信授权码一起提交到服务器进行绑定
	 */
	public void bindUserInfoFromWeixin(String weiXinToken) {
		RequestParams params = new RequestParams();
		// This needs an already saved user, because ConfigManager.getUserInfo() supplies the token
		// sent with the WeChat code.
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("code", weiXinToken);
		DiaryManager.instance().postRespondInfo(this, true, "user/bind/wechat", params, WeiXinUserInfoBean.class, new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				Toast.makeText(LoginActivity.this,
				R.string.chage_successed, Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(LoginActivity.this,
				msg, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	
	/**
	 * 用微信授权码登录，成功后保存用户信息并进入首页
	 */
	public void getUserInfoFromWeixin(String weiXinToken) {
		// The saved user is cleared before the request, so a failed WeChat login leaves no user
		// stored.
		ConfigManager.clearUserInfo();
		RequestParams params = new RequestParams();
		params.put("code", weiXinToken);
		// The code goes in both the path and the "code" parameter; on Android File.separator is
		// "/", so code "abc" gives "user/auth/wechat/abc".
		DiaryManager.instance().getRespondInfo(this, true, "user/auth/wechat" + File.separator + weiXinToken, params, UserInfoBean.class,
				new RequsetBackListener() {
					@Override
					public void onError(Throwable error, String msg) {

						Toast.makeText(LoginActivity.this,
								msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {
						UserInfoBean bean = (UserInfoBean) object;
						if (bean != null) {
							CarBrotherApplication.token = bean.data.token;
							CarBrotherApplication.uid = bean.data.uid;
							// WeChat login has no username or password, so empty strings are
							// stored with the uid and token.
							ConfigManager.setUser(
									CarBrotherApplication.uid,
									CarBrotherApplication.token,
									"", "");
							// Unlike setInitData, these three fetches run on the calling thread.
							getInitData();
							Intent intent = new Intent();
							// CLEAR_TOP finishes any activities above an existing HomesActivity in
							// the task before it is shown.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(LoginActivity.this,
									HomesActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}
					}
				});
	}
	
	public void getInitData() {
		InitDataManager.getCarBrandFromNet();
		InitDataManager.getHotCitiesFromNet();
		InitDataManager.getCitiesFromNet();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The focused field's container is highlighted and the other is reset; losing focus does
		// nothing, since the other field's gain of focus handles the swap.
		switch (v.getId()) {
		case R.id.user:
			if (hasFocus) {
				vUserLayout.setBackgroundResource(R.drawable.edit_bg_focus);
				vPasswordLayout.setBackgroundResource(R.drawable.edit_bg_normal);
			}
			break;
		case R.id.password:
			if (hasFocus) {
				vUserLayout.setBackgroundResource(R.drawable.edit_bg_normal);
				vPasswordLayout.setBackgroundResource(R.drawable.edit_bg_focus);
			}
			break;
		}
	}

	public void setInitData(final String mUsername, final String mPassword) {
		// The password is stored as typed, together with uid, token and name.
		ConfigManager.setUser(CarBrotherApplication.uid,
				CarBrotherApplication.token, mUsername, mPassword);
		// The fetches run on a new thread so the caller can open HomesActivity without waiting for
		// them.
		new Thread() {
			public void run() {
				InitDataManager.getCarBrandFromNet();
				InitDataManager.getHotCitiesFromNet();
				InitDataManager.getCitiesFromNet();
			}
		}.start();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel and error both send 1, which mHandler handles by setting login state 3 and
		// showing the no-client toast.
		mHandler.sendEmptyMessage(MSG_USERID_FOUND);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		// Only the "Wechat" platform's token, id, name, icon and user name are saved, but every
		// completion sends 0, which logs in with the stored WeChat token.
		if (platform.getDb().getPlatformNname().equals("Wechat")) {
			UserInfoOperateUtil.setPlatformUserInfo(getApplicationContext(), platform.getDb()
					.getToken(), platform.getDb().getUserId(), platform
					.getDb().getPlatformNname(), platform.getDb()
					.getUserIcon(), platform.getDb().getUserName());
		}
		mHandler.sendEmptyMessage(0);
	}

	@Override
    public void onError(Platform platform, int action, Throwable t) {
    	mHandler.sendEmptyMessage(MSG_USERID_FOUND);
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN:
			String[] str = (String[]) msg.obj;
			// MSG_LOGIN comes only from login(), and its token goes straight to the WeChat code
			// exchange.
			getUserInfoFromWeixin(str[0]);
			break;
		case MSG_AUTH_CANCEL:
			FileUtil.t(this, "取消登陆");
			break;
		case MSG_AUTH_ERROR:
			FileUtil.t(this, "登陆失败");
			break;
		}
		return false;
	}
	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK is handled, and its authorization code is exchanged by
		// getUserInfoFromWeixin; cancelled or denied responses are ignored without feedback.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			SendAuth.Resp getResp = (SendAuth.Resp) resp;
			final String code = getResp.code;
			getUserInfoFromWeixin(code);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back closes this screen and also finishes every activity tracked by
		// ActivityStackManager.
		ActivityStackManager.finishAllActivity();
	}
}
