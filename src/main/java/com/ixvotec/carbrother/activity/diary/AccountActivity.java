/*
 * Lets the user create or edit one expense entry for a car (car, category, date, amount and memo)
 * and posts it to the log/charge endpoint. onCreate reads optional logid, carNumber and carId
 * extras: logid -1 means a new entry seeded with today's date and the current car from
 * ConfigManager, and any other value loads the saved entry from log/charge/<logid>. Both paths
 * fetch the user's cars into carNumLists for the car picker. The fields carId and type are the
 * shared state: the pickers and the loaded record write them, and submit reads them into the
 * request. Each request's onDissmiss callback clears the activity stack and opens LoginActivity.
 */
package com.ixvotec.carbrother.activity.diary;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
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
import com.ixvotec.carbrother.activity.comm.WebViewActivity;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.AccountBean;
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
import com.ixvotec.carbrother.utils.Util;
import com.ixvotec.carbrother.widget.ListDialog;
import com.carbrotherlib.widget.OFDatePicker;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {

    private RelativeLayout vLoveRel, vType, vTime, vNote;
    private TextView vCarNum, vCategory, vTimeTxt;
    private EditText vMoneyEdit, vIntroductEdit;
    /**
     * Starts empty and is replaced by the getCarNums result, so a car picker opened before that
     * reply arrives lists no cars.
     */
    private List<UserCars> carNumLists = new ArrayList<UserCars>();
    private Context mContext;
    private Bundle bundle;
    /**
     * -1 marks a new entry. Any other value is the id of the record being edited, and submit sends
     * it back as logid only while the car is unchanged.
     */
    private int logid = -1;
    private String mCarNumber = null;
    /**
     * Sent as cid. It is -1 until it is set from the extra, the ConfigManager fallback, the car
     * picker or the loaded record's car list choice.
     */
    private int carId = -1;
    /**
     * Category code sent as type. It runs 1 to 5 in the order of the createCategory list and of
     * the chargetype array, and defaults to 1 when the user never picks one.
     */
    private int type = 1;
    private int mYear;
    private int mMonth;
    private int mDay;

    public AccountActivity() {
        super(R.string.system, BaseActivity.ActionBarType.CREATE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        mContext = this;
        // Kept as a field because submit compares the current carId against the original carId
        // extra.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            logid = bundle.getInt("logid", -1);
            mCarNumber = bundle.getString("carNumber", null);
            carId = bundle.getInt("carId", -1);
        }
        initView();
        // New entry: fill today's date and the default car, then fetch the user's cars for the
        // picker. Editing: the user's cars are fetched for the picker too, and the fields come
        // from the loaded record.
        if (logid == -1) {
            initData();
            getCarNums();
        } else {
            getCarNums();
            getAccount();
        }
        setListener();
    }

    private void initView() {
        vLoveRel = (RelativeLayout) findViewById(R.id.love_car);
        vCarNum = (TextView) findViewById(R.id.carNum);
        vType = (RelativeLayout) findViewById(R.id.type);
        vCategory = (TextView) findViewById(R.id.catogery);
        vTime = (RelativeLayout) findViewById(R.id.time);
        vNote = (RelativeLayout) findView(R.id.note);
        vTimeTxt = (TextView) findViewById(R.id.time_txt);
        vMoneyEdit = (EditText) findViewById(R.id.money_edit);
        vIntroductEdit = (EditText) findViewById(R.id.introduct_edit);
    }

    private void initData() {
        vTimeTxt.setText(TimeUtils.getNowTime("yyyy-MM-dd"));

        // With no carId extra, the current car id stored in ConfigManager is parsed as an int, so
        // that stored value must be numeric text or parseInt throws.
        if (carId == -1) {
            carId = Integer.parseInt(ConfigManager.getCarId());
        }
        // The carNumber extra wins over the globally selected car number for the label.
        if (mCarNumber != null) {
            vCarNum.setText(mCarNumber);
        } else {
            vCarNum.setText(ConfigManager.carNumber);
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

        vType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCategory();
            }
        });

        vTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is seeded with the displayed date in the same yyyy-MM-dd pattern that
                // submit later sends and validates against today.
                OFDatePicker mTimePicker = new OFDatePicker(vContext, 0, vTimeTxt.getText().toString(), "yyyy-MM-dd");
                mTimePicker.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {
                        vTimeTxt.setText(date);
                    }
                });
            }
        });

        vNote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The note row is visible only for the fifth category, and it always requests
                // precaution notice 2 regardless of the chosen category.
                getNoticeFromNet(2);
            }
        });

    }

    /**
     * 获取已记账
     */
    private void getAccount() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("logid", String.valueOf(logid));
        DiaryManager.instance().getRespondInfo(vContext, true, "log/charge/" + logid, params, AccountBean.class,
                new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        AccountBean bean = (AccountBean) object;
                        if (bean != null) {
                            vCarNum.setText(bean.data.car.carnumber);
                            String[] array = getResources().getStringArray(R.array.chargetype);
                            // chargetype is 1-based, so chargetype 3 shows array index 2. It must
                            // lie between 1 and the array length or the lookup throws.
                            vCategory.setText(array[bean.data.chargetype - 1]);
                            // keep the submitted category in line with the loaded one
                            type = bean.data.chargetype;
                            vTimeTxt.setText(bean.data.cdate);
                            vMoneyEdit.setText(bean.data.fee);
                            vIntroductEdit.setText(bean.data.memo);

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

    public void getCarNums() {
        List<String> params = new ArrayList<String>();

        // No query values are passed. The reply replaces the whole list rather than appending to
        // it.
        DiaryManager.instance().getCars(vContext, params, new ContentListener<ResultInfo<UserCars>>() {
            @Override
            public void onSuccess(ResultInfo<UserCars> result) {
                carNumLists = result.getListInfo();
            }

            @Override
            public void onError(Throwable error, String msg) {
                UIUtil.showShortMessage(msg);
            }
        });
    }

    public void createDialog() {
        ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();
        for (int i = 0; i < carNumLists.size(); i++) {
            ListDialogItem li = new ListDialogItem();
            li.setmItemName(carNumLists.get(i).getCarnumber());
            // The car id travels in the item's image-id slot so that onItemClick can read it back
            // as carId without a lookup in carNumLists.
            li.setmImgId((int) carNumLists.get(i).getCarid());
            ls.add(li);
        }
        ListDialog dialog = new ListDialog(AccountActivity.this, ls, new ListDialog.OnDialogItemClickListener() {

            @Override
            public void onItemClick(ListDialogItem item) {
                vCarNum.setText(item.getmItemName());
                carId = item.getmImgId();
            }
        }, null);
        dialog.setMultipleDialogTxtCenter();
        dialog.setMultipleDialogTxtSize(18);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void createCategory() {
        final ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();
        ListDialogItem stop = new ListDialogItem();
        stop.setmItemName("停车费");
        ls.add(stop);
        ListDialogItem wash = new ListDialogItem();
        wash.setmItemName("洗车费");
        ls.add(wash);
        ListDialogItem bridge = new ListDialogItem();
        bridge.setmItemName("路桥费");
        ls.add(bridge);
        ListDialogItem trafficfine = new ListDialogItem();
        trafficfine.setmItemName("违章罚款");
        ls.add(trafficfine);
        ListDialogItem vehicleInspection = new ListDialogItem();
        vehicleInspection.setmItemName("车辆年检");
        ls.add(vehicleInspection);

        ListDialog dialog = new ListDialog(AccountActivity.this, ls, new ListDialog.OnDialogItemClickListener() {

            @Override
            public void onItemClick(ListDialogItem item) {
                // indexOf gives the 0-based position, so picking the third entry gives type 3,
                // matching the 1-based chargetype used when loading.
                type = ls.indexOf(item) + 1;
                vCategory.setText(item.getmItemName());
                // Choosing any other category hides the note row again, so it never stays visible
                // after switching away from type 5.
                if (type == 5) {
                    vNote.setVisibility(View.VISIBLE);
                } else {
                    vNote.setVisibility(View.GONE);
                }
            }
        }, null);
        dialog.setMultipleDialogTxtCenter();
        dialog.setMultipleDialogTxtSize(18);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }

    };

    private void updateDisplay() {
        vTimeTxt.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
    }

    public void submit() {
        String date = vTimeTxt.getText().toString();
        String money = vMoneyEdit.getText().toString();
        String memo = vIntroductEdit.getText().toString();
        String today = TimeUtils.getNowTime("yyyy-MM-dd");
        // The checks run in order, and the first failing check shows its message and stops. An
        // empty amount is rejected before the date is looked at.
        if (TextUtils.isEmpty(money)) {
            this.showToast("请输入金额");
        } else if (!TimeUtils.compareTime(today, date, 0)) {
            this.showToast("您选择的日期不能超过当前日期");
        } else if (!Util.isAboveMillion(mContext, money)) {
            // Exactly 200 characters pass, and 201 are rejected.
            if (memo.length() > 200) {
                this.showToast("您输入的内容不能超过200个字符");
                return;
            } else {
                RequestParams params = new RequestParams();
                params.put("token", ConfigManager.getUserInfo().getToken());
                params.put("cid", String.valueOf(carId));
                params.put("type", String.valueOf(type));
                params.put("date", date);
                params.put("money", money);
                params.put("memo", memo);
                // logid is added only when editing and the car still equals the carId extra.
                // Opened with carId 7 and left on car 7, the request carries logid. Switched to
                // car 9, it is posted without logid. A missing carId extra reads as 0 here.
                if (logid != -1) {
                    if (bundle != null) {
                        if (carId == bundle.getInt("carId")) {
                            params.put("logid", String.valueOf(logid));
                        }
                    }
                }
                DiaryManager.instance().postRespondInfo(mContext, true, "log/charge", params, BaseRequestBean.class,
                        new RequsetBackListener() {

                            @Override
                            public void onSuccess(Object object) {
                                // On success the screen closes. On error it stays open with the
                                // typed values so the user can retry.
                                Toast.makeText(vContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                                AccountActivity.this.finish();
                            }

                            @Override
                            public void onError(Throwable error, String msg) {
                                Toast.makeText(vContext, msg, Toast.LENGTH_SHORT).show();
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
        }
    }

    public void getNoticeFromNet(int type) {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("type", String.valueOf(type));
        // On Android File.separator is "/", so type 2 gives the path public/precaution/2. The type
        // is also sent as a parameter.
        String url = "public/precaution" + File.separator + type;
        DiaryManager.instance().getRespondInfo(mContext, true, url, params, PrecautionBean.class,
                new RequsetBackListener() {

                    @Override
                    public void onSuccess(Object object) {
                        PrecautionBean bean = (PrecautionBean) object;
                        Intent intent = new Intent(vContext, WebViewActivity.class);
                        // The notice's content field is handed to WebViewActivity as its url
                        // extra.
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
                        intent.setClass(vContext, LoginActivity.class);
                        vContext.startActivity(intent);
                    }
                });
    }
}
