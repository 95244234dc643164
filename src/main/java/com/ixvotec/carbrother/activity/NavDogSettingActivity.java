/*
 * Settings screen for the electronic dog, with an on/off switch, warning type and warning way
 * choices, a digital-eye data update row and an about row. Saved choices are read from
 * mSharedPreferenceService into the views before any listener is attached, and each change is
 * written straight back. On creation, checkUpdate compares the server's version_time with the
 * stored DIGITALEYE_DATE. When they differ, the row can start a resumable download through
 * updateSQL to DBSAVE_PATH, and a finished download is copied to MyDatabaseHelper.DB_PATH. If a
 * download is still running at onDestroy, its progress is kept in DIGITALEYE_DATE_BROKEN and shown
 * as a resume percentage on the next visit.
 */
package com.ixvotec.carbrother.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.comm.WebViewActivity;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.NavDogDataSQLBean;
import com.ixvotec.carbrother.bean.PrecautionBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.db.MyDatabaseHelper;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.nav.MIBraceletUtil;
import com.ixvotec.carbrother.nav.NavDogUtil;
import com.ixvotec.carbrother.nav.NavDogWarnWayUtil;
import com.ixvotec.carbrother.utils.FileUtil;
import com.ixvotec.carbrother.utils.InjectByName;
import com.ixvotec.carbrother.utils.Injection;
import com.ixvotec.carbrother.utils.NetUrlUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.Util;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.LinkedHashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/*
 * 电子狗设置界面
 * */
public class NavDogSettingActivity extends BaseActivity {
	private Context mContext;
	
	/**
	 * With a data directory of /data this yields /data/data/com.jk.chexd/cache/chexd.db; the
	 * download writes here, and a success copies the file on to the database path.
	 */
	public static final String DBSAVE_PATH = "/data"+
	        Environment.getDataDirectory().getAbsolutePath()+ "/com.jk.chexd/cache/chexd.db";
	/**
	 * Preference key holding the version_time of the last completed data download.
	 */
	private static final String DIGITALEYE_DATE = "DIGITALEYE_DATE";
	/**
	 * Preference key holding the percentage, 0 to 100, reached by an interrupted download; 0 means
	 * there is none.
	 */
	private static final String DIGITALEYE_DATE_BROKEN = "DIGITALEYE_DATE_BROKEN";
	/**
	 * Both are read once in onCreate, before checkUpdate uses them to label the update row.
	 */
	private String updatedate;
	private int updatedate_broken;
	
	@InjectByName
	private LinearLayout navdog_setting_switch;
	@InjectByName
    private ImageView navdog_setting_switch_iv;
	@InjectByName
	private LinearLayout navdog_setting_warntype;
	@InjectByName
	private RadioGroup navdog_setting_warntype_rg;
	@InjectByName
	private RadioButton navdog_setting_warntype_rb1;
	@InjectByName
	private RadioButton navdog_setting_warntype_rb2;
	@InjectByName
	private RadioButton navdog_setting_warntype_rb3;
	@InjectByName
	private LinearLayout navdog_setting_warnway;
	@InjectByName
	private RadioGroup navdog_setting_warnway_rg;
	@InjectByName
	private RadioButton navdog_setting_warnway_rb1;
	@InjectByName
	private RadioButton navdog_setting_warnway_rb2;
	@InjectByName
	private RadioButton navdog_setting_warnway_rb3;
	@InjectByName
	private LinearLayout navdog_setting_deye;
	@InjectByName
	private TextView navdog_setting_deye_data;
    @InjectByName
	private ProgressBar navdog_setting_pro;
    @InjectByName
	private LinearLayout navdog_setting_about;
    
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navdog_setting);
	    mContext = this;
	    // Fills the @InjectByName fields; it has to run before initView, which uses them.
	    Injection.init(this);
	    
	    updatedate = mSharedPreferenceService.get(DIGITALEYE_DATE, "");
	    updatedate_broken = mSharedPreferenceService.get(DIGITALEYE_DATE_BROKEN, 0);
		initView();
		checkUpdate();
	}
	
    protected void onResume() {
    	super.onResume();
    	// The MIBraceletUtil singleton is given this activity as its context each time the screen
    	// comes to the front.
    	MIBraceletUtil.getInstance(mContext).setContext(mContext);
    }
    
    private void initView(){
    	setTitles(R.string.smart_navdog_setting);
    	
    	// The icon mirrors the navdog_mark preference, which defaults to off.
    	if(mSharedPreferenceService.get("navdog_mark", false)){
      		navdog_setting_switch_iv.setImageResource(R.drawable.toggle_on);
      	}else{
      		navdog_setting_switch_iv.setImageResource(R.drawable.toggle_off);
      	}
    	
    	int type = mSharedPreferenceService.get(NavDogWarnWayUtil.WARNING_TYPE, NavDogWarnWayUtil.ALL_CODE);
    	// Any stored type other than overspeed or limited speed, including the ALL_CODE default,
    	// checks the third button.
    	switch (type) {
		case NavDogWarnWayUtil.OVERSPEED_CODE:
			navdog_setting_warntype_rb1.setChecked(true);
			break;
		case NavDogWarnWayUtil.LIMITEDSPEED_CODE:
			navdog_setting_warntype_rb2.setChecked(true);
			break;
		default:
			navdog_setting_warntype_rb3.setChecked(true);
			break;
		}
    	
    	int way = mSharedPreferenceService.get(NavDogWarnWayUtil.WARNING_WAY, NavDogWarnWayUtil.WARNING_VOICE);
    	// Voice is the default: voice maps to the first button, bracelet to the third and any
    	// other value to the second.
    	switch(way) {
		case NavDogWarnWayUtil.WARNING_VOICE:
			navdog_setting_warnway_rb1.setChecked(true);
			break;
		case NavDogWarnWayUtil.WARNING_MIBRACELET:
			navdog_setting_warnway_rb3.setChecked(true);
			break;
		default:
			navdog_setting_warnway_rb2.setChecked(true);
			break;
    	}
    	
    	// Listeners are attached after the saved state is restored, so the setChecked calls above
    	// neither rewrite the preferences nor start a bracelet scan.
    	setListener();
    }
    
    private void setListener(){
    	navdog_setting_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is set from the state before the switch, so on shows off and off shows
				// on, and then switchNavDog acts; turning on with GPS disabled only shows the
				// confirm dialog and changes nothing.
				if(mSharedPreferenceService.get("navdog_mark", false)){
		      		navdog_setting_switch_iv.setImageResource(R.drawable.toggle_off);
		      	}else{
		      		if(!Util.isGpsEnable(mContext)){
		      			Util.showConfirmDialog(mContext);
		      			return;
		      		}else{
		      			navdog_setting_switch_iv.setImageResource(R.drawable.toggle_on);
		      		}
		      	}
				NavDogUtil.getInstance(mContext).switchNavDog();
			}
		});
    	
    	navdog_setting_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notice type 6 is the one the about row opens.
				getNoticeFromNet(6);
			}
		});
    	
    	navdog_setting_warntype_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int type = NavDogWarnWayUtil.ALL_CODE;
				switch(checkedId) {
				case R.id.navdog_setting_warntype_rb1:
					type = NavDogWarnWayUtil.OVERSPEED_CODE;
					break;
				case R.id.navdog_setting_warntype_rb2:
					type = NavDogWarnWayUtil.LIMITEDSPEED_CODE;
					break;
				default:
					type = NavDogWarnWayUtil.ALL_CODE;
					break;
				}
				mSharedPreferenceService.put(NavDogWarnWayUtil.WARNING_TYPE, type);
				// The static WARN_TYPE is updated along with the preference, so code that reads it
				// sees the new type at once.
				NavDogWarnWayUtil.WARN_TYPE = type;
			}
		});
    	
    	navdog_setting_warnway_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not matched below keeps the voice default.
				int way = NavDogWarnWayUtil.WARNING_VOICE;
				switch(checkedId){
					case R.id.navdog_setting_warnway_rb1:
						way = NavDogWarnWayUtil.WARNING_VOICE;
						break;
					case R.id.navdog_setting_warnway_rb2:
						way = NavDogWarnWayUtil.WARNING_TONE;
						break;
					case R.id.navdog_setting_warnway_rb3:
						way = NavDogWarnWayUtil.WARNING_MIBRACELET;
						// Choosing the bracelet starts a scan 100 ms later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								MIBraceletUtil.getInstance(mContext).scanCallMIBracelet();
							}
						},100);
						break;
				}
				mSharedPreferenceService.put(NavDogWarnWayUtil.WARNING_WAY, way);
			}
		});
    }
    
    // 关掉蓝牙
    private void closeBlueTooth () {
    	// Runs 300 ms later; no toast appears when Bluetooth is absent or already off.
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				
			    // 本机不支持蓝牙时为 null
			    if (mBluetoothAdapter == null) {
			    } else if (mBluetoothAdapter.isEnabled()) {	
			    	//说明蓝牙处于开启状态，需要关闭
			    	mBluetoothAdapter.disable();	//异步方法
			    	showToast("蓝牙已关闭");
			    }
			}
		}, 300);
	}
    
	private void checkUpdate(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user/edog/digital-eye","");	//电子眼
		String Url = NetUrlUtil.getGetMethodUrl(true, params) + "update";
				
		DiaryManager.instance().getRespondInfo(this, true, Url, NavDogDataSQLBean.class, new RequsetBackListener() {
			@Override
			public void onError(Throwable error, String msg) {
				showToast(msg);
			}
			@Override
			public void onSuccess(final Object object) {
				final NavDogDataSQLBean obj = (NavDogDataSQLBean) object;
				// A reply lacking data, android_path or version_time leaves the row as it was laid
				// out.
				if(null != obj && null != obj.data && !TextUtils.isEmpty(obj.data.android_path)
						&& !TextUtils.isEmpty(obj.data.version_time)){
					// A stored version equal to the server's means the data is current, so the row
					// is greyed out and takes no taps.
					if(updatedate.equals(obj.data.version_time)){
						navdog_setting_deye_data.setText("暂无更新");
						navdog_setting_deye_data.setTextColor(Color.parseColor("#999999"));
						navdog_setting_deye.setOnClickListener(null);
					}else{
						// An interrupted earlier download is offered as a resume with its
						// percentage, so a stored 42 shows 42%; otherwise a plain update label is
						// shown.
						if(updatedate_broken!=0)navdog_setting_deye_data.setText(String.format("继续更新 %d%%", updatedate_broken));
						else navdog_setting_deye_data.setText("有更新");
						navdog_setting_deye_data.setTextColor(Color.parseColor("#3481ee"));
						navdog_setting_deye.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The path and version from this reply are captured for the
								// download and for recording on success.
								updateSQL(obj.data.android_path, obj.data.version_time);
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Handle of the running download; it is non-null only between the download's start and its
	 * success or failure, which is how onDestroy tells that a download is still in flight.
	 */
	private HttpHandler handler;
	private void updateSQL(final String path , final String version_time){
		// The row takes no taps while its download runs; a failure gives it the retry below.
		navdog_setting_deye.setOnClickListener(null);
		navdog_setting_deye_data.setVisibility(View.INVISIBLE);
		navdog_setting_pro.setVisibility(View.VISIBLE);
		// Starts the bar at the saved percentage so a resumed download does not appear to begin
		// again from zero.
		if(updatedate_broken!=0)navdog_setting_pro.setProgress(updatedate_broken);
		AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Percentage of bytes received: 3,000 of 12,000 gives 25.
				navdog_setting_pro.setProgress((int) (current*1.0/count*100));
			}
			
			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				
				navdog_setting_deye_data.setVisibility(View.VISIBLE);
				navdog_setting_pro.setVisibility(View.INVISIBLE);
				navdog_setting_deye_data.setText("更新成功");
				navdog_setting_deye_data.setTextColor(Color.parseColor("#999999"));
				navdog_setting_deye.setOnClickListener(null);
				
				// The version is recorded only after a success, so a later checkUpdate finds no
				// update, and the saved partial percentage is reset.
				mSharedPreferenceService.put(DIGITALEYE_DATE, version_time);
				mSharedPreferenceService.put(DIGITALEYE_DATE_BROKEN, 0);
				// Cleared before the copy so that onDestroy no longer stores a partial percentage.
				handler=null;
				
				// The downloaded file becomes the app database only here, after a complete
				// download.
				FileUtil.copyFile(DBSAVE_PATH,MyDatabaseHelper.DB_PATH);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				navdog_setting_deye_data.setVisibility(View.VISIBLE);
				navdog_setting_pro.setVisibility(View.INVISIBLE);
				navdog_setting_deye_data.setText("更新失败");
				navdog_setting_deye_data.setTextColor(Color.parseColor("#3481ee"));
				// The retry reuses the same path and version.
				navdog_setting_deye.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateSQL(path, version_time);
					}
				});
				// Clearing the handle means onDestroy saves no progress after a failure, so the
				// stored percentage stays what it was.
				handler=null;
			}
		};
		// 断点续传下载
		handler = new FinalHttp().download(path, DBSAVE_PATH, true, callBack);
	}
	
	public void getNoticeFromNet(int type){
		RequestParams params = new RequestParams();
		// The user's token and the type go as parameters, and the type also ends the path: type 6
		// with a / separator gives public/precaution/6.
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("type", String.valueOf(type));
		String url = "public/precaution" + File.separator + type;
		DiaryManager.instance().getRespondInfo(mContext, true, url, 
																		params, PrecautionBean.class, 
															new RequsetBackListener(){

			@Override
			public void onSuccess(Object object) {
				PrecautionBean bean = (PrecautionBean) object;
				Intent intent = new Intent(vContext,WebViewActivity.class);
				// The notice content is passed to WebViewActivity as its url extra.
				intent.putExtra("url", bean.data.content);
				intent.putExtra("title", "电子狗使用说明");
				startActivity(intent);
			}
			@Override
			public void onError(Throwable error, String msg) {
				Toast.makeText(vContext, msg, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onDissmiss(Object object) {
				// On onDissmiss, every activity in the stack is finished and the login screen is
				// opened with a new intent.
				ActivityStackManager.finishAllActivity();
				Intent intent = new Intent();
				intent.setClass(vContext, LoginActivity.class);
				vContext.startActivity(intent);
			}
		});
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// A non-null handle means the download is still running, so it is stopped and the bar's
    	// current value is saved; the next visit then offers to resume from that percentage.
    	if(handler!=null){
    		handler.stop();
    		mSharedPreferenceService.put(DIGITALEYE_DATE_BROKEN, navdog_setting_pro.getProgress());
    	}
		System.gc();
	}
}
