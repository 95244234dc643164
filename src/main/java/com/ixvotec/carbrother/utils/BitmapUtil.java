/*
 * The steps run in order: getViewBitmap captures views, makeJPG joins them, and saveBitMapPic
 * writes the file and returns its path.
 */
package com.ixvotec.carbrother.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Builds the nav dog's share picture: a view drawn into a bitmap, bitmaps stacked into one, the
 * result saved as a JPEG.
 */
public class BitmapUtil {

	/** The view as drawn now, at its laid-out size. */
	public static Bitmap getViewBitmap(View view) {
		// At least 1 because createBitmap rejects zero sizes, as a view not yet laid out would
		// give.
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bitmaps stacked top to bottom in order, each scaled to the widest one's width. */
	public static Bitmap makeJPG(List<Bitmap> bitmaps) {
		// Starts at 1 so an empty list still gives a 1-pixel-wide result.
		int width = 1;
		for (Bitmap b : bitmaps) {
			width = Math.max(width, b.getWidth());
		}
		int height = 0;
		for (Bitmap b : bitmaps) {
			// Each bitmap's height is scaled to keep its aspect ratio. A 540x300 bitmap in a
			// 1080-wide result counts as 300*1080/540 = 600, and integer division rounds down.
			height += b.getHeight() * width / b.getWidth();
		}
		// The white fill shows through any transparent pixels, since JPEG keeps no alpha.
		Bitmap result = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		int top = 0;
		for (Bitmap b : bitmaps) {
			// Uses the same formula as the height loop, so top ends exactly at the total height.
			int h = b.getHeight() * width / b.getWidth();
			canvas.drawBitmap(Bitmap.createScaledBitmap(b, width, h, true), 0, top, null);
			top += h;
		}
		return result;
	}

	/** Saves the bitmap as a JPEG in the app's files and returns its path, or null. */
	public static String saveBitMapPic(Context context, Bitmap bitmap) {
		// The millisecond timestamp in the name keeps later saves from overwriting earlier ones.
		File file = new File(context.getExternalFilesDir(null), "share_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 of 100; compress writes the encoded bytes to the stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
