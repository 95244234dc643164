/*
 * Collects the phone number for registration or phone login and asks the server to send a
 * verification code by SMS or by voice. The isLogin flag and title come from the launching
 * intent's extras. When the server replies with code 200, the phone number and a code-type label
 * are added to that same bundle, and it is passed on to RegisterAndPhoneLoginCodeActivity. In
 * register mode it also shows an agreement notice whose title, between the 《 and 》 marks, opens
 * the terms page in WebViewActivity.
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
import com.ixvotec.carbrother.utils.AndroidUtils;
import com.ixvotec.carbrother.utils.CommonUtils;
import com.ixvotec.carbrother.utils.ssl.ApacheClientUtil;
import com.jk.chexd.R;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册或手机登录（输入手机号）
 */
public class RegisterAndPhoneSuccessedActivity extends BaseActivity
		implements
			View.OnClickListener {

	private EditText cellphone;
	private RelativeLayout sms;
	private RelativeLayout voice;
	private TextView protocol;
	private Bundle bundle;
	private boolean isLogin = false; // 是否是手机登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		bundle = getIntent().getExtras();
		// isLogin selects request type "2" (login) or "3" (register) and decides whether the
		// agreement text is set.
		isLogin = bundle.getBoolean("isLogin");
		initView();
		initData();
		setListener();

	}

	private void initData() {
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The two-argument getString falls back to an empty title when none was passed.
		setTitles(bundle.getString("title", ""));

		setRightVisible(false);

		sms = (RelativeLayout) findView(R.id.sms);
		voice = (RelativeLayout) findView(R.id.voice);
		cellphone = (EditText) findView(R.id.cellphone);
		protocol =  (TextView) findView(R.id.protocol);
		
		
		
		// In login mode the protocol view keeps the text from its layout.
		if (!isLogin) {
			protocol.setText(Html.fromHtml("点击上面的" +
					"\"注册\"按钮，即表示你同意" +
					"<font color="
					+ "#22C561>《车兄弟软件许可服务协议》</font>"));
		}
		// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		protocol.setMovementMethod(LinkMovementMethod.getInstance());   
        CharSequence text = protocol.getText();   
        // Text built by Html.fromHtml passes this check; text that is not Spannable is left
        // unlinked.
        if (text instanceof Spannable) {   
            if (!AndroidUtils.isStringEmpty(text.toString())) {
            	SpannableStringBuilder style = new SpannableStringBuilder(text);   
            	// Removes the spans copied from the HTML, including the green colour, so that only
            	// the click span added below remains.
            	style.clearSpans(); 
            	// 点击书名号内的协议名称时打开协议页面
            	ClickableSpan click = new ClickableSpan() {
        			
        			@Override
        			public void onClick(View widget) {
        				Intent intent = new Intent(RegisterAndPhoneSuccessedActivity.this, WebViewActivity.class);
        				intent.putExtra("url", "http://app.example/about/term.html");
        				intent.putExtra("title", "软件许可及服务协议");
        				startActivity(intent);
        			}
        		};
        		// The span covers 《 up to, but not including, 》. If the text lacks either mark,
        		// indexOf returns -1 and setSpan throws, so the displayed text must contain both.
        		style.setSpan(click, text.toString().indexOf("《"), text.toString().indexOf("》"),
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
		clearAllChose();
	}

	private void clearAllChose() {

	}

	@Override
	protected void onStart() {
		// The keyboard is raised on the phone field every time the screen starts, not only the
		// first time.
		CommonUtils.showSoftKeyboard(this, cellphone);
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		// A new list is built for each click; its order, type then phone, sets the order of the
		// URL path segments.
		String phone = cellphone.getText().toString();
		List<String> params = new ArrayList<String>();

		// With no phone number entered, a toast is shown and neither channel is contacted.
		if (CommonUtils.isStringEmpty(phone)) {
			showToast(R.string.phone_empty);
		} else {
			switch (v.getId()) {
				case R.id.sms : // 短信
					if (isLogin){
						params.add("2");
					} else {
						params.add("3");
					}
					params.add(phone);
					// 调用短信验证码的接口
					String url = ApacheClientUtil
							.getMethodGetUrl("user/verify-code", params);
					// The raw body is parsed by hand: code 200 means the code was sent, any other
					// code shows the server's msg, and malformed JSON is only logged.
					client.get(url, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String content) {
							try {
								JSONObject jsonObject = new JSONObject(content);
								if (jsonObject.getInt("code") == 200) {
									showToast(R.string.verify_code_send);
									Intent intent = new Intent(
											RegisterAndPhoneSuccessedActivity.this,
											RegisterAndPhoneLoginCodeActivity.class);
									// The received bundle is modified in place, so isLogin and
									// title travel on with cellphone and the "短信验证码" label used in
									// the next screen's prompt.
									bundle.putString("cellphone", phone);
									bundle.putString("type", "短信验证码");
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									showToast(jsonObject.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, headers, content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							try {
								// A failure body is shown as raw JSON text; a body that is not
								// JSON only produces a stack trace.
								JSONObject jsonObject = new JSONObject(content);
								showToast(jsonObject.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onFailure(error, content);
						}
					});
					break;
				case R.id.voice : // 语音
					// 手机登录或注册
					if (isLogin){
						params.add("2");
					} else {
						params.add("3");
					}
					params.add(phone);
					// Reuses url declared in the SMS case, whose scope spans the whole switch, and
					// builds it with the overload that takes an extra "2" argument.
					url = ApacheClientUtil
							.getMethodGetUrl("user/verify-code", "2",params);
					// JsonHttpResponseHandler hands over an already parsed JSONObject, so only the
					// code and msg lookups can throw here.
					client.get(url, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								JSONObject jsonObject) {
							try {
								if (jsonObject.getInt("code") == 200) {
									showToast(R.string.verify_voice_send);
									Intent intent = new Intent(
											RegisterAndPhoneSuccessedActivity.this,
											RegisterAndPhoneLoginCodeActivity.class);
									bundle.putString("cellphone", phone);
									bundle.putString("type", "语音验证码");
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									showToast(jsonObject.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(statusCode, jsonObject);
						}

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							showToast(errorResponse.toString());
							super.onFailure(e, errorResponse);
						}
					});
					break;
				default :
					break;
			}
		}

	}

}
