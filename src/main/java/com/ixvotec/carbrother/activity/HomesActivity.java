/*
 * Home screen with a left sliding menu. It places HomeFragment into R.id.actionbarview and keeps a
 * drop-down list of the user's cars in vLin, which the listener given to setSelectListener shows
 * and hides. On create it loads user info and creates NavDog and database singletons on a
 * background thread. On every resume it reloads the car list and picks the current car, held in
 * mCar and copied into ConfigManager. User info with notificationstatus 1 starts MessageService
 * three seconds later. Back sends the app to the home screen instead of closing, and activity
 * results are passed on to HomeFragment.
 */
package com.ixvotec.carbrother.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.activity.diary.AddDiaryActivity;
import com.ixvotec.carbrother.adapter.AllCarsAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.base.BaseSlideMenuActivity;
import com.ixvotec.carbrother.bean.UserBean;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.db.MyDatabaseHelper;
import com.ixvotec.carbrother.fragment.HomeFragment;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.manager.InitDataManager;
import com.ixvotec.carbrother.nav.MIBraceletUtil;
import com.ixvotec.carbrother.nav.NavDogUtil;
import com.ixvotec.carbrother.nav.NavDogWarnWayUtil;
import com.ixvotec.carbrother.service.MessageService;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.SystemUtil;
import com.ixvotec.carbrother.utils.UIUtil;
import com.ixvotec.carbrother.utils.Util;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jk.chexd.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.LinkedHashMap;

/**
 * 首页
 */
public class HomesActivity extends BaseSlideMenuActivity implements View.OnClickListener {

    /**
     * 车辆列表
     */
    private ListView vList;

    /**
     * 车辆列表所在容器
     */
    private LinearLayout vLin;

    /**
     * Backs vList. It starts with no data and is filled by getMessageUserInfo; item clicks read
     * carid and carnumber from it.
     */
    private AllCarsAdapter adapter;

    private PendingIntent mAlarmSender;

    /**
     * Car number of the selected car. List clicks and getMessageUserInfo set it, and it is sent as
     * "carNumber" when AddDiaryActivity opens, so it is null until one of them runs.
     */
    private String mCar;

    private AlertDialog mDialog;

    private Context mContext;

    private long mFirstTime;

    private int statusBarHeight;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Kept so onActivityResult can forward results to the same fragment instance that initData
     * placed.
     */
    private Fragment homeFragment;

    public HomesActivity() {
        // Hands the title string and the DIARY action bar type to BaseSlideMenuActivity.
        super(R.string.system, BaseActivity.ActionBarType.DIARY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the list height is recomputed each time. Example: SCREEN_H
        // 1920, frame.top 72 and dip2px returning 195 give 1920 - 72 - 195 = 1653 pixels.
        if (hasFocus) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // frame.top is the status bar height, already in pixels, so only the 65 goes through
            // dip2px: the list height is SCREEN_H minus top minus dip2px(65).
            statusBarHeight = frame.top;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vLin.getLayoutParams();
            // Width is the full screen width stored in CarBrotherApplication.
            params.width = CarBrotherApplication.SCREEN_W;
            params.height = CarBrotherApplication.SCREEN_H
                    - statusBarHeight - SystemUtil.dip2px(this, 65);
            vLin.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_top);
        mContext = this;
        // Order matters: initView finds vLin and vList before initData sets the adapter and
        // setListener attaches click handlers to them.
        initView();
        initData();
        setListener();
        initNavDog();
        // Allows the Umeng update check on any network, not just Wi-Fi, and then starts it.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        homeFragment = new HomeFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        // commit only schedules the replace, so HomeFragment is not yet attached when initData
        // returns.
        fragmentTransaction.replace(R.id.actionbarview, homeFragment);
        fragmentTransaction.commit();

        adapter = new AllCarsAdapter(this, null);
        vList.setAdapter(adapter);
        getUserInfo();
        InitDataManager.getQiNiuTokenFromNet();

    }

    private void initView() {

        vLin = (LinearLayout) findViewById(R.id.list_layout);
        vList = (ListView) findViewById(R.id.typeList);
        // The menu opens from the left and only through the menu button, because swiping on the
        // content is turned off.
        slideMenu.setMode(SlidingMenu.LEFT);
        slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        setRightVisible(false);
        setTitleStatus();
        setTitles(R.string.message);
        setLeftBackImageButtonParams(105, 105);
    }

    private void setListener() {

        slideMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {

            }
        });
        setLeftListener(R.drawable.selector_menu, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only opens the menu; pressing the button while the menu is showing does nothing.
                if (!slideMenu.isMenuShowing()) {
                    slideMenu.showMenu();
                }
            }
        });

        setSelectListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the car list between shown and hidden.
                if (vLin.getVisibility() == View.GONE) {
                    vLin.setVisibility(View.VISIBLE);
                } else {
                    vLin.setVisibility(View.GONE);
                }
            }
        });

        setAddDiary(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HomesActivity.this, AddDiaryActivity.class);
                // "carNumber" carries mCar, which is null if no car has been chosen or loaded yet.
                intent.putExtra("carNum", mCar);
                startActivity(intent);
            }
        });

        vLin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the list's container hides it, acting as a dismiss on the backdrop.
                if (vLin.getVisibility() == View.VISIBLE) {
                    vLin.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessageUserInfo(true);
        MIBraceletUtil.getInstance(mContext).setContext(mContext);
        // When GPS is off and the "navdog_mark" preference is true, a confirm dialog is shown.
        // Otherwise the NavDogUtil instance is fetched with this context.
        if (!Util.isGpsEnable(mContext) && mSharedPreferenceService.get("navdog_mark", false)) {
            Util.showConfirmDialog(mContext);
        } else {
            NavDogUtil.getInstance(mContext);
        }
    }

    private void initNavDog() {
        // Both singletons are created off the main thread, so onCreate does not wait for them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NavDogWarnWayUtil.getInstance(mContext);
                MyDatabaseHelper.getInstance(mContext);
            }
        }).start();
    }


    /**
     * 车辆列表选择监听器
     */
    public interface CarsItemsListener {
        /**
         * Called after a car is picked from the list and the choice has been stored.
         */
        public void onItemClick();
    }

    /**
     * Replaces vList's item click handler, so initView must have run first. A click stores the
     * chosen car's id and number in ConfigManager and mCar, shows the number in the title and
     * hides the list. The listener runs last, so it already sees the new car.
     */
    public void setOnCarsItemsListener(final CarsItemsListener listener) {
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                ConfigManager.setCarId(adapter.getItem(position).carid);
                ConfigManager.carNumber = adapter.getItem(position).carnumber;
                mCar = adapter.getItem(position).carnumber;
                setvCarTxt(adapter.getItem(position).carnumber);
                vLin.setVisibility(View.GONE);
                listener.onItemClick();
            }
        });
    }

    /**
     * DIARY calls setSrcRightGone(false). MESSAGE calls it with true, sets the message title and
     * the right icon's click handler. Any other type changes nothing.
     */
    public void setTabButtonChose(HomeFragment.StyleType type) {
        switch (type) {
            case DIARY:
                setSrcRightGone(false);
                break;
            case MESSAGE:
                setSrcRightGone(true);
                setTitles(R.string.message);
                setSrcRightListener(R.drawable.add_recoed, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "add", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {

        // Only the msg_layout and diary_layout ids do anything; other views fall through the
        // switch.
        switch (v.getId()) {
            case R.id.msg_layout:
                setTabButtonChose(HomeFragment.StyleType.MESSAGE);
                break;

            case R.id.diary_layout:
                setTabButtonChose(HomeFragment.StyleType.DIARY);
                break;
        }
    }

    /**
     * Fetches "/user/car" through NetUrlUtil and DiaryManager. An empty or missing list changes
     * nothing: the adapter, CarBrotherApplication.userVehicleList and the current car all keep
     * their old values.
     */
    public void getMessageUserInfo(final boolean updateCurrentCar) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("/user/car", "");
        String url = NetUrlUtil.getGetMethodUrl(true, params);
        DiaryManager.instance().getRespondInfo(this, true, url, UserVehicleListBean.class,
                new RequsetBackListener() {
                    @Override
                    public void onSuccess(Object object) {
                        UserVehicleListBean bean = (UserVehicleListBean) object;
                        if (bean.data != null && bean.data.size() > 0) {
                            CarBrotherApplication.userVehicleList = bean;
                            adapter.setDataSource(bean.data);
                            // With updateCurrentCar true, mCar is kept if it is still in the list;
                            // otherwise the first car becomes current. Example: mCar "B" with list
                            // [A, B] stays B, with list [A, C] it becomes A, and an empty mCar
                            // becomes A.
                            if (updateCurrentCar) {
                                boolean flag = false;

                                if (TextUtils.isEmpty(mCar)) {
                                    ConfigManager.setCarId(bean.data.get(0).carid);
                                    mCar = bean.data.get(0).carnumber;
                                    ConfigManager.carNumber = mCar;
                                    setvCarTxt(mCar);
                                } else {
                                    // The loop checks every entry without stopping early; flag
                                    // only records whether mCar was found.
                                    for (UserVehicleListBean.VehicleBean vehicle : bean.data) {
                                        if (vehicle.carnumber.equals(mCar))
                                            flag = true;
                                    }

                                    if (!flag) {
                                        ConfigManager.setCarId(bean.data.get(0).carid);
                                        mCar = bean.data.get(0).carnumber;
                                        ConfigManager.carNumber = mCar;
                                        setvCarTxt(mCar);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        // Errors only show a toast, and the list and current car stay as they
                        // were.
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity is not finished; the HOME intent
        // moves the app to the background.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Requests "/user/info" and copies the returned fields into ConfigManager. A null bean or
        // null data is ignored.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("/user/info", "");
        String url = NetUrlUtil.getGetMethodUrl(true, params);
        DiaryManager.instance().getRespondInfo(this, false, url, UserBean.class,
                new RequsetBackListener() {
                    @Override
                    public void onError(Throwable error, String msg) {
                        UIUtil.showShortMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        UserBean userBean = (UserBean) object;
                        if (userBean != null && userBean.data != null) {
                            ConfigManager.setUserOtherInfo(userBean.data.username,
                                    userBean.data.cellphone, userBean.data.email,
                                    userBean.data.avatar, userBean.data.signature,
                                    userBean.data.bgfilename, userBean.data.bgcolor,
                                    userBean.data.citycode, userBean.data.membercode,
                                    userBean.data.pwdstatus, userBean.data.sex,
                                    userBean.data.licensedate, userBean.data.newstatus,
                                    userBean.data.notificationstatus, userBean.data.dndstart,
                                    userBean.data.dndend);
                            // Only notificationstatus 1 starts the message service; other values
                            // leave it as it is.
                            if (userBean.data.notificationstatus == 1) {
                                startMsgService();
                            }
                        }
                    }
                });
    }

    public void startMsgService() {
        // The Handler uses the Looper of the thread that calls startMsgService, and MessageService
        // is started 3000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent service = new Intent(HomesActivity.this, MessageService.class);
                startService(service);
            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the base class first and then to homeFragment, the instance created in
        // initData.
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }

}
