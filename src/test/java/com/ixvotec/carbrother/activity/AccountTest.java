/*
 * Exercises the account screens end to end against the running backend. Each test builds real
 * activities with Robolectric, types into their views and clicks. It then waits through
 * TestBackend.waitFor for the toast, dialog or started activity the app produces once the server
 * answers. Users are prepared over HTTP with fresh phone numbers, so tests don't depend on each
 * other. Started activities are read from the shadow application, and waitForStart consumes that
 * queue, so each check sees only screens started after earlier ones were drained.
 */
package com.ixvotec.carbrother.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.carbrotherlib.crop.util.CropUtil;
import com.carbrotherlib.widget.OFAlertDialog;
import com.ixvotec.carbrother.core.SharePreferencesManager;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.core.ConfigManager;
import com.jk.chexd.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, on the backend stand-in: password, phone-code and WeChat login, registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every activity here is built against this application, so its shadow records every screen
     * they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        // This also clears the static loading dialog left by the previous test.
        TestBackend.start();
    }

    private LoginActivity typeAndLogin(String user, String password) {
        // setup() runs create, start and resume, so the views exist before typing.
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
        // The password goes into the request's path, so its spaces, slashes and signs must reach the server as typed.
        String password = "se cret/1?#+";
        // The password is changed over HTTP with the form value URL-encoded, so the server stores
        // exactly the characters above.
        TestBackend.call("PUT", token + "/user/password", "token=" + token + "&newpassword=" + java.net.URLEncoder.encode(password, "UTF-8"));

        // An empty password is rejected locally with a toast before any request, so no wait is
        // needed.
        typeAndLogin(phone, "");
        assertEquals(app.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server, and the toast appears only after its reply, so
        // the test waits for it.
        typeAndLogin(phone, "wrong12");
        TestBackend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        typeAndLogin(phone, password);
        // peekNextStartedActivity leaves the queue untouched, so the check can safely repeat on
        // every waitFor round.
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(HomesActivity.class.getName());
        });
        assertNotNull(ConfigManager.getUserInfo().getToken());
        // The member code is stored as the phone the user logged in with.
        assertEquals(phone, ConfigManager.getUserInfo().getMembercode());
        // The password is not kept as typed where the preference file can be read.
        String kept = ConfigManager.getUserInfo().getPassword();
        // The stored value must be non-empty and must not contain the typed password.
        org.junit.Assert.assertTrue(kept.length() > 0 && !kept.contains(password));
    }

    /**
     * Drains started activities until one matches. Intents for other screens are discarded, so
     * they are gone for later calls.
     */
    private Intent waitForStart(Class<?> screen) throws InterruptedException {
        // An array holder, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // waitFor throws on timeout, so when it returns the intent has been found and is never
        // null.
        return found[0];
    }

    /** Types the phone on the phone screen (login or register), asks for an SMS code and opens the code screen. */
    private RegisterAndPhoneLoginCodeActivity askCode(String phone, boolean isLogin) throws Exception {
        // isLogin selects login or registration mode on the same screen.
        Intent start = new Intent(app, RegisterAndPhoneLoginActivity.class).putExtra("isLogin", isLogin).putExtra("title", "t");
        RegisterAndPhoneLoginActivity screen = Robolectric.buildActivity(RegisterAndPhoneLoginActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.cellphone)).setText(phone);
        screen.findViewById(R.id.sms).performClick();
        // The code screen is built from the intent the phone screen started, so its extras carry
        // the phone over.
        Intent next = waitForStart(RegisterAndPhoneLoginCodeActivity.class);
        // The success toast appears only after the server accepted the send.
        assertEquals(app.getString(R.string.verify_code_send), ShadowToast.getTextOfLatestToast());
        RegisterAndPhoneLoginCodeActivity code = Robolectric.buildActivity(RegisterAndPhoneLoginCodeActivity.class, next).setup().get();
        ((EditText) code.findViewById(R.id.code)).setText(TestBackend.sentCode(phone));
        code.findViewById(R.id.register).performClick();
        return code;
    }

    @Test
    public void registerWithPhoneCodeThenCompleteProfileWithAvatarAndName() throws Exception {
        // First checks that the terms link on the registration screen opens the web view.
        Intent reg = new Intent(app, RegisterAndPhoneLoginActivity.class).putExtra("isLogin", false).putExtra("title", "t");
        TextView terms = (TextView) Robolectric.buildActivity(RegisterAndPhoneLoginActivity.class, reg).setup().get().findViewById(R.id.protocol);
        android.text.Spanned text = (android.text.Spanned) terms.getText();
        // The link is a ClickableSpan inside the protocol text; clicking the first span is what a
        // user's tap would do.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(terms);
        assertEquals(com.ixvotec.carbrother.activity.comm.WebViewActivity.class.getName(), waitForStart(com.ixvotec.carbrother.activity.comm.WebViewActivity.class).getComponent().getClassName());

        String phone = TestBackend.newPhone();
        askCode(phone, false);
        // Registering with the code leads to the profile screen, and by then the login token is
        // stored.
        waitForStart(PerfectActivity.class);
        String token = ConfigManager.getUserInfo().getToken();
        assertNotNull(token);

        PerfectActivity perfect = Robolectric.buildActivity(PerfectActivity.class).setup().get();
        // The avatar upload needs the upload token the app fetches, so the test waits for it
        // before tapping the avatar.
        TestBackend.waitFor(() -> com.ixvotec.carbrother.activity.application.CarBrotherApplication.QiNiuUploadToken != null);
        perfect.findViewById(R.id.img_head).performClick();
        ((OFAlertDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ShadowDialog.getLatestDialog().findViewById(R.id.icon_from_lib).performClick();
        Intent pick = shadowOf(perfect).getNextStartedActivityForResult().intent;
        // A test content provider serves the picked photo under this authority.
        Robolectric.setupContentProvider(com.ixvotec.carbrother.Host.Gallery.class, "gallery.test");
        Uri photo = Uri.parse("content://gallery.test/images/7");
        shadowOf(perfect).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(perfect).getNextStartedActivityForResult().intent;
        // The gallery result is resolved to a file path, which is handed to the crop screen.
        assertEquals("file:///sdcard/DCIM/p7.jpg", crop.getStringExtra("PATH"));
        // Puts an 8x8 bitmap where the app reads the crop result, instead of running the crop
        // screen.
        CropUtil.saveBitmap2Crop(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(perfect).receiveResult(crop, android.app.Activity.RESULT_OK, null);
        // Waits until the app has stored an avatar URL under the server's file path, meaning the
        // upload and profile update finished.
        TestBackend.waitFor(() -> SharePreferencesManager.instance().getString("avatar").startsWith("https://api.service.example/files/user/avater/"));
        String avatar = TestBackend.call("GET", token + "/user/info", null).getJSONObject("data").getString("avatar");

        // An upload the storage refuses is told, and the account keeps its picture.
        String uploadToken = com.ixvotec.carbrother.activity.application.CarBrotherApplication.QiNiuUploadToken;
        // An invalid upload token makes the storage refuse the next upload.
        com.ixvotec.carbrother.activity.application.CarBrotherApplication.QiNiuUploadToken = "expired";
        CropUtil.saveBitmap2Crop(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Delivers a crop result straight to the screen's onActivityResult, without a new pick.
        shadowOf(perfect).callOnActivityResult(301, android.app.Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> app.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The field is static, so the fetched token is restored for the rest of the JVM.
        com.ixvotec.carbrother.activity.application.CarBrotherApplication.QiNiuUploadToken = uploadToken;
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The server still holds the avatar from the successful upload.
        assertEquals(avatar, TestBackend.call("GET", token + "/user/info", null).getJSONObject("data").getString("avatar"));

        ((EditText) perfect.findViewById(R.id.name)).setText("阿强");
        perfect.findViewById(R.id.login_submit).performClick();
        // Submitting the name opens home. After that, the server holds both the name and the
        // avatar kept in preferences.
        waitForStart(HomesActivity.class);
        JSONObject info = TestBackend.call("GET", token + "/user/info", null).getJSONObject("data");
        assertEquals("阿强", info.getString("username"));
        assertEquals(SharePreferencesManager.instance().getString("avatar"), info.getString("avatar"));
    }

    @Test
    public void phoneCodeLoginOpensHomeAndAnUnknownPhoneIsSentToRegistration() throws Exception {
        String phone = TestBackend.newPhone();
        // Registered over HTTP first, so the phone-code login treats this phone as known.
        TestBackend.register(phone);
        askCode(phone, true);
        waitForStart(HomesActivity.class);

        String unknown = TestBackend.newPhone();
        Intent start = new Intent(app, RegisterAndPhoneLoginActivity.class).putExtra("isLogin", true).putExtra("title", "t");
        RegisterAndPhoneLoginActivity screen = Robolectric.buildActivity(RegisterAndPhoneLoginActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.cellphone)).setText(unknown);
        screen.findViewById(R.id.sms).performClick();
        // For an unknown phone the app shows an alert offering registration instead of opening the
        // code screen.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OFAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((OFAlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        Intent register = waitForStart(RegisterAndPhoneLoginActivity.class);
        // The registration screen opens in register mode with the typed phone carried over.
        assertEquals(false, register.getBooleanExtra("isLogin", true));
        assertEquals(unknown, register.getStringExtra("phone"));
    }

    @Test
    public void weChatLoginGoesThroughTheCallbackScreenToHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weixin_login).performClick();
        Intent callback = waitForStart(com.jk.chexd.wxapi.WXEntryActivity.class);
        // Building the callback screen from the captured intent runs its handling of the login
        // result, which leads back to login.
        Robolectric.buildActivity(com.jk.chexd.wxapi.WXEntryActivity.class, callback).setup();
        Intent back = waitForStart(LoginActivity.class);
        // The login screen built from the returned intent finishes the login and opens home.
        Robolectric.buildActivity(LoginActivity.class, back).setup();
        waitForStart(HomesActivity.class);
        assertNotNull(ConfigManager.getUserInfo().getToken());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLeadsBackToLogin() throws Exception {
        // Stores a token the server doesn't know, so HomesActivity's requests are refused and the
        // app goes back to login.
        ConfigManager.setUser("0", "expired-token", "", "");
        Robolectric.buildActivity(HomesActivity.class).setup();
        waitForStart(LoginActivity.class);
    }
}
