/*
 * Main screen: it puts a MineFragment into the action-bar container, sets up a slide menu that
 * opens from the right, and shows the user's vehicles in a drop-down list overlay backed by
 * AllCarsAdapter. onCreate calls initView, initData and setListener in that order, because the
 * later two use the views that initView finds. initData also sends the request for the user's
 * cars. When that request succeeds, the first car becomes the current one: its id is saved through
 * ConfigManager and its number is kept in mCar for the add-diary screen. onWindowFocusChanged
 * sizes the overlay, and a second back press within two seconds finishes the screen.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.activity.diary.AddDiaryActivity;
import com.ixvotec.carbrother.adapter.AllCarsAdapter;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.base.BaseSlideMenuActivity;
import com.ixvotec.carbrother.bean.UserVehicleListBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.fragment.HomeFragment.StyleType;
import com.ixvotec.carbrother.fragment.MineFragment;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.SystemUtil;
import com.ixvotec.carbrother.utils.UIUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jk.chexd.R;

import java.util.LinkedHashMap;

/**
 * @Descrip:主界面
 */
public class BrandsAndSeriesActivity extends BaseSlideMenuActivity implements OnClickListener{

	private Fragment homeFragment;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
	 * 0, the first press always shows the hint, since the current time minus 0 is far above 2000.
	 */
	private long mFirstTime = 0;

	private AllCarsAdapter adapter;

	private LinearLayout vLin;

	private ListView vList;

	/**
	 * Number of the first vehicle in the server list. It stays null until the request succeeds, so
	 * the add-diary screen can receive a null "carNum".
	 */
	private String mCar;

	/**
	 * Top of the window's visible display frame, in pixels, read in onWindowFocusChanged.
	 */
	private int statusBarHeight;

	public BrandsAndSeriesActivity(){
		super(R.string.system, BaseActivity.ActionBarType.DIARY);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs again each time the window regains focus, so the overlay size is recomputed on
		// every return.
		if (hasFocus){
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			statusBarHeight = frame.top;

			// The cast needs vList's container to sit inside a RelativeLayout; any other parent
			// throws ClassCastException.
			LayoutParams lps = (LayoutParams) vLin.getLayoutParams();
			lps.width = CarBrotherApplication.SCREEN_W;
			// statusBarHeight plus 65 goes through dip2px as one number. For example, a frame top
			// of 50 makes dip2px(115), which is subtracted from SCREEN_H.
			lps.height = CarBrotherApplication.SCREEN_H - SystemUtil.dip2px(this, statusBarHeight+65);
			vLin.setLayoutParams(lps);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home_top);

		initView();
		initData();
		setListener();
	}

	private void initData(){
		fragmentManager = getSupportFragmentManager();
		homeFragment = new MineFragment();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment reference is kept so that onActivityResult can forward results to it.
		fragmentTransaction.replace(R.id.actionbarview, homeFragment);
		fragmentTransaction.commit();

		// The adapter starts with no data and is filled in the network callback.
		adapter = new AllCarsAdapter(this, null);
		vList.setAdapter(adapter);

		getMessageUserInfo();
	}

	private void initView(){
		vLin = (LinearLayout) findViewById(R.id.list_layout);
		vList = (ListView) findViewById(R.id.typeList);
		slideMenu.setMode(SlidingMenu.RIGHT);
		// With touch-open turned off, the left action-bar button is the only thing that opens the
		// menu.
		slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		setRightVisible(false);
	}

	private void setListener(){

		slideMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {

			}
		});

		setLeftListener(R.drawable.selector_menu, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(slideMenu.isMenuShowing())) {
					slideMenu.showMenu();// 如果主界面显示，则显示侧边栏
				}

			}
		});

		setSelectListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The select button toggles the vehicle overlay, while tapping the overlay itself
				// only hides it.
				if (vLin.getVisibility() == View.GONE){
					vLin.setVisibility(View.VISIBLE);
				} else {
					vLin.setVisibility(View.GONE);
				}
			}
		});

		setAddDiary(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BrandsAndSeriesActivity.this, AddDiaryActivity.class);
				intent.putExtra("carNum", mCar);
				startActivity(intent);
			}
		});

		vLin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vLin.getVisibility() == View.VISIBLE){
					vLin.setVisibility(View.GONE);
				}
			}
		});

		setCowListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(BaseActivity.PicType.LIST);
			}
		});

		setPieListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTab(BaseActivity.PicType.PIE);
			}
		});
	}

	/**
	 * 点击底部tab栏
	 * @param tab StyleType
	 */
	public void setTabButtonChose(StyleType tab){
		// MESSAGE passes true to setSrcRightGone, sets the title and installs a right-icon handler
		// that only shows an "add" toast. DIARY passes false and keeps the previous title and
		// handler.
		switch (tab) {
		case MESSAGE:
			setSrcRightGone(true);
			setTitles(R.string.message);
			setSrcRightListener(R.drawable.add_recoed, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(BrandsAndSeriesActivity.this.getApplicationContext(), "add", Toast.LENGTH_SHORT).show();
				}
			});
			break;

		case DIARY:
			setSrcRightGone(false);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks from any id other than the two tab layouts are ignored.
		switch (view.getId()) {
		case R.id.msg_layout:
			setTabButtonChose(StyleType.MESSAGE);
			break;

		case R.id.diary_layout:
			setTabButtonChose(StyleType.DIARY);
			break;
		}
	}

	public void getMessageUserInfo(){
		LinkedHashMap<String, String> mapInfo = new LinkedHashMap<String, String>();
		// A LinkedHashMap keeps the entries in insertion order for NetUrlUtil. Here there is a
		// single path entry with an empty value.
		mapInfo.put("/user/car", "");

		String mUrl = NetUrlUtil.getGetMethodUrl(true, mapInfo);

		DiaryManager.instance().getRespondInfo(BrandsAndSeriesActivity.this, true, mUrl, UserVehicleListBean.class, new RequsetBackListener(){

			@Override
			public void onSuccess(Object object) {
				UserVehicleListBean bean = (UserVehicleListBean) object;
				// A null or empty list leaves the adapter, the current car id and mCar as they
				// were. The bean itself is not null-checked.
				if (bean.data != null && bean.data.size() > 0){
					CarBrotherApplication.userVehicleList = bean;
					adapter.setDataSource(bean.data);
					
					ConfigManager.setCarId(bean.data.get(0).carid);
					mCar = bean.data.get(0).carnumber;
					setvCarTxt(mCar);
				}
			}

			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}
		});
	}

	@Override
	public void onBackPressed() {
		long secondTime = System.currentTimeMillis();
		// Worked example: a press at 10000 ms with mFirstTime 0 differs by more than 2000, so the
		// hint shows and 10000 is stored. A press at 11500 differs by 1500, so the screen
		// finishes. A press at 13000 instead would show the hint again.
		if (secondTime - mFirstTime > 2000) {
			UIUtil.showShortMessage(R.string.exit);
			mFirstTime = secondTime;
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		homeFragment.onActivityResult(requestCode, resultCode, data);
	}
}
