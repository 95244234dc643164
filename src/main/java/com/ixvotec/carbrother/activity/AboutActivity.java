/*
 * Shows the installed version, checks for an update through the Umeng update agent, and lets the
 * user rate the app and send a written suggestion. onCreate binds the views and reads the
 * installed versionName. Each onResume re-runs the update check and asks the server, with that
 * version, whether the rating panel should be shown. Both server calls go through DiaryManager,
 * and their onDissmiss callbacks clear every activity and open LoginActivity.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RatingBar vUiBar;
    private RatingBar vFunctionBar;
    private RatingBar vActionBar;
    private EditText vAdviceEdit;
    private Button vCommitButton;
    private TextView vCurrentVersion;
    private TextView vNextVersion;
    private LinearLayout vEvaluation;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, after onCreate has set the views and versionName
        // that both calls use.
        umengUpdate();
        checkIsNeed();
        super.onResume();
    }
    /**
     * 功能:umeng检测更新
     */
	private void umengUpdate() {
		// 非WIFI下也检测更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// 关闭自动弹出更新提示对话框
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Status 0 shows the update link with the offered version number and 1 hides it. Status 3
		// shows a timeout toast, and 2 or any other value does nothing.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:
					vNextVersion.setVisibility(View.VISIBLE);
					vNextVersion.setText("点击更新至最新版本V"+updateInfo.version);
					break;
				case 1:
					vNextVersion.setVisibility(View.INVISIBLE);
					break;
				case 3:
					Toast.makeText(vContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				case 2:
				default:
					break;
				}
			}
		});
		// Auto-popup was switched off above, so the result only reaches the listener and no dialog
		// appears on its own.
		UmengUpdateAgent.update(AboutActivity.this);
	}

	private void initView() {
        setTitles(R.string.about_brother);
        vCurrentVersion = (TextView) findView(R.id.about_current_version_text);
        vNextVersion = (TextView) findView(R.id.about_next_version_text);
        vUiBar = (RatingBar) findView(R.id.about_ui_ratebar);
        vFunctionBar = (RatingBar) findView(R.id.about_fuction_ratebar);
        vActionBar = (RatingBar) findView(R.id.about_action_ratebar);
        vAdviceEdit = (EditText) findView(R.id.about_advice_edit);
        vCommitButton = (Button) findView(R.id.about_commit_button);
        vEvaluation = (LinearLayout) findView(R.id.evaluation);
    }
    /**
     * 功能:初始化数据
     */
    private void initData() {
        try {
        	//获取版本信息
            versionName =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            vCurrentVersion.setText("车兄弟 版本V"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setListener(){
    	vCommitButton.setOnClickListener(this);
    	vNextVersion.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_next_version_text://更新后直接下载
			// Auto-popup is turned on so the forced update shows its dialog. It stays on until the
			// next onResume, where umengUpdate switches it off again.
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.forceUpdate(vContext);
			break;
		case R.id.about_commit_button:
			String version=versionName;
			// The cast drops any fraction, so a rating of 3.5 is sent as "3".
			String beautify=String.valueOf((int)vUiBar.getRating());
			String function=String.valueOf((int)vFunctionBar.getRating());
			String smooth=String.valueOf((int)vActionBar.getRating());
			String suggestion=vAdviceEdit.getText().toString().trim();
			// trim() never returns null, so in practice this only rejects empty text; ratings
			// without a suggestion are never submitted.
			if(suggestion!=null&&!"".equals(suggestion)){
				setAdviceFromNet(version, beautify, function, smooth, suggestion);
			}else {
				Toast.makeText(this, R.string.please_commit, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	public void setAdviceFromNet(String version,String beautify,String function,String smooth,String suggest){
		RequestParams params=new RequestParams();
    	params.put("token",ConfigManager.getUserInfo().getToken());
    	params.put("version",version);
    	params.put("beautify",beautify);
    	params.put("function",function);
    	params.put("smooth",smooth);
    	params.put("suggest",suggest);
    	DiaryManager.instance().postRespondInfo(this, true, "other/client/rate", params, BaseRequestBean.class, new RequsetBackListener() {
			
			@Override
			public void onSuccess(Object object) {
				BaseRequestBean bean=(BaseRequestBean) object;
				Toast.makeText(AboutActivity.this, R.string.thanks_advice,
						Toast.LENGTH_SHORT).show();
				// On success the screen closes after the thanks toast.
				AboutActivity.this.finish();
			}
			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(AboutActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onDissmiss(Object object) {
				// onDissmiss clears the whole activity stack and starts LoginActivity in its
				// place.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(AboutActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
    	});
	}
	public void checkIsNeed(){
    	 RequestParams params=new RequestParams();
    	 params.put("token",ConfigManager.getUserInfo().getToken());
 		 // "t" is always "1" and "v" is the installed version read in initData.
 		 params.put("t","1");
 		 params.put("v",versionName);
 		 DiaryManager.instance().getRespondInfo(this, true, "public/client/check", params, VersionBean.class, new RequsetBackListener() {

 			@Override
 			public void onSuccess(Object object) {
 				VersionBean bean=(VersionBean) object;
 				// Only a cvrstatus of 0 shows the rating panel; any other value hides it and
 				// removes it from the layout.
 				if(bean.data.cvrstatus==0){
 				vEvaluation.setVisibility(View.VISIBLE);
 				}else {
 					vEvaluation.setVisibility(View.GONE);
					}
 			}
			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(AboutActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(AboutActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
 		});
    }
}
