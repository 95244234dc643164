/*
 * Screen for recording an accident diary entry, either new or an edit of an existing one picked by
 * the intent's logid. onCreate reads logid, carNumber and carId from the extras. With no logid it
 * fills in the car and the current time locally; otherwise getAccident loads the saved record. In
 * both cases getCarNums fetches the user's cars for the picker dialog. submit validates the form
 * and posts it to log/accident through DiaryManager, and each request's onDissmiss clears the
 * activity stack and opens LoginActivity.
 */
package com.ixvotec.carbrother.activity.diary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.activity.comm.WebViewActivity;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.AccidentBean;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.ListDialogItem;
import com.ixvotec.carbrother.bean.PrecautionBean;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.bean.UserCars;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ContentListener;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.ixvotec.carbrother.utils.UIUtil;
import com.ixvotec.carbrother.widget.ListDialog;
import com.carbrotherlib.widget.OFDatePicker;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccidentActivity extends BaseActivity {

	private RelativeLayout vLoveRel;
	private TextView  vCarNum ,v2,v4,v5;
	private RelativeLayout vTime;
	private TextView vTimeTxt, vCPayTxt, vPPayTxt;
	private EditText vReportEt,vReport1Et,vMan,vPhone,vProcess,vJudge,vCDetail,vPDetail;
	/**
	 * Car the record belongs to: -1 until it comes from the extras, ConfigManager or the car
	 * dialog, and sent as cid.
	 */
	private int carId = -1;
	/**
	 * Replaced as a whole by getCarNums and empty until that request succeeds, so a dialog opened
	 * before then lists no cars.
	 */
	private List<UserCars> carNumLists = new ArrayList<UserCars>();
	/**
	 * -1 means a new record; any other value is the id of the entry to load and edit.
	 */
	private int logid = -1;
	/**
	 * Kept so submit can reread the original carId and tell whether the user switched cars.
	 */
	private Bundle bundle;
	/**
	 * Car number from the caller; when it is null, initData falls back to ConfigManager.carNumber.
	 */
	private String mCarNumber = null;
	public AccidentActivity() {
		super(R.string.system, ActionBarType.CREATE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident);
		 bundle = getIntent().getExtras();
		if (bundle != null) {
			logid = bundle.getInt("logid", -1);
			mCarNumber = bundle.getString("carNumber", null);
			carId = bundle.getInt("carId", -1);
		}
		initView();
		// Only a new record gets defaults from initData; in edit mode the fields come from
		// getAccident, and carId stays whatever the extras gave.
		if (logid == -1) {
			initData();
			getCarNums();
		}else {
			getCarNums();
			getAccident();
		}
		setListener();
	}

	private void initView() {
		setDiaryTitle("汽车出险");
		vLoveRel = (RelativeLayout) findViewById(R.id.love_car);
		vCarNum = (TextView)findViewById(R.id.carNum);
		vTime = (RelativeLayout) findView(R.id.time);
		vTimeTxt = (TextView) findView(R.id.time_txt);
		vCPayTxt = (TextView) findView(R.id.cpay_txt);
		vPPayTxt = (TextView) findView(R.id.ppay_txt);
		vReportEt = findView(R.id.report_et);
		vReport1Et = findView(R.id.report1_et);
		vMan = findView(R.id.man);
		vPhone = findView(R.id.phone);
		vProcess = findView(R.id.process_et);
		vJudge = findView(R.id.judge_et);
		vCDetail = findView(R.id.cdetail_et);
		vPDetail = findView(R.id.pdetail);
		v2 = findView(R.id.v2);
		v4 = findView(R.id.v4);
		v5 = findView(R.id.v5);
	}

	/**
	 * Fills in a new record: a missing carId falls back to ConfigManager's current car, parsed
	 * from its string form, and the time field starts at the current time in the yyyy-MM-dd
	 * HH:mm:ss layout that submit sends.
	 */
	private void initData() {
		if (carId == -1) {
			carId = Integer.parseInt(ConfigManager.getCarId());
		}
		if (mCarNumber == null) {
			vCarNum.setText(ConfigManager.carNumber);
		}else {
			vCarNum.setText(mCarNumber);
		}
		vTimeTxt.setText(TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss"));
	}

	private void setListener() {
		closedJizhang(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitJizhang(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		vLoveRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog();
			}
		});
		vTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is opened with the field's current text and pattern so it starts at
				// the time already shown.
				OFDatePicker mTimePicker = new OFDatePicker(vContext, 3, vTimeTxt.getText().toString(),"yyyy-MM-dd HH:mm:ss");
				mTimePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String date) {
						vTimeTxt.setText(date);
						// Appends ':00' to the picked value so the field ends in a seconds part,
						// like the initial yyyy-MM-dd HH:mm:ss text.
						vTimeTxt.append(":00");
					}
				});
			}
		});
		v2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buttons v2, v4 and v5 pass the notice types 3, 4 and 5 to getNoticeFromNet.
				getNoticeFromNet(3);
			}
		});
		v4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNoticeFromNet(4);
			}
		});
		v5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNoticeFromNet(5);
			}
		});
	}

	protected void createDialog() {
		ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();
		// Each car becomes a dialog item whose image-id slot carries the car id, narrowed to int,
		// so the click handler can read it back.
		for (int i = 0; i < carNumLists.size(); i++) {
			ListDialogItem item = new ListDialogItem();
			item.setmItemName(carNumLists.get(i).getCarnumber());
			item.setmImgId((int) carNumLists.get(i).getCarid());
			ls.add(item);

		}
		ListDialog dialog = new ListDialog(this, ls, new ListDialog.OnDialogItemClickListener() {

			@Override
			public void onItemClick(ListDialogItem item) {
				vCarNum.setText(item.getmItemName());
				// Picking another car here makes carId differ from the extras' carId, which makes
				// submit leave out logid.
				carId = item.getmImgId();
			}
		}, null);
		dialog.setMultipleDialogTxtCenter();
		dialog.setMultipleDialogTxtSize(18);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	protected void submit() {
		String date = vTimeTxt.getText().toString();
		String money = vCPayTxt.getText().toString();
		String memo = vCDetail.getText().toString();
		String ppayMoney = vPPayTxt.getText().toString();
		String pmemo = vPDetail.getText().toString();
		String today = TimeUtils.getNowTime("yyyy-MM-dd");
		// The checks run in order and only the first one that fails shows a message; nothing is
		// sent unless all of them pass.
		if (TextUtils.isEmpty(vReportEt.getText())&& TextUtils.isEmpty(vReport1Et.getText())) {
			showToast("公安报案号、保险公司报案号不可同时为空！");
		} else if(!TimeUtils.compareTime(today, date, 0)) {
			showToast("您选择的日期不能超过当前日期");
		}else if (!TextUtils.isEmpty(money)&& (money.length() > 7 || Double.valueOf(money) > 10000000)) {//此处判断输入金额不能超过七位数
			Toast.makeText(this, "您输入的金额不能超过百万", Toast.LENGTH_SHORT).show();
		}else if (!TextUtils.isEmpty(ppayMoney)&& (ppayMoney.length() > 7 || Double.valueOf(ppayMoney) > 10000000)) {//此处判断输入金额不能超过七位数
			Toast.makeText(this, "您输入的金额不能超过百万", Toast.LENGTH_SHORT).show();
		}else if (memo.length()>200||pmemo.length()>200) {
			showToast("您输入的内容不能超过200个字符");
		} else{
			// Values are sent exactly as typed; the time is read again from vTimeTxt, the same
			// text validated above.
			RequestParams params = new RequestParams();
			params.put("token", ConfigManager.getUserInfo().getToken());
			params.put("cid", String.valueOf(carId));
			params.put("policereportno", vReportEt.getText().toString());
			params.put("report", vReport1Et.getText().toString());
			params.put("man", vMan.getText().toString());
			params.put("phone", vPhone.getText().toString());
			params.put("time", vTimeTxt.getText().toString());
			params.put("process", vProcess.getText().toString());
			params.put("judge", vJudge.getText().toString());
			params.put("cpay", vCPayTxt.getText().toString());
			params.put("cdetail", vCDetail.getText().toString());
			params.put("ppay", vPPayTxt.getText().toString());
			params.put("pdetail", vPDetail.getText().toString());
			// 只有编辑原记录且未更换车辆时才带上logid
			if (logid != -1 && bundle != null && carId == bundle.getInt("carId", -1)) {
				params.put("logid", String.valueOf(logid));
			}
			// On success a toast is shown and the screen closes; on error the server message is
			// shown and the form stays open for another try.
			DiaryManager.instance().postRespondInfo(vContext, true, "log/accident", params, BaseRequestBean.class, new RequsetBackListener() {

				@Override
				public void onSuccess(Object object) {
					Toast.makeText(vContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
					AccidentActivity.this.finish();
				}

				@Override
				public void onError(Throwable error, String msg) {
					Toast.makeText(vContext, msg, Toast.LENGTH_SHORT).show();
				}

				// When DiaryManager reports onDissmiss, every open screen is finished and the
				// login screen is started from this context.
				@Override
				public void onDissmiss(Object object) {
					ActivityStackManager.finishAllActivity();//清空Activity栈
					Intent intent = new Intent();
					intent.setClass(vContext,LoginActivity.class);
					vContext.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Sends logid both as a parameter and in the path, so logid 42 requests log/accident/42, and
	 * copies the returned record into the form.
	 */
	private void getAccident() {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("logid", String.valueOf(logid));
		DiaryManager.instance().getRespondInfo(vContext, true, "log/accident/" + logid, params, AccidentBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				AccidentBean bean = (AccidentBean)object;
				if (bean != null) {
					vCarNum.setText(bean.data.car.carnumber);
					vReport1Et.setText(bean.data.reportno);
					vPhone.setText(bean.data.surveymanphonenumber);
					vTimeTxt.setText(bean.data.accidenttime);
					vProcess.setText(bean.data.accidentprocess);
					vJudge.setText(bean.data.liabilityjudgment);
					vCPayTxt.setText(String.valueOf(bean.data.compensationpayouts));
					vPPayTxt.setText(String.valueOf(bean.data.personaloutlays));
					vCDetail.setText(bean.data.compensationdetail);
					vPDetail.setText(bean.data.personaloutlaysdetail);
					vMan.setText(bean.data.surveyman);
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
				
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();//清空Activity栈
				Intent intent = new Intent();
				intent.setClass(vContext,LoginActivity.class);
				vContext.startActivity(intent);
			}
		});
	}

	/**
	 * Fetches the user's cars with an empty parameter list and stores them for createDialog; on
	 * failure the list stays as it was and the message is shown.
	 */
	public void getCarNums(){
		List<String> params = new ArrayList<String>();
		DiaryManager.instance().getCars(vContext, params, new ContentListener<ResultInfo<UserCars>>() {

			@Override
			public void onSuccess(ResultInfo<UserCars> result) {
				List<UserCars> lists = result.getListInfo();
				AccidentActivity.this.carNumLists = lists;
			}

			@Override
			public void onError(Throwable error, String msg) {
				UIUtil.showShortMessage(msg);
			}
		});
	}
	
	/**
	 * 获取注意事项并在网页中显示
	 */
	public void getNoticeFromNet(int type) {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("type", String.valueOf(type));
		// File.separator is '/' on Android, so type 3 gives public/precaution/3.
		String url = "public/precaution" + File.separator + type;
		DiaryManager.instance().getRespondInfo(vContext, true, url, params, PrecautionBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				PrecautionBean bean = (PrecautionBean)object;

				Intent intent = new Intent(vContext, WebViewActivity.class);
				// The notice's content field is passed to WebViewActivity under the url key.
				intent.putExtra("url", bean.data.content);
				intent.putExtra("title", "注意事项");
				startActivity(intent);
			}

			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(vContext, msg, Toast.LENGTH_SHORT).show();	
			}

			@Override
			public void onDissmiss(Object object) {
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(vContext,LoginActivity.class);
				vContext.startActivity(intent);
			}
		});
	}
}
