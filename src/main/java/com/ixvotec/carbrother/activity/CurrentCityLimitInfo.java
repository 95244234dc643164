/*
 * Screen titled with the about_brother string. It binds four today and tomorrow views and sends
 * their clicks to an onClick that has an empty body. setAdviceFromNet posts feedback ratings to
 * "other/client/rate", and on success thanks the user and finishes. checkIsNeed sends the stored
 * version name to "public/client/check". Both send the stored user token. When their listener's
 * onDissmiss fires, both finish every activity tracked by ActivityStackManager and open
 * LoginActivity.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.VersionBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

@SuppressWarnings("unused")
public class CurrentCityLimitInfo extends BaseActivity implements OnClickListener{

	private EditText vAdviceEdit;
	
	private ImageView vTomorrowLineImage,vTodayLineImage;

	private FrameLayout vContainerLayout;
	
	private LinearLayout vTodayLimitLayout,vTomorrowLimitLayout;
	
	private TextView vTodayLimitText,vTomorrowLimitText;
	
	private Fragment cityLimitFragment,cityLimitCanclerFragment;
	
	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;
	
	private String versionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_city_limit_info);
		
		initView();
		initData();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		setTitles(R.string.about_brother);
		vTodayLimitText = findView(R.id.today_limit_text);
		vTodayLimitLayout = findView(R.id.today_limit_layout);
		vTomorrowLimitText = findView(R.id.tomorrow_limit_text);
		vTomorrowLimitLayout = findView(R.id.tomorrow_limit_layout);
	}
	
	private void initData(){
	}
	
	private void setListener(){
		// Both each label and its enclosing layout are registered, so a tap on either reaches
		// onClick.
		vTodayLimitText.setOnClickListener(this);
		vTodayLimitLayout.setOnClickListener(this);
		vTomorrowLimitText.setOnClickListener(this);
		vTomorrowLimitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	/***
	 * 提交意见反馈
	 */
	public void setAdviceFromNet(String version,String beautify,String function,String smooth,String suggest){
		RequestParams params = new RequestParams();
		// ConfigManager.getUserInfo() must return a user here; the token is read before the
		// request starts.
		params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("version", version);
        params.put("beautify", beautify);
        params.put("function", function);
        params.put("smooth", smooth);
        params.put("suggest", suggest);

        // The path is passed as a relative string with RequestParams, unlike the URL-building
        // style of the other screens.
        DiaryManager.instance().postRespondInfo(CurrentCityLimitInfo.this, true, "other/client/rate", params, BaseRequestBean.class, new RequsetBackListener(){

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(CurrentCityLimitInfo.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object object) {
				@SuppressWarnings("unused")
				BaseRequestBean bean = (BaseRequestBean) object;
				Toast.makeText(CurrentCityLimitInfo.this, R.string.thanks_advice, Toast.LENGTH_SHORT).show();
				// The screen closes right after the thanks toast, so a second submission cannot
				// come from it.
				CurrentCityLimitInfo.this.finish();
			}
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onDissmiss(Object object) {
				// The stack is cleared before LoginActivity starts, so login ends up as the only
				// screen left besides this one's context.
				ActivityStackManager.finishAllActivity();
            	Intent mIntent = new Intent();
            	mIntent.setClass(CurrentCityLimitInfo.this, LoginActivity.class);
            	startActivity(mIntent);
			}
        	
        });
	}
	
	/**
	 * 检测版本更新
	 */
	public void checkIsNeed() {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("t", "1");//安卓手机
		params.put("v", versionName);
        // This getRespondInfo overload takes a path string and RequestParams instead of a URL
        // built by NetUrlUtil.
        DiaryManager.instance().getRespondInfo(CurrentCityLimitInfo.this, true, "public/client/check", params, VersionBean.class, new RequsetBackListener(){

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(CurrentCityLimitInfo.this, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object object) {
				VersionBean bean = (VersionBean) object;
				if(bean.data.cvrstatus == 0){
				}
			}
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
            	Intent mIntent = new Intent();
            	mIntent.setClass(CurrentCityLimitInfo.this, LoginActivity.class);
            	startActivity(mIntent);
			}
        	
        });
	}
}
