/*
 * Serves both phone login and phone registration, chosen by the "isLogin" extra, and requests a
 * verification code for the entered number by SMS or voice. A successful request forwards to
 * RegisterAndPhoneLoginCodeActivity with the incoming extras plus the number, code type and flow.
 * If the server reports the number as being in the other state, a dialog offers to restart this
 * screen in the opposite flow with the number filled in. In the registration flow the agreement
 * text gets a clickable span that opens the terms page in WebViewActivity.
 */
package com.ixvotec.carbrother.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.comm.WebViewActivity;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.AndroidUtils;
import com.ixvotec.carbrother.utils.CommonUtils;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;

public class RegisterAndPhoneLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout sms;
	private RelativeLayout voice;
	private EditText cellphone;
	private boolean isLogin = false;
	private Bundle bundle;
	private String phone = null;
	private TextView protocol;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);
		// 获取登录注册类型
		bundle = this.getIntent().getExtras();
		isLogin = bundle.getBoolean("isLogin");

		// A non-null "phone" extra, set when the dialog switches flows, prefills the number field.
		phone = bundle.getString("phone", null);
		initView();
		initData();
		setListener();
	}

	private void initData() {
	}

	@SuppressLint("NewApi")
	private void initView() {
		this.setTitles(bundle.getString("title", ""));
		this.setRightVisible(false);
		sms = (RelativeLayout) findView(R.id.sms);
		voice = (RelativeLayout) findView(R.id.voice);
		cellphone = (EditText) findView(R.id.cellphone);
		protocol = (TextView) findView(R.id.protocol);
		if (phone != null) {
			cellphone.setText(phone);
		}
		if (!isLogin) {
			protocol.setText(Html
					.fromHtml("点击上面的\"注册\"按钮，即表示你同意<font color=#22C561>《车兄弟软件许可服务协议》</font>"));
		}

		// Setting a movement method first makes the TextView keep its text as Spannable, which the
		// instanceof check below relies on; in the login flow the text is whatever the layout
		// supplies.
		protocol.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = protocol.getText();
		if (text instanceof Spannable) {
			if (!AndroidUtils.isStringEmpty(text.toString())) {
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// clearSpans drops the spans that fromHtml added, the font colour among them, so
				// only the clickable span is left.
				style.clearSpans();
				// The span runs from the 《 up to but not including the 》; if either mark is
				// missing, indexOf gives -1 and setSpan throws.
				style.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						Intent it = new Intent(
								RegisterAndPhoneLoginActivity.this,
								WebViewActivity.class);
						it.putExtra("url", "http://www.app-terms.example/about/term.html");
						it.putExtra("title", "软件许可及服务协议");
						startActivity(it);
					}
				}, text.toString().indexOf("《"), text.toString().indexOf("》"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				protocol.setText(style);
			}
		}
	}

	private void setListener() {
		sms.setOnClickListener(this);
		voice.setOnClickListener(this);
	}

	public void setTabButtonChose(int tabNum) {
		this.clearAllChose();
	}

	private void clearAllChose() {

	}

	@Override
	protected void onStart() {
		// The soft keyboard is raised on the number field each time the screen starts.
		CommonUtils.showSoftKeyboard(this, cellphone);
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// 获取输入的手机号
		String phone = cellphone.getText().toString();
		// The empty check comes before the switch, so the SMS and voice buttons share it.
		if (CommonUtils.isStringEmpty(phone)) {
			this.showToast(R.string.phone_empty);
		} else {
			switch (v.getId()) {
			case R.id.sms:
				if (isLogin) {
					getVerifyCode("2", phone, "0");
				} else {
					getVerifyCode("3", phone, "0");
				}
				break;
			case R.id.voice:
				if (isLogin) {
					getVerifyCode("2", phone, "1");
				} else {
					getVerifyCode("3", phone, "1");
				}
				break;
			}
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param type
	 *            用户类型 2登录3注册
	 * @param cellphone
	 *            手机号
	 * @param method
	 *            获取验证码方式 0短信1语音
	 */
	private void getVerifyCode(String type, final String cellphone,
			final String method) {
		RequestParams params = new RequestParams();
		params.put("type", type);// 2登录3注册
		params.put("cellphone", cellphone);
		params.put("method", method);// 0短信1语音

		// Type and number go into the path as well as the params: type "3" and number N give
		// "user/verify-code/3/N", since File.separator is "/" on Android.
		String url = "user/verify-code" + File.separator + type
				+ File.separator + cellphone;
		DiaryManager.instance().getRespondInfo(false, this, true, url, params,
				BaseRequestBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						Intent it = new Intent(vContext,
								RegisterAndPhoneLoginCodeActivity.class);
						// Writes into this activity's own extras, so the forwarded bundle still
						// carries the original title and phone along with the new entries.
						bundle.putString("cellphone", cellphone);
						// A method other than "0" or "1" adds no type text and no toast.
						if ("0".equals(method)) {
							bundle.putString("type", "短信验证码");
							showToast(R.string.verify_code_send);
						} else if ("1".equals(method)) {
							bundle.putString("type", "语音验证码");
							showToast(R.string.verify_voice_send);
						}
						if ("2".equals(type)) {
							bundle.putBoolean("isLogin", true);
						} else if ("3".equals(type)) {
							bundle.putBoolean("isLogin", false);
						}
						it.putExtras(bundle);
						startActivity(it);
					}

					@Override
					public void onHasOrNoRegister(final boolean isLogin) {

						OFAlertDialog alert = new OFAlertDialog(vContext);
						alert.setTitles(R.string.warn);
						// This message is replaced by one of the two texts below before the dialog
						// is shown.
						alert.setMessage(R.string.delete_current_info);
						alert.setPositiveButton(R.string.ok,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(vContext,
												RegisterAndPhoneLoginActivity.class);
										// The new screen gets the opposite flow and its matching
										// title, plus the number for onCreate to prefill; this
										// screen finishes first.
										if (isLogin) {
											intent.putExtra("isLogin", false);
											intent.putExtra("title", "注册");

										} else {
											intent.putExtra("isLogin", true);
											intent.putExtra("title", "手机登录");
										}
										intent.putExtra("phone", cellphone);
										finish();
										startActivity(intent);
									}
								});
						alert.setNegativeButton(R.string.cancel,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								});
						if (isLogin) {
							alert.setMessage("该手机号未注册，是否为您转入手机注册流程？");
						} else {
							alert.setMessage("该手机号已注册，是否为您转入手机登录流程？");
						}
						alert.show();
						super.onHasOrNoRegister(isLogin);
					}

					@Override
					public void onError(Throwable error, String msg) {
						showToast(msg);
					}
				});
	}
}
