/*
 * A vertical strip of 27 labels, "#" then A to Z, each taking an equal slice of the view's height.
 * Touching or dragging picks the label under the finger, highlights it in blue and reports it to
 * the listener once per change. Lifting or cancelling clears the highlight. The choose field is
 * the state that touch handling and drawing share.
 */
package com.ixvotec.carbrother.listcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：手指按下或滑过一个字母时回调 onTouchingLetterChanged。
 */
public class MyLetterAlistView extends View {

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into LETTERS of the highlighted label, or -1 for none.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();

	public MyLetterAlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses integer division: a 550-pixel view gives 20 pixels per label and leaves 10 pixels
		// unused at the bottom.
		int singleHeight = getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		// Text is 70% of a slot and at least 1, so a zero-height view never sets a zero text size.
		paint.setTextSize(Math.max(singleHeight * 0.7f, 1));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			float x = getWidth() / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom edge of slot i.
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps the touch by its share of the full height, not by singleHeight. For example, y=275
		// in a 550-pixel view gives 275/550*27 = 13.5, which truncates to 13, "M". Values outside
		// 0..26 are ignored by the range check below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			choose = c;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
		}
		invalidate();
		// Returning true claims the whole gesture, so move and up events keep arriving here.
		return true;
	}
}
