package com.ixvotec.carbrother.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.core.ConfigManager;
import com.jk.chexd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a password, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void passwordLoginOpensHomeAndRejectsEmptyOrWrongInput() throws Exception {
        String phone = TestBackend.newPhone();
        String token = TestBackend.register(phone);
        TestBackend.call("PUT", token + "/user/password", "token=" + token + "&newpassword=secret1");

        typeAndLogin(phone, "");
        assertEquals(app.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        typeAndLogin(phone, "wrong12");
        TestBackend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        typeAndLogin(phone, "secret1");
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(HomesActivity.class.getName());
        });
        assertNotNull(ConfigManager.getUserInfo().getToken());
        assertEquals(phone, ConfigManager.getUserInfo().getMembercode());
    }
}
