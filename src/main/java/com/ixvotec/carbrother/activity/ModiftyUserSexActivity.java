/*
 * Lets the user pick a sex. A check arrow marks the current value read from
 * ConfigManager.getUserInfo(). A click moves the arrow at once and sends 1 for boy or 0 for girl
 * to "user/sex". On success the value is stored under "sex" and the activity finishes, returning
 * to ModiftyUserInfoActivity, which re-reads the user info in its onResume. If the session is
 * dismissed, the stack is cleared and LoginActivity opens.
 */
package com.ixvotec.carbrother.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.bean.BaseRequestBean;
import com.ixvotec.carbrother.bean.UserInfo;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;
import com.ixvotec.carbrother.manager.DiaryManager;
import com.ixvotec.carbrother.utils.RequsetBackListener;
import com.jk.chexd.R;
import com.ta.util.http.RequestParams;

public class ModiftyUserSexActivity extends BaseActivity implements View.OnClickListener {
    private UserInfo userInfo;
    private RelativeLayout vBoyLayout;
    private RelativeLayout vGirlLayout;
    private ImageView vBoyArrowImage;
    private ImageView vGirlArrowImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifty_user_sex);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitles(R.string.modifty_sex);
        vBoyLayout = (RelativeLayout) findView(R.id.set_sex_boy_layout);
        vGirlLayout = (RelativeLayout) findView(R.id.set_sex_gril_layout);

        vBoyArrowImage = (ImageView) findView(R.id.set_sex_boy_image);
        vGirlArrowImage = (ImageView) findView(R.id.set_sex_gril_image);
    }

    private void initData() {
        userInfo = ConfigManager.getUserInfo();
        if (userInfo != null) {
            // Only 1 marks boy; every other value marks girl. Without user info both arrows keep
            // their layout visibility.
            if (userInfo.getSex() == 1) {
                vBoyArrowImage.setVisibility(View.VISIBLE);
                vGirlArrowImage.setVisibility(View.GONE);
            } else {
                vGirlArrowImage.setVisibility(View.VISIBLE);
                vBoyArrowImage.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        vBoyLayout.setOnClickListener(this);
        vGirlLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_sex_boy_layout:
                // The arrows change before the request is sent, so after an error they show the
                // new choice while the server keeps the old one.
                vBoyArrowImage.setVisibility(View.VISIBLE);
                vGirlArrowImage.setVisibility(View.GONE);
                changeSexFromNet(1);
                break;
            case R.id.set_sex_gril_layout:
                vGirlArrowImage.setVisibility(View.VISIBLE);
                vBoyArrowImage.setVisibility(View.GONE);
                changeSexFromNet(0);
                break;
            default:
                break;
        }
    }

    public void changeSexFromNet(final int sex) {
        RequestParams params = new RequestParams();
        // Reads the token with no null check, so user info must be present, unlike initData which
        // tests for null.
        params.put("token", ConfigManager.getUserInfo().getToken());
        // Sex is sent as the string "1" or "0".
        params.put("sex", String.valueOf(sex));
        DiaryManager.instance().putRespondInfo(this,true, "user/sex", params, BaseRequestBean.class, new RequsetBackListener() {
            @Override
            public void onError(Throwable error, String msg) {
                Toast.makeText(ModiftyUserSexActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object object) {
                Toast.makeText(ModiftyUserSexActivity.this, R.string.chage_successed, Toast.LENGTH_SHORT).show();
                // Stored as an int under "sex", the same 1/0 encoding that initData and
                // ModiftyUserInfoActivity test against.
                SharePreferencesManager.instance().setInt("sex", sex);
                // Finishing returns to the previous screen only after a successful change; on
                // error the user stays here.
                ModiftyUserSexActivity.this.finish();
            }

            @Override
            public void onDissmiss(Object object) {
                // Clears every activity and opens the login screen, the same handling as the
                // profile edit requests.
                ActivityStackManager.finishAllActivity();
                Intent intent = new Intent();
                intent.setClass(ModiftyUserSexActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

    }

}
