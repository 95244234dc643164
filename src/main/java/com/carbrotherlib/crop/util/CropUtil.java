/*
 * Keeps one fixed file for the cropped picture, so each save overwrites the one before.
 */
package com.carbrotherlib.crop.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the last cropped picture is kept, and saving it there.
 */
public class CropUtil {

	/** The cropped picture's file: crop.jpg in the app's photo folder on external storage. */
	public static String getRealFilePath() {
		return new File(Environment.getExternalStorageDirectory(), "chexd/crop.jpg").getAbsolutePath();
	}

	/** Saves the bitmap as a JPEG at getRealFilePath(); false if it can't be written. */
	public static boolean saveBitmap2Crop(Bitmap bitmap) {
		File file = new File(getRealFilePath());
		// The mkdirs result is ignored; if the folder can't be made, the open below throws and the
		// method returns false.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 of 100; JPEG has no alpha, so transparent pixels are not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
