/*
 * Draws a ring chart of amounts with the total in its middle. setValues copies the values and
 * colours, keeps the total and asks for a redraw. onDraw turns the values into sweeps by their
 * share of the sum, paints one wedge per value clockwise from the top, then covers the centre with
 * a white disc and writes the total on it.
 */
package com.ixvotec.carbrother.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 费用饼图：每个值一块扇形，中间写合计金额。
 */
public class PieChart extends View {

	private List<Float> values = new ArrayList<Float>();
	private List<Integer> colors = new ArrayList<Integer>();
	private long total;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Slice i has values[i] and colors[i]; the titles and icons are shown by the rows beside the chart. */
	public void setValues(List<Float> values, List<Integer> colors, List<String> titles, List<Integer> icons, long total) {
		// Copies, so later changes to the caller's lists do not show until setValues is called
		// again.
		this.values = new ArrayList<Float>(values);
		this.colors = new ArrayList<Integer>(colors);
		this.total = total;
		invalidate();
	}

	/** The sweep in degrees of each slice, in order. */
	private float[] getSweepAngles() {
		float sum = 0;
		for (Float v : values) {
			sum += v;
		}
		float[] angles = new float[values.size()];
		for (int i = 0; i < angles.length; i++) {
			// Each sweep is the value's share of 360: values 30 and 10 sum to 40 and give 270 and
			// 90. A sum of 0 gives all-zero sweeps, so only the disc and the total show.
			angles[i] = sum > 0 ? values.get(i) * 360f / sum : 0;
		}
		return angles;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight()) * 0.8f;
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		// drawArc measures clockwise from 3 o'clock, so -90 starts the first wedge at 12 o'clock.
		float start = -90;
		float[] angles = getSweepAngles();
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < angles.length; i++) {
			paint.setColor(colors.get(i));
			canvas.drawArc(oval, start, angles[i], true, paint);
			start += angles[i];
		}
		paint.setColor(Color.WHITE);
		// The disc's radius, size/4, is half the pie's, which leaves a ring.
		canvas.drawCircle(oval.centerX(), oval.centerY(), size / 4, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(size / 10);
		String text = "￥" + total;
		// Centres the text by its measured width; the size/30 offset lowers the baseline toward
		// the vertical centre.
		canvas.drawText(text, oval.centerX() - paint.measureText(text) / 2, oval.centerY() + size / 30, paint);
	}
}
