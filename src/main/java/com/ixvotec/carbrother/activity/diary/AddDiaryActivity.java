/*
 * Hub screen for starting a diary entry: six image buttons each open one entry screen, and a car
 * selector picks which car later entries default to. initView wires the buttons and fills a car
 * list from the /user/car request, and setListener handles the sliding menu, the close action and
 * the selector. Choosing a car writes its id and number into ConfigManager, which AccountActivity
 * falls back to when it gets no car extras.
 */
package com.ixvotec.carbrother.activity.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.adapter.AllCarsAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.base.BaseSlideMenuActivity;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jk.chexd.R;

import java.util.LinkedHashMap;

/**
 * 日志界面
 */
public class AddDiaryActivity extends BaseSlideMenuActivity implements View.OnClickListener {
    private ImageButton vJizhang, vAddOil, vRepair, vBuy, vBeautiful, vBaoXian;
    private LinearLayout vLin;
    private ListView vList;
    private AllCarsAdapter adapter;
    private Context mContext;

    public AddDiaryActivity() {
        super(R.string.system, BaseActivity.ActionBarType.ADDDIARY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_diary);
        Intent intent = getIntent();
        mContext = this;
        // The carNum extra is shown as the action bar's car label until the user picks another car
        // from the list.
        String carNum = intent.getStringExtra("carNum");
        setvCarTxt(carNum);
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each of the six buttons maps to one entry screen. No extras are added, so the opened
        // screen starts a new entry for the globally selected car.
        switch (v.getId()) {
        case R.id.jizhang:
            intent.setClass(mContext, AccountActivity.class);
            break;
        case R.id.add_oil:
            intent.setClass(mContext, AddOilActivity.class);
            break;
        case R.id.repair:
            intent.setClass(mContext, MaintenRepairActivity.class);
            break;
        case R.id.buy:
            intent.setClass(mContext, BuyInsuranceActivity.class);
            break;
        case R.id.beatuful:
            intent.setClass(mContext, BrushupActivity.class);
            break;
        case R.id.baoxian:
            intent.setClass(mContext, AccidentActivity.class);
            break;
        }
        startActivity(intent);
        // The hub finishes right after launching, so leaving the entry screen does not come back
        // here.
        finish();
    }

    protected void initView() {
        slideMenu.setMode(SlidingMenu.LEFT);
        // With TOUCHMODE_NONE the left menu cannot be swiped open, and it opens only through the
        // left action bar button.
        slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        vJizhang = (ImageButton) findViewById(R.id.jizhang);
        vJizhang.setOnClickListener(this);
        vAddOil = (ImageButton) findView(R.id.add_oil);
        vAddOil.setOnClickListener(this);
        vRepair = (ImageButton) findView(R.id.repair);
        vRepair.setOnClickListener(this);
        vBuy = (ImageButton) findView(R.id.buy);
        vBuy.setOnClickListener(this);
        vBeautiful = (ImageButton) findView(R.id.beatuful);
        vBeautiful.setOnClickListener(this);
        vBaoXian = (ImageButton) findView(R.id.baoxian);
        vBaoXian.setOnClickListener(this);
        vLin = (LinearLayout) findViewById(R.id.list_layout);
        vList = (ListView) findViewById(R.id.typeList);
        // The adapter starts with no data and is filled by getMessageUserInfo when the car list
        // arrives.
        adapter = new AllCarsAdapter(this, null);
        vList.setAdapter(adapter);
        getMessageUserInfo();
    }

    protected void setListener() {
        slideMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
            }
        });
        setLeftBackImageButtonParams(105, 105);
        setLeftListener(R.drawable.selector_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a second tap from reopening a menu that is already showing.
                if (!slideMenu.isMenuShowing()) {
                    slideMenu.showMenu();
                }
            }
        });
        closedAddDiary(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSelectListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The select button toggles the car list panel between shown and hidden.
                if (vLin.getVisibility() == View.GONE) {
                    vLin.setVisibility(View.VISIBLE);
                } else {
                    vLin.setVisibility(View.GONE);
                }
            }
        });
        vLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel's own area closes it, acting as a dismiss outside the list
                // rows.
                if (vLin.getVisibility() == View.VISIBLE) {
                    vLin.setVisibility(View.GONE);
                }
            }
        });

        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These writes change the app-wide current car, which later screens such as
                // AccountActivity read as their default.
                ConfigManager.setCarId(adapter.getItem(position).carid);
                ConfigManager.carNumber = adapter.getItem(position).carnumber;
                setvCarTxt(adapter.getItem(position).carnumber);
                vLin.setVisibility(View.GONE);
            }
        });
    }

    public void getMessageUserInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // The path is passed as a map key with an empty value, and NetUrlUtil turns the map into
        // the request URL.
        params.put("/user/car", "");
        String url = NetUrlUtil.getGetMethodUrl(true, params);
        DiaryManager.instance().getRespondInfo(this, true, url, UserVehicleListBean.class, new RequsetBackListener() {
            @Override
            public void onSuccess(Object object) {
                UserVehicleListBean bean = (UserVehicleListBean) object;
                // A null or empty car list leaves the adapter as it was, so an earlier list is not
                // cleared.
                if (bean.data != null && bean.data.size() > 0) {
                    adapter.setDataSource(bean.data);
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
}
