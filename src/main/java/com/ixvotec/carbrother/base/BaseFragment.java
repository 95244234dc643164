/*
 * Base fragment that keeps the host activity from onAttach for toasts and page analytics, and gets
 * its HTTP client in onActivityCreated. Each resume and pause reports a page start or end under
 * the app's package name, since onAttach turns off the activity-level duration tracking. It also
 * gives a keyboard hider, a non-cancelable progress dialog and toast helpers.
 */
package com.ixvotec.carbrother.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixvotec.carbrother.manager.AsyncHttpClientManager;
import com.ixvotec.carbrother.utils.SharedPreferenceService;
import com.ta.util.http.AsyncHttpClient;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    public AsyncHttpClient client;
    /**
     * Set in onAttach; toasts and the onResume and onPause analytics calls read it, so they need
     * the fragment to be attached first.
     */
    private Activity activity;

    public BaseFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        MobclickAgent.setDebugMode(true);
        // 页面统计由fragment负责，关闭activity的自动统计
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(activity);

        mSharedPreferenceService = SharedPreferenceService.getInstance(activity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // client stays null until the host activity has finished onCreate.
        client = AsyncHttpClientManager.getClient();
    }

    public <T extends View> T findView(View view, int id) {

        return (T) view.findViewById(id);
    }

    /**
     * Assigned in onAttach, so it is null before the fragment is attached.
     */
    public SharedPreferenceService mSharedPreferenceService = null;

    private ProgressDialog pDialog;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activity.getPackageName());
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activity.getPackageName());
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // When nothing has focus, getCurrentFocus returns null; the caught
            // NullPointerException makes this do nothing in that case.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
        } catch (NullPointerException mNull) {
        }
    }

    /**
     * 显示编辑资料
     */
    public void gotoEdit() {
    }

    protected void createProgressDialog(int id) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getResources().getString(id));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    protected void hideProgressDialog() {
        // isAdded is checked first, so getActivity() is not null when isFinishing is called.
        if (!isAdded() || getActivity().isFinishing() || pDialog == null) {
            return;
        }
        pDialog.cancel();
    }

    /**
     * Shows generic toast messages with default duration LENGTH_SHORT
     */
    public void showToast(String msg) {

        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows generic toast messages with default duration LENGTH_SHORT
     */
    public void showToast(int stringID) {

        Toast.makeText(activity, stringID, Toast.LENGTH_SHORT).show();

    }

}
