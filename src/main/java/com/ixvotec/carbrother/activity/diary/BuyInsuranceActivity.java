/*
 * Records or edits one insurance-purchase diary entry: the car, purchase date, insurer, chosen
 * insurance items, amount and note, and posts them to the "log/insurance" endpoint. onCreate reads
 * the intent extras. A logid of -1 means a new entry, which gets today's date and the configured
 * car; otherwise the stored record is loaded into the form. The car list, company list and item
 * list arrive through asynchronous DiaryManager calls. Their callbacks fill fields (carNumLists,
 * insurancesBean, itemBean, mIcid, insuranceItems), and the pickers and submit() later read those
 * fields. Every server call sends the token, and an onDissmiss callback clears the activity stack
 * and opens the login screen.
 */
package com.ixvotec.carbrother.activity.diary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.InsuranceBean;
import com.ixvotec.carbrother.bean.InsuranceItemBean;
import com.ixvotec.carbrother.bean.InsurancesBean;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BuyInsuranceActivity extends BaseActivity {
    private TextView vCarNum;
    private RelativeLayout vLoveRel;
    private RelativeLayout vDate;
    private TextView vDateTxt;
    private RelativeLayout vCompany;
    private TextView vCompanyTxt;
    private RelativeLayout vItems;
    private TextView vItemsTxt;
    private RelativeLayout vMoney;
    private TextView vMoneyTxt;
    private EditText vDetailEt;
    /** 车牌信息 */
    private List<UserCars> carNumLists = new ArrayList<>();
    /** carids */
    private int carId = -1;
    /**
     * Row last picked in the company dialog, used only to map that row back to an entry in
     * insurancesBean.data.
     */
    private int insuranceIndex = 0;
    /** 上报过来的关键信息 */
    private int logid = -1;
    /**
     * Comma-terminated list of the chosen item ids, such as "3,7," for two items. Both
     * getInsurance() and the confirm button rebuild it, and submit() refuses to send while it is
     * null or empty.
     */
    private String insuranceItems = null;
    /**
     * Kept after onCreate so submit() can compare the current carId with the car the entry was
     * opened with.
     */
    private Bundle bundle;
    /**
     * Company list from getInsurances(). It is null until that request succeeds, so the company
     * dialog shows no rows before then.
     */
    private InsurancesBean insurancesBean;
    /** 保险公司id */
    private int mIcid;
    /** 车牌信息 */
    private String mCarNumber = null;

    /** 险种bean */
    private InsuranceItemBean itemBean;
    /** 选择日期控件的回调 */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    /** 选择的日期 */
    private int mYear;
    private int mMonth;

    private int mDay;

    /**
     * Hands the title resource and the CREATE action-bar type to BaseActivity, which supplies the
     * close and submit hooks used in setListener().
     */
    public BuyInsuranceActivity() {
        super(R.string.system, ActionBarType.CREATE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_insurance);
        // Without extras, logid and carId keep their -1 defaults and mCarNumber stays null, so the
        // screen acts as a new entry.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            logid = bundle.getInt("logid", -1);
            mCarNumber = bundle.getString("carNumber", null);
            carId = bundle.getInt("carId", -1);
        }
        // Views are looked up before any request starts, because every success callback writes
        // straight into them.
        initView();
        // Only the new-entry branch fills the date and the car defaults. Both branches fetch the
        // car list and the company list that the pickers read; the edit branch fills the form
        // from the stored record.
        if (logid == -1) {
            initData();
            getCarNums();
            getInsurances();
        } else {
            getCarNums();
            getInsurances();
            getInsurance();
        }
        setListener();
    }

    private void initView() {

        setDiaryTitle("购买保险");
        vLoveRel = (RelativeLayout) findViewById(R.id.love_car);
        vCarNum = (TextView) findViewById(R.id.carNum);
        vDate = (RelativeLayout) findView(R.id.date);
        vDateTxt = (TextView) findView(R.id.date_txt);
        vCompany = (RelativeLayout) findView(R.id.company);
        vCompanyTxt = (TextView) findView(R.id.company_txt);
        vItems = (RelativeLayout) findView(R.id.items);
        vItemsTxt = (TextView) findView(R.id.items_txt);
        vMoney = (RelativeLayout) findView(R.id.money);
        vMoneyTxt = (TextView) findView(R.id.money_txt);
        vDetailEt = (EditText) findView(R.id.detail_et);

    }

    /**
     * Fills only what a new entry needs. An id passed in the intent wins over the configured car,
     * and parseInt throws if the stored car id is not numeric.
     */
    private void initData() {
        vDateTxt.setText(TimeUtils.getNowTime("yyyy-MM-dd"));
        if (carId == -1) {
            carId = Integer.parseInt(ConfigManager.getCarId());
        }
        if (mCarNumber == null) {
            vCarNum.setText(ConfigManager.carNumber);
        } else {
            vCarNum.setText(mCarNumber);
        }

    }


    /**
     * Wires the action-bar close and submit hooks and the four form rows. The company and item
     * rows depend on data from earlier requests.
     */
    private void setListener() {
        closedJizhang(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitJizhang(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        vLoveRel.setOnClickListener(new OnClickListener() {// 选择车牌号

            @Override
            public void onClick(View v) {
                createDialog();

            }
        });
        vDate.setOnClickListener(new OnClickListener() {// 选择日期

            @Override
            public void onClick(View v) {
                // The picker starts from whatever the date text holds, always in yyyy-MM-dd, so an
                // edited entry opens on its stored date.
                OFDatePicker mTimePicker = new OFDatePicker(vContext, 0,
                        vDateTxt.getText().toString(), "yyyy-MM-dd");
                mTimePicker.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String str) {
                        vDateTxt.setText(str);
                    }
                });
            }
        });

        vCompany.setOnClickListener(new OnClickListener() {// 购买公司

            @Override
            public void onClick(View v) {
                createInsuranceDialog();
            }
        });

        // Products are fetched again on every tap using the current mIcid, so picking another
        // company changes the offered items.
        vItems.setOnClickListener(new OnClickListener() {// 保险险种
            @Override
            public void onClick(View v) {
                getInsuranceProducts();

            }
        });
    }

    /**
     * 弹出对话框，选择爱车
     */
    private void createDialog() {
        // Builds one row per car from carNumLists, which stays empty until getCarNums() returns.
        ArrayList<ListDialogItem> ls = new ArrayList<>();

        for (int i = 0; i < carNumLists.size(); i++) {

            ListDialogItem item = new ListDialogItem();
            item.setmItemName(carNumLists.get(i).getCarnumber());
            // The car id rides in the item's image-id slot and is narrowed to int, so the click
            // handler can read it back without a second lookup.
            item.setmImgId((int) carNumLists.get(i).getCarid());
            ls.add(item);
        }

        ListDialog dialog = new ListDialog(this, ls, new ListDialog.OnDialogItemClickListener() {

            @Override
            public void onItemClick(ListDialogItem item) {
                vCarNum.setText(item.getmItemName());
                // From here on, submit() sends this car. In edit mode a car other than the
                // original also drops the logid.
                carId = item.getmImgId();

            }
        }, null);
        dialog.setMultipleDialogTxtCenter();
        dialog.setMultipleDialogTxtSize(18);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Loads the saved entry named by logid and copies its car, date, company, fee, note and item
     * list into the form. It also sets mIcid, so the item picker and submit() use the stored
     * company.
     */
    private void getInsurance() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());

        params.put("logid", String.valueOf(logid));
        DiaryManager
                .instance()
                .getRespondInfo(vContext, true, "log/insurance/" + logid,
                        params, InsuranceBean.class, new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        InsuranceBean bean = (InsuranceBean) object;
                        if (bean != null) {
                            vCarNum.setText(bean.data.car.carnumber);
                            vDateTxt.setText(bean.data.ibdate);
                            vCompanyTxt.setText(bean.data.ic.name);
                            vMoneyTxt.setText(String.valueOf(bean.data.fee));
                            vDetailEt.setText(bean.data.content);
                            mIcid = bean.data.ic.icid;
                            // The id string is reset before the loop, but the item text is
                            // appended onto whatever vItemsTxt already shows.
                            insuranceItems = "";
                            if (bean.data.ips != null) {

                                for (InsuranceBean.Ip ip : bean.data.ips) {
                                    vItemsTxt.append(ip.name);
                                    vItemsTxt.append(",");
                                    // Each item adds "id," to the string, so two items with ids 3
                                    // and 7 give "3,7,", the same shape the confirm button builds.
                                    insuranceItems = insuranceItems
                                            + ip.id + ",";
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        showToast(msg);

                    }

                    // The server treats the session as ended: all activities are closed and the
                    // login screen is started.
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
     * 提交数据
     */
    private void submit() {
        // Checks run in a fixed order and only the first failure gets a toast: items, then amount,
        // then the date against today, then the amount limit, then the 200-character note limit.
        String date = vDateTxt.getText().toString();
        String money = vMoneyTxt.getText().toString();
        String memo = vDetailEt.getText().toString();
        String today = TimeUtils.getNowTime("yyyy-MM-dd");
        if (TextUtils.isEmpty(insuranceItems)) {
            showToast("请选择保险项目！");
        } else if (TextUtils.isEmpty(money)) {
            showToast("金额不能为空！");
        } else if (!TimeUtils.compareTime(today, date, 0)) {
            showToast("您选择的日期不能超过当前日期");
        } else if (Util.isAboveMillion(this, money)) {

        } else if (memo.length() > 200) {
            showToast("您输入的内容不能超过200个字符");
        } else {
            RequestParams params = new RequestParams();
            params.put("token", ConfigManager.getUserInfo().getToken());
            params.put("cid", String.valueOf(carId));
            params.put("date", date);
            params.put("company", String.valueOf(mIcid));
            params.put("items", insuranceItems);
            params.put("money", money);
            params.put("detail", memo);
            // logid is sent only when the entry was opened for editing and the car is unchanged. A
            // different car posts without it.
            if (logid != -1 && bundle != null) {
                if (carId == bundle.getInt("carId")) {
                    params.put("logid", String.valueOf(logid));
                }
            }
            // The request shows progress (the true flag). On success the screen closes, and errors
            // are only toasted, leaving the form as it was.
            DiaryManager.instance().postRespondInfo(vContext, true,
                    "log/insurance", params, BaseRequestBean.class,
                    new RequsetBackListener() {
                        @Override
                        public void onSuccess(Object object) {
                            Toast.makeText(vContext, R.string.submit_success,
                                    Toast.LENGTH_SHORT).show();
                            BuyInsuranceActivity.this.finish();
                        }

                        @Override
                        public void onError(Throwable error, String msg) {
                            Toast.makeText(vContext, msg, Toast.LENGTH_SHORT)
                                    .show();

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


    /**
     * 获取账户名下的车牌号
     */
    public void getCarNums() {
        // Sends an empty parameter list and lets DiaryManager.getCars build the request. The
        // result replaces carNumLists wholesale.
        List<String> params = new ArrayList<>();
        DiaryManager.instance().getCars(vContext, params,
                new ContentListener<ResultInfo<UserCars>>() {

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

    private void getInsurances() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        DiaryManager.instance().getRespondInfo(vContext, true,
                "public/insurances", params, InsurancesBean.class,
                new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // The company list is also needed in edit mode, so the company dialog can
                        // map a row to its icid.
                        insurancesBean = (InsurancesBean) object;
                        // For a new entry the first company becomes the default; an edited entry
                        // keeps its own. The list is assumed non-empty.
                        if (logid == -1) {
                            mIcid = insurancesBean.data.get(0).icid;
                            vCompanyTxt.setText(insurancesBean.data.get(0).name);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {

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
     * Asks for the products of company mIcid. A non-empty result opens the multi-choice dialog,
     * and an empty or null result shows nothing.
     */
    private void getInsuranceProducts() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("icid", String.valueOf(mIcid));
        DiaryManager.instance().getRespondInfo(vContext, true,
                "public/insurance" + File.separator + mIcid + "/products", params,
                InsuranceItemBean.class, new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        itemBean = (InsuranceItemBean) object;
                        if (itemBean != null && itemBean.data != null && itemBean.data.size() > 0) {
                            // Every box starts unchecked, so earlier picks are not pre-ticked and
                            // must be chosen again.
                            boolean[] checkedItems = new boolean[itemBean.data.size()];
                            String[] items = new String[itemBean.data.size()];

                            for (int i = 0; itemBean != null
                                    && itemBean.data != null
                                    && i < itemBean.data.size(); i++) {
                                items[i] = itemBean.data.get(i).name;
                            }
                            createMultiItemDialog(items, checkedItems);
                        }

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

    /**
     * Rows follow insurancesBean.data in order, which lets a row's position serve as the index
     * into that list.
     */
    private void createInsuranceDialog() {
        ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();

        for (int i = 0; insurancesBean != null && insurancesBean.data != null
                && i < insurancesBean.data.size(); i++) {
            ListDialogItem item = new ListDialogItem();
            item.setmItemName(insurancesBean.data.get(i).name);
            ls.add(item);
        }

        ListDialog dialog = new ListDialog(this, ls,
                new ListDialog.OnDialogItemClickListener() {

                    @Override
                    public void onItemClick(ListDialogItem item) {
                        // Position in ls equals position in insurancesBean.data. A negative result
                        // leaves mIcid unchanged while the text still updates.
                        insuranceIndex = ls.indexOf(item);
                        if (insuranceIndex >= 0) {
                            mIcid = insurancesBean.data.get(insuranceIndex).icid;
                        }
                        vCompanyTxt.setText(item.getmItemName());

                    }
                }, null);
        dialog.setMultipleDialogTxtCenter();
        dialog.setMultipleDialogTxtSize(18);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 险种多选框
     *
     * @param items
     * @param checkedItems
     */
    private void createMultiItemDialog(final String[] items,
                                       final boolean[] checkedItems) {
        // The dialog cannot be dismissed by back or an outside tap. When boxes are toggled,
        // AlertDialog writes the state into checkedItems, and the confirm button reads that array.
        new AlertDialog.Builder(vContext).setCancelable(false)
                .setTitle("选择保险项目")
                .setMultiChoiceItems(items, checkedItems,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which, boolean isChecked) {

                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int index) {
                        // The text and the id string are rebuilt from scratch, so confirming
                        // replaces any earlier choice, including one loaded from the server.
                        vItemsTxt.setText("");
                        insuranceItems = "";
                        for (int i = 0; i < checkedItems.length; i++) {
                            if (checkedItems[i]) {
                                vItemsTxt.append(items[i]);
                                vItemsTxt.append(",");
                                // Index i lines up with itemBean.data because items[] was filled
                                // in the same order from the same response.
                                insuranceItems = insuranceItems + itemBean.data.get(i).ipid + ",";
                            }
                        }
                        dialoginterface.dismiss();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }

    /**
     * The month gets +1 because DatePicker months start at 0, and there is no zero padding, so
     * month index 2 and day 5 show as "...-3-5".
     */
    private void updateDisplay() {
        vDateTxt.setText(new StringBuilder().append(mYear).append("-")
                .append(mMonth + 1).append("-").append(mDay));
    }

}
