/*
 * Builds a shareable snapshot of a driving-safety rating and posts it through ShareSDK, and lets
 * the user pick a new avatar from the camera or gallery. onCreate reads the rating bean from the
 * Intent, injects the views and fills the header, stars and bottom panel. A share button click
 * starts SavePicTask, which renders and saves a JPG in the background and then calls goShare with
 * the saved path. Platform callbacks go through the handler back to the UI, and a completed share
 * is reported to the server with the chosen platform code. Avatar changes chain three activity
 * results: capture or pick, then crop, then display.
 */
package com.ixvotec.carbrother.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.CarSecurityHistoryListBean;
import com.ixvotec.carbrother.bean.ShareCallBackBean;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.BitmapUtil;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.InjectByName;
import com.ixvotec.carbrother.utils.Injection;
import com.ixvotec.carbrother.utils.LogUtil;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.views.NavBottomView;
import com.ixvotec.carbrother.views.StarView;
import com.carbrotherlib.crop.util.CropUtil;
import com.carbrotherlib.widget.CircleBitmapDisplayer;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title：NavDog 分享<br>
 * 1、生成一个分享页面，使用jpg格式<br>
 * 2、调用sharesdk接口进行分享<br>
 */
public class NavDogShareActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {

	private Context mContext;
	@InjectByName
	private ImageView navdog_share_sina, navdog_share_wx, navdog_share_wxf,
			navdog_share_qq, navdog_share_qqzone, navdog_state_avatar,
			navdog_state_img;
	@InjectByName
	private TextView navdog_state_nick, navdog_state_tip, navdog_state_leveltip;
	@InjectByName
	private StarView navdog_state_starview;
	@InjectByName
	private NavBottomView navdog_bottom_view;
	@InjectByName
	private LinearLayout navdog_top;
	@InjectByName
	private RelativeLayout navdog_share_main;

	/***
	 * 分享需要把传过来的两个数据解析一下
	 */
	public static final String SHARE_BOTTOMDATE = "SHARE_BOTTOMDATE";
	public static final String SHARE_TOPDATE = "SHARE_TOPDATE";
	// 用户信息
	private UserInfo userInfo;
	/**
	 * Rating record passed in under SHARE_BOTTOMDATE; its grade sets the level styling and its
	 * sdate supplies the day text.
	 */
	private CarSecurityHistoryListBean.CarHistoryBean bottombean;
	private DisplayImageOptions options;
	private String time;
	/**
	 * Holds one of the Share_* codes (1 to 5); it picks the platform in goShare and is also sent
	 * as snstype in getShareCallback, so the two must stay in step.
	 */
	private int shareType = 0;// 分享到哪里
	public static final int Share_Sina = 1;
	public static final int Share_WXF = 2;
	public static final int Share_WX = 3;
	public static final int Share_QQ = 4;
	public static final int Share_QQZone = 5;

	/**
	 * Platform callbacks post 0 (complete), 1 (cancel) or 2 (error) here, so the toasts and the
	 * server report run on the thread that created this handler rather than the callback's thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast(R.string.share_completed);
				getShareCallback();
				break;
			case 1:
				showToast(R.string.share_canceled);
				break;
			case 2:
				showToast(R.string.share_failed);
				break;
			}
		}
	};
	private OFAlertDialog alertDialogIcon;
	/**
	 * Target file for the camera photo; kept across recreation because onActivityResult for
	 * request 101 reads its path.
	 */
	private File pictureUrl;
	private static final int PHOTO_REQUEST_CUT = 302;

	/**
	 * Restores pictureUrl before anything else, because the activity may be rebuilt while the
	 * camera app is open.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			pictureUrl = (File) savedInstanceState.getSerializable("pictureUrl");
		}
		setContentView(R.layout.activity_navdog_share_main);
		if (getIntent() == null) {
			showToast("数据错误");
			finish();
		} else {
			bottombean = (CarSecurityHistoryListBean.CarHistoryBean) getIntent().getSerializableExtra(
					SHARE_BOTTOMDATE);
			if (bottombean == null) {
				showToast("数据错误");
				finish();
			} else {
				mContext = this;
				// Fills the @InjectByName fields; it must run after setContentView and before
				// initView, which dereferences them.
				Injection.init(this);
				options = new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.user_cricle_icon)
						.showImageForEmptyUri(R.drawable.user_cricle_icon)
						.cacheInMemory().cacheOnDisc()
						.displayer(new CircleBitmapDisplayer()).build();
				userInfo = ConfigManager.getUserInfo();
				initView();
			}
		}
	}

	/**
	 * Called only when bottombean is non-null, so its grade and sdate can be read without checks
	 * here.
	 */
	private void initView() {
		setTitles(R.string.smart_navdog_share);
		// 设置用户头像和昵称
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar(),
					navdog_state_avatar, options);
			navdog_state_nick.setText(userInfo.getUsername());
		}
		// 设置安全等级
		setSecurityLevel(bottombean.grade);
		// 设置底部
		navdog_bottom_view.setData2View(bottombean);
		// sdate is split on dashes and the second and third parts become month and day text: a
		// value a-b-c gives b月c日. A value with fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		String[] timeAry = bottombean.sdate.split("-");
		time = timeAry[1] + "月" + timeAry[2] + "日";
		navdog_state_leveltip.setText(time + "安全等级");

		// 设置监听
		setListener();
	}

	/**
	 * The five share icons share this activity's onClick and are told apart by view id; the avatar
	 * opens the photo-source dialog.
	 */
	private void setListener() {
		navdog_share_sina.setOnClickListener(this);
		navdog_share_wx.setOnClickListener(this);
		navdog_share_wxf.setOnClickListener(this);
		navdog_share_qq.setOnClickListener(this);
		navdog_share_qqzone.setOnClickListener(this);
		navdog_state_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initUserIconDialog();
			}
		});

	}

	/**
	 * Stacks the drawable header above a snapshot of navdog_share_main and encodes the two with
	 * makeJPG; it runs inside doInBackground, off the main thread.
	 */
	private Bitmap addBitmapToView() {
		// bitmap1：头部图片，bitmap2：界面截图
		ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();

		// 获取头部图片
		Bitmap bmpHeader = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_header_img);
		bmps.add(bmpHeader);

		// 添加截图
		bmps.add(BitmapUtil.getViewBitmap(navdog_share_main));

		return BitmapUtil.makeJPG(bmps);
	}

	/**
	 * filepath is whatever saveBitMapPic returned; the same text, title and image go to every
	 * platform, and each branch registers this activity for the result callbacks.
	 */
	private void goShare(String filepath) {
		LogUtil.d("图片保存到了：" + filepath);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(mContext.getString(R.string.app_name));
		sp.setTitleUrl(mContext.getString(R.string.app_url));
		String shareText = "我在" + time + "行车安全为" + bottombean.grade + "星["
				+ navdog_state_tip.getText() + "]，你也来车兄弟试试吧！";
		sp.setText(shareText);
		sp.setImagePath(filepath);
		sp.setSite("车兄弟");
		sp.setSiteUrl(mContext.getString(R.string.app_url));
		switch (shareType) {
		case Share_Sina:
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this);
			weibo.share(sp);
			break;
		case Share_QQ:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this);
			qq.share(sp);
			break;
		case Share_QQZone:
			Platform qqzone = ShareSDK.getPlatform(QZone.NAME);
			qqzone.setPlatformActionListener(this);
			qqzone.share(sp);
			break;
		case Share_WX:
			// Both WeChat targets are switched to an image-only share, so for them the picture is
			// what gets posted.
			sp.setShareType(Platform.SHARE_IMAGE);
			Platform wx = ShareSDK.getPlatform(Wechat.NAME);
			wx.setPlatformActionListener(this);
			wx.share(sp);
			break;
		case Share_WXF:
			sp.setShareType(Platform.SHARE_IMAGE);
			Platform wxf = ShareSDK.getPlatform(WechatMoments.NAME);
			wxf.setPlatformActionListener(this);
			wxf.share(sp);
			break;
		}
	}

	/**
	 * Raw AsyncTask: doInBackground saves the picture and returns its path as an Object, and
	 * onPostExecute casts it back to String for goShare.
	 */
	class SavePicTask extends AsyncTask {
		/**
		 * 生成分享图片并保存，返回保存路径
		 */
		protected Object doInBackground(Object... params) {
			return BitmapUtil.saveBitMapPic(mContext, addBitmapToView());
		}

		/**
		 * 保存完成后开始分享
		 */
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			goShare((String) result);
		}
	}

	/**
	 * The task is started before shareType is set, but this still works: onPostExecute runs later
	 * on the main thread, after this method has returned and the switch has stored the code.
	 */
	@Override
	public void onClick(View v) {
		// 保存截图并分享
		new SavePicTask().execute();
		switch (v.getId()) {
		case R.id.navdog_share_sina:
			shareType = Share_Sina;
			break;
		case R.id.navdog_share_wx:
			shareType = Share_WX;
			break;
		case R.id.navdog_share_wxf:
			shareType = Share_WXF;
			break;
		case R.id.navdog_share_qq:
			shareType = Share_QQ;
			break;
		case R.id.navdog_share_qqzone:
			shareType = Share_QQZone;
			break;
		}

	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Defaults that setSecurityLevel overwrites on every call.
	 */
	private int level = 1;
	private String levelStr = "";
	private String bg_color = "#7b79d7";
	private int img_src = R.drawable.nav_level0;

	/**
	 * 根据安全等级设置星级、文字、背景色和图片
	 * 
	 * @param grade
	 */
	private void setSecurityLevel(String grade) {
		// A non-numeric grade throws NumberFormatException here. Any number outside 2 to 5 falls
		// to the default branch, so grade "1" and grade "0" both get the danger styling.
		level = Integer.valueOf(grade);
		switch (level) {
		case 2:
			levelStr = "一般";
			bg_color = "#fc8e35";
			img_src = R.drawable.nav_level2;
			break;
		case 3:
			levelStr = "安全";
			bg_color = "#41bae7";
			img_src = R.drawable.nav_level3;
			break;
		case 4:
			levelStr = "较安全";
			bg_color = "#59d9bf";
			img_src = R.drawable.nav_level4;
			break;
		case 5:
			levelStr = "非常安全";
			bg_color = "#10c257";
			img_src = R.drawable.nav_level5;
			break;
		default:
			levelStr = "危险";
			bg_color = "#ff5353";
			img_src = R.drawable.nav_level1;
			break;
		}
		// The star view gets the raw parsed level, not the clamped style, so grade "0" shows zero
		// stars with the level-1 look.
		navdog_state_starview.setStarNum(level);
		navdog_state_tip.setText(levelStr);
		navdog_top.setBackgroundColor(Color.parseColor(bg_color));
		navdog_state_img.setImageResource(img_src);
	}

	/***
	 * 修改头像
	 * <p>
	 * 弹窗
	 */
	public void initUserIconDialog() {
		// Both choices dismiss the dialog and start an activity for result: 101 for the camera and
		// 100 for the gallery, both handled in onActivityResult.
		View writeView = LayoutInflater.from(this).inflate(
				R.layout.view_dialog_icon, null);
		alertDialogIcon = new OFAlertDialog(this);
		alertDialogIcon.setContentView(writeView);
		ImageView libIcon = (ImageView) writeView
				.findViewById(R.id.icon_from_lib);
		ImageView cameraIcon = (ImageView) writeView
				.findViewById(R.id.icon_from_camera);
		cameraIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pictureName = getPhotoFileName();
				// The folder is created on demand; the camera writes its output to pictureUrl
				// inside it.
				String path = CarBrotherApplication.ROOT_DIR + CarBrotherApplication.PROGRAM_DIR + CarBrotherApplication.PROGRAM_CAMERA;
				File dirPath = new File(path);
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}

				pictureUrl = new File(dirPath, pictureName);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri fromFile = Uri.fromFile(pictureUrl);
				String outputUriString = fromFile.toString();
				Log.i("gp", outputUriString);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(pictureUrl));
				startActivityForResult(intent, 101);
				alertDialogIcon.dismiss();
			}
		});

		libIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 100);
				alertDialogIcon.dismiss();
			}
		});
		alertDialogIcon.show();
	}

	/**
	 * 获得照片文件名称
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		// The pattern yields IMG_ followed by eight date digits, an underscore and six time
		// digits, then .jpg, so two captures within the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen; the file it writes goes with the saved state.
		outState.putSerializable("pictureUrl", pictureUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK is ignored for all three request codes, which leaves the
		// avatar unchanged.
		if (requestCode == 101
				&& resultCode == RESULT_OK) {
			// The camera returns no data here; the image is read back from the file that was
			// passed as EXTRA_OUTPUT.
			startCropPhoto(pictureUrl.getPath());
		} else if (requestCode == 100
				&& resultCode == RESULT_OK) {
			if (intent != null) {
				Uri uri = intent.getData();
				// The picture's file path is asked for by its column.
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						startCropPhoto(cursor.getString(0));
					}
					cursor.close();
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			// The cropped file path comes from CropUtil rather than the result Intent, and is
			// loaded with the same circular display options as the original avatar.
			String cropFilePath = CropUtil.getRealFilePath();
			ImageLoader.getInstance().displayImage("file://" + cropFilePath,
					navdog_state_avatar, options);
		}
	}

	private void startCropPhoto(String filename) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("PATH", "file://" + filename);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/***
	 * 分享成功后,发送成功请求
	 */
	public void getShareCallback() {
		// Runs only from the handler's completion branch; itemtype is fixed at "1" and snstype
		// carries the Share_* code. Both listener methods are empty, so the outcome of this
		// request never reaches the user.
		RequestParams params = new RequestParams();
		params.put("itemtype", "1");
		params.put("snstype", String.valueOf(shareType));
		DiaryManager.instance().postV2RespondInfo(mContext, true,
				"user/edog/share-log", params,
				ShareCallBackBean.class, new RequsetBackListener() {
					@Override
					public void onSuccess(Object object) {
					}

					@Override
					public void onError(Throwable error, String msg) {
					}
				});
	}

}
