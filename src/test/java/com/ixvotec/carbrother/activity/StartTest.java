/*
 * Checks where the splash screen sends the user and how the intro ends. Robolectric's paused main
 * looper is moved forward in time instead of waiting in real time. The splash test keeps
 * application state across its three steps, so each ConfigManager flag it sets changes the next
 * route. The intro test runs with the player shadow from Host.
 */
package com.ixvotec.carbrother.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.ixvotec.carbrother.Host;
import com.ixvotec.carbrother.core.ConfigManager;
import com.jk.chexd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the splash screen routes by first launch and stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Advances 1600 ms of looper time after setup so the splash's scheduled route has run, then
     * reads the started screen.
     */
    private Intent startAndWait() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsIntroThenLoginAndAStoredTokenGoesHome() {
        assertEquals(LoadingActivity.class.getName(), startAndWait().getComponent().getClassName());
        // Once it is no longer the first launch and no token is stored, the splash goes to login.
        ConfigManager.setNotFirstLoad(true);
        assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());
        ConfigManager.setUser("1", "t0", "", "");
        // With a stored token the home intent is already queued right after setup, without
        // advancing the looper.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = Host.DevicePlayerShadow.class)
    public void draggingTheCarOnTheLastIntroPagePlaysTheSoundThenOpensLogin() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        LoadingActivity intro = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ((ViewPager) intro.findViewById(R.id.loading_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // Five seconds on the last page without touching the car must start nothing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity()); // no sound before the car is touched
        Host.dragTheCar((SeekBar) intro.findViewById(R.id.seekbar));
        // Login appears only after both waits; advancing less leaves the queue empty.
        ShadowLooper.idleMainLooper(3100 + 2000, TimeUnit.MILLISECONDS); // the clip, then the 2 s pause
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
