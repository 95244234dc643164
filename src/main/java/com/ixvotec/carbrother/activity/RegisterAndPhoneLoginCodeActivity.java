/*
 * Lets the user type the verification code sent to their phone and then either registers or logs
 * in with it, depending on the isLogin flag in the launching intent's extras, which also carry the
 * phone number and the code type shown in the prompt. In register mode a Timer ticks once a second
 * and posts to a main-thread Handler, which counts the shared time field down from 180 and then
 * reveals the resend buttons; in login mode those buttons show at once. Both submit paths store
 * the returned uid and token, start the city and car-brand fetches and move on to the next screen.
 * The resend buttons request a new SMS or voice code.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.RegisterBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.manager.InitDataManager;
import com.ixvotec.carbrother.utils.CommonUtils;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册或手机登录（输入验证码）
 */
public class RegisterAndPhoneLoginCodeActivity extends BaseActivity
		implements
			View.OnClickListener {
	/**
	 * Countdown length in seconds; with one tick per second the resend row appears after 180
	 * ticks.
	 */
	public static final int TIME_DELAY = 180;
	private Button register;
	private TextView cellphone;
	private EditText code;
	private TextView count_down;
	private LinearLayout get;
	private TextView prompt;
	private Button btn_voice, btn_sms;
	/**
	 * Seconds left, read and decremented only inside the handler; it is reset to TIME_DELAY after
	 * each successful resend.
	 */
	private int time = TIME_DELAY;
	private boolean isLogin = false; // 是否是手机登录

	private Bundle bundle;
	
	/**
	 * Created only in register mode, cancelled by the handler when the count reaches zero, and
	 * created again after each successful resend.
	 */
	private Timer timer;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register2);
		// The extras must be present, since the next line reads them without a null check;
		// RegisterAndPhoneSuccessedActivity supplies isLogin, cellphone, type and title.
		bundle = getIntent().getExtras();
		isLogin = bundle.getBoolean("isLogin");
		// initView needs bundle and isLogin already set, and setListener needs the views initView
		// looks up.
		initView();
		initData();
		setListener();

	}

	private void initData() {
		code.requestFocus();

	}

	private void initView() {
		register = (Button) findView(R.id.register);
		cellphone = (TextView) findView(R.id.cellphone);
		count_down = (TextView) findView(R.id.count_down);
		get = (LinearLayout) findView(R.id.get);
		code = (EditText) findView(R.id.code);
		prompt = (TextView) findView(R.id.prompt);
		btn_voice = (Button) findView(R.id.btn_voice);
		btn_sms = (Button) findView(R.id.btn_sms);

		// The code type from the extras, such as the SMS or voice label, is inserted in green into
		// the "sent, please check" prompt.
		prompt.setText(Html.fromHtml("您的<font color="
				+ "#22C561>" + bundle.getString("type")
				+ "</font>已经发出，请注意查收！"));

		cellphone.setText(bundle.getString("cellphone"));
		if (!isLogin) {
			timer = new Timer(true);
			// The task field is set by its initializer before onCreate runs, so it is ready here;
			// with zero delay the first tick comes at once, so the display starts at 179.
			timer.schedule(task, 0, 1 * 1000);
		} else {
			get.setVisibility(View.VISIBLE);
			count_down.setVisibility(View.GONE);
		}

		if (isLogin) {
			setTitles(R.string.phone_login);
			register.setText(getResources().getString(R.string.login));
		} else {
			setTitles(R.string.regitster);
			register.setText(getResources().getString(R.string.regitster));
		}

		setRightVisible(false);

	}

	private void setListener() {
		register.setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
	}

	public void setTabButtonChose(int tabNum) {
		clearAllChose();
	}

	private void clearAllChose() {

	}

	@Override
	public void onClick(View v) {
		
		// The phone number comes from the read-only label filled from the extras, not from user
		// input.
		String phone = cellphone.getText().toString();
		switch (v.getId()) {
			case R.id.register :
				String verify_code = code.getText().toString();
				// An empty code only shows a toast, and no request is made.
				if (CommonUtils.isStringEmpty(verify_code)) {
					showToast(R.string.code_empty);
					break;
				}
				// 注册或者登录
				if (isLogin){
					login(verify_code, phone);
				} else {
					register(verify_code, phone);
				}
				
				
				break;
			case R.id.btn_sms : // 短信
				if (isLogin){
					// The first argument is the code purpose, "2" for login and "3" for register;
					// the last is the channel, "0" for SMS and "1" for voice, which onSuccess also
					// uses to choose its toast.
					getVerifyCode("2", phone, "0");
				} else {
					getVerifyCode("3", phone, "0");
				}
				
				
				break;
			case R.id.btn_voice : // 语音
				if (isLogin){
					getVerifyCode("2", phone, "1");
				} else {
					getVerifyCode("3", phone, "1");
				}
				
				break;
			default :
				break;
		}
	}

	/**
	 * 提交注册
	 */
	private void register(String code, String phone) {
		// The phone and code go both in the params and in the path; File.separator is "/" on
		// Android, giving user/register/<phone>/<code>.
		RequestParams params = new RequestParams();
		params.put("cellphone", phone);
		params.put("code", code);
		String url = "user/register" + File.separator + phone
				+ File.separator + code;
		DiaryManager.instance().postRespondInfo(false, this, true, url, params,
				RegisterBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						RegisterBean bean = (RegisterBean) object;
						// The new credentials go into the application's static fields, and the old
						// cached user info is cleared before the new uid and token are saved with
						// two empty extra fields.
						CarBrotherApplication.uid = bean.data.uid;
						CarBrotherApplication.token = bean.data.token;
						ConfigManager.clearUserInfo(); // 清除之前的userInfo的缓存
						// 设置userInfo，并保存在本地
						ConfigManager.setUser(CarBrotherApplication.uid,
								CarBrotherApplication.token, "", "");
						// The three data fetches are started but not awaited before the screen
						// changes.
						getInitData();
						Intent intent = new Intent();
						intent.setClass(RegisterAndPhoneLoginCodeActivity.this,
								PerfectActivity.class);
						startActivity(intent);
						// The next screen is started first, and then the activities tracked by
						// ActivityStackManager and this one are closed.
						ActivityStackManager.finishAllActivity();
						RegisterAndPhoneLoginCodeActivity.this.finish();
					}

					@Override
					public void onError(Throwable error, String msg) {
						showToast(msg);

					}
				});
	}

	/**
	 * 登录
	 */
	private void login(String code, String phone) {
		// Login sends a GET rather than a POST, with the same path shape:
		// user/auth/phone/<phone>/<code>.
		RequestParams params = new RequestParams();
		params.put("code", code);
		params.put("cellphone", phone);
		String url = "user/auth/phone" + File.separator + phone
				+ File.separator + code;
		DiaryManager.instance().getRespondInfo(false, this, true, url, params,
				RegisterBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						RegisterBean bean = (RegisterBean) object;
						CarBrotherApplication.uid = bean.data.uid;
						CarBrotherApplication.token = bean.data.token;
						ConfigManager.clearUserInfo(); // 清除之前的userInfo的缓存
						// 设置userInfo，并保存在本地
						ConfigManager.setUser(CarBrotherApplication.uid,
								CarBrotherApplication.token, "", "");
						getInitData();
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈中目标activity之上的activity
						intent.setClass(RegisterAndPhoneLoginCodeActivity.this,
								HomesActivity.class);
						startActivity(intent);
						ActivityStackManager.finishAllActivity();
						RegisterAndPhoneLoginCodeActivity.this.finish();
					}

					@Override
					public void onError(Throwable error, String msg) {
						showToast(msg);

					}
				});
	}

	/**
	 * 调用短信或语音验证码的接口
	 */
	private void getVerifyCode(String type, String cellphone, final String method) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("cellphone", cellphone);
		params.put("method", method);
		String url = "user/verify-code" + File.separator + type
				+ File.separator + cellphone;
		// Only type and phone go in the path user/verify-code/<type>/<phone>; the channel is sent
		// only as the method param.
		DiaryManager.instance().getRespondInfo(false, this, true, url, params,
				BaseRequestBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						if ("0".equals(method)) {
							showToast(R.string.verify_code_send);
						} else if ("1".equals(method)) {
							showToast(R.string.verify_voice_send);
						}
						// In login mode no timer is started here, so the reset value is never
						// counted down.
						time = TIME_DELAY; // 重置计数器
						if (!isLogin) { // 滚动计时
							get.setVisibility(View.GONE);
							count_down.setVisibility(View.VISIBLE);
							// A fresh Timer and TimerTask are needed because a Java Timer that was
							// cancelled, or a TimerTask that was already scheduled, cannot be
							// scheduled again.
							timer = new Timer(true);
							task = new TimerTask() {

								@Override
								public void run() {
									handler.sendEmptyMessage(0);
								}
							};
							timer.schedule(task, 0, 1 * 1000);
						}

					}

					@Override
					public void onError(Throwable error, String msg) {

						showToast(msg);

					}
				});
	}

	/**
	 * 计数
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For example, on the 180th tick time reaches 0, so the timer stops and the resend row
			// replaces the countdown; before that the label shows, say, "179" followed by the
			// count_down string.
			time--;
			if (time <= 0) {
				timer.cancel();
				get.setVisibility(View.VISIBLE);
				count_down.setVisibility(View.GONE);

			} else {
				count_down.setText(time
						+ getResources().getString(R.string.count_down));
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * The first tick task, scheduled in initView; getVerifyCode swaps in a new one for each
	 * restart.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);

		}
	};

	/**
	 * 读取车品牌及城市数据
	 */
	public void getInitData() {
		InitDataManager.getCarBrandFromNet();
		InitDataManager.getHotCitiesFromNet(); // 获取热门城市数据

		InitDataManager.getCitiesFromNet();
	}

}
