/*
 * Base activity whose lifecycle hooks keep shared app state in step: onCreate registers the
 * activity with the activity stack manager and fetches the shared-preference helper, onDestroy
 * unregisters it, and onPause/onResume report to the analytics agent. Subclasses also get a typed
 * view lookup and one non-cancelable progress dialog, shown by createProgressDialog and cancelled
 * by hideProgressDialog.
 */
package com.ixvotec.carbrother.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.utils.SharedPreferenceService;
import com.umeng.analytics.MobclickAgent;

/**
 * 这个类是客户端所有Activity的基类，定义一些最基本的属性和方法
 */
public class BaseNoBarActivity extends FragmentActivity {

    /**
     * 当前上下文TAG
     */
	public String TAG = getClass().getSimpleName();
    /**
     * 操作共享存储的类，对共享存储进行数据的增、删、改、查
     */
	public SharedPreferenceService mSharedPreferenceService = null;
    /**
     * 等待对话框样式
     */
	private ProgressDialog pDialog;

	/**
	 * 覆盖默认的OnCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把当前Activity添加进Activity管理列表中
		ActivityStackManager.getActivityManager().addActivity(BaseNoBarActivity.this);
		// mSharedPreferenceService stays null until this line runs, so subclasses can use it only
		// after calling super.onCreate.
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
	}

	/**
	 * 覆盖默认的OnDestroy方法
	 */
	@Override
	protected void onDestroy() {
		// 把当前Activity从Activity管理列表中删除
		ActivityStackManager.getActivityManager().finishActivity(BaseNoBarActivity.this);
		super.onDestroy();
	}

	/**
	 * 覆盖默认的OnPause方法
	 */
	@Override
	protected void onPause() {
		// 友盟统计
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 覆盖默认的OnResume方法
	 */
	@Override
	protected void onResume() {
		// 友盟统计
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 按id查找控件，返回调用方需要的类型
	 */
	public <T extends View> T findView(int id) {
		// The cast is unchecked and T is inferred from the assignment, so a wrong type throws
		// ClassCastException at the call site, and an id missing from the layout yields null.
		return (T) this.findViewById(id);
	}
	
    /**
     * 创建提示对话框
     */
    protected void createProgressDialog(int resId) {
        // Each call builds and shows a new dialog and overwrites pDialog, so hideProgressDialog
        // cancels only the most recent one.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(resId));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    
    /**
     * 隐藏提示对话框
     */
    protected void hideProgressDialog() {
        if (pDialog != null && !isFinishing()) {
            pDialog.cancel();
        }
    }
	
}
