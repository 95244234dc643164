/*
 * Walks through the app's first screens as one test. Each screen is built from the intent the
 * previous one started, taken through its lifecycle with setup(), and drawn to a numbered PNG.
 * Time passes only as far as the main looper is idled, so each wait below lets that screen's timed
 * step run.
 */
package com.ixvotec.carbrother;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.jk.chexd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher does, on the backend stand-in (README: mvn test -Dtest=StartApp).
 * It prints each screen that opens and saves a picture of it under target/screens; on the intro's
 * last page it drags the car as a person does and waits for the sound to play out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.DevicePlayerShadow.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts pictures so the file names sort in the order the screens were drawn.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Host.prepare();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        // Advances the main looper's clock 1600 ms so the splash's delayed start of the next
        // screen runs.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS); // the splash's wait
        Activity intro = open(shadowOf(app).getNextStartedActivity());
        ViewPager pages = (ViewPager) intro.findViewById(R.id.loading_pager);
        // Starts at 1 because page 0 was drawn when the intro opened; the pictures are named
        // "page2" onward.
        for (int page = 1; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the page slides in
            draw(intro, "page" + (page + 1));
        }
        Host.dragTheCar((SeekBar) intro.findViewById(R.id.seekbar));
        System.out.println("the car is dragged: the sound plays");
        Intent next;
        // Waits, with no time limit, for the next screen to start. Each turn advances looper time
        // by 100 ms and sleeps 10 ms of real time so work on other threads can go on.
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        open(next);
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        draw(activity, "");
        return activity;
    }

    private void draw(Activity activity, String part) throws Exception {
        String name = activity.getClass().getSimpleName() + (part.isEmpty() ? "" : "-" + part);
        // For example, the intro's second page is the third picture, "3-<intro class>-page2.png".
        File png = new File("target/screens/" + (++shown) + "-" + name + ".png");
        Host.draw(activity.getWindow().getDecorView(), png);
        System.out.println("screen: " + name + " (" + png + ")");
    }
}
