/*
 * Shows the signed-in user's profile and lets the user edit it. Values come from
 * ConfigManager.getUserInfo() and CarBrotherApplication.CurrentCity, and initData re-reads them on
 * every resume, so changes made on the sex, city and signature screens appear on return. Name and
 * licence date are edited here, in a dialog or a date picker. Each edit is sent through
 * DiaryManager.putRespondInfo, and only on success is it stored in SharePreferencesManager and
 * shown. The avatar goes through TestActivity, then the resulting file is uploaded to Qiniu, and
 * the stored object name is posted to "user/avatar". Each onDissmiss callback clears the activity
 * stack and opens LoginActivity.
 */
package com.ixvotec.carbrother.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.CityCodeBean;
import com.ixvotec.carbrother.bean.OnlyDataBean;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.listcity.CityListActivity;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.ixvotec.carbrother.utils.ShowUtils;
import com.ixvotec.carbrother.utils.UIUtil;
import com.carbrotherlib.crop.util.CropUtil;
import com.carbrotherlib.widget.OFAlertDialog;
import com.carbrotherlib.widget.OFDatePicker;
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

public class ModiftyUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout vIconLayout;
    private RelativeLayout vNameLayout;
    private RelativeLayout vSexLayout;
    private RelativeLayout vLocationLayout;
    private RelativeLayout vGetDriverTimeLayout;
    private RelativeLayout vSignLayout;
    private ImageView vUserIcon;
    private TextView vUserName;
    private TextView vSex;
    private TextView vLocation;
    private TextView vLicenceDate;
    private TextView vSignature;
    private ImageView vlicenceWarnIcon;

    /**
     * Replaced by initData on every resume, so it never outlives a trip to another screen.
     */
    private UserInfo userInfo;

    /**
     * Rebuilt on every resume: user_icon placeholder while loading and for an empty URI, memory
     * and disc caching, corners rounded with radius 5. putUpdataIconFromNet reuses it to show the
     * new avatar.
     */
    DisplayImageOptions options;
    /**
     * Built anew on each name-row click and set back to null when the dialog is dismissed, so it
     * only refers to the dialog currently open.
     */
    private OFAlertDialog alertDialogName;
    private OFAlertDialog alertDialogIcon;
    /**
     * Replaced on each licence-row click; the picker is seeded with whatever the licence label
     * currently shows.
     */
    private OFDatePicker dataPickerTime;

    /**
     * The city label comes from the application-wide current city, not from the user info.
     */
    private CityCodeBean.CityBean cityBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_info);
        initView();
        setListener();
    }

    /**
     * Loading data here rather than in onCreate is what refreshes the labels after
     * ModiftyUserSexActivity, CityListActivity or EditInfoActivity returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        setTitles(R.string.edit_user_info);
        vIconLayout = (RelativeLayout) findView(R.id.edit_user_icon_layout);
        vNameLayout = (RelativeLayout) findView(R.id.edit_user_name_layout);
        vSexLayout = (RelativeLayout) findView(R.id.edit_user_sex_layout);
        vLocationLayout = (RelativeLayout) findView(R.id.edit_user_location_layout);
        vGetDriverTimeLayout = (RelativeLayout) findView(R.id.edit_user_get_driver_time_layout);
        vSignLayout = (RelativeLayout) findView(R.id.edit_user_sign_layout);
        vUserName = (TextView) findView(R.id.edit_user_name_text);
        vSex = (TextView) findView(R.id.edit_user_sex_text);
        vLocation = (TextView) findView(R.id.edit_user_location_text);
        vLicenceDate = (TextView) findView(R.id.edit_user_get_driver_time_text);
        vSignature = (TextView) findView(R.id.edit_user_sign_text);
        vUserIcon = (ImageView) findView(R.id.edit_user_icon_image);
        // Warning icon shown only while the user has no licence date; changeLicenceDateFromNet
        // hides it on success.
        vlicenceWarnIcon=(ImageView)findView(R.id.home_message_driver_icon);
    }

    private void initData() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_icon)
                .showImageForEmptyUri(R.drawable.user_icon)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

        userInfo = ConfigManager.getUserInfo();
        cityBean=CarBrotherApplication.CurrentCity;
        // With no current city the location label keeps its previous text.
        if(cityBean!=null){
            vLocation.setText(cityBean.plname);
        }
        if (userInfo != null) {
            vUserName.setText(userInfo.getUsername());
            // Sex 1 shows boy; every other value, including 0, shows girl.
            if (userInfo.getSex() == 1) {
                vSex.setText(R.string.boy);
            } else {
                vSex.setText(R.string.gril);
            }
            // Null or empty licence date leaves the date label untouched and shows the warning
            // icon instead.
            if(userInfo.getLicenseDate()!=null&&!"".equals(userInfo.getLicenseDate())){
                vLicenceDate.setText(userInfo.getLicenseDate());
                vlicenceWarnIcon.setVisibility(View.GONE);
            }else{
                vlicenceWarnIcon.setVisibility(View.VISIBLE);
            }
            vSignature.setText(userInfo.getSignature());
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), vUserIcon, options);

        }

    }

    private void setListener() {
        vIconLayout.setOnClickListener(this);
        vNameLayout.setOnClickListener(this);
        vSexLayout.setOnClickListener(this);
        vLocationLayout.setOnClickListener(this);
        vGetDriverTimeLayout.setOnClickListener(this);
        vSignLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves the three branches that navigate; the icon, name and date branches
        // don't start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.edit_user_icon_layout:
                pickAndCropUserIcon();
                break;
            case R.id.edit_user_name_layout:
                // The dialog is prefilled from the label, not from userInfo, so it shows the name
                // last confirmed by the server. It is already showing when autoShowInputSoft runs.
                initUserNameDialog(vUserName.getText().toString());
                autoShowInputSoft(alertDialogName);
                break;
            case R.id.edit_user_sex_layout:
                intent.setClass(this, ModiftyUserSexActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_user_location_layout:
                intent.setClass(this, CityListActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_user_get_driver_time_layout:
                // The picker takes the label text in "yyyy-MM-dd" form. The chosen date is only
                // sent here; the label changes in changeLicenceDateFromNet once the server accepts
                // it.
                dataPickerTime = new OFDatePicker(this, 0, vLicenceDate.getText().toString(), "yyyy-MM-dd");
                dataPickerTime.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {
                        changeLicenceDateFromNet(date);
                    }
                });
                break;
            case R.id.edit_user_sign_layout:
                intent.setClass(this, EditInfoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 修改用户名字dialog
     */
    public void initUserNameDialog(String username) {
        alertDialogName = new OFAlertDialog(this);
        alertDialogName.setCustomView(R.layout.view_dialog_edit);
        View writeView = alertDialogName.getCustomView();
        final EditText userName = (EditText) writeView.findViewById(R.id.edit_dilog);
        userName.setInputType(InputType.TYPE_CLASS_TEXT);

        final ImageView delete = (ImageView) writeView.findViewById(R.id.edit_dilog_delete);
        // An empty label leaves the field blank instead of putting empty text into it.
        if (!TextUtils.isEmpty(username)) {
            userName.setText(username);
            userName.setSelection(username.length());    //光标显示在末尾
        }
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                userName.setText("");
            }
        });
        alertDialogName.setTitles(R.string.change_user_name);
        alertDialogName.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name made only of spaces is refused with a toast and
                // no request is sent.
                final String newName = userName.getText().toString().trim();
                if (newName != null&&!"".equals(newName)) {
                    changeUserNameFromNet(newName);
                } else {
                    Toast.makeText(ModiftyUserInfoActivity.this, R.string.please_input_mail_num, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Clearing the field on dismiss keeps a stale reference to a closed dialog from being
        // used.
        alertDialogName.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                alertDialogName = null;
            }
        });
        alertDialogName.show();
    }

    /**
     * 选择方式IconDialog
     */
    public void initUserIconDialog() {
        final View writeView = LayoutInflater.from(this).inflate(R.layout.view_dialog_icon, null);
        alertDialogIcon = new OFAlertDialog(this);
        alertDialogIcon.setContentView(writeView);
        ImageView vLib = (ImageView) writeView.findViewById(R.id.icon_from_lib);
        ImageView vCamera = (ImageView) writeView.findViewById(R.id.icon_from_camera);
        vCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pictureName = getPhotoFileName();
                String path = CarBrotherApplication.ROOT_DIR + CarBrotherApplication.PROGRAM_DIR + CarBrotherApplication.PROGRAM_CAMERA;
                File dirPath = new File(path);
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                pictureUrl = new File(dirPath, pictureName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri fromFile = Uri.fromFile(pictureUrl);
                String uriString = fromFile.toString();
                Log.i("gp", uriString);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureUrl));
                startActivityForResult(intent, 101);
                alertDialogIcon.dismiss();
            }
        });

        vLib.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 100);
                alertDialogIcon.dismiss();
            }
        });
        alertDialogIcon.show();
    }

    /**
     * 选择方式IconDialog
     */
    public void pickAndCropUserIcon() {
        // Picking and cropping happen in TestActivity. Its result comes back to onActivityResult
        // under PHOTO_REQUEST_CUT, and the file path is read from CropUtil rather than from the
        // result intent.
        Intent intent=new Intent(this, TestActivity.class);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * Sends the token and new name to "user/username". The current user info must be present,
     * since its token is read with no null check.
     */
    public void changeUserNameFromNet(final String newName) {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("username", newName);
        DiaryManager.instance().putRespondInfo(this,true, "user/username", params, BaseRequestBean.class, new RequsetBackListener() {
            @Override
            public void onError(Throwable error, String msg) {
                Toast.makeText(ModiftyUserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                // The name is stored under this preference key and the label is updated, with no
                // reload of userInfo.
                SharePreferencesManager.instance().setString("carbother.prefs.core.username",newName);
                vUserName.setText(newName);
            }

            @Override
            public void onDissmiss(Object object) {
                // onDissmiss clears every activity on the stack before opening the login screen,
                // so the user can't navigate back into this screen.
                ActivityStackManager.finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(ModiftyUserInfoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Same request pattern as the name change, with the date string sent as the "license"
     * parameter to "user/license".
     */
    public void changeLicenceDateFromNet(final String licenceDate) {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("license", licenceDate);
        DiaryManager.instance().putRespondInfo(this,true, "user/license", params, BaseRequestBean.class, new RequsetBackListener() {
            @Override
            public void onError(Throwable error, String msg) {
                Toast.makeText(ModiftyUserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                // On success the date is stored under "licensedate", the label is set and the
                // warning icon is hidden, matching what initData would show for a non-empty date.
                SharePreferencesManager.instance().setString("licensedate", licenceDate);
                vLicenceDate.setText(licenceDate);
                vlicenceWarnIcon.setVisibility(View.GONE);
            }
        });

    }

    private File pictureUrl;

    // 使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * The only request code that onActivityResult acts on.
     */
    private static final int PHOTO_REQUEST_CUT = 302;

    /**
     * 在这里处理照片
     */
    private void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 在这里处理照片
     */
    private void startCropPhoto(String filename) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("PATH", "file://" + filename);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

       // Only an OK result for this code is handled; a cancel or any other request code is
       // ignored.
       if (requestCode == PHOTO_REQUEST_CUT&& resultCode==RESULT_OK) {
           String filePath = CropUtil.getRealFilePath();
           String thumPath=filePath;
           if(new File(thumPath).exists()){
               File file = new File(filePath);
               if (file.exists()) {
                   // The key is the extension including its dot: a path ending in "photo.jpg"
                   // gives ".jpg".
                   int index = filePath.lastIndexOf(".");
                   String key = filePath.substring(index);
                   uploadPicture(file, key,thumPath);
               }
           }
        }

    }

    /**
     * Uploads the file with the application-wide Qiniu token. On success only the object name is
     * passed on, and the server turns it into the avatar URL.
     */
    public void uploadPicture(File data, String key,final String thumPath) {
        String token = CarBrotherApplication.QiNiuUploadToken;
        // Object name: "user/avater", the platform separator, the current time in milliseconds,
        // then the extension. For example "user/avater/" followed by the millis and ".jpg".
        final String name = "user/avater" + File.separator + System.currentTimeMillis() + key;
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, name, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Inside complete, key is the SDK's object key and shadows the extension
                // parameter; name is what gets sent on, once the file is stored.
                if (info.isOK()) {
                    putUpdataIconFromNet(name,thumPath);
                } else {
                    UIUtil.showShortMessage(R.string.upload_failed);
                }
            }
        }, null);

    }

    /**
     * Posts the Qiniu object name as "path" to "user/avatar". The response bean's data is the URL
     * that is then displayed and saved.
     */
    public void putUpdataIconFromNet(final String qiniuPath,final String thumPath) {
        RequestParams params = new RequestParams();
        params.put("token", ConfigManager.getUserInfo().getToken());
        params.put("path", qiniuPath);
        DiaryManager.instance().putRespondInfo(this,false, "user/avatar", params, OnlyDataBean.class, new RequsetBackListener() {
            @Override
            public void onError(Throwable error, String msg) {
                Toast.makeText(ModiftyUserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                OnlyDataBean bean = (OnlyDataBean) object;
                // With a null bean nothing is shown or stored, and the loading dialog is not
                // hidden.
                if (bean != null) {
                    ImageLoader.getInstance().displayImage(bean.data, vUserIcon, options);
                    // Caching the URL under "avatar" is what lets the new picture show again after
                    // the next reload.
                    SharePreferencesManager.instance().setString("avatar",bean.data);
                    ShowUtils.hideLoadingDialog(ModiftyUserInfoActivity.this);
                }
            }

            @Override
            public void onDissmiss(Object object) {
                ActivityStackManager.finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(ModiftyUserInfoActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard when it gains focus.
     * The dialog's window must already exist, which holds here because the dialog was shown first.
     */
    public void autoShowInputSoft(final Dialog dialog) {
        //―――――自动弹出输入法――――――
        dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
