/*
 * Tests the expense diary screens against the running backend. Each test gets a fresh user with
 * one car, created over HTTP in user() and set in ConfigManager as the logged-in user, so the
 * app's requests carry that token. Data is either seeded with log() or entered through the forms.
 * Results are checked on screen, by finding fragments nested under the home activity and reading
 * their views, and on the server, by reading the month's logs back over HTTP. find walks nested
 * fragment managers, and pick finds a dialog row by its text.
 */
package com.ixvotec.carbrother.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.carbrotherlib.widget.OFAlertDialog;
import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.activity.diary.AccidentActivity;
import com.ixvotec.carbrother.activity.diary.AccountActivity;
import com.ixvotec.carbrother.activity.diary.AddDiaryActivity;
import com.ixvotec.carbrother.activity.diary.AddOilActivity;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.fragment.diary.DiaryDetailFragment;
import com.ixvotec.carbrother.fragment.diary.DiaryOilFragment;
import com.ixvotec.carbrother.fragment.diary.DiaryRankFragment;
import com.ixvotec.carbrother.fragment.diary.DiaryStatisticFragment;
import com.jk.chexd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The expense diary on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the default time zone. Logs are dated today, so they fall in the month monthLogs reads.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * The first seven characters, year and month, in the form the log API's month path takes.
     */
    private final String month = today.substring(0, 7);
    /**
     * Set fresh by user() before each test.
     */
    private String token, car, plate;

    @Before
    public void user() throws Exception {
        TestBackend.start();
        token = TestBackend.register(TestBackend.newPhone());
        plate = TestBackend.newPlate("京C");
        car = TestBackend.addCar(token, plate);
        // Makes the app act as this user without going through login.
        ConfigManager.setUser("0", token, "", "");
    }

    private void log(String kind, String form) throws Exception {
        // The kind becomes part of the path and the form is appended raw, so callers pass values
        // that are already encoded.
        TestBackend.call("POST", token + "/log/" + kind, "token=" + token + "&cid=" + car + "&" + form);
    }

    private JSONArray monthLogs() throws Exception {
        // The car's logs for the current month; tests use its length and fields to confirm what
        // the app sent.
        return TestBackend.call("GET", token + "/log/" + car + "/month/" + month, null).getJSONArray("data");
    }

    /**
     * Depth-first search through each fragment and its child fragments, so fragments nested inside
     * others are found too. It returns null while nothing matches, which waitFor keeps polling.
     */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // getFragments can return null when no fragment has been added.
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            // The list can hold null slots, which are skipped.
            if (f == null) continue;
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsDetailWithDeleteRankAndOilWear() throws Exception {
        // Two full-tank refuels 500 km apart and one charge. The total 300 + 240 + 100 = 640 is
        // shown as ￥640.0 on the statistics page.
        log("refuel", "date=" + today + "&money=300&miles=1000&oil=1&full=1&low=0&citycode=110100&price=6");
        log("refuel", "date=" + today + "&money=240&miles=1500&oil=1&full=1&low=0&citycode=110100&price=6");
        log("charge", "date=" + today + "&money=100&type=1&memo=");
        HomesActivity home = Robolectric.buildActivity(HomesActivity.class).setup().get();
        // The diary entry may not exist right after setup, so the test waits for it.
        TestBackend.waitFor(() -> home.findViewById(R.id.diary_layout) != null);
        home.findViewById(R.id.diary_layout).performClick();
        TestBackend.waitFor(() -> find(home.getSupportFragmentManager(), DiaryStatisticFragment.class) != null);
        View stat = find(home.getSupportFragmentManager(), DiaryStatisticFragment.class).getView();
        TestBackend.waitFor(() -> text(stat, R.id.price).equals("￥640.0"));

        ViewPager pager = (ViewPager) home.findViewById(R.id.home_message_viewpager);
        pager.setCurrentItem(1);
        TestBackend.waitFor(() -> find(home.getSupportFragmentManager(), DiaryDetailFragment.class) != null);
        ListView months = (ListView) find(home.getSupportFragmentManager(), DiaryDetailFragment.class).getView().findViewById(R.id.xlDetail);
        // All three logs fall in the current month, so there is a single month row.
        TestBackend.waitFor(() -> months.getAdapter().getCount() == 1);
        View row = months.getAdapter().getView(0, null, months);
        assertEquals("3" + app.getString(R.string.diary_times), text(row, R.id.logNumber));
        // Clicking the row expands the month and fills its inner list with that month's logs.
        row.findViewById(R.id.lv_detail).performClick();
        ListView logs = (ListView) row.findViewById(R.id.lv);
        TestBackend.waitFor(() -> logs.getAdapter() != null && logs.getAdapter().getCount() == 3);
        int charge = 0;
        while (!"记账".equals(((com.ixvotec.carbrother.bean.DetailBean.Detail) logs.getAdapter().getItem(charge)).logtype)) charge++;
        assertEquals(today, text(logs.getAdapter().getView(charge, null, logs), R.id.time));
        // A long press asks for deletion and the positive button confirms it; the server then
        // holds two logs.
        logs.getOnItemLongClickListener().onItemLongClick(logs, logs.getAdapter().getView(charge, null, logs), charge, charge);
        ((OFAlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        // waitFor takes a BooleanSupplier, which cannot throw checked exceptions, so the HTTP
        // error is rethrown unchecked.
        TestBackend.waitFor(() -> {
            try {
                return monthLogs().length() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        pager.setCurrentItem(2);
        TestBackend.waitFor(() -> find(home.getSupportFragmentManager(), DiaryRankFragment.class) != null);
        View rank = find(home.getSupportFragmentManager(), DiaryRankFragment.class).getView();
        // The server is asked about the same month the page shows, so the expected percentage
        // matches whatever the server computes.
        String ranked = text(rank, R.id.rank_price); // the last whole month
        JSONObject expected = TestBackend.call("GET", token + "/log/" + car + "/rank?month=" + ranked, null).getJSONObject("data");
        TestBackend.waitFor(() -> text(rank, R.id.all_cars).equals(expected.optString("allfee") + "%"));

        pager.setCurrentItem(3);
        TestBackend.waitFor(() -> find(home.getSupportFragmentManager(), DiaryOilFragment.class) != null);
        ListView wear = (ListView) find(home.getSupportFragmentManager(), DiaryOilFragment.class).getView().findViewById(R.id.xlv_oil);
        // There is one consumption figure: the second full refuel measured against the first.
        TestBackend.waitFor(() -> wear.getAdapter().getCount() == 1);
        // Between the fills, 240 at 6 per litre is 40 litres over 1500 - 1000 = 500 km, which is
        // 8.0 per 100 km.
        assertEquals("8.0" + app.getString(R.string.oil_unit), text(wear.getAdapter().getView(0, null, wear), R.id.value));
    }

    @Test
    public void theChooserPicksTheCarAndTheRefuelFormShowsAndSavesThatCar() throws Exception {
        String otherPlate = TestBackend.newPlate("京D");
        // A second car, so the chooser has two entries and the choice matters.
        String other = TestBackend.addCar(token, otherPlate);
        // The current car is the first one; picking row 1 must switch to the other.
        ConfigManager.setCarId(car);
        ConfigManager.carNumber = plate;
        AddDiaryActivity chooser = Robolectric.buildActivity(AddDiaryActivity.class,
                new Intent(app, AddDiaryActivity.class).putExtra("carNum", plate)).setup().get();
        ListView cars = (ListView) chooser.findViewById(R.id.typeList);
        TestBackend.waitFor(() -> cars.getAdapter().getCount() == 2);
        cars.performItemClick(null, 1, 1);
        chooser.findViewById(R.id.add_oil).performClick();
        // The refuel form is started with the car just chosen.
        Intent form = shadowOf(app).getNextStartedActivity();
        AddOilActivity refuel = Robolectric.buildActivity(AddOilActivity.class, form).setup().get();
        assertEquals(otherPlate, text(refuel.findViewById(android.R.id.content), R.id.carNum));
        // The new car has no refuels yet, so the form shows this toast after loading.
        TestBackend.waitFor(() -> "还没有加油记录".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) refuel.findViewById(R.id.money_et)).setText("350");
        ((EditText) refuel.findViewById(R.id.mileage_et)).setText("12000");
        refuel.findViewById(R.id.submit).performClick();
        // Submitting before an oil type is chosen is refused with this toast.
        TestBackend.waitFor(() -> "请选择油品".equals(ShadowToast.getTextOfLatestToast())); // no type picked: oil=0
        refuel.findViewById(R.id.type).performClick();
        // The oil type dialog is a list; pick clicks the row with this label.
        pick(ShadowDialog.getLatestDialog(), "92#(93#)");
        ((CheckBox) refuel.findViewById(R.id.full)).setChecked(true);
        refuel.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> refuel.isFinishing());

        // The next form takes the type and the server's price (the city's 92#) from that refuel.
        AddOilActivity next = Robolectric.buildActivity(AddOilActivity.class, form).setup().get();
        TestBackend.waitFor(() -> !text(next.findViewById(android.R.id.content), R.id.price).isEmpty());
        double price = Double.parseDouble(text(next.findViewById(android.R.id.content), R.id.price));
        ((EditText) next.findViewById(R.id.money_et)).setText("420");
        ((EditText) next.findViewById(R.id.mileage_et)).setText("12600");
        next.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> next.isFinishing());
        JSONArray saved = TestBackend.call("GET", token + "/log/" + other + "/month/" + month, null).getJSONArray("data");
        assertEquals(2, saved.length());
        assertEquals("加油", saved.getJSONObject(0).getString("logtype"));
        JSONArray wear = TestBackend.call("GET", token + "/user/car/" + other + "/oil-wear", null).getJSONArray("data");
        // The refuels are 12600 - 12000 = 600 km apart, and 420/price litres over 600 km is
        // 420/price/6 per 100 km. At 7.0 per litre, for example, that is 60 litres and 10.0.
        assertEquals(420 / price / 6, wear.getJSONObject(0).getDouble("value"), 0.01); // litres over 600 km
    }

    @Test
    public void expenseFormChecksAddsAndEditsAndTheAccidentFormTakesDecimals() throws Exception {
        ConfigManager.setCarId(car);
        AccountActivity expense = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // An empty amount is rejected locally before any request, so no wait is needed.
        expense.findViewById(R.id.submit).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) expense.findViewById(R.id.money_edit)).setText("88");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((TextView) expense.findViewById(R.id.time_txt)).setText(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()));
        expense.findViewById(R.id.submit).performClick();
        assertEquals("您选择的日期不能超过当前日期", ShadowToast.getTextOfLatestToast());
        ((TextView) expense.findViewById(R.id.time_txt)).setText(today);
        expense.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> expense.isFinishing());
        // A fresh car has only this log in the month, so index 0 is the new expense.
        JSONObject added = monthLogs().getJSONObject(0);
        assertEquals("88", added.getString("fee"));

        // An intent carrying logid opens the form for editing, which loads the saved fee from the
        // server before the amount is changed.
        Intent edit = new Intent(app, AccountActivity.class).putExtra("logid", added.getInt("logid"))
                .putExtra("carId", Integer.parseInt(car)).putExtra("carNumber", plate);
        AccountActivity editing = Robolectric.buildActivity(AccountActivity.class, edit).setup().get();
        EditText amount = (EditText) editing.findViewById(R.id.money_edit);
        TestBackend.waitFor(() -> "88".equals(amount.getText().toString()));
        amount.setText("99");
        editing.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> editing.isFinishing());
        // The edit updates in place: there is still one log, and its fee is now 99.
        assertEquals(1, monthLogs().length());
        assertEquals("99", monthLogs().getJSONObject(0).getString("fee"));

        AccidentActivity accident = Robolectric.buildActivity(AccidentActivity.class).setup().get();
        ((EditText) accident.findViewById(R.id.report_et)).setText("BJ2026-001");
        ((TextView) accident.findViewById(R.id.cpay_txt)).setText("1200.5");
        ((TextView) accident.findViewById(R.id.ppay_txt)).setText("300");
        // The accident form must accept a decimal amount; a second log in the month shows it was
        // saved.
        accident.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> accident.isFinishing());
        assertEquals(2, monthLogs().length());
    }

    /** Clicks the row of a list dialog that shows the text. */
    private static void pick(android.app.Dialog dialog, String text) {
        // Breadth-first walk over the dialog's view tree.
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(dialog.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        // Fails when no view in the dialog shows the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theInsuranceFormOffersTheServersCompaniesAndProducts() throws Exception {
        ConfigManager.setCarId(car);
        com.ixvotec.carbrother.activity.diary.BuyInsuranceActivity form =
                Robolectric.buildActivity(com.ixvotec.carbrother.activity.diary.BuyInsuranceActivity.class).setup().get();
        // Clicks repeatedly until the company dialog opens with rows. The companies arrive from
        // the server after the screen opens, so an early click can show an empty list.
        TestBackend.waitFor(() -> {
            form.findViewById(R.id.company).performClick();
            return ShadowDialog.getLatestDialog() instanceof com.ixvotec.carbrother.widget.ListDialog
                    && ShadowDialog.getLatestDialog().isShowing() && ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.dialog_multiple_linearlayout_parent)).getChildCount() > 0;
        });
        pick(ShadowDialog.getLatestDialog(), "人保财险");
        assertEquals("人保财险", text(form.findViewById(android.R.id.content), R.id.company_txt));
        form.findViewById(R.id.items).performClick();
        TestBackend.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        android.app.AlertDialog products = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The product list holds two entries; the second is checked and then confirmed.
        assertEquals(2, products.getListView().getAdapter().getCount());
        products.getListView().performItemClick(products.getListView().getAdapter().getView(1, null, products.getListView()), 1, 1);
        products.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the confirm handler finish before the rest of the form is filled.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((TextView) form.findViewById(R.id.money_txt)).setText("1800");
        ((TextView) form.findViewById(R.id.date_txt)).setText(today);
        form.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> form.isFinishing());
        // The car is fresh, so the saved insurance is the month's only log.
        int logid = monthLogs().getJSONObject(0).getInt("logid");
        // Reads the insurance detail to check the saved company and the chosen product.
        JSONObject saved = TestBackend.call("GET", token + "/log/insurance/" + logid, null).getJSONObject("data");
        assertEquals("人保财险", saved.getJSONObject("ic").getString("name"));
        assertEquals("盗抢险", saved.getJSONArray("ips").getJSONObject(0).getString("name"));

        // Opened again to edit, as the detail list opens it: the pickers have the cars and companies, and the company stays.
        Intent edit = new Intent(app, com.ixvotec.carbrother.activity.diary.BuyInsuranceActivity.class)
                .putExtra("logid", logid).putExtra("carId", Integer.parseInt(car)).putExtra("carNumber", "");
        com.ixvotec.carbrother.activity.diary.BuyInsuranceActivity again =
                Robolectric.buildActivity(com.ixvotec.carbrother.activity.diary.BuyInsuranceActivity.class, edit).setup().get();
        TestBackend.waitFor(() -> {
            again.findViewById(R.id.company).performClick();
            return ShadowDialog.getLatestDialog() instanceof com.ixvotec.carbrother.widget.ListDialog
                    && ShadowDialog.getLatestDialog().isShowing() && ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.dialog_multiple_linearlayout_parent)).getChildCount() > 0;
        });
        // Dismissing without picking must leave the company that was loaded from the saved log.
        ShadowDialog.getLatestDialog().dismiss();
        TestBackend.waitFor(() -> "人保财险".equals(text(again.findViewById(android.R.id.content), R.id.company_txt)));
        // Runs anything still queued, then checks again that a late reply has not overwritten the
        // company.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("人保财险", text(again.findViewById(android.R.id.content), R.id.company_txt));
    }
}
