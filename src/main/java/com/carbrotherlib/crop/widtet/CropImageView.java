/*
 * Two rectangles drive the view: frame, fixed in the middle at the crop aspect, and picture, where
 * the drawable is drawn scaled to cover the frame. layoutFrame sets both when the drawable or the
 * view size changes, and onTouchEvent moves only picture. onDraw and getCropImage both draw the
 * drawable at picture, the latter onto a bitmap shifted to the frame's corner.
 */
package com.carbrotherlib.crop.widtet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop frame of a given aspect (width x height) in its middle; dragging
 * moves the picture under the frame, and getCropImage() gives what is inside the frame.
 */
public class CropImageView extends View {

	private Drawable drawable;
	private int cropWidth = 1;
	private int cropHeight = 1;
	/**
	 * Both rectangles are in view pixels; picture may reach past the view's edges.
	 */
	private final Rect frame = new Rect();
	private final Rect picture = new Rect();
	private final Paint shade = new Paint();
	/**
	 * The pointer position from the previous touch event, used to turn moves into offsets.
	 */
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shade.setColor(Color.argb(128, 0, 0, 0));
	}

	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		this.drawable = drawable;
		// Clamped to at least 1 so layoutFrame never divides by zero.
		this.cropWidth = Math.max(cropWidth, 1);
		this.cropHeight = Math.max(cropHeight, 1);
		layoutFrame();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputing here also throws away any drag, putting the picture back in the middle.
		layoutFrame();
	}

	/** The frame fills 80% of the view in the crop aspect; the picture covers the frame. */
	private void layoutFrame() {
		int w = getWidth(), h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		// Example: a 1000x800 view with crop 4x3 gives scale min(200, 213.3) = 200, so the frame
		// is 800x600 at (100,100)-(900,700).
		float scale = Math.min(w * 0.8f / cropWidth, h * 0.8f / cropHeight);
		int fw = (int) (cropWidth * scale), fh = (int) (cropHeight * scale);
		frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		int dw = Math.max(drawable.getIntrinsicWidth(), 1), dh = Math.max(drawable.getIntrinsicHeight(), 1);
		// Continuing the example: a 400x200 drawable gives cover max(2, 3) = 3, so picture is
		// 1200x600 at (-100,100)-(1100,700), covering the frame in both directions.
		float cover = Math.max(fw / (float) dw, fh / (float) dh);
		int pw = (int) (dw * cover), ph = (int) (dh * cover);
		picture.set(frame.centerX() - pw / 2, frame.centerY() - ph / 2, frame.centerX() - pw / 2 + pw,
				frame.centerY() - ph / 2 + ph);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawable == null) {
			return;
		}
		drawable.setBounds(picture);
		drawable.draw(canvas);
		// Four bands shade everything outside the frame without covering it.
		canvas.drawRect(0, 0, getWidth(), frame.top, shade);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int dx = (int) (event.getX() - lastX), dy = (int) (event.getY() - lastY);
			// keep the frame covered
			dx = Math.max(frame.right - picture.right, Math.min(frame.left - picture.left, dx));
			dy = Math.max(frame.bottom - picture.bottom, Math.min(frame.top - picture.top, dy));
			picture.offset(dx, dy);
			invalidate();
		}
		// Updated on every event, ACTION_DOWN included, so the first move is measured from the
		// touch-down point.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** What lies inside the frame, at the frame's size on screen. */
	public Bitmap getCropImage() {
		if (frame.isEmpty()) {
			layoutFrame();
		}
		// At least cropWidth x cropHeight so createBitmap never gets a zero size when the view has
		// not been laid out yet.
		int fw = Math.max(frame.width(), cropWidth), fh = Math.max(frame.height(), cropHeight);
		Bitmap out = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Shifting by the frame's corner puts the frame's top-left at the bitmap's origin, so only
		// the framed part lands in the output.
		canvas.translate(-frame.left, -frame.top);
		if (drawable != null) {
			drawable.setBounds(picture);
			drawable.draw(canvas);
		}
		return out;
	}
}
