/*
 * Chains two activities for results: onCreate opens the gallery picker and a picked image's file
 * path goes to CropImageActivity. The crop's result code then becomes this activity's result
 * before it finishes.
 */
package com.ixvotec.carbrother.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 选图并裁剪：从图库选一张图，交给CropImageActivity裁剪。裁剪结果保存在CropUtil.getRealFilePath()，
 * 成功时返回RESULT_OK。
 */
public class TestActivity extends Activity {

	/**
	 * Request codes that tell the two results apart in onActivityResult.
	 */
	private static final int PICK = 1;
	private static final int CROP = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pick.setType("image/*");
		startActivityForResult(pick, PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent crop = new Intent(this, CropImageActivity.class);
			// The path is sent as a file URI string.
			crop.putExtra(CropImageActivity.PATH, "file://" + getPath(data.getData()));
			startActivityForResult(crop, CROP);
			return;
		}
		// Every other case ends here: after the crop its result code is passed on, and a cancelled
		// or empty pick gives RESULT_CANCELED.
		setResult(requestCode == CROP ? resultCode : RESULT_CANCELED);
		finish();
	}

	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Asks MediaStore for the image's DATA column (its file path); with no cursor or no row,
		// the URI's own path is returned instead.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		String path = uri.getPath();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
