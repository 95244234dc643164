/*
 * Robolectric tests that drive the profile, settings and about screens against TestBackend. The
 * server's copy of the user is read back through info() to confirm that a change was saved and not
 * only displayed. The before method registers a fresh phone and stores its token through
 * ConfigManager, so every screen in a test acts as that user. Saves complete asynchronously, so
 * checks poll with waitFor, or with until when the check itself calls the backend. latestAlert and
 * ok press dialog buttons by finding the dialogs in Robolectric's list of shown dialogs.
 */
package com.ixvotec.carbrother.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.carbrotherlib.widget.OFAlertDialog;
import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.AboutActivity;
import com.ixvotec.carbrother.activity.EditInfoActivity;
import com.ixvotec.carbrother.activity.LoginActivity;
import com.ixvotec.carbrother.activity.ModiftyUserSexActivity;
import com.ixvotec.carbrother.activity.SetBrotherCodeActivity;
import com.ixvotec.carbrother.activity.SettingActivity;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.service.MessageService;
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

/** Profile and settings on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are set again before each test: the registered phone, and the token the backend issued
     * for it.
     */
    private String token, phone;

    @Before
    public void user() throws Exception {
        TestBackend.start();
        phone = TestBackend.newPhone();
        token = TestBackend.register(phone);
        ConfigManager.setUser("0", token, "", "");
    }

    private JSONObject info() throws Exception {
        // Reads the user record held on the server, which lets a test tell a saved change from one
        // that is only on screen.
        return TestBackend.call("GET", token + "/user/info", null).getJSONObject("data");
    }

    /**
     * Wraps a Callable that may throw checked exceptions, such as a call to info(), so it fits
     * waitFor; any exception is rethrown as an unchecked RuntimeException.
     */
    private void until(java.util.concurrent.Callable<Boolean> check) throws InterruptedException {
        TestBackend.waitFor(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Searches from newest to oldest and returns the most recent OFAlertDialog, skipping dialogs
     * of other types; returns null when none was shown.
     */
    private static OFAlertDialog latestAlert() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof OFAlertDialog) return (OFAlertDialog) shown.get(i);
        }
        return null;
    }

    /**
     * Presses the positive button of the newest dialog of any type; unlike latestAlert it does not
     * skip other dialogs, so the cast fails if the newest one is not an OFAlertDialog.
     */
    private static void ok() {
        ((OFAlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void settingsChangeTheEmailAndPasswordSwitchNotificationsAndLogOut() throws Exception {
        // Created and started but not yet resumed; the controller is kept so the screen can be
        // resumed later in the test.
        org.robolectric.android.controller.ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).create().start();
        screen.get().findViewById(R.id.set_user_mail_layout).performClick(); // before the user's info has come
        // The dialog opened too early is dismissed unused; this step only requires that the early
        // tap does not crash.
        ShadowDialog.getLatestDialog().dismiss();
        SettingActivity settings = screen.resume().visible().get();
        // Once the registered phone is displayed, the info request has completed and the later
        // edits act on loaded data.
        TestBackend.waitFor(() -> phone.equals(((TextView) settings.findViewById(R.id.set_user_phone_text)).getText().toString()));

        settings.findViewById(R.id.set_user_mail_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dilog)).setText("qiang@mail.example");
        ok();
        // The wait needs both the screen text and the server's email to match, so it covers the
        // display update and the save.
        until(() -> "qiang@mail.example".equals(((TextView) settings.findViewById(R.id.set_user_mail_text)).getText().toString()) && "qiang@mail.example".equals(info().optString("email")));

        settings.findViewById(R.id.set_user_modifty_passwd_layout).performClick();
        // A new user has no password yet, so the old-password row is hidden and only a new
        // password is asked for.
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_old_passwd_layout).getVisibility());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dilog_new)).setText("secret1");
        ok();
        // pwdstatus 1, both on the server and in stored preferences, marks that a password now
        // exists, and this changes what the next dialog requires.
        until(() -> "1".equals(info().optString("pwdstatus")) && "1".equals(com.ixvotec.carbrother.core.SharePreferencesManager.instance().getString("pwdstatus")));
        settings.findViewById(R.id.set_user_modifty_passwd_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dilog_new)).setText("secret2");
        ok();
        // With a password set, confirming without the old one is expected to be refused with the
        // input-old-password toast.
        assertEquals(app.getString(R.string.input_old_passwd), ShadowToast.getTextOfLatestToast());

        ((CheckBox) settings.findViewById(R.id.set_user_notify_message_check)).setChecked(!((CheckBox) settings.findViewById(R.id.set_user_notify_message_check)).isChecked());
        // The shade-notification switch is turned off and then on, and each time the test waits
        // for the server's notificationstatus to follow.
        CheckBox notifications = (CheckBox) settings.findViewById(R.id.set_user_notify_shade_message_check);
        notifications.setChecked(false);
        until(() -> info().getInt("notificationstatus") == 0);
        notifications.setChecked(true);
        until(() -> info().getInt("notificationstatus") == 1);
        // getNextStartedService returns the oldest unread started service, and that service must
        // be MessageService.
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Logging out asks for confirmation first, which ok then accepts.
        settings.findViewById(R.id.set_user_login_out_button).performClick();
        ok();
        // Other screens may be started on the way; the loop discards them until LoginActivity
        // appears, and next ends as null if it never does.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) next = shadowOf(app).getNextStartedActivity();
        assertTrue(next != null);
        // Logging out clears the stored token to an empty string rather than removing it.
        assertEquals("", ConfigManager.getUserInfo().getToken());
    }

    @Test
    public void editSexSignatureAndBrotherCode() throws Exception {
        // Marking the first launch as done makes the splash screen take the path for a returning
        // user.
        ConfigManager.setNotFirstLoad(true);
        Robolectric.buildActivity(com.ixvotec.carbrother.activity.SplashActivity.class).setup(); // a start with the stored token
        ModiftyUserSexActivity sex = Robolectric.buildActivity(ModiftyUserSexActivity.class).setup().get();
        // Choosing set_sex_gril_layout is expected to store sex 0 on the server and finish the
        // screen, so the wait checks both.
        sex.findViewById(R.id.set_sex_gril_layout).performClick();
        until(() -> info().getInt("sex") == 0 && sex.isFinishing());
        // The sex label is read from a newly opened ModiftyUserPhoneActivity, which shows the
        // stored value.
        TextView shown = (TextView) Robolectric.buildActivity(com.ixvotec.carbrother.activity.ModiftyUserPhoneActivity.class).setup().get().findViewById(R.id.edit_user_sex_text);
        assertEquals(app.getString(R.string.gril), shown.getText().toString());

        EditInfoActivity sign = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        ((EditText) sign.findViewById(R.id.edit_user_sign_edit)).setText("一路平安");
        // Four characters typed leave sixteen, which fits a limit of twenty on the signature.
        assertEquals("您还可以输入16个字符", ((TextView) sign.findViewById(R.id.edit_user_sign_editresidue)).getText().toString());
        sign.findViewById(R.id.actionbar_right_image).performClick();
        until(() -> "一路平安".equals(info().optString("signature")));

        SetBrotherCodeActivity code = Robolectric.buildActivity(SetBrotherCodeActivity.class).setup().get();
        EditText field = (EditText) code.findViewById(R.id.set_brother_code_text);
        field.setText("123456789");
        code.findViewById(R.id.set_brother_code_make_sure_button).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).length() > 0);
        // The grid is filled asynchronously with suggested codes, and six are expected.
        GridView suggestions = (GridView) code.findViewById(R.id.set_brother_code_grid);
        TestBackend.waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 6);
        String picked = String.valueOf(suggestions.getAdapter().getItem(0));
        // Clicking the first suggestion copies it into the code field; submitting it then saves it
        // as membercode.
        suggestions.performItemClick(null, 0, 0);
        assertEquals(picked, field.getText().toString());
        code.findViewById(R.id.set_brother_code_make_sure_button).performClick();
        until(() -> picked.equals(info().optString("membercode")));
        // The token is unchanged after the splash start and all the edits, so none of them
        // replaced or cleared the session.
        assertEquals(token, ConfigManager.getUserInfo().getToken());
    }

    @Test
    public void aboutChecksTheVersionAndPostsARating() throws Exception {
        // Submits a four-star rating with advice text; the screen finishing marks the post as
        // done, and the thanks toast follows.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ((RatingBar) about.findViewById(R.id.about_ui_ratebar)).setRating(4);
        ((EditText) about.findViewById(R.id.about_advice_edit)).setText("好用");
        about.findViewById(R.id.about_commit_button).performClick();
        TestBackend.waitFor(() -> about.isFinishing());
        assertEquals(app.getString(R.string.thanks_advice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsChangeThePhoneWithItsCodeSetQuietHoursAndRefuseMerchantPushes() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waiting for the registered phone to appear ensures the user info has loaded before the
        // phone row is used.
        TestBackend.waitFor(() -> phone.equals(((TextView) settings.findViewById(R.id.set_user_phone_text)).getText().toString()));
        String newPhone = TestBackend.newPhone();
        // Changing the phone takes two dialogs: the first takes the new number, then a second
        // alert asks for the code sent to it.
        settings.findViewById(R.id.set_user_phone_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dilog)).setText(newPhone);
        ok();
        // Checking the hint confirms that the alert now on top is the code prompt and not the
        // number dialog.
        TestBackend.waitFor(() -> latestAlert().isShowing()
                && app.getString(R.string.please_input_checkcode).equals(String.valueOf(((EditText) latestAlert().findViewById(R.id.edit_dilog)).getHint())));
        ((EditText) latestAlert().findViewById(R.id.edit_dilog)).setText(TestBackend.sentCode(newPhone));
        // TestBackend.sentCode supplies the code issued for the new number, which was typed in
        // before the positive button is pressed.
        latestAlert().findViewById(android.R.id.button1).performClick();
        until(() -> newPhone.equals(info().optString("cellphone")));

        settings.findViewById(R.id.set_user_no_touch_time_layout).performClick();
        // The quiet-hours picker is started for a result; the test does not run it and delivers a
        // result directly instead.
        Intent quietAsk = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Result code 200 and the startTime and endTime extras are what the settings screen reads;
        // the hours must then reach the server as dndstart and dndend.
        shadowOf(settings).receiveResult(quietAsk, 200, new Intent().putExtra("startTime", "22:00").putExtra("endTime", "07:00"));
        until(() -> "22:00".equals(info().optString("dndstart")) && "07:00".equals(info().optString("dndend")));

        // The controller is kept so the screen can be paused and stopped later, which is when the
        // choice is sent.
        org.robolectric.android.controller.ActivityController<com.ixvotec.carbrother.activity.SetShopperActivity> screen =
                Robolectric.buildActivity(com.ixvotec.carbrother.activity.SetShopperActivity.class).setup();
        com.ixvotec.carbrother.activity.SetShopperActivity shops = screen.get();
        android.widget.ListView list = (android.widget.ListView) shops.findViewById(R.id.shop_list);
        // Three shop kinds are expected from the backend.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Row 0 is built without a recycled view and its box is checked.
        android.view.View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.shop_oil_check)).setChecked(true);
        row = list.getAdapter().getView(1, row, list); // the row scrolled out comes back for the next kind
        ((CheckBox) row.findViewById(R.id.shop_oil_check)).setChecked(true);
        screen.pause().stop(); // leaving the screen sends the choice, the last kind off
        until(() -> {
            org.json.JSONArray kinds = TestBackend.call("GET", token + "/user/privacy/shop", null).getJSONArray("data");
            // Kinds 0 and 1 were checked, so they must be status 1; kind 2 was never touched, so
            // it must stay 0.
            return kinds.getJSONObject(0).getInt("status") == 1 && kinds.getJSONObject(1).getInt("status") == 1 && kinds.getJSONObject(2).getInt("status") == 0;
        });
    }
}
