/*
 * Lets the user pick the start and end of a no-touch period and returns both to the caller. Times
 * arrive as the "startTime" and "endTime" intent extras, prefill the two labels and seed the two
 * pickers. Tapping a row opens its picker, whose callback updates both the field and the label.
 * Leaving with back returns the label texts with result code 200.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.base.BaseActivity;
import com.carbrotherlib.widget.OFDatePicker;
import com.jk.chexd.R;

public class SetNoTouchTimeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Each picker is built once in initData and reused for every tap on its row.
	 */
	private OFDatePicker mStarttimePicker, mEndtimePicker;
	/**
	 * These stay null until an extra or a picker choice supplies a value; onBackPressed checks
	 * these fields, not the labels.
	 */
	private String startTime, endTime;

	private RelativeLayout vStartLayout, vEndLayout;
	private TextView vStartTime, vEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_no_touch_time);

		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		setTitles(R.string.no_touch_time);
		vStartLayout = (RelativeLayout) findView(R.id.no_touch_start_time_layout);
		vEndLayout = (RelativeLayout) findView(R.id.no_touch_end_time_layout);
		vStartTime = (TextView) findView(R.id.no_touch_start_time_text);
		vEndTime = (TextView) findView(R.id.no_touch_end_time_text);
	}

	private void initData() {
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");
		if (startTime != null && !startTime.equals("")) {
			vStartTime.setText(startTime);
		}

		if (endTime != null && !endTime.equals("")) {
			vEndTime.setText(endTime);
		}

		// A non-empty incoming time is passed to the picker with the "HH:mm" pattern so the picker
		// starts from that time; otherwise the picker is built without a start value.
		if (startTime != null && !startTime.equals("")) {
			mStarttimePicker = new OFDatePicker(SetNoTouchTimeActivity.this,
					2, startTime, "HH:mm");
		} else {
			mStarttimePicker = new OFDatePicker(SetNoTouchTimeActivity.this,
					2);
		}

		if (endTime != null && !endTime.equals("")) {
			mEndtimePicker = new OFDatePicker(SetNoTouchTimeActivity.this,
					2, endTime, "HH:mm");
		} else {
			mEndtimePicker = new OFDatePicker(SetNoTouchTimeActivity.this,
					2);
		}

	}

	private void setListener() {
		vStartLayout.setOnClickListener(this);
		vEndLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_touch_start_time_layout:
			mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					startTime = date;
					vStartTime.setText(startTime.toString().trim());

				}
			});
			break;
		case R.id.no_touch_end_time_layout:

			mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					endTime = date;
					vEndTime.setText(endTime.toString().trim());
				}
			});
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Extras are added only when both times are set, for example start "22:00" from the intent
		// and end picked as "07:00". If either time was never set, the intent goes back empty,
		// though the result code is still 200.
		if (startTime != null && endTime != null) {
			// The trimmed label text is sent rather than the field, so the caller gets exactly
			// what was shown.
			intent.putExtra("startTime", vStartTime.getText().toString().trim());
			intent.putExtra("endTime", vEndTime.getText().toString().trim());
		}
		setResult(200, intent);
		finish();
	}
}
