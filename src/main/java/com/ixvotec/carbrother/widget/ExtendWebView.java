/*
 * A WebView that takes its full content height when measured.
 */
package com.ixvotec.carbrother.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 不自己滚动的WebView：按全部内容的高度测量，随外层ScrollView一起滚动。
 */
public class ExtendWebView extends WebView {

	public ExtendWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec this large lets the view grow to its content; the shifted value fits in
		// the 30 bits MeasureSpec leaves for the size.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
