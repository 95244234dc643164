/*
 * Edits the frame, engine and registration numbers a car needs for violation queries. On create it
 * reads the car id and plate from the intent and asks the server which fields the plate's region
 * requires. It sets each field's hint from that answer, then loads the car's stored numbers into
 * the fields. The confirm button in the title bar posts the three trimmed values; on success it
 * shows a toast, sets RESULT_OK and closes. Both ways of leaving report RESULT_OK.
 */
package com.ixvotec.carbrother.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.bean.VehicleInfoOnlyBean;
import com.ixvotec.carbrother.bean.VehicleLimitInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.LinkedHashMap;

public class SettingCehckConditionsInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * This is the plate number from the intent; it is shown as the title, and its first two
	 * characters select the query rules.
	 */
	private String carNum;
	private EditText vArcnoEditText, vEngnoEditText, vRegistnoEditText;
	private LinearLayout vArcnoLayout, vEngnoLayout, vRegistnoLayout;
	private String engno, arcno, registno, cid;
	/**
	 * Holds the latest rule set from the server once getQueryCondition succeeds.
	 */
	private VehicleLimitInfo limitBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_condition_info);
		cid = getIntent().getStringExtra("set_cid");
		carNum = getIntent().getStringExtra("set_car_num");
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		setTitles(carNum);
		setRightName(R.string.sure);
		// The plate must have at least two characters; a null or shorter plate throws here.
		getQueryCondition(carNum.substring(0, 2));

	}

	private void initView() {
		vArcnoEditText = (EditText) findView(R.id.set_car_frame_num_text);
		vEngnoEditText = (EditText) findView(R.id.set_engine_num_text);
		vRegistnoEditText = (EditText) findView(R.id.set_register_num_text);

		vArcnoLayout = (LinearLayout) findView(R.id.set_car_frame_num_layout);
		vEngnoLayout = (LinearLayout) findView(R.id.set_engine_num_layout);
		vRegistnoLayout = (LinearLayout) findView(R.id.set_register_num_layout);

	}

	private void setListener() {
		vArcnoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		vEngnoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		vRegistnoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		setRightListener(R.drawable.selector_green_button,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The values are read at the moment of the tap rather than cached, so
						// whatever the fields hold is sent, even if empty.
						arcno = vArcnoEditText.getText().toString().trim();
						engno = vEngnoEditText.getText().toString().trim();
						registno = vRegistnoEditText.getText().toString().trim();
						postSettingConditionInfoFromNet(arcno, engno, registno);
					}
				});

	}

	@Override
	public void onClick(View v) {
	}

	public void postSettingConditionInfoFromNet(String arcno, String engno,
			String registno) {

		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("cid", cid);
		params.put("arcno", arcno);
		params.put("engno", engno);
		params.put("registno", registno);

		// The path is built with File.separator, which is "/" on Android, so cid "12" gives
		// "user/car/12/violation/query-condition". The cid is also sent in the body.
		DiaryManager.instance().postRespondInfo(this, true,
				"user/car" + File.separator + cid + File.separator
						+ "violation/query-condition", params,
				OnlyDataBean.class, new RequsetBackListener() {

					@Override
					public void onError(Throwable error, String msg) {
						Toast.makeText(SettingCehckConditionsInfoActivity.this,
								msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object object) {

						OnlyDataBean bean = (OnlyDataBean) object;
						Toast.makeText(SettingCehckConditionsInfoActivity.this,
								R.string.set_successed, Toast.LENGTH_SHORT)
								.show();
						// RESULT_OK tells the caller the conditions were saved before the screen
						// closes.
						setResult(RESULT_OK);
						SettingCehckConditionsInfoActivity.this.finish();
					}

				});
	}
	
	/**
	 * Fetches the car by id and copies each non-empty stored number into its field; fields with no
	 * stored value are left as they are. NetUrlUtil turns the "/user/car" key and the id into the
	 * request URL.
	 */
	public void getMessageCarInfo(String carId) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("/user/car", carId);
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		
		DiaryManager.instance().getRespondInfo(this, true, url,
				VehicleInfoOnlyBean.class,
				new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						VehicleInfoOnlyBean bean = (VehicleInfoOnlyBean) object;
						if (bean.data != null) {
							if (bean.data.classno != null && !bean.data.classno.equals("")) {
								vArcnoEditText.setText(bean.data.classno);
						
							}
							if (bean.data.engineno != null
									&& !bean.data.engineno.equals("")) {
								vEngnoEditText.setText(bean.data.engineno);
							}
							if (bean.data.registno != null
									&& !bean.data.registno.equals("")) {
								vRegistnoEditText.setText(bean.data.registno);
							}
						}
					}

					@Override
					public void onError(Throwable error, String msg) {
						showToast(msg);
					}
				});
	}


	/**
	 * Fetches the rules for a plate prefix and sets one hint per field, for engine, frame and
	 * registration in turn. If a field's need-status is 1 and a length is given, the hint asks for
	 * that many characters; for example, enginenolength 6 asks for the last 6 engine characters.
	 * Status 1 with length 0 asks for the full number, and any other status marks the field as
	 * optional.
	 */
	public void getQueryCondition(String prefix) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("public/violation/querycondition/", prefix);
		String url = NetUrlUtil.getGetMethodUrl(true, params);
		DiaryManager.instance().getRespondInfo(this, true, url,
				VehicleLimitInfo.class, new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						limitBean = (VehicleLimitInfo) object;
						if (limitBean.data.needenginestatus == 1) {
							if (limitBean.data.enginenolength != 0) {
								vEngnoEditText.setHint("请输入后"
										+ limitBean.data.enginenolength
										+ "位");
							} else {
								vEngnoEditText.setHint("请输入完整号码");
							}
						} else {
							vEngnoEditText.setHint("可不填");
						}

						if (limitBean.data.needclassstatus == 1) {
							if (limitBean.data.classnolength != 0) {
								vArcnoEditText.setHint("请输入后"
										+ limitBean.data.classnolength
										+ "位");
							} else {
								vArcnoEditText.setHint("请输入完整号码");
							}
						} else {
							vArcnoEditText.setHint("可不填");
						}

						if (limitBean.data.needregisterstatus == 1) {
							if (limitBean.data.registernolength != 0) {
								vRegistnoEditText.setHint("请输入"
										+ limitBean.data.registernolength
										+ "位的注册证书号");
							} else {
								vRegistnoEditText.setHint("请输入完整号码");
							}
						} else {
							vRegistnoEditText.setHint("可不填");
						}
					}

					@Override
					public void onError(Throwable error, String msg) {
					}

					// The stored car numbers are loaded only when this rule request reports
					// finish, so the car fetch starts after the rule fetch rather than alongside
					// it.
					@Override
					public void finish() {
						super.finish();
						getMessageCarInfo(cid);
					}

					@Override
					public void onDissmiss(Object object) {
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The result is set before the screen finishes, so the caller receives it.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

}
