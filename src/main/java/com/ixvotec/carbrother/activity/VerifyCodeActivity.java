/*
 * Phone-number verification screen whose onCreate only delegates to BaseActivity, setting no
 * layout or listeners here.
 */
package com.ixvotec.carbrother.activity;

import android.os.Bundle;

import com.ixvotec.carbrother.base.BaseActivity;

/**
 * @Description: 手机号验证界面
 */
public class VerifyCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
