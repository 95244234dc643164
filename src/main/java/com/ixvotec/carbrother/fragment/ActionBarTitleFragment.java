/*
 * Builds a reusable title bar: onCreateView gets a root view from onTitleCreateView, fills the
 * four view fields from it, makes the left button go back and sets a default title. Subclasses can
 * override onTitleCreateView to supply their own layout, as long as it holds the title bar view
 * IDs. After creation, the public set* methods change the text, background images, visibility and
 * click handlers of those views. They read the fields that initActionBar fills, so they only work
 * once onCreateView has run.
 */
package com.ixvotec.carbrother.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvotec.carbrother.base.BaseFragment;
import com.jk.chexd.R;

/**
 * 标题栏Fragment
 * 
 */
public class ActionBarTitleFragment extends BaseFragment implements View.OnClickListener {

	private TextView vTitle; // 标题
	private ImageButton vLeftImageButton; // 标题栏左侧图
	private Button vRightImageButton; // 标题栏右侧图
	private ImageButton vRightSrcButton; // 标题拦右侧带图片按钮

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initView fills the view fields first, because initData's setTitles writes
		// into the title view.
		View inflate = onTitleCreateView(inflater, container, savedInstanceState);
		initView(inflate);
		initData();
		setListener();
		return inflate;
	}

	/**
	 * Hook for subclasses; by default it returns whatever BaseFragment builds. The returned view
	 * must contain the actionbar_* IDs, or findViewById gives null and the setters fail.
	 */
	protected View onTitleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// Default title; a caller can replace it with either setTitles overload once the view
		// exists.
		setTitles(R.string.message);
	}
	/**
	 * 初始化控件
	 * 
	 * @param parent
	 */
	private void initView(View parent) {
		initActionBar(parent);
	}

	private void setListener() {
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * 自定义标题栏
	 * 
	 * @param view
	 */
	public void initActionBar(View view) {
		vTitle = (TextView) view.findViewById(R.id.actionbar_title);
		vLeftImageButton = (ImageButton) view.findViewById(R.id.actionbar_left_image);
		// Although named as an image, this is a Button, so it can also show text (see
		// setRightTextListener).
		vRightImageButton = (Button) view.findViewById(R.id.actionbar_right_image);
		vRightSrcButton = (ImageButton) view.findViewById(R.id.actionbar_right_imagebutton);
		// Back is the default left action; setLeftListener replaces this handler.
		setLeftBackListener();
	}

	/**
	 * 设置标题文字
	 * 
	 * @param stringId
	 */
	public void setTitles(int stringId) {
		vTitle.setText(stringId);

	}

	/**
	 * 设置标题文字
	 * 
	 * @param stringId
	 */
	public void setTitles(String stringId) {
		vTitle.setText(stringId);
	}

	/**
	 * 设置左侧按钮是否可见
	 * 
	 */
	public void setLeftVisible(boolean isShow) {
		// GONE rather than INVISIBLE, so a hidden button gives up its space in the bar.
		if (isShow) {
			vLeftImageButton.setVisibility(View.VISIBLE);
		} else {
			vLeftImageButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右侧按钮是否可见
	 * 
	 */
	public void setRightVisible(boolean isShow) {
		if (isShow) {
			vRightImageButton.setVisibility(View.VISIBLE);
		} else {
			vRightImageButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置带图片的右侧按钮
	 * 
	 */
	public void setSrcRightGone(boolean isShow) {
		if (isShow) {
			vRightSrcButton.setVisibility(View.VISIBLE);
		} else {
			vRightSrcButton.setVisibility(View.GONE);
		}
		// Whatever isShow is, the text-capable right button is hidden, so at most the image button
		// shows on the right after this call.
		vRightImageButton.setVisibility(View.GONE);
	}

	/**
	 * 修改左侧按钮图片，事件
	 * 
	 * @param resourceId
	 *            图片
	 * @param click
	 *            点击事件
	 */
	public void setLeftListener(int resourceId, View.OnClickListener click) {
		// Sets the background, not the image source, so the picture is stretched to the button's
		// bounds.
		vLeftImageButton.setBackgroundResource(resourceId);
		vLeftImageButton.setOnClickListener(click);
	}

	/**
	 * 给actionBar左侧按钮设置事件，返回
	 * 
	 */
	public void setLeftBackListener() {
		vLeftImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hands the tap to the host activity's back handling, the same as the system back
				// key.
				getActivity().onBackPressed();

			}
		});
	}

	/**
	 * 修改右侧按钮图片，事件
	 * 
	 * @param resourceId
	 *            图片R文件id
	 * @param click
	 *            点击事件
	 */
	public void setRightListener(int resourceId, View.OnClickListener click) {
		vRightImageButton.setBackgroundResource(resourceId);
		vRightImageButton.setOnClickListener(click);
	}

	/**
	 * 修改带图片右侧按钮图片，事件
	 * 
	 * @param resourceId
	 *            图片R文件id
	 * @param click
	 *            点击事件
	 */
	public void setSrcRightListener(int resourceId, View.OnClickListener click) {
		vRightSrcButton.setBackgroundResource(resourceId);
		vRightSrcButton.setOnClickListener(click);
	}

	/**
	 * 修改右侧按钮图片、文字，事件
	 * 
	 * @param resourceId
	 *            图片R文件id
	 */
	public void setRightTextListener(int resourceId, int resourceText, View.OnClickListener click) {
		// The text comes from a string resource ID; background, text and handler all go on the
		// same Button.
		vRightImageButton.setBackgroundResource(resourceId);
		vRightImageButton.setText(resourceText);
		vRightImageButton.setOnClickListener(click);
	}
}
