/*
 * Lets the user pick a member code, either by typing one or by tapping a server-suggested code in
 * a grid. Suggestions are fetched when the screen opens and again with the change button.
 * Confirming checks that the trimmed text is non-empty and at most 8 characters, then sends it
 * with the stored token to user/membercode. On success the code is saved locally, returned to the
 * caller under result code 200 and the screen closes.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.ixvotec.carbrother.adapter.RandomBrotherCodeAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BrotherCodeBean;
import com.ixvotec.carbrother.bean.CityCodeBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.UIUtil;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 设置车兄弟号
 */

public class SetBrotherCodeActivity extends BaseActivity implements View.OnClickListener {
	
	/** vBrotherCode */
	private EditText 			vBrotherCodeEdit;
	private Button 				vMakeSureButton;
	private Button 				vChangeButton;
	private GridView 			vGrid;
	
	/** RandomBrotherCodeAdapter */
	private RandomBrotherCodeAdapter gridAdapter;
	
	/** brotherCodeList */
	private ArrayList<String> brotherCodes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_brother_code);
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		setTitles(R.string.set_brother_codes);
		vBrotherCodeEdit = (EditText) findView(R.id.set_brother_code_text);
		vMakeSureButton = (Button) findView(R.id.set_brother_code_make_sure_button);
		vChangeButton = (Button) findView(R.id.set_broteher_code_change_button);
		vGrid = (GridView) findView(R.id.set_brother_code_grid);
	}

	private void initData() {
		// The adapter starts with this empty list, and later fetches replace its data through
		// setDataResource.
		brotherCodes = new ArrayList<String>();
		gridAdapter = new RandomBrotherCodeAdapter(this, brotherCodes);
		vGrid.setAdapter(gridAdapter);
		// The first fetch runs only after the adapter is attached, so its result has a grid to
		// fill.
		getRandomBrotherCodeInfo();
	}

	private void setListener() {
		vMakeSureButton.setOnClickListener(this);
		vChangeButton.setOnClickListener(this);
		
		vGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid items are plain strings; tapping one only fills the edit field, and saving
				// still needs the confirm button.
				String text = (String)(gridAdapter.getItem(position));
				vBrotherCodeEdit.setText(text);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.set_brother_code_make_sure_button: // 确认
			{
				// Length is checked after trimming: "  abc  " becomes "abc" (3 characters) and
				// passes, while any 9-character code is rejected.
				String text = vBrotherCodeEdit.getText().toString().trim();
				
				if(TextUtils.isEmpty(text)) {
					showToast(R.string.please_add_brathercode_data);
				} else if(text.length() > 8) {
					showToast(R.string.please_input_checkbrathercode);
				} else {
					setBrotherCodeFromNet(text);
				}
			}
				break;
			case R.id.set_broteher_code_change_button: // 换一换
				getRandomBrotherCodeInfo();
				break;
			default :
				break;
		}
	}
	

	/**
	 * 获取随机生成的车兄弟号
	 */
	public void getRandomBrotherCodeInfo() {
		// The LinkedHashMap keeps insertion order; here its only key is the endpoint path with an
		// empty value, which NetUrlUtil turns into the request URL.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();  
		params.put("user/membercode", "");  
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true,url, BrotherCodeBean.class, new RequsetBackListener() {
	
			@Override
			public void onSuccess(Object object) {
				BrotherCodeBean bean = (BrotherCodeBean)object;
				// A missing body or empty data leaves the current suggestions unchanged.
				if (bean != null && bean.data != null) {
					gridAdapter.setDataResource(bean.data);
				}
			}
	
			@Override
			public void onError(Throwable error, String msg) {
				UIUtil.showShortMessage(msg);
			}

			@Override
			public void onDissmiss(Object object) {
				// When DiaryManager calls onDissmiss, all tracked activities are closed and the
				// login screen is opened.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(SetBrotherCodeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 提交用户设置的车兄弟号，保存至服务器上
	 * @param brotherCode
	 */
	public void setBrotherCodeFromNet(final String brotherCode) {
		RequestParams params = new RequestParams();
		// Reads the token from the stored user info, so a logged-in user record must already
		// exist.
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("code", brotherCode);
		// The reply is parsed as CityCodeBean, but only success or failure is used.
		DiaryManager.instance().putRespondInfo(this,true, "user/membercode", params, CityCodeBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				Toast.makeText(SetBrotherCodeActivity.this, R.string.modifty_successed, Toast.LENGTH_SHORT).show();
				
				// 保存在本地
				ConfigManager.setInitData(brotherCode, "");
				Intent intent = new Intent();
				intent.putExtra("brotherCode", brotherCode);
				// The caller receives result code 200 rather than RESULT_OK, with the chosen code
				// in the brotherCode extra.
				setResult(200, intent);
				SetBrotherCodeActivity.this.finish();
			}

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(SetBrotherCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
