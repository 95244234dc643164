/*
 * Tests library jobs end to end against the simulated band under Robolectric, each test on its own
 * BandConnection. The helper connected() fixes the order the library needs: connect, then
 * discoverServices, then init, each asserted to succeed. The tests cover a refused key and step
 * notifications, a link dropped with an error status followed by repeated reconnects, and reads
 * from the device information and generic access services. They also cover a connection-parameter
 * write checked byte for byte, and the UUID and AES helpers.
 */
package normezo.dev.bler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import normezo.dev.bler.gatt.profile.AccelerometerProfile;
import normezo.dev.bler.gatt.profile.PedometerProfile;
import normezo.dev.bler.gatt.service.IDeviceInformationService;
import normezo.dev.bler.gatt.service.IGenericAccessService;
import normezo.dev.bler.gatt.service.Services;
import normezo.dev.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The library's jobs against the band stand-in, beyond the example's, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BandTest {

    /**
     * Fails the test at the first step that does not succeed, so the callers can assume a ready
     * profile.
     */
    private PedometerProfile connected(BandConnection link) throws Exception {
        PedometerProfile p = new PedometerProfile(RuntimeEnvironment.getApplication(), BandConnection.device(), link);
        assertTrue(link.connect(p));
        assertTrue(p.discoverServices());
        assertTrue(p.init());
        return p;
    }

    @Test
    public void stepNotificationsArriveAndAnotherKeyFailsAuthentication() throws Exception {
        BandConnection link = new BandConnection();
        PedometerProfile p = connected(link);
        // A key other than BandConnection.KEY is refused by the band.
        assertFalse(p.getAuthService().authenticate(7, "fedcba9876543210".getBytes()));

        final int[] steps = new int[1];
        final CountDownLatch pushed = new CountDownLatch(1);
        assertTrue(p.getPedometerService().enableRealtimeStepsNotification(true, value -> {
            // The first two bytes are an unsigned little-endian count: 300 is 0x012C, sent as 0x2C
            // then 0x01, and 0x2C | 0x01 << 8 gives 300.
            steps[0] = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
            pushed.countDown();
        }));
        link.band.walk(300);
        // The count is pushed explicitly; the handler above runs only when this push arrives.
        link.notifyClient(link.band.pedometer());
        assertTrue(pushed.await(1, TimeUnit.SECONDS));
        assertEquals(300, steps[0]);
    }

    @Test
    public void aLinkDroppedByTheRadioIsReportedAndAFailedReconnectMayBeTriedAgain() throws Exception {
        BandConnection link = new BandConnection();
        PedometerProfile p = connected(link);
        // status 8: the link's supervision timeout ran out
        android.bluetooth.BluetoothGattCallback radio = org.robolectric.Shadows.shadowOf(link.gatt).getGattCallback();
        // Calls the library's own client callback as the stack would on a dropped link, with
        // status 8 and the disconnected state; the library must pass it on through onDisconnected.
        radio.onConnectionStateChange(link.gatt, 8, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(link.disconnected.await(2, TimeUnit.SECONDS));
        // Robolectric lacks the hidden member a reconnect goes through: each try fails as such,
        // and leaves the peripheral free to try again.
        for (int i = 0; i < 2; i++) {
            // A second try checks that the first failure leaves the peripheral able to accept
            // connect again, and that it fails with the same message.
            try {
                p.connect(false);
                org.junit.Assert.fail();
            } catch (RuntimeException e) {
                assertEquals("__clientConnect()", e.getMessage());
            }
        }
    }

    @Test
    public void deviceInformationNameAndConnectionParametersGoThroughTheirServices() throws Exception {
        BandConnection link = new BandConnection();
        PedometerProfile p = connected(link);
        IDeviceInformationService info = Services.newDeviceInformationService(p);
        IGenericAccessService access = Services.newGenericAccessService(p);
        // Services built on an already connected profile still need their own init before they are
        // read.
        assertTrue(info.init() && access.init());
        assertEquals("Normezo", info.getManufacturerName());
        assertEquals("FW1.0.4", info.getFirmwareVersion());
        assertEquals("MI Band", access.getDeviceName());
        assertEquals(0xC0, access.getAppearance());

        // A separate link and profile, because the connection-parameter service is reached through
        // AccelerometerProfile.
        BandConnection link2 = new BandConnection();
        AccelerometerProfile a = new AccelerometerProfile(RuntimeEnvironment.getApplication(), BandConnection.device(), link2);
        assertTrue(link2.connect(a) && a.discoverServices() && a.init());
        // Each value goes out as a 16-bit little-endian field, padded with zeros to 12 bytes:
        // 0x0027 gives 27 00, 0x0028 gives 28 00, 0 gives 00 00, and 500 = 0x01F4 gives F4 01.
        assertTrue(a.getConnectionParameterUpdateService().setConnectionParams(0x0027, 0x0028, 0, 500));
        byte[] written = link2.band.services().get(1).getCharacteristic(Utils.UUID16("FF09")).getValue();
        assertArrayEquals(new byte[] {0x27, 0, 0x28, 0, 0, 0, (byte) 0xF4, 1, 0, 0, 0, 0}, written);
    }

    @Test
    public void uuidsAndTheAesAnswerFollowTheStandards() {
        // UUID16 sets the 16-bit value into the Bluetooth base UUID, as shown for FEE0.
        assertEquals("0000fee0-0000-1000-8000-00805f9b34fb", Utils.UUID16("FEE0").toString());
        byte[] key = new byte[16], plain = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) i;
            plain[i] = (byte) (i * 0x11);
        }
        // FIPS-197 appendix C.1
        assertEquals("69c4e0d86a7b0430d8cdb78070b4c55a", Utils.bytesToHexString(Utils.AESEncrypt(key, plain)).toLowerCase().replace(" ", ""));
    }
}
