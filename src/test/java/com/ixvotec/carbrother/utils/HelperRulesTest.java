/*
 * Direct checks of helper classes, run under Robolectric with a plain Application so the app's own
 * application class does not start. Each test calls one helper and checks its result, and the
 * stack and dialog tests create throwaway activities for it to act on. MetricsUtil and ShowUtils
 * keep state in static fields, so a test reads that state right after the call that sets it.
 */
package com.ixvotec.carbrother.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ixvotec.carbrother.core.SharePreferencesManager;
import com.ixvotec.carbrother.manager.ActivityStackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the screens rest on: date checks, month paging, scaling, stored defaults, the screen stack, query URLs, the loading dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelperRulesTest {

	@Test
	public void aFormDateMayNotBeAfterTodayInEitherShape() {
		// The third argument is kept at 0 throughout. The result is true when the first date falls
		// on or after the second date's day and false when it is earlier, whether or not the
		// second date has a time part.
		assertTrue(TimeUtils.compareTime("2026-12-14", "2026-12-14", 0));
		assertTrue(TimeUtils.compareTime("2026-12-14", "2026-11-30 23:59", 0));
		assertTrue(TimeUtils.compareTime("2026-12-14", "2026-12-14 23:59", 0));
		assertFalse(TimeUtils.compareTime("2026-12-14", "2026-12-15", 0));
		assertFalse(TimeUtils.compareTime("2026-12-31", "2027-01-01 00:00", 0));
	}

	@Test
	public void monthPagingCrossesYearEnds() {
		// Moving back from January gives December of the previous year, and moving forward from
		// December gives January of the next, so the year carries over.
		assertEquals("2026-12", TimeUtils.getPreDate("2027-01"));
		assertEquals("2027-01", TimeUtils.getNextDate("2026-12"));
		// With the given pattern, equal months compare as 0 and an earlier first month as -1.
		assertEquals(0, TimeUtils.compare2Time("2026-12", "2026-12", "yyyy-MM"));
		assertEquals(-1, TimeUtils.compare2Time("2026-12", "2027-01", "yyyy-MM"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void designSizesScaleToTheScreen() {
		// Loads the window's size and density into MetricsUtil's static fields, which the calls
		// below read.
		MetricsUtil.getCurrentWindowMetrics(RuntimeEnvironment.getApplication());
		// a 1080 x 1920 design on a 360 x 640 dp screen: 105 design pixels are 35 dp, 105 px at 480 dpi
		assertEquals(480, MetricsUtil.CURRENT_DENSITY);
		assertEquals(35, MetricsUtil.getCurrentWidthSize(105));
		// Multiplying dp by the density over 160 gives pixels: 35 dp times 480/160 is 105.
		assertEquals(105, (int) (MetricsUtil.getCurrentHeightSize(105) * MetricsUtil.CURRENT_DENSITY / 160.0));
	}

	@Test
	public void missingSettingsReadAsEmptyZeroAndFalse() {
		// create must run before instance() can return the shared preferences wrapper.
		SharePreferencesManager.create(RuntimeEnvironment.getApplication());
		SharePreferencesManager prefs = SharePreferencesManager.instance();
		// Keys that were never written read as an empty string, 0 or false, never as null.
		assertEquals("", prefs.getString("carbother.prefs.core.token"));
		assertEquals(0, prefs.getInt("sex"));
		assertFalse(prefs.getBoolean("frist_loading"));
		prefs.setString("carbother.prefs.core.token", "T1");
		assertEquals("T1", prefs.getString("carbother.prefs.core.token"));
	}

	@Test
	public void finishAllActivityClosesEveryOpenScreen() {
		Activity first = Robolectric.buildActivity(Activity.class).create().get();
		Activity second = Robolectric.buildActivity(Activity.class).create().get();
		// Both activities are registered on the shared stack, which finishAllActivity then closes.
		ActivityStackManager.getActivityManager().addActivity(first);
		ActivityStackManager.getActivityManager().addActivity(second);
		ActivityStackManager.finishAllActivity();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}

	@Test
	public void mapParametersFormTheQueryOfAUrl() {
		// A LinkedHashMap keeps insertion order, which the query string is expected to follow.
		java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
		params.put("month", "2026-11");
		params.put("cid", "7");
		String url = com.ixvotec.carbrother.utils.ssl.ApacheClientUtil.getMethodGetUrl(true, "log/rank", params);
		// Only the ending is checked, so whatever base address getMethodGetUrl puts first does not
		// affect the result.
		assertTrue(url, url.endsWith("/log/rank?month=2026-11&cid=7"));
	}

	@Test
	public void theLoadingDialogOfAScreenLeftByTheBackKeyIsNotShownOnTheNext() {
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog stays reachable through ShowUtils.getLoadingdialog after the activity that
		// showed it is left.
		ShowUtils.showLoadingDialog(first, null);
		ShowUtils.getLoadingdialog().cancel(); // the back key
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		ShowUtils.showLoadingDialog(next, null);
		assertTrue(ShowUtils.getLoadingdialog().isShowing());
		// The dialog's context is a ContextWrapper, and its base must be the new activity rather
		// than the one that was left.
		assertEquals(next, ((android.content.ContextWrapper) ShowUtils.getLoadingdialog().getContext()).getBaseContext());
		// Hides the dialog so it is not still showing after the test.
		ShowUtils.hideLoadingDialog(next);
	}
}
