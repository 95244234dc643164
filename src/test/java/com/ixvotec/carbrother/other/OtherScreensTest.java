/*
 * Robolectric tests that reach screens through hand-built setups instead of the app's navigation.
 * The contacts test answers the phone-number query with an in-memory cursor, and the events test
 * hosts HomeActionAdapter in a bare activity. The share test reads the WebView and the started
 * intents back through shadows. Only the final sweep needs TestBackend: it registers a user with
 * one car and stores the token, car id and current city, because screens opened in bulk load that
 * data when they are created.
 */
package com.ixvotec.carbrother.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.WeixinCommentsShareWebActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.activity.record.ContactsActivity;
import com.ixvotec.carbrother.adapter.HomeActionAdapter;
import com.ixvotec.carbrother.bean.CityCodeBean;
import com.ixvotec.carbrother.bean.MessageUserVehicleInfoBean;
import com.ixvotec.carbrother.core.ConfigManager;
import com.jk.chexd.R;
import com.jk.chexd.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.util.ArrayList;

/** Screens nothing in the app's flow opens: contacts, events, the move-car share page, and every declared screen opening. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The Robolectric application shared by every test here; queries are faked on its content
     * resolver, and started intents are read back from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contactsAreListedFromThePhonesAddressBook() throws Exception {
        // Each row holds a display name at index 0 and a number at index 1, which are the two
        // indexes the cursor's column lookup can return.
        final String[][] rows = {{"王五", "+86 138-0013-8000"}, {"赵六", "139 0000 0000"}};
        // The cursor is registered only for the phone-numbers URI, so only the activity's query of
        // that URI receives these rows.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            // Starts before the first row, as a real cursor does, so the first moveToNext lands on
            // row 0.
            int at = -1;

            @Override
            public boolean moveToNext() {
                // Increments, then compares: with two rows it returns true at 0 and 1 and false at
                // 2, which ends the reader's loop.
                return ++at < rows.length;
            }

            @Override
            public int getColumnIndex(String column) {
                // Every column other than the number, whatever name column the activity asks for,
                // maps to index 0.
                return ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? 1 : 0;
            }

            @Override
            public String getString(int column) {
                // Valid only after moveToNext has returned true; before that, or after the end, at
                // is out of range for rows.
                return rows[at][column];
            }

            @Override
            public void close() {
            }
        });
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.search_list);
        // The adapter fills after the query completes, so the test polls until both rows are
        // present before reading one.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        // Builds the first row's view straight from the adapter and checks that the cursor's order
        // was kept.
        assertEquals("王五", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theEventsPagerHasFourListPages() {
        // A bare FragmentActivity hosts the pager, so only HomeActionAdapter and its fragments are
        // under test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager needs an id because the fragment manager attaches the page fragments to that
        // container.
        pager.setId(R.id.home_message_viewpager);
        host.setContentView(pager);
        HomeActionAdapter pages = new HomeActionAdapter(host.getSupportFragmentManager(), host);
        pager.setAdapter(pages);
        assertEquals(4, pages.getCount());
        assertEquals(app.getString(R.string.doing), pages.getPageTitle(2));
        for (int i = 0; i < 4; i++) {
            // Switching without smooth scrolling and then idling the main looper lets page i's
            // fragment be created and its view inflated before it is inspected.
            pager.setCurrentItem(i, false);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // The check holds only if getItem returns the fragment the pager attached, because a
            // newly built fragment has no view yet.
            Fragment page = pages.getItem(i);
            assertNotNull(page.getView().findViewById(R.id.action_all_listview));
        }
    }

    @Test
    public void theMoveCarPageSharesItsLinkThroughWeChat() {
        // Stores a user whose token is t, which is enough for the share page to start.
        ConfigManager.setUser("0", "t", "", "");
        WeixinCommentsShareWebActivity share = Robolectric.buildActivity(WeixinCommentsShareWebActivity.class).setup().get();
        // Takes the first child of the web layout as the WebView; if it is anything else, shadowOf
        // receives null and the check fails instead of comparing a wrong URL.
        assertEquals("http://share.example/weixin/request.html", shadowOf(((android.view.ViewGroup) share.findViewById(R.id.weblayout)).getChildAt(0) instanceof android.webkit.WebView
                ? (android.webkit.WebView) ((android.view.ViewGroup) share.findViewById(R.id.weblayout)).getChildAt(0) : null).getLastLoadedUrl());
        share.findViewById(R.id.actionbar_right_image).performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Opens WXEntryActivity with the exact intent the share page sent.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // getNextStartedActivity removes what it returns, so the share intent is already gone;
        // null here means WXEntryActivity started nothing more.
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // a share's answer ends there
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredScreenOpensWithWhatItsCallerHandsIt() throws Exception {
        TestBackend.start();
        String token = TestBackend.register(TestBackend.newPhone());
        String car = TestBackend.addCar(token, TestBackend.newPlate("京F"));
        ConfigManager.setUser("0", token, "", "");
        ConfigManager.setCarId(car);
        // The current city is a static field on the application class; it is filled in by hand so
        // that screens reading plname find a value.
        CarBrotherApplication.CurrentCity = new CityCodeBean().new CityBean();
        CarBrotherApplication.CurrentCity.plname = "北京";
        // Reads every activity in the manifest, so a newly declared screen is opened here without
        // any change to the test.
        for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().setClassName(app, screen.name);
            // The simple name after the last dot selects the extras; if the name has no dot,
            // lastIndexOf gives -1 and the whole name is used.
            String name = screen.name.substring(screen.name.lastIndexOf('.') + 1);
            // Screens that read extras when created get them here; every other screen starts with
            // an empty intent.
            if (name.startsWith("RegisterAndPhone")) {
                intent.putExtra("isLogin", true).putExtra("title", "t").putExtra("cellphone", "13900000000").putExtra("type", "短信验证码");
            } else if (name.equals("DeailActivity")) {
                intent.putExtra("type", "1").putExtra("date", "2026-12");
            } else if (name.equals("IlleagleDetailActivity")) {
                intent.putExtra("carId", car).putExtra("carNu", "京F00001")
                        .putExtra("illeagleVehicle", new com.ixvotec.carbrother.bean.IlleagleVehicleListBean().new IlleagleVehicleBean());
            } else if (name.equals("SettingCehckConditionsInfoActivity")) {
                intent.putExtra("set_cid", car).putExtra("set_car_num", "京F00001");
            } else if (name.equals("CurrentCityLimitInfoActivity")) {
                intent.putExtra("cId", car).putExtra("vichels", new ArrayList<MessageUserVehicleInfoBean.Carstats>());
            }
            // Assumes every manifest entry is an Activity subclass; this unchecked cast is the
            // reason for the warning suppression on the method.
            Activity opened = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen.name), intent).setup().get();
            // Idling runs the work each screen posted during setup, so a crash there also fails
            // this iteration.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // The screen's class name is the assertion message, so a failure names the screen.
            assertNotNull(screen.name, opened.getWindow().getDecorView());
        }
    }
}
