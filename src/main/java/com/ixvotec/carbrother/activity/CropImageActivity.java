/*
 * Crops an image. The path comes from the PATH extra, and onStart loads the image through
 * Universal Image Loader and hands the bitmap to CropImageView with a WIDTH by HEIGHT target. Save
 * writes the crop through CropUtil and returns RESULT_OK with no data intent. Cancel finishes
 * without setting a result, which leaves Activity's default RESULT_CANCELED.
 */
package com.ixvotec.carbrother.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.utils.AndroidUtils;
import com.carbrotherlib.crop.util.CheckImageLoaderConfiguration;
import com.carbrotherlib.crop.util.CropUtil;
import com.carbrotherlib.crop.util.UniversalImageLoadTool;
import com.carbrotherlib.crop.widtet.CropImageView;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 
 * @Descrip:头像截图界面
 */
public class CropImageActivity extends Activity {
	public final static String PATH = "PATH";
	private CropImageView cropImageView;
	private Button save, cancel;
	private String path;
	private int WIDTH,HEIGHT;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		cropImageView = (CropImageView) findViewById(R.id.cropImg);
		save = (Button) findViewById(R.id.save);
		cancel = (Button) findViewById(R.id.cancel);
		path = getIntent().getStringExtra(PATH);
		
		// Width and height both default to the screen width converted to dp, so without extras the
		// crop target is square.
		WIDTH = getIntent().getIntExtra("width", AndroidUtils.px2dip(this, CarBrotherApplication.SCREEN_W));
		HEIGHT = getIntent().getIntExtra("height", AndroidUtils.px2dip(this, CarBrotherApplication.SCREEN_W));

		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CropUtil.saveBitmap2Crop(cropImageView.getCropImage());
				// No data intent is attached, so the caller has to read what CropUtil saved.
				CropImageActivity.this.setResult(RESULT_OK);
				finish();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CropImageActivity.this.finish();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loader configuration is checked before loadImage. Because onStart runs on each
		// return to the foreground, the image is reloaded each time.
		CheckImageLoaderConfiguration
				.checkImageLoaderConfiguration(CropImageActivity.this);
		UniversalImageLoadTool.loadImage(path, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Only success fills the view; the failure and cancel callbacks are empty, so a
				// failed load leaves nothing to crop.
				cropImageView.setDrawable(new BitmapDrawable(getResources(),
						loadedImage), WIDTH, HEIGHT);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
