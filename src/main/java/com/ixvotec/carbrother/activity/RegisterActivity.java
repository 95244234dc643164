/*
 * Takes a phone number and asks LoginManager to register it, showing a toast when the code is
 * reported sent; an empty field only shows phone_empty.
 */
package com.ixvotec.carbrother.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixvotec.carbrother.base.BaseActivity;
import com.ixvotec.carbrother.manager.LoginManager;
import com.ixvotec.carbrother.utils.CommonUtils;
import com.ixvotec.carbrother.utils.ContentListener;
import com.jk.chexd.R;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout reg;
    private EditText cellphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        initView();
        initData();
        setListener();
    }

    private void initData() {

    }

    private void initView() {
        this.setTitles(R.string.write_account);
        this.setRightVisible(false);
        // The view with id sms is the register trigger.
        reg = (RelativeLayout) findView(R.id.sms);
        cellphone = (EditText) findView(R.id.cellphone);
    }

    private void setListener() {
        reg.setOnClickListener(this);

    }

    public void setTabButtonChose(int tabNum) {
        this.clearAllChose();
    }

    private void clearAllChose() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取短信验证码
            case R.id.sms:
                // 获取输入的手机号
                String phone = cellphone.getText().toString();
                if (CommonUtils.isStringEmpty(phone)) {
                    this.showToast(R.string.phone_empty);
                } else {
                    register(phone);
                }
                break;
        }
    }

    /**
     * The request is an ordered list: "3" first, then the phone number. The result is shown only
     * when it is exactly 200, and any other code or error passes silently.
     */
    public void register(String phone) {
        List<String> param = new ArrayList<String>();
        param.add("3");
        param.add(phone);

        LoginManager.instance().register(param, new ContentListener<Integer>() {
            @Override
            public void onSuccess(Integer bean) {
                // bean is an Integer compared with an int, so it is unboxed here; a null result
                // would throw NullPointerException.
                if (bean == 200) {
                    showToast(R.string.verify_code_send);
                }
            }

            @Override
            public void onError(Throwable error, String msg) {

            }
        });
    }
}
