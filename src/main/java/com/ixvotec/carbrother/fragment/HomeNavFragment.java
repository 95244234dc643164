/*
 * Shows the road-safety state of the navdog feature and lets the user switch it on or off. The
 * host HomesActivity is captured in onAttach; onCreateView then puts a settings button in its
 * title bar, binds the views and starts a timer. The timer calls initView every three seconds, so
 * the switch and edit labels follow NavDogService._isShowDigitDog. onResume fetches today's
 * security data. A result with a grade other than "0" recolours the header, star bar, image and
 * bottom view through updateView. mCarSecurityHistoryBean holds that result and is shared by
 * initView, the share button and the switch background logic.
 */
package com.ixvotec.carbrother.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.activity.NavDogHistoryActivity;
import com.ixvotec.carbrother.activity.NavDogSettingActivity;
import com.ixvotec.carbrother.activity.NavDogShareActivity;
import com.ixvotec.carbrother.base.BaseFragment;
import com.ixvotec.carbrother.bean.CarSecurityHistoryBean;
import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.nav.MIBraceletUtil;
import com.ixvotec.carbrother.nav.NavDogUtil;
import com.ixvotec.carbrother.service.NavDogService;
import com.ixvotec.carbrother.utils.DisplayUtil;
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

public class HomeNavFragment extends BaseFragment {
	/**
	 * Used both as the first delay and as the period of the timer, in milliseconds: the first run
	 * comes after 3 s and then one run every 3 s.
	 */
	public final static int CHECKVIEW_TIME = 3000;
	private Context mContext;
	// 顶部布局
	private RelativeLayout navdog_top;
	// 图标
	private ImageView navdog_state_img;
	// 设置布局
	private RelativeLayout navdog_state_edit_layout;
	// 未设置文字
	private TextView navdog_state_edit_nodate;
	// 设置
	private TextView navdog_state_edit;
	// 当前路况
	private TextView navdog_state_leveltip;
	// 星级
	private StarView navdog_state_starview;
	// 路况说明
	private TextView navdog_state_tip;
	// 电子狗开关
	private TextView navdog_state_switch;
	// 历史记录
	private TextView navdog_histort_tv;
	// 分享
	private TextView navdog_share_tv;
	// 底部布局
	private NavBottomView navdog_bottom_view;
	/**
	 * Holds the last server result whose grade was not "0", and is reset to null when the server
	 * reports no data. The share click does nothing while it is null, and initView uses it to
	 * choose the switch background when the dog is off.
	 */
	private CarSecurityHistoryBean mCarSecurityHistoryBean;

	/**
	 * These three values are overwritten by updateView for each level; their starting values match
	 * the level 0 case.
	 */
	private String levelStr = "";
	private String bg_color = "#7b79d7";
	private int img_src = R.drawable.nav_level0;
	/**
	 * Set in onAttach, which runs before onCreateView, so onCreateView can use it; a host that is
	 * not a HomesActivity fails the cast there.
	 */
	private HomesActivity activity;
	/**
	 * Created only in onCreateView while it is null, then cancelled and set back to null in
	 * onDestroy.
	 */
	private Timer checkViewTimer;

	public HomeNavFragment() {
	}

	/**
	 * The click handlers and the timer task use mContext, and the timer task casts it to Activity;
	 * onAttach sets it to the host activity too, for a fragment rebuilt through the no-arg
	 * constructor.
	 */
	public HomeNavFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_navdog_main, container, false);
		// Both width and height of the right title button are 35 dp, converted to pixels for the
		// activity's screen density.
		activity.setRightImageButtonParams(DisplayUtil.dip2px(activity, 35), DisplayUtil.dip2px(activity, 35));
		activity.setRightListener(R.drawable.selector_navdog_settings, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, NavDogSettingActivity.class);
				mContext.startActivity(it);
			}
		});
		initBaseView(rootView);
		// The null check keeps a single timer when the view is rebuilt while the fragment instance
		// lives on.
		if (checkViewTimer == null) {
			// 启动定时器，检查界面更新
			checkViewTimer = new Timer();
			// java.util.Timer runs its tasks on its own background thread, which is why the task
			// posts initView back to the UI thread.
			checkViewTimer.schedule(new CheckViewTimerTask(), CHECKVIEW_TIME, CHECKVIEW_TIME);
		}
		return rootView;
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomesActivity) activity;
		this.mContext = activity;
	};

	@Override
	public void onResume() {
		super.onResume();
		// 传入上下文
		MIBraceletUtil.getInstance(mContext).setContext(mContext);
		// initView refreshes the labels at once instead of waiting up to 3 s for the timer, and
		// getDataFromNet reloads today's data on every resume.
		initView();
		getDataFromNet();
	};

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initBaseView(View view) {
		navdog_top = (RelativeLayout) view.findViewById(R.id.navdog_top);
		navdog_state_img = (ImageView) view.findViewById(R.id.navdog_state_img);
		navdog_state_edit_layout = (RelativeLayout) view.findViewById(R.id.navdog_state_edit_layout);

		navdog_state_edit_nodate = (TextView) view.findViewById(R.id.navdog_state_edit_nodate);
		navdog_state_edit = (TextView) view.findViewById(R.id.navdog_state_edit);

		navdog_state_leveltip = (TextView) view.findViewById(R.id.navdog_state_leveltip);
		navdog_state_starview = (StarView) view.findViewById(R.id.navdog_state_starview);
		navdog_state_tip = (TextView) view.findViewById(R.id.navdog_state_tip);

		navdog_state_switch = (TextView) view.findViewById(R.id.navdog_state_switch);

		navdog_histort_tv = (TextView) view.findViewById(R.id.navdog_histort_tv);
		navdog_share_tv = (TextView) view.findViewById(R.id.navdog_share_tv);

		navdog_bottom_view = (NavBottomView) view.findViewById(R.id.navdog_bottom_view);
		setListener();
	}

	/**
	 * Runs on the Timer thread; view changes must happen on the UI thread, so it hands initView to
	 * runOnUiThread on the context cast to Activity.
	 */
	class CheckViewTimerTask extends TimerTask {
		@Override
		public void run() {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					initView();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (checkViewTimer != null) {
			checkViewTimer.cancel();
			checkViewTimer = null;
		}
	}

	/**
	 * 根据电子狗状态初始化view
	 */
	private void initView() {
		// When the dog is on, the switch offers to turn it off and the history-style background is
		// used whatever data is held.
		if (NavDogService._isShowDigitDog) {
			navdog_state_switch.setText(R.string.smart_navdog_off);
			navdog_state_edit.setText(R.string.smart_navdog_editon);
			navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_bg);
		} else {
			navdog_state_switch.setText(R.string.smart_navdog_on);
			navdog_state_edit.setText(R.string.smart_navdog_editoff);
			// 当前没有数据时使用开关背景
			if (mCarSecurityHistoryBean == null) {
				navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_switch_bg);
			} else {
				navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_bg);
			}
		}
	}

	private void getDataFromNet() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The key carries the path with an empty value; the security-info path and a sdate query
		// with today's date in yyyy-MM-dd form are appended to the URL that getGetMethodUrl
		// builds.
		params.put("user/edog", "");
		String url = NetUrlUtil.getGetMethodUrl(true, params) + "security-info?sdate="
				+ TimeUtils.getNowTime("yyyy-MM-dd");
		DiaryManager.instance().getRespondInfo(getActivity(), true, url, CarSecurityHistoryBean.class,
				new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
						mCarSecurityHistoryBean = (CarSecurityHistoryBean) object;
						// A grade of "0" counts as no data. A null grade passes this check,
						// because TextUtils.equals("0", null) is false; updateView then fails to
						// parse it and falls back to level 0.
						if (mCarSecurityHistoryBean != null && mCarSecurityHistoryBean.data != null
								&& (!TextUtils.equals("0", mCarSecurityHistoryBean.data.grade))) {
							updateView(mCarSecurityHistoryBean.data);
							navdog_bottom_view.setData2View(mCarSecurityHistoryBean.data);
						} else {
							// 没有数据
							mCarSecurityHistoryBean = null;
							// In the no-data case, the switch background keeps the history style
							// only when the navdog_mark preference is true and the dog is on;
							// otherwise it gets the switch style.
							if (!mSharedPreferenceService.get("navdog_mark", false)
									|| !NavDogService._isShowDigitDog) {
								navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_switch_bg);
							}
						}
					}

					@Override
					public void onError(Throwable error, String msg) {
					}

				});
	}

	private void setListener() {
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
				if (mCarSecurityHistoryBean == null) {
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
				// Switching needs either the navdog_mark preference or enabled GPS. Without both,
				// only the confirm dialog is shown and the state is left unchanged.
				if (mSharedPreferenceService.get("navdog_mark", false) || Util.isGpsEnable(mContext)) {
					NavDogUtil.getInstance(mContext).switchNavDogManually();
					// The Handler is bound to the UI thread's looper because the click runs there.
					// The refresh runs 100 ms after switchNavDogManually returns, and then reads
					// _isShowDigitDog.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							initView();
							// Data is fetched again only after the dog has ended up off.
							if (!NavDogService._isShowDigitDog) {
								getDataFromNet();
							}
						}
					}, 100);
				} else {
					Util.showConfirmDialog(mContext);
				}
			}
		});
	}

	private void updateView(CarSecurityHistoryListBean.CarHistoryBean bean) {
		// level stays 0 when bean is null, or when grade is null or not a number, because the
		// parse exception is swallowed.
		int level = 0;
		if (bean != null) {
			try {
				level = Integer.valueOf(bean.grade);
			} catch (Exception e) {
			}
		}
		// The edit layout is hidden for every level except 0, which shows it again.
		navdog_state_edit_layout.setVisibility(View.INVISIBLE);
		// For example, grade "3" gives "安全", colour #41bae7, image nav_level3 and three stars.
		// Grades above 5, or negative ones such as "-1", take the default branch and look like
		// level 5.
		switch (level) {
		case 0:
			navdog_state_edit_layout.setVisibility(View.VISIBLE);
			navdog_state_edit.setText(R.string.smart_navdog_editon);
			levelStr = "";
			bg_color = "#7b79d7";
			img_src = R.drawable.nav_level0;
			break;
		case 1:
			levelStr = "危险";
			bg_color = "#ff5353";
			img_src = R.drawable.nav_level1;
			break;
		case 2:
			levelStr = "一般";
			bg_color = "#fc8e35";
			img_src = R.drawable.nav_level2;
			break;
		case 3:
			levelStr = "安全";
			bg_color = "#41bae7";
			img_src = R.drawable.nav_level3;
			break;
		case 4:
			levelStr = "较安全";
			bg_color = "#59d9bf";
			img_src = R.drawable.nav_level4;
			break;
		case 5:
			levelStr = "非常安全";
			bg_color = "#10c257";
			img_src = R.drawable.nav_level5;
			break;
		default:
			levelStr = "非常安全";
			bg_color = "#10c257";
			img_src = R.drawable.nav_level5;
			break;
		}
		// The star view gets the raw level, not a clamped one, so grade "7" passes 7 even though
		// the default branch is used for the text and colour.
		navdog_state_starview.setStarNum(level);
		navdog_state_tip.setText(levelStr);
		// bg_color is always one of the literal #rrggbb strings above, which Color.parseColor
		// accepts.
		navdog_top.setBackgroundColor(Color.parseColor(bg_color));
		navdog_state_img.setImageResource(img_src);
		// Sharing becomes visible only after data has been shown; the click handler still checks
		// mCarSecurityHistoryBean.
		navdog_share_tv.setVisibility(View.VISIBLE);
		navdog_state_switch.setBackgroundResource(R.drawable.navdog_history_bg);
	}

}
