/*
 * Shows today's driving security grade from the server and a switch that turns NavDogService's
 * digit dog on or off. Injection.init fills the @InjectByName view fields after setContentView and
 * runs before initBaseView, whose listeners use those fields. initView keeps the switch text and
 * background in step with NavDogService._isShowDigitDog, and runs from onResume, from a Timer
 * every three seconds, and after each manual toggle. getDataFromNet stores today's result in
 * mCarSecurityHistoryBean, which decides the switch background and whether sharing is allowed.
 * Through updateView it also sets the grade colour, image, stars and text.
 */
package com.ixvotec.carbrother.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CarSecurityHistoryBean;
import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.nav.MIBraceletUtil;
import com.ixvotec.carbrother.nav.NavDogUtil;
import com.ixvotec.carbrother.service.NavDogService;
import com.ixvotec.carbrother.utils.DisplayUtil;
import com.ixvotec.carbrother.utils.InjectByName;
import com.ixvotec.carbrother.utils.Injection;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.TimeUtils;
import com.ixvotec.carbrother.utils.Util;
import com.ixvotec.carbrother.views.NavBottomView;
import com.ixvotec.carbrother.views.StarView;
import com.jk.chexd.R;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NavDogActivity extends BaseActivity {
	/**
	 * Milliseconds used both as the first delay and as the period of the view-check timer.
	 */
	public static final int CHECKVIEW_TIME = 3000;

	@InjectByName
	private NavBottomView navdog_bottom_view;
	@InjectByName
	private TextView navdog_histort_tv;
	@InjectByName
	private TextView navdog_share_tv;
	
	@InjectByName
	private RelativeLayout navdog_top;
	@InjectByName
	private ImageView navdog_state_img;
	@InjectByName
	private TextView navdog_state_edit;
	@InjectByName
	private TextView navdog_state_edit_nodate;
	@InjectByName
	private RelativeLayout navdog_state_edit_layout;
	
	@InjectByName
	private StarView navdog_state_starview;
	@InjectByName
	private TextView navdog_state_tip;
	@InjectByName
	private TextView navdog_state_leveltip;
	@InjectByName
	private TextView navdog_state_switch;//开启关闭导航狗

	private Context mContext;
	private Timer checkViewTimer;
	/**
	 * Today's result, kept only when it has data with a grade other than "0"; null otherwise.
	 */
	private CarSecurityHistoryBean mCarSecurityHistoryBean;
	
	/**
	 * Values of the last level applied by updateView; the initial ones match its level 0 case.
	 */
	private String levelStr="";
	private String bg_color="#7b79d7";
	private int img_src=R.drawable.nav_level0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navdog_main);
		mContext = this;
		Injection.init(this);
		initBaseView();
		// The null check stops a second timer from being scheduled; onDestroy cancels it and
		// resets the field.
		if (checkViewTimer == null) {
			checkViewTimer = new Timer();
			checkViewTimer.schedule(new CheckViewTimerTask(), CHECKVIEW_TIME, CHECKVIEW_TIME);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MIBraceletUtil.getInstance(mContext).setContext(mContext);
		initView();
		
		//显示底部数字
		getDataFromNet();
	}

	/**
	 * init view 
	 */
	private void initBaseView() {
		setTitles(R.string.smart_navdog);
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (checkViewTimer != null) {
			checkViewTimer.cancel();
			checkViewTimer = null;
		}
	}

	/**
	 * Timer threads must not touch views, so each tick hands initView to the UI thread through the
	 * activity held in mContext.
	 */
	class CheckViewTimerTask extends TimerTask {
		@Override
		public void run() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initView();
				}
			});
		}
	}
	
	private void initView() {
		if (NavDogService._isShowDigitDog) {
			navdog_state_switch.setText(R.string.smart_navdog_off);
			navdog_state_edit.setText(R.string.smart_navdog_editon);
			navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_bg);
		} else {
			navdog_state_switch.setText(R.string.smart_navdog_on);
			navdog_state_edit.setText(R.string.smart_navdog_editoff);
			// With the dog off, the switch background depends on whether graded data for today has
			// loaded: null uses the switch style, otherwise the history style.
			if (mCarSecurityHistoryBean==null) {
				navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_switch_bg);
			}else {
				navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_bg);
			}
		}
	}
	
	private void getDataFromNet() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/edog", "");
		// The date is today's in yyyy-MM-dd form, appended after "security-info?sdate=" to the URL
		// built from the "user/edog" entry.
		String url = NetUrlUtil.getGetMethodUrl(true, params)+"security-info?sdate="+TimeUtils.getNowTime("yyyy-MM-dd");
		DiaryManager.instance().getRespondInfo(this, true, url, CarSecurityHistoryBean.class, new RequsetBackListener() {

			@Override
			public void onSuccess(Object object) {
				mCarSecurityHistoryBean = (CarSecurityHistoryBean) object;
				// A grade of exactly "0" is treated like no data: the bean is cleared so the share
				// button shows a toast, and the switch takes its switch style when the navdog_mark
				// preference is false or the dog is off.
				if (mCarSecurityHistoryBean!=null&&mCarSecurityHistoryBean.data!=null&&!TextUtils.equals("0", mCarSecurityHistoryBean.data.grade)) {
					updateView(mCarSecurityHistoryBean.data);
					navdog_bottom_view.setData2View(mCarSecurityHistoryBean.data);
				}else {
					mCarSecurityHistoryBean = null;
					if (!mSharedPreferenceService.get("navdog_mark", false) || !NavDogService._isShowDigitDog) {
						navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_switch_bg);
					}
				}
			}
			
			@Override
			public void onError(Throwable error, String msg) { }
		});
	}
	
	private void setListener() {
		setRightImageButtonParams(DisplayUtil.dip2px(mContext, 35), DisplayUtil.dip2px(mContext, 35));
		setRightListener(R.drawable.selector_navdog_settings, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, NavDogSettingActivity.class);
				mContext.startActivity(it);
			}
		});
		
		navdog_histort_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, NavDogHistoryActivity.class);
				mContext.startActivity(it);
			}
		});
		
		navdog_share_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing to share until today's data have loaded with a grade.
				if (mCarSecurityHistoryBean == null) {
					showToast("没有电子狗数据");
					return;
				}
				Intent it = new Intent(mContext, NavDogShareActivity.class);
				it.putExtra("SHARE_BOTTOMDATE", mCarSecurityHistoryBean.data);
				mContext.startActivity(it);
			}
		});
		
		navdog_state_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 单次使用的时候检测是否开启GPS，若没开启则不能开启导航狗
				if (mSharedPreferenceService.get("navdog_mark", false) || Util.isGpsEnable(mContext)) {
					NavDogUtil.getInstance(mContext).switchNavDogManually();
					// The view is re-read 100 ms after the toggle on a main-thread Handler; if the
					// dog is now off, today's data is fetched again so the switch background and
					// grade view match it.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							initView();
							
							if (!NavDogService._isShowDigitDog) {
								getDataFromNet();
							}
						}
					}, 100);
				}else {
					Util.showConfirmDialog(mContext);
				}
			}
		});
	}
	
	/**
	 * 0：还不行开启导航狗，1危险 2 一般 3 安全 4较安全 5 非常安全
	 */
	private void updateView(CarSecurityHistoryListBean.CarHistoryBean bean) {
		// A null bean, or grade text that is null or not an integer, gives level 0; e.g. grade
		// "00" passes the "0" string test in getDataFromNet yet lands in case 0 here.
		int level=0;
		if (bean!=null) {
			try {
				level=Integer.valueOf(bean.grade);
			} catch (Exception e) {
			}
		}
		
		// The edit layout is hidden for every level except 0, which makes it visible again.
		navdog_state_edit_layout.setVisibility(View.INVISIBLE);
		switch (level) {
		case 0:
			navdog_state_edit_layout.setVisibility(View.VISIBLE);
			navdog_state_edit.setText(R.string.smart_navdog_editon);
			levelStr="";
			bg_color="#7b79d7";
			img_src=R.drawable.nav_level0;
			break;
		case 1:
			levelStr ="危险";
			bg_color="#ff5353";
			img_src=R.drawable.nav_level1;
			break;
		case 2:
			levelStr ="一般";
			bg_color="#fc8e35";
			img_src=R.drawable.nav_level2;
			break;
		case 3:
			levelStr ="安全";
			bg_color="#41bae7";
			img_src=R.drawable.nav_level3;
			break;
		case 4:
			levelStr ="较安全";
			bg_color="#59d9bf";
			img_src=R.drawable.nav_level4;
			break;
		case 5:
			levelStr ="非常安全";
			bg_color="#10c257";
			img_src=R.drawable.nav_level5;
			break;
		// Any level outside 0 to 5 looks like level 5, but setStarNum below still gets the raw
		// value, e.g. grade "7" shows the level 5 colour and image while 7 goes to the star view.
		default:
			levelStr ="非常安全";
			bg_color="#10c257";
			img_src=R.drawable.nav_level5;
			break;
		}
		navdog_state_starview.setStarNum(level);
		navdog_state_tip.setText(levelStr);
		navdog_top.setBackgroundColor(Color.parseColor(bg_color));
		navdog_state_img.setImageResource(img_src);
		// Once a grade is applied, the share button is shown and the switch takes the history
		// style whatever the dog state.
		navdog_share_tv.setVisibility(View.VISIBLE);
		navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_bg);
	}
}
