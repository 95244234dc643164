/*
 * Lets a newly signed-in user set a display name and an avatar, or skip straight to HomesActivity.
 * The avatar path runs from a picker dialog (camera or gallery) through onActivityResult to
 * CropImageActivity. From there the cropped file is uploaded with the Qiniu UploadManager, and its
 * key is reported to the "user/avatar" endpoint, whose reply is the address to display and keep in
 * preferences. The name path checks the field, sends it to "user/username" and, on success, stores
 * it and opens HomesActivity while clearing the activity stack. The camera target file is shared
 * between launching the camera and handling its result, so it travels through the saved instance
 * state.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.manager.InitDataManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.ixvotec.carbrother.utils.UIUtil;
import com.carbrotherlib.crop.util.CropUtil;
import com.carbrotherlib.widget.OFAlertDialog;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class PerfectActivity extends BaseActivity implements View.OnClickListener {
	private EditText name;
	private ImageView img_head;
	private Button login_submit;
	private TextView jump;
	private DisplayImageOptions options;
	private OFAlertDialog alertDialogIcon;
	/**
	 * Request code for the crop step; onActivityResult compares against the literal 301, so the
	 * two must stay equal.
	 */
	private final static int PHOTO_REQUEST_CUT = 301;
	/**
	 * Target file for the camera capture, assigned when the camera option is chosen and read when
	 * request 101 comes back.
	 */
	private File pictureUrl;
	/**
	 * Qiniu key of the latest upload; built in uploadPicture and read by its completion handler
	 * rather than the handler's own key argument.
	 */
	private String avatarName;

	public PerfectActivity() {
		super(ActionBarType.LOGIN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target before anything else needs it, so a camera result delivered
		// to a rebuilt screen still finds its file.
		if (savedInstanceState != null) {
			pictureUrl = (File) savedInstanceState.getSerializable("pictureUrl");
		}
		setContentView(R.layout.activity_perfect);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		setTitles("完善个人信息");
		name = (EditText) findView(R.id.name);
		jump = (TextView) findView(R.id.jump);
		img_head = (ImageView) findView(R.id.img_head);
		login_submit = (Button) findView(R.id.login_submit);
	}

	private void initData() {
		// The user_icon drawable shows while loading and for an empty address, images are cached
		// in memory and on disc, and corners are rounded with radius 5.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon)
				.showStubImage(R.drawable.user_icon)
				.showImageForEmptyUri(R.drawable.user_icon).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		// The upload token is requested as the screen opens. uploadPicture later reads it from
		// CarBrotherApplication.QiNiuUploadToken.
		InitDataManager.getQiNiuTokenFromNet();
	}

	private void setListener() {
		setLeftBackListener();
		login_submit.setOnClickListener(this);
		img_head.setOnClickListener(this);
		jump.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {

		// Back does not return to the previous screen: like the skip link, it opens HomesActivity
		// and clears the activity stack.
		Intent intent = new Intent();
		intent.setClass(vContext, HomesActivity.class);
		startActivity(intent);
		ActivityStackManager.finishAllActivity();
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head:
			initUserIconDialog();
			break;
		case R.id.login_submit:
			String newName = null;
			// TextUtils.isEmpty rejects only a zero-length field; a name made of spaces passes and
			// is sent as typed.
			if (TextUtils.isEmpty(name.getText())) {
				showToast("姓名不能为空");
				return;
			} else {
				newName = name.getText().toString();
				changeUserNameFromNet(newName);
			}
			break;

		case R.id.jump:
			Intent intent = new Intent();
			intent.setClass(vContext, HomesActivity.class);
			startActivity(intent);
			ActivityStackManager.finishAllActivity();
			finish();
			break;
		}
	}

	/**
	 * 设置头像
	 */
	public void initUserIconDialog() {

		// A new dialog is built on every tap, offering camera (request 101) or gallery (request
		// 100); each choice starts its activity and then dismisses the dialog.
		View writeView = LayoutInflater.from(this).inflate(
				R.layout.view_dialog_icon, null);
		alertDialogIcon = new OFAlertDialog(this);
		alertDialogIcon.setContentView(writeView);
		ImageView vLib = (ImageView) writeView.findViewById(R.id.icon_from_lib);
		ImageView vCamera = (ImageView) writeView
				.findViewById(R.id.icon_from_camera);
		vCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pictureName = getPhotoFileName();
				String path = CarBrotherApplication.ROOT_DIR + CarBrotherApplication.PROGRAM_DIR + CarBrotherApplication.PROGRAM_CAMERA;
				File dirPath = new File(path);
				// The camera directory is created on first use so the capture file has somewhere
				// to go.
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				pictureUrl = new File(dirPath, pictureName);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri fromFile = Uri.fromFile(pictureUrl);
				String uriString = fromFile.toString();
				Log.i("gp", uriString);
				// EXTRA_OUTPUT makes the camera write the full image into pictureUrl instead of
				// returning a thumbnail, so the result for request 101 is read from that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(pictureUrl));
				startActivityForResult(intent, 101);
				alertDialogIcon.dismiss();

			}
		});
		vLib.setOnClickListener(new View.OnClickListener() {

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
	 * 获取照片名称
	 */
	private String getPhotoFileName() {
		// Produces names like IMG_yyyyMMdd_HHmmss.jpg, where the quoted IMG is literal text; two
		// captures within the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 上传服务器
	 * 
	 * @param qiniuPath
	 */
	public void putUpdataIconFromNet(final String qiniuPath) {
		// Sends the avatar's Qiniu key together with the session token; the reply is an
		// OnlyDataBean whose data field is the avatar address.
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("path", qiniuPath);// 七牛Key
		DiaryManager.instance().putRespondInfo(this, false, "user/avatar",
				params, OnlyDataBean.class, new RequsetBackListener() {

					// 更新头像成功,直接更换头像
					@Override
					public void onSuccess(Object object) {
						OnlyDataBean bean = (OnlyDataBean) object;
						// On success the returned address is shown in img_head with the rounded
						// options and stored under "avatar"; a null bean leaves the screen as it
						// was.
						if (bean != null) {
							ImageLoader.getInstance().displayImage(bean.data,
									img_head, options);
							SharePreferencesManager.instance().setString(
									"avatar", bean.data);
							ShowUtils.hideLoadingDialog(vContext);
						}
					}

					/**
					 * 异地登录
					 */
					@Override
					public void onDissmiss(Object object) {
						// Every activity in the stack is finished before LoginActivity opens, so
						// the user has to sign in again.
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(vContext, LoginActivity.class);
						startActivity(intent);
					}

					@Override
					public void onError(Throwable error, String msg) {
						Toast.makeText(vContext, msg, Toast.LENGTH_SHORT)
								.show();

					}
				});

	}

	/**
	 * 上传图片
	 * 
	 * @param data
	 * @param key
	 */
	public void uploadPicture(File data, String key, final String thumPath) {
		String token = CarBrotherApplication.QiNiuUploadToken;
		// With extension ".jpg" and a clock of 1234 ms the key is "user/avater/1234.jpg"
		// (File.separator is "/" on Android); the millisecond part keeps successive uploads apart.
		avatarName = "user/avater" + File.separator
				+ System.currentTimeMillis() + key;
		UploadManager uploadManager = new UploadManager();
		// The final argument passes no upload options; a non-OK result only shows upload_failed,
		// and the account is not changed.
		uploadManager.put(data, avatarName, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				// Once the file is stored, the completion handler sends its key to the server so
				// the account points at the uploaded file.
				if (info.isOK()) {
					putUpdataIconFromNet(avatarName);
				} else {
					UIUtil.showShortMessage(R.string.upload_failed);
				}
			}
		}, null);
	}

	/**
	 * 更改姓名
	 * 
	 * @param newName
	 */
	public void changeUserNameFromNet(final String newName) {
		// Sends the new name with the session token; only a successful reply stores it and leaves
		// the screen, while an error keeps the user here and shows the server message.
		RequestParams params = new RequestParams();
		params.put("token", ConfigManager.getUserInfo().getToken());
		params.put("username", newName);
		DiaryManager.instance().putRespondInfo(this, true,
				"user/username",
				params, BaseRequestBean.class, new RequsetBackListener() {

					@Override
					public void onSuccess(Object object) {
						// The name is cached locally only after the server has accepted it.
						SharePreferencesManager.instance().setString(
								"carbother.prefs.core.username", newName);
						Intent intent = new Intent();
						intent.setClass(vContext, HomesActivity.class);
						startActivity(intent);
						ActivityStackManager.finishAllActivity();
						PerfectActivity.this.finish();
					}
					/**
					 * 异地登录
					 */
					@Override
					public void onDissmiss(Object object) {
						ActivityStackManager.finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(vContext, LoginActivity.class);
						startActivity(intent);
					}

					@Override
					public void onError(Throwable error, String msg) {
						Toast.makeText(vContext, msg, Toast.LENGTH_SHORT)
								.show();

					}
				});
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void startCropPhoto(String filename) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("PATH", "file://" + filename);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen; the file it writes goes with the saved state.
		outState.putSerializable("pictureUrl", pictureUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result codes form a chain: 101 (camera) and 100 (gallery) each lead to a crop, and
		// 301 (crop) leads to the upload; cancelled results stop the chain silently.
		if (requestCode == 101 && resultCode == RESULT_OK) {

			// pictureUrl was set by the camera option, and kept in the saved state if this screen
			// was rebuilt meanwhile.
			startCropPhoto(pictureUrl.getPath());

		} else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// 查询所选图片的文件路径
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			// A null cursor or an empty result means no file path is known for the picked item,
			// and nothing further happens; an obtained cursor is always closed.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					startCropPhoto(cursor.getString(0));
				}
				cursor.close();
			}

		} else if (requestCode == 301 && resultCode == RESULT_OK) {
			// The crop output path comes from CropUtil, not from the result intent; if that file
			// is missing the chain ends without a message.
			String filePath = CropUtil.getRealFilePath();
			if (new File(filePath).exists()) {
				File file = new File(filePath);
				if (file.exists()) {
					// The extension, dot included, becomes the key suffix: "/sdcard/crop.jpg"
					// gives ".jpg". A path without any dot makes lastIndexOf return -1, and
					// substring then throws.
					int index = filePath.lastIndexOf(".");
					String key = filePath.substring(index);
					uploadPicture(file, key, filePath);
				}

			}
		}
	}

}
