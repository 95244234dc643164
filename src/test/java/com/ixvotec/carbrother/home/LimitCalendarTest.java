/*
 * Opens the traffic-limit calendar from a Beijing car card and checks each day cell's colour
 * against the plate's limited weekday, then checks one cell under a zone that leaves daylight
 * saving time. The first test walks from HomesActivity through the message tab's card into
 * CurrentCityLimitInfoActivity, finds the resumed page for the current month and reads each cell's
 * LunarCalendar tag to know its date.
 */
package com.ixvotec.carbrother.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.core.ConfigManager;
import com.jk.chexd.R;
import com.torberio.purelunarcalendar.module.LunarCalendar;
import com.torberio.purelunarcalendar.ui.activity.CurrentCityLimitInfoActivity;
import com.torberio.purelunarcalendar.ui.others.CalendarPagerFragment;
import com.torberio.purelunarcalendar.ui.others.CalendarTableCellProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Random;

/** The traffic-limit calendar opened from a car card, for a Beijing plate ending in 1 (limited on Mondays). */
@RunWith(RobolectricTestRunner.class)
public class LimitCalendarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theCarCardOpensAMonthWithItsRestrictedDaysMarkedAndTheCityRule() throws Exception {
        TestBackend.start();
        String token = TestBackend.register(TestBackend.newPhone());
        // The random four-digit middle gives a new plate each run while the last digit stays 1.
        TestBackend.addCar(token, "京E" + String.format("%04d", new Random().nextInt(10000)) + "1");
        ConfigManager.setUser("0", token, "", "");
        HomesActivity home = Robolectric.buildActivity(HomesActivity.class).setup().get();
        TestBackend.waitFor(() -> home.findViewById(R.id.msg_layout) != null);
        home.findViewById(R.id.msg_layout).performClick();
        TestBackend.waitFor(() -> {
            ListView list = (ListView) home.findViewById(R.id.home_message_may_car_list);
            // One card, for the single car added; the list and its adapter may not exist until the
            // tab and the reply are ready.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView cards = (ListView) home.findViewById(R.id.home_message_may_car_list);
        // The card row is taken from the adapter and its limit detail area clicked; the intent
        // this starts is then used to build the calendar.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.home_limit_detail_layout).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CurrentCityLimitInfoActivity.class.getName(), open.getComponent().getClassName());

        CurrentCityLimitInfoActivity calendar = Robolectric.buildActivity(CurrentCityLimitInfoActivity.class, open).setup().get();
        final TableLayout[] month = new TableLayout[1];
        TestBackend.waitFor(() -> {
            for (Fragment f : calendar.getSupportFragmentManager().getFragments()) {
                // The pager keeps several CalendarPagerFragments; only a resumed one with six rows
                // is read, and the cell in row 2, column 3 tells its month, since in a six-row
                // grid that cell always falls inside the shown month.
                if (f instanceof CalendarPagerFragment && f.isResumed() && ((CalendarPagerFragment) f).tableView.getChildCount() == 6) {
                    TableLayout t = ((CalendarPagerFragment) f).tableView;
                    LunarCalendar mid = (LunarCalendar) ((ViewGroup) t.getChildAt(2)).getChildAt(3).getTag();
                    if (mid.getGregorianDate(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) month[0] = t;
                }
            }
            return month[0] != null;
        });
        int red = app.getResources().getColor(R.color.red), black = app.getResources().getColor(R.color.black);
        int mondays = 0;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                View cell = ((ViewGroup) month[0].getChildAt(row)).getChildAt(col);
                LunarCalendar day = (LunarCalendar) cell.getTag();
                // Leading and trailing cells belong to the neighbouring months and are skipped.
                if (day.getGregorianDate(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) continue;
                int colour = ((TextView) cell.findViewById(R.id.txtCellGregorian)).getCurrentTextColor();
                boolean monday = day.getGregorianDate(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
                // Mondays are red and every other day of the month black, matching the plate's
                // last digit 1.
                assertEquals(monday ? red : black, colour);
                if (monday) mondays++;
            }
        }
        // Any month has at least four Mondays, so fewer means days were missed.
        assertTrue(mondays >= 4);
        TestBackend.waitFor(() -> {
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) calendar.findViewById(R.id.limit_city_webView_layout));
            // The city's rule reaches the web view through loadDataWithBaseURL, and its text names
            // 周一1和6, Mondays for tails 1 and 6.
            return web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().data.contains("周一1和6");
        });
    }

    @Test
    public void cellsFollowTheCalendarAcrossTheEndOfDaylightSavingTime() {
        java.util.TimeZone saved = java.util.TimeZone.getDefault();
        // The default zone is process-wide, so it is restored in finally for the tests that
        // follow.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        try {
            // November 2026 starts on Sunday the 1st, the day New York leaves daylight saving time.
            CalendarTableCellProvider november = new CalendarTableCellProvider(app.getResources(), (2026 - LunarCalendar.getMinYear()) * 12 + 10);
            android.widget.TableRow row = new android.widget.TableRow(app);
            View second = november.getView(1, android.view.LayoutInflater.from(app), row, null);
            // The cell after the first day must read 2 although that day lasts 25 hours in this
            // zone.
            assertEquals("2", ((TextView) second.findViewById(R.id.txtCellGregorian)).getText().toString());
        } finally {
            java.util.TimeZone.setDefault(saved);
        }
    }
}
