/*
 * Base activity made mostly of empty hooks (initView, initData, setListener, title and button
 * setters) for subclasses to override, plus a keyboard hider, a view finder and a non-cancelable
 * progress dialog. onCreateOptionsMenu returns true without adding items.
 */
package com.ixvotec.carbrother.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseFragmentActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true asks for the options menu to be shown, but no items are added here.
		return true;
	}

	public void initView() {
		
	}
	
	public void initData() {
		
	}
	
	public void setListener() {
		
	}
	
	public void setLeftBack() {
		
	}
	
	public void setLeftBtn(int resid, View.OnClickListener l){
		
	}
	
	public void setRightBtn(int resid, View.OnClickListener l){
		
	}
	
	public void setTitles(String text){
		
	}
	
	public void setTitles(int text){
		
	}
	
	public <T extends View> T findView(int id) {

		return (T) findViewById(id);
	}
	
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(){
		try{
			InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when nothing is focused; the caught
			// NullPointerException then makes this do nothing.
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),0);
		}catch(NullPointerException mNull){}
	}
	
	/**
	 * 显示编辑资料
	 */
	public void gotoEdit(){}
	
	private ProgressDialog pDialog;
	protected void createProgressDialog(int id) {
		// Replaces any earlier dialog reference, so hideProgressDialog can only cancel the most
		// recent one.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(id));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Dismisses the dialog that createProgressDialog showed.
	 */
	protected void hideProgressDialog() {
		if (pDialog != null && !isFinishing()) {
			pDialog.cancel();
		}
	}
}
