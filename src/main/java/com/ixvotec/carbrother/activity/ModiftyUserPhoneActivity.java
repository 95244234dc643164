/*
 * Shows the signed-in user's profile on the same layout as ModiftyUserInfoActivity, reading
 * ConfigManager.getUserInfo() once in onCreate. The avatar is drawn as a circle and the location
 * row shows the user's city code rather than a city name. Values are not re-read on resume, so
 * edits made elsewhere appear only when the activity is created again.
 */
package com.ixvotec.carbrother.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.utils.ImageLoader;
import com.carbrotherlib.widget.CircleBitmapDisplayer;
import com.jk.chexd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ModiftyUserPhoneActivity extends BaseActivity implements View.OnClickListener {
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

    private UserInfo userInfo;

    /**
     * Circle-cropped avatar with the user_icon placeholder while loading and for an empty URI.
     */
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_info);
        initView();
        // Data loads once here, before listeners are attached; onResume does not reload it.
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    }

    private void initData() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.user_icon)
                .showImageForEmptyUri(R.drawable.user_icon)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new CircleBitmapDisplayer())
                .build();

        userInfo = ConfigManager.getUserInfo();
        // Without user info every label keeps its layout default text.
        if (userInfo != null) {
            vUserName.setText(userInfo.getUsername());
            // Sex 1 shows boy and any other value shows girl, as ModiftyUserSexActivity sends 1
            // for boy and 0 for girl.
            if (userInfo.getSex() == 1) {
                vSex.setText(R.string.boy);
            } else {
                vSex.setText(R.string.gril);
            }
            // The raw city code from the user info is shown, not
            // CarBrotherApplication.CurrentCity.
            vLocation.setText(userInfo.getCitycode());
            // Set with no empty check, so a null date leaves the label blank and shows no warning
            // icon.
            vLicenceDate.setText(userInfo.getLicenseDate());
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
        switch (v.getId()) {
            case R.id.edit_user_icon_layout:
                break;
            default:
                break;
        }
    }

}
