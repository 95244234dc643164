/*
 * Screen for creating or editing one car maintenance diary entry. The intent extras choose the
 * mode: with no logid it starts a new entry, prefilled from ConfigManager and today's date; with a
 * logid it loads that record from "log/maintenance/<logid>" into the fields. In both modes
 * getCarNums fills carNumLists in the background, and the car picker built from that list sets
 * carId. submit checks the inputs and posts them to "log/maintenance". On success the screen
 * closes; the listener's onDissmiss callback instead clears the activity stack and opens
 * LoginActivity.
 */
package com.ixvotec.carbrother.activity.diary;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.ListDialogItem;
import com.ixvotec.carbrother.bean.MaintenanceBean;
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

public class MaintenRepairActivity extends BaseActivity {

    private RelativeLayout vLoveRel;
    private TextView vCarNum;
    private RelativeLayout vCurMile;
    private EditText vCurMileTxt;
    private RelativeLayout vSubject;
    private EditText vSubjectTxt;
    private RelativeLayout vDate;
    private TextView vDateTxt;
    private RelativeLayout vWorktime;
    private TextView vWorktimeTxt;
    private RelativeLayout vMoney;
    private TextView vMoneyTxt;

    private RelativeLayout vMileAdd;
    private TextView vMileAddTxt;
    private RelativeLayout vTimeAdd;
    private TextView vTimeAddTxt;

    private EditText vDetailEt;

    /**
     * The list starts empty so createDialog can run before the request returns.
     */
    private List<UserCars> carNumLists = new ArrayList<UserCars>();
    /**
     * -1 means no car chosen yet; in new-entry mode initData replaces it with ConfigManager's car
     * id, while in edit mode it keeps the value from the extras.
     */
    private int carId = -1;
    /**
     * -1 selects new-entry mode; any other value selects edit mode and becomes part of the request
     * path and the submitted params.
     */
    private int logid = -1;
    private String mCarNumber = null;
    /**
     * Kept so submit can compare the current carId with the car the entry was opened with.
     */
    private Bundle bundle = null;

    /**
     * Written by mDateSetListener and read by updateDisplay; mMonth holds the zero-based month the
     * DatePicker reports.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    public MaintenRepairActivity() {
        super(R.string.system, BaseActivity.ActionBarType.CREATE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        setDiaryTitle("维修保养");

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras fall back to -1 or null, which the rest of the class reads as "not
            // given".
            logid = bundle.getInt("logid" , -1);
            mCarNumber = bundle.getString("carNumber" , null);
            carId = bundle.getInt("carId" , -1);
        }

        initView();
        // Only new entries run initData, so an edited entry gets its car number and date from the
        // server response rather than from local defaults.
        if (logid == -1) {
            initData();
            getCarNums();
        } else {
            getCarNums();
            getMaintenance();
        }
        setListener();
    }

    private void initView() {
        vLoveRel = (RelativeLayout) findViewById(R.id.love_car);
        vCarNum = (TextView) findViewById(R.id.carNum);
        vCurMile = (RelativeLayout) findView(R.id.curMile);
        vCurMileTxt = (EditText) findView(R.id.curMile_txt);
        vSubject = (RelativeLayout) findView(R.id.subject);
        vSubjectTxt = (EditText) findView(R.id.subject_txt);
        vDate = (RelativeLayout) findView(R.id.date);
        vDateTxt = (TextView) findView(R.id.date_txt);
        vWorktime = (RelativeLayout) findView(R.id.worktime);
        vWorktimeTxt = (TextView) findView(R.id.worktime_txt);
        vMoney = (RelativeLayout) findView(R.id.money);
        vMoneyTxt = (TextView) findView(R.id.money_txt);
        vMileAdd = (RelativeLayout) findView(R.id.mile_add);
        vMileAddTxt = (TextView) findView(R.id.mile_add_txt);
        vTimeAdd = (RelativeLayout) findView(R.id.time_add);
        vTimeAddTxt = (TextView) findView(R.id.time_add_txt);

        vDetailEt = (EditText) findView(R.id.detail_et);
    }

    private void initData() {
        if (carId == -1) {
            // Integer.parseInt throws NumberFormatException if the stored id is null or not a
            // decimal number.
            carId = Integer.parseInt(ConfigManager.getCarId());
        }
        if (mCarNumber != null) {
            vCarNum.setText(mCarNumber);
        } else {
            vCarNum.setText(ConfigManager.carNumber);
        }
        // Today's date in yyyy-MM-dd, the same format submit compares against, so an untouched new
        // entry passes the date check.
        vDateTxt.setText(TimeUtils.getNowTime("yyyy-MM-dd"));
    }

    private void setListener() {
        // The listener given to closedJizhang finishes the activity without sending anything; the
        // one given to submitJizhang runs submit.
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
        // The picker is built from whatever carNumLists holds at tap time, so it is empty until
        // getCarNums has returned.
        vLoveRel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
        vDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Seeding the picker with the current text makes it reopen on the last chosen
                // date, and the callback writes the result back as text.
                OFDatePicker mTimePicker = new OFDatePicker(vContext, 0, vDateTxt.getText()
                        .toString(), "yyyy-MM-dd");
                mTimePicker.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {
                        vDateTxt.setText(date);
                    }
                });
            }
        });
    }

    /**
     * 请求获得维修保养详细信息
     */
    private void getMaintenance() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        // logid is sent both as a parameter and in the request path.
        params.put("logid", String.valueOf(logid));
        DiaryManager.instance().getRespondInfo(vContext, true, "log/maintenance/" + logid,
                params, MaintenanceBean.class, new RequsetBackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        MaintenanceBean bean = (MaintenanceBean) object;
                        // A null bean leaves every field as it was.
                        if (bean != null) {
                            vCarNum.setText(bean.data.car.carnumber);
                            vCurMileTxt.setText(bean.data.mileage);
                            vSubjectTxt.setText(bean.data.title);
                            vDateTxt.setText(bean.data.mdate);
                            // String.valueOf turns these values into text; if they are numeric,
                            // passing them straight to setText would look them up as string
                            // resource ids.
                            vWorktimeTxt.setText(String.valueOf(bean.data.workinghours));
                            vMoneyTxt.setText(String.valueOf(bean.data.fee));
                            vMileAddTxt.setText(bean.data.nextmileage);
                            vTimeAddTxt.setText(String.valueOf(bean.data.nextmonth));
                            vDetailEt.setText(bean.data.content);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        showToast(msg);
                    }
                });
    }

    public void getCarNums() {
        List<String> params = new ArrayList<String>();

        DiaryManager.instance().getCars(vContext, params, new ContentListener<ResultInfo<UserCars>>() {

            @Override
            public void onSuccess(ResultInfo<UserCars> result) {
                // Replaces the list wholesale; an error leaves the earlier, possibly empty, list
                // in place.
                carNumLists = result.getListInfo();
            }

            @Override
            public void onError(Throwable error, String msg) {
                UIUtil.showShortMessage(msg);
            }
        });
    }

    public void submit() {
        String date = vDateTxt.getText().toString();
        String money = vMoneyTxt.getText().toString();
        String subject = vSubjectTxt.getText().toString();
        String memo = vDetailEt.getText().toString();
        String today = TimeUtils.getNowTime("yyyy-MM-dd");
        // Checks run in order and stop at the first failure: subject, amount, date not later than
        // today, then the amount limit in Util.isAboveMillion, which returns true to abort.
        if (TextUtils.isEmpty(subject)) { //判断是否输入项目
            showToast("请输入项目");
            return;
        } else if (TextUtils.isEmpty(money)) {//判断是否输入金额
            showToast("请输入金额");
            return;
        } else if (!TimeUtils.compareTime(today, date, 0)) { // 当选择的日期大于当前日期
            showToast("您选择的日期不能超过当前日期");
            return;
        } else if (Util.isAboveMillion(this, money)) {
            return;
        }
        // Counts characters of the detail text: 200 is accepted, 201 is refused.
        if (memo.length() > 200) {
            showToast("您输入的内容不能超过200个字符");
            return;
        }
        RequestParams params = new RequestParams();

        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("cid", String.valueOf(carId));
        params.put("title", subject);
        params.put("date", date);
        // Working hours, mileage, next mileage and next months are sent as typed, possibly empty,
        // with no checks.
        params.put("hour", vWorktimeTxt.getText().toString());
        params.put("money", money);
        params.put("detail", memo);
        params.put("miles", vCurMileTxt.getText().toString());
        params.put("rmiles", vMileAddTxt.getText().toString());
        params.put("rmonths", vTimeAddTxt.getText().toString());
        // logid is sent only when editing and the car is unchanged. Example: opened with carId 7
        // and logid 12, keeping car 7 sends logid 12, but switching to car 9 sends no logid.
        // getInt without a default returns 0 if the extra is missing.
        if (logid != -1 && bundle != null) {
            if (carId == bundle.getInt("carId")) {
                params.put("logid", String.valueOf(logid));
            }
        }
        DiaryManager.instance().postRespondInfo(vContext, true, "log/maintenance", params,
                BaseRequestBean.class, new RequsetBackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        Toast.makeText(vContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                        // Closing only on success keeps the typed values on screen when the
                        // request fails.
                        MaintenRepairActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        Toast.makeText(vContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDissmiss(Object object) {
                        // Every activity on the stack is finished before the login screen is
                        // started from vContext.
                        ActivityStackManager.finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(vContext, LoginActivity.class);
                        vContext.startActivity(intent);
                    }
                });
    }

    public void createDialog() {
        ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();
        // Each car becomes one item whose image id slot carries the car id narrowed to int; the
        // click handler reads it back from there into carId.
        for (int i = 0; i < carNumLists.size(); i++) {
            ListDialogItem item = new ListDialogItem();
            item.setmItemName(carNumLists.get(i).getCarnumber());
            item.setmImgId((int) carNumLists.get(i).getCarid());
            ls.add(item);
        }

        ListDialog dialog = new ListDialog(this, ls, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(ListDialogItem item) {
                // The label and carId change together, so the car shown is the car that submit
                // sends.
                vCarNum.setText(item.getmItemName());
                carId = item.getmImgId();
            }
        }, null);

        dialog.setMultipleDialogTxtCenter();// 使文字居中
        dialog.setMultipleDialogTxtSize(18);// 设置多文本的字体大小

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Offers four fixed subject names; choosing one replaces the subject text, which the user can
     * still edit.
     */
    public void createSubjects() {
        ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();
        ListDialogItem item = new ListDialogItem();
        item.setmItemName("维修保养");
        ls.add(item);

        ListDialogItem item1 = new ListDialogItem();
        item1.setmItemName("美容改装");
        ls.add(item1);

        ListDialogItem item2 = new ListDialogItem();
        item2.setmItemName("车辆保险");
        ls.add(item2);

        ListDialogItem item3 = new ListDialogItem();
        item3.setmItemName("车辆年检");
        ls.add(item3);

        ListDialog dialog = new ListDialog(this, ls, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(ListDialogItem item) {
                vSubjectTxt.setText(item.getmItemName());
            }
        }, null);

        dialog.setMultipleDialogTxtCenter();// 使文字居中
        dialog.setMultipleDialogTxtSize(18);// 设置多文本的字体大小

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 初始化日期控件（年、月、日）
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            // The DatePicker gives months from 0 to 11, so this value is one less than the
            // calendar month.
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * 显示日期控件
     */
    private void updateDisplay() {
        // Parts are not zero-padded: month 2 and day 5 give "-3-5", unlike the yyyy-MM-dd text
        // used elsewhere on this screen.
        vDateTxt.setText(new StringBuilder().append(mYear).append("-")
                .// 得到月，因为从0开始的，所以要加1
                        append(mMonth + 1).append("-")
                .append(mDay));
    }

}
