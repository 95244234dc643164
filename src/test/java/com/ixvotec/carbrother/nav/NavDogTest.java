/*
 * Runs the nav dog from switch to trip record: the find tab switch starts NavDogService,
 * northbound fixes sent as LOCATION_BROADCAST intents pass the camera from res/raw/chexd, and
 * switching off posts the day's record to TestBackend. Other tests cover LocationService's
 * once-a-second rebroadcast, band alert levels, background mode's automatic on and off, history
 * and sharing, and resuming a half-downloaded camera database. Service commands are taken from the
 * application shadow's started-service queue and fed to ServiceController by hand, and played
 * clips are read from the SoundPool inside NavDogWarnWayUtil.
 */
package com.ixvotec.carbrother.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;

import com.ixvotec.carbrother.TestBackend;
import com.ixvotec.carbrother.activity.HomesActivity;
import com.ixvotec.carbrother.core.ConfigManager;
import com.ixvotec.carbrother.db.MyDatabaseHelper;
import com.ixvotec.carbrother.epsutil.EPS;
import com.ixvotec.carbrother.service.LocationService;
import com.ixvotec.carbrother.service.NavDogService;
import com.jk.chexd.R;

import normezo.dev.bler.BandConnection;
import normezo.dev.bler.ScanCallbackTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The nav dog, switched on from the find tab, warns at the example camera of res/raw/chexd from
 * LOCATION_BROADCAST fixes and posts the trip when switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class NavDogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the private mSoundPool of the NavDogWarnWayUtil instance by reflection and returns its
     * Robolectric shadow, which records every raw resource played.
     */
    private ShadowSoundPool sounds() throws Exception {
        java.lang.reflect.Field f = NavDogWarnWayUtil.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        return Shadow.extract((SoundPool) f.get(NavDogWarnWayUtil.getInstance(app)));
    }

    /**
     * Takes started-service intents off the queue, skipping other services, until one is for
     * NavDogService; an empty queue fails with AssertionError.
     */
    private Intent nextDogCommand() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(NavDogService.class.getName())) return next;
        }
        throw new AssertionError("no nav dog command");
    }

    /**
     * Every fix sits on longitude 116.4, so a series of latitudes is a straight drive north at the
     * given speed in metres per second.
     */
    private static Location fix(double lat, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(116.4);
        l.setLatitude(lat);
        l.setSpeed(speed);
        return l;
    }

    @Test
    public void switchedOnItWarnsAtTheCameraCountsThePassAndPostsTheTripWhenSwitchedOff() throws Exception {
        TestBackend.start();
        // The camera database is copied to the device path /data/data/<package>/databases, as on a phone,
        // whose first launch has no databases folder yet.
        File db = new File(MyDatabaseHelper.DB_PATH);
        // Deleting every file and then the folder leaves no databases directory, so the
        // MyDatabaseHelper constructor must create it before copying.
        File[] old = db.getParentFile().listFiles();
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        db.getParentFile().delete();
        new MyDatabaseHelper(app);
        assertTrue(db.exists());
        String token = TestBackend.register(TestBackend.newPhone());
        ConfigManager.setUser("0", token, "", "");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        HomesActivity home = Robolectric.buildActivity(HomesActivity.class).setup().get();
        // Idling lets posted start-up work run before the find tab is opened.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.find_layout).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500); // the voice library loads on its own thread
        // The click leaves a NavDogService intent in the started-service queue; the controller
        // builds the service with it, calls onCreate and then onStartCommand with start id 1.
        home.findViewById(R.id.navdog_state_switch).performClick();
        ServiceController<NavDogService> dog = Robolectric.buildService(NavDogService.class, nextDogCommand()).create().startCommand(0, 1);
        // The flag is static on NavDogService, so the test reads it with no handle on the service.
        assertTrue(NavDogService._isShowDigitDog);
        assertTrue(sounds().wasResourcePlayed(R.raw.qidong));

        // Steps of 0.00018 degrees, about 20 m, at 21 m/s (75.6 km/h) from 39.9070 to below
        // 39.9125 make 31 fixes, each idled so the receiver handles it before the next.
        for (double lat = 39.9070; lat < 39.9125; lat += 0.00018) {
            app.sendBroadcast(new Intent("LOCATION_BROADCAST").putExtra("LOCATION_BROADCAST", fix(lat, 21f)));
            ShadowLooper.idleMainLooper();
            // Only the fix at about 39.90916, step 12, falls inside this window; the loop holds
            // there until ninyichaosu has played or six seconds pass.
            if (lat > 39.909 && lat < 39.9093) {
                long end = System.currentTimeMillis() + 6000; // the clips follow 2.5 s apart
                while (!sounds().wasResourcePlayed(R.raw.ninyichaosu) && System.currentTimeMillis() < end) Thread.sleep(50);
            }
        }
        ShadowSoundPool pool = sounds();
        // Each clip only has to have been played at some point during the drive; wasResourcePlayed
        // doesn't check order.
        assertTrue(pool.wasResourcePlayed(R.raw.t1));
        assertTrue(pool.wasResourcePlayed(R.raw.limit_60));
        assertTrue(pool.wasResourcePlayed(R.raw.ninyichaosu));
        assertTrue(pool.wasResourcePlayed(R.raw.dong));
        // The static NavDogUtil counters hold one warned camera, one passed camera and 200 for
        // reduceFine, which the trip record below repeats.
        assertEquals(1, NavDogUtil.remindEPSNum);
        assertEquals(1, NavDogUtil.passEPSNum);
        assertEquals(200, NavDogUtil.reduceFine);

        NavDogUtil.startTime -= 10 * 60 * 1000; // ten minutes on the road
        home.findViewById(R.id.navdog_state_switch).performClick();
        // The second click queues another command; feeding it to the same controller with start id
        // 2 switches the dog off and posts the trip.
        dog.withIntent(nextDogCommand()).startCommand(0, 2);
        assertTrue(sounds().wasResourcePlayed(R.raw.guanbi));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final JSONObject[] day = new JSONObject[1];
        // The post is asynchronous, so the day's record is fetched until drivetime is no longer 0.
        TestBackend.waitFor(() -> {
            try {
                day[0] = TestBackend.call("GET", token + "/user/edog/security-info?sdate=" + today, null).getJSONObject("data");
                return !"0".equals(day[0].getString("drivetime"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The record's fields match the counters above, with drivetime 6 for the ten shifted
        // minutes.
        assertEquals("6", day[0].getString("drivetime"));
        assertEquals("1", day[0].getString("eyenum"));
        assertEquals("1", day[0].getString("osanum"));
        assertEquals("200", day[0].getString("reducefine"));
    }

    /** A device answers the old GpsStatus calls for apps that target SDK 22; Robolectric's shadow refuses them from SDK 31. */
    @Implements(LocationManager.class)
    public static class OldGpsStatusShadow extends ShadowLocationManager {
        static final java.util.Set<GpsStatus.Listener> statusListeners = new java.util.HashSet<>();

        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return statusListeners.add(listener);
        }

        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            statusListeners.remove(listener);
        }
    }

    @Test
    @Config(shadows = OldGpsStatusShadow.class)
    public void theLocationServiceSendsTheLatestFixEverySecond() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // simulateLocation delivers the fix to the service's listeners; after 1.2 s the
        // once-a-second timer has had a turn, and idling runs what it posted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(39.91, 10f));
        ShadowLooper.idleMainLooper();
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        boolean sent = false;
        // Any recorded broadcast with a Location at latitude 39.91 counts; broadcasts without the
        // extra give null and are ignored.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            Location l = i.getParcelableExtra("LOCATION_BROADCAST");
            sent |= l != null && l.getLatitude() == 39.91;
        }
        assertTrue(sent);
        assertEquals(1, OldGpsStatusShadow.statusListeners.size());
        service.destroy();
        assertEquals(0, OldGpsStatusShadow.statusListeners.size());
    }

    @Test
    public void withWarnWayThreeTheBandVibratesStrongWhenOverTheLimitAndMildOtherwise() throws Exception {
        // A Bluetooth device named MI Band is fed to the scan callback with a record advertising
        // service 0xFEE0, then BandConnection attaches to it.
        BluetoothDevice device = BandConnection.device();
        shadowOf(device).setName("MI Band");
        MIBraceletUtil.getInstance(app).scanCallMIBracelet();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().iterator().next()
                .onLeScan(device, -50, ScanCallbackTest.scanRecord(0xFEE0));
        BandConnection radio = new BandConnection();
        radio.attach(device);
        EPS camera = new EPS(116.4, 39.91, "1", 0, 60);
        long end = System.currentTimeMillis() + 5000;
        // The link comes up in the background, so the alert is retried every 50 ms for up to five
        // seconds until the band's last alert is 2.
        while (radio.band.lastAlert() != 2 && System.currentTimeMillis() < end) {
            NavDogWarnWayUtil.getInstance(app).playWarningMiBracelet(camera, true, true);
            Thread.sleep(50);
        }
        assertEquals(2, radio.band.lastAlert());
        // With the last argument false the same camera gives level 1, read right after the call.
        NavDogWarnWayUtil.getInstance(app).playWarningMiBracelet(camera, true, false);
        assertEquals(1, radio.band.lastAlert());
    }

    @Test
    public void backgroundModeStartsTheServiceWhichSwitchesOnAtSpeedAndOffAfterFiveSlowMinutes() throws Exception {
        TestBackend.start();
        ConfigManager.setUser("0", TestBackend.register(TestBackend.newPhone()), "", "");
        File db = new File(MyDatabaseHelper.DB_PATH);
        db.getParentFile().mkdirs();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        com.ixvotec.carbrother.activity.NavDogSettingActivity settings =
                Robolectric.buildActivity(com.ixvotec.carbrother.activity.NavDogSettingActivity.class).setup().get();
        settings.findViewById(R.id.navdog_setting_switch).performClick();
        ServiceController<NavDogService> dog = Robolectric.buildService(NavDogService.class, nextDogCommand()).create().startCommand(0, 1);
        // Background mode starts the service switched off; the flag stays false until a fix
        // arrives.
        assertTrue(!NavDogService._isShowDigitDog);
        Thread.sleep(300); // the dormant check registers for fixes on its timer thread
        // 6 m/s is 21.6 km/h, above the 20 km/h the later comment names, so this fix switches the
        // dog on.
        app.sendBroadcast(new Intent("LOCATION_BROADCAST").putExtra("LOCATION_BROADCAST", fix(39.95, 6f)));
        ShadowLooper.idleMainLooper();
        assertTrue(NavDogService._isShowDigitDog);

        // The slow-since time is private, so reflection sets it five minutes back instead of
        // waiting.
        java.lang.reflect.Field slowSince = NavDogService.class.getDeclaredField("_speedLow30Time");
        slowSince.setAccessible(true);
        slowSince.set(dog.get(), System.currentTimeMillis() - 5 * 60 * 1000); // five minutes below 20 km/h
        // 2 m/s is 7.2 km/h; with five slow minutes behind it this fix switches the dog off and
        // plays guanbi.
        app.sendBroadcast(new Intent("LOCATION_BROADCAST").putExtra("LOCATION_BROADCAST", fix(39.9501, 2f)));
        ShadowLooper.idleMainLooper();
        assertTrue(!NavDogService._isShowDigitDog);
        assertTrue(sounds().wasResourcePlayed(R.raw.guanbi));

        // Switching background mode off stops the service; stopped-service intents are drained
        // until NavDogService's appears.
        settings.findViewById(R.id.navdog_setting_switch).performClick();
        Intent stopped;
        do {
            stopped = shadowOf(app).getNextStoppedService();
        } while (!stopped.getComponent().getClassName().equals(NavDogService.class.getName()));
        dog.destroy();
    }

    @Test
    public void historyShowsEachDayAndAShareIsLogged() throws Exception {
        TestBackend.start();
        String token = TestBackend.register(TestBackend.newPhone());
        ConfigManager.setUser("0", token, "", "");
        com.ixvotec.carbrother.activity.NavDogActivity dog = Robolectric.buildActivity(com.ixvotec.carbrother.activity.NavDogActivity.class).setup().get();
        dog.findViewById(R.id.navdog_share_tv).performClick(); // nothing to share before a day has data
        assertEquals("没有电子狗数据", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Posts a day's record straight to the server so the history has data for today.
        TestBackend.call("POST", token + "/user/edog/security-info", "token=" + token + "&sdate=" + today + "&drivetime=60&eyenum=4&osanum=1&reducefine=200");
        com.ixvotec.carbrother.activity.NavDogHistoryActivity history =
                Robolectric.buildActivity(com.ixvotec.carbrother.activity.NavDogHistoryActivity.class).setup().get();
        android.widget.Gallery days = (android.widget.Gallery) history.findViewById(R.id.galleryView);
        // The gallery holds 20 days, with today selected and its grade read from the posted
        // record.
        TestBackend.waitFor(() -> days.getAdapter().getCount() == 20);
        assertEquals(today, ((com.ixvotec.carbrother.bean.CarSecurityHistoryListBean.CarHistoryBean) days.getSelectedItem()).sdate);
        assertEquals("4", ((com.ixvotec.carbrother.bean.CarSecurityHistoryListBean.CarHistoryBean) days.getSelectedItem()).grade);

        final Intent[] opened = new Intent[1];
        TestBackend.waitFor(() -> { // a share waits for the chosen day's detail
            // Each try clicks share and drains started activities, keeping the NavDogShareActivity
            // intent if one was started.
            history.findViewById(R.id.navdog_share_tv).performClick();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(com.ixvotec.carbrother.activity.NavDogShareActivity.class.getName())) opened[0] = next;
            }
            return opened[0] != null;
        });
        Intent share = opened[0];
        org.robolectric.android.controller.ActivityController<com.ixvotec.carbrother.activity.NavDogShareActivity> screen =
                Robolectric.buildActivity(com.ixvotec.carbrother.activity.NavDogShareActivity.class, share).setup();
        com.ixvotec.carbrother.activity.NavDogShareActivity sharing = screen.get();
        // A picture from the gallery goes to the crop screen by its file path.
        Robolectric.setupContentProvider(com.ixvotec.carbrother.Host.Gallery.class, "gallery.test");
        sharing.findViewById(R.id.navdog_state_avatar).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.icon_from_lib).performClick();
        Intent pick = shadowOf(sharing).getNextStartedActivityForResult().intent;
        shadowOf(sharing).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://gallery.test/images/7")));
        // The crop screen receives the picked image as a file URL in the PATH extra.
        assertEquals("file:///sdcard/DCIM/p7.jpg", shadowOf(sharing).getNextStartedActivityForResult().intent.getStringExtra("PATH"));
        // A photo, with the screen rebuilt while the camera was in front.
        Robolectric.setupContentProvider(com.ixvotec.carbrother.Host.Gallery.class, android.provider.MediaStore.AUTHORITY);
        sharing.findViewById(R.id.navdog_state_avatar).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.icon_from_camera).performClick();
        // Consumes the camera intent, then recreate() rebuilds the share screen as the system
        // would while the camera is in front.
        shadowOf(sharing).getNextStartedActivityForResult();
        sharing = screen.recreate().get();
        // Request code 101 with null data answers the camera request; the PATH passed on must
        // still point into cxBox/Camera under ROOT_DIR with an IMG_ name.
        shadowOf(sharing).callOnActivityResult(101, android.app.Activity.RESULT_OK, null);
        String photo = shadowOf(sharing).getNextStartedActivityForResult().intent.getStringExtra("PATH");
        assertTrue(photo, photo.startsWith("file://" + com.ixvotec.carbrother.activity.application.CarBrotherApplication.ROOT_DIR + "/cxBox/Camera/IMG_"));
        sharing.findViewById(R.id.navdog_share_wx).performClick();
        TestBackend.waitFor(() -> app.getString(R.string.share_completed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsResumeAHalfDownloadedCameraDatabaseAndInstallIt() throws Exception {
        TestBackend.start();
        ConfigManager.setUser("0", TestBackend.register(TestBackend.newPhone()), "", "");
        // The served database is the app's own res/raw/chexd; half of it is written where a
        // download saves, as if one stopped midway.
        byte[] served = java.nio.file.Files.readAllBytes(new File("src/main/res/raw/chexd").toPath());
        File partial = new File(com.ixvotec.carbrother.activity.NavDogSettingActivity.DBSAVE_PATH);
        partial.getParentFile().mkdirs();
        new File(MyDatabaseHelper.DB_PATH).getParentFile().mkdirs();
        java.nio.file.Files.write(partial.toPath(), java.util.Arrays.copyOf(served, served.length / 2));
        com.ixvotec.carbrother.activity.NavDogSettingActivity settings =
                Robolectric.buildActivity(com.ixvotec.carbrother.activity.NavDogSettingActivity.class).setup().get();
        android.widget.TextView state = (android.widget.TextView) settings.findViewById(R.id.navdog_setting_deye_data);
        // 有更新 shows that an update is available before the download starts.
        TestBackend.waitFor(() -> state.getText().toString().equals("有更新"));
        settings.findViewById(R.id.navdog_setting_deye).performClick();
        // performClick returns false only when no click listener is set, so the control drops its
        // listener while downloading.
        org.junit.Assert.assertFalse(settings.findViewById(R.id.navdog_setting_deye).performClick()); // one download at a time
        TestBackend.waitFor(() -> state.getText().toString().equals("更新成功"));
        // The finished download and the installed database must both equal the served bytes
        // exactly.
        org.junit.Assert.assertArrayEquals(served, java.nio.file.Files.readAllBytes(partial.toPath()));
        org.junit.Assert.assertArrayEquals(served, java.nio.file.Files.readAllBytes(new File(MyDatabaseHelper.DB_PATH).toPath()));
    }
}
