/*
 * Registration screen that sends the entered phone number to the "user/verify-code" endpoint as a
 * GET request. If the JSON reply's "code" is "200", the returned token and uid go into
 * CarBrotherApplication's static fields, HomesActivity opens and this screen finishes. Any other
 * code shows the reply's "msg" as a toast.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.utils.CommonUtils;
import com.ixvotec.carbrother.utils.ssl.ApacheClientUtil;
import com.jk.chexd.R;
import com.ta.util.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	private Button get_sms_button;
	private EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_code);
		setTitles("注册");
		initView();
		setListener();
	}
	
	private void initView(){
		get_sms_button = (Button) findView(R.id.get_sms_button);
		phone = (EditText) findView(R.id.phone);
	}
	
	private void setListener(){
		get_sms_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_sms_button:
			String p = phone.getText().toString();
			// An empty number stops here with a toast, and no request is sent.
			if (CommonUtils.isStringEmpty(p)) {
				showToast(R.string.login_empty);
				return;
			}
			// getMethodGetUrl receives these values in list order: "3" first, then the phone
			// number.
			List<String> params = new ArrayList<String>();
			params.add("3");
			params.add(p);
			String url = ApacheClientUtil.getMethodGetUrl("user/verify-code",params);
			client.get(url, new JsonHttpResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// If "code", "data", "token" or "uid" is missing, a JSONException is
						// thrown and only printed, so the user sees nothing and stays on this
						// screen.
						if ("200".equals(response.getString("code"))){
							CarBrotherApplication.token = response.getJSONObject("data").getString("token");
							CarBrotherApplication.uid = response.getJSONObject("data").getString("uid");
							Intent intent = new Intent();
							intent.setClass(GetVerifyCodeActivity.this, HomesActivity.class);
							startActivity(intent);
							finish();
						}else {
							showToast(response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// super.onSuccess runs after the reply is handled, in both branches.
					super.onSuccess(statusCode, response);
				}
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// Failure only delegates to the base handler, so a network error shows no
					// message here.
					super.onFailure(e, errorResponse);
				}
				
			});
			break;

		default:
			break;
		}
	}

}
