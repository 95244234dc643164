/*
 * A form screen that creates or updates a car diary record holding a car, date, working hours,
 * fee, title and detail text, and posts it to "log/brushup". onCreate reads the optional extras
 * logid, carNumber and carId. Without a logid it fills defaults from today's date and
 * ConfigManager. With one it loads the saved record into the form. The user's car list loads
 * asynchronously into carNumLists, which backs the car picker dialog that sets carId. On submit
 * the input is validated and posted, and the logid is attached only when the car is still the one
 * passed in.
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
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.BrushupBean;
import com.ixvotec.carbrother.bean.ListDialogItem;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.bean.UserCars;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ContentListener;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.ixvotec.carbrother.utils.UIUtil;
import com.ixvotec.carbrother.utils.Util;
import com.ixvotec.carbrother.widget.ListDialog;
import com.carbrotherlib.widget.OFDatePicker;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class BrushupActivity extends BaseActivity {

	/** 爱车选择 */
	private RelativeLayout vLoveRel;
	/** 爱车号 */
	private TextView vCarNum;
	/** 日期选择 */
	private RelativeLayout vDate;
	/** 日期 */
	private TextView vDateTxt;
	/** 小时 */
	private EditText vHourTxt;
	/** 金额 */
	private EditText vMoneyTxt;
	/** 详细 */
	private EditText vDetailExt;
	/** 标题 */
	private EditText vTitleExt;

	/** 车牌号集合 */
	private List<UserCars> carNumLists = new ArrayList<UserCars>();

	/**
	 * Kept so submit can compare the current carId with the carId extra the screen was opened
	 * with.
	 */
	private Bundle bundle;
	/** 车cid */
	private int carId = -1;
	/** 车牌号 */
	private String mCarNumber = null;
	/**
	 * -1 means a new record; any other value switches the screen to loading and updating that
	 * record.
	 */
	private int logid = -1;// 日志id,查看里使用到

	public BrushupActivity() {
		super(R.string.system, BaseActivity.ActionBarType.CREATE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brushup);

		bundle = getIntent().getExtras();
		if (bundle != null) {
			logid = bundle.getInt("logid", -1);
			mCarNumber = bundle.getString("carNumber", null);
			carId = bundle.getInt("carId", -1);
		}
		initView();

		// In new-record mode the defaults are set before the car list arrives. In existing-record
		// mode initData is skipped because every field comes from getBrushup. Both branches fetch
		// the car list.
		if (logid == -1) {
			initData();
			getCarNums();
		} else {
			getCarNums();
			getBrushup();
		}

		setListener();
	}

	private void initView() {
		setDiaryTitle("美容改装");
		vLoveRel = (RelativeLayout) findViewById(R.id.love_car);
		vCarNum = (TextView) findViewById(R.id.carNum);
		vDate = (RelativeLayout) findView(R.id.date);
		vDateTxt = (TextView) findView(R.id.date_txt);
		vHourTxt = (EditText) findView(R.id.hour_txt);
		vMoneyTxt = (EditText) findView(R.id.money_txt);
		vDetailExt = (EditText) findView(R.id.detail_et);
		vTitleExt = (EditText) findView(R.id.title_ext);
	}

	private void initData() {
		// 添加日志时才会进入的数据，查看里面包含数据全是网络请求获取的
		vDateTxt.setText(TimeUtils.getNowTime("yyyy-MM-dd"));// 设置日期为今天
		// Only when the extras carried no carId, the id from ConfigManager is parsed to int.
		if (carId == -1) {
			carId = Integer.parseInt(ConfigManager.getCarId());
		}
		if (mCarNumber == null) {// 区分使用车牌号
			vCarNum.setText(ConfigManager.carNumber);
		} else {
			vCarNum.setText(mCarNumber);
		}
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
		// 选择日期
		vDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts from the date currently shown, using the same yyyy-MM-dd
				// pattern that submit compares against today.
				OFDatePicker mTimePicker = new OFDatePicker(vContext,
						0, vDateTxt.getText().toString(),
						"yyyy-MM-dd");
				mTimePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String date) {
						vDateTxt.setText(date);
					}
				});

			}
		});

	}

	// 列表Dialog
	protected void createDialog() {
		ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();
		// carNumLists stays empty until getCarNums succeeds, so an early tap opens a dialog with
		// no entries.
		for (int i = 0; i < carNumLists.size(); i++) {
			ListDialogItem item = new ListDialogItem();
			item.setmItemName(carNumLists.get(i).getCarnumber());
			// The item's image-id slot carries the car id, narrowed to int; onItemClick reads it
			// back into carId.
			item.setmImgId((int) carNumLists.get(i).getCarid());
			ls.add(item);
		}
		ListDialog dialog = new ListDialog(this, ls,
				new ListDialog.OnDialogItemClickListener() {

					@Override
					public void onItemClick(ListDialogItem item) {
						vCarNum.setText(item.getmItemName());
						carId = item.getmImgId();
					}
				}, null);
		dialog.setMultipleDialogTxtCenter();
		dialog.setMultipleDialogTxtSize(18.0F);// 设置文字大小
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	protected void submit() {
		String money = vMoneyTxt.getText().toString();
		String date = vDateTxt.getText().toString();
		String memo = vDetailExt.getText().toString();
		String today = TimeUtils.getNowTime("yyyy-MM-dd");
		// Checks run in order: title, fee, date, amount limit, detail length. The first failure
		// stops the submit.
		if (TextUtils.isEmpty(vTitleExt.getText())) {
			showToast("项目不能为空！");
		} else if (TextUtils.isEmpty(money)) {
			showToast("费用不能为空！");
		} else if (!TimeUtils.compareTime(today, date, 0)) {
			showToast("您选择的日期不能超过当前日期");
		} else if (Util.isAboveMillion(BrushupActivity.this, money)) {
			// When Util.isAboveMillion returns true, the submit stops here without a toast from
			// this method.
			return;
		} else {
			// Example: a 201-character detail is rejected, while exactly 200 characters passes.
			boolean memoisBigger = memo.length() > 200 ? true : false;// 记录详细输入的内容不能超过200
			if (memoisBigger) {
				showToast("您输入的内容不能超过200个字符");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("token", ConfigManager.getUserInfo().getToken());
			params.put("cid", String.valueOf(carId));
			params.put("title", vTitleExt.getText().toString());
			params.put("date", vDateTxt.getText().toString());
			params.put("hour", vHourTxt.getText().toString());
			params.put("money", vMoneyTxt.getText().toString());
			params.put("detail", vDetailExt.getText().toString());

			// If the user picked a different car in the dialog, carId no longer equals the extra,
			// so no logid is sent. bundle.getInt returns 0 when the key is absent.
			if (logid != -1 && bundle != null
					&& carId == bundle.getInt("carId")) {
				params.put("logid", String.valueOf(logid));
			}

			// Success shows a toast and closes the screen. Errors show the message passed to
			// onError.
			DiaryManager.instance().postRespondInfo(vContext, true,
					"log/brushup", params,
					BaseRequestBean.class, new RequsetBackListener() {

						@Override
						public void onSuccess(Object object) {

							Toast.makeText(vContext, R.string.submit_success,
									Toast.LENGTH_SHORT).show();
							BrushupActivity.this.finish();
						}

						@Override
						public void onError(Throwable error, String msg) {
							Toast.makeText(vContext, msg, Toast.LENGTH_SHORT)
									.show();
						}

						// This callback finishes every activity held by ActivityStackManager and
						// then opens LoginActivity.
						@Override
						public void onDissmiss(Object object) {
							ActivityStackManager.finishAllActivity();
							Intent intent = new Intent();
							intent.setClass(vContext, LoginActivity.class);
							vContext.startActivity(intent);
						}
					});
		}
	}

	/**
	 * 获取美容改装日志
	 */
	private void getBrushup() {
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("logid", String.valueOf(logid));
		// The logid goes both into the URL path and into the parameters.
		String url = "log/brushup/" + logid;
		DiaryManager.instance().getRespondInfo(vContext, true, url, params,
				BrushupBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						BrushupBean bean = (BrushupBean) object;
						// fee and workinghours are turned into text with String.valueOf before
						// being set in their EditTexts.
						if (bean != null) {
							vCarNum.setText(bean.data.car.carnumber);
							vDateTxt.setText(bean.data.bdate);
							vMoneyTxt.setText(String.valueOf(bean.data.fee));
							vTitleExt.setText(bean.data.title);
							vHourTxt.setText(String
									.valueOf(bean.data.workinghours));
							vDetailExt.setText(bean.data.content);
						}
					}

					@Override
					public void onError(Throwable error, String msg) {
						showToast(msg);
					}

					@Override
					public void onDissmiss(Object object) {
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(vContext, LoginActivity.class);
						vContext.startActivity(intent);
					}
				});
	}

	/**
	 * 获取车牌号码数据
	 */
	public void getCarNums() {
		// The parameter list is empty. On success the whole list is replaced, so createDialog
		// always reads the most recent result.
		List<String> params = new ArrayList<String>();
		DiaryManager.instance().getCars(vContext, params,
				new ContentListener<ResultInfo<UserCars>>() {

					@Override
					public void onSuccess(
							ResultInfo<UserCars> result) {
						carNumLists = result.getListInfo();
					}

					@Override
					public void onError(Throwable error, String msg) {
						UIUtil.showShortMessage(msg);

					}
				});
	}

}
