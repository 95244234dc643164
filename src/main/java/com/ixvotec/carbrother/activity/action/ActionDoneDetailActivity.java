/*
 * Detail screen for a finished activity: it sets the layout and the action_detail title and hides
 * the right title-bar control. Afterwards setListener gives that same control the time icon and a
 * click listener with an empty body.
 */
package com.ixvotec.carbrother.activity.action;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvotec.carbrother.base.BaseActivity;
import com.jk.chexd.R;
import com.ta.util.http.AsyncHttpClient;

/**
 * @Description: 已结束活动详情
 */
public class ActionDoneDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText user;

	private EditText password;

	private Button vLoginButton;

	public AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_done_detail);
		initView();
		initData();
		setListener();
	}

	private void initData() {
	}

	private void initView() {
		setTitles(R.string.action_detail);
		this.setRightVisible(false);
	}

	private void setListener() {
		// Runs after initView has called setRightVisible(false), so the icon and listener go to a
		// control that was hidden just before.
		this.setRightListener(R.drawable.time, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * tabNum is not read; the call only goes through clearAllChose.
	 */
	public void setTabButtonChose(int tabNum) {
		clearAllChose();
	}

	private void clearAllChose() {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
