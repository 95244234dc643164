package com.ixvotec.carbrother.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixvotec.carbrother.core.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the splash screen routes by first launch and stored login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startAndWait() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsIntroThenLoginAndAStoredTokenGoesHome() {
        assertEquals(LoadingActivity.class.getName(), startAndWait().getComponent().getClassName());
        ConfigManager.setNotFristLoad(true);
        assertEquals(LoginActivity.class.getName(), startAndWait().getComponent().getClassName());
        ConfigManager.setUser("1", "t0", "", "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
