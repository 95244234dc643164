/*
 * Lets the signed-in user edit their signature. initData fills the box from ConfigManager's user
 * info, and a text watcher keeps a "characters left" label at 20 minus the current length. The
 * confirm button sends the trimmed text through DiaryManager. On success the new signature is
 * written to SharedPreferences and the screen closes. On onDissmiss the activity stack is cleared
 * and the login screen opens.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

/**
 * 编辑个性签名
 * 
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout vInfoLayout;
	private EditText vInfoEdit;
	private UserInfo userInfo;
	private TextView edit_user_sign_editresidue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		// initView must run first so the views exist. initData runs before setListener, so its
		// setText does not fire the text watcher, and initData therefore sets the counter label
		// itself.
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	private void initView()
	{
		setTitles(R.string.modifty_sign);
		vInfoLayout = (RelativeLayout) findView(R.id.edit_info_layout);
		vInfoEdit = (EditText) findView(R.id.edit_user_sign_edit);
		edit_user_sign_editresidue = (TextView) findView(R.id.edit_user_sign_editresidue);
	}

	private void initData()
	{
		userInfo = ConfigManager.getUserInfo();
		// With no user info or no signature, the box and the counter label keep their layout
		// defaults.
		if (userInfo!=null && userInfo.getSignature()!=null) {
			vInfoEdit.setText(userInfo.getSignature());
			int length = userInfo.getSignature().length();
			// Example: a 5-character signature puts the cursor after its last character and the
			// label shows 20 - 5 = 15.
			vInfoEdit.setSelection(length);
			int textcount = 20-length;
			edit_user_sign_editresidue.setText("您还可以输入"+textcount+"个字符");
		}
	}

	private void setListener()
	{
		vInfoLayout.setOnClickListener(this);
		vInfoEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Measures the whole field after each change, so a paste or a multi-character
				// delete updates the label the same way as typing one character.
				int length = vInfoEdit.length();
				int textcount = 20-length;
				edit_user_sign_editresidue.setText("您还可以输入"+textcount+"个字符");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setRightListener(R.string.sure, R.drawable.selector_green_button,
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Text is trimmed before the empty check, so input made only of spaces
						// sends no request.
						String sign = vInfoEdit.getText().toString().trim();
						if (sign != null && !"".equals(sign))
						{
							changeSignFromNet(sign);
						}
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){

			default:
				break;
		}
	}
	
	/**
	 * 修改个性签名
	 * @param signature
	 */
	public void changeSignFromNet(final String signature){
		// The token is read from ConfigManager at call time, not from the userInfo field, so
		// ConfigManager must hold user info when confirm is pressed.
		com.ta.util.http.RequestParams params = new com.ta.util.http.RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("signature", signature);
		DiaryManager.instance().putRespondInfo(this, true, "user/signature", params, BaseRequestBean.class, new RequsetBackListener() {
			
			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(EditInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSuccess(Object object) {
				Toast.makeText(EditInfoActivity.this, R.string.chage_successed, Toast.LENGTH_SHORT).show();
				// Only the SharedPreferences entry "signature" is written here; the UserInfo
				// object held by ConfigManager is not changed.
				SharePreferencesManager.instance().setString("signature", signature);
				EditInfoActivity.this.finish();
			}
			
			@Override
			public void onDissmiss(Object object) {
				// finishAllActivity runs before LoginActivity is started, so the new login
				// activity is not among those it closes.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(EditInfoActivity.this, LoginActivity.class);
				startActivity(intent);
			}

		});
	}

}
