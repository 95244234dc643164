/*
 * Describes one row of a list dialog: its label, click listener, image id and whether a separator
 * shows, through plain getters and setters.
 */
package com.ixvotec.carbrother.bean;

import android.view.View;

/**********************************************
 * @describe:弹出对话框的item内容
 **********************************************/
public class ListDialogItem {

	private String mItemName;// itemName
	private View.OnClickListener mListener;// 对应的点击事件
	/**
	 * Defaults are image id 0 and no separator until the setters are called.
	 */
	private int mImgId = 0;// 对应的imgId
	private boolean isMore = false;// 是否显示分隔符

	public String getmItemName() {
		return mItemName;
	}
	public void setmItemName(String mItemName) {
		this.mItemName = mItemName;
	}
	public View.OnClickListener getmListener() {
		return mListener;
	}
	public void setmListener(View.OnClickListener mListener) {
		this.mListener = mListener;
	}
	public int getmImgId() {
		return mImgId;
	}
	public void setmImgId(int mImgId) {
		this.mImgId = mImgId;
	}
	public boolean isMore() {
		return isMore;
	}
	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}
	
}
