/*
 * Robolectric tests that drive the vehicle screens against TestBackend, then read the server's car
 * list back through cars() to confirm what was saved. A user is registered before each test and
 * its token stored, so every screen acts for that user. Each picker the form opens is built as a
 * separate activity from the intent the form started for a result. The picker's result code and
 * intent are then passed back to the form with receiveResult, because these activities are not
 * linked. Data arrives asynchronously, so each step waits for the expected list count or screen
 * state before acting.
 */
package com.ixvotec.carbrother.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.carbrotherlib.widget.OFAlertDialog;
import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.AddOrEditVehicleInfoActivity;
import com.ixvotec.carbrother.activity.BindMoveCarNumberActivity;
import com.ixvotec.carbrother.activity.CarBrandsActivity;
import com.ixvotec.carbrother.activity.CarTypeActivity;
import com.ixvotec.carbrother.activity.MyIlleagleInfoActivity;
import com.ixvotec.carbrother.activity.MyVehicleManagerActivity;
import com.ixvotec.carbrother.core.ConfigManager;
import com.jk.chexd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Vehicles and violations on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The token of the user registered for the current test; backend calls and the stored session
     * both use it.
     */
    private String token;

    @Before
    public void user() throws Exception {
        TestBackend.start();
        token = TestBackend.register(TestBackend.newPhone());
        ConfigManager.setUser("0", token, "", "");
    }

    private JSONArray cars() throws Exception {
        // Lists the user's cars as the server holds them; an empty array means the user has none.
        return TestBackend.call("GET", token + "/user/car", null).getJSONArray("data");
    }

    private static ListView list(FragmentActivity a, int frame) {
        // The brand picker shows lists in two fragments, in content_frame and left_drawer, and
        // both use the same list id, so the frame id selects which one is returned.
        return (ListView) a.getSupportFragmentManager().findFragmentById(frame).getView().findViewById(R.id.car_brands_series_list);
    }

    /** Runs the picker the form opened and hands its result back to the form. */
    private <T extends Activity> T picker(Activity form, Class<T> screen) {
        // Takes and removes the oldest intent the form started for a result, and fails if it is
        // not for the expected screen.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        // The picker is built with the form's own intent, so it sees the extras the form sent.
        return Robolectric.buildActivity(screen, asked.intent).setup().get();
    }

    @Test
    public void addAVehicleThroughTheBrandSeriesAndModelPickers() throws Exception {
        // isAdd true opens the form for a new car.
        AddOrEditVehicleInfoActivity form = Robolectric.buildActivity(AddOrEditVehicleInfoActivity.class,
                new Intent(app, AddOrEditVehicleInfoActivity.class).putExtra("isAdd", true)).setup().get();
        form.findViewById(R.id.car_name_layout).performClick();
        // The brand request is kept so the picker's result can be matched to it later.
        Intent brandAsk = shadowOf(form).getNextStartedActivityForResult().intent;
        // The controller is kept so the picker can be paused and resumed below.
        org.robolectric.android.controller.ActivityController<CarBrandsActivity> picker = Robolectric.buildActivity(CarBrandsActivity.class, brandAsk).setup();
        CarBrandsActivity brands = picker.get();
        // Three brands are expected in the main list.
        TestBackend.waitFor(() -> list(brands, R.id.content_frame).getAdapter().getCount() == 3);
        list(brands, R.id.content_frame).performItemClick(null, 1, 1); // 别克, 大众, 丰田 by pinyin
        // Choosing a brand loads its series into the drawer list, where two are expected.
        TestBackend.waitFor(() -> list(brands, R.id.left_drawer).getAdapter().getCount() == 2);
        // Covered and shown again, the picker keeps the series, with one letter overlay per list in the window.
        org.robolectric.shadows.ShadowWindowManagerImpl window = (org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(brands.getWindowManager());
        // Counts the views in the window before the pause and resume, so an overlay added again on
        // resume would show as a larger count.
        int views = window.getViews().size();
        picker.pause().resume();
        assertEquals(2, list(brands, R.id.left_drawer).getAdapter().getCount());
        assertEquals(views, window.getViews().size());
        list(brands, R.id.left_drawer).performItemClick(null, 0, 0);
        // The picker's result code and intent are handed to the form by hand, against the original
        // request.
        shadowOf(form).receiveResult(brandAsk, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        assertEquals("大众", ((TextView) form.findViewById(R.id.car_name_text)).getText().toString());
        assertEquals("朗逸", ((TextView) form.findViewById(R.id.car_series_text)).getText().toString());

        form.findViewById(R.id.car_type_layout).performClick();
        // peek leaves the intent queued for picker() to take and check; the peeked copy is kept so
        // the result can be matched to it.
        Intent modelAsk = shadowOf(form).peekNextStartedActivityForResult().intent;
        CarTypeActivity models = picker(form, CarTypeActivity.class);
        ListView modelList = (ListView) models.findViewById(R.id.car_type_list);
        TestBackend.waitFor(() -> modelList.getAdapter().getCount() == 2);
        // Picks the second model in the list.
        modelList.performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(modelAsk, shadowOf(models).getResultCode(), shadowOf(models).getResultIntent());

        // The blue plate option appears only once a model is set; choosing it is what gives
        // carnumbercolor 1 in the saved car.
        TestBackend.waitFor(() -> form.findViewById(R.id.car_type_blue_layout).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.car_type_blue_layout).performClick();
        EditText number = (EditText) form.findViewById(R.id.car_num_text);
        // Typing only the region prefix makes the form update the engine field's hint, which is
        // awaited before the full plate is entered.
        number.setText("京A");
        EditText engine = (EditText) form.findViewById(R.id.engine_num_text);
        TestBackend.waitFor(() -> "请输入后6位".equals(String.valueOf(engine.getHint())));
        String plate = TestBackend.newPlate("京A");
        number.setText(plate);
        engine.setText("654321");
        ((TextView) form.findViewById(R.id.buy_car_date_text)).setText("2021-03-01");
        ((EditText) form.findViewById(R.id.buy_car_money_text)).setText("150000");
        // The right action-bar image saves the car; the wait then polls the server until exactly
        // one car exists.
        form.findViewById(R.id.actionbar_right_image).performClick();
        TestBackend.waitFor(() -> {
            try {
                return cars().length() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JSONObject car = cars().getJSONObject(0);
        assertEquals(plate, car.getString("carnumber"));
        // The saved name joins the series and model text chosen in the pickers.
        assertEquals("朗逸 1.4T 自动", car.getString("carname"));
        assertEquals("1", car.getString("carnumbercolor"));
        assertEquals("654321", car.getString("engineno"));
    }

    @Test
    public void theManagerListsCarsAndDeletesOneAfterConfirming() throws Exception {
        String plate = TestBackend.newPlate("沪C");
        // The car is added directly on the server, so the manager screen must load it.
        TestBackend.addCar(token, plate);
        org.robolectric.android.controller.ActivityController<MyVehicleManagerActivity> screen = Robolectric.buildActivity(MyVehicleManagerActivity.class).setup();
        MyVehicleManagerActivity manager = screen.get();
        ListView list = (ListView) manager.findViewById(R.id.common_list);
        // The list loads asynchronously and must show the one car added above.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, with no recycled view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(plate, ((TextView) row.findViewById(R.id.mine_car_num_text)).getText().toString());
        // Deleting asks for confirmation, and the positive button of that dialog sends the
        // request.
        row.findViewById(R.id.mine_delete_layout).performClick();
        ((OFAlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        // The deleted toast shows that the request completed; the server must then hold no cars.
        TestBackend.waitFor(() -> app.getString(R.string.has_delete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cars().length());
        // A car deleted elsewhere: back on the screen the list reloads without it, as does the app's list.
        String other = TestBackend.addCar(token, TestBackend.newPlate("沪D"));
        // Pausing and resuming reloads the list, which must now show the car added directly on the
        // server.
        screen.pause().resume();
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        // The car is deleted on the server only, without going through the screen.
        TestBackend.call("DELETE", token + "/user/car/" + other, null);
        screen.pause().resume();
        // Waits for the application's static userVehicleList to empty, then expects the screen
        // list to be empty too.
        TestBackend.waitFor(() -> com.ixvotec.carbrother.activity.application.CarBrotherApplication.userVehicleList.data.isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void applyForAMoveCarNumberBindItAndUnbindIt() throws Exception {
        String cid = TestBackend.addCar(token, TestBackend.newPlate("粤A"));
        // The CAR_CID extra ties every form below to the same car, and this intent is reused as
        // the base of each one.
        Intent start = new Intent(app, BindMoveCarNumberActivity.class).putExtra(BindMoveCarNumberActivity.CAR_CID, cid);
        BindMoveCarNumberActivity apply = Robolectric.buildActivity(BindMoveCarNumberActivity.class, start).setup().get();
        ((EditText) apply.findViewById(R.id.bind_movecarnum_name)).setText("张三");
        ((EditText) apply.findViewById(R.id.bind_movecarnum_address)).setText("北京市东城区");
        ((EditText) apply.findViewById(R.id.bind_movecarnum_phone)).setText("13800138000");
        // With the number field left empty, submitting name, address and phone applies for a new
        // move-car number.
        apply.findViewById(R.id.actionbar_right_image).performClick();
        TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("申请已提交"));
        // The issued number is taken from the toast by stripping every non-digit and keeping the
        // first nine digits, so the toast must show the number before any other digit.
        String number = ShadowToast.getTextOfLatestToast().replaceAll("\\D", "").substring(0, 9);

        BindMoveCarNumberActivity bind = Robolectric.buildActivity(BindMoveCarNumberActivity.class, start).setup().get();
        ((EditText) bind.findViewById(R.id.bind_movecarnum_num)).setText(number);
        // Entering the issued number and submitting binds it to the car, after which the screen
        // closes.
        bind.findViewById(R.id.actionbar_right_image).performClick();
        TestBackend.waitFor(() -> bind.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(number, cars().getJSONObject(0).getString("movecarcode"));

        // Another number typed over the bound one is bound in its place.
        BindMoveCarNumberActivity again = Robolectric.buildActivity(BindMoveCarNumberActivity.class, start).setup().get();
        ((EditText) again.findViewById(R.id.bind_movecarnum_name)).setText("张三");
        ((EditText) again.findViewById(R.id.bind_movecarnum_address)).setText("北京市东城区");
        ((EditText) again.findViewById(R.id.bind_movecarnum_phone)).setText("13800138000");
        // A second application, made while a number is already bound, issues another number, which
        // is read from the toast the same way.
        again.findViewById(R.id.actionbar_right_image).performClick();
        TestBackend.waitFor(() -> again.isFinishing());
        String other = ShadowToast.getTextOfLatestToast().replaceAll("\\D", "").substring(0, 9);
        // BIND_MOVECARNUM tells the form which number is currently bound, so submitting a
        // different one replaces it on the server.
        Intent bound = new Intent(start).putExtra(BindMoveCarNumberActivity.BIND_MOVECARNUM, number);
        BindMoveCarNumberActivity change = Robolectric.buildActivity(BindMoveCarNumberActivity.class, bound).setup().get();
        ((EditText) change.findViewById(R.id.bind_movecarnum_num)).setText(other);
        change.findViewById(R.id.actionbar_right_image).performClick();
        TestBackend.waitFor(() -> change.isFinishing());
        assertEquals(other, cars().getJSONObject(0).getString("movecarcode"));

        bound = new Intent(start).putExtra(BindMoveCarNumberActivity.BIND_MOVECARNUM, other);
        // Opened with the bound number, the form unbinds it when the field is emptied and leaves
        // movecarcode empty on the server.
        BindMoveCarNumberActivity unbind = Robolectric.buildActivity(BindMoveCarNumberActivity.class, bound).setup().get();
        ((EditText) unbind.findViewById(R.id.bind_movecarnum_num)).setText("");
        unbind.findViewById(R.id.actionbar_right_image).performClick();
        TestBackend.waitFor(() -> unbind.isFinishing());
        assertEquals("", cars().getJSONObject(0).getString("movecarcode"));
    }

    @Test
    public void violationSummaryShowsCountsForACarWithItsQueryConditionsAndAHintOtherwise() throws Exception {
        // Posts a car directly as a form-encoded body with an engine number; the plate is
        // URL-encoded because it starts with a non-ASCII character.
        TestBackend.call("POST", token + "/user/car", "token=" + token + "&brand=2&series=21&model=211&color=1&number="
                + java.net.URLEncoder.encode("京A12345", "UTF-8") + "&date=2019-01-01&price=90000&engno=123456");
        // The car added by the helper is expected to lack what the violation query needs, so its
        // row shows a hint instead of counts.
        TestBackend.addCar(token, TestBackend.newPlate("京B"));
        MyIlleagleInfoActivity summary = Robolectric.buildActivity(MyIlleagleInfoActivity.class).setup().get();
        ListView list = (ListView) summary.findViewById(R.id.common_list);
        // Both cars must be listed before any row is read.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View known = list.getAdapter().getView(0, null, list);
        assertEquals("京A12345", ((TextView) known.findViewById(R.id.mine_illeagle_car_num_text)).getText().toString());
        // Only that the count and amount texts contain the expected digits is checked, so the
        // words around them may change.
        assertTrue(((TextView) known.findViewById(R.id.mine_illeagle_count_text)).getText().toString().contains("2"));
        assertTrue(((TextView) known.findViewById(R.id.mine_illeagle_money_text)).getText().toString().contains("300"));
        // Row 1 is the helper's car; its error text must begin with the prompt to complete the
        // last six digits of the engine number.
        View missing = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) missing.findViewById(R.id.mine_illeagle_error_text)).getText().toString().startsWith("请补全发动机号后6位"));
    }
}
