/*
 * Detail screen for an activity still to be joined: it sets the layout and the comment_action
 * title. It then gives the right title-bar control the time icon and a click listener with an
 * empty body. Unlike the other detail screens, it does not hide that control.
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
 * @Description: 待参与活动详情
 */
public class ActionDoingDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText user;

	private EditText password;

	private Button vLoginButton;

	public AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_doing_detail);
		initView();
		initData();
		setListener();
	}

	private void initData() {
	}

	private void initView() {
		setTitles(R.string.comment_action);
	}

	private void setListener() {
		// Runs after initView, so the title is already set when the right control gets its icon
		// and listener.
		this.setRightListener(R.drawable.time, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * tabNum is ignored and the call only goes through clearAllChose.
	 */
	public void setTabButtonChose(int tabNum) {
		clearAllChose();
	}

	private void clearAllChose() {
	}

	@Override
	public void onClick(View v) {
		// The id is fetched but no branch uses it.
		v.getId();
	}

}
