/*
 * Drives the home screen, city picker, notice list, daily notifications and a rebuilt find tab
 * through Robolectric against the TestBackend server. Each test starts from user(), which
 * registers a new phone number, adds two Beijing plates and stores the token with ConfigManager,
 * so every screen acts for that user. Screens fill in after network replies, so checks on them go
 * through TestBackend.waitFor with a condition rather than asserting at once.
 */
package com.ixvotec.carbrother.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.activity.SystemDetailActivity;
import com.ixvotec.carbrother.activity.SystemInfoActivity;
import com.ixvotec.carbrother.activity.application.CarBrotherApplication;
import com.ixvotec.carbrother.activity.diary.AddDiaryActivity;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.listcity.CityListActivity;
import com.ixvotec.carbrother.manager.InitDataManager;
import com.ixvotec.carbrother.listcity.SortModel;
import com.ixvotec.carbrother.service.MessageService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jk.chexd.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's jobs on the backend stand-in, for a user in Beijing with two cars. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String token, first, second;

    @Before
    public void user() throws Exception {
        TestBackend.start();
        token = TestBackend.register(TestBackend.newPhone());
        first = TestBackend.addCar(token, TestBackend.newPlate("京A"));
        second = TestBackend.addCar(token, TestBackend.newPlate("京B"));
        // Makes every screen and request below act for this token.
        ConfigManager.setUser("0", token, "", "");
    }

    /**
     * Returns an empty string when the view is absent, so waitFor conditions can read a tab's text
     * before that tab is inflated instead of throwing.
     */
    private static String text(android.app.Activity a, int id) {
        TextView view = (TextView) a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void homeShowsTheMessageTabSwitchesCarsTabsMenuAndNewEntry() throws Exception {
        HomesActivity home = Robolectric.buildActivity(HomesActivity.class).setup().get();
        TestBackend.waitFor(() -> home.findViewById(R.id.navdog_state_switch) != null); // the find tab opens first
        home.findViewById(R.id.msg_layout).performClick();
        // Waits until the message tab's city text shows 北京, Beijing.
        TestBackend.waitFor(() -> text(home, R.id.home_message_city_text).contains("北京"));
        // The wash-car line is 适宜 followed by the wash_car string, read from resources so the
        // check follows the app's language.
        assertEquals("适宜" + app.getString(R.string.wash_car), text(home, R.id.home_message_wash_car_condition_text));
        ListView oil = (ListView) home.findViewById(R.id.home_message_current_oil_list);
        assertEquals(3, oil.getAdapter().getCount());
        ListView cards = (ListView) home.findViewById(R.id.home_message_may_car_list);
        // One card per car added in user(); the adapter may still be null before the car list
        // arrives.
        TestBackend.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);

        home.findViewById(R.id.diary_layout).performClick();
        TestBackend.waitFor(() -> home.findViewById(R.id.home_message_viewpager) != null);
        ListView cars = (ListView) home.findViewById(R.id.typeList); // the diary tab's car drop-down
        TestBackend.waitFor(() -> cars.getAdapter().getCount() == 2);
        // With no choice made, the first car added is the current car.
        assertEquals(first, ConfigManager.getCarId());
        // Picking row 1 makes the second car current through ConfigManager.
        cars.performItemClick(null, 1, 1);
        assertEquals(second, ConfigManager.getCarId());
        home.findViewById(R.id.find_layout).performClick();
        // Back on the find tab the diary tab's pager is no longer in the view tree, so the tabs
        // replace each other's views.
        TestBackend.waitFor(() -> home.findViewById(R.id.navdog_state_switch) != null && home.findViewById(R.id.home_message_viewpager) == null);

        home.findViewById(R.id.actionbar_left_image).performClick();
        // The activity's content root holds the SlidingMenu as its first child; the mine-name text
        // shows the menu's layout is inflated.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(menu.isMenuShowing());
        assertNotNull(menu.findViewById(R.id.home_mine_name_text));

        home.findViewById(R.id.add).performClick();
        // The add button starts AddDiaryActivity; getNextStartedActivity takes the next recorded
        // intent off the shadow's queue.
        assertEquals(AddDiaryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cityPickerSortsSearchesByPinyinAndAPickUpdatesTheServer() throws Exception {
        InitDataManager.getHotCitiesFromNet(); // as the login does
        // The picker reads CurrentCity, so the test waits for the hot-city load to set it.
        TestBackend.waitFor(() -> CarBrotherApplication.CurrentCity != null);
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 5);
        ((EditText) picker.findViewById(R.id.editText)).setText("hang");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("杭州", ((SortModel) list.getAdapter().getItem(0)).getName());
        // Picking the row in normal mode sends the city to the server; the check polls the user's
        // info until citycode becomes 330100, then the app-wide CurrentCity is checked too.
        list.performItemClick(null, 0, 0);
        TestBackend.waitFor(() -> {
            try {
                return "330100".equals(TestBackend.call("GET", token + "/user/info", null).getJSONObject("data").getString("citycode"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("杭州", CarBrotherApplication.CurrentCity.plname);

        // With the rs extra true the picker hands the choice back as a result instead of changing
        // the user's city.
        Intent forResult = new Intent(app, CityListActivity.class).putExtra("rs", true);
        CityListActivity returning = Robolectric.buildActivity(CityListActivity.class, forResult).setup().get();
        ListView all = (ListView) returning.findViewById(R.id.country_lvcountry);
        TestBackend.waitFor(() -> all.getAdapter().getCount() > 5);
        // Position 0 is the header row holding the hot and located cities, so position 1 is the
        // first sorted city, 北京.
        all.performItemClick(null, 1, 1);
        SortModel picked = (SortModel) shadowOf(returning).getResultIntent().getSerializableExtra("city");
        // The result code is CityListActivity.TAG, and the city travels as the serializable extra
        // city.
        assertEquals(CityListActivity.TAG, shadowOf(returning).getResultCode());
        assertEquals("北京", picked.getName());

        // The located city's row picks it too, leaving the user's city as it was.
        CityListActivity located = Robolectric.buildActivity(CityListActivity.class, forResult).setup().get();
        ListView cities = (ListView) located.findViewById(R.id.country_lvcountry);
        TestBackend.waitFor(() -> cities.getAdapter().getCount() > 5);
        // Row 0 of the picker is itself a ListView; its first row is the located city, clicked
        // directly because it sits outside the outer list's item clicks.
        ListView hots = (ListView) cities.getAdapter().getView(0, null, cities);
        hots.getAdapter().getView(0, null, hots).performClick();
        assertEquals(CityListActivity.TAG, shadowOf(located).getResultCode());
        // The returned city carries LocationsCity's code, while CurrentCity stays 杭州 from the
        // earlier normal-mode pick.
        assertEquals(CarBrotherApplication.LocationsCity.code, ((SortModel) shadowOf(located).getResultIntent().getSerializableExtra("city")).getCode());
        assertEquals("杭州", CarBrotherApplication.CurrentCity.plname);
    }

    @Test
    public void noticesListUnreadAndTheDetailShowsTheHtmlAndMarksItRead() throws Exception {
        SystemInfoActivity notices = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.home_system_info_list);
        // Two announcements arrive for the new user once the server answers.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        // Tapping the first row starts SystemDetailActivity; that same intent is then built into
        // the activity so its extras reach it.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(SystemDetailActivity.class, detail).setup();
        // Opening the detail marks the notice read on the server: the first announcement's
        // readstatus turns to 1.
        TestBackend.waitFor(() -> {
            try {
                JSONObject a = TestBackend.call("GET", token + "/public/announcement/1", null).getJSONArray("data").getJSONObject(0);
                return a.getInt("readstatus") == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void dailyNotificationsShowOnePerCarAndATapOpensHome() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A service that is gone leaves no daily refresh behind.
        Robolectric.buildService(MessageService.class).create().destroy();
        // Idles the main looper every 50 ms for 2.5 s so any delayed message the destroyed service
        // left would run and post.
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        Robolectric.buildService(MessageService.class).create();
        TestBackend.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2);
        Notification card = shadowOf(manager).getAllNotifications().get(0);
        // Sending the card's content PendingIntent must start HomesActivity; each poll takes one
        // started intent off the queue.
        card.contentIntent.send();
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(HomesActivity.class.getName());
        });
    }

    @Test
    public void aFindTabTheSystemRebuiltStillOpensTheNavDog() {
        HomesActivity home = Robolectric.buildActivity(HomesActivity.class).setup().get();
        // Made with the no-argument constructor and no arguments bundle, as the system does when
        // restoring, then added with commitNow so its view exists at once.
        com.ixvotec.carbrother.fragment.HomeFindFragment rebuilt = new com.ixvotec.carbrother.fragment.HomeFindFragment();
        home.getSupportFragmentManager().beginTransaction().add(rebuilt, "rebuilt").commitNow();
        rebuilt.getView().findViewById(R.id.home_find_nav_layout).performClick();
        Intent next;
        // Drains started activities until NavDogActivity; if none comes, next turns null and the
        // loop ends the test with an exception.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(com.ixvotec.carbrother.activity.NavDogActivity.class.getName()));
    }
}
