/*
 * Records a refuelling entry for one of the user's cars, either as a new entry or as an edit of an
 * existing one. onCreate reads the intent extras and binds the views. A new entry gets the current
 * time, the application's current city, the car from the extras or ConfigManager, and values
 * copied from that car's latest refuel; an edit loads its stored entry by logid. Both paths also
 * fetch the user's car list for the car picker. The fields vOil, carId and mCity are shared state:
 * loaders, dialogs and the city picker write them, and submit posts them to "log/refuel".
 */
package com.ixvotec.carbrother.activity.diary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.LastRefuelBean;
import com.ixvotec.carbrother.bean.ListDialogItem;
import com.ixvotec.carbrother.bean.RefuelBean;
import com.ixvotec.carbrother.bean.ResultInfo;
import com.ixvotec.carbrother.bean.UserCars;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.listcity.CityListActivity;
import com.ixvotec.carbrother.listcity.SortModel;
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

public class AddOilActivity extends BaseActivity {
    private RelativeLayout vLoveRel;

    private RelativeLayout vTime;
    private RelativeLayout vMoney;
    private RelativeLayout vCity;
    private RelativeLayout vOilType;

    private TextView vCarNum;
    private TextView vCategory;
    private TextView vCityTxt;

    /**
     * Oil type as a 1-based position, matching both R.array.oiltype (read at vOil - 1) and the
     * createCategory list (stored as position + 1); it stays 0 until a load or the dialog sets it,
     * and is posted as "oil".
     */
    private int vOil;
    private EditText vMoneyEdit;
    private EditText vMileageEt;

    private TextView vPrice;
    private TextView vTimeTxt;

    private CheckBox vFull;
    private CheckBox vLow;

    /**
     * Kept as a field because createCategory's click listener looks the chosen item up in this
     * list to derive vOil.
     */
    private ArrayList<ListDialogItem> ls;

    /**
     * Tags the city picker launch; onActivityResult ignores results carrying any other request
     * code.
     */
    private final int REQUEST_CODE = 1000;

    private List<UserCars> carNumLists = new ArrayList<UserCars>();
    /**
     * Starts as an empty model so submit can read its code even when no city was ever set; a null
     * code is posted as an empty string.
     */
    private SortModel mCity = new SortModel();

    /**
     * Retained so submit can compare the current carId against the car the screen was opened with.
     */
    private Bundle bundle;
    /**
     * -1 means a new entry; any other value means an existing entry is being edited and is loaded
     * by getRefuel.
     */
    private int logid = -1;

    private String mCarNumber = null;
    /**
     * -1 means no car was passed in; for a new entry initData then falls back to ConfigManager.
     */
    private int carId = -1;

    public AddOilActivity() {
        super(R.string.system, ActionBarType.CREATE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_oil);
        setDiaryTitle("加油");
        bundle = getIntent().getExtras();
        if (bundle != null) {
            logid = bundle.getInt("logid", -1);
            mCarNumber = bundle.getString("carNumber", null);
            carId = bundle.getInt("carId", -1);

        }
        initView();
        // In edit mode initData is skipped, so the time, car number and city come only from
        // getRefuel's response, and carId stays whatever the extras gave (or -1).
        if (logid == -1) {
            initData();
            getCarNums();
        } else {
            getCarNums();
            getRefuel();
        }
        setListener();
    }

    /**
     * Must run before initData or any request, since their callbacks write straight into these
     * view fields.
     */
    private void initView() {
        vLoveRel = (RelativeLayout) findViewById(R.id.love_car);
        vCity = (RelativeLayout) findView(R.id.city);
        vCityTxt = (TextView) findView(R.id.city_edit);

        vCarNum = (TextView) findViewById(R.id.carNum);
        vCategory = (TextView) findView(R.id.catogery);

        vMoney = (RelativeLayout) findViewById(R.id.money);
        vTime = (RelativeLayout) findViewById(R.id.time);
        vOilType = (RelativeLayout) findView(R.id.type);
        vMileageEt = (EditText) findView(R.id.mileage_et);

        vPrice = (TextView) findView(R.id.price);

        vTimeTxt = (TextView) findViewById(R.id.time_txt);
        vMoneyEdit = (EditText) findViewById(R.id.money_et);

        vFull = (CheckBox) findView(R.id.full);
        vLow = (CheckBox) findView(R.id.low);
    }

    private void initData() {

        // Same pattern as the picker value and the stored dates, so the submitted "date" always
        // has the seconds field.
        vTimeTxt.setText(TimeUtils.getNowTime("yyyy-MM-dd HH:mm:ss"));
        if (CarBrotherApplication.CurrentCity != null) {
            mCity.setCode(CarBrotherApplication.CurrentCity.code);
            mCity.setName(CarBrotherApplication.CurrentCity.plname);
            vCityTxt.setText(mCity.getName());
        }

        if (carId == -1) {
            // Integer.parseInt throws NumberFormatException if the configured id is not a plain
            // integer string.
            carId = Integer.parseInt(ConfigManager.getCarId());
        }
        if (mCarNumber != null) {
            vCarNum.setText(mCarNumber);
        } else {
            vCarNum.setText(ConfigManager.carNumber);
        }
        // Runs last because its URL is built from carId, which is only final after the fallback
        // above.
        getLastRefuel();
    }

    /**
     * Loads the entry named by logid and fills every field, including car number, date and
     * mileage; it does not change carId.
     */
    private void getRefuel() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("logid", String.valueOf(logid));

        DiaryManager.instance().getRespondInfo(vContext, true, "log/refuel/" + logid, params,
                RefuelBean.class, new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        RefuelBean bean = (RefuelBean) object;

                        if (bean != null) {
                            vCarNum.setText(bean.data.car.carnumber);

                            String[] array = getResources().getStringArray(R.array.oiltype);
                            vOil = bean.data.oiltype;
                            // oiltype is 1-based, so a value of 1 reads array[0]; a value of 0 or
                            // one past the array's length throws ArrayIndexOutOfBoundsException.
                            vCategory.setText(array[bean.data.oiltype - 1]);

                            vMoneyEdit.setText(bean.data.fee);
                            vTimeTxt.setText(bean.data.rdate);
                            vMileageEt.setText(bean.data.mileage);
                            vPrice.setText(bean.data.oilprice);
                            // The flags arrive as ints; any nonzero value checks the box.
                            vFull.setChecked(bean.data.isrefuelfull != 0 ? true : false);
                            vLow.setChecked(bean.data.islighton != 0 ? true : false);

                            mCity.setCode(bean.data.citycode);
                            mCity.setName(bean.data.cityname);
                            vCityTxt.setText(bean.data.cityname);
                        }

                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onDissmiss(Object object) {
                        // Clears the whole activity stack before opening the login screen, so back
                        // does not return here; the same handling repeats in each request below.
                        ActivityStackManager.finishAllActivity();
                        Intent intent = new Intent();
                        intent.setClass(vContext, LoginActivity.class);
                        vContext.startActivity(intent);
                    }
                });
    }

    /**
     * Prefills a new entry from the latest refuel of carId, fetched from
     * "log/refuel/{carId}/latest". It copies oil type, fee, price, flags and city, but not the
     * date or mileage, so the time stays "now" and the mileage stays empty.
     */
    private void getLastRefuel() {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("carid", String.valueOf(carId));
        String url = "log/refuel/" + String.valueOf(carId) + "/latest";

        DiaryManager.instance().getRespondInfo(vContext, true, url, params, LastRefuelBean.class,
                new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        LastRefuelBean bean = (LastRefuelBean) object;

                        if (bean != null) {

                            String[] array = getResources().getStringArray(R.array.oiltype);
                            vOil = bean.data.oiltype;
                            // Same 1-based lookup as in getRefuel, with the same bounds on
                            // oiltype.
                            vCategory.setText(array[bean.data.oiltype - 1]);

                            vMoneyEdit.setText(bean.data.fee);
                            vPrice.setText(bean.data.oilprice);
                            vFull.setChecked(bean.data.isrefuelfull != 0 ? true : false);
                            vLow.setChecked(bean.data.islighton != 0 ? true : false);

                            mCity.setCode(bean.data.citycode);
                            mCity.setName(bean.data.cityname);
                            vCityTxt.setText(bean.data.cityname);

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
     * Replaces carNumLists wholesale with the user's cars; until this returns, createDialog shows
     * an empty list.
     */
    public void getCarNums() {
        List<String> params = new ArrayList<String>();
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

    private void setListener() {
        closedJizhang(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing leaves without posting anything.
                finish();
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
                // The picker is seeded with the time currently shown, so it opens at the loaded or
                // default value.
                OFDatePicker mTimePicker = new OFDatePicker(vContext, 3, vTimeTxt.getText()
                        .toString(),
                        "yyyy-MM-dd HH:mm:ss");
                mTimePicker.showDate(new OFDatePicker.DateCallBack() {

                    @Override
                    public void onDateSet(String date) {
                        vTimeTxt.setText(date);
                        // The appended ":00" supplies the seconds field, so the text keeps the
                        // "yyyy-MM-dd HH:mm:ss" shape used elsewhere.
                        vTimeTxt.append(":00");
                    }
                });
            }
        });

        vOilType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createCategory();
            }
        });

        vCity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(vContext, CityListActivity.class);
                intent.putExtra("rs", true);
                // The chosen city comes back through onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        submitJizhang(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();

            }

        });
    }

    /**
     * Rebuilds the five fixed choices on every click. The chosen position + 1 is stored in vOil,
     * and the loaders read R.array.oiltype at vOil - 1, so this order and that array must agree;
     * picking the third item, "89#(90#)", gives vOil = 3.
     */
    public void createCategory() {
        ls = new ArrayList<ListDialogItem>();
        ListDialogItem item = new ListDialogItem();
        item.setmItemName("92#(93#)");
        ls.add(item);
        ListDialogItem item1 = new ListDialogItem();
        item1.setmItemName("95#(97#)");
        ls.add(item1);
        ListDialogItem item2 = new ListDialogItem();
        item2.setmItemName("89#(90#)");
        ls.add(item2);
        ListDialogItem item3 = new ListDialogItem();
        item3.setmItemName("0#(柴油)");
        ls.add(item3);
        ListDialogItem item4 = new ListDialogItem();
        item4.setmItemName("天然气");
        ls.add(item4);
        ListDialog dialog = new ListDialog(this, ls, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onItemClick(ListDialogItem item) {
                // indexOf finds the item in ls; an item not found would give -1 and so vOil = 0.
                vOil = ls.indexOf(item) + 1;
                vCategory.setText(item.getmItemName());
            }
        }, null);

        dialog.setMultipleDialogTxtCenter();
        dialog.setMultipleDialogTxtSize(18);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Checks run in order: date first, then an empty amount, then Util.isAboveMillion. Only when
     * all three pass is the form posted; each failing case returns without sending a request.
     */
    public void submit() {
        String date = vTimeTxt.getText().toString();
        String money = vMoneyEdit.getText().toString();
        String today = TimeUtils.getNowTime("yyyy-MM-dd");
        // Per its message, this rejects a chosen date later than today; today is taken as a date
        // only, while the field carries a full time.
        if (!TimeUtils.compareTime(today, date, 0)) {
            showToast("您选择的日期不能超过当前日期");
        } else if (TextUtils.isEmpty(money)) {
            showToast("请输入金额");
        } else if (!Util.isAboveMillion(this, money)) {
            RequestParams params = new RequestParams();
            params.put("token", ConfigManager.getUserInfo().getToken());
            params.put("cid", String.valueOf(carId));

            // Mileage and price are posted as typed, even when empty, since only the amount is
            // checked.
            params.put("date", vTimeTxt.getText().toString());
            params.put("money", vMoneyEdit.getText().toString());
            params.put("miles", vMileageEt.getText().toString());
            params.put("oil", String.valueOf(vOil));

            Log.d("addoil", "full : " + vFull.isChecked());
            params.put("full", String.valueOf(vFull.isChecked() ? 1 : 0));
            params.put("low", String.valueOf(vLow.isChecked() ? 1 : 0));
            // A city that was never set is posted as an empty citycode rather than failing.
            params.put("citycode", String.valueOf(mCity.getCode() == null ? "" : mCity.getCode()));
            params.put("price", vPrice.getText().toString());
            // logid is sent only when editing and the car is still the one from the extras.
            // Example: opened with logid 5 and carId 12, then switched to car 7 in createDialog,
            // so no logid is posted. getInt returns 0 when "carId" was absent.
            if (logid != -1 && bundle != null && carId == bundle.getInt("carId")) {
                params.put("logid", String.valueOf(logid));
            }

            DiaryManager.instance().postRespondInfo(vContext, true, "log/refuel", params, BaseRequestBean.class,
                    new RequsetBackListener() {
                        @Override
                        public void onSuccess(Object object) {
                            Toast.makeText(vContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                            // Leaving only on success keeps the typed values on screen after an
                            // error so the user can retry.
                            AddOilActivity.this.finish();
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

    /**
     * Builds the car picker from carNumLists. Each car's id is carried in the item's image-id
     * slot, narrowed to int, and read back on selection to set carId.
     */
    public void createDialog() {
        ArrayList<ListDialogItem> ls = new ArrayList<ListDialogItem>();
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
                // Changing the car here can stop submit from sending logid, because of the carId
                // check there.
                carId = item.getmImgId();
            }
        }, null);

        dialog.setMultipleDialogTxtCenter();
        dialog.setMultipleDialogTxtSize(18);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result code 10001 with REQUEST_CODE replaces mCity; any other result, such as
        // backing out of the picker, keeps the previous city.
        if (requestCode == REQUEST_CODE && resultCode == 10001) {
            mCity = (SortModel) intent.getSerializableExtra("city");
            vCityTxt.setText(mCity.getName());
        }
        // Called after the city is handled, so base class handling sees the same result.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
