/*
 * Runs the library's whole path, as a caller would, in a single test. A scan filtered on service
 * FEE0 finds the band once the simulated radio reports its advertisement. A pedometer profile then
 * connects, discovers services, initialises, authenticates and reads the step count the band was
 * given. A second, separate link sends an immediate alert. Results are printed before they are
 * asserted, so a failing run still shows what came back.
 */
package normezo.dev.bler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import normezo.dev.bler.core.ScanCallback;
import normezo.dev.bler.gatt.profile.ImmediateAlertProfile;
import normezo.dev.bler.gatt.profile.PedometerProfile;
import normezo.dev.bler.gatt.service.IImmediateAlertService;
import normezo.dev.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The library's example (run: mvn test -Dtest=BlerExample): what a caller does with the band
 * stand-in. Scan by service, connect, authenticate, read the steps, send an alert; prints what
 * came back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlerExample {

    @Test
    public void scanConnectAuthenticateReadStepsAndAlert() throws Exception {
        BluetoothDevice band = BandConnection.device();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanCallback.DeviceFilter filter = new ScanCallback.DeviceFilter();
        filter.setService(Utils.UUID16("FEE0"));
        final BluetoothDevice[] found = new BluetoothDevice[1];
        final CountDownLatch seen = new CountDownLatch(1);
        // The callback keeps the device and opens the latch; if no device is reported, the await
        // below gives up after one second.
        ScanCallback scan = new ScanCallback(new ScanCallback.DeviceFilter[] {filter}, (device, rssi, record) -> {
            found[0] = device;
            seen.countDown();
        });
        // startScan has to come first, because it registers the LeScanCallback that is taken from
        // the shadow adapter and fed the band's record.
        scan.startScan(10000);
        // The radio hears the band advertising its FEE0 service.
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(band, -60, ScanCallbackTest.scanRecord(0xFEE0));
        assertTrue(seen.await(1, TimeUnit.SECONDS));
        // Stopping unregisters the scan callback, as ScanCallbackTest checks.
        scan.stopScan();
        System.out.println("found " + found[0].getAddress());

        BandConnection link = new BandConnection();
        PedometerProfile pedometer = new PedometerProfile(RuntimeEnvironment.getApplication(), found[0], link);
        assertTrue(link.connect(pedometer));
        assertTrue(pedometer.discoverServices());
        assertTrue(pedometer.init());
        // Uses the key the band was built with, the case BandTest shows failing for any other key.
        boolean authenticated = pedometer.getAuthService().authenticate(7, BandConnection.KEY);
        link.band.walk(1234);
        // A plain read with no notification, returning the count set by walk just before.
        int steps = pedometer.getPedometerService().getRealtimeSteps();
        System.out.println("authenticated " + authenticated + ", steps " + steps);

        // The alert link gets its own BandConnection, since each instance holds only one client in
        // gatt and its latches open only once.
        BandConnection alertLink = new BandConnection();
        ImmediateAlertProfile alert = new ImmediateAlertProfile(RuntimeEnvironment.getApplication(), found[0], alertLink);
        assertTrue(alertLink.connect(alert));
        assertTrue(alert.discoverServices() && alert.init());
        // The final assertion expects HIGH_ALERT to arrive at the band as level 2.
        alert.getImmediateAlertService().alert(IImmediateAlertService.HIGH_ALERT);
        System.out.println("band alert level " + alertLink.band.lastAlert());

        assertTrue(authenticated);
        assertEquals(1234, steps);
        assertEquals(2, alertLink.band.lastAlert());
    }
}
